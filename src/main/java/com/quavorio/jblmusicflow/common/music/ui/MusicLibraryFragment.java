/*
 * Drives the music library screen: a top list of local categories and media servers found on the
 * network, plus a second list that shows whatever the user opens. Local categories are requested
 * from LocalMusicQueryUtil and PlaylistManager, whose result callbacks (wrapped with mHandler)
 * swap the adapter on mCategoryView. Server content comes from browse calls answered through
 * browseEnd, which appends a page, pushes the browsed node on mStack and rebuilds the list.
 * mCurrentPager records which screen is showing and steers both back navigation and refreshView.
 * Picked tracks go into the shared queue and are handed to the remote playback service in
 * sService, and each user-started browse is paired with a watchdog thread that polls isBrowseEnd
 * and reports a failure if no answer arrives in time.
 */
package com.quavorio.jblmusicflow.common.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcBrowseEventReceiver;
import com.talbeza.android.nflc.nflcDmcDmsListUpdatedEventReceiver;
import com.talbeza.android.nflc.nflcObject;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.LibraryAdapter;
import com.quavorio.jblmusicflow.common.music.adapter.MusicCategoryAdapter;
import com.quavorio.jblmusicflow.common.music.adapter.MusicSearchAdapter;
import com.quavorio.jblmusicflow.common.music.adapter.MusicSearchResultAdapter;
import com.quavorio.jblmusicflow.common.music.adapter.MusicSongAdapter;
import com.quavorio.jblmusicflow.common.music.adapter.ViewCache;
import com.quavorio.jblmusicflow.common.music.data.AlbumData;
import com.quavorio.jblmusicflow.common.music.data.ArtistData;
import com.quavorio.jblmusicflow.common.music.data.GenreData;
import com.quavorio.jblmusicflow.common.music.dmc.NflcDmcApplication;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicUiCallback;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistData;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistUiCallback;
import com.quavorio.jblmusicflow.common.music.search.BaseSearchResult;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.LocaleUtils;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.common.music.util.ProgressDialog;
import com.quavorio.jblmusicflow.common.music.util.Util;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity;
import com.quavorio.jblmusicflow.media.ui.music.ui.OnMusicPagerSwitchLinstener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

