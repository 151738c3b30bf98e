/*
 * Builds the FAQ support page in code: a vertical LinearLayout holding a title and question/answer
 * text pairs, placed inside the ScrollView from the inflated layout. onCreateView sets the order.
 * init loads the activity, font and scroll view, initFaqData reads the strings, and
 * calculateEachWeightPx splits the screen into 20 by 20 units and detects orientation. Only then
 * are the container, title and pairs built, because their padding and margins are multiples of
 * those units. Landscape and portrait take separate unit counts from the constant fields. onResume
 * asks the hosting activity to reset its UI handler.
 */
package com.quavorio.jblmusicflow.pad.device.authetics.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.ui.HarmanTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class AutheticsSupportFragment extends Fragment {

    /**
     * Activity passed to the constructor. It is not kept when the fragment is re-created with the
     * no-argument constructor.
     */
    private JBLPadAutheticsActivity mJblPadAutheticsActivity;

    private View mRootView;

    private Activity mActivity;

    /**
     * Each entry maps the keys "question" and "answer", which addQuestionText reads. initFaqData
     * fills it with one pair.
     */
    private List<Map<String, String>> mFaqData;

    private ScrollView mFaqScrollView;

    /**
     * Pixel size of one unit. Screen width and height are each divided by 20 in integer arithmetic
     * before becoming float, so 1290 px gives 64, not 64.5.
     */
    private float mEveryXWeight;
    private float mEveryYWeight;

    /**
     * Padding and margins counted in units. The land_ values apply when width exceeds height, the
     * port_ values otherwise.
     */
    private final float pad_land_top_weight = 3.0f;
    private final float pad_land_bottom_weight = 0.0f;

    private final float pad_land_left_weight = 2.0f;
    private final float pad_land_right_weight = 2.0f;

    private final float pad_land_title_margin_question_weight = 2.0f;

    private final float pad_land_question_margin_answer_weight = 1.0f;

    private final float pad_land_question_margin_question_weight = 4.0f;

    private final float pad_port_top_weight = 2.5f;
    private final float pad_port_bottom_weight = 0.0f;

    private final float pad_port_left_weight = 2.0f;
    private final float pad_port_right_weight = 2.0f;

    private final float pad_port_title_margin_question_weight = 2.0f;

    private final float pad_port_question_margin_answer_weight = 0.5f;

    private final float pad_port_question_margin_question_weight = 4.0f;


    /**
     * Number of units each screen axis is split into. A zero here would make the division in
     * calculateEachWeightPx throw.
     */
    private final int x_weight_count = 20;
    private final int y_weight_count = 20;
    private Typeface mTypeface = null;

    private LinearLayout mScrollLinear = null;

    /**
     * Set only by calculateEachWeightPx. A square screen counts as portrait.
     */
    private boolean isLandscape = false;

    public AutheticsSupportFragment() {

    }

    public AutheticsSupportFragment(JBLPadAutheticsActivity jblPadAutheticsActivity) {
        mJblPadAutheticsActivity = jblPadAutheticsActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the hosting activity when it is a JBLPadAutheticsActivity, else the one passed to
        // the constructor; skipped when neither is available.
        JBLPadAutheticsActivity autheticsActivity = getActivity() instanceof JBLPadAutheticsActivity
                ? (JBLPadAutheticsActivity) getActivity() : mJblPadAutheticsActivity;
        if (autheticsActivity != null) {
            autheticsActivity.resetUIHandler();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.authetics_support_activity, container, false);
        init();
        initFaqData();
        // Must come before getScrollLinear and the add methods, which read the unit sizes and
        // isLandscape. Before this call those fields are still 0 and false, so all spacing would
        // collapse to zero.
        calculateEachWeightPx();
        mScrollLinear = getScrollLinear();
        addTitleText();
        addQuestionText();
        // A ScrollView takes one direct child, so this container wraps the title and all
        // question/answer views.
        mFaqScrollView.addView(mScrollLinear);

        mRootView.findViewById(R.id.library_bottom).setVisibility(View.GONE);


        return mRootView;
    }

    private void init() {
        mActivity = getActivity();
        mTypeface = TypefaceUtil.getTypeface(mActivity, "OpenSans-Regular.ttf");
        mFaqScrollView = (ScrollView) mRootView.findViewById(R.id.faq_scroll_view);
    }

    private void initFaqData() {
        mFaqData = new ArrayList<Map<String, String>>();
        Map<String, String> questionMap1 = new HashMap<String, String>();
        questionMap1.put("question", mActivity.getResources().getString(R.string.faq_question));
        questionMap1.put("answer", mActivity.getResources().getString(R.string.faq_answer));
        mFaqData.add(questionMap1);
    }

    private void calculateEachWeightPx() {
        DisplayMetrics dm = new DisplayMetrics();
        // Uses the full display size, not the fragment's own area, so the units follow the device
        // screen.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeigh = dm.heightPixels;

        mEveryXWeight = screenWidth / x_weight_count;
        mEveryYWeight = screenHeigh / y_weight_count;

        // For example, 1280×800 gives units 64 px wide and 40 px high and counts as landscape.
        if (screenWidth > screenHeigh)
            isLandscape = true;
        else
            isLandscape = false;

    }

    private LinearLayout getScrollLinear() {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setBackgroundColor(getResources().getColor(R.color.ten_percent_black));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        // For 1280×800 landscape the padding is 128 on the left and right, 120 on top and 0 at the
        // bottom. For 800×1280 portrait the units are 40×64, giving 80 on the sides and 160 on
        // top.
        if (isLandscape) {
            layout.setPadding((int) (mEveryXWeight * pad_land_left_weight), (int) (mEveryYWeight * pad_land_top_weight),
                    (int) (mEveryXWeight * pad_land_right_weight), (int) (mEveryYWeight * pad_land_bottom_weight));

        } else {
            layout.setPadding((int) (mEveryXWeight * pad_port_left_weight), (int) (mEveryYWeight * pad_port_top_weight),
                    (int) (mEveryXWeight * pad_port_right_weight), (int) (mEveryYWeight * pad_port_bottom_weight));
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // FrameLayout params are used because ScrollView extends FrameLayout and is this
        // container's parent.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        layout.setLayoutParams(params);

        return layout;
    }

    private void addTitleText() {
        TextView titletTextView = new HarmanTextView(mActivity);
        titletTextView.setText(mActivity.getResources().getString(R.string.faq_title));
        titletTextView.setTextColor(mActivity.getResources().getColor(R.color.sixty_percent_black));
        // setTextSize(float) takes scaled pixels, so the size follows the user's font scale.
        titletTextView.setTextSize(25);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        titletTextView.setLayoutParams(params);

        mScrollLinear.addView(titletTextView);
    }

    private void addQuestionText() {

        for (int i = 0; i < mFaqData.size(); i++) {

            TextView questionTextView = new HarmanTextView(mActivity);

            questionTextView.setTextColor(Color.BLACK);
            questionTextView.setTextSize(22);
            questionTextView.setText(mFaqData.get(i).get("question"));
            questionTextView.setTypeface(mTypeface);
            LinearLayout.LayoutParams questionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first question is spaced from the title by 2 units. Later questions are spaced
            // from the previous answer by 4 units. On 800×1280 portrait that is 128 px versus 256
            // px.
            if (i == 0) {
                if (isLandscape) {
                    questionParams.setMargins(0, (int) (mEveryYWeight * pad_land_title_margin_question_weight), 0, 0);
                } else {
                    questionParams.setMargins(0, (int) (mEveryYWeight * pad_port_title_margin_question_weight), 0, 0);
                }
            } else {
                if (isLandscape) {
                    questionParams.setMargins(0, (int) (mEveryYWeight * pad_land_question_margin_question_weight), 0, 0);
                } else {
                    questionParams.setMargins(0, (int) (mEveryYWeight * pad_port_question_margin_question_weight), 0, 0);
                }
            }
            questionTextView.setLayoutParams(questionParams);

            TextView answerTextView = new HarmanTextView(mActivity);
            answerTextView.setTextColor(mActivity.getResources().getColor(R.color.seven_percent_black));
            answerTextView.setTextSize(22);
            answerTextView.setText(mFaqData.get(i).get("answer"));
            answerTextView.setTypeface(mTypeface);

            LinearLayout.LayoutParams answerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Answers sit 1 unit below their question in landscape and half a unit in portrait.
            // For example, 64 × 0.5 gives 32 px.
            if (isLandscape) {
                answerParams.setMargins(0, (int) (mEveryYWeight * pad_land_question_margin_answer_weight), 0, 0);
            } else {
                answerParams.setMargins(0, (int) (mEveryYWeight * pad_port_question_margin_answer_weight), 0, 0);
            }
            answerTextView.setLayoutParams(answerParams);

            // The question is added before its answer, so pairs stack in data order under the
            // title.
            mScrollLinear.addView(questionTextView);
            mScrollLinear.addView(answerTextView);
        }

    }
}
