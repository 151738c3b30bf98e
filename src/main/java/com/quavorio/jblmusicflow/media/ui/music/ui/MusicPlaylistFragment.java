/*
 * Shows the playback queue as a reorderable list and lets the user play, pause, shuffle, repeat,
 * remove and save it as a named playlist, driving a remote IJBLPulseMusicService. The queue itself
 * lives in PlaylistManager: mPlaylistList is this fragment's reference to it, every change is
 * pushed to the service with setPlaylist, and the list view's tag keeps the order that shuffle
 * restores when it is turned off. Observer updates, broadcasts and background threads hand UI work
 * to mHandler or notify the adapter. onAttach must run before onCreateView because it sets
 * mContext and mPlaylistManager. Edit mode and its selected rows are static state in Constant,
 * shared with the adapter.
 */
package com.quavorio.jblmusicflow.media.ui.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeza.android.nflc.nflcDevice;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.MusicPlaylistAdapter;
import com.quavorio.jblmusicflow.common.music.dialog.CreatePlaylistDialog;
import com.quavorio.jblmusicflow.common.music.dialog.MergePlaylistDialog;
import com.quavorio.jblmusicflow.common.music.dialog.RemovePlaylistMusicDialog;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistListView;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.receiver.WifiStateReceiver;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.ProgressDialog;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

public class MusicPlaylistFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, Observer, CreatePlaylistDialog.PlaylistDialogListener {
	private final String TAG = "MusicPlaylistFragment";
	private Context mContext;
	private MusicMainActivity mParent;
	private List<JBLPulseMusicData> mPlaylistList;
	private LinearLayout mMusicPlaylistTopContainer;
	private RelativeLayout mMusicPlaylistPlayingPop;
	private LinearLayout mMusicPlaylistEditLayout;
	public static MusicPlaylistAdapter mPlaylistAdapter;
	private ImageButton mShuffleButton;
	private ImageButton mRepeatButton;
	private ImageButton mMusicButtonEdit;
	public ImageButton mMusicButtonSave;
	private Button mMusicRemove;
	public Button mMusicSelectAll;
	private LinearLayout mPlaylistRemoveLayout;
	private OnMusicPagerSwitchLinstener mOnMusicPagerSwitchLinstener;
	public static PlaylistListView mPlaylistView;
	private TextView mTotalSong;
	public static boolean isChange = false;
	private static IJBLPulseMusicService sService;
	private View mRootView;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialogForList;
	private PlaylistManager mPlaylistManager;
	private CreatePlaylistDialog mPlaylistDialog;
	private RemovePlaylistMusicDialog mRemoveDialog;
	private boolean isFromPreClick = true;
	/**
	 * Message codes: 0 loads and plays the current track off the main thread, 1 hides the progress
	 * dialog, 2 turns shuffle off and saves the current queue order as the restore order, 3
	 * refreshes the rows, and 10 resets the save button image. They are sent by onItemClick,
	 * update, runForPlayMusic and onOKClick.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				runForPlayMusic();
				break;
			case 1:
				if(progressDialog!=null&&progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				break;
			case 2:
				try {
					sService.setShuffleMode(0);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				// In edit mode the shuffle button is greyed out, so neither the restore order nor
				// the button image is updated.
				if(!Constant.mEditMode){
					mPlaylistView.setTag(mPlaylistManager.getQueueList());
					setShuffleButtonImage();
				}
				break;
			case 3:
				mPlaylistAdapter.notifyDataSetChanged();
				break;
				
			case 10:
				mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
				break;
			default:
				break;
			}
		}
	};
	private Runnable mRequestFocus = new Runnable() {
		public void run() {
			mPlaylistView.focusableViewAvailable(mPlaylistView);
		}
	};
	/**
	 * Read once, when the class is loaded. Later changes to windowHeight are not seen by
	 * getItemsCount.
	 */
	public static int height = MusicMainActivity.windowHeight;

	public MusicPlaylistFragment() {
		if (Constant.DEBUG)
			Log.d(TAG, "MusicPlaylistFragment()");
	}

	public void setService(IJBLPulseMusicService service) {
		sService = service;
	}

