/*
 * Dialog with four fixed radio choices (high, medium, low, off) and a Done button. onCreate
 * inflates the layout, looks up the views and attaches listeners. setValue and isSB26 dereference
 * those views, so they need the dialog created first, while setCheckIndex is ignored until then.
 * The chosen button's text is kept in currVal and passed with the title to the Done listener, and
 * the last chosen view id is kept in a static field so that a new dialog reopens with that choice.
 */
package com.quavorio.jblmusicflow.device.control.soundbar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleOfHarmanVolumeClickListener;

/**
 * DialogStyle of Harman Volume.
 */
public class DialogStyleOfHarmanVolume extends Dialog implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance and survives dismissal; -1 means nothing chosen
     * yet. Only the built-in checked listener updates it, not a listener supplied by the caller.
     */
    private static int index = -1;

    public DialogStyleOfHarmanVolume(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
    }

    public DialogStyleOfHarmanVolume(Context context) {
        // Uses the R.style.dialog theme by default.
        this(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bds_dialog_harmanvolume);
        initView();
        initListener();
    }

    private Context mContext;
    private RadioButton mHighRadioButton;
    private RadioButton mMediumRadioButton;
    private RadioButton mLowRadioButton;
    private RadioButton mOffRadioButton;
    private RadioGroup mSurroundRadioGroup;
    private DialogStyleOfHarmanVolumeClickListener mListener;
    /**
     * Text of the checked button, which is what Done reports; it stays empty until a choice is
     * made or restored.
     */
    private String currVal = "";

    private TextView mTitleTextView;
    private Button mDoneButton;

    public void setDialogStyleOfHarmanVolumeClickListener(DialogStyleOfHarmanVolumeClickListener listener) {
        this.mListener = listener;
    }

    public void setRadioGroupCheckedListener(RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener) {
        this.mRadioGroupCheckedListener = mRadioGroupCheckedListener;
    }

    /**
     * When set before onCreate, it replaces the built-in listener, so user clicks then change
     * neither currVal nor index, and Done reports the restored or empty value.
     */
    public RadioGroup.OnCheckedChangeListener mRadioGroupCheckedListener;

    /**
     * Set the init check status value
     * @param currentIndexByStatusMessage
     */
    public void setCheckIndex(int currentIndexByStatusMessage) {
        // Before onCreate the group is null and the call is ignored. Mapping: 0 high, 1 medium, 2
        // low, 3 off; other values leave the check unchanged. Checking a button fires the group's
        // listener, which with the built-in one updates currVal and index.
        if (mSurroundRadioGroup != null) {
            switch (currentIndexByStatusMessage) {
                case 0:
                    mHighRadioButton.setChecked(true);
                    break;
                case 1:
                    mMediumRadioButton.setChecked(true);
                    break;
                case 2:
                    mLowRadioButton.setChecked(true);
                    break;
                case 3:
                    mOffRadioButton.setChecked(true);
                    break;
            }
        }
    }

    /**
     * current soundbar is SB26, remove the medium item
     */
    public void isSB26() {
        // Only hides the button, so setCheckIndex(1) can still check it.
        mMediumRadioButton.setVisibility(View.GONE);
    }

    public void setValue(String stringTitle) {
        initParam(stringTitle);
    }

    private void initView() {
        mSurroundRadioGroup = (RadioGroup) findViewById(R.id.bds_harmanvolume_dialog_group);
        mHighRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_h);
        mMediumRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_m);
        mLowRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_l);
        mOffRadioButton = (RadioButton) findViewById(R.id.rb_bds_dialog_harman_volume_o);
        mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_harman_volume_title);
        mDoneButton = (Button) findViewById(R.id.bds_harmanvolume_dialog_done);

        // index is a view id saved by an earlier dialog, and with the same layout it matches the
        // same button. currVal takes that button's text as the layout defines it, before setValue
        // sets the string resources.
        if (index != -1) {
            mSurroundRadioGroup.check(index);
            currVal = ((RadioButton) mSurroundRadioGroup.findViewById(index)).getText() + "";
        }
    }

    private void initParam(String stringTitle) {
        // Overwrites the title and all four labels; the title text is what Done passes back as its
        // first argument.
        mTitleTextView.setText(stringTitle);
        mHighRadioButton.setText(R.string.main_harman_volume_h);
        mMediumRadioButton.setText(R.string.main_harman_volume_m);
        mLowRadioButton.setText(R.string.main_harman_volume_l);
        mOffRadioButton.setText(R.string.main_harman_volume_o);
    }

    private void initListener() {
        // A caller's listener only takes effect if it is set before onCreate runs.
        if (mRadioGroupCheckedListener != null) {
            mSurroundRadioGroup.setOnCheckedChangeListener(mRadioGroupCheckedListener);
        } else {
            mSurroundRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup parent, int whichButton) {
                    DialogStyleOfHarmanVolume.index = whichButton;

                    RadioButton choosebutton = (RadioButton) parent.findViewById(whichButton);
                    currVal = choosebutton.getText() + "";
                }
            });
        }

        mDoneButton.setOnClickListener(this);
    }

    /**
     * Clicks are ignored when no Done listener is set.
     */
    public void onClick(View v) {
        if (mListener != null) {
            switch (v.getId()) {
                case R.id.bds_harmanvolume_dialog_done:
                    mListener.onDoneClick(mTitleTextView.getText().toString(), currVal);
                    break;
                default:
                    break;
            }
        }
    }

}
