/*
 * Inflates the BDS source-list title row and shows the given title in its text view; callers take
 * the row from getView.
 */
package com.quavorio.jblmusicflow.device.control.bds.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;

public class SourceListTitleItemView
{
    private View      mView;
    private TextView  mTitleNameTextView;
    
    /**
     * Inflates with a null parent, then looks up the text view before setting the title, because
     * initParam needs mTitleNameTextView.
     */
    public SourceListTitleItemView(Context mContext, String titleName)
    {
        mView = LayoutInflater.from(mContext).inflate(R.layout.bds_source_list_title_item, null);
        initView();
        initParam(titleName);
    }
    
    public View getView()
    {
        return mView;
    }
    
    private void initView()
    {
        mTitleNameTextView = (TextView) mView.findViewById(R.id.text_bds_source_list_title);
    }
    
    private void initParam(String titleName)
    {
        mTitleNameTextView.setText(titleName);
    }
}
