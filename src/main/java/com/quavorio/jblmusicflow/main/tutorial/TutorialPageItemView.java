/*
 * Builds one tutorial page: inflates a page layout, applies bundled Open Sans fonts, and exposes
 * the root view through getView for the pager. The constructor hides the body text and the start
 * control, and setVal reveals them only when given content or a true flag. The start control
 * finishes the host activity. When no launch source was set, it first calls TutorialUtil's
 * updateMainTutorial and opens WelcomeActivity.
 */
package com.quavorio.jblmusicflow.main.tutorial;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TutorialUtil;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

public class TutorialPageItemView {

    private Activity mContext;
    private ImageView mTopImageView;
    private RelativeLayout mTopImgLayout;
    private TextView mTitleTextView, mContentTextView, mStarTextView;
    private LinearLayout mStartLayout;

    private View mView;
    /**
     * Launch source set by setFrom; null or empty makes the start control open WelcomeActivity
     * before finishing.
     */
    private String mPackage;

    public TutorialPageItemView(Activity context) {

        // mContext must be set before the init steps, which inflate views and load fonts through
        // it.
        mContext = context;

        // Order matters: initParam and initListener use views that initView looks up.
        initView();
        initParam();
        initListener();
    }

    public void setFrom(String str) {
        mPackage = str;
    }

    public View getView() {
        return mView;
    }

    /**
     * Only ever shows the body and the start control, never hides them, so a page keeps whatever
     * an earlier call revealed. Content that is null, empty or only spaces, such as "  ", leaves
     * the body hidden.
     */
    public void setVal(int topImgId, String title, String content, boolean startIsVisible) {
        mTopImageView.setImageResource(topImgId);
        mTitleTextView.setText(title);

        if (null != content && !content.trim().equals("")) {
            mContentTextView.setText(content);
            mContentTextView.setVisibility(View.VISIBLE);
        }

        if (startIsVisible) {
            mStartLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setTopImgLeft() {
        mTopImgLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    }

    private void initView() {

        // Inflated without a parent, so the root element's layout_ attributes are not applied.
        mView = LayoutInflater.from(mContext).inflate(R.layout.bds_tutorial_page_item, null);
        Typeface mTracktypeface_bd = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Bold.ttf");
        Typeface mTracktypeface_lt = Typeface.createFromAsset(mContext.getAssets(),
                "OpenSans-Light.ttf");
        mTopImageView = (ImageView) mView.findViewById(R.id.tutorial_top_img);
        mTopImgLayout = (RelativeLayout) mView.findViewById(R.id.tutorial_top_layout);
        mTitleTextView = (TextView) mView.findViewById(R.id.tutorial_item_title);
        mContentTextView = (TextView) mView.findViewById(R.id.tutorial_item_content);
        mStarTextView = (TextView) mView.findViewById(R.id.tutorial_item_start_text);
        mStartLayout = (LinearLayout) mView.findViewById(R.id.tutorial_item_start);
        mTitleTextView.setTypeface(mTracktypeface_bd);
        mContentTextView.setTypeface(mTracktypeface_lt);
        mStarTextView.setTypeface(mTracktypeface_lt);
    }

    private void initParam() {
        mContentTextView.setVisibility(View.GONE);

        mStartLayout.setVisibility(View.GONE);
    }

    private void initListener() {
        mStartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs in every case; the tutorial update and the WelcomeActivity launch
                // happen only when no source was given.
                if (mPackage == null || mPackage.length() == 0) {
                    TutorialUtil.getInstance(mContext).updateMainTutorial();
                    mContext.startActivity(new Intent(mContext, WelcomeActivity.class));
                }
                mContext.finish();
            }
        });
    }
}
