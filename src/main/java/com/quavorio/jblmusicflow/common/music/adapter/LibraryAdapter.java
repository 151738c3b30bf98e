/*
 * Supplies the rows of a music-source list. Row 0 is a header: the given search view when local
 * songs exist, or a "no music" row otherwise. The local category rows from library_names follow,
 * then one row per media server device. The song count is read once in the constructor and chooses
 * between the category names and a single tip string, both there and in resetLocal. clearLocal
 * drops the local rows, leaving the header and the device rows.
 */
package com.quavorio.jblmusicflow.common.music.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.util.Constant;

import java.util.ArrayList;

public class LibraryAdapter extends BaseAdapter {
    private Activity activity;
    private String[] library_names;

    private ArrayList<nflcDevice> nflcDeviceList = new ArrayList<nflcDevice>();
    private View searchView = null;
    /**
     * This is read only in the constructor, so resetLocal reuses this count rather than querying
     * again.
     */
    long mTotalSong = 0;
    private LayoutInflater layoutInflater;
    private Typeface mTracktypeface_lt;

    public LibraryAdapter(Context _context, View view) {
        this.activity = (Activity) _context;
        this.searchView = view;
        this.layoutInflater = activity.getLayoutInflater();
        mTracktypeface_lt = Typeface.createFromAsset(_context.getAssets(), "OpenSans-Light.ttf");
        mTotalSong = LocalMusicQueryUtil.getInstance(_context).getCountSongs();
        // With no songs the array holds one tip string, so one local row still appears after the
        // header.
        if (mTotalSong == 0) {
            library_names = new String[1];
            library_names[0] = activity.getResources().getString(R.string.go_google_play_tips);
        } else {
            library_names = activity.getResources().getStringArray(R.array.music_local_category);
        }
    }

    /**
     * Leaves only the header row and the device rows.
     */
    public void clearLocal() {
        library_names = new String[0];

        notifyDataSetChanged();
    }

    public void resetLocal() {
        if (mTotalSong == 0) {
            library_names = new String[1];
            library_names[0] = activity.getResources().getString(R.string.go_google_play_tips);
        } else {
            library_names = activity.getResources().getStringArray(R.array.music_local_category);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list and keeps a reference to it, so devices the caller adds later
     * appear after the next notifyDataSetChanged; null is replaced by a new empty list.
     */
    public void setDmsServer(ArrayList<nflcDevice> mListDevices) {
        if (mListDevices != null) {
            mListDevices.clear();
        } else {
            mListDevices = new ArrayList<nflcDevice>();
        }
        nflcDeviceList = mListDevices;
    }

    @Override
    public int getCount() {
        // The count is local names, plus the header, plus devices; for example, 3 names and 2
        // devices give 6 rows.
        return library_names.length + 1 + nflcDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With songs, the search view is returned as-is for row 0, whatever convertView is;
        // without songs, a fresh untagged row is inflated on every call.
        if (position == 0) {
            if (mTotalSong > 0) {
                convertView = searchView;
                Log.i("getCategory", "gone  position=" + position + " mTotalSong:" + mTotalSong);
            } else {
                convertView = layoutInflater.inflate(R.layout.music_library_list_item, null);
                ViewCache viewCache = new ViewCache(convertView);
                viewCache.getCategory().setVisibility(View.VISIBLE);
                Log.i("getCategory", "getCategory:visible  position=" + position + " mTotalSong:" + mTotalSong);

                viewCache.getCategory().setText(activity.getString(R.string.music_loacl));
                viewCache.getLibraryName().setText(activity.getString(R.string.no_music));
                viewCache.getMusicLibraryArrow().setVisibility(View.GONE);
            }

        } else {
            ViewCache viewCache;
            // Views without a ViewCache tag, such as the search view or the untagged row-0 view,
            // are not reused; a new row is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                convertView = layoutInflater.inflate(R.layout.music_library_list_item, null);
                viewCache = new ViewCache(convertView);
                convertView.setTag(viewCache);
            } else {
                viewCache = (ViewCache) convertView.getTag();
            }
            // Shifts by one past the header, so row 1 maps to library_names[0].
            int cur_position = position - 1;

            TextView category = viewCache.getCategory();
            ImageView library_icon = viewCache.getLibraryIcon();
            TextView library_name = viewCache.getLibraryName();

            if (cur_position < library_names.length) {
                if (mTotalSong > 0) {
                    // LIBRARY_LOCAL_RIDS is indexed like library_names, so it needs at least that
                    // many entries; its last entry is also used as the server icon.
                    int libraryIconId = Constant.LIBRARY_LOCAL_RIDS[cur_position];
                    String libraryName = library_names[cur_position];
                    if (cur_position == 0) {
                        category.setVisibility(View.VISIBLE);
                        category.setText(activity.getString(R.string.music_loacl));
                    } else {
                        category.setVisibility(View.GONE);
                    }
                    library_icon.setImageResource(libraryIconId);
                    library_name.setText(libraryName);
                } else {
                    // With an empty library, the tip held in library_names is not shown here; the
                    // row shows library_empty_tips with no icon.
                    category.setVisibility(View.GONE);
                    library_icon.setImageDrawable(null);
                    library_name.setText(R.string.library_empty_tips);
                }
            } else {
                // Only the first device row shows the server category header.
                if (cur_position == library_names.length) {
                    category.setVisibility(View.VISIBLE);
                    category.setText(activity.getString(R.string.music_server));
                } else {
                    category.setVisibility(View.GONE);
                }
                Log.i("getCategory", "getCategory:gone:" + cur_position);
                int libraryIconId = Constant.LIBRARY_LOCAL_RIDS[Constant.LIBRARY_LOCAL_RIDS.length - 1];
                // The device index equals cur_position minus the name count; for example, with 3
                // names, position 5 reads device 1.
                nflcDevice device = nflcDeviceList.get(position - library_names.length - 1);
                String libraryName = device.deviceName();
                library_icon.setImageResource(libraryIconId);
                library_name.setText(libraryName);
            }
            // The arrow is set on every non-header row, so a recycled view always shows it.
            viewCache.getMusicLibraryArrow().setVisibility(View.VISIBLE);


        }
        return convertView;
    }
}