public class MusicLibraryFragment extends Fragment implements View.OnClickListener,nflcDmcDmsListUpdatedEventReceiver ,
nflcDmcBrowseEventReceiver,AbsListView.OnScrollListener, Observer {
    private static final String TAG = "MusicLibraryFragment";
    private LibraryAdapter mLibraryAdapter;
    /**
     * Public so other classes can reach the adapter currently showing categories; it is replaced
     * each time a category list or a server page is loaded.
     */
    public MusicCategoryAdapter<?> mCategoryAdapter;
    private MusicSearchAdapter mSearchAdapter;
    private MusicSearchResultAdapter mResultAdapter;
    private MusicSongAdapter mSongAdapter;
    /**
     * Static, so the playback service stored through setService is shared by every instance of
     * this fragment; each play action checks it for null before use.
     */
    public static IJBLPulseMusicService sService = null;
    private PlaylistManager mPlaylistManager;
    private LocalMusicQueryUtil mLocalMusicQueryUtil;
    private Context mContext;
    private BaseActivity mParent;
    private ListView mLibraryView;
    private ListView mCategoryView;
    private LinearLayout mCategoryLayout;
    private RelativeLayout mMusicCategoryTitleLayout;
    private String[] mCategorytTitleArray;
    private Button mMusicBack;
    private LinearLayout mMusicLibraryEmptyPanel;
    /**
     * Static view reference holding the title of the opened category or server folder; browseEnd
     * sets it to the folder title or, at a device root, to the device name.
     */
    public static TextView mCategoryTitle;
    /**
     * Static edit-mode flag toggled by the edit button; it is cleared when a playlist is opened
     * and by back steps that reach the final reset, and PlaylistResult reads it to pick the edit
     * icon.
     */
    public static boolean mIsPlaylistEdit = false;
    private ImageButton mPlaylistEdit;
    /**
     * Static screen code. The shown code uses 0 to 4 for local categories, 5 for search results, 7
     * to 10 for the songs of an artist, album, playlist or genre (7 also for the top list), and 11
     * for any server page; backControlByCurrentPager and refreshView both switch on it.
     */
    public static int mCurrentPager;
    /**
     * Id read from the clicked row's ViewCache; refreshView reuses it to reload the songs of the
     * open playlist.
     */
    private long mCategoryId;
    public ProgressDialog progressDialog;
    // For Search
    public EditText mSearchEditText;
    private InputMethodManager mInputManager;
    private LocalMusicQueryUtil.Result mLocalMusicQueryResult;
    private PlaylistManager.Result mPlaylistResult;
    private View mRootView;
    private ImageButton mSearchButton;
    /**
     * Local song count taken once in onAttach; when it is zero, onItemViewPager treats every row
     * after the first as a server, so the row-to-device mapping depends on this value.
     */
    private int mTotalSong;
    private static OnMusicPagerSwitchLinstener mOnMusicPagerSwitchLinstener;
    private View mSearchView;
    private Button mCancelButton;
    DialogStyleA dialogStyleA;
    /**
     * Set by browseEnd once every matched item of the current folder has arrived; while set, the
     * footer is removed and scrolling to the end no longer requests another page.
     */
    private boolean isRemoveFooter = false;
    /**
     * Marks the first page of a fresh browse so browseEnd restarts selectionIndex instead of
     * scrolling to the start of the new batch.
     */
    private boolean isOneLoad = false;
    /**
     * False when Wi-Fi was off at view creation or after the OFF broadcast; onStart then skips
     * registering for server list updates.
     */
    private boolean isWIFI = true;
    /**
     * Running total of items received in the current folder, used by browseEnd to scroll to the
     * first row of each newly appended page.
     */
    private int selectionIndex = 0;


    private nflcObject mNflcObject;
    /**
     * The node whose browse is in flight: browseEnd pushes it on mStack, and both the dialog
     * cancel and the watchdog cancel its browse. mNflcObject only supplies the title, with null
     * meaning a device root.
     */
    private nflcObject mObject = null;
    /**
     * True while a browse re-reads a node already on mStack (back navigation or the next page), so
     * browseEnd does not push it a second time.
     */
    private boolean isBackBrowser = false;
    /**
     * Starts true so both item click listeners ignore taps; mRunnable clears it 800 ms after
     * onResume.
     */
    private boolean isFromPreClick = true;


    public MusicLibraryFragment() {
        if (Constant.DEBUG) {
            Log.d(TAG, "MusicLibraryFragment()");
        }

    }

    /**
     * Stores the remote playback service in the static field, replacing whatever an earlier call
     * stored.
     */
    public void setService(IJBLPulseMusicService service) {
        sService = service;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Constant.DEBUG) {
            Log.d(TAG, "onAttach()");
        }
        mContext = activity;
        // Picks the host activity type: on large screens the tablet activity when the host is one,
        // otherwise the phone activity; any other host type makes the cast fail.
        if (((BaseActivity)mContext).sIsScreenLarge) {
            if(mContext instanceof com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity){
                mParent = (com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mContext;
            }else {
                mParent = (MusicMainActivity) mContext;
            }

        }else {
            mParent = (MusicMainActivity) mContext;
        }

        mInputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mLocalMusicQueryUtil = LocalMusicQueryUtil.getInstance(mContext);
        // Both result callbacks are wrapped with mHandler and registered here; onDetach removes
        // these same two objects, so the fields must not be replaced while attached.
        mLocalMusicQueryResult = new LocalMusicUiCallback<LocalMusicQueryResult>(mHandler,
                new LocalMusicQueryResult());
        mLocalMusicQueryUtil.addResultCallback(mLocalMusicQueryResult);
        mPlaylistManager = PlaylistManager.getInstance(mContext);
        mPlaylistResult = new PlaylistUiCallback<PlaylistResult>(mHandler, new PlaylistResult());
        mPlaylistManager.addResultCallback(mPlaylistResult);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog cancels the browse in flight and sets isBrowseEnd, so the watchdog
        // thread stops polling and no failure dialog follows.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(mObject != null) {
                    mObject.browseCancel();
                }
                isBrowseEnd = true;
            }
        });
        mTotalSong = (int) LocalMusicQueryUtil.getInstance(mParent).getCountSongs();

        // Listens for Wi-Fi on and off and for server open and play failures; onDetach unregisters
        // the receiver, so each attach must be matched by one detach.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
        filter.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
        filter.addAction("dlna_open_fail");
        filter.addAction("dlna_play_fail");
        mContext.registerReceiver(mReceiver, filter);


    }

    /**
     * Rebuilds the server rows from dmsList, keeping only entries that are non-null and have a
     * non-empty device name; a null dmsList leaves the list empty. The adapter gets the new list
     * before it is filled, so notifyDataSetChanged shows the filled list. mCategoryAdapter is
     * created over mListObjects only when none exists yet, and an open progress dialog is closed.
     */
    private void updateDmsList() {
        mListDevices = new ArrayList<nflcDevice>();
        mLibraryAdapter.setDmsServer(mListDevices);
        for (int i = 0; dmsList != null && i < dmsList.length; i++) {
            if(dmsList[i] != null && !TextUtils.isEmpty(dmsList[i].deviceName())) {
                mListDevices.add(dmsList[i]);
            }
        }
        if (mCategoryAdapter == null) {
            mCategoryAdapter = new MusicCategoryAdapter<>(mContext,
                    mListObjects, 6);
        }
        mLibraryAdapter.notifyDataSetChanged();
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Stored statically, so the last fragment to call this receives all bottom-bar title and icon
     * updates.
     */
    public void setOnMusicPagerSwitchLinstener(OnMusicPagerSwitchLinstener linstener) {
        mOnMusicPagerSwitchLinstener = linstener;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Constant.DEBUG) {
            Log.d(TAG, "onCreateView()");
        }

        Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");

        mRootView = inflater.inflate(R.layout.music_pager_library, null);
        // Starts on the code used for the top list, which back navigation also returns to through
        // its default branch.
        mCurrentPager = 7;
        mCategoryLayout = (LinearLayout) mRootView.findViewById(R.id.music_category_layout);

        // For search
        mSearchView = inflater.inflate(R.layout.music_song_search, null);
        mSearchButton = (ImageButton) mSearchView.findViewById(R.id.music_button_search);
        mCancelButton = (Button) mSearchView.findViewById(R.id.music_cancel);
        mCancelButton.setOnClickListener(this);
        // Registers for MusicService notifications; update() only reacts to the value 1, and
        // onDetach removes the registration.
        MusicService.observable.addObserver(this);

        mSearchEditText = (EditText) mSearchView.findViewById(R.id.music_edit_search);
        mSearchEditText.addTextChangedListener(mSearchContentWatcher);
        mSearchButton.setOnClickListener(this);

        mMusicLibraryEmptyPanel = (LinearLayout) mRootView.findViewById(R.id.music_empty_panel);

        mLibraryAdapter = new LibraryAdapter(mContext, mSearchView);
        mLibraryView = (ListView) mRootView.findViewById(R.id.music_library_list);
        mLibraryView.setAdapter(mLibraryAdapter);
        mLibraryView.setOnItemClickListener(mLibraryItemClick);
        mLibraryView.setScrollbarFadingEnabled(true);
        mCategoryView = (ListView) mRootView.findViewById(R.id.music_category_list);
        // Footer row for loading more server items; mCategoryItemClick recognises it by identity
        // when it is the last visible row, and browseEnd removes it once all items have arrived.
        mFooterView = LayoutInflater.from(mContext).inflate(R.layout.bds_music_more, null);
        mCategoryView.setOnItemClickListener(mCategoryItemClick);
        mCategoryView.setScrollbarFadingEnabled(true);
        // This listener records listPos; browseEnd later swaps in mOnScrollListener and
        // onItemViewPager puts this one back.
        mCategoryView.setOnScrollListener(this);
        mMusicCategoryTitleLayout = (RelativeLayout) mRootView
                .findViewById(R.id.music_category_title_layout);
        mMusicBack = (Button) mRootView.findViewById(R.id.music_back);
        mMusicBack.setOnClickListener(this);
        mCategorytTitleArray = mContext.getResources().getStringArray(
                R.array.music_local_category);
        mCategoryTitle = (TextView) mRootView.findViewById(R.id.music_category_name);
        mCategoryTitle.setTypeface(helveticaneueltstd_lt);

        mCategoryTitle.setVisibility(View.GONE);
        mPlaylistEdit = (ImageButton) mRootView.findViewById(R.id.playlist_edit);
        // The edit button gets a click handler only on large screens; on small screens edit state
        // is shown through the bottom-bar icon instead.
        if (WelcomeActivity.sIsScreenLarge) {
            mPlaylistEdit.setOnClickListener(this);
        }

        WifiManager wm = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);

        int state = wm.getWifiState();

        // Only the disabled state counts as off; enabling, disabling or unknown states leave
        // isWIFI true. When off, the top list shows no servers and isWIFI makes onStart skip
        // server discovery.
        if (state == WifiManager.WIFI_STATE_DISABLED) {
            mListDevices = new ArrayList<nflcDevice>();
            mStack = new Stack<Object>();
            mLibraryView.setVisibility(View.VISIBLE);
            mCategoryLayout.setVisibility(View.GONE);
            mLibraryAdapter.setDmsServer(mListDevices);
            mLibraryAdapter.notifyDataSetChanged();
            mLibraryView.invalidate();
            isWIFI = false;
        }

        return mRootView;
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Constant.DEBUG) {
            Log.d(TAG, "onStart()");
        }

        // Registering as the receiver and then calling dmsListUpdated at once fills the list from
        // servers already known, without waiting for the next update event.
        if(isWIFI) {
            Log.d(TAG, "onStart()" + "isWIFI" + isWIFI);
            NflcDmcApplication.newDmc().dmsListUpdatedEventReceiver = this;
            dmsListUpdated();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Undoes the registration made in onStart, unless another receiver took over since.
        if (NflcDmcApplication.newDmc().dmsListUpdatedEventReceiver == this) {
            NflcDmcApplication.newDmc().dmsListUpdatedEventReceiver = null;
        }
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        Log.d("sky", "MusicLibraryFragment.onResume");

        super.onResume();

        // Runs mRunnable on a new thread so taps are accepted again after its 800 ms delay.
        new Thread(mRunnable).start();
    }

    /* (non-Javadoc)
     * @see android.support.v4.app.Fragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (Constant.DEBUG) {
            Log.d(TAG, "onDetach()");
        }
        // Undoes the registrations made in onAttach and onCreateView. The dialog is dismissed and
        // dropped only if it is showing; otherwise the same instance stays. mContext and mParent
        // are cleared near the end, so code that runs after detach finds null there.
        mLocalMusicQueryUtil.removeResultCallback(mLocalMusicQueryResult);
        mPlaylistManager.removeResultCallback(mPlaylistResult);
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        mContext.unregisterReceiver(mReceiver);
        mContext = null;
        mParent = null;
        MusicService.observable.deleteObserver(this);
    }

    private AdapterView.OnItemClickListener mLibraryItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows map to codes by subtracting one, so row 0 gives -1 and is ignored, and row 3
            // becomes code 2, which opens albums when local songs exist. Removing the add-all
            // header here makes browseEnd inflate a fresh one for the next server.
            if(!isFromPreClick) {
                mCurrentPager = position - 1;
                Log.i("smile", "mLibraryItemClick mStack.size==" + mStack.size());
                Log.i("smile",mStack.toString());
                if (mCurrentPager >= 0) {
                    if (mDlnaAddAllView != null) {
                        mCategoryView.removeHeaderView(mDlnaAddAllView);
                        mDlnaAddAllView = null;
                    }
                    onItemViewPager(mCurrentPager);
                }
            }
        }
    };

    private AdapterView.OnItemClickListener mCategoryItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!isFromPreClick) {
                isBackBrowser = false;
                isBrowseEnd = false;
                Log.i("smile", "mCategoryItemClick onItemClick mStack.size==" + mStack.size());
                Log.i("smile",mStack.toString());
                // The adapter type tells which screen the list is on: plain local song lists,
                // server pages (wrapped in HeaderViewListAdapter once the add-all header or footer
                // is attached), or plain category lists.
                if (parent.getAdapter() instanceof MusicSongAdapter) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    addMusic(view,position);
                } else if (parent.getAdapter() instanceof HeaderViewListAdapter) {
                    // The footer row loads the next page; it is matched by identity, and only when
                    // it is the last visible row.
                    if(parent.getLastVisiblePosition() == position && view == mFooterView) {
                        Log.i(TAG,"browseEnd onItemClick :" + mBrowserCount);
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        browserDevice(mDevice, mBrowserCount);
                    }else if(position != 0) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        mCurrentPager = 11;
                        if (position - 1 > mListObjects.size()) {

                            if (mStack != null) {
                                if (progressDialog != null && !progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                new Thread(runnable).start();

                            }else if(mStack.size() == 2) {
                                mStack.pop();
                                nflcDevice object = (nflcDevice) mStack.peek();
                                mNflcObject = null;
                                browserDevice(object);
                            }else if(mStack.size()>2){
                                mStack.pop();
                                nflcObject object = (nflcObject) mStack.peek();
                                mNflcObject = object;
                                mListObjects = new ArrayList<nflcObject>();
                                isOneLoad = true;
                                object.browseEventReceiver = MusicLibraryFragment.this;
                                object.browse();
                                new Thread(runnable).start();
                                Log.d("sky","browserDevice 659");
                            }else{
                                mStack = new Stack<Object>();
                                mLibraryView.setVisibility(View.VISIBLE);
                                mCategoryLayout.setVisibility(View.GONE);
                            }

                            return;

                        }

                        // Guards the position - 1 lookup: the list must be non-empty and the index
                        // inside it.
                        if(mListObjects != null && !mListObjects.isEmpty() && position >=1 && position - 1 < mListObjects.size()) {
                            final nflcObject object = mListObjects.get(position - 1);
                            // Opening a folder keeps it in mObject for the stack push and cancel,
                            // starts its browse with the watchdog, and clears the per-folder
                            // counters and item list so browseEnd starts a new page sequence with
                            // isOneLoad set.
                            if (object.isContainer()) {
                                mObject = object;
                                mNflcObject = object;
                                object.browseEventReceiver = MusicLibraryFragment.this;
                                object.browse();
                                new Thread(runnable).start();
                                Log.d("sky","browserDevice 680");

                                mTotalDmcSong = 0;
                                isRemoveFooter = false;
                                isOneLoad = true;
                                mListObjects = new ArrayList<nflcObject>();
                            } else if (object.isMusicTrack() || object.isAudioItem()) {
                                if (!progressDialog.isShowing()) {
                                    progressDialog.show();
                                }
                                view.setBackgroundResource(R.drawable.list44_selecter);
                                TranslateAnimation animation = new TranslateAnimation(0, -view.getWidth()*2, 0, 0);
                                animation.setDuration(500);
                                view.startAnimation(animation);

                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        addNflcObjectAndPlay(object);
                                    }
                                }).start();
                            }
                        }else{
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            }
                            new Thread(runnable).start();

                        }
                    }


                } else if (parent.getAdapter() instanceof MusicCategoryAdapter) {
                    MusicCategoryAdapter<?> categorydapter = (MusicCategoryAdapter<?>) parent
                            .getAdapter();
                    // The category id comes from the row's ViewCache rather than the adapter item,
                    // and is kept in mCategoryId for refreshView.
                    mCategoryId = ((ViewCache) view.getTag()).getCategoryItemId();
                    mCategoryTitle.setVisibility(View.VISIBLE);
                    // Each category type requests its songs and sets the screen code that back
                    // navigation reverses; the songs arrive later through the registered
                    // callbacks.
                    switch (categorydapter.getCategoryType()) {
                        case 1: // Artist
                            mCurrentPager = 7;
                            mCategoryTitle.setText(""
                                    + ((ArtistData) categorydapter.getItem(position)).artist);
                            mLocalMusicQueryUtil.getMusicsForArtist(mCategoryId);
                            break;
                        case 2: // Album
                            mCurrentPager = 8;
                            mCategoryTitle.setText(""
                                    + ((AlbumData) categorydapter.getItem(position)).album);
                            Log.i("ryan","mCategoryId="+mCategoryId);
                            mLocalMusicQueryUtil.getMusicsForAlbum(mCategoryId);
                            break;
                        // Opening a playlist hides the edit button and leaves edit mode.
                        case 3: // Playlist
                            mCurrentPager = 9;
                            mCategoryTitle.setText(""
                                    + ((PlaylistData) categorydapter.getItem(position)).playlist);
                            mPlaylistManager.getMusicsByPlaylistId((int) mCategoryId);
                            mPlaylistEdit.setVisibility(View.GONE);
                            mIsPlaylistEdit = false;
                            break;
                        case 4: // Genre
                            mCurrentPager = 10;
                            mCategoryTitle.setText(""
                                    + ((GenreData) categorydapter.getItem(position)).genre);
                            mLocalMusicQueryUtil.getMusicsForGenre(mCategoryId);
                            break;
                        // Other category types index mListObjects directly by position, with no
                        // header offset; containers are browsed and audio items are queued and
                        // played on the calling thread.
                        default:
                            mCurrentPager = 11;
                            final nflcObject object = mListObjects.get(position);
                            mObject = object;
                            if (object.isContainer()) {
                                mNflcObject = object;
                                object.browseEventReceiver = MusicLibraryFragment.this;
                                object.browse();
                            } else if (object.isAudioItem()) {
                                addNflcObjectAndPlay(object);
                            }
                            break;
                    }
                }
            }
        }

        // Queues the tapped local song right after the current track, or through addMusicData
        // without an index when the current position is not inside the queue, then plays on a
        // worker thread. With current position 2 and a queue of 5, the song goes to index 3; the
        // thread then sees 2 < 6, sets position 3 and plays. The dialog the caller showed is
        // dismissed at once, and the row slides out for 500 ms before the alpha animation runs.
        public void addMusic(final View view, int position) {
            Log.i("smile", "mCategoryItemClick addMusic mStack.size==" + mStack.size());
            Log.i("smile",mStack.toString());
            final JBLPulseMusicData data = (JBLPulseMusicData) mSongAdapter
                    .getItem(position);
            progressDialog.dismiss();
            final LinearLayout music_song_layout = ((ViewCache) view.getTag()).getMusicSongLayout();
            ((ViewCache) view.getTag()).getMusicAddAllLayout().setBackgroundResource(R.drawable.list44);
            TranslateAnimation animation = new TranslateAnimation(0, -view.getWidth()*2, 0, 0);
            animation.setDuration(500);
            music_song_layout.startAnimation(animation);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    music_song_layout.startAnimation(AnimationUtils.loadAnimation(mContext,R.animator.alpha));
                }
            }, 500);
            if(sService != null) {
                try {
                    if(sService.getCurrentPlayPos()<mPlaylistManager.getQueueList().size()){
                        mPlaylistManager.addMusicData(sService.getCurrentPlayPos() + 1, data);
                    }else{
                        mPlaylistManager.addMusicData(data);
                    }
                    // Any failure while queuing is printed and the method still goes on to refresh
                    // and play.
                    setShuffleButton();
                }catch (Exception e){
                    e.printStackTrace();
                }
                // On large screens the tablet activity refreshes its playlist and now-playing
                // views.
                if(((BaseActivity)mContext).sIsScreenLarge) {
                    ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity)mContext).refreshPlaylist();
                    ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity)mContext).refreshPlaying();
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(sService.getCurrentPlayPos()<mPlaylistManager.getQueueList().size()){
                                sService.setCurrentPlayPosition(sService.getCurrentPlayPos() + 1);
                            }
                            sService.setPlaylist(mPlaylistManager.getQueueList());
                            sService.play();
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            }
        }
    };

    /**
     * Track records built from server items by addDevice; browseEnd replaces it with an empty list
     * on a first or complete page.
     */
    private ArrayList<JBLPulseMusicData> mDatas = new ArrayList<JBLPulseMusicData>();


    /**
     * Opens top-list code categroy. With local songs, codes 0 to 4 request songs, artists, albums,
     * playlists and genres, and a higher code picks server categroy - 5, so code 5 is the first
     * server. Without local songs, code 0 opens a fixed web address in a viewer and code n above 0
     * picks server n - 1. Browse flags are reset and the dialog shown first; local requests close
     * it from their callbacks.
     */
    private void onItemViewPager(int categroy) {
        isBrowseEnd = false;
        isBackBrowser = false;
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        mMusicCategoryTitleLayout.setVisibility(View.VISIBLE);
        // Restores the fragment as scroll listener, which browseEnd replaced, so listPos is
        // tracked again.
        mCategoryView.setOnScrollListener(this);
        if(mTotalSong>0) {
            switch (categroy) {
                case 0:
                    mLocalMusicQueryUtil.getSongsAndHandlerPost();
                    break;

                case 1:
                    mLocalMusicQueryUtil.getArtists();
                    break;

                case 2:
                    mLocalMusicQueryUtil.getAlbums();
                    break;

                case 3:
                    mPlaylistManager.getPlaylists();
                    break;

                case 4:
                    mLocalMusicQueryUtil.getGenres();
                    break;

                default:  // Dms initialize Dynamic
                {
                    mCurrentPager = 11;
                    int index = categroy - 4 - 1;
                    mDevice = mListDevices.get(index);
                    Log.i("smlie","mStack mDevice=="+mDevice);
                    mNflcObject = null;
                    mObject = mDevice;
                    Log.i("smlie","mStack mDevice== eric: " + mDevice);
                    browserDevice(mDevice);


                }
                break;

            }
        }else{
            if(categroy>0) {
                mCurrentPager = 11;
                int index = categroy - 1;
                mDevice = mListDevices.get(index);
                mNflcObject = null;
                mObject = mDevice;
                Log.i("smlie","mStack mDevice==2 eric: " + mDevice);
                browserDevice(mDevice);

            }else{
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if(mTotalSong == 0 && categroy == 0) {
                    Uri uri = Uri.parse("https://play.google.com/music/");
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            }
        }
    }

    /**
     * Converts a server item and inserts it straight into the queue list from PlaylistManager:
     * after the current track when that position is inside the queue, moving the service position
     * onto it, and otherwise appended without moving the position. The UI refresh is posted with
     * runOnUiThread because the list-click path calls this from a worker thread. A RemoteException
     * stops the remaining steps and is printed.
     */
    private void addNflcObjectAndPlay(nflcObject object) {
        JBLPulseMusicData data = nflcObject2MusicData(object);

        try {
            if(sService != null) {
                setShuffleButton();
                if(sService.getCurrentPlayPos()<mPlaylistManager.getQueueList().size()){
                    mPlaylistManager.getQueueList().add(sService.getCurrentPlayPos() + 1, data);
                    sService.setCurrentPlayPosition(sService.getCurrentPlayPos() + 1);
                }else{
                    mPlaylistManager.getQueueList().add(data);
                }
                if(mParent != null ) {
                    mParent.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(((BaseActivity)mContext).sIsScreenLarge) {
                                ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mContext).refreshPlaylist();
                                ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mContext).refreshPlaying();
                            }
                        }
                    });
                }
                sService.setPlaylist(mPlaylistManager.getQueueList());
                sService.play();

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies item properties into a new track record marked as server-sourced with isDms = 1.
     * Durations with at least three parts after turning dots into colons are read as hours,
     * minutes and seconds: "1:02:03.000" splits into 1, 02, 03, 000 and gives 3,723,000 ms, with
     * extra parts ignored. A part that fails to parse leaves it and the later parts at 0. Shorter
     * strings fall back to the integer duration times 1000.
     */
    private JBLPulseMusicData nflcObject2MusicData(nflcObject object) {
        JBLPulseMusicData data = new JBLPulseMusicData();
        data.title = object.propTitle();
        data.artist = object.propArtist();
        data.album = object.propAlbum();
        data.display_name = object.propTitle();
        data.album_art = object.propAlbumArtURI();
        data.mime_type = object.propResMimeType();
        String time = object.propResDuration();
        String[] strs = time.replace(".", ":").split(":");
        int h = 0,m = 0 ,s = 0;
        long duration = 0;
        if(strs.length >=3) {
            try {
                h = Integer.parseInt(strs[0]);
                m = Integer.parseInt(strs[1]);
                s = Integer.parseInt(strs[2]);
            }catch (Exception e) {
                e.printStackTrace();
            }
            duration = (h * 3600 * 1000) + (m * 60 * 1000)+ (s*1000);
            data.duration = duration;
        }else {
            data.duration = object.propResDurationAsInt();
            data.duration = data.duration * 1000;
            Log.i("smile","....data.duration="+data.duration);
        }
        data.path = object.propResURI();
        data.genre = object.propGenre();
        data.isDms = 1;
        Log.e("eric", "-----------> :" + data.path);

        return data;
    }

    /**
     * Steps back one screen according to mCurrentPager. Local song lists reload their category
     * list and set code 0; search returns to the result list at listPos. Server pages pop mStack
     * and re-browse the node below, with isBackBrowser set so browseEnd does not push it again. A
     * stack of one entry or none, and any other code, returns to the top list.
     */
    private void backControlByCurrentPager() {
        isBackBrowser = true;
        switch (mCurrentPager) {
            case 5: // Library Search
                mCurrentPager = 0;
                mCategoryView.setAdapter(mResultAdapter);
                mCategoryTitle.setText("");
                mCategoryView.setSelection(listPos);
                mMusicCategoryTitleLayout.setVisibility(View.GONE);
                break;

            case 7: // Artist
                mLocalMusicQueryUtil.getArtists();
                mCurrentPager = 0;
                break;

            case 8: // Album
                mLocalMusicQueryUtil.getAlbums();
                mCurrentPager = 0;
                break;

            case 9: // Playlist
                mPlaylistManager.getPlaylists();
                mCurrentPager = 0;
                break;

            case 10: // Genre
                mLocalMusicQueryUtil.getGenres();
                mCurrentPager = 0;
                break;
            case 11: // Dms Backer Handler
            {
                mCurrentPager = 0;
                Log.i("smile", "mStack.size==" + mStack.size());
                Log.i("smile", mStack.toString());

                // With two entries the remaining one is either the device root or a folder; a
                // device goes through browserDevice, which also resets paging and starts the
                // watchdog, while a folder is browsed directly with its counters reset here.
                if (mStack.size() == 2) {
                    mStack.pop();
                    Object nobject = mStack.peek();
                    if(nobject instanceof nflcDevice) {
                        Log.i("smile", "........mStack.size==" + mStack.size());
                        Log.i("smile", mStack.toString());
                        nflcDevice object = (nflcDevice) mStack.peek();
                        mNflcObject = null;
                        browserDevice(object);
                    }else if(nobject instanceof nflcObject){
                        Log.i("smile", "222........mStack.size==" + mStack.size());
                        Log.i("smile", mStack.toString());
                        nflcObject object = (nflcObject) nobject;
                        mNflcObject = object;
                        mListObjects = new ArrayList<nflcObject>();
                        mTotalDmcSong = 0;
                        isRemoveFooter = false;
                        object.browseEventReceiver = MusicLibraryFragment.this;
                        object.browse();
                        isOneLoad = true;
                    }

                    // The early returns here skip the edit-mode and bottom-bar reset at the end of
                    // the method.
                    return;

                } else if (mStack.size() > 2) {
                    // Entries above the second are cast to nflcObject; their paging counters are
                    // reset here because a folder browse does not pass through browserDevice.
                    mStack.pop();
                    nflcObject object = (nflcObject) mStack.peek();
                    mNflcObject = object;
                    mTotalDmcSong = 0;
                    isRemoveFooter = false;
                    mListObjects = new ArrayList<nflcObject>();
                    object.browseEventReceiver = MusicLibraryFragment.this;
                    object.browse();
                    isOneLoad = true;
                    return;
                } else {
                    mStack = new Stack<Object>();
                    mLibraryView.setVisibility(View.VISIBLE);
                    mCategoryLayout.setVisibility(View.GONE);
                    mOnMusicPagerSwitchLinstener.setBottomBarTitle(R.string.music_player);
                    // This break leaves the switch, so the default branch does not also run.
                    break;
                }

            }

            default: // Main pager
                listPos=0;
                Log.e(TAG, "-------backDefault------->");
                mStack = new Stack<Object>();
                mLibraryView.setVisibility(View.VISIBLE);
                mCategoryLayout.setVisibility(View.GONE);
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(R.string.music_player);
                mCurrentPager = 7;
        }

        // Runs for every case that breaks out of the switch: edit mode ends and, on small screens,
        // the bottom bar gets the BOTTOM_BAR_EQ icon back.
        mIsPlaylistEdit = false;
        if (WelcomeActivity.sIsScreenLarge) {
            mPlaylistEdit.setVisibility(View.GONE);
        } else {
            mOnMusicPagerSwitchLinstener.setBottomBarIcon(BaseActivity.BOTTOM_BAR_EQ);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_back:
                backControlByCurrentPager();
                break;

            // Toggling edit mode swaps the button image and redraws the category rows.
            case R.id.playlist_edit:
                if (!mIsPlaylistEdit) {
                    mIsPlaylistEdit = true;
                    mPlaylistEdit.setImageResource(R.drawable.button_edit_enable_s1);
                } else {
                    mIsPlaylistEdit = false;
                    mPlaylistEdit.setImageResource(R.drawable.button_edit_disable_s1);
                }
                mCategoryAdapter.notifyDataSetChanged();
                break;
            // Opening search shows the box with the soft keyboard and detaches the add-all header,
            // leaving mDlnaAddAllView set.
            case R.id.music_button_search:
                mSearchEditText.setVisibility(View.VISIBLE);
                mSearchEditText.requestFocus();
                mInputManager.showSoftInput(mSearchEditText, 0);
                if(mDlnaAddAllView != null) {
                    mCategoryView.removeHeaderView(mDlnaAddAllView);
                }

                mCancelButton.setVisibility(View.VISIBLE);
                mSearchButton.setVisibility(View.GONE);
                break;

            // Cancel hides the keyboard and clears the text; when the box held text, clearing it
            // fires the text watcher with an empty query.
            case R.id.music_cancel:
                mInputManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mSearchButton.setVisibility(View.VISIBLE);
                mLibraryView.setVisibility(View.VISIBLE);
                mSearchEditText.setText("");
                mSearchEditText.setVisibility(View.GONE);
                mCancelButton.setVisibility(View.GONE);
                mCategoryLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Reloads or retitles the current screen, doing nothing until the playlist manager, pager
     * listener and title array all exist. Tests run in order and the first match wins, so codes 3,
     * 9 and 7 are settled by the first three tests and later tests only see the remaining codes.
     */
    public void refreshView() {
        if (Constant.DEBUG) {
            Log.d(TAG, "refreshView()" + mCurrentPager);
        }
        if (mPlaylistManager != null && mOnMusicPagerSwitchLinstener != null
                && mCategorytTitleArray != null) {
            if (mCurrentPager == 3) {
                mPlaylistManager.getPlaylists();
            } else if (mCurrentPager == 9) {
                mPlaylistManager.getMusicsByPlaylistId((int) mCategoryId);
            } else if (mCurrentPager == 7) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(R.string.music_player);

            } else if (mCurrentPager == 0) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[0]);

            } else if (mCurrentPager == 1 || mCurrentPager == 7) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[1]);

            } else if (mCurrentPager == 2 || mCurrentPager == 8) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[2]);

            } else if (mCurrentPager == 3 || mCurrentPager == 9) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[3]);

            } else if (mCurrentPager == 4 || mCurrentPager == 10) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[4]);

            }
        }
    }

    /**
     * Message 1, sent from update(), closes the progress dialog; other codes are ignored. Built
     * with the no-argument constructor, it runs on the looper of the thread that created the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        /**
         * Subclasses must implement this to receive messages.
         *
         * @param msg
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(progressDialog != null && progressDialog.isShowing()) {
                        Log.i("ryan","dialog消失");
                        progressDialog.dismiss();
                    }
                default:
                    break;
            }
        }
    };

    /**
     * Hands out mHandler, the same handler the query and playlist callbacks are wrapped with.
     */
    @Override
    public Handler getUIHandler() {
        return mHandler;
    }

    /**
     * Receives local query results and shows each in mCategoryView with a matching adapter, hiding
     * the top list and closing the progress dialog. Album and genre lists are sorted before
     * display; artists and songs keep the order received.
     */
    private class LocalMusicQueryResult extends LocalMusicQueryUtil.Result {

        @Override
        public void getSongsCallback(List<JBLPulseMusicData> musiclist) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getSongsCallback()");
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryTitle.setVisibility(View.GONE);

            // A plain song adapter, so category-item clicks on this list go to addMusic.
            mSongAdapter = new MusicSongAdapter(mContext, musiclist);
            mCategoryView.setAdapter(mSongAdapter);
            if(mOnMusicPagerSwitchLinstener!=null && mCategorytTitleArray!=null) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[0]);
            }
            mLibraryView.setVisibility(View.GONE);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        public void getArtistsCallback(List<ArtistData> artistlist) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getArtistsCallback()");
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryTitle.setVisibility(View.GONE);


            mCategoryAdapter = new MusicCategoryAdapter<>(mContext,
                    artistlist, 1);
            mCategoryView.setAdapter(mCategoryAdapter);
            // listPos restores the scroll position last recorded by the fragment's scroll
            // listener, so going back from an artist's songs returns near the row that was opened.
            mCategoryView.setSelection(listPos);

            mLibraryView.setVisibility(View.GONE);
            mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[1]);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void getAlbumsCallback(List<AlbumData> albumlist) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getAlbumsCallback()");
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryTitle.setVisibility(View.GONE);
            // Null or empty lists skip sorting and still get an adapter.
            if (albumlist != null && albumlist.size() > 0) {
                Collections.sort(albumlist, new Comparator<AlbumData>() {
                    @Override
                    public int compare(AlbumData lhs, AlbumData rhs) {
                        // Compares MusicUtils.getAlpha of each album's LocaleUtils sort key (mode
                        // 3); Collections.sort is stable, so albums with equal keys keep their
                        // received order.
                        return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.album,
                                3))
                                .compareTo(
                                        MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(
                                                rhs.album, 3)));
                    }
                });
            }
            mCategoryAdapter = new MusicCategoryAdapter<>(mContext,
                    albumlist, 2);
            mCategoryView.setAdapter(mCategoryAdapter);
            mCategoryView.setSelection(listPos);
            mLibraryView.setVisibility(View.GONE);
            if(mOnMusicPagerSwitchLinstener!=null && mCategorytTitleArray!=null) {
                mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[2]);
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void getGenresCallback(List<GenreData> genrelist) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getGenresCallback()");
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryTitle.setText(mCategorytTitleArray[4]);
            mCategoryTitle.setVisibility(View.GONE);
            if (genrelist != null && genrelist.size() > 0) {
                Collections.sort(genrelist, new Comparator<GenreData>() {

                    @Override
                    public int compare(GenreData lhs, GenreData rhs) {
                        return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.genre,
                                3))
                                .compareTo(
                                        MusicUtils
                                                .getAlpha(LocaleUtils.getIntance().getSortKey(
                                                        rhs.genre,
                                                        3)));
                    }
                });

            }
            mCategoryAdapter = new MusicCategoryAdapter<>(mContext,
                    genrelist, 4);

            mCategoryView.setAdapter(mCategoryAdapter);
            mCategoryView.setSelection(listPos);
            mLibraryView.setVisibility(View.GONE);
            mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[4]);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void getMusicsForCategoryCallback(List<JBLPulseMusicData> musiclist,
                                                 long categoryId) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getMusicsForArtistCallback()");
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mMusicCategoryTitleLayout.setVisibility(View.VISIBLE);
            mSongAdapter = new MusicSongAdapter(mContext, musiclist);
            mCategoryView.setAdapter(mSongAdapter);
            Log.i("ryan","categoryId="+categoryId);
            mLibraryView.setVisibility(View.GONE);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        @Override
        public void getMusicBySongIdCallback(JBLPulseMusicData jBLPulseMusicData) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getMusicBySongIdCallback()");
            }
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        /**
         * Shows live search suggestions in the category list and asks for the soft keyboard again
         * 500 ms later.
         */
        @Override
        public void searchMusicUICallback(List<BaseSearchResult> views) {
            if (Constant.DEBUG) {
                Log.d(TAG, "searchMusicUICallback()");
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mSearchAdapter = new MusicSearchAdapter(views, mSearchView);
            mCategoryView.setAdapter(mSearchAdapter);
            mLibraryView.setVisibility(View.GONE);
            mMusicCategoryTitleLayout.setVisibility(View.GONE);
            mSearchEditText.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mInputManager.showSoftInput(mSearchEditText, 0);
                }
            }, 500);

        }

        /**
         * Final results replace the suggestions; back from search sets this adapter again through
         * mResultAdapter.
         */
        @Override
        public void searchMusicResultUICallback(
                Map<String, List<JBLPulseMusicData>> searchResults) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mResultAdapter = new MusicSearchResultAdapter(searchResults, mContext, mSearchView);
            mCategoryView.setAdapter(mResultAdapter);

            mLibraryView.setVisibility(View.GONE);
            mMusicCategoryTitleLayout.setVisibility(View.GONE);

        }

        /**
         * With no matches the search UI closes and the top list returns, its local rows reset
         * through resetLocal.
         */
        @Override
        public void searchMusicResultNoDataUICallback() {
            mSearchButton.setVisibility(View.VISIBLE);
            mLibraryView.setVisibility(View.VISIBLE);
            mSearchEditText.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mCategoryLayout.setVisibility(View.GONE);
            mLibraryAdapter.resetLocal();

        }

    }

    /**
     * Receives PlaylistManager results; the playlist list is sorted like albums, and its edit
     * control shows mIsPlaylistEdit as a button image on large screens or a bottom-bar icon on
     * small ones.
     */
    private class PlaylistResult extends PlaylistManager.Result {

        @Override
        public void getPlaylistsCallback(List<PlaylistData> playlistList) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getPlaylistsCallback()");
            }
            if (playlistList != null && playlistList.size() > 0) {
                Collections.sort(playlistList, new Comparator<PlaylistData>() {

                    @Override
                    public int compare(PlaylistData lhs, PlaylistData rhs) {
                        return MusicUtils.getAlpha(LocaleUtils.getIntance().getSortKey(lhs.playlist,
                                3))
                                .compareTo(
                                        MusicUtils
                                                .getAlpha(LocaleUtils.getIntance().getSortKey(
                                                        rhs.playlist,
                                                        3)));
                    }
                });

            }

            mCategoryLayout.setVisibility(View.VISIBLE);
            mCategoryTitle.setVisibility(View.GONE);


            if (WelcomeActivity.sIsScreenLarge) {
                mPlaylistEdit.setVisibility(View.VISIBLE);
            }

            mCategoryAdapter = new MusicCategoryAdapter<>(mContext,
                    playlistList, 3);
            mCategoryView.setAdapter(mCategoryAdapter);
            mCategoryView.setSelection(listPos);
            mLibraryView.setVisibility(View.GONE);
            mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[3]);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (WelcomeActivity.sIsScreenLarge) {
                if (!mIsPlaylistEdit) {
                    mPlaylistEdit.setImageResource(R.drawable.button_edit_disable_s1);
                } else {
                    mPlaylistEdit.setImageResource(R.drawable.button_edit_enable_s1);
                }
            } else {
                if (mIsPlaylistEdit) {
                    mOnMusicPagerSwitchLinstener
                            .setBottomBarIcon(BaseActivity.BOTTOM_BAR_PLAYLIST_EDIT_ENABLE);
                } else {
                    mOnMusicPagerSwitchLinstener
                            .setBottomBarIcon(BaseActivity.BOTTOM_BAR_PLAYLIST_EDIT_DISABLE);
                }
            }

        }

        /**
         * Shows one playlist's songs with setPLAYLIST_MODE(1) and setAlpha(false), and sets code 9
         * so back reloads the playlists.
         */
        @Override
        public void getMusicsByPlaylistIdCallback(List<JBLPulseMusicData> musicPlaylist, int playlist) {
            if (Constant.DEBUG) {
                Log.d(TAG, "getMusicsByPlaylistIdCallback()");
            }
            mCategoryLayout.setVisibility(View.VISIBLE);
            mCurrentPager = 9;
            mOnMusicPagerSwitchLinstener.setBottomBarTitle(mCategorytTitleArray[3]);

            mSongAdapter = new MusicSongAdapter(mContext, musicPlaylist);
            mOnMusicPagerSwitchLinstener.setBottomBarIcon(BaseActivity.BOTTOM_BAR_EQ);
            mSongAdapter.setPLAYLIST_MODE(1);
            mSongAdapter.setAlpha(false);
            mCategoryView.setAdapter(mSongAdapter);
            mLibraryView.setVisibility(View.GONE);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }

        /**
         * After a delete the current category list is only redrawn; nothing is requested again
         * here.
         */
        @Override
        public void deletePlaylistCallback() {
            if (Constant.DEBUG) {
                Log.d(TAG, "getMusicsByPlaylistIdCallback()");
            }
            if (mCategoryAdapter != null) {
                mCategoryAdapter.notifyDataSetChanged();
            }
            mCategoryView.invalidate();

        }

    }


    /**
     * Items returned so far for the current folder, summed in browseEnd; it is the offset for the
     * next page request and is compared with matched to detect the end.
     */
    private int mTotalDmcSong;
    /**
     * Number of partial pages received; zero marks the first page, and only
     * browserDevice(nflcDevice) resets it.
     */
    private int mBrowserCount;
    /**
     * Shared with the watchdog thread, which stops polling only when this turns true; browseEnd,
     * browseError and dialog cancel set it, and each click that starts a browse clears it.
     */
    private boolean isBrowseEnd = false;

    private ArrayList<nflcDevice> mListDevices;

    private nflcDevice mDevice;

    /**
     * Folders, music tracks and audio items received for the open folder; each new folder starts a
     * fresh list and each page appends to it.
     */
    private ArrayList<nflcObject> mListObjects = new ArrayList<nflcObject>();

    /**
     * Browse path from the device root at the bottom to the open folder on top; browseEnd pushes,
     * back navigation pops, and the next-page scroll re-browses the top entry.
     */
    private Stack<Object> mStack = new Stack<Object>();
    /**
     * Latest server list from the shared controller; null before the first update and after
     * clearDms.
     */
    private nflcDevice[] dmsList;
    private RelativeLayout music_add_all_layout;
    private ImageView music_add_all;
    private View mFooterView;
    /**
     * Row to restore when a category list is rebuilt, kept by onScrollStateChanged.
     */
    private int listPos = 0;
    /**
     * Header row with the add-all actions, inflated once by browseEnd and removed and cleared when
     * a top-list row is clicked.
     */
    private View mDlnaAddAllView;


    /**
     * Starts browsing a device root: the watchdog thread first, then the browse with this fragment
     * as receiver, then the paging counters and item list are reset and the first load is flagged.
     * The placeholder song adapter has no list.
     */
    private void browserDevice(nflcDevice device)
    {
        new Thread(runnable).start();
        Log.d("sky","browserDevice 1143");

        device.browseEventReceiver = this;
        device.browse();
        mBrowserCount = 0;
        mTotalDmcSong = 0;

        mListObjects = new ArrayList<nflcObject>();
        isRemoveFooter = false;
        isOneLoad = true;
        mSongAdapter = new MusicSongAdapter(mContext, null);

    }

    /**
     * Requests another page from the device; pos only feeds the log line, and the counters are
     * kept so browseEnd treats the result as a later page.
     */
    private void browserDevice(nflcDevice device, int pos) {
        Log.d("sky","browserDevice 1160");
        new Thread(runnable).start();
        device.browseEventReceiver = this;
        Log.i(TAG,"browseEnd seach :"+pos*30);
        device.browse();

    }

    /**
     * Handles each page from a device or folder browse. It stops the watchdog, pushes mObject
     * unless this is a back or next-page browse or it is already on mStack, adds the returned
     * count to the total and decides whether more pages remain. Items are appended, the add-all
     * header is attached once, the adapter is rebuilt over all items and scrolled to the new
     * batch, items are registered through addDevice, and the title and footer are updated.
     */
    @Override
    public void browseEnd(nflcObject[] objects, int matched, int returned) {

        /**
         *  Sum returned count  , Sum matched count
         *
         *  isBrowseEnd : if the browserEnd have been called
         *
         */
        isBrowseEnd = true;
        if(!(isBackBrowser || mStack.contains(mObject))) {
            mStack.push(mObject);
        }

        Log.e("jake","browseEnd------------>matched = " + matched + "  returned" + returned);
        mTotalDmcSong += returned;
        Log.i(TAG, "browseEnd nflcObject " + objects.length + " matched: " + matched + " returned:" + returned + " mTotalDmcSong:" + mTotalDmcSong);

        // Worked case with matched 75 and pages of 30, 30 and 15: the first page takes the upper
        // branch and raises mBrowserCount to 1; the second gives a total of 60, not 75, so the
        // count becomes 2; the third reaches 75 and sets isRemoveFooter. A single page with
        // returned equal to matched sets it at once.
        if (mBrowserCount == 0 || returned == matched) {

            mDatas = new ArrayList<JBLPulseMusicData>();
            if (returned == matched) {
                isRemoveFooter = true;
            } else {
                mBrowserCount++;
            }
        } else {
            if (mTotalDmcSong == matched) {
                isRemoveFooter = true;
            } else {
                mBrowserCount++;
            }
        }

        if (objects.length > 0) {

            for (int i = 0; i < objects.length; i++) {
                // Only folders, music tracks and audio items enter the list; other kinds are left
                // out here but still reach addDevice.
                if(objects[i].isContainer()|| objects[i].isMusicTrack() || objects[i].isAudioItem())
                mListObjects.add(objects[i]);
            }


        }

        if(mDlnaAddAllView == null) {
            mDlnaAddAllView = LayoutInflater.from(mContext).inflate(R.layout.bds_add_all, null);
            music_add_all_layout = (RelativeLayout) mDlnaAddAllView.findViewById(R.id.music_add_all_layout);
            music_add_all = (ImageView) mDlnaAddAllView.findViewById(R.id.music_add_all);

            /**
             *   header View of mCategoryView
             *   add all mListObjects to PlayListManager
             */
            mCategoryView.setAdapter(null);
            // Clearing the adapter beforehand matters on older platform versions, where ListView
            // refuses addHeaderView once an adapter is set.
            mCategoryView.addHeaderView(mDlnaAddAllView);
            Log.e("jake","add header view");
            // Tapping the row queues every track and audio item after the current track and plays.
            // Conversion runs in an AsyncTask, queuing runs in onPostExecute on the UI thread, and
            // the service calls go to another thread. When the service playlist is empty it is set
            // and played; otherwise the position moves one ahead onto the first inserted track.
            music_add_all_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {

                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    music_add_all_layout.setBackgroundResource(R.drawable.list44_selecter);
                    TranslateAnimation animation = new TranslateAnimation(0, -music_add_all_layout.getWidth() * 2, 0, 0);
                    animation.setDuration(500);
                    music_add_all_layout.startAnimation(animation);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));
                            if (sService != null) {
                                final ArrayList<JBLPulseMusicData> jBLPulseMusicDatas = new ArrayList<JBLPulseMusicData>();
                                new AsyncTask<Void, Void, Void>() {

                                    @Override
                                    protected Void doInBackground(Void... params) {
                                        for (int i = 0; i < mListObjects.size(); i++) {
                                            nflcObject object = mListObjects.get(i);

                                            if (object.isMusicTrack() || object.isAudioItem()) {
                                                JBLPulseMusicData data = nflcObject2MusicData(object);
                                                jBLPulseMusicDatas.add(data);
                                            }
                                        }
                                        return null;
                                    }

                                    /* (non-Javadoc)
                                     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
                                     */
                                    @Override
                                    protected void onPostExecute(Void result) {
                                        try {
                                            int size = jBLPulseMusicDatas.size();
                                            if (size != 0) {
                                                int queueSize = PlaylistManager.getInstance(mContext).getQueueList().size();
                                                for (int i = 0; i < size; i++) {
                                                    // Walks the converted tracks from last to first and
                                                    // inserts each one right after the current position,
                                                    // so the queue keeps the list order. With tracks A,
                                                    // B, C and current position 2, C goes to 3, then B
                                                    // to 3, then A to 3. That leaves A, B, C at
                                                    // positions 3 to 5. Past the end of the queue they
                                                    // go in, the same way, at its old end.
                                                    JBLPulseMusicData tempMusicData = jBLPulseMusicDatas.get(size - i - 1);
                                                    if (sService.getCurrentPlayPos() < queueSize) {
                                                        PlaylistManager.getInstance(mContext).addMusicData(sService.getCurrentPlayPos() + 1, tempMusicData);
                                                    } else {
                                                        PlaylistManager.getInstance(mContext).addMusicData(queueSize, tempMusicData);
                                                    }
                                                }
                                                if (mParent.sIsScreenLarge) {
                                                    ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mParent).refreshPlaylist();
                                                    ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mParent).refreshPlaying();
                                                }

                                                if (sService != null) {
                                                    setShuffleButton();
                                                    new Thread() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                if (sService.getPlaylist().size() == 0) {
                                                                    sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
                                                                    sService.play();
                                                                } else {
                                                                    sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
                                                                    sService.setCurrentPlayPosition(sService.getCurrentPlayPos() + 1);
                                                                    sService.play();
                                                                }
                                                            } catch (RemoteException e) {
                                                                e.printStackTrace();
                                                            }


                                                        }
                                                    }.start();

                                                }
                                            }

                                            super.onPostExecute(result);
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }.execute();

                            }
                            music_add_all_layout.setBackgroundResource(R.drawable.list44);
                        }
                    }, 500);

                }


            });

            // The add icon instead adds every track through addMusicData without an index, on the
            // UI thread, and starts playback only when the service playlist is empty; otherwise it
            // just hands the longer queue to the service.
            music_add_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TranslateAnimation animation = new TranslateAnimation(0, -music_add_all_layout.getWidth() * 2, 0, 0);
                    animation.setDuration(500);
                    music_add_all_layout.startAnimation(animation);

                    music_add_all.setImageResource(R.drawable.button_add_song_white);
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            music_add_all_layout.startAnimation(AnimationUtils.loadAnimation(mContext, R.animator.alpha));

                            music_add_all.setImageResource(R.drawable.button_add_song_s1);
                        }
                    }, 500);
                    boolean hasData = false;
                    for (int i = 0; i < mListObjects.size(); i++) {
                        nflcObject object = mListObjects.get(i);
                        if (object.isMusicTrack() || object.isAudioItem()) {
                            hasData = true;
                            JBLPulseMusicData data = nflcObject2MusicData(object);
                            PlaylistManager.getInstance(mContext).addMusicData(data);
                        }
                    }

                    if (mParent.sIsScreenLarge) {
                        ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mParent).refreshPlaylist();
                        ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mParent).refreshPlaying();
                    }
                    if (hasData) {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    if (sService != null) {
                                        setShuffleButton();
                                        if (sService.getPlaylist().size() == 0) {
                                            sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
                                            sService.play();
                                        } else {
                                            sService.setPlaylist(PlaylistManager.getInstance(mContext).getQueueList());
                                        }

                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            }
                        }.start();

                    }


                }
            });
        }

        mCategoryLayout.setVisibility(View.VISIBLE);
        // A new adapter over the whole of mListObjects is set for each page, so earlier rows stay
        // and the selection is restored below.
        mCategoryAdapter = new MusicCategoryAdapter(mContext,mListObjects,6);
        mCategoryView.setAdapter(mCategoryAdapter);

        // This replaces the scroll listener set in onCreateView. Until onItemViewPager restores it,
        // scrolling this list no longer updates listPos; this listener handles next-page loading instead.
        mCategoryView.setOnScrollListener(mOnScrollListener);
        // Worked case with pages of 30: the first page resets the counter and ends at 30 without
        // scrolling; the second raises it to 60 and selects row 30, the first new item. When that
        // index is beyond the adapter count, the last row is selected instead.
        if(isOneLoad) {

            selectionIndex = 0 ;

        }
        selectionIndex = selectionIndex + returned;

        if(!isOneLoad) {
            if (selectionIndex - returned > mCategoryAdapter.getCount()) {
                mCategoryView.setSelection(mCategoryAdapter.getCount() - 1);
            } else {
                mCategoryView.setSelection(selectionIndex - returned);
            }
        }
        isOneLoad = false;

        mLibraryView.setVisibility(View.GONE);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // addDevice receives every returned item, including the kinds left out of the list above.
        addDevice(objects);

        // mNflcObject is null at a device root, so the device name becomes the title there.
        if(mNflcObject != null) {
            mCategoryTitle.setText(mNflcObject.propTitle());
        }else {
            mCategoryTitle.setText(mDevice.deviceName());
        }
        if(isRemoveFooter && mCategoryView.getFooterViewsCount()>0) {
            mCategoryView.removeFooterView(mFooterView);
        }

        mLibraryView.setVisibility(View.GONE);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Publishes the raw page to NflcUtil, appends a track record for each item to mDatas (without
     * duration or display name, unlike nflcObject2MusicData) and indexes each item by its resource
     * URI.
     */
    private void addDevice(nflcObject[] objects) {
        NflcUtil.setNflcObjectList(objects);
        for(nflcObject object:objects) {
            JBLPulseMusicData data = new JBLPulseMusicData();

            data.title =  object.propTitle();
            data.artist = object.propArtist();
            data.album_art = object.propAlbumArtURI();
            data.mime_type = object.propResMimeType();
            data.path = object.propResURI();
            data.genre = object.propGenre();
            data.isDms = 1;

            mDatas.add(data);
            addNflcObject(object);

        }
    }

    /**
     * Keeps the first item seen for each resource URI in the shared Constant.mHashMap; later items
     * with the same URI are ignored, so an entry is never overwritten.
     */
    public static void addNflcObject(nflcObject nf) {
        if(!Constant.mHashMap.containsKey(nf.propResURI())) {
            Constant.mHashMap.put(nf.propResURI(), nf);
        }
    }

    /**
     * Ends the wait so the watchdog exits without its own dialog, closes the progress dialog and
     * shows a connection failure dialog.
     */
    @Override
    public void browseError() {
        isBrowseEnd = true;
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        final DialogStyleA dialog = new DialogStyleA(getActivity());
        dialog.show();
        dialog.setValue("Connection fail.");
        dialog.setListener(new DialogStyleAClickListener() {

            @Override
            public void onOKClick(String content) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void childCountEnd(int childCount) {

    }

    /**
     * Sets shuffle mode 0 on the service, then updates the shuffle control: a broadcast on large
     * screens, a direct call on the phone activity's playlist fragment otherwise. A
     * RemoteException passes to the caller.
     */
    private void setShuffleButton() throws RemoteException {
        sService.setShuffleMode(0);
        if (mParent.sIsScreenLarge) {
            Intent intent = new Intent("com.quavorio.jblmusicflow.android.music.ui.shufflenormal");
            mContext.sendBroadcast(intent);
        } else {
            ((MusicMainActivity) mParent).mPlaylistFragment.setShuffleButtonImage();
        }
    }

    /**
     * Runs from onStart and through the receiver registration made there. When any server or local
     * song exists, the host activity shows the music view; the top list is rebuilt either way.
     */
    @Override
    public void dmsListUpdated() {
        if (Constant.DEBUG) {
            Log.d(TAG, "dmsListUpdated()");
        }
        dmsList = NflcDmcApplication.newDmc().dmsList();
        if (dmsList != null && dmsList.length > 0 || LocalMusicQueryUtil.getInstance(mContext).getCountSongs() > 0) {
            if(((BaseActivity)mContext).sIsScreenLarge) {
                ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity)mContext).showMusic();
            }else{
                ((MusicMainActivity)mContext).showSong();
            }
        }
        updateDmsList();
        Log.e("eric", ".............");
    }



    /**
     * Last visible row index, updated by mOnScrollListener while scrolling and read when scrolling
     * stops.
     */
    int lastItemPos = 0;
    /**
     * Next-page loader for server pages. When scrolling stops with the last visible row at or past
     * the last item and more items remain, it browses the folder on top of mStack from offset
     * mTotalDmcSong; with 60 items loaded the request starts at 60. isBackBrowser keeps browseEnd
     * from pushing that folder again. An empty stack only closes the dialog.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && lastItemPos >= mListObjects.size() - 1 && !isRemoveFooter) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                    Log.e("jake","progressDialog.show()");
                }
                if(mStack != null && mStack.size()>0) {
                    Object object = mStack.peek();
                    if(object instanceof nflcObject) {
                        nflcObject obj = (nflcObject)object;
                        obj.browseEventReceiver = MusicLibraryFragment.this;
                        Log.e("jake", "mTotalDmcSong " +mTotalDmcSong);
                        isBackBrowser = true;
                        obj.browse(mTotalDmcSong);
                    }
                }else {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // ListView positions count the add-all header too, so this index runs one ahead of the
            // matching mListObjects index.
            lastItemPos = firstVisibleItem + visibleItemCount - 1;//计算最后可见的项位置


        }
    };

    /**
     * Watchdog run on its own thread beside each user-started browse. It returns as soon as
     * isBrowseEnd is true; otherwise, after its last poll, it posts message 0 to handler.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Log.d("sky","isBrowseEnd = " + isBrowseEnd);
            // Waits up to about 28 seconds for the browse to finish before reporting a failure
            for (int count = 0; count < 280; count++){
                if (isBrowseEnd) {
                    return;
                }
                Log.d("sky","count = " + count);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.sendEmptyMessage(0);



        }
    };
    /**
     * Handles the watchdog timeout: cancels the browse of mObject, closes the dialog and, while
     * mContext is still set, shows a loading failure dialog; after onDetach has cleared mContext
     * the dialog is skipped.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if(mObject != null) {
                mObject.browseCancel();
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                Log.d("sky", "handler progressDialog != null");
                progressDialog.dismiss();
            }
            if(mContext != null) {
                final DialogStyleA dialog = new DialogStyleA(mContext);
                dialog.show();
                dialog.setValue("loading failed!");
                dialog.setListener(new DialogStyleAClickListener() {

                    @Override
                    public void onOKClick(String content) {
                        dialog.dismiss();
                    }
                });
            }
            Log.d("sky","handler");
        }
    };
    /**
     * When scrolling stops, saves the first visible row as listPos, plus one unless it is row 0:
     * first row 12 saves 13, row 0 saves 0. A touch scroll hides the soft keyboard opened by
     * search.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            Log.i("ryan", "listPos=" + mCategoryView.getFirstVisiblePosition() + ",last=" + mCategoryView.getLastVisiblePosition()+",scr="+mCategoryView.getScrollY());
            if(mCategoryView.getFirstVisiblePosition() != 0) {
                listPos = mCategoryView.getFirstVisiblePosition() + 1;
            }else{
                listPos = mCategoryView.getFirstVisiblePosition();
            }
        }else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            Util.hideSoftInput(mSearchView);
        }

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Wi-Fi on shows the song view on small screens and, with local songs, sets isWIFI, otherwise
     * hides the empty panel. Wi-Fi off drops all servers when local songs exist, or shows the
     * empty state when none do. An open failure shows a dialog and stops playback; a play failure
     * shows a toast.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constant.DEBUG) {
                Log.d(TAG, "mReceiver");
            }
            String action = intent.getAction();
            if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.ON")) {
                if (Constant.DEBUG) {
                    Log.d(TAG, "show wifi on");
                }
                if (!mParent.sIsScreenLarge) {
                    ((MusicMainActivity) mParent).showSong();
                }

                if (LocalMusicQueryUtil.getInstance(mContext).getCountSongs() > 0) {
                    if (Constant.DEBUG) {
                        Log.d(TAG, "WIFI_STATE_ON");
                    }
                    if(!isWIFI) {
                        isWIFI = true ;
                    }
                } else {
                    closeEmpty();
                }

            }else if(action.equals("dlna_open_fail")) {

                // A new dialog is built only when none exists or the last one is closed, so
                // repeated failures do not stack dialogs.
                if(dialogStyleA == null || !dialogStyleA.isShowing()) {
                    dialogStyleA = new DialogStyleA(mContext);
                    dialogStyleA.setListener(new DialogStyleAClickListener() {
                        @Override
                        public void onOKClick(String content) {
                            dialogStyleA.dismiss();
                        }
                    });
                    dialogStyleA.show();
                    dialogStyleA.setValue(mContext.getString(R.string.dlna_open_fail));

                }

                if (sService != null) {
                    try {
                        sService.stop();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }


            }else if(action.equals("dlna_play_fail")) {
                Toast.makeText(mContext,R.string.dlna_play_fail,Toast.LENGTH_SHORT).show();
            } else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
                if (LocalMusicQueryUtil.getInstance(mContext).getCountSongs() > 0) {
                    if (Constant.DEBUG) {
                        Log.d(TAG, "WIFI_STATE_OFF");
                    }
                    clearDms();
                } else {
                    showEmpty();
                }
            }
        }
    };

    /**
     * On small screens swaps the library list for the empty panel and tells the activity; on large
     * screens the tablet activity hides music.
     */
    private void showEmpty() {
        if (!mParent.sIsScreenLarge) {
            mMusicLibraryEmptyPanel.setVisibility(View.VISIBLE);
            mLibraryView.setVisibility(View.GONE);
            ((MusicMainActivity) mParent).showEmptyNoSongNoServer();
        } else {
            ((com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity) mParent).hideMusic();
        }
    }

    private void closeEmpty() {
        mLibraryView.setVisibility(View.VISIBLE);
        mMusicLibraryEmptyPanel.setVisibility(View.GONE);
    }

    /**
     * Last query sent to search; starting empty means the first change to non-empty text triggers
     * a search.
     */
    private String mInputSearchStr = "";
    private TextWatcher mSearchContentWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            if (Constant.DEBUG) {
                Log.d(TAG, "beforeTextChanged()");
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (Constant.DEBUG) {
                Log.d(TAG, "onTextChanged()");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (Constant.DEBUG) {
                Log.d(TAG, "afterTextChanged() >>");
            }
            // Only a real change of text searches, so repeated callbacks with equal text do
            // nothing; local results are cleared first and search exceptions are swallowed.
            if (!mInputSearchStr.equals(mSearchEditText.getText().toString())) {
                mLibraryAdapter.clearLocal();
                mInputSearchStr = mSearchEditText.getText().toString();
                try {
                    mLocalMusicQueryUtil.searchMusic(mInputSearchStr);
                } catch (Exception e) {

                }

            }

        }
    };

    /**
     * Drops every server and the browse path and returns to the top list; isWIFI false keeps
     * onStart from registering for server updates until the ON broadcast sets it again. An
     * existing device list is cleared in place, so the adapter's reference stays valid.
     */
    private void clearDms() {
        dmsList = null;
        if(mListDevices != null) {
            mListDevices.clear();
        }else{
            mListDevices = new ArrayList<nflcDevice>();
        }
        mStack = new Stack<Object>();
        mLibraryView.setVisibility(View.VISIBLE);
        mOnMusicPagerSwitchLinstener.setBottomBarTitle(R.string.music_player);
        mCategoryLayout.setVisibility(View.GONE);
        mLibraryAdapter.setDmsServer(mListDevices);
        mLibraryAdapter.notifyDataSetChanged();
        mLibraryView.invalidate();
        isWIFI = false;

    }

    /*
     *  (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        // data must be an Integer, since a null or other type fails the cast; the value 1 makes
        // mHandler close the progress dialog.
        int obser = (Integer) data;
        if (1 == obser) {
            Log.i("ryan", "libra=收到观察者" + obser);
            mHandler.sendEmptyMessage(1);
        }
    }
    /**
     * Sleeps 800 ms on its own thread, then clears isFromPreClick so both item click listeners
     * start accepting taps; nothing in this code sets the flag back to true.
     */
    Runnable mRunnable = new Runnable() {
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
}
