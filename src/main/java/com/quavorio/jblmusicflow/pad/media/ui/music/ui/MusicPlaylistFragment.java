/*
 * Shows the music service's play queue as a draggable list where the user can play, reorder,
 * shuffle, repeat, select and remove songs, or save the queue as a named playlist. The queue
 * itself lives in PlaylistManager. Each change made here is also pushed to the remote music
 * service through setPlaylist and setCurrentPosition, so the service's playing index keeps
 * pointing at the same song. onAttach must run before onCreateView, because it sets the context,
 * parent activity and manager that the views need. Worker threads, observers and broadcasts reach
 * the UI through mHandler and two receivers, registered in onActivityCreated and dropped in
 * onDetach, while edit mode and the selected rows are static fields of Constant.
 */
package com.quavorio.jblmusicflow.pad.media.ui.music.ui;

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
import android.widget.ImageView;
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

/**
 * Fragment holding the queue screen; it listens to its own buttons and rows, to two Observables,
 * and to the create-playlist dialog's OK and cancel callbacks.
 */
public class MusicPlaylistFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, Observer, CreatePlaylistDialog.PlaylistDialogListener {

	private final String TAG = "MusicPlaylistFragment";

	private Context mContext;
	private View mRootView;

	private ImageButton mShuffleButton;
	/**
	 * This shuffle button belongs to the activity's playback bar, not to this fragment's layout;
	 * setShuffleButtonImage updates only this one.
	 */
	private ImageButton mMusicPlayBackShuffle;
	private ImageButton mRepeatButton;

	private LinearLayout mMusicPlaylistEditLayout;
	private ImageButton mMusicButtonEdit;
	public ImageButton mMusicButtonSave;

	private Button mMusicRemove;

	public Button mMusicSelectAll;
	/**
	 * Static so that setSelect can scroll it without an instance; it holds the list view from the
	 * most recent onCreateView.
	 */
	public static PlaylistListView mPlaylistView;
	public MusicPlaylistAdapter mPlaylistAdapter;
	private LinearLayout mMusicPlaylistTopContainer;
	private RelativeLayout mMusicPlaylistPlayingPop;
	private LinearLayout mPlaylistRemoveLayout;

	/**
	 * Static, so setService on any instance changes the service seen by every instance and by
	 * setSelect.
	 */
	private static IJBLPulseMusicService sService = null;
	/**
	 * The list currently shown. It is read from getQueueList, so edits to it can also affect the
	 * manager's queue when both are the same object.
	 */
	private List<JBLPulseMusicData> mPlaylistList;

	// Item clicks are ignored until shortly after the fragment resumes.
	private volatile boolean isFromPreClick = true;

	private ProgressDialog progressDialog = null;
	private CreatePlaylistDialog mPlaylistDialog;
	private RemovePlaylistMusicDialog mRemoveDialog;

	private PlaylistManager mPlaylistManager;

	/**
	 * Set to true by shuffle() when shuffle is switched on and to false when it is switched off;
	 * while true, mReceiver re-reads the manager's queue on every song change.
	 */
	public static boolean isChange = false;
	private MusicMainActivity mParent;

