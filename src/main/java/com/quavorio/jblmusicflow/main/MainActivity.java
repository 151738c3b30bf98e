/*
 * Runs the main player screen: a wheel of the tracks in the current queue, a play/pause bar and a
 * bottom bar that opens the settings and volume screens. onCreate builds the views, starts the
 * music service and binds to it. onResume reloads the queue from PlaylistManager into the wheel
 * and syncs the wheel position and the play/pause button with the bound service. Settling the
 * wheel on a new track makes the service play that position. Broadcasts from the service move the
 * wheel, update the title text and cover, and flip the button. mMusicItem is the shared record of
 * the selected position, and sService is null until binding completes.
 */
package com.quavorio.jblmusicflow.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.AsynCoverLoader;
import com.quavorio.jblmusicflow.common.music.adapter.ImageDownloader;
import com.quavorio.jblmusicflow.common.music.adapter.OnImageDownload;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.common.music.util.ProgressDialog;
import com.quavorio.jblmusicflow.config.ServiceUtil;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.HorizontalListView;
import com.quavorio.jblmusicflow.main.ui.PlayMusicBar;
import com.quavorio.jblmusicflow.main.ui.PlayPanel;
import com.quavorio.jblmusicflow.main.ui.wheel.OnWheelChangedListener;
import com.quavorio.jblmusicflow.main.ui.wheel.OnWheelScrollListener;
import com.quavorio.jblmusicflow.main.ui.wheel.WheelView;
import com.quavorio.jblmusicflow.main.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainActivity extends DeviceBaseActivity implements Observer {

    private static String TAG = MainActivity.class.getSimpleName();
    private static final boolean DEBUG = true;
    public static int mItemViewHeight ;
    /**
     * Static and assigned when a MusicWheelAdapter is constructed, which first happens in
     * onResume. The broadcast receiver uses it for covers of non-DMS tracks.
     */
    private static AsynCoverLoader asynCoverLoader;
    private HorizontalListView mHorizontalListView;
    private PlayPanel mPlayPanel;
    private BottomBar mBottomBar;
    private PlayMusicBar mPlayMusicBar;
    private PlaylistManager mPlaylistManager;
    /**
     * Stays null until ServiceUtil reports the connection and initService runs, so service calls
     * check it first.
     */
    private IJBLPulseMusicService sService;

    private MusicWheelAdapter mMusicWheelAdapter;
    /**
     * True between the wheel's scroll start and scroll finish callbacks.
     */
    private boolean scrolling = false;
    /**
     * Wheel position treated as the current track. It is compared with the settled wheel item and
     * with the service's play position to detect a real change.
     */
    private int mMusicItem = 0;
    /**
     * Shown when a DMS track is picked on the wheel. It is dismissed through mHandler when
     * MusicService's observable reports 1.
     */
    public ProgressDialog progressDialog;
    private ImageDownloader mDownloader;
    /**
     * Queue loaded from PlaylistManager in onResume. The wheel adapter reads its size, titles and
     * cover data from here.
     */
    private List<JBLPulseMusicData> mMusicDatas;
    /**
     * Created on the main thread while the activity is constructed, so messages sent from update()
     * are handled on the UI thread, whichever thread notified the observer.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is the only one sent, by update(). It closes the progress dialog if it is
            // open.
            if (msg.what == 1) {
                if (progressDialog != null && progressDialog.isShowing()){
                    Log.i("ryan", "dialog消失");
                    progressDialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_activity);
        // The views must exist before binding, because initService can update mPlayMusicBar as
        // soon as the connection arrives.
        initView();
        // setPackage limits the action to this app's own package. Starting the service, not just
        // binding to it, keeps it running after onDestroy unbinds.
        Intent intent = new Intent("com.quavorio.jblmusicflow.media.music.service.MusicService").setPackage(getPackageName());
        startService(intent);

        // initService runs only from this callback, so sService stays null until the connection is
        // made.
        ServiceUtil.getInstance(this).bindService(new ServiceUtil.ServiceConnectedListener() {
            @Override
            public void onServiceConnected() {
                initService();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        mPlayPanel = (PlayPanel) findViewById(R.id.main_play_panel);
        mBottomBar = (BottomBar) findViewById(R.id.main_button_bar);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.find_device_view);
        mPlayMusicBar = (PlayMusicBar) findViewById(R.id.play_panel_music_bar);
        // Registered here and removed in onDestroy. MusicService.observable is static and would
        // otherwise keep a reference to a destroyed activity.
        MusicService.observable.addObserver(this);
        progressDialog = new ProgressDialog(this);
        // The back key can cancel the dialog, but touching outside it does not.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        initPlayPanel();
        initBottomBar();

        setItem(120, 110);
        setListView(mHorizontalListView);

        // The button switches to its play look at once. The service is told to pause only if it
        // reports that it is playing.
        mPlayMusicBar.setPauseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayMusicBar.setPlayDisplay();
                try {
                    if (sService != null && sService.isPlaying()) {
                        sService.pause();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        // If the service has no valid position (negative, for example -1), it is set to the first
        // track before play(). Otherwise play resumes at the service's current position.
        mPlayMusicBar.setPlayOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayMusicBar.setPauseDisplay();
                try {
                if(sService !=null){
                   int playPos = sService.getCurrentPlayPos();
                    if(playPos <0){
                        sService.setCurrentPlayPosition(0);
                    }
                    sService.play();
                }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // The receiver is registered here and unregistered in onPause, so broadcasts update the UI
        // only while the screen is in the foreground.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
        filter.addAction("com.quavorio.jblmusicflow.android.music.ui.metachanged");
        filter.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
        filter.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
        registerReceiver(mStatusListener, new IntentFilter(filter));
        super.onResume();
        mPlaylistManager = PlaylistManager.getInstance(this);
        // Runs on every resume, so queue changes made on other screens show up when the user
        // returns.
        getCurrentPlaylist();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mStatusListener);

    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Unbinds the service and stops observing it. The service started in onCreate keeps
        // running.
        ServiceUtil.getInstance(this).unBindService();
        MusicService.observable.deleteObserver(this);
    }

    /**
     * 初始化唱片roll
     */
    private void initPlayPanel() {

        // The wheel shows three tracks at a time: the selected one and one neighbour on each side.
        mPlayPanel.setVisibleItems(3);
        mPlayPanel.addChangingListener(new OnWheelChangedListener() {
            // 唱片滚动监听事件
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
            }
        });

        mPlayMusicBar.setSpeakerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStreamDialog();
            }
        });

        mPlayPanel.setTouchListener();
        mPlayPanel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;
            }

            // Acts only when the wheel settles on a track other than mMusicItem. For example, with
            // mMusicItem 2 and the wheel settling on 4, it shows track 4's info, records 4 and
            // plays position 4 on the service. Settling back on 2 does nothing.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                final int item = wheel.getCurrentItem();
                if (item != mMusicItem) {
                    JBLPulseMusicData musicData = mMusicDatas.get(item);
                    // For DMS tracks the dialog stays up until the service's observable reports 1.
                    if (musicData.isDms == 1 && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }

                    // The title, album and artist are updated at once, before the service switches
                    // tracks.
                    mPlayPanel.setMusicInfo(musicData.title, musicData.album, musicData.artist);
                    try {
                        // mMusicItem is updated even if the service has no queue yet, so the wheel
                        // and the recorded position stay in step.
                        mMusicItem = item;
                        if (mMusicDatas != null && sService != null && sService.getPlaylist().size() > 0) {
                            if (musicData.isDms == 1) {// 如果是DMS音乐

                                // DMS tracks are started on a new thread, so those remote calls
                                // stay off the UI thread. Local tracks are started directly below.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            sService.setCurrentPlayPosition(item);
                                            sService.play();
                                        } catch (RemoteException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            } else {
                                sService.setCurrentPlayPosition(item);
                                sService.play();

                            }
                        }
                        // Created lazily. The metachanged broadcast handler uses it to load DMS
                        // cover art.
                        if (mDownloader == null)
                            mDownloader = new ImageDownloader();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * 初始化底部按钮
     */
    private void initBottomBar() {
        mBottomBar.setSettingDisplay();
        mBottomBar.setLogoDisplay();
        mBottomBar.setSettingOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        mBottomBar.setEqOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isclick = true;
                if (isclick) {
                    Intent intent = new Intent(MainActivity.this, VolumeActivity.class);
                    startActivity(intent);
                }else{
                    BDSEQPadView  view = new BDSEQPadView(MainActivity.this);
                    popupWindow(v, view, 0, -10, 324, 474);
                }
            }
        });
    }

    /**
     * 获取当前播放列表
     */
    private void getCurrentPlaylist() {
        Log.i(TAG,  " set getMusicsByCurrentPlaylistCallback()");
        // A new adapter is built on each call. Its constructor also refreshes the static
        // asynCoverLoader.
        mMusicDatas = mPlaylistManager.getQueueList();
        mMusicWheelAdapter = new MusicWheelAdapter(this);
        mPlayPanel.setViewAdapter(mMusicWheelAdapter);
        mPlayPanel.setMusicData(mMusicDatas);
        mPlayPanel.setTouchListener();

        // With a non-empty queue the play controls are enabled. With an empty one the bar turns
        // into a library button.
        if (mMusicDatas != null && mMusicDatas.size() > 0) {
            mPlayMusicBar.setPlayDisplay();
            mPlayMusicBar.setPlayEnabled(true);
            mPlayPanel.setBackgroundImageFiveView(true);
            try {
                if (sService != null) {
                    int index = sService.getCurrentPlayPos();
                    // The service's position replaces mMusicItem only when it is valid. A -1 keeps
                    // the old value, for example 0 on first launch.
                    if(index >= 0 && index != mMusicItem){
                        mMusicItem = index;
                    }
                    if (sService.isPlaying() ) {
                        Log.i(TAG, "index="+index);
                        mPlayMusicBar.setPauseDisplay();
                    } else {
                        mPlayMusicBar.setPlayDisplay();
                        Log.i(TAG, "mMusicItem="+mMusicItem);
                    }
                    // Writes the chosen position back, so a service that reported -1 now points at
                    // mMusicItem.
                    sService.setCurrentPlayPosition(mMusicItem);
                    // Seeds an empty service queue from the loaded list. initService does the
                    // same, which covers either order of binding and resume.
                    if (mMusicDatas != null && mMusicDatas.size() > 0 && sService.getPlaylist().size() == 0) {
                        sService.setPlaylist(mMusicDatas);
                    }
                }
                // Guards against a queue that shrank. For example, with mMusicItem 5 and a 3-track
                // queue, the wheel is left unmoved and no info is shown.
                if (mMusicItem < mMusicDatas.size()) {
                    mPlayPanel.setCurrentItem(mMusicItem);
                    JBLPulseMusicData musicData = mMusicDatas.get(mMusicItem);
                    Log.i(TAG, "musicData.title="+musicData.title+",musicData.album="+musicData.album);
                    mPlayPanel.setMusicInfo(musicData.title, musicData.album, musicData.artist);;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mPlayMusicBar.setLibraryDisPlay();
            mPlayMusicBar.setPlayEnabled(false);
            mPlayPanel.setBackgroundImageFiveView(false);
            // Opens the music browser on tab index 2. The pad or phone MusicMainActivity is chosen
            // from WelcomeActivity.sIsScreenLarge.
            View.OnClickListener goLibraryOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (WelcomeActivity.sIsScreenLarge) {
                        Intent intent = new Intent(MainActivity.this, MusicMainActivity.class);
                        intent.putExtra("TAB_PAGE_INDEX", 2);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(MainActivity.this, com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class);
                        intent.putExtra("TAB_PAGE_INDEX", 2);
                        startActivity(intent);
                    }
                }
            };
            mPlayMusicBar.setLibraryOnClickListener(goLibraryOnClickListener);
        }
    }

    /**
     * Called when the service connects and again after the OFF broadcast. If the service queue is
     * empty, it is filled from mMusicDatas once onResume has loaded it. Otherwise only the
     * play/pause button is synced with the service state.
     */
    private void initService() {
        sService = ServiceUtil.getInstance(this).getService();
        try {
            if (sService != null && sService.getPlaylist().size() == 0) {
                if (mMusicDatas != null && mMusicDatas.size() > 0) {
                    sService.setPlaylist(mMusicDatas);
                }
            } else if (sService != null) {
                if (sService.isPlaying()){
                    mPlayMusicBar.setPauseDisplay();
                }
                else{
                    mPlayMusicBar.setPlayDisplay();
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // Broadcasts without a music_data extra are ignored for every action.
                JBLPulseMusicData musicData = (JBLPulseMusicData) intent.getParcelableExtra("music_data");
                if (musicData != null) {
                    if (DEBUG)
                        Log.e(TAG, "--------广播换哥------->" + musicData.title);
                    if (action.equals("com.quavorio.jblmusicflow.android.music.ui.metachanged")) {
                        try {
                            if (sService != null) {
                                // A position of -1 means the service has no current track, so the
                                // wheel, info and cover are left unchanged.
                                int index = sService.getCurrentPlayPos();
                                if(index == -1){
                                    return ;
                                }
                                mPlayPanel.setCurrentItem(index);
                                if(index != mMusicItem){
                                    mMusicItem = index;
                                }
                                if (musicData != null) {
                                    mPlayPanel.setMusicInfo(musicData.title, musicData.album, musicData.artist);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // DMS covers come from mDownloader. The background view is tagged with
                        // album_art, a cached bitmap is shown at once, and otherwise the default
                        // art is shown until the download callback sets the bitmap.
                        if (musicData.isDms == 1) {
                            mPlayPanel.mBackgroundImageView.setTag(musicData.album_art);
                            Bitmap cacheBitmap = mDownloader.imageDownload(musicData, mPlayPanel.mBackgroundImageView, "/HKRemote", MainActivity.this,
                                    new OnImageDownload() {

                                        @Override
                                        public void onDownloadSucc(Bitmap bitmap, String c_url,
                                                                   ImageView mimageView) {
                                            if (bitmap != null) {
                                                mPlayPanel.mBackgroundImageView.setImageBitmap(bitmap);
                                            }
                                        }
                                    });
                            if (cacheBitmap != null) {
                                mPlayPanel.mBackgroundImageView.setImageBitmap(cacheBitmap);
                            } else {
                                mPlayPanel.mBackgroundImageView.setImageResource(R.drawable.albumart_icon_default);
                            }
                        } else {
                            // Non-DMS covers are loaded through asynCoverLoader. The first
                            // returned drawable becomes the panel background.
                            asynCoverLoader.loadDrawable(musicData, new AsynCoverLoader.ImageCallback() {
                                @Override
                                public void imageLoaded(Drawable[] drawable, JBLPulseMusicData musicData) {
                                    if (drawable != null && drawable.length > 0) {
                                        mPlayPanel.setImageViewBackground(drawable[0]);
                                    }
                                }
                            }, 4);
                        }

                    } else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.playstatechanged")) {
                        intent.getBooleanExtra("playing", false);
                        Log.i(TAG, "set Receive ");
                        // With a non-empty queue, the button follows the service's isPlaying()
                        // rather than the broadcast's extra.
                        if(mMusicDatas.size() != 0){
                            try {
                                if (sService != null && sService.isPlaying()) {
                                    mPlayMusicBar.setPauseDisplay();
                                } else {
                                    mPlayMusicBar.setPlayDisplay();
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")) {
                        try {
                            Log.i(TAG, "set Receive ");
                            // dmsColse() runs first, then initService() resyncs the service queue
                            // and the play/pause button.
                            dmsColse();
                            initService();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

    };

    /**
     * Supplies the wheel rows. Row text comes from getItemText via the base adapter, and each
     * row's flag image gets the track's cover art.
     */
    private class MusicWheelAdapter extends AbstractWheelTextAdapter {

        protected MusicWheelAdapter(Context context) {
            super(context, R.layout.music_wheel_view_item, 0);
            // Also fills the static asynCoverLoader that the broadcast receiver relies on.
            asynCoverLoader = AsynCoverLoader.getInstance(context);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            final ImageView img = (ImageView) view.findViewById(R.id.flag);
            // 关键要更新View
            mPlayPanel.mMusicWheelView.requestLayout();
            final JBLPulseMusicData musicData = mMusicDatas.get(index);

            if (DEBUG)
                Log.e(TAG, "-----jBLPulseMusicData----->" + musicData.title + ",index="+index);

            if (mDownloader == null) {
                mDownloader = new ImageDownloader();
            }
            if (asynCoverLoader == null) {
                asynCoverLoader = AsynCoverLoader.getInstance(context);
            }

            if (musicData.isDms == 1) {
                // Rows are reused, so the tag records which track the image belongs to. The
                // download callback applies a bitmap only if the tag still equals its URL.
                img.setTag(musicData.album_art);
                Bitmap cacheBitmap = mDownloader.imageDownload(musicData, img, "/HKRemote", MainActivity.this,
                        new OnImageDownload() {

                            @Override
                            public void onDownloadSucc(Bitmap bitmap, String c_url,
                                    ImageView mimageView) {
                                if (bitmap != null && c_url.equals(img.getTag())) {
                                    img.setImageBitmap(bitmap);
                                }
                            }
                        });
                if (cacheBitmap != null) {
                    img.setImageBitmap(cacheBitmap);
                } else {
                    img.setImageResource(R.drawable.albumart_icon_default);
                }

            } else {
                // Local tracks are tagged by path, and the loader callback checks the path the
                // same way.
                img.setTag(musicData.path);
                Drawable[] drawable = asynCoverLoader.loadDrawable(musicData, new AsynCoverLoader.ImageCallback() {
                    @Override
                    public void imageLoaded(Drawable[] drawable, JBLPulseMusicData musicData) {
                        if (drawable != null && musicData.path.equals(img.getTag())) {
                            mPlayPanel.mMusicWheelView.requestLayout();
                            img.setImageDrawable(drawable[0]);
                        }
                    }
                }, 3);
                // A drawable already available is set as the background and the foreground image
                // is cleared. Otherwise the row falls back to MusicUtils artwork by song and album
                // id, then to a cover picked by genre.
                if (drawable != null) {
                    mPlayPanel.mMusicWheelView.requestLayout();
                    img.setImageDrawable(null);
                    img.setBackgroundDrawable(drawable[0]);
                } else {
                    Bitmap bm = MusicUtils.getArtwork(MainActivity.this, musicData.song_id, musicData.album_id);
                    if (bm != null) {
                        img.setImageBitmap(bm);
                    } else {
                        img.setImageResource(MusicUtils.getCoverFromGenre(musicData.genre, 3)[0]);
                    }
                }
            }
            img.setVisibility(View.VISIBLE);
            return view;
        }

        @Override
        public int getItemsCount() {
            // Reads mMusicDatas directly. getCurrentPlaylist loads the list before it attaches
            // this adapter to the wheel.
            return mMusicDatas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mMusicDatas.get(index).title;
        }
    }

    /**
     * Called by MusicService's observable with an Integer. Only the value 1 matters: it posts
     * message 1 so mHandler dismisses the progress dialog on the UI thread.
     */
    @Override
    public void update(Observable observable, Object data) {
        int value = (Integer)data;
        if(1 == value){
            Log.i("ryan","libra=收到观察者"+value);
            mHandler.sendEmptyMessage(1);
        }
    }
}
