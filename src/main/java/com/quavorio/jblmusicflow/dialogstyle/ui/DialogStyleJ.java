/*
 * Builds a single-choice dialog from a title, one RadioButton per list entry added to a RadioGroup
 * at runtime, and a Done button. onCreate loads the layout, builds the buttons in initView and
 * only then attaches listeners. The choice shown on open comes from the static index field, which
 * the built-in checked listener updates and which, being static, carries over to the next dialog.
 * The text of the checked button is kept in currVal, and Done hands the title and that text to the
 * DialogStyleOfHarmanVolumeClickListener.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;

import java.util.List;

public class DialogStyleJ extends Dialog implements android.view.View.OnClickListener {
    private Context mContext;
    private TextView mTitleTextView;
    private RadioGroup mSurroundRadioGroup;
    private Button mDoneButton;
    private String mTitle;
    private List<String> mRadioButtonContent;
    /**
     * Stays empty until a button is checked, so Done then passes an empty string.
     */
    private String currVal = "";
    private DialogStyleOfHarmanVolumeClickListener mListener;
    /**
     * Static, so shared by all instances; -1 means no remembered choice.
     */
    private static int index = -1;
    /**
     * When set before onCreate, it replaces the built-in checked listener, and then user taps
     * update neither index nor currVal.
     */
    public RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener;

    public DialogStyleJ(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public DialogStyleJ(Context context, String title, List<String> radioNames) {
        this(context, R.style.dialog);
        this.mContext = context;
        Log.i("smile", ".....title=" + title);
        Log.i("smile", ".....radioNames=" + radioNames);
        this.mTitle = title;
        this.mRadioButtonContent = radioNames;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_style_j);
        initView();
        initListener();
    }

    public void setDoneClickListener(DialogStyleOfHarmanVolumeClickListener listener) {
        this.mListener = listener;
    }

    public void setRadioGroupCheckedListener(RadioGroup.OnCheckedChangeListener listener) {
        this.mRadioGroupCheckedListener = listener;
    }

    /**
     * Has effect only after onCreate, because mSurroundRadioGroup is null before then; idx is a
     * view id, which here equals the list position.
     */
    public void setCheckIndex(int idx) {
        if (idx != -1 && mSurroundRadioGroup != null) {
            RadioButton tempButton1 = (RadioButton) mSurroundRadioGroup.findViewById(idx);
            tempButton1.setChecked(true);
        }
    }

    private void initView() {
        mSurroundRadioGroup = (RadioGroup) findViewById(R.id.bds_dialog_group);
        mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_j_title);
        mDoneButton = (Button) findViewById(R.id.bds_dialog_j_done);

        mTitleTextView.setText(mTitle);

        if (mRadioButtonContent.size() > 0) {
            for (int i = 0; i < mRadioButtonContent.size(); i++) {
                Log.i("smile", "mRadioButtonContent " + i + ":" + mRadioButtonContent.get(i));
                RadioButton tempButton = new RadioButton(mContext);
                // Ids equal list positions, so for names A, B, C the ids are 0, 1, 2, and an index
                // of 1 later checks B.
                tempButton.setId(i);
                tempButton.setText(mRadioButtonContent.get(i));
                tempButton.setTextColor(Color.WHITE);
                tempButton.setButtonDrawable(R.drawable.bds_eq_radio_selector);
                mSurroundRadioGroup.addView(tempButton);
            }
        }

        Log.i("smile", "mSurroundRadioGroup size=" + mSurroundRadioGroup.getChildCount());

        // This must follow the loop, since check() needs the id to exist. The checked listener is
        // not attached yet, so currVal is set here for this pre-check.
        if (index != -1) {
            mSurroundRadioGroup.check(index);
            RadioButton checkedButton = (RadioButton) mSurroundRadioGroup.findViewById(index);
            if (checkedButton != null) {
                currVal = checkedButton.getText() + "";
            }
        }

    }

    private void initListener() {

        if (mRadioGroupCheckedListener != null) {
            mSurroundRadioGroup.setOnCheckedChangeListener(mRadioGroupCheckedListener);
        } else {
            mSurroundRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Storing the id in the static field lets the next dialog of this class open
                    // with the same choice already checked.
                    index = checkedId;
                    RadioButton rb = (RadioButton) group.findViewById(checkedId);
                    currVal = rb.getText() + "";
                }
            });
        }

        mDoneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.bds_dialog_j_done:
                    // Only the Done id reaches the listener, and nothing happens when no listener
                    // is set.
                    mListener.onDoneClick(mTitleTextView.getText().toString(), currVal);
                    break;

            }
        }

    }

}