	/*
	 * 0: play the current song, 1: hide the progress dialog, 2: reset shuffle,
	 * 3: refresh the list, 10: a new playlist was saved.
	 */
	private Handler mHandler = new Handler() {

		// Runs on the looper of the thread that created the fragment, so the worker threads in
		// runForPlayMusic and onOKClick send messages here instead of touching views themselves.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				runForPlayMusic();
				break;

			case 1:
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						Log.i("ryan", "dialog消失");
						progressDialog.dismiss();
					}
				}
				break;

			// Sent by onOKClick once a new playlist has been created and filled: the parent
			// reloads its library and the save icon goes back to its idle image.
			case 10:
				mParent.refreshLibrary();
				mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
				break;

			// Turns shuffle off in the service. Outside edit mode it also restores the normal
			// icons and stores the manager's queue as the list tag, which shuffle() later treats
			// as the unshuffled order.
			case 2:
				try {
					sService.setShuffleMode(0);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
				if (!Constant.mEditMode) {
					setNormalState();
					mPlaylistView.setTag(mPlaylistManager.getQueueList());
					setShuffleButtonImage();
				}
				break;
			// Sent by runForPlayMusic after playback starts, so the playing row is highlighted
			// again.
			case 3:
				mPlaylistAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Forwards observer notifications to the handler: 1 hides the progress
	 * dialog, 2 resets the shuffle mode.
	 */
	@Override
	public void update(Observable observable, Object data) {
		
		// Observable.notifyObservers calls this on whichever thread notified, so the work is
		// handed to mHandler. data must be an Integer, and codes other than 1 and 2 are ignored.
		int obser = (Integer) data;
		if(1 == obser) {
			mHandler.sendEmptyMessage(1);
		}
		else if(2 == obser) {
			Log.i("ryan", "收到监查者=" + data);
			mHandler.sendEmptyMessage(2);
		}
	}

	private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Registered in onActivityCreated. A song change or a play-state change only redraws
			// the rows so the highlight follows the service. shufflenormal, which onOKClick
			// broadcasts on large screens, turns shuffle off and resets the icons without
			// reordering the list.
			if (action.equals("com.quavorio.jblmusicflow.android.music.ui.metachanged")) {
				/* 歌曲变化 */
				Log.d(TAG, "1.mPlaylistAdapter.notifyDataSetChanged()");
				mPlaylistAdapter.notifyDataSetChanged();
			} else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.playstatechanged")) {
				/* Playing / pause */
				Log.d(TAG, "2.mPlaylistAdapter.notifyDataSetChanged()");
				mPlaylistAdapter.notifyDataSetChanged();
			} else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.shufflenormal")) {/*
			 * Disable the shuffle mode.
			 */try {
				sService.setShuffleMode(0);
				setNormalState();
				setShuffleButtonImage();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			}
		}
	};

	/**
	 * Moves a dragged item in the adapter and the queue and keeps the playing
	 * position on the same song.
	 */
	private PlaylistListView.DropListener onDropOrderPlaylist = new PlaylistListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Receives the row a song was dragged from and the row it was dropped on. Each update
			// is made in the adapter, then in the manager's queue, then in the service.
			try {
				if (Constant.DEBUG)
					Log.i(TAG, "Drop >> from=" + from + " to=" + to);

				JBLPulseMusicData item = mPlaylistAdapter.getItem(from);
				mPlaylistAdapter.remove(item);
				// The removal shrinks the adapter by one, so a target past the new end is clamped
				// and the item is appended. Example: five items dragged from 1 to 5 leave a count
				// of 4, so to becomes 4.
				int count = mPlaylistAdapter.getCount();
				if (to > count) {
					to = count;
				}
				mPlaylistAdapter.insert(item, to);
				Log.e("ryan", "2.mPlaylistManager.getQueueList()=" + mPlaylistManager.getQueueList().size());
				// The same move is applied to the manager's queue so that it keeps the adapter's
				// order.
				mPlaylistManager.getQueueList().remove(item);
				mPlaylistManager.addMusicData(to, item);

				// Keeps the service's position on the same song. Example: from=4, to=1, pos=2: the
				// playing song moves down one, so pos becomes 3. Example: from=1, to=3, pos=2: it
				// moves up one, so pos becomes 1. If the drag neither moves the playing row nor
				// passes over it, pos is left unchanged.
				int pos = sService.getCurrentPlayPos();
				if (pos == from) {
					sService.setCurrentPosition(to);
				} else if (pos >= to && from > pos) {
					sService.setCurrentPosition(pos + 1);
				} else if (from < pos && to >= pos) {
					sService.setCurrentPosition(pos - 1);
				}

				// The service receives the reordered queue so its next and previous songs follow
				// the new order.
				mPlaylistList = mPlaylistManager.getQueueList();
				if (sService != null) {
					sService.setPlaylist(mPlaylistList);
				}
				Log.d(TAG, "5.mPlaylistAdapter.notifyDataSetChanged()");
				mPlaylistAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public MusicPlaylistFragment() {
		super();

		if (Constant.DEBUG) {
			Log.d(TAG, "MusicPlaylistFragment()");
		}
	}

	/**
	 * onCreateView passes the current value to the list view and to the adapter; a value set later
	 * reaches the adapter only through refreshView or a row tap.
	 */
	public void setService(IJBLPulseMusicService ser) {
		sService = ser;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Constant.DEBUG)
			Log.d(TAG, "onCreateView()");

		Typeface mTracktypeface_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(mContext, "OpenSans-Bold.ttf");
		// Inflated without a parent, so the fragment manager attaches the returned root.
		mRootView = inflater.inflate(R.layout.music_pager_playlist, null);

		// Registers for the codes 1 and 2 handled in update(); onDetach removes both
		// registrations.
		MusicService.observable.addObserver(this);
		PlaylistListView.observable.addObserver(this);

		mMusicPlaylistTopContainer = (LinearLayout) mRootView.findViewById(R.id.music_playlist_top_container);
		mMusicPlaylistPlayingPop = (RelativeLayout) mRootView.findViewById(R.id.music_playlist_playing_bottom);
		mMusicPlaylistEditLayout = (LinearLayout) mRootView.findViewById(R.id.music_playlist_edit);
		mShuffleButton = (ImageButton) mRootView.findViewById(R.id.music_button_shuffle);
		mMusicPlayBackShuffle = (ImageButton) mParent.findViewById(R.id.music_playBackShuffle);
		mRepeatButton = (ImageButton) mRootView.findViewById(R.id.music_button_repeat_all);
		mMusicButtonEdit = (ImageButton) mRootView.findViewById(R.id.music_button_edit);
		mMusicButtonSave = (ImageButton) mRootView.findViewById(R.id.music_button_save);

		mPlaylistRemoveLayout = (LinearLayout) mRootView.findViewById(R.id.music_playlist_remove_layout);
		mMusicSelectAll = (Button) mRootView.findViewById(R.id.music_select_all);
		mMusicRemove = (Button) mRootView.findViewById(R.id.music_remove);

		mPlaylistView = (PlaylistListView) mRootView.findViewById(R.id.music_playlist_list);

		// mPlaylistManager is set in onAttach, so that call must already have happened.
		mPlaylistList = mPlaylistManager.getQueueList();

		/*
		 * Make the empty view.
		 */View mEmptyView = inflater.inflate(R.layout.music_pager_empty, null);
		TextView mMusicEmptyTips = (TextView) mEmptyView.findViewById(R.id.music_empty_tips);
		TextView music_empty_tips_2 = (TextView) mEmptyView.findViewById(R.id.music_empty_tips_2);
		ImageView music_nomusic_logo = (ImageView) mEmptyView.findViewById(R.id.music_nomusic_logo);

		mMusicEmptyTips.setTypeface(mTracktypeface_lt);
		music_empty_tips_2.setTypeface(mTracktypeface_bd);
		music_nomusic_logo.setVisibility(View.GONE);
		mEmptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		/*
		 * Make the footer view.
		 */mTotalSong = (TextView) inflater.inflate(R.layout.music_playlist_total, null);
		// The footer shows the song count; refreshView and removeMusicFromQueue update it later.
		mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));

		((ViewGroup) mPlaylistView.getParent()).addView(mEmptyView);
		mPlaylistView.setEmptyView(mEmptyView);
		// The footer is added here, before getPlaylist calls setAdapter, which older ListView
		// versions require.
		mPlaylistView.addFooterView(mTotalSong);
		mPlaylistView.setView(mMusicPlaylistTopContainer);
		mPlaylistView.setPlayingViewForBottom(mMusicPlaylistPlayingPop);
		mPlaylistView.setDropListener(onDropOrderPlaylist);
		mPlaylistView.isNeedHideEdit();

		mMusicSelectAll.setOnClickListener(this);
		mMusicRemove.setOnClickListener(this);
		mShuffleButton.setOnClickListener(this);
		mMusicPlayBackShuffle.setOnClickListener(this);
		mRepeatButton.setOnClickListener(this);
		mMusicButtonEdit.setOnClickListener(this);
		mMusicButtonSave.setOnClickListener(this);
		mPlaylistView.setOnItemClickListener(this);
		mPlaylistView.setService(sService);

		// Process the customized control buttons and status.
		setNormalState();
		setShuffleButtonImage();
		Log.i("ryan", "2.setShuffleButtonImage=");
		// Builds the adapter and the list tag. It needs the list view found above.
		getPlaylist();
		// Reopens the dialog that onSaveInstanceState recorded: 1 is remove, 2 is create, 3 is
		// merge. getInt returns 0 when the key is absent, so a fresh start reopens nothing.
		if (savedInstanceState != null) {
			if (savedInstanceState.getInt("isDialog") != 0) {
				switch (savedInstanceState.getInt("isDialog")) {
				case 1:// remove dialog
					// The remove dialog is reopened only while the static selection still holds
					// rows. The edit-mode layout and the greyed icons are restored before it is
					// shown.
					if (Constant.mPlayListPos.size() > 0) {
						Constant.mEditMode = true;
						mPlaylistRemoveLayout.setVisibility(View.VISIBLE);
						mMusicButtonEdit.setImageResource(R.drawable.button_edit_enable_s1);
						mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_musicqueue_edit);
						Log.d(TAG, "7.mPlaylistAdapter.notifyDataSetChanged()");
						mPlaylistAdapter.notifyDataSetChanged();
						setGrayState();
						mRemoveDialog = new RemovePlaylistMusicDialog(mContext);
						mRemoveDialog.show();
					}
					break;
				case 2:// create dialog
					// The name the user had partly typed is passed back into the new create
					// dialog.
					String editName = savedInstanceState.getString("editName");
					Log.i("smile", "editName======" + editName);
					mPlaylistDialog = new CreatePlaylistDialog(mContext, sService, editName);
					mPlaylistDialog.show();
					mPlaylistDialog.setListener(this);
					break;
				case 3:// merge dialog
					// The merge dialog reads the playlist name and id from the parent, so both are
					// restored on the parent before it opens.
					mParent.mAddPlaylistname = savedInstanceState.getString("mAddPlaylistname");
					mParent.mAddPlaylistId = savedInstanceState.getInt("mAddPlaylistId");
					mMergePlaylistDialog = new MergePlaylistDialog(mParent);
					mMergePlaylistDialog.show();
					break;
				default:
					break;

				}
			}

		}

		return mRootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// Sets the context, parent, progress dialog and manager that onCreateView relies on. The
		// activity must be a MusicMainActivity, or the cast throws.
		super.onAttach(activity);

		if (Constant.DEBUG)
			Log.d(TAG, "onAttach()");

		mContext = activity;
		mParent = (MusicMainActivity) mContext;
		/*
		 * Preparation for start service of playing music.
		 */mContext.startService(new Intent("com.quavorio.jblmusicflow.media.music.service.MusicService").setPackage(mContext.getPackageName()));

		progressDialog = new ProgressDialog(mContext);
		// Not cancelable by the user. It is closed by handler message 1 or by onDetach.
		progressDialog.setCancelable(false);

		mPlaylistManager = PlaylistManager.getInstance(mContext);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		/*
		 * Register the state receiver about metachanged, playstatechanged and
		 * the Wi-Fi state, once the views exist (the sticky state may arrive at once).
		 */IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.metachanged");
		iFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
		iFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
		iFilter.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
		// mReceiver also handles Wi-Fi on and off.
		mContext.registerReceiver(mReceiver, iFilter);

		// register mStatusListener
		IntentFilter f = new IntentFilter();
		f.addAction("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
		f.addAction("com.quavorio.jblmusicflow.android.music.ui.metachanged");
		f.addAction("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");

		// Both receivers get metachanged and playstatechanged, so each of those broadcasts
		// refreshes the adapter twice. The filter passed here is a copy of f.
		mContext.registerReceiver(mStatusListener, new IntentFilter(f));
	}

	/**
	 * Rebuilds the adapter only when the shown list is null or empty, or when its size differs
	 * from the manager's queue. A same-size change such as a reorder keeps the old adapter. The
	 * tag and footer count are always reset; the service and icons are refreshed only when a
	 * service is set. Any exception is caught and printed.
	 */
	public void refreshView() {
		if (Constant.DEBUG)
			Log.d(TAG, "refreshView()");

		try {
			mPlaylistView.isNeedHideEdit();
			if (mPlaylistList == null || mPlaylistList.size() <= 0) {
				mPlaylistList = mPlaylistManager.getQueueList();

				mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
				Log.d(TAG, "2.mPlaylistView.setAdapter");
				mPlaylistView.setAdapter(mPlaylistAdapter);
			} else {
				int size = mPlaylistList.size();
				if (size != mPlaylistManager.getQueueList().size()) {
					mPlaylistList = mPlaylistManager.getQueueList();

					mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
					Log.d(TAG, "1.mPlaylistView.setAdapter");
					mPlaylistView.setAdapter(mPlaylistAdapter);
				}
			}

			mPlaylistView.setTag(mPlaylistList);

			mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));

			if (sService != null) {

				mPlaylistAdapter.setService(sService);
				Log.d(TAG, "4.mPlaylistAdapter.notifyDataSetChanged()");

				mPlaylistAdapter.notifyDataSetChanged();
				setRepeatButtonImage();
				setShuffleButtonImage();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the path of the service's current song and starts playback on a new thread, then sends
	 * message 3 so the UI thread redraws. onItemClick triggers it through message 0 after changing
	 * the position.
	 */
	public void runForPlayMusic() {
		new Thread() {
			public void run() {
				try {
					Log.i("ryan", "当前线程=" + Thread.currentThread());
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
	public void onDetach() {
		// Undoes the registrations made in onCreateView and onActivityCreated and leaves edit
		// mode, so a fragment created later does not start in it. mContext is cleared last because
		// the unregister calls still need it.
		super.onDetach();

		MusicService.observable.deleteObserver(this);
		PlaylistListView.observable.deleteObserver(this);

		if (Constant.DEBUG)
			Log.d(TAG, "onDetach()");

		if (mPlaylistDialog != null && mPlaylistDialog.isShowing()) {
			mPlaylistDialog.dismiss();
		}
		if (mRemoveDialog != null && mRemoveDialog.isShowing()) {
			mRemoveDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		mContext.unregisterReceiver(mStatusListener);
		mHandler.removeCallbacks(mRequestFocus);
		mContext.unregisterReceiver(mReceiver);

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
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The keys are written in the order remove, create, merge. If more than one dialog is
		// showing, the later key overwrites the earlier one and only that dialog is restored.
		if (mRemoveDialog != null) {
			if (mRemoveDialog.isShowing()) {
				outState.putInt("isDialog", 1);
			}
		}
		if (mPlaylistDialog != null) {
			if (mPlaylistDialog.isShowing()) {
				outState.putInt("isDialog", 2);
				// The name typed so far is saved so that the create dialog reopens with it.
				editname = mPlaylistDialog.getEditName();
				outState.putString("editName", editname);
				Log.i("smile", "...onSaveInstanceState.....editname==" + editname);
			}
		}
		if (mMergePlaylistDialog != null) {
			if (mMergePlaylistDialog.isShowing()) {
				outState.putInt("isDialog", 3);
				outState.putString("mAddPlaylistname", mParent.mAddPlaylistname);
				outState.putInt("mAddPlaylistId", mParent.mAddPlaylistId);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_playBackShuffle:
			Log.i("ryan", "music_playBackShuffle=");
			shuffle();
			break;

		// While editing, the queue's shuffle and repeat buttons only leave edit mode.
		case R.id.music_button_shuffle:
			if (Constant.mEditMode) {
				cancelEditMode();
			} else
				shuffle();
			break;

		case R.id.music_button_repeat_all:
			if (Constant.mEditMode) {
				cancelEditMode();
			} else
				cycleRepeat();
			break;
		case R.id.music_select_all:
			// Toggles the selection. When fewer rows are selected than the list holds, every index
			// from 0 to size-1 is selected; otherwise the selection is emptied. Example: with 5
			// songs and 3 chosen, one click chooses all 5 and the next click chooses none.
			int size = mPlaylistList.size();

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

			Log.d(TAG, "6.mPlaylistAdapter.notifyDataSetChanged()");
			mPlaylistAdapter.notifyDataSetChanged();
			break;
		case R.id.music_button_edit:
			if (!Constant.mEditMode) {
				Constant.mEditMode = true;
				// Each start of edit mode begins with a new, empty selection list.
				Constant.mPlayListPos = new ArrayList<Integer>();
				mPlaylistRemoveLayout.setVisibility(View.VISIBLE);
				mMusicButtonEdit.setImageResource(R.drawable.button_edit_enable_s1);
				Log.d(TAG, "7.mPlaylistAdapter.notifyDataSetChanged()");
				mPlaylistAdapter.notifyDataSetChanged();
				setGrayState();
			} else {
				cancelEditMode();
				setNormalState();
				setShuffleButtonImage();
			}
			break;
		case R.id.music_remove:
			// Does nothing while no row is selected. Otherwise the button toggles the remove
			// dialog.
			if (Constant.mPlayListPos.size() > 0) {
				if (mRemoveDialog != null && mRemoveDialog.isShowing()) {
					mRemoveDialog.dismiss();
				} else {
					mRemoveDialog = new RemovePlaylistMusicDialog(mContext);
					mRemoveDialog.show();
				}
			}
			break;
		case R.id.music_button_save:
			// In edit mode the save button only leaves edit mode. Otherwise it toggles the create
			// dialog, which calls back onOKClick or onCancelClick.
			if (Constant.mEditMode) {
				cancelEditMode();
			} else {
				mMusicButtonSave.setImageResource(R.drawable.button_save_enable_s1);
				if (mPlaylistDialog != null && mPlaylistDialog.isShowing()) {
					mPlaylistDialog.dismiss();
				} else {
					mPlaylistDialog = new CreatePlaylistDialog(mContext, sService);
					mPlaylistDialog.show();
					mPlaylistDialog.setListener(this);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Toggle the shuffle mode and reorder the queue accordingly.
	 */
	public void shuffle() {
		// Edit mode is left first so that the icons set below are not replaced by the greyed ones.
		cancelEditMode();
		try {
			if (sService != null) {
				final JBLPulseMusicData currentSong = sService.getMusicData();
				int shuffle;
				int playPos;
				playPos = sService.getCurrentPlayPos();
				shuffle = sService.getShuffleMode();

				// Turning shuffle on. The list view's tag holds the order from before shuffling;
				// the new queue is built from it so that turning shuffle off can bring that order
				// back.
				if (shuffle == 0) {

					mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
					isChange = true;
					sService.setShuffleMode(1);

					int size = mPlaylistManager.getQueueList().size();
					List<Integer> shuffle_after_datas = shuffleOrder(size);
					List<JBLPulseMusicData> tempDatas = new ArrayList<JBLPulseMusicData>();
					JBLPulseMusicData jBLPulseMusicData;

					// The playing song is moved to the front, and the service position is then
					// reset to 0. Example: tag [A,B,C,D], playPos 2, order [3,2,0,1]: D is added,
					// C goes to the front, then A and B follow, giving [C,D,A,B].
					for (int i = 0; i < size; i++) {
						jBLPulseMusicData = ((List<JBLPulseMusicData>) mPlaylistView.getTag()).get(shuffle_after_datas.get(i));
						if (playPos == shuffle_after_datas.get(i)) {
							tempDatas.add(0, ((List<JBLPulseMusicData>) mPlaylistView.getTag()).get(playPos));
						} else
							tempDatas.add(jBLPulseMusicData);
					}

					mPlaylistManager.setQueueList(tempDatas);

					mPlaylistAdapter.refreshAdapter(mPlaylistManager.getQueueList());
					sService.setCurrentPosition(0);
					sService.setPlaylist(mPlaylistManager.getQueueList());
				} else {
					// Turning shuffle off restores the tag's order in the manager, the adapter and
					// the service.
					mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
					isChange = false;
					sService.setShuffleMode(0);
					mPlaylistList = (List<JBLPulseMusicData>) mPlaylistView.getTag();

					mPlaylistManager.setQueueList(mPlaylistList);

					mPlaylistAdapter.refreshAdapter(mPlaylistList);

					sService.setPlaylist(mPlaylistList);

					// The playing song is found again by its path. If several entries share that
					// path, the last one found becomes current.
					for (int x = 0; x < mPlaylistList.size(); x++) {
						if (mPlaylistList.get(x).path.equals(currentSong.path)) {

							sService.setCurrentPosition(x);
						}
					}
				}

				mPlaylistAdapter.setService(sService);
				mPlaylistView.setAdapter(mPlaylistAdapter);
				mParent.mPlaybackFragment.refreshCurSong();

				// The rows are redrawn once more one second later.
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
	 * Remove the selected music data.
	 */
	public void removeMusicFromQueue() {

		// Nothing is removed when no service is set.
		try {
			if (sService == null)
				return;
			/*
			 * Sort ascending so the positions can be walked from the end.
			 */Collections.sort(Constant.mPlayListPos);

			final int sizes = Constant.mPlayListPos.size();

			// Walks the sorted selection from its largest index down, so removing a row never
			// shifts an index still waiting to be removed. Example: the selection [4,1,3] sorts to
			// [1,3,4], and rows 4, 3 and 1 are removed in that order.
			for (int i = 0; i < sizes; i++) {

				int pos = sizes - i - 1;
				int playPos = sService.getCurrentPlayPos();
				int location = Constant.mPlayListPos.get(pos);

				// When the playing row is removed, a helper picks the next song by repeat mode and
				// by whether that row was the last one. When an earlier row is removed, the index
				// moves back one to stay on the same song. Removing a later row needs no change.
				if (location == playPos) {
					// 删除的不是最后一首
					if (location != mPlaylistList.size() - 1) {
						if (sService.getRepeatMode() == Constant.REPEAT_CURRENT) {
							delCurPlayingByRepeatOneNotEnd(playPos);
						} else if (sService.getRepeatMode() == Constant.REPEAT_NONE) {
							delCurPlayingByNoneNotEnd(playPos);
						} else if (sService.getRepeatMode() == Constant.REPEAT_ALL) {
							delCurPlayingByRepeatAllNotEnd(playPos);
						}
						// 删除的是最后一首
					} else if (location == mPlaylistList.size() - 1) {
						if (sService.getRepeatMode() == Constant.REPEAT_NONE) {
							delCurPlayingByRepeatOneOrNoneIsEnd(playPos);
						} else if (sService.getRepeatMode() == Constant.REPEAT_CURRENT) {
							delCurPlayingByRepeatOneIsEnd(playPos);
						} else if (sService.getRepeatMode() == Constant.REPEAT_ALL) {
							delCurPlayingByRepeatAllIsEnd(playPos);
						}
					}
				} else if (location < playPos) {
					sService.setCurrentPosition(playPos - 1);
				}

				// With shuffle on, the manager's queue is edited directly; otherwise mPlaylistList
				// is edited and written back. An index past the end is skipped.
				if (sService.getShuffleMode() == 1) {

					int size = mPlaylistManager.getQueueList().size();

					if (location < size) {
						mPlaylistManager.getQueueList().remove(location);
						mPlaylistList = mPlaylistManager.getQueueList();
					}
				} else {
					int size = mPlaylistList.size();

					if (location < size) {
						mPlaylistList.remove(location);
						mPlaylistManager.setQueueList(mPlaylistList);
					}
				}

				// Drops the entry just processed from the selection.
				Constant.mPlayListPos.remove(pos);
				mPlaylistView.setTag(mPlaylistList);
			}

			/*
			 * Clear the selected positions.
			 */if (Constant.mPlayListPos != null) {
				Constant.mPlayListPos.clear();
			}

			// The footer and the service both receive the final list.
			mTotalSong.setText(getString(R.string.music_total, mPlaylistList.size()));
			sService.setPlaylist(mPlaylistList);

			// An emptied queue ends edit mode, stops the service and the selected DMR device, and
			// clears the service's playlist.
			if (mPlaylistList.size() == 0) {
				cancelEditMode();

				sService.stop();
				stopDmr();
				sService.cleanPlaylist();
				mPlaylistView.isNeedHideEdit();
				mParent.mPlaybackFragment.refreshCurSong();
			}

			mPlaylistView.setTag(mPlaylistList);
			// A removal that finishes turns shuffle off and refreshes the shuffle icon and the
			// playback fragment.
			sService.setShuffleMode(0);
			setShuffleButtonImage();
			mParent.mPlaybackFragment.refreshCurSong();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// Runs even when a RemoteException has ended the loop early.
		mPlaylistAdapter.notifyDataSetChanged();
	}

	private void stopDmr() {
		// Stops playback on the selected DMR device. It does nothing when no device is selected or
		// when NflcUtil has no object.
		nflcDevice d = NflcUtil.getSelectedDmrDevice();
		if (d != null) {
			if (NflcUtil.getObject() != null) {
				NflcUtil.getObject().playStop();
			}
		}
	}

	/**
	 * @param playPos
	 */
	private void delCurPlayingByRepeatOneNotEnd(int playPos) {

		// The playing row was removed, it was not the last row, and repeat-one is on. The index
		// stays at playPos, where the next song moves up once the row is gone, and playback is
		// stopped. After 500 ms the service's current song is read at that moment and its path
		// loaded without playing.
		mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
		try {
			sService.setRepeatMode(Constant.REPEAT_CURRENT);

			if (sService.getPlaylist().size() != 0) {

				sService.setCurrentPosition(playPos);
				sService.stop();

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if (sService.getPlaylist().size() != 0) {

								sService.setResourceMusicPath(sService.getMusicData().path);
								Log.d(TAG, "12.mPlaylistAdapter.notifyDataSetChanged()");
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
	 * @param playPos
	 */
	private void delCurPlayingByNoneNotEnd(int playPos) {

		// The playing row was removed, it was not the last row, and repeat is off. The index is
		// kept, so the following song takes that place. After 500 ms it is loaded and played if
		// the service's playlist is not empty.
		try {
			sService.setRepeatMode(Constant.REPEAT_NONE);
			sService.setCurrentPosition(playPos);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (sService.getPlaylist().size() != 0) {

							sService.setResourceMusicPath(sService.getMusicData().path);
							sService.play();
							Log.d(TAG, "13.mPlaylistAdapter.notifyDataSetChanged()");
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
	 * @param playPos
	 */
	private void delCurPlayingByRepeatAllNotEnd(int playPos) {

		// Same as the repeat-off case, but repeat-all stays set. The song that moves up into
		// playPos is loaded and played after 500 ms.
		try {
			sService.setRepeatMode(Constant.REPEAT_ALL);

			sService.setCurrentPosition(playPos);

			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					try {
						if (sService.getPlaylist().size() != 0) {

							sService.setResourceMusicPath(sService.getMusicData().path);
							sService.play();
							Log.d(TAG, "14.mPlaylistAdapter.notifyDataSetChanged()");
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
	 * @param playPos
	 */
	private void delCurPlayingByRepeatOneOrNoneIsEnd(int playPos) {

		// The last row was playing and repeat is off, so the previous row, playPos - 1, becomes
		// current and plays after 500 ms. Example: with 5 songs, removing index 4 while it plays
		// starts index 3.
		try {
			if (sService.getPlaylist().size() != 0) {
				sService.setRepeatMode(Constant.REPEAT_NONE);
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);

				sService.setCurrentPosition(playPos - 1);
				mHandler.postDelayed(new Runnable() {

					@Override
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
	 * @param playPos
	 */
	private void delCurPlayingByRepeatOneIsEnd(int playPos) {

		// The last row was playing and repeat-one is on. The previous row becomes current and
		// playback is stopped; after 500 ms its path is only loaded.
		try {
			if (sService.getPlaylist().size() != 0) {
				sService.setRepeatMode(Constant.REPEAT_CURRENT);
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);

				sService.setCurrentPosition(playPos - 1);
				sService.stop();
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if (sService.getPlaylist().size() != 0) {

								sService.setResourceMusicPath(sService.getMusicData().path);

								Log.d(TAG, "17.mPlaylistAdapter.notifyDataSetChanged()");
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
	 * @param playPos
	 */
	private void delCurPlayingByRepeatAllIsEnd(int playPos) {

		// The last row was playing and repeat-all is on, so the queue wraps to index 0, which is
		// loaded and played after 500 ms.
		try {
			if (sService.getPlaylist().size() != 0) {
				sService.setRepeatMode(Constant.REPEAT_ALL);
				mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);

				sService.setCurrentPosition(0);

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							if (sService.getPlaylist().size() != 0) {

								sService.setResourceMusicPath(sService.getMusicData().path);
								sService.play();

								Log.d(TAG, "18.mPlaylistAdapter.notifyDataSetChanged()");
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
	 * Footer row that shows the song count.
	 */
	private TextView mTotalSong;

	/**
	 * Cancel the edit mode.
	 */
	public void cancelEditMode() {

		// Acts only in edit mode. The selection in Constant.mPlayListPos is left alone; the next
		// start of edit mode replaces it and a removal clears it.
		if (Constant.mEditMode) {
			Constant.mEditMode = false;
			mMusicSelectAll.setText(getString(R.string.select_all));

			mMusicButtonEdit.setImageResource(R.drawable.button_edit_disable_s1);

			// Set up MusicEditLayout status
			mMusicPlaylistEditLayout.setBackgroundResource(R.drawable.list_music_queue_addition_function);
			mPlaylistRemoveLayout.setVisibility(View.GONE);

			Log.d(TAG, "19.mPlaylistAdapter.notifyDataSetChanged()");
			mPlaylistAdapter.notifyDataSetChanged();
			setNormalState();
		}
	}

	private void setGrayState() {
		// Greyed icons used while editing; setNormalState brings back the real ones.
		mRepeatButton.setImageResource(R.drawable.button_repeat_all_greyout);
		mShuffleButton.setImageResource(R.drawable.button_shuffle_greyout);
		mMusicButtonSave.setImageResource(R.drawable.button_save_greyout);
	}

	private void setNormalState() {
		// Sets the repeat, shuffle and save icons from the service's current modes. Nothing
		// changes without a service, and a RemoteException stops the update partway.
		if (sService != null) {

			try {
				switch (sService.getRepeatMode()) {
				case Constant.REPEAT_ALL:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
					break;
				case Constant.REPEAT_CURRENT:
					mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
					break;
				default:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
					break;
				}

				if (sService.getShuffleMode() == 1) {
					mShuffleButton.setImageResource(R.drawable.button_shuffle_enable_s1);
				} else {
					mShuffleButton.setImageResource(R.drawable.button_shuffle_disable_s1);
				}
				mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
			} catch (RemoteException e) {
			}
		}
	}

	@Override
	public void onResume() {

		// Row taps stay ignored until mRunnable clears the flag 800 ms later on a separate thread.
		// The flag is volatile so the UI thread sees the change. The shown code never sets it back
		// to true.
		mPlaylistAdapter.setWifiOn(WifiStateReceiver.mIsWifiOn);
		new Thread(mRunnable).start();
		super.onResume();
	}

	private Runnable mRunnable = new Runnable() {

		@Override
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
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		if (isFromPreClick)
			return;
		if (Constant.DEBUG)
			Log.d(TAG, "onItemClick()");

		// The footer row sits at index size, after the last song.
		if (position == mPlaylistList.size()) {
			// ignore the footer.
			return;
		}

		try {
			if (sService != null) {
				// The service is given this list only when its own playlist is empty.
				if (sService.getPlaylist().size() == 0) {
					sService.setPlaylist(mPlaylistList);
				}

				mPlaylistAdapter.setService(sService);

				// Tapping the playing row pauses it. Tapping another row moves the service there
				// and plays it through message 0 on a worker thread; any pending message 0 is
				// removed first, so quick taps start only the last row. Tapping the current row
				// while it is not playing resumes it, except that isDms items are stopped.
				if (sService.getCurrentPlayPos() == position && sService.isPlaying()) {
					sService.pause();
				} else if (position != sService.getCurrentPlayPos()) {
					 sService.setCurrentPosition(position);// 将当前序列设置成点击的序列号
					 // For isDms items a progress dialog is shown; handler message 1, sent after
					 // observer code 1, hides it.
					 if (sService.getPlaylist().get(position).isDms == 1 && !progressDialog.isShowing()) {
						 progressDialog.show();
					 }
					 
					 mHandler.removeMessages(0);
					 mHandler.sendEmptyMessage(0);
				} else {
					if (sService.getPlaylist().get(position).isDms == 1) {
						sService.stop();
					} else
						sService.play();
				}
			}
			mPlaylistAdapter.notifyDataSetChanged();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}

	/**
	 * The receiver for playback changes and Wi-Fi connection closed or
	 * connected.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.DEBUG)
				Log.d(TAG, "mReceiver");

			// Handles song changes, play-state changes and Wi-Fi on and off. Registered in
			// onActivityCreated and unregistered in onDetach.
			String action = intent.getAction();

			if (action.equals("com.quavorio.jblmusicflow.android.music.ui.metachanged")) { /*
			 * Update the playing item in the
			 * highlight mode.
			 */if (mPlaylistAdapter != null) {
				 mPlaylistAdapter.setService(sService);

				 // After shuffle has been switched on, the manager's queue is read again on each
				 // song change.
				 if (isChange) {
			 		mPlaylistList = mPlaylistManager.getQueueList();
			 	}
				Log.d(TAG, "3.mPlaylistAdapter.notifyDataSetChanged()");
				mPlaylistAdapter.notifyDataSetChanged();
			 }

			} else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.playstatechanged")) {
				mPlaylistAdapter.notifyDataSetChanged();
			} else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.ON")) {
				Log.d(TAG, "WifiStateReceiver.WIFI_STATE_ON");

				mPlaylistAdapter.setWifiOn(true);
				Toast.makeText(mContext, R.string.wifi_is_open, Toast.LENGTH_SHORT).show();
			} else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
				try {
					// When Wi-Fi goes off while an isDms song is current, MUSIC_ERROR_STOP is
					// broadcast and the service is stopped. The adapter is told that Wi-Fi is off
					// either way.
					if (sService != null && sService.getMusicData() != null) {
						if (sService.getMusicData().isDms == 1) { // Tell
																	// DMR music
																	// that the
																	// error is
																	// occurred.
							mContext.sendBroadcast(new Intent("com.quavorio.jblmusicflow.common.music.receiver.MUSIC_ERROR_STOP"));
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
	 * Reads the manager's queue and builds a new adapter. The service receives the queue only if
	 * its own playlist is empty. The tag set here is the order that shuffle() later treats as
	 * unshuffled.
	 */
	private void getPlaylist() {

		if (Constant.DEBUG)
			Log.d(TAG, "getMusicsByCurrentPlaylistCallback()");

		mPlaylistList = mPlaylistManager.getQueueList();
		try {
			if (sService != null) {
				if (sService.getPlaylist().size() == 0) {
					sService.setPlaylist(mPlaylistList);
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		mPlaylistAdapter = new MusicPlaylistAdapter(mContext, mPlaylistList, mPlaylistView);
		Log.d(TAG, "4.mPlaylistView.setAdapter");
		mPlaylistView.setAdapter(mPlaylistAdapter);
		mPlaylistView.setTag(mPlaylistList);
		mPlaylistView.isNeedHideEdit();
		if (sService != null)
			mPlaylistAdapter.setService(sService);
	}

	/**
	 * Returns a permutation of 0..size-1. For two items it is always [1,0]. Otherwise each value
	 * is drawn at random and redrawn until it is unused, and whole permutations are drawn again
	 * until the test below accepts one.
	 */
	private List<Integer> shuffleOrder(int size) {
		List<Integer> ran1 = new ArrayList<Integer>();
		if (size == 2) {
			for (int i = 0; i < size; i++) {
				ran1.add(i, size - i - 1);
			}
		} else {
			// 创建随机序列，判断序列逆序数的奇偶性与原序列逆序数的奇偶性是否相同，
			// 若相同则返回新序列，否则再生成新的随机序列
			while (true) {
				int randInt;
				ran1 = new ArrayList<Integer>();
				boolean[] bool = new boolean[size];

				for (int i = 0; i < size; i++) {
					do {
						// 如果生成的数已经使用过，再生
						randInt = new Random().nextInt(size);
					} while (bool[randInt]);

					bool[randInt] = true;
					ran1.add(i, randInt);
				}

				int[] r = new int[ran1.size()];
				for (int i = 0; i < r.length; i++) {
					r[i] = ran1.get(i);
				}

				// (inv + size) % 2 equals size % 2 exactly when the inversion count inv is even,
				// so only even permutations are kept. Example: [2,0,1] has 2 inversions and is
				// kept; [1,0,2] has 1 and is drawn again. Sizes 0 and 1 are accepted at once with
				// 0 inversions.
				if ((getReverseCount(r, 0, r.length - 1) + size) % 2 == (size + 0) % 2) {
					break;
				}
			}
		}
		return ran1;
	}

	/**
	 * Counts the inversions in a[begin..end] by merge sort and leaves that range sorted. When a
	 * right value is taken before the left values, each left value still waiting, mid - i + 1 of
	 * them, is larger and forms an inversion. Example: [3,1,2] gives 1 from the left half and 1
	 * more while merging, 2 in all.
	 */
	private int getReverseCount(int[] a, int begin, int end) {
		if (end - begin >= 1) {
			int reserveCount = 0;
			int mid = (end + begin) / 2;

			// 左右分别求各自的逆序数
			int reverseCountL = getReverseCount(a, begin, mid);
			int reverseCountR = getReverseCount(a, mid + 1, end);

			// 临时数组，用于存放归并排序的中间结果
			int[] tmpData = new int[end - begin + 1];
			int i = begin, j = mid + 1, m = 0;

			// 归并排序，同时计算逆序数
			while (i <= mid && j <= end) {
				if (a[i] <= a[j]) {
					tmpData[m++] = a[i++];
				} else {
					// 左边的数大于右边的数
					tmpData[m++] = a[j++];
					reserveCount += mid - i + 1;
				}
			}
			while (i <= mid) {
				tmpData[m++] = a[i++];
			}
			while (j <= end) {
				tmpData[m++] = a[j++];
			}

			// 把结果写回原数组
			for (int k = 0; k < m; k++) {
				a[begin + k] = tmpData[k];
			}

			// 累加返回左右分别的逆序数
			return reserveCount + reverseCountL + reverseCountR;
		}
		return 0;
	}

	/**
	 * Process the repeat button on the top.
	 */
	private void cycleRepeat() {
		// Cycles repeat from none to all, from all to one, and from one back to none; any other
		// value goes to none. Both this fragment's repeat icon and the playback fragment's are
		// then updated.
		if (sService != null) {
			try {
				int mode = sService.getRepeatMode();
				if (mode == Constant.REPEAT_NONE) {
					sService.setRepeatMode(Constant.REPEAT_ALL);
				} else if (mode == Constant.REPEAT_ALL) {
					sService.setRepeatMode(Constant.REPEAT_CURRENT);
				} else {
					sService.setRepeatMode(Constant.REPEAT_NONE);
				}
				setRepeatButtonImage();
				mParent.mPlaybackFragment.setRepeatButtonImage();
			} catch (RemoteException ex) {
			}
		}
	}

	/**
	 * Set the repeat button image.
	 */
	public void setRepeatButtonImage() {

		// Same mapping as in setNormalState: all and one have their own icons, and any other mode
		// shows the disabled repeat-all icon.
		if (sService != null) {
			try {
				switch (sService.getRepeatMode()) {
				case Constant.REPEAT_ALL:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_enable);
					break;

				case Constant.REPEAT_CURRENT:
					mRepeatButton.setImageResource(R.drawable.button_repeat_one_enable);
					break;

				default:
					mRepeatButton.setImageResource(R.drawable.button_repeat_all_disable);
					break;
				}
			} catch (RemoteException ex) {
			}
		}
	}

	/**
	 * Set the shuffle button image on the playback bar.
	 */
	public void setShuffleButtonImage() {
		// Modes other than 0 and 1 leave the icon unchanged. A RemoteException is ignored.
		if (sService != null) {
			try {
				Log.i("ryan", "1.setShuffleButtonImage=" + sService.getShuffleMode());
				switch (sService.getShuffleMode()) {
				case 0:
					mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_disable_ipad);
					break;

				case 1:
					mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_enable_ipad);
					break;

				default:
					break;
				}
			} catch (RemoteException ex) {
			}
		}
	}

	private Runnable mRequestFocus = new Runnable() {

		@Override
		public void run() {
			mPlaylistView.focusableViewAvailable(mPlaylistView);
		}
	};

	/**
	 * Last name taken from the create dialog, kept for onSaveInstanceState.
	 */
	private String editname = "";

	/**
	 * Static so that it can be called without an instance; it scrolls the static list view near
	 * the playing row. Flag 0 puts the row before the current song at the top, or the current song
	 * itself when it is row 0. Flag 1 puts the row four before it at the top. Example: with
	 * current 10, flag 0 shows row 9 first and flag 1 shows row 6. Other flags do nothing, and if
	 * the position cannot be read, selectid stays -1.
	 */
	public static void setSelect(int flag) {
		int selectid = -1;
		switch (flag) {
		case 0:
			if (mPlaylistView != null && null != sService) {
				try {
					selectid = sService.getCurrentPlayPos();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				Log.e("smile", "...pad...PlaylistListView setTouchSelect top selectid=" + selectid);
				int i = selectid;

				if (selectid > 0) {
					i = selectid - 1;
				}

				mPlaylistView.setSelection(i);
			}
			break;
		case 1:
			if (mPlaylistView != null && null != sService) {
				try {
					selectid = sService.getCurrentPlayPos();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				Log.e("smile", "...pad...PlaylistListView setTouchSelect bottom");
				mPlaylistView.setSelection(selectid - 4);
			}
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCancelClick(String speakerName, String deviceName) {
		// Closing the create dialog puts the save icon back to its idle image.
		mPlaylistDialog.dismiss();
		mMusicButtonSave.setImageResource(R.drawable.button_save_disable_s1);
	}

	MergePlaylistDialog mMergePlaylistDialog = null;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onOKClick(String speakerName, final String playlistName) {
		// A null or blank name skips everything except closing the dialog. Otherwise a worker
		// thread looks the name up. A negative id means no such playlist, so one is created,
		// looked up again and filled by addMusicToPlaylist, then messages 10 and 1 reload the
		// library and hide the progress dialog. An existing name stores its name and id on the
		// parent instead and opens the merge dialog on the UI thread.
		editname = playlistName;
		if (null != playlistName && playlistName.trim().length() > 0) {
			new Thread() {

				public void run() {
					int mPlaylistid = PlaylistManager.getInstance(mParent).checkPlaylistIdByPlaylistName(playlistName);
					if (mPlaylistid < 0) {
						mParent.runOnUiThread(new Runnable() {
							public void run() {
								if (progressDialog != null && !progressDialog.isShowing()) {
									progressDialog.show();
								}
							}
						});
						PlaylistManager.getInstance(mParent).createNewPlaylist(playlistName);
						mPlaylistid = PlaylistManager.getInstance(mParent).checkPlaylistIdByPlaylistName(playlistName);

						PlaylistManager.getInstance(mParent).addMusicToPlaylist(mPlaylistid);
						mHandler.sendEmptyMessage(10);
						mHandler.sendEmptyMessage(1);
					}
					else {

						Log.i("ryan", "mPlaylistid=" + mPlaylistid);
						mParent.mAddPlaylistname = playlistName;
						mParent.mAddPlaylistId = mPlaylistid;

						mParent.runOnUiThread(new Runnable() {
							public void run() {

								mMergePlaylistDialog = new MergePlaylistDialog(mContext);
								mMergePlaylistDialog.show();

							}
						});

					}

				}
			}.start();
			// Saving turns shuffle off at once, while the worker thread may still be running. On
			// large screens the icons are updated through the shufflenormal broadcast, which
			// mStatusListener handles; otherwise the playback icon is set directly.
			try {
				sService.setShuffleMode(0);
				if (mParent.sIsScreenLarge) {
					Intent intent = new Intent("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
					mContext.sendBroadcast(intent);
				} else {
					setShuffleButtonImage();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		mPlaylistDialog.dismiss();

	}
}