	/**
	 * The service calls run on a new thread. Message 3 then brings the row refresh back to the
	 * handler's thread. The track played is whatever setCurrentPosition last selected, so callers
	 * set the position first.
	 */
	public void runForPlayMusic() {
		new Thread() {
			@Override
			public void run() {
				try {
					sService.setResourceMusicPath(sService.getMusicData().path);
					sService.play();
					mHandler.sendEmptyMessage(3);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (Constant.DEBUG)
			Log.d(TAG, "onCreateView()");

		// Requires mPlaylistManager from onAttach. Otherwise getQueueList below throws.
		mRootView = inflater.inflate(R.layout.music_pager_playlist, null);
		// Both observers are removed in onDetach, so these registrations must stay paired with it.
		MusicService.observable.addObserver(this);
		PlaylistListView.observable.addObserver(this);
		Typeface mTracktypeface_lt = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Light.ttf");
		Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(mContext,
				"OpenSans-Bold.ttf");
		mMusicPlaylistTopContainer = (LinearLayout)mRootView.findViewById(R.id.music_playlist_top_container);
		mMusicPlaylistPlayingPop = (RelativeLayout)mRootView.findViewById(R.id.music_playlist_playing_bottom);
		mMusicPlaylistEditLayout = (LinearLayout) mRootView.findViewById(R.id.music_playlist_edit);
		mShuffleButton = (ImageButton) mRootView.findViewById(R.id.music_button_shuffle);
		mRepeatButton = (ImageButton) mRootView.findViewById(R.id.music_button_repeat_all);
		mMusicButtonEdit = (ImageButton) mRootView.findViewById(R.id.music_button_edit);
		mMusicButtonSave = (ImageButton) mRootView.findViewById(R.id.music_button_save);
		mPlaylistRemoveLayout = (LinearLayout)mRootView.findViewById(R.id.music_playlist_remove_layout);
		mMusicSelectAll = (Button) mRootView.findViewById(R.id.music_select_all);
		mMusicRemove = (Button) mRootView.findViewById(R.id.music_remove);
		mPlaylistView = (PlaylistListView) mRootView .findViewById(R.id.music_playlist_list);
		mPlaylistList = mPlaylistManager.getQueueList();
		// The empty view is added to the list's own parent because setEmptyView only toggles
		// visibility and does not attach the view. Both tip texts are hidden, so an empty queue
		// shows only the logo.
		View mEmptyView = inflater.inflate(R.layout.music_pager_empty, null);
		ImageButton mMusicEmptyLogo = (ImageButton)mEmptyView.findViewById(R.id.music_nomusic_logo);
		mMusicEmptyLogo.setBackgroundResource(R.drawable.playqueue_nomusic_logo);
		TextView mMusicEmptyTips = (TextView)mEmptyView.findViewById(R.id.music_empty_tips);
		TextView music_empty_tips_2 = (TextView)mEmptyView.findViewById(R.id.music_empty_tips_2);
		mMusicEmptyTips.setTypeface(mTracktypeface_lt);
		music_empty_tips_2.setTypeface(mTracktypeface_bd);
		mMusicEmptyTips.setVisibility(View.GONE);
		music_empty_tips_2.setVisibility(View.GONE);
		mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The song count sits in a footer row, which is why onItemClick ignores the position equal
		// to the list size.
		mTotalSong = (TextView)inflater.inflate(R.layout.music_playlist_total, null);
		mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));
		mTotalSong.setTypeface(mTracktypeface_lt);
		((ViewGroup)mPlaylistView.getParent()).addView(mEmptyView);
		mPlaylistView.setEmptyView(mEmptyView);
		mPlaylistView.addFooterView(mTotalSong);
		mPlaylistView.setView(mMusicPlaylistTopContainer);
		mPlaylistView.setPlayingViewForBottom(mMusicPlaylistPlayingPop);
		mPlaylistView.setDropListener(onDropOrderPlaylist);
		mPlaylistView.isNeedHideEdit();
		mMusicSelectAll.setOnClickListener(this);
		mMusicRemove.setOnClickListener(this);
		mShuffleButton.setOnClickListener(this);
		mRepeatButton.setOnClickListener(this);
		mMusicButtonEdit.setOnClickListener(this);
		mMusicButtonSave.setOnClickListener(this);
		mPlaylistView.setOnItemClickListener(this);
		mPlaylistView.setService(sService);
		// getPlaylist creates the adapter that initView and onResume rely on, so it must run
		// before them.
		getPlaylist();
		initView();
		return mRootView;
	}

	private void initView(){
		if (sService != null) {
			try {
				switch (sService.getRepeatMode()) {
				case Constant.REPEAT_CURRENT:
					mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
					break;
				case Constant.REPEAT_ALL:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
					break;
				default:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
					break;
				}
				// Shuffle modes other than 0 and 1 leave the button image unchanged.
				switch (sService.getShuffleMode()) {
				case 0:
					mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
					break;
				case 1:
					mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
					break;
				default:
					break;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (Constant.DEBUG)
			Log.d(TAG, "onAttach()");
		mContext = activity;
		mParent = (MusicMainActivity)mContext;
		// The service is started with an action plus this app's package, which makes the intent
		// explicit. The cast above fails if the host activity is not a MusicMainActivity.
		mContext.startService(new Intent("com.quavorio.jblmusicflow.media.music.service.MusicService").setPackage(mContext.getPackageName()));
		progressDialog = new ProgressDialog(mContext);
		// Back dismisses the progress dialog, but a touch outside it does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		mPlaylistManager = PlaylistManager.getInstance(mContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.metachanged");
		intentFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
		intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
		intentFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
		// Registered once the views exist (the sticky state may arrive at once) and unregistered
		// in onDetach, so the two calls must stay paired.
		mContext.registerReceiver(mReceiver, intentFilter);
	}

	public void setOnMusicPagerSwitchLinstener(
			OnMusicPagerSwitchLinstener linstener) {
		mOnMusicPagerSwitchLinstener = linstener;
	}

	/**
	 * The adapter is rebuilt only when the local list is null or empty, or when its size differs
	 * from the manager's queue. For example, 5 local items against a queue of 6 gives a new
	 * adapter, while an equal size keeps the old one even if the order changed. Any exception is
	 * logged and swallowed.
	 */
	public void refreshView() {
		if (Constant.DEBUG)
			Log.d(TAG, "refreshView()");
		try {
			mPlaylistView.isNeedHideEdit();
			int size = 0;
			if(mPlaylistList != null && mPlaylistList.size() > 0){
				size = mPlaylistList.size();
				if(size != mPlaylistManager.getQueueList().size()){
					mPlaylistList = mPlaylistManager.getQueueList();
					mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
					mPlaylistView.setAdapter(mPlaylistAdapter);	
				}
			}else{
				mPlaylistList = mPlaylistManager.getQueueList();
				mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
				mPlaylistView.setAdapter(mPlaylistAdapter);	
			}
			mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));
			if(sService != null){
				mPlaylistAdapter.setService(sService);
				mPlaylistAdapter.notifyDataSetChanged();
				setRepeatButtonImage();
				setShuffleButtonImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		MusicService.observable.deleteObserver(this);
		PlaylistListView.observable.deleteObserver(this);
		if (Constant.DEBUG)
			Log.d(TAG, "onDetach()");
		// Open dialogs are dismissed here because they belong to the context that is about to be
		// dropped.
		if(mPlaylistDialog!=null&&mPlaylistDialog.isShowing()){
			mPlaylistDialog.dismiss();
		}
		if(mRemoveDialog!=null&&mRemoveDialog.isShowing()){
			mRemoveDialog.dismiss();
		}
		// progressDialog is set to null only when it was showing. A hidden dialog keeps its
		// reference.
		if (progressDialog != null
				&& progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		mHandler.removeCallbacks(mRequestFocus);
		mContext.unregisterReceiver(mReceiver);
		// Edit mode is static, so it is cleared here to make the next attach start in normal mode.
		// mContext is nulled last, and onOKClick checks for that.
		Constant.mEditMode = false;
		mContext = null;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (Constant.DEBUG)
			Log.d(TAG, "onStart()");
	}

	@Override
	public void onResume() {
		Log.d("sky", "MusicPlayListFragment.onResume");
		super.onResume();
		// Needs mPlaylistAdapter from onCreateView. The Wi-Fi flag is read from
		// WifiStateReceiver's static state.
		mPlaylistAdapter.setWifiOn(WifiStateReceiver.mIsWifiOn);
		new Thread(mRunnable).start();
	}

	// Ignores item clicks for a short time after the fragment resumes
	private Runnable mRunnable = new Runnable() {
		// isFromPreClick starts true for each new fragment instance and is only cleared here after
		// 800 ms. Later resumes of the same instance therefore do not block clicks again.
		public void run() {
			try {
				Thread.sleep(800);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isFromPreClick = false;
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.music_button_shuffle:
			// While editing, the shuffle, repeat and save buttons only leave edit mode.
			if(Constant.mEditMode){
				cancelEditMode();
			}else{
				shuffle();
			}
			break;
		case R.id.music_button_repeat_all:
			if(Constant.mEditMode){
				cancelEditMode();
			}else{
				cycleRepeat();
			}
			break;
		case R.id.music_button_edit:
			// Entering edit mode starts an empty selection list, shows the remove bar and greys
			// out the other buttons. The pager listener is passed 8 here and 0 in cancelEditMode.
			if (!Constant.mEditMode) {
				Constant.mEditMode = true;
				mOnMusicPagerSwitchLinstener.display(8);
				Constant.mPlayListPos = new ArrayList<Integer>();
				mPlaylistRemoveLayout.setVisibility(View.VISIBLE);
				mMusicButtonEdit.setImageResource(R.drawable.button_edit_enable_s1);
				mPlaylistAdapter.notifyDataSetChanged();
				setGrayState();
			} else {
				cancelEditMode();
				setShuffleButtonImage();
			}
			break;
		case R.id.music_button_save:
			if(Constant.mEditMode){
				cancelEditMode();
			}else{
				mMusicButtonSave.setImageResource(R.drawable.button_save_enable_s1);
				// Pressing save while the name dialog is open closes it. Otherwise a new dialog is
				// created, with this fragment as its listener for onOKClick and onCancelClick.
				if(mPlaylistDialog!=null&&mPlaylistDialog.isShowing()){
					mPlaylistDialog.dismiss();
				}else{
					mPlaylistDialog = new CreatePlaylistDialog(mContext,sService);
					mPlaylistDialog.show();
					mPlaylistDialog.setListener(this);
				}
			}
			break;
		case R.id.music_select_all:
			int size = mPlaylistList.size();
			// Fewer selections than songs is handled as select all, which sets every index once.
			// Otherwise the selection is cleared.
			if (Constant.mPlayListPos.size() < size) {
				Constant.mPlayListPos.clear();
				for (int i = 0; i < size; i++) {
					Constant.mPlayListPos.add(i);
				}
				mMusicSelectAll.setText(getString(R.string.unselect));
			} else {
				Constant.mPlayListPos.clear();
				mMusicSelectAll.setText(getString(R.string.select_all));
			}
			mPlaylistAdapter.notifyDataSetChanged();
			break;
		case R.id.music_remove:
			int count = Constant.mPlayListPos.size();
			// The remove dialog opens only when at least one row is selected. A second press while
			// it is showing closes it.
			if(count>0){
				if(mRemoveDialog!=null&&mRemoveDialog.isShowing()){
					mRemoveDialog.dismiss();
				}else{
					mRemoveDialog = new RemovePlaylistMusicDialog(mContext);
					mRemoveDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}

	// We need to shuffle
	public void shuffle() {
		// Shuffle starts from the order stored in the list view's tag, not from the current queue,
		// so repeated toggles never shuffle an already shuffled list.
		cancelEditMode();
		try {
			if(sService != null){
				JBLPulseMusicData currentSong = sService.getMusicData();
				int playPos = sService.getCurrentPlayPos();
				if (sService.getShuffleMode() == 0) {
					mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
					isChange = true;
					sService.setShuffleMode(1);
					int size = mPlaylistManager.getQueueList().size();
					// The currently playing item is moved to the front and the position is set to
					// 0. For example, with tag [A,B,C,D], B playing at index 1 and order
					// [2,1,3,0], B is inserted at index 0, giving [B,C,D,A].
					List<Integer> shuffle_after_datas = shuffleOrder(size);
					List<JBLPulseMusicData> tempDatas = new ArrayList<JBLPulseMusicData>();
					for (int i = 0; i < size; i++) {
						JBLPulseMusicData jBLPulseMusicData = (JBLPulseMusicData) ((List<?>) mPlaylistView.getTag()).get(shuffle_after_datas.get(i));
						if(playPos==shuffle_after_datas.get(i)){
							tempDatas.add(0, (JBLPulseMusicData) ((List<?>) mPlaylistView.getTag()).get(playPos));
						}else{
							tempDatas.add(jBLPulseMusicData);
						}
					}
					mPlaylistManager.setQueueList(tempDatas);
					mPlaylistAdapter.refreshAdapter(mPlaylistManager.getQueueList());
					sService.setCurrentPosition(0);
					sService.setPlaylist(mPlaylistManager.getQueueList());
				} else {
					mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
					isChange = false;
					sService.setShuffleMode(0);
					// Turning shuffle off restores the tag order and looks up the current song by
					// path. If several entries share that path, the last match becomes the
					// position.
					mPlaylistList = (List<JBLPulseMusicData>) mPlaylistView.getTag();
					mPlaylistManager.setQueueList(mPlaylistList);
					mPlaylistAdapter.refreshAdapter(mPlaylistList);
					sService.setPlaylist(mPlaylistList);
					for (int x = 0; x < mPlaylistList.size(); x++) {
						if (mPlaylistList.get(x).path.equals(currentSong.path)) {
							sService.setCurrentPosition(x);
						}
					}
				}
				mPlaylistAdapter.setService(sService);
				mPlaylistView.setAdapter(mPlaylistAdapter);
				// The adapter is reattached at once and refreshed again after one second, once the
				// service has applied the new list and position.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mPlaylistAdapter.notifyDataSetChanged();

					}
				}, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A failed remote call leaves the image as it was.
	 */
	public void setShuffleButtonImage() {
		if(sService!=null){
			try{
				switch (sService.getShuffleMode()) {
				case 0:
					mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
					break;
				case 1:
					mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
					break;
				default:
					break;
				}
			}catch(RemoteException e){

			}
		}
	}

	/**
	 * Selected indices are sorted and removed from the largest down, so removing one never shifts
	 * the indices still waiting. The play position is re-read from the service on each pass, and
	 * every removal below it moves it back by one.
	 */
	public void removeMusicFromQueue() {
		try {
			if (sService == null)
				return;
			Collections.sort(Constant.mPlayListPos);
			int sizes = Constant.mPlayListPos.size();
			for (int i = 0; i < sizes; i++) {
				int pos = sizes - i - 1;
				int playPos = sService.getCurrentPlayPos();
				int location = (int) Constant.mPlayListPos.get(pos);
				// Removing the playing track picks the next track by repeat mode and by whether it
				// was the last row. The delayed loaders then run 500 ms later, after the list
				// below has been updated and pushed to the service.
				if (location == playPos) {
					if (location != mPlaylistList.size() - 1) {
						if (sService.getRepeatMode() == Constant.REPEAT_CURRENT) {
							//when this repeat mode is single mode
							delCurPlayingByRepeatOneNotEnd(playPos);
						} else if (sService.getRepeatMode() == Constant.REPEAT_NONE) {
							//none mode
							delCurPlayingByNoneNotEnd(playPos);
						} else if (sService.getRepeatMode() == Constant.REPEAT_ALL) {
							//repeat all mode
							delCurPlayingByRepeatAllOrNoneNotEnd(playPos);
						}
					} else {
						if (location == mPlaylistList.size() - 1) {
							if (sService.getRepeatMode() == Constant.REPEAT_NONE) {
								delCurPlayingByRepeatOneOrNoneIsEnd(playPos);
							} else if (sService.getRepeatMode() == Constant.REPEAT_CURRENT) {
								delCurPlayingByRepeatOneIsEnd(playPos);
							} else if (sService.getRepeatMode() == Constant.REPEAT_ALL) {
								delCurPlayingByRepeatAllIsEnd(playPos);
							}
						}
					}
				}
				if (location < playPos) {
					sService.setCurrentPosition(playPos - 1);
				}
				// In shuffle mode the item is removed from the manager's queue. Otherwise it is
				// removed from mPlaylistList, which is then stored in the manager. Out-of-range
				// indices are skipped.
				if(sService.getShuffleMode() == 1){
					int size =  mPlaylistManager.getQueueList().size();
					if(location < size){
						mPlaylistManager.getQueueList().remove(location);
						mPlaylistList = mPlaylistManager.getQueueList();
					}
				}else{
					int size =  mPlaylistList.size();
					if(location < size){
						mPlaylistList.remove(location);
						mPlaylistManager.setQueueList(mPlaylistList);
					}
				}
				Constant.mPlayListPos.remove(pos);
				// The restore order follows the trimmed list, so a later shuffle-off does not
				// bring removed items back.
				mPlaylistView.setTag(mPlaylistList);
			}
			if(Constant.mPlayListPos != null)
			{
				Constant.mPlayListPos.clear();
			}
			mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));
			sService.setPlaylist(mPlaylistList);
			// Once the queue is empty, playback is stopped both in the service and on any selected
			// remote renderer, and the service's playlist is cleared.
			if (mPlaylistList.size() == 0) {
				cancelEditMode();
				sService.stop();
				stopDmr();
				sService.cleanPlaylist();
				mPlaylistView.isNeedHideEdit();
			}
			// Shuffle is always turned off after a removal, whatever its earlier state.
			sService.setShuffleMode(0);
			setShuffleButtonImage();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mPlaylistAdapter.notifyDataSetChanged();
	}

	/**
	 * Stops the remote renderer only when a device is selected and NflcUtil holds a control
	 * object.
	 */
	private void stopDmr() {
		nflcDevice device = NflcUtil.getSelectedDmrDevice();
		if (device != null) {
			if (NflcUtil.getObject() != null) {
				NflcUtil.getObject().playStop();
			}
		}
	}

	/**
	 * After removal the next track has slid into playPos, so the same index now points to it.
	 * Playback is paused, and the track is only loaded after 500 ms, not started.
	 */
	private void delCurPlayingByRepeatOneNotEnd(int playPos){
		mRepeatButton
		.setImageResource(R.drawable.button_repeat_all_disable);
		try {
			sService.setRepeatMode(Constant.REPEAT_CURRENT);
			if(sService.getPlaylist().size() != 0){
				sService.setCurrentPosition(playPos);
				sService.pause();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if(sService.getPlaylist().size() != 0){
								sService.setResourceMusicPath(sService.getMusicData().path);
								mPlaylistAdapter.notifyDataSetChanged();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps the index, which now holds the following track, and starts it 500 ms later if the
	 * service's list is not empty.
	 */
	private void delCurPlayingByRepeatAllOrNoneNotEnd(int playPos){
		try {
			sService.setCurrentPosition(playPos);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						if (sService.getPlaylist().size() != 0) {
							sService.setResourceMusicPath(sService.getMusicData().path);
							sService.play();
							mPlaylistAdapter.notifyDataSetChanged();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void delCurPlayingByNoneNotEnd(int playPos){
		try {
			sService.setCurrentPosition(playPos);
			mHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						if(sService.getPlaylist().size() != 0){
							sService.setResourceMusicPath(sService.getMusicData().path);
							sService.play();
							mPlaylistAdapter.notifyDataSetChanged();
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The removed track was last, so the new last row (playPos - 1) becomes current. Repeat mode
	 * is forced to none, and the track is loaded without being played.
	 */
	private void delCurPlayingByRepeatOneOrNoneIsEnd(int playPos){
		try {
			if(sService.getPlaylist().size() != 0){
				sService.setRepeatMode(Constant.REPEAT_NONE);
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
				sService.setCurrentPosition(playPos - 1);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if(sService.getPlaylist().size() != 0){
								sService.setResourceMusicPath(sService.getMusicData().path);
								mPlaylistAdapter.notifyDataSetChanged();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * As with the none case, the new last row becomes current, but repeat-one is kept and playback
	 * is paused before the delayed load.
	 */
	private void delCurPlayingByRepeatOneIsEnd(int playPos){
		try {
			if(sService.getPlaylist().size() != 0){
				sService.setRepeatMode(Constant.REPEAT_CURRENT);
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
				sService.setCurrentPosition(playPos - 1);
				sService.pause();
				mHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if(sService.getPlaylist().size() != 0){
								sService.setResourceMusicPath(sService.getMusicData().path);
								mPlaylistAdapter.notifyDataSetChanged();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void delCurPlayingByRepeatAllIsEnd(int playPos){
		try {
			if(sService.getPlaylist().size() != 0){
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
				// If the select-all button reads "unselect", every row was selected, so the
				// position steps back to playPos - 1. Otherwise playback wraps to the first row
				// and plays after 500 ms.
				if(!mMusicSelectAll.getText().toString().equals(getString(R.string.unselect))){
					sService.setCurrentPosition(0);
				}else{
					sService.setCurrentPosition(playPos - 1);
				}
				mHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if (sService.getPlaylist().size() != 0) {
								sService.setResourceMusicPath(sService.getMusicData().path);
								sService.play();
								mPlaylistAdapter.notifyDataSetChanged();
							}
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
				}, 500);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Does nothing outside edit mode. Otherwise it restores the button images from the service's
	 * current modes through setNormalState.
	 */
	public void cancelEditMode() {
		if (Constant.mEditMode) {
			Constant.mEditMode = false;
			mMusicSelectAll.setText(getString(R.string.select_all));
			mMusicButtonEdit.setImageResource(R.drawable.button_edit_disable_s1);
			mOnMusicPagerSwitchLinstener.display(0);
			mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_music_queue_addition_function);
			mPlaylistRemoveLayout.setVisibility(View.GONE);
			mPlaylistAdapter.notifyDataSetChanged();
			setNormalState();
		}
	}
	
	/**
	 * Grey images show that these buttons only leave edit mode while editing.
	 */
	private void setGrayState(){
		mRepeatButton.setImageResource(R.drawable.button_repeat_all_greyout);
		mShuffleButton.setImageResource(R.drawable.button_shuffle_greyout);
		mMusicButtonSave.setImageResource(R.drawable.button_save_greyout);
	}
	private void setNormalState(){
		if(sService != null){
			try {
				switch (sService.getRepeatMode()) {
				case Constant.REPEAT_CURRENT:
					mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
					break;
				case Constant.REPEAT_ALL:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
					break;
				default:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
					break;
				}
				setShuffleButtonImage();
				mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
			} catch (RemoteException e) {

			}
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Clicks are ignored for 800 ms after the first resume, see mRunnable.
		if(isFromPreClick){
			return;
		}
		if(Constant.DEBUG){
			Log.d(TAG, "onItemClick()");
		}
		if(position==mPlaylistList.size()){
			return;
		}
		try{
			if(sService != null){
				if(sService.getPlaylist().size()==0){
					sService.setPlaylist(mPlaylistList);
				}
				mPlaylistAdapter.setService(sService);
				// Tapping the playing row pauses it. Tapping another row selects it and queues
				// message 0, and removing pending 0s means rapid taps play only the last row.
				// Tapping the paused current row stops it if isDms is 1 and plays it otherwise.
				if (sService.getCurrentPlayPos() == position && sService.isPlaying()) {
					sService.pause();
				} else if (position != sService.getCurrentPlayPos()) {
					sService.setCurrentPosition(position);
					// A progress dialog covers the load for isDms rows. Message 1 from the
					// observer hides it.
					if(sService.getPlaylist().get(position).isDms == 1&&!progressDialog.isShowing()){
						progressDialog.show();
					}
					mHandler.removeMessages(0);
					mHandler.sendEmptyMessage(0);
				} else if(sService.getPlaylist().get(position).isDms == 1){
					sService.stop();
				} else{
					sService.play();
				}
			}
			mPlaylistAdapter.notifyDataSetChanged();
		}catch(RemoteException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Always builds a fresh adapter and saves the list as the shuffle restore order. The queue is
	 * pushed to the service only when the service's own list is non-null and empty.
	 */
	public void getPlaylist() {
		if (Constant.DEBUG)
			Log.d(TAG, "getMusicsByCurrentPlaylistCallback()");
		mPlaylistList = mPlaylistManager.getQueueList();
		try {
			if(sService!=null&&sService.getPlaylist()!=null&&sService.getPlaylist().size()==0){
				sService.setPlaylist(mPlaylistList);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mPlaylistAdapter = new MusicPlaylistAdapter(mContext,mPlaylistList, mPlaylistView);
		mPlaylistView.setAdapter(mPlaylistAdapter);
		mPlaylistView.setTag(mPlaylistList);
		mPlaylistView.isNeedHideEdit();
		if(sService != null){
			mPlaylistAdapter.setService(sService);
		}
	}

	/**
	 * Moves an item in both the adapter and the manager's queue, then shifts the play position. An
	 * isDms item cannot be moved while nothing is playing, and to is clamped to the count left
	 * after removal.
	 */
	private PlaylistListView.DropListener onDropOrderPlaylist = new PlaylistListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			try {
				if(Constant.DEBUG){
					Log.i(TAG, "Drop >> from="+from+" to="+to);
				}
				JBLPulseMusicData jBLPulseMusicData = mPlaylistAdapter.getItem(from);
				if (jBLPulseMusicData != null && sService != null) {
					if (jBLPulseMusicData.isDms == 1
							&& !sService.isPlaying()) {
						return;
					}
					mPlaylistAdapter.remove(jBLPulseMusicData);
					int count = mPlaylistAdapter.getCount();
					if(to > count){
						to = count;
					}
					mPlaylistAdapter.insert(jBLPulseMusicData, to);
					mPlaylistManager.getQueueList().remove(jBLPulseMusicData);
					mPlaylistManager.addMusicData(to, jBLPulseMusicData);
					int pos = sService.getCurrentPlayPos();
					// The playing item follows the drag, and other moves shift it by one. Example
					// with pos 2: from 5 to 1 gives pos 3, and from 0 to 4 gives pos 1.
					if (pos == from) {
						sService.setCurrentPosition(to);
					} else if (pos >= to && from > pos) {
						sService.setCurrentPosition(pos + 1);
					} else if (from < pos && to >= pos) {
						sService.setCurrentPosition(pos - 1);
					}
					mPlaylistList = mPlaylistManager.getQueueList();
					if (sService != null) {
						sService.setPlaylist(mPlaylistList);
					}
					mPlaylistAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.DEBUG)
				Log.d(TAG, "mReceiver");
			String action = intent.getAction();
			// After a track change, the list is reloaded from the manager only while shuffle is
			// on.
			if (action.equals("com.quavorio.jblmusicflow.android.music.ui.metachanged")) {
				if (mPlaylistAdapter != null) {
					mPlaylistAdapter.setService(sService);
					if (isChange) {
						mPlaylistList = mPlaylistManager.getQueueList();
					}
					mPlaylistAdapter.notifyDataSetChanged();
				}
			} else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.playstatechanged")) {
				mPlaylistAdapter.notifyDataSetChanged();
			} else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.ON")) {
				Log.d(TAG, "WifiStateReceiver.WIFI_STATE_ON");
				mPlaylistAdapter.setWifiOn(true);
				Toast.makeText(mContext, R.string.wifi_is_open, Toast.LENGTH_SHORT).show();
			} else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
				Log.d(TAG, "WifiStateReceiver.WIFI_STATE_OFF");
				try {
					// When Wi-Fi drops during playback of an isDms track, the error-stop broadcast
					// is sent before the service is stopped. The adapter is then told Wi-Fi is
					// off.
					if (sService != null && sService.getMusicData() != null && sService.getMusicData().isDms == 1) {
						if (sService.isPlaying()) {
							mContext.sendBroadcast(new Intent("com.quavorio.jblmusicflow.common.music.receiver.MUSIC_ERROR_STOP"));
							Log.i("devlog", "2.MusicErrorReceiver.MUSIC_ERROR_STOP");
							sService.stop();
						}
					}
					mPlaylistAdapter.setWifiOn(false);
					Toast.makeText(mContext, R.string.wifi_was_closed, Toast.LENGTH_SHORT).show();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

		}
	};
	
	/**
	 * data must be an Integer, or the cast throws. The work goes through mHandler so that it runs
	 * on the handler's thread, not the notifier's. Values other than 1 and 2 are ignored.
	 */
	public void update(Observable observable, Object data) {
		int obser = (Integer)data;
		if (1 == obser) {
			mHandler.sendEmptyMessage(1);
		}else if(2 == obser){
			Log.i("devlog", "收到监查者="+data);
			mHandler.sendEmptyMessage(2);
		}
	}
	

	/**
	 * Estimates how many rows fit in height by measuring row 0 without constraints and adding the
	 * divider. For example, height 1000 with an 80 px row and a 2 px divider gives 1000 / 82 = 12.
	 * A zero row height is caught and yields 0.
	 */
	public static int getItemsCount() {
		if (mPlaylistView == null || sService == null) {
			return 0;
		}
		View listItem = mPlaylistAdapter.getView(0, null, mPlaylistView);
		listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int listItemHeight = listItem.getMeasuredHeight()
				+ mPlaylistView.getDividerHeight();
		try {
			int count = height / listItemHeight;// 2.5 ------> 2
			Log.e("smile", "...getItemsCount listItemHeight=" + listItemHeight);
			Log.e("smile", "...getItemsCount count=" + count);
			return count;
		} catch (ArithmeticException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static void setSelect(int flag) {
		Log.i("smile", "getItemsCount()==" + getItemsCount());
		int selectid = -1;
		// Flag 0 scrolls so the current track sits one row below the top: position 10 selects 9,
		// and position 0 stays 0. Flag 1 selects the current position minus 8, so position 10
		// selects 2. getItemsCount is only logged.
		switch (flag) {
		case 0:
			if (mPlaylistView == null || sService == null) {
				break;
			}

			try {
				selectid = sService.getCurrentPlayPos();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			Log.e("smile", "...PlaylistListView setTouchSelect top selectid="
					+ selectid);
			if (selectid > 0) {
				selectid = selectid - 1;
			}
			mPlaylistView.setSelection(selectid);
			break;
		case 1:
			if (mPlaylistView == null || sService == null) {
				break;
			}
			try {
				selectid = sService.getCurrentPlayPos();
			} catch (RemoteException e1) {
				e1.printStackTrace();
			}
			Log.e("smile", "...PlaylistListView setTouchSelect bottom");
			mPlaylistView.setSelection(selectid - 8);
			break;
		default:
			break;
		}

	}

	/**
	 * Returns a random permutation of 0..size-1. Size 2 is special-cased to [1,0]. Otherwise
	 * permutations are drawn by rejection sampling and kept only if their inversion count is even,
	 * since (size + n) % 2 equals size % 2 only for even n. Example: [2,0,1] has 2 inversions and
	 * is kept, while [1,0,2] has 1 and is drawn again. Sizes 0 and 1 return at once.
	 */
	@SuppressWarnings("unchecked")
	private List<Integer> shuffleOrder(int size) {
		if (size == 2) {
			List<Integer> ran = new ArrayList<Integer>();
			for (int i = 0; i < size; i++) {
				ran.add(i, (size - i - 1));
			}
			return ran;
		}
		while (true) {
			List<Integer> ran = new ArrayList<Integer>();
			boolean[] bool = new boolean[size];
			for (int i = 0; i < size; i++) {
				int randInt;
				do {
					randInt = new Random().nextInt(size);
				} while (bool[randInt]);
				bool[randInt] = true;
				ran.add(i, randInt);
			}
			int r[] = new int[ran.size()];
			for (int i = 0; i < r.length; i++) {
				r[i] = ran.get(i);
			}
			if ((size + getReverseCount(r, 0, r.length - 1)) % 2 == (size + 0) % 2) {
				return ran;
			}
		}
	}

	/**
	 * Counts pairs i < j with data[i] > data[j] by merge sort, and it sorts the range in place as
	 * it goes. When a right element is smaller, every remaining left element forms an inversion
	 * with it, hence mid - i + 1. Example: [2,0,1] gives 2.
	 */
	private int getReverseCount(int data[], int begin, int end) {
		int reserveCount = 0;
		if (end - begin < 1) {
			return 0;
		} else {
			int mid = (end + begin) / 2;
			int reverseCountL = getReverseCount(data, begin, mid);
			int reverseCountR = getReverseCount(data, mid + 1, end);

			int tmpData[] = new int[end - begin + 1];
			int idx = 0;
			int i = begin;
			int j = mid + 1;
			while (i <= mid && j <= end) {
				if (data[i] <= data[j]) {
					tmpData[idx++] = data[i++];
				} else {
					tmpData[idx++] = data[j++];
					reserveCount += mid - i + 1;
				}
			}
			while (i <= mid) {
				tmpData[idx++] = data[i++];
			}
			while (j <= end) {
				tmpData[idx++] = data[j++];
			}

			for (int k = 0; k < idx; ++k) {
				data[begin + k] = tmpData[k];
			}
			return reserveCount + reverseCountL + reverseCountR;
		}
	}

	private void cycleRepeat() {

		if (sService != null) {
			try {
				int mode = sService.getRepeatMode();
				// Cycles none, all, current, none. Any other value also goes to none.
				if (mode == Constant.REPEAT_NONE) {
					sService.setRepeatMode(Constant.REPEAT_ALL);
				} else if (mode == Constant.REPEAT_ALL) {
					sService.setRepeatMode(Constant.REPEAT_CURRENT);
				} else {
					sService.setRepeatMode(Constant.REPEAT_NONE);
				}
				setRepeatButtonImage();
			} catch (RemoteException ex) {
			}
		}

	}

	private void setRepeatButtonImage() {
		if (sService != null) {
			try {
				switch (sService.getRepeatMode()) {
				case Constant.REPEAT_CURRENT:
					mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
					break;
				case Constant.REPEAT_ALL:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
					break;
				default:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
					break;
				}
			} catch (RemoteException ex) {
			}
		}
	}
	private String editname = "";
	public void onCancelClick(String speakerName, String deviceName) {
		mPlaylistDialog.dismiss();
		mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
	}

	public void onOKClick(final String speakerName, final String playlistName) {
		if(mContext == null){
			return;
		}
		editname = playlistName;
		// A blank or null name only closes the dialog. Otherwise a background thread looks up the
		// name, and a negative id means no playlist has it yet.
		if (playlistName != null && playlistName.trim().length() > 0) {
			new Thread() {
				public void run() {
					int mPlaylistid = PlaylistManager.getInstance(mParent)
							.checkPlaylistIdByPlaylistName(playlistName);
					if (mPlaylistid < 0) {
						mParent.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(progressDialog!=null&&!progressDialog.isShowing()){
									progressDialog.show();
								}
							}
						});
						// The new playlist's id is looked up again after creation and passed to
						// addMusicToPlaylist. Messages 10 and 1 then reset the save button and
						// hide the progress dialog on the handler's thread.
						PlaylistManager.getInstance(mParent)
								.createNewPlaylist(playlistName);
						mPlaylistid = PlaylistManager.getInstance(mParent)
								.checkPlaylistIdByPlaylistName(playlistName);
						PlaylistManager.getInstance(mParent)
								.addMusicToPlaylist(mPlaylistid);
						
						
						mHandler.sendEmptyMessage(10);
						
						mHandler.sendEmptyMessage(1);
					} else {
						Log.i("devlog", "mPlaylistid="+mPlaylistid);
						// For an existing name, the name and id are stored on the activity before
						// the merge dialog is shown on the UI thread.
						mParent.mAddPlaylistname = playlistName;
						mParent.mAddPlaylistId = mPlaylistid;
						mParent.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								MergePlaylistDialog mMergePlaylistDialog = new MergePlaylistDialog(
										mParent);
								mMergePlaylistDialog.show();
							}
						});
					}
				}
			}.start();
			// Runs at once on the calling thread, while the playlist thread above may still be
			// working. On large screens the shuffle image is updated through a broadcast, not
			// here.
			try {
				sService.setShuffleMode(0);
				if(mParent.sIsScreenLarge){
					Intent intent = new Intent("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
					mContext.sendBroadcast(intent);
				}else{
					setShuffleButtonImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mPlaylistDialog.dismiss();
	}
}
