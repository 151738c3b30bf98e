package com.quavorio.jblmusicflow.device.control.bds.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavorio.jblmusicflow.device.control.bds.model.HomeGridViewDeviceItem;

import java.util.List;

/**
 * Source grid of the BDS home screen. Each cell shows the item's icon above its name on the
 * item's background. A cell whose icon or name is 0 shows no icon or no text.
 */
public class HomeGridViwAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, so the grid follows it.
	 */
	private List<HomeGridViewDeviceItem> list = null;

	private Context mContext;

	public HomeGridViwAdapter(Context context, List<HomeGridViewDeviceItem> list) {
		mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell;
		if (convertView == null) {
			cell = new TextView(mContext);
			cell.setGravity(Gravity.CENTER);
		} else {
			cell = (TextView) convertView;
		}

		// A recycled cell still holds the previous item, so every part is set again.
		HomeGridViewDeviceItem item = list.get(position);
		cell.setBackgroundResource(item.resBGType);
		cell.setCompoundDrawablesWithIntrinsicBounds(0, item.resImg, 0, 0);
		if (item.resName != 0) {
			cell.setText(item.resName);
		} else {
			cell.setText("");
		}
		return cell;
	}
}
