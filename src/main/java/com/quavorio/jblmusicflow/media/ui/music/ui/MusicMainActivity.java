/*
 * Hosts three music pages (playback, playlist and library) in a MusicViewPager, with one indicator
 * image per page and a bottom bar that follows the page. Creation adds the three fragments under
 * fixed tags, reusing any that were restored, starts them hidden, and opens the library when the
 * play queue is empty. It registers as the server-list receiver of a DMC from NflcDmcApplication,
 * and servers or local songs decide between the pager and an empty panel. onStart replays page
 * selection, and onDestroy unregisters and releases the device list.
 */
package com.quavorio.jblmusicflow.media.ui.music.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmc;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.TabPagerAdapter;
import com.quavorio.jblmusicflow.common.music.dmc.NflcDmcApplication;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.ui.BaseActivity;
import com.quavorio.jblmusicflow.common.music.ui.MusicLibraryFragment;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.Util;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.VolumeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;

public class MusicMainActivity extends BaseActivity  implements OnMusicPagerSwitchLinstener,nflcDmcDmsListUpdatedEventReceiver{
	private final String TAG = "MusicMainActivity";
	public static final String TAB_PAGE_INDEX = "TAB_PAGE_INDEX";
	/**
	 * Static, so the last selected page outlives this activity instance and a new instance reopens
	 * on it, unless the queue is empty.
	 */
	private static int mCurPage = 0;

	public RelativeLayout mMusicPagerSwitchLayout;
	private LinearLayout mMusicEmptyPanel;
	private Button mGoPlayButton;
	
	private IJBLPulseMusicService sService;
	public MusicViewPager mTabPager;
	private TabPagerAdapter mTabPagerAdapter;
	/**
	 * Also called directly from onStart to show the stored page.
	 */
	private final TabPagerListener mTabPagerListener = new TabPagerListener();
	private nflcDmc dmc;
	/**
	 * Each new list from dmc.dmsList() replaces the old one only after releaseDeviceList, and
	 * onDestroy releases the last one.
	 */
	private nflcDevice[] dmsList;
	
	/**
	 * Tab indicators in page order: index 0 playback, 1 playlist, 2 library, matching pagerTabIds.
	 */
	private ImageView mImageViews[] = new ImageView[3];
	
	public MusicPlaybackFragment mPlaybackFragment;
	public MusicPlaylistFragment mPlaylistFragment;
	public MusicLibraryFragment mLibraryFragment;
	
	private BottomBar mBottomBar;
	
	/**
	 * Display height in pixels taken in onCreate; static so it can be read without a reference to
	 * the activity.
	 */
	public static int windowHeight;
	
	/**
	 * Only logs which of the three page fragments was attached; no state changes.
	 */
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		if (Constant.DEBUG)
			Log.d(TAG, "onAttachFragment()");
		if(fragment instanceof MusicPlaybackFragment) {
			if (Constant.DEBUG)
				Log.d(TAG, "MusicPlaybackFragment");
		} else if(fragment instanceof MusicPlaylistFragment) {
			if (Constant.DEBUG)
				Log.d(TAG, "MusicPlaylistFragment");
		} else if(fragment instanceof MusicLibraryFragment) {
			if (Constant.DEBUG)
				Log.d(TAG, "MusicLibraryFragment");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constant.DEBUG)
			Log.d(TAG, "onCreate()");
		
		// Hardware volume keys adjust the music stream while this activity is in front.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		createViewsAndFragments(savedInstanceState);
		
