/*
 * Shows a now-playing screen for a bound music service: title, artist and album line, cover art,
 * elapsed and total time, a seek bar and transport buttons. The host activity supplies the service
 * through setService, and the transport buttons send their commands to it. The screen reads state
 * back from the service on resume, on metadata and play-state broadcasts, and through a REFRESH
 * message on mHandler that reschedules itself. Cover art is looked up on a separate worker looper
 * by AlbumArtHandler, which posts either a decoded bitmap or fallback resource ids back to
 * mHandler. The lifecycle sets the order: onAttach creates the context and worker, onCreateView
 * builds the views, onActivityCreated registers the receiver, and onDetach stops refreshes,
 * unregisters, quits the worker and drops the service.
 */
package com.quavorio.jblmusicflow.media.ui.music.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.adapter.ImageDownloader;
import com.quavorio.jblmusicflow.common.music.adapter.OnImageDownload;
import com.quavorio.jblmusicflow.common.music.button.RepeatingImageButton;
import com.quavorio.jblmusicflow.common.music.playlist.PlaylistManager;
import com.quavorio.jblmusicflow.common.music.service.IJBLPulseMusicService;
import com.quavorio.jblmusicflow.common.music.service.JBLPulseMusicData;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.common.music.util.MusicWorker;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.ShareUtil;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.main.entry.DashboardDevice;
import com.quavorio.jblmusicflow.main.entry.DashboardDeviceControl;
import com.quavorio.jblmusicflow.main.ui.BottomBar;
import com.quavorio.jblmusicflow.main.ui.SpeakerDialog;

import java.util.List;
import java.util.TimerTask;

/**
 * onAttach casts its host to MusicMainActivity, so no other activity can host this fragment. Most
 * methods that use the service return early while it is null, so controls do nothing until the
 * host calls setService.
 */
public class MusicPlaybackFragment extends Fragment {

    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ImageButton mPauseButton;
    private ImageButton mSpeakerButton;
    private TextView mTrackName;
    private TextView mMusicTxtArtistAndAlbum;
    private ImageView mAlbum;
    private ImageButton mMusicPlaybackRepeatAll;
    private ImageButton mMusicPlayBackShuffle;
    private RepeatingImageButton mPrevButton;
    private RepeatingImageButton mNextButton;
    private LinearLayout mMusicBtnControl;
    private RelativeLayout mMusicInfoSet;
    private ImageView mShareImageView;

    private RelativeLayout mMusicPlayingEmptyPanel;
    /**
     * Track length in milliseconds, copied from the service data by updateTrackInfo. It converts
     * seek-bar progress (0..1000) to a position and back. While it is zero or less, refreshNow
     * shows --:-- and an empty bar.
     */
    private long mDuration;
    /**
     * Set by onPause and onDetach and cleared by onResume and onAttach. queueNextRefresh does
     * nothing while it is true, and that is the only thing that ends the REFRESH loop.
     */
    private boolean paused;

    private MusicMainActivity mParent;
    private MusicWorker mAlbumArtWorker;
    private AlbumArtHandler mAlbumArtHandler;
    private DashboardDeviceControl mDeviceControl;

    /**
     * REFRESH drives the periodic redraw on mHandler. GET_ALBUM_ART goes to the worker's
     * AlbumArtHandler. ALBUM_ART_DECODED and ALBUM_ART_DEFAULT carry results back to mHandler.
     */
    private static final int REFRESH = 1;
    private static final int GET_ALBUM_ART = 3;
    private static final int ALBUM_ART_DECODED = 4;
    private static final int ALBUM_ART_DEFAULT = 5;
    /**
     * Bundle key for the int array of fallback cover resource ids sent with ALBUM_ART_DEFAULT.
     */
    private static final String ALBUM_ART_DEFAULT_RESULT = "results";
    private static final int PAUSE_AVR = 6;
    private static final int STOPED_AVR = 7;

    /**
     * Remote service handed in by the host and cleared in onDetach. Every call on it can throw
     * RemoteException, which most callers here catch and drop, leaving the views as they were.
     */
    private IJBLPulseMusicService sService = null;
    /**
     * Service position captured on the first repeat (repcnt 0) of a long press. Every later scan
     * offset is measured from it.
     */
    private long mStartSeekPos = 0;
    private BottomBar mBottomBar;

    private View mRootView;
    private Activity mContext;
    private SeekBar mMusicPlayBar;
    private final String TAG = "MusicPlaybackFragment";
    /**
     * Position the screen shows instead of the service position while the user drags the bar or
     * scans. Any negative value, normally -1, means none, and refreshNow then asks the service.
     */
    private long mPosOverride = -1;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so a stop can tell whether a drag
     * began on this bar.
     */
    private boolean mFromTouch = false;
    /**
     * Scan offset at which the last seek was actually sent. New seeks go out only when the offset
     * has grown more than 250 ms past it.
     */
    private long mLastSeekEventTime;

