/*
 * Backs a list of radio stations in which each row shows a 1-based number with the station name, a
 * wave band string, and a delete button. getView reuses row views by keeping a ViewHold in each
 * row's tag, then rebinds text, delete-button visibility and the click handler on every call. The
 * static isDeleteDisplay flag, shared by all instances, decides at bind time whether delete
 * buttons show. A delete click passes the bound model and position to the RadioAdapterListener
 * given at construction. setListItem appends to the same list the adapter reads.
 */
package com.quavorio.jblmusicflow.device.control.bds.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.control.bds.listener.RadioAdapterListener;
import com.quavorio.jblmusicflow.device.control.bds.model.RadioListModel;

import java.util.ArrayList;

/**
 * @ClassName: RadioListAdapter
 * @PackageName: com.quavorio.jblmusicflow.device.control.bds.adapter
 * @Description: RadioListAdapter
 */
public class RadioListAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied, so changes the caller makes to this list are what getCount,
     * getItem and getView see.
     */
    private ArrayList<RadioListModel> list = null;            //数据集合

    private Context mContext;                                 //上下文

    private RadioAdapterListener mListener;

    /**
     * Static, so one value covers every RadioListAdapter; it is read only inside getView, so a
     * change shows on rows bound after it, such as after the list is refreshed.
     */
    public static boolean isDeleteDisplay = false;

    /**
     * The listener may be null; delete clicks are then ignored by the check inside getView.
     */
    public RadioListAdapter(Context context, ArrayList<RadioListModel> list,
                            RadioAdapterListener listener) {
        mContext = context;
        this.list = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return list.size();		//返回数据集合的长度
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);			//返回一个数据集合对象
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHold viewHold;
        // With an empty list nothing is inflated or bound, and the given convertView is returned
        // unchanged.
        if(list.size() > 0){
            // Inflate and look up child views only for a new row; a recycled row carries its
            // ViewHold in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                viewHold = new ViewHold();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.bds_radio_fragment_list_item, null);

                viewHold.nameTextView = (TextView) convertView.findViewById(R.id.text_bds_radio_list_item_station_name);
                viewHold.waveBandTextView = (TextView) convertView.findViewById(R.id.text_bds_radio_list_item_wave_band);
                viewHold.deleteImageButton = (ImageButton) convertView.findViewById(R.id.ib_bds_radio_delete);
                convertView.setTag(viewHold);

            } else {
                viewHold = (ViewHold) convertView.getTag();
            }

            // Final so the click listener below captures the model for this particular binding.
            final RadioListModel model = list.get(position);

            // Builds the numbered label, e.g. position 0 with name "Jazz" gives "1.Jazz".
            viewHold.nameTextView.setText(new StringBuilder().append(position + 1).append(".").append(model.name).toString());
            viewHold.waveBandTextView.setText(getWaveBand(model.waveBand));

            // Visibility is set in both branches because a recycled row keeps whatever state it
            // had for its previous item.
            if (isDeleteDisplay) {
                viewHold.deleteImageButton.setVisibility(View.VISIBLE);
            } else {
                viewHold.deleteImageButton.setVisibility(View.GONE);
            }

            // A new listener replaces the old one on every bind, so a recycled row reports its
            // current model and position, not those it first showed.
            viewHold.deleteImageButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(model, position);
                    }
                }
            });

        }
        return convertView;
    }

    class ViewHold {
        TextView nameTextView;
        TextView waveBandTextView;
        ImageButton deleteImageButton;
    }

    /**
     * Returns null for an empty string. Otherwise the text up to and including the first dot gets
     * 24dp and the rest 18dp: "98.5" gives one = 2, so "98." is 24dp and "5" is 18dp. With no dot,
     * one is -1, the first span is empty and the whole string is 18dp.
     */
    private SpannableString getWaveBand(String val) {
        int one = 0;

        SpannableString spannableString = null;
        if (val.length() <= 0) {
            return spannableString;
        }
        one = val.indexOf(".");
        spannableString = new SpannableString(val);
        spannableString.setSpan(new AbsoluteSizeSpan(24, true), 0,
                one + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(18, true), one + 1,
                val.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Only appends to the shared list; nothing here notifies the view, so the list does not redraw
     * until it is refreshed.
     */
    public void setListItem(RadioListModel model) {
        list.add(model);
    }
}
