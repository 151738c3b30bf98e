/*
 * Shows a two-button choice dialog whose merge and replace buttons report back through a
 * DialogStyleIClickListener. Loading the layout, setting typefaces and wiring clicks all happen in
 * onCreate, so the buttons exist only once the dialog has been created. The listener should be set
 * before a button can be tapped, because each click calls straight into it.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleIClickListener;

public class DialogStyleI extends Dialog implements View.OnClickListener {
    private Context mContext;
    private Button mMergeButton;
    private Button mReplaceButton;
    private DialogStyleIClickListener mListener;

    /**
     * Uses the DialogStyle theme when no theme is passed.
     */
    public DialogStyleI(Context context) {
        this(context, R.style.DialogStyle);
    }

    public DialogStyleI(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_i);
        initView();
        initListener();
    }

    public void setDialogStyleIClickListener(DialogStyleIClickListener listener) {
        this.mListener = listener;
    }

    public void setValue(String format, String value) {
        initParam(format, value);
    }

    private void initView() {
        // The light OpenSans face is loaded once here and shared by the content text and both
        // buttons.
        Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
        TextView text_bds_dialog_b_content = (TextView) findViewById(R.id.text_bds_dialog_b_content);
        mMergeButton = (Button) findViewById(R.id.btn_bds_dialog_e_merge);
        mReplaceButton = (Button) findViewById(R.id.btn_bds_dialog_e_replace);

        text_bds_dialog_b_content.setTypeface(helveticaneueltstd_lt);
        mMergeButton.setTypeface(helveticaneueltstd_lt);
        mReplaceButton.setTypeface(helveticaneueltstd_lt);

    }

    private void initParam(String format, String value) {

    }

    /**
     * Must run after initView, since the button fields stay null until findViewById has assigned
     * them.
     */
    private void initListener() {
        mMergeButton.setOnClickListener(this);
        mReplaceButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id, and any other id is ignored.
        switch (v.getId()) {
            case R.id.btn_bds_dialog_e_merge:
                onMerge();
                break;
            case R.id.btn_bds_dialog_e_replace:
                onReplace();
                break;
            default:
                break;
        }

    }

    private void onMerge() {
        mListener.onMergeClick();
    }

    private void onReplace() {
        mListener.onReplaceClick();
    }
}
