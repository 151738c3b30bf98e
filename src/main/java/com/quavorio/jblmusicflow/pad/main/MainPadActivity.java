/*
 * Drives a tablet main screen: a wheel of the current play queue, a play/pause bar and a bottom
 * bar that opens popup panels, all kept in step with a bound music service. onCreate builds the
 * views, starts the service and binds it, then onResume registers a broadcast receiver and reloads
 * the queue from PlaylistManager into a fresh wheel adapter, seeding the service with that queue
 * when its own playlist is empty. Ending a wheel scroll on a new item sets the service position
 * and plays it, while covers for wheel rows and the panel background come from ImageDownloader for
 * isDms entries and AsynCoverLoader for the rest. mMusicItem is the index the screen treats as
 * current and is shared by the scroll listener, the receiver and getCurrentPlaylist. As an
 * observer of MusicService.observable, a notification of 1 dismisses the progress dialog that the
 * wheel shows before switching to an isDms entry.
 */
package com.quavorio.jblmusicflow.pad.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;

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
import com.quavorio.jblmusicflow.main.DeviceBaseActivity;
import com.quavorio.jblmusicflow.main.WelcomeActivity;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.HorizontalListView;
import com.quavorio.jblmusicflow.main.ui.PlayMusicBar;
import com.quavorio.jblmusicflow.main.ui.PlayPanel;
import com.quavorio.jblmusicflow.main.ui.VolumeView;
import com.quavorio.jblmusicflow.main.ui.wheel.OnWheelChangedListener;
import com.quavorio.jblmusicflow.main.ui.wheel.OnWheelScrollListener;
import com.quavorio.jblmusicflow.main.ui.wheel.WheelView;
import com.quavorio.jblmusicflow.main.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.quavorio.jblmusicflow.pad.device.bds.BDSEQPadView;
import com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class MainPadActivity extends DeviceBaseActivity implements Observer {
    private static String TAG = "DashboardPadActivity";
    /**
     * Gates the wheel-change and playlist debug logging below.
     */
    private static final boolean DEBUG = true;
    private PlayPanel mPlayPanel;
    private BottomBar mBottomBar;
    private SettingPadView mSettingPadView;
    private VolumeView mVolumeView;
    private BDSEQPadView mBdseqPadView;
    /**
     * True from onScrollingStarted until onScrollingFinished; the change listener only logs while
     * this is false, so item changes made during a drag are not logged.
     */
    private boolean scrolling = false;
    /**
     * Chooses what showPopwindow opens: 1 the volume view, 2 the settings view, 3 the stream
     * dialog, 4 the EQ panel; any other value opens nothing. Being static, the choice is shared by
     * every instance and outlives a recreated activity.
     */
    private static int mPopWindowItem = 0;
    // wheel
    private MusicWheelAdapter mMusicWheelAdapter;
    public static boolean isChanged = false;
    private PlaylistManager mPlaylistManager;
    /**
     * Queue list taken from PlaylistManager and replaced on every onResume; the wheel adapter
     * indexes straight into it, so a wheel index, a list index and a service play position all
     * name the same track.
     */
    private List<JBLPulseMusicData> mMusicDatas;
    /**
     * Index the screen treats as the current track; compared with the wheel's item when a scroll
     * ends, so a scroll that returns to this index does not restart playback.
     */
    private int mMusicItem = 0;
    private PlayMusicBar mPlayMusicBar;
    private PlaylistManager.Result mPlaylistResult;
    private HorizontalListView mHorizontalListView;
    /**
     * Remote service proxy, null until ServiceUtil reports the binding; initService refreshes it
     * from ServiceUtil each time it runs.
     */
    private IJBLPulseMusicService sService;
    /**
     * Static and assigned only in the MusicWheelAdapter constructor, so the non-isDms branch of
     * setBackgroudImage needs an adapter to have been built first, which getCurrentPlaylist does
     * before calling it.
     */
    private static AsynCoverLoader asynCoverLoader;
    public static PopupWindow mHelpPopupWindow;
    /**
     * Built lazily by the wheel adapter's getItem on first use and then shared with
     * setBackgroudImage.
     */
    private ImageDownloader mDownloader;
    /**
     * Shown when the wheel switches to an isDms entry and closed through mHandler once the service
     * observable reports 1.
     */
    public ProgressDialog progressDialog;
    private int sdkVersion;

    /**
     * Created while the activity is constructed, so handleMessage runs on that thread's looper
     * whatever thread calls update; message 1 is the only one handled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which init calls next; requesting a window feature after
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Log.i(TAG, "onCreate");
        // Views are built before the service is bound so that initService, run from the bind
        // callback, finds mPlayMusicBar already assigned.
        init();
        iniReceiver();
        iniService();
    }

    private void init() {
        setContentView(R.layout.pad_bds_main_activity);
        initView();
    }

    private void iniService() {
        // setPackage limits the action intent to this app; starting the service as well as binding
        // it keeps it running after this activity unbinds.
        Intent intent = new Intent("com.quavorio.jblmusicflow.media.music.service.MusicService").setPackage(getPackageName());
        startService(intent);

        // The listener runs once the connection is up, and initService then reads the proxy from
        // ServiceUtil.
        ServiceUtil.getInstance(this).bindService(new ServiceUtil.ServiceConnectedListener() {
            @Override
            public void onServiceConnected() {
                initService();
            }
        });
    }

    private void initView() {
        mPlayPanel = (PlayPanel) findViewById(R.id.main_play_panel);
        mPlayPanel.requestLayout();
        mBottomBar = (BottomBar) findViewById(R.id.main_button_bar);
        mPlayMusicBar = (PlayMusicBar) findViewById(R.id.play_panel_music_bar);
        mHorizontalListView = (HorizontalListView) findViewById(R.id.find_device_view);
        mPlaylistManager = PlaylistManager.getInstance(this);
        // Registered here and removed in onDestroy, so update only reaches a live activity.
        MusicService.observable.addObserver(this);
        progressDialog = new ProgressDialog(this);

        // Back can close the dialog, but touches outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);

        initPlayPanel();
        initBottomBar();
        setItem(200, 150);
        setListView(mHorizontalListView);

        mPlayMusicBar.setPauseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar switches to its play look before the service call, whether or not the
                // pause succeeds.
                mPlayMusicBar.setPlayDisplay();
                try {
                    // Pauses only when the service says it is playing, so a tap while stopped
                    // changes nothing but the display.
                    if (sService != null && sService.isPlaying()) {
                        sService.pause();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
        mPlayMusicBar.setPlayOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayMusicBar.setPauseDisplay();
                try {
                    // A negative position means the service has no current track; it is reset to 0
                    // so play starts at the first queue entry.
                    int playPos = sService.getCurrentPlayPos();
                    Log.i(TAG, "setPlayOnClickListener >> " + playPos);
                    if (playPos < 0) {
                        sService.setCurrentPlayPosition(0);
                    }
                    sService.play();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void iniReceiver() {

    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        // The receiver is registered here and unregistered in onPause, so status broadcasts only
        // update the screen while it is in the foreground.
        IntentFilter f = new IntentFilter();
        f.addAction("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
        f.addAction("com.quavorio.jblmusicflow.android.music.ui.metachanged");
        f.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");
        registerReceiver(mStatusListener, new IntentFilter(f));
        super.onResume();

        // Queue and wheel are rebuilt on each resume so changes made in other screens appear on
        // return.
        mPlaylistManager = PlaylistManager.getInstance(this);
        getCurrentPlaylist();

    }


    private void updatePopwindow() {
        if (dismiss()) {
            mBottomBar = (BottomBar) findViewById(R.id.main_button_bar);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPopwindow();
                }
            }, 500);
        }
    }

    @Override
    protected void onPause() {
        if (mPlaylistManager != null) {
            mPlaylistManager.removeResultCallback(mPlaylistResult);
        }
        // Pairs with the registerReceiver call in onResume; unregistering a receiver that is not
        // registered throws, so the two must stay balanced.
        super.onPause();
        unregisterReceiver(mStatusListener);
    }

    private void showPopwindow() {
        switch (mPopWindowItem) {
            case 1:
                // Item 1 shows mVolumeView anchored to the EQ button, posted 50 ms later on a new
                // handler; offsets and size go to the base class popupWindow.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        popupWindow(mBottomBar.getEQView(), mVolumeView, -250, 1, 280, 116);
                    }
                }, 50);

                break;
            case 2:
                // Settings are rebuilt here, anchored to the settings button, replacing any
                // SettingPadView made by the click listener.
                mSettingPadView = new SettingPadView(this, mBottomBar.getSettingView());
                popupWindow(mBottomBar.getSettingView(), mSettingPadView, 2, -20, 324, 405);
                // If the help popup is still showing, help is reopened inside the new settings
                // view once the popup has been posted.
                if (mHelpPopupWindow != null && mHelpPopupWindow.isShowing()) {
                    Log.i(TAG, "mHelpPopupWindow");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mSettingPadView.showHelp();
                        }
                    }, 50);
                }
                break;
            case 3:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Item 3 opens the stream dialog anchored to the speaker button of the
                        // music bar.
                        showStreamDialog(mPlayMusicBar.getSpeaker(), -345, -188, 350, 350);
                    }
                }, 50);


                break;
            case 4:
                // Item 4 shows mBdseqPadView, so that view must already be built when this item is
                // chosen.
                popupWindow(mBottomBar.getEQView(), mBdseqPadView, 0, -20, 324, 474);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        super.onDestroy();
        // Unbinding and leaving the observable here stop service callbacks from reaching a
        // destroyed activity.
        ServiceUtil.getInstance(this).unBindService();
        MusicService.observable.deleteObserver(this);

    }

    @Override
    public void setListView(HorizontalListView listview) {

        super.setListView(listview);
    }


    private void initPlayPanel() {
        // player panel
        mPlayPanel.setVisibleItems(3);
        mPlayPanel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if (!scrolling) {
                    if (DEBUG) {
                        Log.i(TAG, "wheel :change " + newValue);
                    }

                }
            }
        });

        mPlayMusicBar.setSpeakerOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaker taps select popup item 3 and open it straight away.
                mPopWindowItem = 3;
                showPopwindow();

            }
        });
        mPlayPanel.setTouchListener();
        mPlayPanel.addScrollingListener(new OnWheelScrollListener() {
            public void onScrollingStarted(WheelView wheel) {
                scrolling = true;

            }

            public void onScrollingFinished(WheelView wheel) {
                scrolling = false;
                // Index of the row the wheel settled on, which is also the queue index passed to
                // the service.
                final int item = wheel.getCurrentItem();
                if (item != mMusicItem) {
                    final JBLPulseMusicData jBLPulseMusicData = mMusicDatas.get(item);
                    mPlayPanel.setMusicInfo(jBLPulseMusicData.title, jBLPulseMusicData.album,
                            jBLPulseMusicData.artist);

                    // isDms entries show the progress dialog; it is closed when the service
                    // observable later reports 1.
                    if (jBLPulseMusicData.isDms == 1) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                    try {
                        // mMusicItem moves before the service call, so a failed remote call still
                        // leaves the screen on the new index.
                        mMusicItem = item;
                        if (jBLPulseMusicData.isDms == 1) {
                            // For isDms entries the remote calls run on a new thread, keeping the
                            // main thread free while they run; other entries call the service
                            // directly.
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

                        // The background changes at once for the chosen entry, without waiting for
                        // playback to start.
                        setBackgroudImage(jBLPulseMusicData);

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        mPlayPanel.requestLayout();
    }

    private void setBackgroudImage(final JBLPulseMusicData jBLPulseMusicData) {
        /**
         * play background image
         */
        if (jBLPulseMusicData.isDms == 1) {
            // Tags the background view with the album art key, as getItem does for wheel rows.
            mPlayPanel.mBackgroundImageView.setTag(jBLPulseMusicData.album_art);
            // A non-null return is applied at once below; the callback sets the background
            // whenever a bitmap is delivered.
            Bitmap cacheBitmap = mDownloader.imageDownload(jBLPulseMusicData,
                    mPlayPanel.mBackgroundImageView, "/HKRemote", this,
                    new OnImageDownload() {

                        @Override
                        public void onDownloadSucc(Bitmap bitmap, String c_url,
                                                   ImageView mimageView) {
                            if (bitmap != null) {
                                Drawable d = new BitmapDrawable(bitmap);
                                mPlayPanel.mBackgroundImageView.setBackgroundDrawable(d);
                            }
                        }
                    });
            if (cacheBitmap != null) {
                mPlayPanel.mMusicWheelView.requestLayout();
                Drawable drawable = new BitmapDrawable(cacheBitmap);
                // The foreground image is cleared so that only the downloaded cover, set as
                // background, is visible.
                mPlayPanel.mBackgroundImageView.setImageBitmap(null);
                mPlayPanel.mBackgroundImageView.setBackgroundDrawable(drawable);
                mPlayPanel.mBackgroundImageView.getDrawable().setDither(true);
            } else {
                mPlayPanel.mMusicWheelView.requestLayout();
                // With no cached bitmap, default logo and background stand in until the download
                // callback replaces the background.
                mPlayPanel.mBackgroundImageView.setImageResource(R.drawable.albumart_logo_default);
                mPlayPanel.mBackgroundImageView.setBackgroundResource(R.drawable.albumart_bg_default);
                mPlayPanel.mBackgroundImageView.getDrawable().setDither(true);
            }

        } else {
            asynCoverLoader.loadDrawable(jBLPulseMusicData,
                    new AsynCoverLoader.ImageCallback() {

                        @Override
                        public void imageLoaded(Drawable[] bitmaps,
                                                JBLPulseMusicData callBackData) {
                            if (bitmaps != null) {
                                mPlayPanel.mMusicWheelView.requestLayout();
                                // The cover is applied only if the callback's entry is still
                                // non-isDms with the same path, so a late cover for an earlier
                                // track does not overwrite the current one.
                                if (callBackData.isDms != 1 && callBackData.path.equals(jBLPulseMusicData.path)) {
                                    mPlayPanel.mBackgroundImageView.setImageBitmap(null);
                                    mPlayPanel.mBackgroundImageView.setImageDrawable(bitmaps[0]);
                                }
                            }
                        }
                    }, 4);
        }
    }

    private void initBottomBar() {
        mBottomBar.setSettingDisplay();
        mBottomBar.setLogoDisplay();
        mBottomBar.setSettingOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view is built on each tap, then rebuilt by showPopwindow for item 2.
                mSettingPadView = new SettingPadView(MainPadActivity.this, v);
                mPopWindowItem = 2;
                showPopwindow();
            }
        });

        mBottomBar.setEqOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean isclick = true;

                if (isclick) {
                    // Each EQ tap builds a fresh VolumeView and selects popup item 1.
                    mVolumeView = new VolumeView(MainPadActivity.this);

                    mPopWindowItem = 1;
                } else {
                    mBdseqPadView = new BDSEQPadView(MainPadActivity.this);
                    mPopWindowItem = 4;
                }
                showPopwindow();

            }
        });
    }

    /**
     * Loads the queue into a new wheel adapter, sets the bar to play mode or library mode
     * depending on whether the queue has entries, and aligns mMusicItem and the service position
     * before showing the current track.
     */
    private void getCurrentPlaylist() {
        if (DEBUG)
            Log.i(TAG, " set getMusicsByCurrentPlaylistCallback()");

        // music wheel
        mMusicDatas = mPlaylistManager.getQueueList();
        // A new adapter per call; its constructor also sets the static asynCoverLoader that
        // setBackgroudImage relies on.
        mMusicWheelAdapter = new MusicWheelAdapter(this);
        mPlayPanel.setViewAdapter(mMusicWheelAdapter);
        mPlayPanel.setMusicData(mMusicDatas);

        // A null or empty queue switches the bar to library mode, whose button opens the music
        // library instead of playing.
        if (mMusicDatas != null && mMusicDatas.size() > 0) {
            mPlayMusicBar.setPlayDisplay();
            mPlayMusicBar.setPlayEnabled(true);
            mPlayPanel.setBackgroundImageFiveView(true);
            try {
                // Fetches the proxy if binding finished since the last attempt; it can still be
                // null here.
                if (sService == null) {
                    initService();
                }
                if (sService != null) {
                    Log.i("devlog", "sService=" + sService.getCurrentPlayPos());
                    // The queue is pushed only when the service's playlist is empty, so a list the
                    // service already holds is left in place.
                    if (mMusicDatas != null && mMusicDatas.size() > 0
                            && sService.getPlaylist().size() == 0) {
                        sService.setPlaylist(mMusicDatas);
                    }

                    int index = sService.getCurrentPlayPos();
                    Log.i("devlog", "index=" + index);
                    // A valid service position wins over the screen's own index.
                    if (index >= 0 && index != mMusicItem) {
                        mMusicItem = index;
                    }
                    if (sService.isPlaying()) {
                        mPlayMusicBar.setPauseDisplay();
                    } else {
                        mPlayMusicBar.setPlayDisplay();
                        sService.setCurrentPlayPosition(mMusicItem);
                    }
                }

                // Guards a shrunken queue: with 2 entries and mMusicItem 4, the wheel is not moved
                // and no track info is shown.
                if (mMusicItem < mMusicDatas.size()) {
                    mPlayPanel.setCurrentItem(mMusicItem);
                    final JBLPulseMusicData jBLPulseMusicData = mMusicDatas.get(mMusicItem);
                    mPlayPanel.setMusicInfo(jBLPulseMusicData.title, jBLPulseMusicData.album,
                            jBLPulseMusicData.artist);
                    setBackgroudImage(jBLPulseMusicData);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mPlayMusicBar.setLibraryDisPlay();
            mPlayMusicBar.setPlayEnabled(false);
            mPlayPanel.setBackgroundImageFiveView(false);
            View.OnClickListener mGoLibraryOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Screen size chooses between two MusicMainActivity classes in different
                    // packages; both open on tab index 2.
                    if (WelcomeActivity.sIsScreenLarge) {
                        final Intent i = new Intent(MainPadActivity.this, MusicMainActivity.class);
                        i.putExtra("TAB_PAGE_INDEX", 2);
                        MainPadActivity.this.startActivity(i);
                    } else {
                        final Intent i = new Intent(
                                MainPadActivity.this,
                                com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class);
                        i.putExtra("TAB_PAGE_INDEX", 2);
                        MainPadActivity.this.startActivity(i);
                    }
                }

            };
            mPlayMusicBar.setLibraryOnClickListener(mGoLibraryOnClickListener);
        }
    }

    /**
     * Refreshes sService from ServiceUtil and syncs the bar with it; returns early while the
     * binding is not ready.
     */
    private void initService() {
        sService = ServiceUtil.getInstance(this).getService();
        // service not bound yet
        if (sService == null) {
            return;
        }
        try {
            // A service with tracks already sets the play or pause look; an empty one is given the
            // local queue, when there is one, instead.
            if (sService.getPlaylist().size() != 0) {
                if (sService.isPlaying()) {
                    mPlayMusicBar.setPauseDisplay();
                } else {
                    mPlayMusicBar.setPlayDisplay();
                }
            } else {
                if (mMusicDatas != null && mMusicDatas.size() > 0) {
                    sService.setPlaylist(mMusicDatas);
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies wheel rows from mMusicDatas: titles through getItemText and a cover image per row,
     * so the row count always tracks the current list.
     */
    private class MusicWheelAdapter extends AbstractWheelTextAdapter {

        protected MusicWheelAdapter(Context context) {
            super(context, R.layout.pad_music_wheel_view_item, 0);
            // Sets the activity-wide static loader; every new adapter assigns it again.
            asynCoverLoader = AsynCoverLoader.getInstance(context);
        }

        @Override
        public View getItem(final int index, View cachedView, ViewGroup parent) {
            View view = super.getItem(index, cachedView, parent);
            final ImageView img = (ImageView) view.findViewById(R.id.flag);
            mPlayPanel.mMusicWheelView.requestLayout();
            // Row index maps directly to a list index; getItemsCount keeps indices within the list
            // size.
            final JBLPulseMusicData jBLPulseMusicData = mMusicDatas.get(index);
            mPlayPanel.getCurrentItem();

            if (mDownloader == null)
                mDownloader = new ImageDownloader();

            if (jBLPulseMusicData.isDms == 1) {
                // The tag records which entry this possibly recycled view now shows; the callback
                // compares against it.
                img.setTag(jBLPulseMusicData.album_art);
                Bitmap cacheBitmap = mDownloader.imageDownload(jBLPulseMusicData, img,
                        "/HKRemote", MainPadActivity.this, new OnImageDownload() {

                            @Override
                            public void onDownloadSucc(Bitmap bitmap, String c_url,
                                                       ImageView mimageView) {
                                // Downloads that finish after the view was reused for another
                                // entry carry a different url than the tag and are dropped.
                                if (bitmap != null && c_url.equals(img.getTag())) {
                                    Drawable d = new BitmapDrawable(bitmap);
                                    img.setBackgroundDrawable(d);
                                }

                            }
                        });
                // A cached bitmap is shown at once as background; otherwise defaults are shown
                // until the callback fills in the cover.
                if (cacheBitmap != null) {
                    mPlayPanel.mMusicWheelView.requestLayout();
                    Drawable drawable = new BitmapDrawable(cacheBitmap);
                    img.setImageBitmap(null);
                    img.setBackgroundDrawable(drawable);
                    img.getDrawable().setDither(true);
                } else {
                    mPlayPanel.mMusicWheelView.requestLayout();
                    img.setImageResource(R.drawable.albumart_logo_default);
                    img.setBackgroundResource(R.drawable.albumart_bg_default);
                    img.getDrawable().setDither(true);
                }

            } else {
                Log.e("devlog", "--------MusicWheelAdapter--------" + index);
                // Path tag lets the loader callback detect that a recycled view now belongs to
                // another entry.
                img.setTag(jBLPulseMusicData.path);
                // A non-null result is a cover available at once; the callback covers the case
                // where loading finishes later.
                final Drawable[] drawable = asynCoverLoader.loadDrawable(
                        jBLPulseMusicData, new AsynCoverLoader.ImageCallback() {
                            @Override
                            public void imageLoaded(Drawable[] bitmaps,
                                                    JBLPulseMusicData callBackData) {
                                if (bitmaps != null && jBLPulseMusicData.path.equals(img.getTag())) {
                                    mPlayPanel.mMusicWheelView.requestLayout();
                                    img.setImageDrawable(bitmaps[0]);
                                }
                            }

                        }, 3);
                if (drawable != null) {
                    mPlayPanel.mMusicWheelView.requestLayout();
                    img.setImageDrawable(null);
                    img.setBackgroundDrawable(drawable[0]);
                } else {
                    // With no immediate cover, artwork is looked up by song and album id, and a
                    // genre-based default cover is used only when that also returns null.
                    Bitmap bm = MusicUtils.getArtwork(MainPadActivity.this,
                            jBLPulseMusicData.song_id, jBLPulseMusicData.album_id);

                    if (bm != null) {
                        img.setImageBitmap(bm);
                    } else {
                        int[] cover = MusicUtils.getCoverFromGenre(
                                jBLPulseMusicData.genre, 3);
                        img.setImageResource(cover[0]);
                    }
                }
            }
            // Rows are always made visible, whichever branch supplied the image.
            img.setVisibility(View.VISIBLE);
            return view;
        }

        @Override
        public int getItemsCount() {
            return mMusicDatas.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return mMusicDatas.get(index).title;
        }

    }

    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts without a music_data extra are ignored entirely, whatever their action.
            JBLPulseMusicData jBLPulseMusicData = (JBLPulseMusicData) intent.getParcelableExtra("music_data");
            if (jBLPulseMusicData != null) {
                if (action.equals("com.quavorio.jblmusicflow.android.music.ui.metachanged")) {
                    try {
                        if (sService != null) {
                            // -1 means the service has no current track, in which case the wheel
                            // and info stay unchanged.
                            final int index = sService.getCurrentPlayPos();
                            if (index != -1) {
                                mPlayPanel.setCurrentItem(index);
                                if (index != mMusicItem) {
                                    mMusicItem = index;
                                }
                                if (jBLPulseMusicData != null) {
                                    mPlayPanel.setMusicInfo(jBLPulseMusicData.title,
                                            jBLPulseMusicData.album, jBLPulseMusicData.artist);
                                    setBackgroudImage(jBLPulseMusicData);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.playstatechanged")) {
                    intent.getBooleanExtra("playing", false);
                    Log.i(TAG, "set Receive ");

                    // Play state is read back from the service instead of taken from the
                    // broadcast.
                    if (mMusicDatas != null && mMusicDatas.size() != 0 && sService != null) {
                        try {
                            if (sService.isPlaying()) {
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
                        dmsColse();
                        // The proxy is refreshed before the check so the pause goes through the
                        // current binding.
                        initService();
                        // Pauses only when the current position is inside the local queue and that
                        // entry is isDms; for example position 3 with a 3-entry queue fails the
                        // bounds check and nothing is paused.
                        if (sService != null && mMusicDatas != null && sService.getCurrentPlayPos() >= 0
                                && sService.getCurrentPlayPos() < mMusicDatas.size() &&
                                mMusicDatas.get(sService.getCurrentPlayPos()).isDms == 1) {
                            sService.pause();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };

    int count = 0;

    @Override
    public void update(Observable o, Object data) {
        // data must be an Integer: a null value throws NullPointerException on unboxing and any
        // other type throws ClassCastException.
        int obser = (Integer) data;
        if (1 == obser) {
            Log.i("devlog", "libra=收到观察者" + obser);
            // The dismissal goes through mHandler so the dialog is handled on the handler's thread
            // rather than the notifying one.
            mHandler.sendEmptyMessage(1);
        }
    }
}
