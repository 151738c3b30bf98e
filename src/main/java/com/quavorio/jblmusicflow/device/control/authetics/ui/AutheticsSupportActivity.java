/*
 * Builds a one-entry FAQ screen in code inside a ScrollView, with a bottom bar offering back and a
 * volume-control shortcut. The screen is divided into a 20 by 20 grid of pixel units, and every
 * padding and margin is a weight times one unit. onCreate fixes the order: the grid units are
 * computed before the container and the texts that use them. The container is created before the
 * title and the question/answer pairs are added to it, and it is attached to the ScrollView last.
 */
package com.quavorio.jblmusicflow.device.control.authetics.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.HarmanTextView;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutheticsSupportActivity extends Activity {




    /**
     * Multipliers of one grid unit. For example, on a 1080-pixel-wide screen one X unit is 54 px,
     * so a weight of 1.0 gives 54 px and 0.0 gives none.
     */
    private final float phone_top_weight            = 1.0f;
    private final float phone_bottom_weight         = 0.0f;
    private final float phone_left_weight           = 1.0f;
    private final float phone_right_weight          = 1.0f;
    private final float phone_title_margin_question_weight = 1.0f;
    private final float phone_question_margin_answer_weight= 0.5f;
    private final float phone_question_margin_question_weight = 1.0f;
    /**
     * The width and the height are each split into 20 units.
     */
    private final int x_weight_count = 20;
    private final int y_weight_count = 20;


    private float mEveryXWeight;
    private float mEveryYWeight;


    private Typeface mTypeface =  null;

    private List<Map<String, String>> mFaqData;



    private ScrollView mFaqScrollView;
    private LinearLayout mScrollLinear =  null ;
    private String mDeviceName;
    private BottomBar mBottomBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.authetics_support_activity);

        if(getIntent()!=null){
            mDeviceName     = getIntent().getStringExtra("device_name");
        }

        init ();
        initFaqData();
        calculateEachWeightPx();
        mScrollLinear = getScrollLinear();
        addTitleText();
        addQuestionText();
        mFaqScrollView.addView(mScrollLinear);

    }

    private void init(){
        mTypeface =    TypefaceUtil
                .getTypeface(AutheticsSupportActivity.this,
                        "OpenSans-Regular.ttf");
        mFaqScrollView          = (ScrollView)  findViewById(R.id.faq_scroll_view);


        mBottomBar = (BottomBar) findViewById(R.id.main_bottom_bar);

        mBottomBar.setTitleDisplay();
        // The bottom bar shows a title, settings and back. Settings has no listener, back closes
        // the screen, and EQ opens the volume activity.
        mBottomBar.setTitleText("JBL Authentics");
        mBottomBar.setSettingDisplay();
        mBottomBar.setBackDisplay();


        mBottomBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        mBottomBar.setSettingOnClickListener(null);
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isclick = true;

                if (isclick) {

                    startActivity(new Intent(AutheticsSupportActivity.this, AutheticsVolumeControlActivity.class));

                } else {
                    BDSEQPadView padView = new BDSEQPadView(AutheticsSupportActivity.this);
                    mBottomBar.showEq(v, padView, 0, -10, 324, 474);
                }

            }
        });
    }
    /**
     * Each entry is a map with "question" and "answer" keys, which addQuestionText reads. Only one
     * entry is added.
     */
    private void initFaqData(){
        mFaqData = new ArrayList<>();
        Map<String, String> map_q_1 = new HashMap<>();

        map_q_1.put("question", getResources()
                .getString(R.string.faq_question));

        map_q_1.put("answer", getResources()
                .getString(R.string.faq_answer));

        mFaqData.add(map_q_1);
    }

    /**
     * 动态负于XY方向的Weight值，需要根据屏幕分辨率进行动态计算
     */
    private void calculateEachWeightPx() {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;

        // The division is integer division before the float cast, so the fraction is dropped. For
        // example, a height of 1917 gives 95, not 95.85.
        mEveryXWeight = (float) (screenWidth / x_weight_count);
        mEveryYWeight = (float) (screenHeigh / y_weight_count);
    }

    /**
     * 动态添加ScrollView中的子Linear
     */
    private LinearLayout getScrollLinear() {
        LinearLayout children_linear = new LinearLayout(
                AutheticsSupportActivity.this);
        children_linear.setBackgroundColor(getResources().getColor
                (R.color.ten_percent_black));
        children_linear.setOrientation(LinearLayout.VERTICAL);
        children_linear.setGravity(Gravity.CENTER_HORIZONTAL);

        // With 1080 by 1920 pixels, the padding is 54 px left and right, 96 px on top and 0 at the
        // bottom.
        children_linear.setPadding((int) (mEveryXWeight * phone_left_weight),
                (int) (mEveryYWeight * phone_top_weight),
                (int) (mEveryXWeight * phone_right_weight),
                (int) (mEveryYWeight * phone_bottom_weight));
        // FrameLayout parameters are used because the parent is a ScrollView, which is a
        // FrameLayout subclass.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        children_linear.setLayoutParams(params);
        return children_linear;
    }
    /**
     * 添加标题
     */
    private void addTitleText() {
        TextView titletTextView = new HarmanTextView(
                AutheticsSupportActivity.this);
        titletTextView.setText(getResources().getString(R.string.faq_title));

        titletTextView.setTextColor(getResources().getColor(
                R.color.sixty_percent_black));
        // A single-argument setTextSize takes scaled pixels (sp).
        titletTextView.setTextSize(25);


        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        titletTextView.setLayoutParams(titleParams);
        mScrollLinear.addView(titletTextView);
    }

    /**
     * 往ScrollView中动态添加问题
     */
    private void addQuestionText() {
        for (int i = 0; i < mFaqData.size(); i++) {

            // 添加问题
            TextView questionTextView = new HarmanTextView(AutheticsSupportActivity.this);
            questionTextView.setTextColor(Color.BLACK);
            questionTextView.setTextSize(22);
            questionTextView.setText(mFaqData.get(i).get(
                    "question"));
            questionTextView.setTypeface(mTypeface);
            LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The first question is spaced from the title and later ones from the answer above.
            // Both weights are currently 1.0, giving 96 px on a 1920-pixel-high screen.
            if (i == 0) {
                // 如果是第一个问题，则Top距离title为title_margin_question_weight
                questionParams.setMargins(0, (int)(mEveryYWeight*phone_title_margin_question_weight),0, 0);
            }else {
                questionParams.setMargins(0, (int)(mEveryYWeight*phone_question_margin_question_weight), 0, 0);
            }
            questionTextView.setLayoutParams(questionParams);

            // 添加答案
            TextView answerTextView = new HarmanTextView(AutheticsSupportActivity.this);
            answerTextView.setTextColor(getResources().getColor(R.color.seven_percent_black));
            answerTextView.setTextSize(22);
            answerTextView.setText(mFaqData.get(i).get("answer"));
            answerTextView.setTypeface(mTypeface);
            LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The answer sits half a unit below its question, which is 48 px on a 1920-pixel-high
            // screen.
            answerParams.setMargins(0,(int)(mEveryYWeight*phone_question_margin_answer_weight),0  ,0);
            answerTextView.setLayoutParams(answerParams);

            // Each question is added before its answer, so the container alternates question,
            // answer under the title.
            mScrollLinear.addView(questionTextView);
            mScrollLinear.addView(answerTextView);

        }

    }
}
