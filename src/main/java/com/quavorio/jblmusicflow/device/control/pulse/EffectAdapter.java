/*
 * Feeds pulse pattern entries to a list view, keeping a full copy of the patterns and a filtered
 * list that the view actually reads. One of two hosts, the effect library fragment or the pad
 * pulse activity, supplies the context and is handed every row that getView builds so it can
 * attach a drag handler. The showAll, showAmbient and showMusic calls rebuild the filtered list
 * from the full copy and remember the chosen filter in type, so setData can reapply it after new
 * data arrives. None of these methods call notifyDataSetChanged themselves.
 */
package com.quavorio.jblmusicflow.device.control.pulse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.pulse.model.PatternModel;
import com.quavorio.jblmusicflow.device.control.pulse.model.PulseConfig;
import com.quavorio.jblmusicflow.pad.device.pulse.JBLPadPulseActivity;

import java.util.ArrayList;
import java.util.List;

public class EffectAdapter extends BaseAdapter {
    /**
     * Filtered list read by getCount, getIndex and getView; with the fragment constructor it is
     * the caller's own list object, so filtering clears and refills that list.
     */
    private List<PatternModel> mEffectInfos;
    /**
     * Full copy that every filter starts from; only setData changes its contents.
     */
    private List<PatternModel> mAllEffectInfos;
    private Context mContext;

    private EffectLibraryFragment mEffectLibraryFragment;
    private JBLPadPulseActivity mJblPadPulseActivity;

    /**
     * Current filter, one of the three constants below; showType switches on it to pick which
     * rebuild to run.
     */
    private int type = 0;
    private final int TYPE_All = 0;
    private final int TYPE_Ambient = 1;
    private final int TYPE_Music = 2;

    /**
     * Fragment-hosted form: the activity field stays null, so only the fragment is given rows for
     * drag handling.
     */
    public EffectAdapter(EffectLibraryFragment effectLibraryFragment, List<PatternModel> downList) {
        mEffectLibraryFragment = effectLibraryFragment;
        mContext = mEffectLibraryFragment.getActivity();
        mEffectInfos = downList;

        mAllEffectInfos = new ArrayList<PatternModel>();
        mAllEffectInfos.addAll(downList);
    }

    /**
     * Activity-hosted form: both lists are fresh copies of downList, so later changes to downList
     * are not seen here.
     */
    public EffectAdapter(JBLPadPulseActivity jblPulseActivity, List<PatternModel> downList) {
        mContext = jblPulseActivity;
        mJblPadPulseActivity = jblPulseActivity;
        mEffectInfos = new ArrayList<PatternModel>();
        mEffectInfos.addAll(downList);

        mAllEffectInfos = new ArrayList<PatternModel>();
        mAllEffectInfos.addAll(downList);
    }

    /**
     * Replaces the pattern data and reapplies the current type filter.
     */
    public void setData(List<PatternModel> list) {
        mAllEffectInfos.clear();
        mAllEffectInfos.addAll(list);
        showType();
    }


    private void showType() {
        switch (type) {
            case TYPE_All:
                showAll();
                break;

            case TYPE_Ambient:
                showAmbient();
                break;

            case TYPE_Music:
                showMusic();
                break;

            default:
                break;
        }
    }

    public void showMusic() {
        type = TYPE_Music;
        mEffectInfos.clear();
        for (int i = 0; i < mAllEffectInfos.size(); i++) {
            // Case-sensitive substring match on the pattern's type text, so a type of "Music" is
            // kept while "music" is not.
            if (mAllEffectInfos.get(i).type.contains("Music")) {
                mEffectInfos.add(mAllEffectInfos.get(i));
            }
        }

    }

    public void showAmbient() {
        type = TYPE_Ambient;
        mEffectInfos.clear();
        for (int i = 0; i < mAllEffectInfos.size(); i++) {
            if (mAllEffectInfos.get(i).type.contains("Ambient")) {
                mEffectInfos.add(mAllEffectInfos.get(i));
            }
        }

    }

    public void showAll() {
        type = TYPE_All;
        mEffectInfos.clear();
        mEffectInfos.addAll(mAllEffectInfos);
    }


    @Override
    public int getCount() {
        return mEffectInfos.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the pattern; getView reads patterns from
        // mEffectInfos directly.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Maps a row position to the pattern's own index, which the file helper reads from the name of
     * the pattern's folder on storage.
     */
    public int getIndex(int position) {
        return mEffectInfos == null ? 0 : mEffectInfos.get(position).index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.jbl_pulse_effect_item, null);
        //視圖組件
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image_view);
        TextView textView = (TextView) itemView.findViewById(R.id.text_view);
        // 內容
        if (mEffectInfos == null || position >= this.getCount()) {
            itemView = null;
        } else {
            // Clears any image and text left in the row before the pattern draws its own content
            // into it.
            imageView.setBackgroundDrawable(null);
            imageView.setImageBitmap(null);
            textView.setText("");
            PatternModel pattern = mEffectInfos.get(position);

            //draw pattern view
            pattern.generateNewView(mContext, itemView);

            // The selected ring shows only when the pattern is checked and touch is enabled; in
            // every other case the gray ring is used.
            if (pattern.checked && PulseConfig.isTouchEnable()) {
                imageView.setBackgroundResource(R.drawable.pattern_select);
            } else {
                imageView
                        .setBackgroundResource(R.drawable.pattern_circlegray);
            }

            // The tag carries the pattern so drag handlers can tell which effect a row stands for.
            itemView.setTag(pattern);
            if (mEffectLibraryFragment != null) {
                mEffectLibraryFragment.setNewEffectDragEventHandle(itemView);
            }
            if (mJblPadPulseActivity != null) {
                mJblPadPulseActivity.setNewEffectDragEventHandle(itemView);
            }
            itemView.requestLayout();
        }
        return itemView;
    }

}