    private ImageDownloader mDownloader;
    /**
     * Last message built for mHandler. It is written both from the worker thread and from the
     * download callback.
     */
    private Message albumArtMsg;

    public MusicPlaybackFragment() {
        if (Constant.DEBUG) {
            Log.d(TAG, "MusicLibraryFragment()");
        }
    }

    /**
     * No code here sets the service another way, so until the host calls this, the buttons and
     * refreshes act as if no service existed.
     */
    public void setService(IJBLPulseMusicService service) {
        sService = service;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared device control that the speaker button queries for stream devices.
        mDeviceControl = DashboardDeviceControl.getInstance();
    }

    public void setBottomBar(BottomBar bottomBar) {
        mBottomBar = bottomBar;
    }

    /**
     * Reloads track text and art through startPlayback. It then redraws the repeat, shuffle and
     * play/pause images, unless the service has no data or is stopped with a null path; in that
     * case the images are left as they are. onResume calls it.
     */
    private void updateUI() {
        if (sService != null) {
            startPlayback();
            try {
                JBLPulseMusicData jBLPulseMusicData = sService.getMusicData();
                if (jBLPulseMusicData == null || (!sService.isPlaying() && jBLPulseMusicData.path == null)) {
                    return;
                } else {
                    setRepeatButtonImage();
                    setShuffleButtonImage();
                    setPauseButtonImage();
                }
            } catch (RemoteException e) {
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (Constant.DEBUG) {
            Log.d(TAG, "onCreateView()");
        }
        // A null parent means the root view's layout_* attributes are not applied against the
        // container.
        mRootView = inflater.inflate(R.layout.music_pager_playing, null);

        mDownloader = new ImageDownloader();
        mMusicBtnControl = (LinearLayout) mRootView.findViewById(R.id.music_btn_control);
        mMusicInfoSet = (RelativeLayout) mRootView.findViewById(R.id.music_info_set);
        mMusicPlayingEmptyPanel = (RelativeLayout) mRootView.findViewById(R.id.music_empty_panel);

        // mContext was set in onAttach, which runs before onCreateView, so the typeface lookups
        // have a context.
        Typeface mTracktypeface_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
        Typeface mTracktypeface_bd = TypefaceUtil.getTypeface(mContext, "OpenSans-Bold.ttf");
        ImageButton mNoMusicLogo = (ImageButton) mMusicPlayingEmptyPanel
                .findViewById(R.id.music_nomusic_logo);
        TextView mMusicEmptyTips = (TextView) mMusicPlayingEmptyPanel
                .findViewById(R.id.music_empty_tips);
        TextView music_empty_tips_2 = (TextView) mMusicPlayingEmptyPanel
                .findViewById(R.id.music_empty_tips_2);
        mMusicEmptyTips.setTypeface(mTracktypeface_lt);
        music_empty_tips_2.setTypeface(mTracktypeface_bd);
        // The empty panel shows only its two tip texts; the logo button stays hidden.
        mNoMusicLogo.setVisibility(View.GONE);

        mSpeakerButton = (ImageButton) mRootView.findViewById(R.id.music_playBackSpeakers);

        mShareImageView = (ImageView) mRootView.findViewById(R.id.music_share);
        // Shares the share-content string filled with the current title and artist. With no
        // service or no data, the string is shared unformatted.
        mShareImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = getResources().getString(R.string.music_share_content);
                JBLPulseMusicData data = null;
                try {
                    if (sService != null)
                        data = sService.getMusicData();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                if (data != null)
                    content = String.format(content, data.title, data.artist);

                ShareUtil.getInstance(mContext).showShareWindow(
                        mContext.getResources().getString(R.string.music_share_title),
                        mContext.getResources().getString(R.string.music_share_subject), content);
            }
        });

        // Opens a dialog listing the device control's current stream devices. Done only dismisses
        // it, and a touch outside cancels it.
        mSpeakerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<DashboardDevice> list = mDeviceControl.getStreamDevices();

                final SpeakerDialog speakerDialog = new SpeakerDialog(getActivity());
                speakerDialog.setGroupData(list);
                speakerDialog.setDoneListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        speakerDialog.dismiss();
                    }
                });
                speakerDialog.setCanceledOnTouchOutside(true);
                speakerDialog.show();
            }
        });

        // An empty queue shows the empty panel at once; refreshCurSong swaps the panels back once
        // the queue has entries.
        if (PlaylistManager.getInstance(mContext).getQueueList().size() == 0) {
            showEmpty();
        }

        mPrevButton = (RepeatingImageButton) mRootView.findViewById(R.id.music_playBackBackward);
        // A tap runs mPrevListener. Holding the button drives mRewListener, whose howlong and
        // repcnt arguments feed scanBackward.
        mPrevButton.setOnClickListener(mPrevListener);
        mPrevButton.setRepeatListener(mRewListener, 260);

        mPauseButton = (ImageButton) mRootView.findViewById(R.id.music_playbackPause);
        // Initial focus goes to the play/pause button.
        mPauseButton.requestFocus();
        mPauseButton.setOnClickListener(mPauseListener);

        mNextButton = (RepeatingImageButton) mRootView.findViewById(R.id.music_playbackForward);
        // A tap skips through mNextListener. Holding the button drives mFfwdListener and
        // scanForward.
        mNextButton.setOnClickListener(mNextListener);
        mNextButton.setRepeatListener(mFfwdListener, 260);

        mCurrentTime = (TextView) mRootView.findViewById(R.id.music_currenttime);
        mTotalTime = (TextView) mRootView.findViewById(R.id.music_totaltime);
        mTrackName = (TextView) mRootView.findViewById(R.id.music_txt_song);
        Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
        mTrackName.setTypeface(helveticaneueltstd_lt);
        mCurrentTime.setTypeface(helveticaneueltstd_lt);
        mTotalTime.setTypeface(helveticaneueltstd_lt);
        mMusicTxtArtistAndAlbum = (TextView) mRootView.findViewById(R.id.music_txt_artistandalbum);
        mMusicTxtArtistAndAlbum.setTypeface(helveticaneueltstd_lt);
        mAlbum = (ImageView) mRootView.findViewById(R.id.music_cover);

        mMusicPlaybackRepeatAll = (ImageButton) mRootView
                .findViewById(R.id.music_playbackRepeatAll);
        mMusicPlaybackRepeatAll.setOnClickListener(mRepeatListener);
        mMusicPlayBackShuffle = (ImageButton) mRootView.findViewById(R.id.music_playBackShuffle);
        mMusicPlayBackShuffle.setOnClickListener(mShuffleListener);

        mMusicPlayBar = (SeekBar) mRootView.findViewById(R.id.music_play_bar);
        // Progress is in thousandths of the track. For example, progress 250 on a 180000 ms track
        // maps to 45000 ms in onProgressChanged.
        mMusicPlayBar.setMax(1000);
        mMusicPlayBar.setProgress(0);
        mMusicPlayBar.setOnSeekBarChangeListener(mSeekListener);
        return mRootView;
    }

    /**
     * Dragging only records the target in mPosOverride. The service gets a single seek when the
     * finger lifts, and refreshNow shows the override in the meantime.
     */
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // Resets the scan throttle so a scan starting after a drag sends its first seek
            // without delay.
            mLastSeekEventTime = 0;
            mFromTouch = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser || (sService == null)) {
                return;
            }
            // Example: mDuration 200000 and progress 300 give 200000 * 300 / 1000 = 60000 ms. The
            // multiplication comes first, so integer division does not drop the progress to zero.
            mPosOverride = mDuration * progress / 1000;
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            try {
                // The seek is sent only when a user drag produced a target; -1 means the bar moved
                // only from code.
                if (sService != null && mPosOverride >= 0) {
                    sService.seek(mPosOverride);
                }
            } catch (RemoteException ex) {
            }

            // A stop with no matching start redraws at once from the service position. In both
            // branches the override is cleared, so later refreshes follow the service again.
            if (!mFromTouch) {
                refreshNow();
                mPosOverride = -1;
                return;
            }

            mPosOverride = -1;
            mFromTouch = false;
        }
    };

    @Override
    public void onAttach(Activity activity) {
        if (Constant.DEBUG) {
            Log.d(TAG, "onAttach()");
        }
        paused = false;
        mContext = activity;
        mParent = (MusicMainActivity) mContext;

        mAlbumArtWorker = new MusicWorker("vendor album art worker");
        mAlbumArtHandler = new AlbumArtHandler(mAlbumArtWorker.getLooper());
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listens for metadata, play-state and receiver ON and OFF actions. mStatusListener has no
        // branch for ON, so those intents arrive and change nothing.
        IntentFilter f = new IntentFilter();
        f.addAction("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
        f.addAction("com.quavorio.jblmusicflow.android.music.ui.metachanged");
        f.addAction("com.quavorio.jblmusicflow.common.music.receiver.ON");
        f.addAction("com.quavorio.jblmusicflow.common.music.receiver.OFF");

        // Registered once the views exist (the sticky state may arrive at once) and unregistered
        // in onDetach.
        mContext.registerReceiver(mStatusListener, new IntentFilter(f));
    }

    /**
     * Called by the shuffle button after reshuffling. With entries in the queue, it shows the info
     * panel, reloads metadata, redraws the position, starts the REFRESH loop and redraws the
     * repeat and shuffle images.
     */
    public void refreshCurSong() {
        if (PlaylistManager.getInstance(mContext).getQueueList().size() == 0) {
            showEmpty();
        } else {
            mMusicInfoSet.setVisibility(View.VISIBLE);
            mMusicPlayingEmptyPanel.setVisibility(View.GONE);
            updateTrackInfo();
            long nextrefreshtime = refreshNow();
            queueNextRefresh(nextrefreshtime);

            setRepeatButtonImage();
            setShuffleButtonImage();
        }
    }

    /**
     * Only swaps the panels; greying out the buttons for an empty queue happens in
     * setControlDisplay.
     */
    private void showEmpty() {
        mMusicPlayingEmptyPanel.setVisibility(View.VISIBLE);
        mMusicInfoSet.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        if (Constant.DEBUG) {
            Log.d(TAG, "onDetach()");
        }
        paused = true;
        mHandler.removeMessages(REFRESH);
        mContext.unregisterReceiver(mStatusListener);
        mAlbumArtWorker.quit();
        sService = null;
        mContext = null;
        mParent = null;
        super.onDetach();
    }

    @Override
    public void onResume() {
        paused = false;
        super.onResume();
        if (Constant.DEBUG) {
            Log.d(TAG, "onResume");
        }
        updateUI();
        setPauseButtonImage();
        queueNextRefresh(refreshNow());
    }

    @Override
    public void onPause() {
        paused = true;

        super.onPause();
    }

    /**
     * Rewinds while the button is held. Repeat 0 records the start position. Later repeats
     * subtract an offset that grows with hold time: for example, delta 3000 gives 30000 ms, and
     * delta 8000 gives 50000 + 3000 * 40 = 170000 ms. A negative repcnt forces one last seek and
     * clears the override.
     */
    private void scanBackward(int repcnt, long delta) {
        if (sService == null) {
            return;
        }
        try {
            if (repcnt == 0) {
                mStartSeekPos = sService.position();
                mLastSeekEventTime = 0;
            } else {
                long offset;
                if (delta < 5000) {
                    // seek at 10x speed for the first 5 seconds
                    offset = delta * 10;
                } else {
                    // seek at 40x after that
                    offset = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos - offset;
                // Example: start 20000 and delta 3000 give newpos -10000. The service is sent to 0
                // and stopLongClick ends the press, so scanning stops at the start of the track.
                if (newpos < 0) {
                    // seek to start instead
                    sService.seek(0);
                    mPrevButton.stopLongClick();
                    mPosOverride = -1;
                    refreshNow();
                } else {
                    // Throttles seeks. With offsets of 10 times delta, a seek goes out only after
                    // about 25 ms more of holding, while a negative repcnt always sends the final
                    // position.
                    if (offset - mLastSeekEventTime > 250 || repcnt < 0) {
                        sService.seek(newpos);
                        mLastSeekEventTime = offset;
                    }
                    // Between throttled seeks, the override keeps the bar and time at the scanned
                    // position instead of the service's lagging one.
                    if (repcnt >= 0) {
                        mPosOverride = newpos;
                    } else {
                        mPosOverride = -1;
                    }
                    refreshNow();
                }
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * Mirror of scanBackward that moves forward and checks the track end. It needs the service's
     * music data for the duration; with no data, that repeat does nothing.
     */
    private void scanForward(int repcnt, long delta) {
        if (sService == null) {
            return;
        }
        try {
            if (repcnt == 0) {
                mStartSeekPos = sService.position();
                mLastSeekEventTime = 0;
            } else {
                long offset;
                if (delta < 5000) {
                    // seek at 10x speed for the first 5 seconds
                    offset = delta * 10;
                } else {
                    // seek at 40x after that
                    offset = 50000 + (delta - 5000) * 40;
                }
                long newpos = mStartSeekPos + offset;
                JBLPulseMusicData mMusicData = sService.getMusicData();
                if (mMusicData != null) {
                    long duration = mMusicData.duration;
                    // Example: duration 180000, start 170000 and delta 2000 give offset 20000 and
                    // newpos 190000. The track is rewound, and unless repeat-current is on, the
                    // service moves to the next track.
                    if (newpos >= duration) {
                        // move to next file
                        newpos = 0; // Seek to the beginning of the next
                        sService.seek(newpos);
                        if (sService.getRepeatMode() != Constant.REPEAT_CURRENT) {
                            sService.next();
                        }

                        mNextButton.stopLongClick();
                        mPosOverride = -1;
                        refreshNow();
                    } else {
                        if (offset - mLastSeekEventTime > 250 || repcnt < 0) {
                            sService.seek(newpos);
                            mLastSeekEventTime = offset;
                        }
                        if (repcnt >= 0) {
                            mPosOverride = newpos;
                        } else {
                            mPosOverride = -1;
                        }
                        refreshNow();
                    }
                }
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * getMusicData is called only when IS_DMR is set. Any exception, including a null service or
     * null data, is caught, and that repeat is skipped.
     */
    private RepeatingImageButton.RepeatListener mFfwdListener = new RepeatingImageButton.RepeatListener() {
        @Override
        public void onRepeat(View v, long howlong, int repcnt) {
            try {
                // no scanning for DMS tracks in DMR mode
                if (!AppConfig.IS_DMR || sService.getMusicData().isDms != 1) {
                    scanForward(repcnt, howlong);
                }
            } catch (Exception e1) {
            }
        }
    };

    private View.OnClickListener mRepeatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cycleRepeat();
        }
    };

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };

    private View.OnClickListener mPrevListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Uses 3000 ms of position as the limit between "go to previous track" and "restart
            // this track"; getCurrentPlayPos 0 marks the first track.
            if (sService != null) {
                try {
                    if (sService.getRepeatMode() == Constant.REPEAT_CURRENT) {
                        // within the first 3 seconds: the first song rewinds and
                        // pauses, any other song goes to the previous one
                        if (sService.getCurrentPlayPos() == 0
                                && sService.position() < 3000) {
                            sService.seek(0);
                            sService.pause();
                        } else if (sService.getCurrentPlayPos() != 0
                                && sService.position() < 3000) {
                            sService.prev();
                        } else {
                            // Reached when the checks above saw 3 s or more. The first track
                            // rewinds and pauses; any other track rewinds and keeps playing.
                            if (sService.position() < 3000) {
                                sService.prev();
                            } else if (sService.getCurrentPlayPos() == 0) {
                                sService.seek(0);
                                sService.pause();
                            } else {
                                sService.seek(0);
                                sService.play();
                            }
                        }
                    } else {
                        // Other repeat modes: within 3 s, go to the previous track. After that,
                        // the first track rewinds and pauses, and any other track rewinds and
                        // plays on.
                        if (sService.position() < 3000) {
                            sService.prev();
                        } else if (sService.getCurrentPlayPos() == 0) {
                            sService.seek(0);
                            sService.pause();
                        } else {
                            sService.seek(0);
                            sService.play();
                        }
                    }
                } catch (RemoteException ex) {
                }
            }
        }
    };

    /**
     * Shuffling is done by the host's playlist fragment, not by the service directly. The static
     * playlist view is then switched to its edit view, and the shuffle image and track info are
     * redrawn from the service.
     */
    private View.OnClickListener mShuffleListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mParent.mPlaylistFragment.shuffle();
            MusicPlaylistFragment.mPlaylistView.showEditView();
            setShuffleButtonImage();
            refreshCurSong();
        }
    };

    private View.OnClickListener mNextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // In repeat-current mode on the last track of a non-empty playlist, next rewinds and
            // pauses instead of advancing. Every other case calls the service's next.
            if (sService != null) {
                try {
                    if (sService.getPlaylist() != null && !sService.getPlaylist().isEmpty()
                            && sService.getRepeatMode() == Constant.REPEAT_CURRENT
                            && sService.getCurrentPlayPos() == sService.getPlaylist().size() - 1) {
                        sService.seek(0);
                        sService.pause();
                    } else {
                        sService.next();
                    }
                } catch (RemoteException ex) {
                }
            }
        }
    };

    /**
     * Backward counterpart of mFfwdListener, with the same IS_DMR check and the same catch-all.
     */
    private RepeatingImageButton.RepeatListener mRewListener = new RepeatingImageButton.RepeatListener() {
        @Override
        public void onRepeat(View v, long howlong, int repcnt) {
            try {
                // no scanning for DMS tracks in DMR mode
                if (!AppConfig.IS_DMR || sService.getMusicData().isDms != 1) {
                    scanBackward(repcnt, howlong);
                }
            } catch (Exception e1) {
            }
        }
    };

    /**
     * Toggles on the service's own isPlaying answer, then redraws the time and button at once
     * rather than waiting for the next REFRESH.
     */
    private void doPauseResume() {
        if (Constant.DEBUG) {
            Log.d(TAG, "doPauseResume()");
        }
        try {
            if (sService != null) {
                if (sService.isPlaying()) {
                    sService.pause();
                } else {
                    sService.play();
                }
                refreshNow();
                setPauseButtonImage();
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * sService is used here without a null check, so callers must check first, as updateUI does.
     * Its visible effect is reloading track text and art through updateTrackInfo.
     */
    private void startPlayback() {
        try {
            if (sService.getPlaylist() != null) {
                sService.isPlaying();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        updateTrackInfo();
    }

    /**
     * Cycles NONE to ALL to CURRENT and back to NONE. Any unrecognised mode value also goes to
     * NONE.
     */
    private void cycleRepeat() {
        if (sService == null) {
            return;
        }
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
        } catch (RemoteException ex) {
        }

    }

    /**
     * CURRENT shows the repeat-one image and ALL the enabled repeat-all image. Any other value
     * shows the disabled image.
     */
    private void setRepeatButtonImage() {
        if (sService == null) {
            return;
        }
        try {
            switch (sService.getRepeatMode()) {
                case Constant.REPEAT_CURRENT:
                    mMusicPlaybackRepeatAll.setImageResource(R.drawable.palyback_repeatone_enable_s1);
                    break;
                case Constant.REPEAT_ALL:
                    mMusicPlaybackRepeatAll.setImageResource(R.drawable.playback_repeatall_enable_s1);
                    break;
                default:
                    mMusicPlaybackRepeatAll
                            .setImageResource(R.drawable.playback_repeatall_disable_s1);
                    break;
            }
        } catch (RemoteException ex) {
        }

    }

    /**
     * Shuffle mode 0 shows the off image and 1 the on image. Any other value leaves the current
     * image in place.
     */
    private void setShuffleButtonImage() {
        if (sService == null) {
            return;
        }
        try {
            switch (sService.getShuffleMode()) {
                case 0:
                    mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_disable_s1);
                    break;
                case 1:
                    mMusicPlayBackShuffle.setImageResource(R.drawable.playback_shuffle_enable_s1);
                    break;
                default:
                    break;
            }
        } catch (RemoteException ex) {
        }
    }

    /**
     * With no service, the play image is shown. If the remote call throws, the image is left
     * unchanged.
     */
    private void setPauseButtonImage() {
        try {
            if (sService != null && sService.isPlaying()) {
                mPauseButton.setImageResource(R.drawable.playback_pause_selecter);
            } else {
                mPauseButton.setImageResource(R.drawable.playback_play_selecter);
            }
        } catch (RemoteException ex) {
        }

    }

    /**
     * Built with the looper of the thread that constructs the fragment. It handles the REFRESH
     * loop and art results from the worker, and it touches views, so that thread must be the UI
     * thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                    // Each REFRESH redraws and queues the next one after the delay that refreshNow
                    // returns, which keeps the loop running until paused is set.
                    long next = refreshNow();
                    queueNextRefresh(next);
                    break;
                case ALBUM_ART_DECODED:
                    // A decoded bitmap becomes the view background, with an empty bitmap drawable
                    // set as the image on top.
                    mAlbum.setBackgroundDrawable(new BitmapDrawable((android.graphics.Bitmap) msg.obj));
                    mAlbum.setImageDrawable(new BitmapDrawable());
                    mAlbum.getDrawable().setDither(true);
                    break;
                case ALBUM_ART_DEFAULT:
                    // The fallback ids come from getCoverFromGenre: element 0 becomes the
                    // background and element 1 the foreground image.
                    int[] bms = msg.getData().getIntArray(ALBUM_ART_DEFAULT_RESULT);
                    if (bms != null && bms.length > 0) {
                        mAlbum.setBackgroundResource(bms[0]);
                        mAlbum.setImageResource(bms[1]);
                        mAlbum.getDrawable().setDither(true);
                    }
                    break;
            }
        }
    };

    /**
     * Removing pending REFRESH messages first keeps at most one queued, even when the receiver,
     * onResume and the loop all schedule refreshes.
     */
    private void queueNextRefresh(long delay) {
        if (!paused) {
            Message msg = mHandler.obtainMessage(REFRESH);
            mHandler.removeMessages(REFRESH);
            mHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Redraws time, bar and buttons, and returns the delay in ms until the next redraw. It returns
     * 500 with no service, on a RemoteException, or when playback is not running. Example:
     * position 12345 gives 1000 - 345 = 655, so the next redraw lands on 13000.
     */
    private long refreshNow() {
        if (sService == null) {
            return 500;
        }
        try {
            // A drag or scan override takes priority over the live service position.
            long pos = mPosOverride < 0 ? sService.position() : mPosOverride;
            long remaining = 1000 - (pos % 1000);
            if ((pos >= 0) && (mDuration > 0)) {
                mCurrentTime.setText(MusicUtils.makeTimeString(mContext, pos / 1000));
                if (sService.isPlaying()) {
                    mCurrentTime.setVisibility(View.VISIBLE);
                } else {
                    // poll every half second while not playing
                    remaining = 500;
                }
                // Example: position 45000 on a 180000 ms track sets progress 1000 * 45000 / 180000
                // = 250.
                mMusicPlayBar.setProgress((int) (1000 * pos / mDuration));
            } else {
                mCurrentTime.setText("--:--");
                mMusicPlayBar.setProgress(0);
            }
            // return the number of milliseconds until the next full second, so
            // the counter can be updated at just the right time
            mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));

            // Buttons are redrawn on every tick, so the greyed-out state follows the queue size
            // without a separate callback.
            setPauseButtonImage();
            setControlDisplay();
            return remaining;
        } catch (RemoteException ex) {
        }
        return 500;
    }

    /**
     * Shows the service's current metadata and starts the art lookup. An album of "<unknown>" also
     * sets albumid to -1, so the lookup does not search by album. This method is also where
     * mDuration is set, which refreshNow depends on.
     */
    private void updateTrackInfo() {
        JBLPulseMusicData mMusicData;
        if (sService == null) {
            return;
        }
        try {
            mMusicData = sService.getMusicData();
            if (mMusicData != null) {
                long songid = mMusicData.song_id;
                String artistName = mMusicData.artist;
                if ("<unknown>".equals(artistName)) {
                    artistName = getString(R.string.unknown_artist_name);
                }
                String albumName = mMusicData.album;
                long albumid = mMusicData.album_id;
                if ("<unknown>".equals(albumName)) {
                    albumName = getString(R.string.unknown_album_name);
                    albumid = -1;
                }

                mMusicTxtArtistAndAlbum.setText(new StringBuilder(String.valueOf(artistName)).append(" - ").append(albumName).toString());
                mTrackName.setText(mMusicData.title);

                // Pending lookups are dropped so that only the newest track's art is fetched when
                // tracks change quickly.
                mAlbumArtHandler.removeMessages(GET_ALBUM_ART);
                Log.i("MusicPlaybackFragment", "albumid=" + albumid + ",songid=" + songid);
                mAlbumArtHandler.obtainMessage(GET_ALBUM_ART,
                        new AlbumSongIdWrapper(albumid, songid, mMusicData.genre, mMusicData))
                        .sendToTarget();

                mDuration = mMusicData.duration;
                mTotalTime.setText(MusicUtils.makeTimeString(mContext, mDuration / 1000));
            }
        } catch (RemoteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With an empty queue, all five buttons are disabled and shown greyed. Otherwise they are
     * re-enabled, and prev, next and play/pause get their normal images back; the repeat and
     * shuffle images are left to their own setters.
     */
    private void setControlDisplay() {
        int playListQueue = PlaylistManager.getInstance(mContext).getQueueList().size();
        // grey out and disable the controls while the queue is empty
        if (playListQueue == 0) {
            mPrevButton.setEnabled(false);
            mNextButton.setEnabled(false);
            mPauseButton.setEnabled(false);
            mMusicPlaybackRepeatAll.setEnabled(false);
            mMusicPlayBackShuffle.setEnabled(false);
            mMusicPlaybackRepeatAll.setImageResource(R.drawable.button_repeat_all_greyout);
            mMusicPlayBackShuffle.setImageResource(R.drawable.button_shuffle_greyout);
            mPrevButton.setImageResource(R.drawable.playback_backward_grayout);
            mNextButton.setImageResource(R.drawable.playback_forward_grayout);
            mPauseButton.setImageResource(R.drawable.playback_play_grayout);
        } else {
            mNextButton.setEnabled(true);
            mPrevButton.setEnabled(true);
            mPauseButton.setEnabled(true);
            mMusicPlaybackRepeatAll.setEnabled(true);
            mMusicPlayBackShuffle.setEnabled(true);
            mNextButton.setImageResource(R.drawable.playback_forward_selecter);
            mPrevButton.setImageResource(R.drawable.playback_backward_selecter);
            setPauseButtonImage();
        }
    }

    /**
     * Runs on the worker looper created in onAttach. It reads mContext once into a local and
     * returns when it is null, which is the state after onDetach.
     */
    public class AlbumArtHandler extends Handler {
        private long mAlbumId = -1;

        public AlbumArtHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity context = mContext;
            if (context == null) {
                return;
            }
            // All inputs travel in one AlbumSongIdWrapper in msg.obj. Any other object type would
            // fail the cast.
            long albumid = ((AlbumSongIdWrapper) msg.obj).albumid;
            long songid = ((AlbumSongIdWrapper) msg.obj).songid;
            String genre = ((AlbumSongIdWrapper) msg.obj).genre;
            JBLPulseMusicData albumData = ((AlbumSongIdWrapper) msg.obj).albuMusicData;
            int[] resultBitmap = null;
            Log.i("MusicPlaybackFragment", "albumData.album_art=" + albumData.album_art
                    + ",albumData.isDms=" + albumData.isDms);
            if (msg.what == GET_ALBUM_ART) {
                // Local tracks try artwork by song and album, then by song alone. If both return
                // null, the genre's fallback cover ids are used.
                if (albumData.isDms != 1) {
                    Bitmap bm = MusicUtils.getArtwork(context, songid, albumid);
                    if (bm == null) {
                        bm = MusicUtils.getArtwork(context, songid, -1);
                        albumid = -1;
                    }
                    if (bm == null) {
                        resultBitmap = MusicUtils.getCoverFromGenre(genre, 0);
                    }
                    if (bm != null) {
                        albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DECODED, bm);
                        mHandler.removeMessages(ALBUM_ART_DECODED);
                        mHandler.sendMessage(albumArtMsg);
                    }
                } else if (albumData.isDms == 1) {

                    mAlbum.setTag(albumData.album_art);

                    // A bitmap returned here is posted at once. With none, the default cover ids
                    // are posted now, and a bitmap later handed to onDownloadSucc posts
                    // ALBUM_ART_DECODED over them.
                    Bitmap cacheBitmap = mDownloader.imageDownload(albumData, mAlbum,
                            "/HKRemote", context, new OnImageDownload() {

                                @Override
                                public void onDownloadSucc(Bitmap bitmap, String c_url,
                                        ImageView mimageView) {
                                    if (bitmap != null) {
                                        albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DECODED, bitmap);
                                        mHandler.removeMessages(ALBUM_ART_DECODED);
                                        mHandler.sendMessage(albumArtMsg);
                                    }
                                }
                            });

                    if (cacheBitmap != null) {
                        albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DECODED, cacheBitmap);
                        mHandler.removeMessages(ALBUM_ART_DECODED);
                        mHandler.sendMessage(albumArtMsg);
                    } else
                        resultBitmap = MusicUtils.getCoverFromGenre(null, 0);
                }
                // Pending decoded bitmaps are also removed, so an older track's art cannot land
                // after this fallback.
                if (resultBitmap != null) {
                    Bundle bundle = new Bundle();
                    bundle.putIntArray(ALBUM_ART_DEFAULT_RESULT, resultBitmap);
                    albumArtMsg = mHandler.obtainMessage(ALBUM_ART_DEFAULT);
                    albumArtMsg.setData(bundle);
                    mHandler.removeMessages(ALBUM_ART_DECODED);
                    mHandler.removeMessages(ALBUM_ART_DEFAULT);
                    mHandler.sendMessage(albumArtMsg);
                }
                mAlbumId = albumid;
            }
        }
    }

    /**
     * Bundles the ids, genre and data object so the UI thread can pass them to the worker in a
     * single Message.obj.
     */
    private static class AlbumSongIdWrapper {
        public long albumid;
        public long songid;
        public String genre;
        public JBLPulseMusicData albuMusicData;

        AlbumSongIdWrapper(long aid, long sid, String gre, JBLPulseMusicData albuData) {
            albumid = aid;
            songid = sid;
            genre = gre;
            albuMusicData = albuData;
        }
    }

    /**
     * On metadata changes, it reloads text and art and queues a refresh 1 ms later so the time
     * redraws almost at once. On play-state changes, it only redraws the play/pause image. On OFF,
     * it redraws the position only when the current data has a non-zero isDms.
     */
    private BroadcastReceiver mStatusListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.quavorio.jblmusicflow.android.music.ui.metachanged")) {
                // redraw the artist/title info and
                // set new max for progress bar
                updateTrackInfo();
                setPauseButtonImage();
                queueNextRefresh(1);
            } else if (action.equals("com.quavorio.jblmusicflow.android.music.ui.playstatechanged")) {
                setPauseButtonImage();
            }
            else if(action.equals("com.quavorio.jblmusicflow.common.music.receiver.OFF")){
            	    try {
						if (sService != null) {
						    if (sService.getMusicData() != null && sService.getMusicData().isDms != 0) {
						        refreshNow();
						    }
						}
					} catch (RemoteException e) {
						Log.i("smile","...sService.stop()...RemoteException");
						e.printStackTrace();
					}
            }
        }
    };

    /**
     * Runs on a timer thread and hands refreshNow to the UI thread through runOnUiThread. mContext
     * must still be set, so it can only run between onAttach and onDetach.
     */
    class ProgressUpdateTask extends TimerTask {
        @Override
        public void run() {
            if (mMusicPlayBar != null) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("devlog", ".............");
                        refreshNow();
                    }
                });
            }
        }
    }

}