		windowHeight = getWindowManager().getDefaultDisplay().getHeight();
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.DEBUG)
			Log.d(TAG, "onResume()");
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (Constant.DEBUG)
			Log.d(TAG, "onPause()");

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (Constant.DEBUG)
			Log.d(TAG, "onDestroy()");
		// The receiver is cleared only if it still points here, so one registered later by another
		// receiver is left alone. The list is nulled after release so it is not released twice.
		if (dmc != null) {
			if (dmc.dmsListUpdatedEventReceiver == this) {
				dmc.dmsListUpdatedEventReceiver = null;
			}
			if (dmsList != null) {
				dmc.releaseDeviceList(dmsList);
				dmsList = null;
			}
		}
		
	}
	
	/**
	 * Hides all indicators; callers then show one with setCurrentImage, whose position must be 0
	 * to 2.
	 */
	private void setImageBg() {
		for (ImageView iv : mImageViews) {
			iv.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setCurrentImage(int position) {
		mImageViews[position].setVisibility(View.VISIBLE);
	}

	private void createViewsAndFragments(Bundle savedInstanceState) {
		if (Constant.DEBUG) {
			Log.d(TAG, "createViewsAndFragments()");
		}
		setContentView(R.layout.music_main_activity);
		
		int[] pagerTabIds = new int[] {
				R.id.music_pager_playing,
				R.id.music_pager_playlist,
				R.id.music_pager_library};
		for (int i = 0; i < mImageViews.length; ++i) {
			mImageViews[i] = (ImageView)this.findViewById(pagerTabIds[i]);
		}
		
		mMusicPagerSwitchLayout = (RelativeLayout)findViewById(R.id.music_pager_switch);
		mMusicEmptyPanel = (LinearLayout)findViewById(R.id.music_empty_panel);
		mBottomBar = (BottomBar)findViewById(R.id.music_bottomBar);
		Typeface  typeface =TypefaceUtil.getTypeface(this, "OpenSans-Light.ttf");
		mGoPlayButton = (Button)findViewById(R.id.music_google_play);
		TextView music_empty_tips = (TextView)findViewById(R.id.music_empty_tips);
		mGoPlayButton.setTypeface(typeface);
		music_empty_tips.setTypeface(typeface);
		mBottomBar.setDeviderGone(false);
		mBottomBar.setBackDisplay();
		mBottomBar.setTitleDisplay();
		mBottomBar.setTitleText(R.string.music_player);
		mBottomBar.setBackOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens a fixed web address through an ACTION_VIEW intent.
		mGoPlayButton.setOnClickListener(new View.OnClickListener()  
        {  
  
            @Override  
            public void onClick(View v)  
            {  
                Uri uri = Uri.parse("https://play.google.com/music/");  
                Intent it = new Intent(android.content.Intent.ACTION_VIEW, uri);  
                startActivity(it);  
            }  
        }); 
		// The EQ button opens VolumeActivity.
		mBottomBar.setEqOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean isclick = true;
				if (isclick) {
					Intent intent = new Intent(MusicMainActivity.this, VolumeActivity.class);
					startActivity(intent);
				}else {
					BDSEQPadView padView = new BDSEQPadView(MusicMainActivity.this);
					mBottomBar.showEq(v, padView,0,-10 , 324, 474);
				}
				
			}
		});
		
		
		// Fragments are looked up by tag first, so a restored activity reuses those the fragment
		// manager kept instead of adding duplicates. The null check on the playback fragment alone
		// decides for all three.
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mTabPager = (MusicViewPager)getView(R.id.music_pager_content);
		mTabPagerAdapter = new TabPagerAdapter(fm);
		mTabPager.setAdapter(mTabPagerAdapter);
		mTabPager.setOnPageChangeListener(mTabPagerListener);

		mPlaybackFragment = (MusicPlaybackFragment)fm.findFragmentByTag("tab-pager-playback");
		mPlaylistFragment = (MusicPlaylistFragment)fm.findFragmentByTag("tab-pager-playlist");
		mLibraryFragment = (MusicLibraryFragment)fm.findFragmentByTag("tab-pager-library");
		
		if (mPlaybackFragment == null) {
			mPlaybackFragment = new MusicPlaybackFragment();
			mPlaybackFragment.setBottomBar(mBottomBar);
			mPlaylistFragment = new MusicPlaylistFragment();
			mLibraryFragment = new MusicLibraryFragment();
			
			mPlaylistFragment.setOnMusicPagerSwitchLinstener(this);
			mLibraryFragment.setOnMusicPagerSwitchLinstener(this);
			
			ft.add(R.id.music_pager_content,mPlaybackFragment,"tab-pager-playback");
			ft.add(R.id.music_pager_content,mPlaylistFragment,"tab-pager-playlist");
			ft.add(R.id.music_pager_content,mLibraryFragment,"tab-pager-library");
		}
		// An empty play queue forces the library page: queue size 0 sets mCurPage to 2 and lights
		// the third indicator. Otherwise the static page from last time is kept.
		if(PlaylistManager.getInstance(this).getQueueList().size() == 0){
			mCurPage = 2;
			mTabPager.setCurrentItem(mCurPage);
			setImageBg();
			setCurrentImage(mCurPage);
		}else{
			mTabPager.setCurrentItem(mCurPage);
		}

		// All three start hidden; onStart then shows the current one through onPageSelected.
		// commitAllowingStateLoss avoids an exception if state was already saved, and
		// executePendingTransactions applies the transaction now so the fragments are attached
		// before the calls below.
		ft.hide(mPlaybackFragment);
		ft.hide(mPlaylistFragment);
		ft.hide(mLibraryFragment);
		ft.commitAllowingStateLoss();
		fm.executePendingTransactions();
		
		WifiManager wm = (WifiManager)getSystemService(Context.WIFI_SERVICE);
		int wifiState = wm.getWifiState();

		// A new DMC must be opened and reports servers later through dmsListUpdated; an existing
		// one is asked for its list now. The pager shows when there is at least one server with
		// Wi-Fi not disabled, or any local song: no servers and 3 local songs still gives
		// showSong. Any exception is only printed, leaving both panels as the layout set them.
		try {
			dmc = NflcDmcApplication.newDmc();
			
			dmc.dmsListUpdatedEventReceiver = this;
			if (NflcDmcApplication.isNewDmc()) {
				dmc.open();
			}else {
				dmsList = dmc.dmsList();
				if ((dmsList != null && dmsList.length > 0 && wifiState != WifiManager.WIFI_STATE_DISABLED) || (LocalMusicQueryUtil.getInstance(MusicMainActivity.this).getCountSongs()>0)) {
					showSong();
				} else {
					showEmptyNoSongNoServer();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		// The service goes to each fragment after all three exist, whether new or restored.
		sService = ServiceUtil.getInstance(this).getService();
		mPlaybackFragment.setService(sService);
		mPlaylistFragment.setService(sService);
		mLibraryFragment.setService(sService);
		// Toggles the shared MusicLibraryFragment.mIsPlaylistEdit flag, swaps the edit icon to
		// match, and notifies the library's category adapter so its rows redraw in the new mode.
		mBottomBar.setPlaylist_editClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (MusicLibraryFragment.mIsPlaylistEdit) {
					MusicLibraryFragment.mIsPlaylistEdit = false;
					mBottomBar.setPlaylistEdit(R.drawable.bottom_button_edit_disable);
				}else {
					MusicLibraryFragment.mIsPlaylistEdit = true;
					mBottomBar.setPlaylistEdit(R.drawable.bottom_button_edit_enable);
				}
					mLibraryFragment.mCategoryAdapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Also hides every indicator; showSong does not restore them, and they return on the next
	 * onPageSelected.
	 */
	public void showEmptyNoSongNoServer() {
		mMusicEmptyPanel.setVisibility(View.VISIBLE);
		mTabPager.setVisibility(View.GONE);
		for (ImageView iv : mImageViews) {
			iv.setVisibility(View.INVISIBLE);
		}
	}
	
	public void showSong() {
		mTabPager.setVisibility(View.VISIBLE);
		mMusicEmptyPanel.setVisibility(View.GONE);
	}
	
	

	@Override
	protected void onStart() {
		super.onStart();
		if (Constant.DEBUG){
			Log.d(TAG, "onStart()");
		}
		// The fragments have their views from here on; the current page is shown and refreshed.
		mTabPagerListener.onPageSelected(mCurPage);
	}
	
	private class TabPagerListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int state) {
			if (Constant.DEBUG) {
				Log.d(TAG, "onPageScrollStateChanged()");
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (Constant.DEBUG) {
				Log.d(TAG, "onPageScrolled()");
			}
		}

		/**
		 * Records the page and hides the keyboard unless the library, which holds the search
		 * field, is chosen. It lights that page's indicator, refreshes the chosen fragment, and
		 * shows it while hiding the other two in one transaction. Pages 0 and 1 also reset the
		 * bottom bar title and EQ button, while page 2 leaves the bar as it is. A position outside
		 * 0 to 2 fails at setCurrentImage.
		 */
		@Override
		public void onPageSelected(int position) {
			if(Constant.DEBUG)
				Log.d(TAG, "onPageSelected(), position" + position);
			mCurPage = position;
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			if (mCurPage != 2) {
				Util.hideSoftInput(mLibraryFragment.mSearchEditText);
			}
			setImageBg();
			setCurrentImage(mCurPage);
			switch(mCurPage){
				case 0:
					mPlaybackFragment.refreshCurSong();
					showFragment(ft, mPlaybackFragment);
					hideFragment(ft, mPlaylistFragment);
					hideFragment(ft, mLibraryFragment);
					mBottomBar.setTitleText(R.string.music_player);
					mBottomBar.setEqDisplay();
					break;
				case 1:
					mPlaylistFragment.refreshView();					
					showFragment(ft, mPlaylistFragment);
					hideFragment(ft, mPlaybackFragment);
					hideFragment(ft, mLibraryFragment);
					mBottomBar.setTitleText(R.string.music_player);
					mBottomBar.setEqDisplay();
					break;
				case 2: 
					mLibraryFragment.refreshView();
					showFragment(ft, mLibraryFragment);
					hideFragment(ft, mPlaylistFragment);
					hideFragment(ft, mPlaybackFragment);
					break;
			}
			ft.commitAllowingStateLoss();
		}
	}

	/**
	 * Callback from the playlist and library fragments, which get this activity as their switch
	 * listener. show goes straight to setVisibility, so it must be VISIBLE, INVISIBLE or GONE.
	 */
	@Override
	public void display(int show) {
		Log.i(TAG,"show "+show);
		mMusicPagerSwitchLayout.setVisibility(show);
		
	}

	@Override
	public Handler getUIHandler() {
		return null;
	}

	/**
	 * Releases the previous list before fetching the new one. The pager shows if there is any
	 * server or any local song; unlike the start-up check, the Wi-Fi state is not consulted here.
	 */
	@Override
	public void dmsListUpdated() {
		
		if (Constant.DEBUG) {
			Log.d(TAG, "dmsListUpdated()");
		}
		if (dmsList!=null) {
			dmc.releaseDeviceList(dmsList);
		}
		dmsList = dmc.dmsList();
		if ((dmsList!=null && dmsList.length>0) || (LocalMusicQueryUtil.getInstance(MusicMainActivity.this).getCountSongs()>0)) {
			mTabPager.setVisibility(View.VISIBLE);
			mMusicEmptyPanel.setVisibility(View.GONE);
		} else {
			mMusicEmptyPanel.setVisibility(View.VISIBLE);
			mTabPager.setVisibility(View.GONE);
			for (ImageView iv : mImageViews) {
				iv.setVisibility(View.INVISIBLE);
			}
		}
	
	}

	public void intercept(View view) {
	}
	
	@Override
	public void setBottomBarTitle(String title) {
		mBottomBar.setTitleText(title);
	}

	@Override
	public void setBottomBarTitle(int stringId) {
		mBottomBar.setTitleText(stringId);
	}

	/**
	 * Maps a bottom-bar constant to a button. Both playlist-edit constants show the edit button
	 * and differ only in icon, and an unknown id changes nothing.
	 */
	@Override
	public void setBottomBarIcon(int iconId) {
		if (iconId == BOTTOM_BAR_HELP) {
			mBottomBar.setHelpDisplay();
		} else if (iconId == BOTTOM_BAR_PLAYLIST_EDIT_DISABLE) {
			mBottomBar.setPlaylist_editDisplay();
			mBottomBar.setPlaylistEdit(R.drawable.bottom_button_edit_disable);
		} else if (iconId == BOTTOM_BAR_PLAYLIST_EDIT_ENABLE) {
			mBottomBar.setPlaylist_editDisplay();
			mBottomBar.setPlaylistEdit(R.drawable.bottom_button_edit_enable);
		} else if (iconId == BOTTOM_BAR_EQ) {
			mBottomBar.setEqDisplay();
		}
	}
	 
}
