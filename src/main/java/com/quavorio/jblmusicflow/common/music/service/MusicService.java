/*
 * Runs background music playback as an Android Service. A track plays on the remote device through
 * the nflc library when its isDms flag is 1 and AppConfig.IS_DMR is set; otherwise it plays
 * locally through the wrapped MediaPlayer in MultiPlayer. Clients reach the service through the
 * ServiceStub binder, command broadcasts and onStartCommand, and each of these calls the same
 * play, pause, next, prev and seek methods. Those methods share the playlist, mPlayPos,
 * mRepeatMode and mIsSupposedToBePlaying. mMediaplayerHandler handles track end, server death,
 * fade-in and focus events one at a time. mDelayedStopHandler stops the service after an idle
 * minute, and state changes go out as sticky broadcasts, widget updates and notifications on the
 * static observable.
 */
package com.quavorio.jblmusicflow.common.music.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.talbeza.android.nflc.nflcDevice;
import com.talbeza.android.nflc.nflcDmcPlayEventReceiver;
import com.talbeza.android.nflc.nflcDmcRendererVolumeEventReceiver;
import com.talbeza.android.nflc.nflcObject;
import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.common.music.dmc.NflcUtil;
import com.quavorio.jblmusicflow.common.music.localmusic.LocalMusicQueryUtil;
import com.quavorio.jblmusicflow.common.music.receiver.MediaButtonIntentReceiver;
import com.quavorio.jblmusicflow.common.music.util.Constant;
import com.quavorio.jblmusicflow.common.music.util.MusicUtils;
import com.quavorio.jblmusicflow.common.music.widget.MusicBigWidgetProvider;
import com.quavorio.jblmusicflow.common.music.widget.MusicSmallWidgetProvider;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.main.WelcomeActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * 后台播放音乐服务
 */
@SuppressLint("HandlerLeak")
public class MusicService extends Service implements nflcDmcPlayEventReceiver, nflcDmcRendererVolumeEventReceiver {
    private final String TAG = "MusicService";
    /**
     * Observable shared across the process. The overridden notifyObservers marks it changed first,
     * so each call reaches the observers; java.util.Observable would otherwise drop a notification
     * sent while unchanged. It is notified with 1 from play and from each failed setDataSource.
     */
    public static Observable observable = new Observable() {
        public void notifyObservers(Object data) {
            super.setChanged();
            super.notifyObservers(data);
        }

        protected void setChanged() {
            super.setChanged();
        }
    };

    /**
     * Partial wake lock that is not reference counted. It is held for up to 30 seconds around a
     * track ending, and the RELEASE_WAKELOCK message releases it.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Idle timeout in milliseconds, one minute, before mDelayedStopHandler checks whether the
     * service may stop.
     */
    private static final int IDLE_DELAY = 60000;

    /**
     * Created once per service instance; ServiceStub keeps only a weak reference back to this
     * service.
     */
    private final IBinder mBinder = new ServiceStub(this);

    private static final int RELEASE_WAKELOCK = 2;

    private MultiPlayer mPlayer;

    private AudioManager mAudioManager;

    /**
     * Consecutive failed local opens. A successful open resets it to 0.
     */
    private int mOpenFailedCounter = 0;

    private BroadcastReceiver mUnmountReceiver = null;
    private BroadcastReceiver mShutdownReceiver = null;

    /**
     * Latest startId from onStartCommand, -1 until the first start. Passing it to stopSelf means
     * the stop is ignored when a newer start request has arrived.
     */
    private int mServiceStartId = -1;

    /**
     * True while a client is bound. It blocks the idle stop until onUnbind clears it.
     */
    private boolean mServiceInUse = false;

    /**
     * Backs isPlaying. updateStatusBar and the nflc STATE_PLAYING callback set it; pause,
     * stop(true), next at the end of the list and the nflc stopped or paused states clear it.
     */
    private boolean mIsSupposedToBePlaying = false;

    /**
     * When true, suppresses the playback-failed toast in open.
     */
    private boolean mQuietMode = false;

    private boolean cachePlay = false;

    /**
     * Set when a transient focus loss paused playing audio, so that AUDIOFOCUS_GAIN resumes only
     * what focus loss paused. Explicit pause, toggle and stop commands clear it.
     */
    private boolean mPausedByTransientLossOfFocus = false;

    /**
     * Static copy of the base context, used by playDmsToDmr to send its failure broadcast.
     */
    private static Context mContext;

    /**
     * Message codes used by mMediaplayerHandler, by MultiPlayer's listeners and by the nflc
     * position callback. RELEASE_WAKELOCK (2) is declared separately above.
     */
    private static final int TRACK_ENDED = 1;
    private static final int SERVER_DIED = 3;
    private static final int FADEIN = 4;
    private static final int FOCUSCHANGE = 5;
    private static final int OPEN_FAIL = 6;

    // 小挂间更新
    private MusicSmallWidgetProvider mSmallAppWidgetProvider = MusicSmallWidgetProvider.getInstance();
    // 大挂间更新
    private MusicBigWidgetProvider mBigAppWidgetProvider = MusicBigWidgetProvider.getInstance();

    // 播放列表
    private List<JBLPulseMusicData> mMusicList = new ArrayList<JBLPulseMusicData>();

    // 随机模式
    private int mShuffleMode = 0;

    // 重复模式：0-不重复 1-单曲重复 2-全部重复
    private int mRepeatMode = Constant.REPEAT_NONE;

    // 当前播放的音乐位置
    private int mPlayPos = -1;
    // 当前歌曲播放时间差
    private int playPlayPos = 0;
    // 下一曲标示
    private boolean isNext = true;
    /**
     * Set after next or prev reopens a track. When it is true, remote play calls stopDmr first,
     * which clears it again.
     */
    private boolean isReopen = false;
    // DLNA播放位置为0的次数
    private int playErrorCount = 0;
    /**
     * Created with the service on the main looper, so player, focus and nflc events are handled
     * one after another. mCurrentVolume keeps the fade-in level between FADEIN messages.
     */
    private Handler mMediaplayerHandler = new Handler() {
        float mCurrentVolume = 1.0f;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // When not yet playing, sets volume to 0 and calls play(), which queues the next
                // FADEIN through updateStatusBar unless the open failed. Once playing, each FADEIN
                // adds 0.01 and requeues itself after 10 ms, so a ramp from 0 to 1 takes about 100
                // steps, roughly one second.
                case FADEIN:
                    if (!isPlaying()) {
                        mCurrentVolume = 0f;
                        mPlayer.setVolume(mCurrentVolume);
                        play();
                        // After a failed remote open, updateStatusBar does not queue FADEIN, so
                        // the retry is scheduled here after 10 ms.
                        if (isOpenFailed) {
                            mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN, 10);
                        }
                    } else {
                        mCurrentVolume += 0.01f;
                        if (mCurrentVolume < 1.0f) {
                            mMediaplayerHandler.sendEmptyMessageDelayed(FADEIN, 10);
                        } else {
                            mCurrentVolume = 1.0f;
                        }
                        mPlayer.setVolume(mCurrentVolume);
                    }
                    break;

                // Posted after MultiPlayer has replaced a MediaPlayer whose media server died. If
                // playback was meant to be running it moves to the next track; otherwise it
                // reopens the current track without starting it.
                case SERVER_DIED:
                    if (mIsSupposedToBePlaying) {
                        next();
                    } else {
                        openCurrent();
                    }
                    break;

                // REPEAT_CURRENT rewinds and restarts the same track. REPEAT_ALL and REPEAT_NONE
                // both go through next(), which decides whether to wrap to the start or stop at
                // the end.
                case TRACK_ENDED:
                    if (mRepeatMode == Constant.REPEAT_CURRENT) {
                        seek(0);
                        play();
                    } else if (mRepeatMode == Constant.REPEAT_ALL || mRepeatMode == Constant.REPEAT_NONE) {
                        next();
                    }
                    break;
                // Pairs with the 30-second acquire in onCompletion or in the position callback.
                // The lock is not reference counted, so one release drops it.
                case RELEASE_WAKELOCK:
                    mWakeLock.release();
                    break;

                case FOCUSCHANGE:
                    switch (msg.arg1) {
                        // Both kinds of transient loss pause playback without ducking. The flag
                        // records that playback was interrupted, so a later gain can resume it.
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                            if (Constant.DEBUG)
                                Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                            if (isPlaying()) {
                                mPausedByTransientLossOfFocus = true;
                            }
                            pause();
                            break;
                        // Resumes only when focus loss caused the pause. It starts from volume 0
                        // so that the FADEIN queued by play ramps the sound back up.
                        case AudioManager.AUDIOFOCUS_GAIN:
                            if (Constant.DEBUG)
                                if (Constant.DEBUG)
                                    Log.v(TAG, "AudioFocus: received AUDIOFOCUS_GAIN");
                            if (!isPlaying() && mPausedByTransientLossOfFocus) {
                                mPausedByTransientLossOfFocus = false;
                                mCurrentVolume = 0f;
                                mPlayer.setVolume(mCurrentVolume);
                                play(); // also queues a fade-in
                            }
                            break;
                        // A permanent loss clears the resume flag, so a later gain does not
                        // restart playback.
                        case AudioManager.AUDIOFOCUS_LOSS:
                            if (Constant.DEBUG)
                                Log.v(TAG, "AudioFocus: received AUDIOFOCUS_LOSS");
                            if (isPlaying()) {
                                mPausedByTransientLossOfFocus = false;
                            }
                            pause();
                            break;
                        default:
                            if (Constant.DEBUG)
                                Log.e(TAG, "Unknown audio focus change code");
                    }
                    break;
                case OPEN_FAIL:
                    break;
            }
        }
    };
    /**
     * Set by playDmsToDmr when the remote object cannot play on the selected device, and cleared
     * by next and prev before they call play. While it is true, updateStatusBar skips FADEIN and
     * onCompletion drops TRACK_ENDED for remote tracks.
     */
    private boolean isOpenFailed;
    /**
     * Handles the command broadcasts registered in onCreate; either the command extra or the
     * action selects the operation. An empty command string toggles play and pause, and a null
     * command with an unmatched action does nothing.
     */
    private BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String cmd = intent.getStringExtra("command");

            if ("next".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.next".equals(action)) {
                next();
            } else if ("previous".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.previous".equals(action)) {
                prev();
            } else if ("".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.togglepause".equals(action)) {
                if (isPlaying()) {
                    pause();
                    mPausedByTransientLossOfFocus = false;
                } else {
                    play();
                }
            } else if ("pause".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.pause".equals(action)) {
                pause();
                mPausedByTransientLossOfFocus = false;
            } else if ("stop".equals(cmd)) {
                pause();
                mPausedByTransientLossOfFocus = false;
                seek(0);
            } else if ("appwidgetupdate".equals(cmd)) {
                final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                mSmallAppWidgetProvider.performUpdate(MusicService.this, appWidgetIds);
            } else if ("appwidgetupdatebig".equals(cmd)) {
                final int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                mBigAppWidgetProvider.performUpdate(MusicService.this, appWidgetIds);
            }
        }
    };
    /**
     * Forwards focus changes into mMediaplayerHandler, so they are handled in order with player
     * events on the handler's thread.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(final int focusChange) {
            mMediaplayerHandler.obtainMessage(FOCUSCHANGE, focusChange, 0).sendToTarget();
        }
    };
    /**
     * Idle-stop check that runs IDLE_DELAY after it is queued. The service stops only when nothing
     * is playing, no focus-loss resume is pending, no client is bound and no TRACK_ENDED is
     * waiting.
     */
    private Handler mDelayedStopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isPlaying() || mPausedByTransientLossOfFocus || mServiceInUse
                    || mMediaplayerHandler.hasMessages(TRACK_ENDED)) {
            } else {
                stopSelf(mServiceStartId);
            }
        }
    };

    /**
     * Creates the player, the command receiver and the wake lock. It then queues the first idle
     * check, so a service that is started but never used stops after a minute.
     */
    public void onCreate() {
        super.onCreate();
        if (Constant.DEBUG)
            Log.d(TAG, "onCreate()");
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mPlayer = new MultiPlayer();
        // The player's completion and error listeners report through this handler.
        mPlayer.setHandler(mMediaplayerHandler);

        mContext = getBaseContext();
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.musicservicecommand");
        commandFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.togglepause");
        commandFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.pause");
        commandFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.next");
        commandFilter.addAction("com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.previous");
        registerReceiver(mIntentReceiver, commandFilter);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getClass().getName());
        mWakeLock.setReferenceCounted(false);

        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
    }

    /**
     * Returns the entry at mPlayPos, or null when the list is empty or the index is out of range.
     * play, pause, seek and position treat this null as nothing to do.
     */
    public JBLPulseMusicData getMusicData() {
        return mPlayPos > -1 && mMusicList != null && mMusicList.size() > 0 && mPlayPos < mMusicList.size() ? mMusicList
                .get(mPlayPos) : null;
    }

    /**
     * Last path that open handed to the local player.
     */
    private String mSongPath = "";

    /**
     * Closes the audio-effect session and releases the player, then abandons audio focus. It then
     * drops all queued handler messages, since those cases call into mPlayer, which is now null.
     * Finally it unregisters the receivers and releases the wake lock.
     */
    public void onDestroy() {
        if (Constant.DEBUG)
            Log.d(TAG, "onDestroy come in");
        Intent i = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        sendBroadcast(i);
        mPlayer.release();
        mPlayer = null;
        mAudioManager.abandonAudioFocus(mAudioFocusListener);
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mMediaplayerHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mIntentReceiver);
        if (mUnmountReceiver != null) {
            this.unregisterReceiver(mUnmountReceiver);
            mUnmountReceiver = null;
        }
        if (mShutdownReceiver != null) {
            this.unregisterReceiver(mShutdownReceiver);
            mShutdownReceiver = null;
        }
        mWakeLock.release();
        super.onDestroy();
    }

    /**
     * Binding cancels any pending idle stop and marks the service in use until onUnbind.
     */
    public IBinder onBind(Intent intent) {
        if (Constant.DEBUG)
            Log.d(TAG, "onBind come in");
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse = true;
        return mBinder;
    }

    public void onRebind(Intent intent) {
        if (Constant.DEBUG)
            Log.d(TAG, "onRebind come in");
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        mServiceInUse = true;
    }

    /**
     * Takes the same commands as mIntentReceiver, except that previous restarts the current track
     * once playback is past 2 seconds. For example, at 1500 ms it calls prev(), while at 2500 ms
     * it seeks to 0 and plays. START_STICKY asks the system to recreate the service after it is
     * killed.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Constant.DEBUG)
            Log.d(TAG, "onStartCommand come in");
        mServiceStartId = startId;
        mDelayedStopHandler.removeCallbacksAndMessages(null);

        if (intent != null) {
            String action = intent.getAction();
            String cmd = intent.getStringExtra("command");
            if ("next".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.next".equals(action)) {
                next();
            } else if ("previous".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.previous".equals(action)) {
                // position() returns 0 or -1 when nothing is loaded, and both also take the prev()
                // branch.
                if (position() < 2000) {
                    prev();
                } else {
                    seek(0);
                    play();
                }
            } else if ("".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.togglepause".equals(action)) {
                if (isPlaying()) {
                    pause();
                    mPausedByTransientLossOfFocus = false;
                } else {
                    play();
                }
            } else if ("pause".equals(cmd)
                    || "com.quavorio.jblmusicflow.android.music.ui.musicservicecommand.pause".equals(action)) {
                pause();
                mPausedByTransientLossOfFocus = false;
            } else if ("stop".equals(cmd)) {
                pause();
                mPausedByTransientLossOfFocus = false;
                seek(0);
            }
        }

        // Restarts the one-minute idle check after every start command.
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
        return START_STICKY;
    }

    /**
     * Returning true asks for onRebind on later binds. The service stays up while playing or while
     * a focus-loss resume is pending. If a TRACK_ENDED is waiting, another idle check is queued;
     * otherwise the service stops at once.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        if (Constant.DEBUG)
            Log.d(TAG, "onUnbind come in");
        mServiceInUse = false;
        if (isPlaying() || mPausedByTransientLossOfFocus) {
            return true;
        } else if (mMediaplayerHandler.hasMessages(TRACK_ENDED)) {
            Message msg = mDelayedStopHandler.obtainMessage();
            mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
        } else {
            stopSelf(mServiceStartId);
        }
        return true;
    }

    /**
     * Publishes a change as a sticky broadcast with action what, carrying the current entry and
     * the playing flag, and passes the same event to both widget providers. Because the broadcast
     * is sticky, receivers registered later still get the last state.
     */
    private void notifyChange(String what) {
        if (Constant.DEBUG)
            Log.d("", "notifyChange====what====" + what);
        Intent i = new Intent(what);
        i.putExtra("music_data", getMusicData());
        i.putExtra("playing", isPlaying());

        sendStickyBroadcast(i);
        mSmallAppWidgetProvider.notifyChange(this, what);
        mBigAppWidgetProvider.notifyChange(this, what);
    }

    /**
     * A null or empty list keeps the current one. If the resulting list is non-empty and mPlayPos
     * is out of range, the selection resets to 0 and that track is opened but not started. An
     * in-range mPlayPos is kept even when the list changes, and nothing is reopened.
     */
    public void setPlaylist(List<JBLPulseMusicData> list) {
        synchronized (this) {
            if (list != null && list.size() > 0) {
                mMusicList = list;
            }
            if (mMusicList.size() != 0
                    && (mPlayPos >= mMusicList.size() || mPlayPos < 0)) {
                mPlayPos = 0;
                openCurrent();
            }
        }
    }

    public List<JBLPulseMusicData> getPlaylist() {
        return mMusicList;
    }

    /**
     * Clears the old list object first, which also empties a list the caller passed to
     * setPlaylist, then installs a fresh list. mPlayPos is left as it was, so getMusicData returns
     * null until a new list makes the index valid again.
     */
    public void cleanPlaylist() {
        if (mMusicList != null) {
            mMusicList.clear();
            mMusicList = new ArrayList<JBLPulseMusicData>();
        }
    }

    /**
     * Removes the entry when the index is below size. mPlayPos is not adjusted, so removing an
     * entry before it changes which track getMusicData returns.
     */
    public void deletePlaylist(int postionId) {
        if (mMusicList != null) {
            if (postionId < mMusicList.size())
                mMusicList.remove(postionId);
        }
    }

    /**
     * Opens the track at position only when it differs from the current index, and does not start
     * playback. The metachanged broadcast is sent either way.
     */
    public void setCurrentPlayPosition(int position) {
        synchronized (this) {
            if (mMusicList.size() == 0) {
                return;
            }
            if (mPlayPos != position) {
                mPlayPos = position;
                openCurrent();
            }
            notifyChange("com.quavorio.jblmusicflow.android.music.ui.metachanged");
        }
    }

    /**
     * Moves only the selection index, without stopping or opening a track, and broadcasts
     * metachanged only when the index changed.
     */
    public void setCurrentPosition(int position) {
        synchronized (this) {
            if (mMusicList.size() == 0) {
                return;
            }
            if (mPlayPos != position) {
                mPlayPos = position;
                notifyChange("com.quavorio.jblmusicflow.android.music.ui.metachanged");
            }
        }
    }

    public int getCurrentPlayPosition() {
        return mPlayPos;
    }

    public void setPlaylistByPlaylistId(int playlist) {
    }

    /**
     * Stops the current track and opens the entry at mPlayPos when that index is valid, then
     * broadcasts metachanged. It never starts playback; next and prev call play afterwards.
     */
    private void openCurrent() {
        synchronized (this) {
            // stop(false) resets the player and leaves foreground but keeps the notification, and
            // it does not clear mIsSupposedToBePlaying.
            stop(false);
            if (mMusicList != null && mMusicList.size() > 0) {
                if (mPlayPos == -1 || mPlayPos >= mMusicList.size()) {
                } else {
                    open(mMusicList.get(mPlayPos).path);
                }
            }

            notifyChange("com.quavorio.jblmusicflow.android.music.ui.metachanged");
        }
    }

    /**
     * A null or empty path does nothing. If the entry at mPlayPos is remote and IS_DMR is set, the
     * work goes to startPlayDmsToDmr, which opens the track on the device without playing it.
     * Otherwise the path is prepared synchronously in MultiPlayer. The remote check reads the
     * entry at mPlayPos, not the path argument.
     */
    public void open(String path) {
        synchronized (this) {
            if (path == null || "".equals(path)) {
            } else {
                Log.i("MusicService", "path:" + path);
                JBLPulseMusicData musicData = getMusicData();
                if (musicData != null && musicData.isDms == 1 && AppConfig.IS_DMR) {
                    Log.i("MusicService", "path:" + path);
                    MusicService.startPlayDmsToDmr(musicData, this);
                } else {
                    mSongPath = path;
                    // mPlayer is set to null only in onDestroy; a fresh player is created here so
                    // open can still run.
                    if (mPlayer == null) {
                        mPlayer = new MultiPlayer();
                        mPlayer.setHandler(mMediaplayerHandler);
                    }
                    mPlayer.setDataSource(mSongPath);

                    // A failed prepare leaves the player uninitialised. stop(true) then removes
                    // the notification, clears the playing flag and queues the idle check before
                    // the error is reported.
                    if (!mPlayer.isInitialized()) {
                        stop(true);
                        if (isNext) {
                            sendBroadcast(new Intent("com.quavorio.jblmusicflow.common.music.receiver.MUSIC_ERROR_STOP"));
                            Log.i("player", "1.MusicErrorReceiver.MUSIC_ERROR_STOP");
                            isNext = true;
                        } else {
                            if (mOpenFailedCounter++ < 10)
                                next();
                            if (!mPlayer.isInitialized() && mOpenFailedCounter != 0) {
                                mOpenFailedCounter = 0;
                                if (!mQuietMode) {
                                    mMediaplayerHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            Toast.makeText(MusicService.this, R.string.music_playback_failed,
                                                    Toast.LENGTH_SHORT).show();
                                        }

                                    });
                                }
                            }
                        }
                    } else {
                        // A successful open resets the failure count.
                        mOpenFailedCounter = 0;
                    }
                }

            }
        }
    }

    /**
     * Looks up the nflc object for the entry's path in Constant.mHashMap, makes it NflcUtil's
     * current object and checks it against the selected device. If it cannot play there, the
     * method broadcasts dlna_open_fail, cancels pending fade-in and track-end messages and sets
     * isOpenFailed. Otherwise it registers receiver for events, then opens and plays the object.
     */
    public void playDmsToDmr(JBLPulseMusicData data, nflcDmcPlayEventReceiver receiver) {
        Log.i("player", "playDmsToDmr=");
        nflcObject object = Constant.mHashMap.get(data.path);
        NflcUtil.setObject(object);
        nflcDevice dmr = NflcUtil.getSelectedDmrDevice();
        object = NflcUtil.getObject();
        if (!object.isPlayable(dmr)) {
            Log.e("dlna", "----> playDmsToDmr  DLNA OPEN FAILED   <-----");
            Intent intent = new Intent("dlna_open_fail");
            mContext.sendBroadcast(intent);

            mMediaplayerHandler.removeMessages(FADEIN);
            mMediaplayerHandler.removeMessages(TRACK_ENDED);
            isOpenFailed = true;
        } else {
            object.playEventReceiver = receiver;
            object.playOpen(dmr);
            object.playPlay();
        }
    }

    /**
     * Used by open to set the same current object and open it on the selected device. It does not
     * call playPlay; with this service as receiver, playback starts when playOpenEvent reports
     * 102.
     */
    public static void startPlayDmsToDmr(JBLPulseMusicData data, nflcDmcPlayEventReceiver receiver) {
        Log.i("phone", " path " + (Constant.mHashMap.get(data.path) == null));
        nflcObject object = Constant.mHashMap.get(data.path);
        NflcUtil.setObject(object);
        nflcDevice dmr = NflcUtil.getSelectedDmrDevice();
        object = NflcUtil.getObject();
        Log.i("phone", " path2 " + (object == null));
        object.playEventReceiver = receiver;
        object.playOpen(dmr);
    }

    /**
     * Pauses whichever object NflcUtil currently holds; neither parameter is used.
     */
    public static void pauseDmsToDmr(JBLPulseMusicData data, nflcDmcPlayEventReceiver receiver) {
        Log.e("dlna", "--------->pauseDmsToDmr  ");
        nflcObject object = NflcUtil.getObject();
        object.playPause();
    }

    /**
     * Does nothing when no entry is selected; otherwise it takes the remote path (isDms 1 with
     * IS_DMR) or the local path. Each call resets playErrorCount and notifies observable with 1.
     */
    public void play() {
        playErrorCount = 0;
        if (Constant.DEBUG)
            Log.d(TAG, "play()");
        Log.d(TAG, "play()=" + System.currentTimeMillis());
        observable.notifyObservers(1);
        RemoteViews views = null;
        Log.d("player", "thread= :" + Thread.currentThread());
        JBLPulseMusicData musicData = getMusicData();
        if (musicData != null) {
            if (musicData.isDms == 1 && AppConfig.IS_DMR) {
                Log.e("dlna", "--------->dms play ");
                // stop() clears the notification and the playing flag before the remote track
                // starts; updateStatusBar sets them again afterwards.
                stop();
                // 已DMR 的方式播放
                if (isReopen) {
                    // After next or prev has reopened a track, earlier remote playback is stopped
                    // first; stopDmr also clears isReopen.
                    stopDmr();
                    Log.e("dlna", "--------->object is  null   start play dms to dmr ");
                }
                cachePlay = true;
                playDmsToDmr(musicData, this);
                views = new RemoteViews(getPackageName(), R.layout.music_statusbar);
                views.setImageViewResource(R.id.music_playing_status, R.drawable.list_nowplaying);
                if (Constant.DEBUG)
                    Log.d(TAG, "duration :" + NflcUtil.getObject().propResDurationAsInt());
                String dms = NflcUtil.getObject().propResDuration();
                musicData.duration = -1;
                Log.i("player", "1.musicData.duration=" + musicData.duration);
                // The duration text is split on ':' after each '.' becomes ':'. For example,
                // 00:03:25.000 gives h=0, m=3 and s=25, which is 205000 ms; fields after the third
                // are ignored. If parsing fails, the field that failed and those after it stay 0.
                String[] strs = dms.replace(".", ":").split(":");
                int h = 0;
                int m = 0;
                int s = 0;
                if (strs.length >= 3) {
                    try {
                        h = Integer.parseInt(strs[0]);
                        m = Integer.parseInt(strs[1]);
                        s = Integer.parseInt(strs[2]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long msecond = h * 60 * 60 * 1000 + m * 60 * 1000 + s * 1000;
                    musicData.duration = msecond;
                } else {
                    musicData.duration = NflcUtil.getObject().propResDurationAsInt();
                    musicData.duration *= 1000l;
                    Log.i("smile", "---....data.duration=" + musicData.duration);

                }
                // A duration that is still negative falls back to the local player's value.
                if (musicData.duration < 0) {
                    musicData.duration = mPlayer.duration();
                }
                updateStatusBar(musicData);
            } else {
                // Local path: stops any remote playback, takes audio focus and media-button
                // routing, then starts the prepared player.
                Log.e("dlna", "--------->local play ");
                Log.i("player", "2.musicData.duration=" + musicData.duration);
                stopDmr();

                // to play music
                mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC,
                        AudioManager.AUDIOFOCUS_GAIN);
                mAudioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(),
                        MediaButtonIntentReceiver.class.getName()));

                if (mPlayer != null && mPlayer.isInitialized()) {
                    final long duration = mPlayer.duration();
                    Log.i("player", "3.musicData.duration=" + mPlayer.duration());
                    // A negative stored duration is filled in from the player.
                    if (musicData.duration < 0) {
                        musicData.duration = duration;
                    }
                    // Within the last 2 seconds of a track longer than 2 seconds, play moves to
                    // the next track instead. For example, with duration 180000 and position
                    // 178500, 178500 is at least 178000, so next() runs.
                    if (duration > 2000 && mPlayer.position() >= duration - 2000) {
                        next();
                        return;
                    }
                    // When the player is not initialised, nothing starts and no notification is
                    // shown.
                    mPlayer.start();
                    updateStatusBar(musicData);
                }
            }
        }
    }

    /**
     * Stops the current nflc object when there is one, and clears isReopen.
     */
    private void stopDmr() {
        Log.e("dlna", "--------->stop dmr begin ");
        if (NflcUtil.getObject() != null) {
            Log.e("dlna", "--------->stop dmr is true");
            isReopen = false;
            NflcUtil.getObject().playStop();
        }
    }

    /**
     * Called once playback starts. It queues the fade-in unless the remote open failed, then
     * builds the ongoing notification from the entry's cover, title, artist and album. It enters
     * foreground and sets mIsSupposedToBePlaying, broadcasting playstatechanged only when that
     * flag changes.
     */
    private void updateStatusBar(JBLPulseMusicData musicData) {
        if (!isOpenFailed)
            mMediaplayerHandler.sendEmptyMessage(FADEIN);
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.music_statusbar);
        Bitmap pictrue = null;
        // Tries the cover by song and album id, then by song id alone with album -1. Without a
        // bitmap, the first drawable of the genre's cover entry is used.
        if (LocalMusicQueryUtil.getInstance(this).isIncludeMusicCover(musicData.album_id)) {
            pictrue = MusicUtils.getArtwork(this, musicData.song_id, musicData.album_id);
            if (pictrue == null) {
                pictrue = MusicUtils.getArtwork(this, musicData.song_id, -1);
            }
        }
        if (pictrue == null) {// 没有封面则
            views.setImageViewResource(R.id.music_song_cover, MusicUtils.getCoverFromGenre(musicData.genre, 1)[0]);
        }
        if (pictrue != null) {
            views.setImageViewBitmap(R.id.music_song_cover, pictrue);
        }

        // With a negative song_id, the path is shown as the track name and the artist line is
        // cleared.
        if (musicData.song_id < 0) {
            views.setTextViewText(R.id.trackname, musicData.path);
            views.setTextViewText(R.id.artistalbum, null);
        } else {
            if (musicData != null) {
                String artist = musicData.artist;
                views.setTextViewText(R.id.trackname, musicData.title);
                // A missing or unknown artist or album falls back to a localised placeholder.
                if (artist == null || artist.equals(MediaStore.UNKNOWN_STRING)) {
                    artist = getString(R.string.unknown_artist_name);
                }
                String album = musicData.album;
                if (album == null || album.equals(MediaStore.UNKNOWN_STRING)) {
                    album = getString(R.string.unknown_album_name);
                }
                views.setTextViewText(R.id.artistalbum, getString(R.string.notification_artist_album, artist, album));
            }
        }

        Notification status = new Notification();
        status.contentView = views;
        status.flags |= Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.nowplaying_status_bar;
        // Tapping the notification opens one of two MusicMainActivity classes, chosen by
        // WelcomeActivity.sIsScreenLarge.
        status.contentIntent = PendingIntent.getActivity(this, 0, new Intent(
                "com.quavorio.android.music.MUSIC_FLOW_PLAYBACK_VIEWER").setClass(this, WelcomeActivity.sIsScreenLarge
                ? com.quavorio.jblmusicflow.pad.media.ui.music.ui.MusicMainActivity.class
                : com.quavorio.jblmusicflow.media.ui.music.ui.MusicMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0);

        // Foreground state keeps the service running during playback. Reusing id 1 means each call
        // replaces the same notification.
        startForeground(1, status);
        if (!mIsSupposedToBePlaying) {
            mIsSupposedToBePlaying = true;
            notifyChange("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
        }
    }

    /**
     * Resets the player when it was prepared. With true it removes the notification, queues the
     * idle check and clears the playing flag; with false it only leaves foreground, keeping the
     * notification and the flag.
     */
    private void stop(boolean remove_status_icon) {
        if (Constant.DEBUG)
            Log.d(TAG, "stop()");
        if (mPlayer != null && mPlayer.isInitialized()) {
            mPlayer.stop();
        }
        if (remove_status_icon) {
            gotoIdleState();
        } else {
            stopForeground(false);
        }
        if (remove_status_icon) {
            mIsSupposedToBePlaying = false;
        }
    }

    /**
     * Does nothing unless an entry is selected and isPlaying is true. It cancels any queued FADEIN
     * first, because FADEIN would call play() again while not playing. Remote entries pause on the
     * nflc object and local ones on MultiPlayer; both then leave foreground and queue the idle
     * check.
     */
    public void pause() {
        if (Constant.DEBUG)
            Log.d(TAG, "pause()");
        synchronized (this) {
            if (getMusicData() != null) {
                mMediaplayerHandler.removeMessages(FADEIN);
                if (isPlaying()) {
                    if (getMusicData().isDms == 1 && AppConfig.IS_DMR) {
                        pauseDmsToDmr(getMusicData(), this);
                    } else {
                        mPlayer.pause();
                    }
                    gotoIdleState();
                    mIsSupposedToBePlaying = false;
                    notifyChange("com.quavorio.jblmusicflow.android.music.ui.playstatechanged");
                }
            }
        }
    }

    /**
     * Full stop, the same as stop(true).
     */
    public void stop() {
        if (Constant.DEBUG)
            Log.d(TAG, "stop()");
        stop(true);
    }

    /**
     * Reports the intended-state flag, not the MediaPlayer's own state.
     */
    public boolean isPlaying() {
        return mIsSupposedToBePlaying;
    }

    /**
     * With REPEAT_ALL or REPEAT_CURRENT it wraps from index 0 to the last entry; with REPEAT_NONE
     * it returns at index 0 or below. It then opens the chosen track, sets isReopen, clears
     * isOpenFailed and plays. With an empty list no index changes, and openCurrent still stops the
     * player and broadcasts metachanged.
     */
    public void prev() {
        if (Constant.DEBUG)
            Log.d(TAG, "prev()");
        synchronized (this) {
            playPlayPos = 0;
            if (mRepeatMode == Constant.REPEAT_ALL || mRepeatMode == Constant.REPEAT_CURRENT) {
                if (mMusicList != null && mMusicList.size() > 0) {
                    if (mPlayPos > 0) {
                        mPlayPos--;
                    } else {
                        mPlayPos = mMusicList.size() - 1;
                    }
                    if (mPlayPos > mMusicList.size() - 1 || mPlayPos < 0) {
                        return;
                    }
                }
            } else if (mRepeatMode == Constant.REPEAT_NONE) {
                if (mMusicList != null && mMusicList.size() > 0) {
                    if (mPlayPos <= 0) {
                        return;
                    }
                    mPlayPos--;
                    if (mPlayPos > mMusicList.size() - 1 || mPlayPos < 0) {
                        return;
                    }
                }
            }
            this.openCurrent();
            // Set after openCurrent, so play stops any earlier remote playback before starting the
            // new track.
            isReopen = true;
            isOpenFailed = false;
            play();
        }
    }

    /**
     * An empty list does nothing. For example, with 3 entries at index 2, REPEAT_ALL or
     * REPEAT_CURRENT wraps to 0, while REPEAT_NONE rewinds, pauses and stays at index 2. In the
     * other cases the index moves forward and the track is opened and played.
     */
    public void next() {
        if (Constant.DEBUG)
            Log.d(TAG, "next()");
        synchronized (this) {
            if (mMusicList.size() > 0) {
                playPlayPos = 0;
                if (mRepeatMode == Constant.REPEAT_ALL || mRepeatMode == Constant.REPEAT_CURRENT) {
                    if (mMusicList != null && mMusicList.size() > 0) {
                        if (mPlayPos == mMusicList.size() - 1) {
                            mPlayPos = 0;
                        } else {
                            mPlayPos++;
                        }
                        if (mPlayPos > mMusicList.size() - 1 || mPlayPos < 0) {
                            return;
                        }
                    }
                } else if (mRepeatMode == Constant.REPEAT_NONE) {
                    if (mMusicList != null && mMusicList.size() > 0) {
                        // At or past the last entry with no repeat, playback ends at position 0
                        // and no track is opened.
                        if (mPlayPos >= mMusicList.size() - 1) {
                            seek(0);
                            pause();
                            mIsSupposedToBePlaying = false;
                            return;
                        } else {
                            mPlayPos++;
                        }
                        if (mPlayPos > mMusicList.size() - 1 || mPlayPos < 0) {
                            return;
                        }
                    }
                }
                this.openCurrent();
                isReopen = true;
                isOpenFailed = false;
                this.play();
            }
        }
    }

    /**
     * Restarts the one-minute idle timer and removes the notification; the caller is left to set
     * mIsSupposedToBePlaying.
     */
    private void gotoIdleState() {
        if (Constant.DEBUG)
            Log.d(TAG, "gotoIdleState()");
        mDelayedStopHandler.removeCallbacksAndMessages(null);
        Message msg = mDelayedStopHandler.obtainMessage();
        mDelayedStopHandler.sendMessageDelayed(msg, IDLE_DELAY);
        stopForeground(true);
    }

    /**
     * Milliseconds into the track. It returns 0 with no entry, the cached playPlayPos for remote
     * entries, the player's position for a prepared local track, and -1 otherwise. For remote
     * entries it also requests a fresh position, which arrives later through playGetPositionEvent,
     * so the returned value lags one request behind.
     */
    public long position() {
        if (getMusicData() == null) {
            return 0;
        }
        if (getMusicData().isDms == 1 && AppConfig.IS_DMR && NflcUtil.getObject() != null) {
            NflcUtil.getObject().playGetPosition();
            return playPlayPos;
        } else if (mPlayer != null && mPlayer.isInitialized()) {
            return mPlayer.position();
        }
        return -1;
    }

    /**
     * Remote entries jump in whole seconds (65500 ms becomes 65) and cache pos as playPlayPos.
     * Local seeks are clamped to the range 0 to duration. It returns 0 with no entry and -1 when
     * no local player is prepared.
     */
    public long seek(long pos) {
        if (Constant.DEBUG)
            Log.d(TAG, "seek()");
        JBLPulseMusicData musicData = getMusicData();
        if (musicData != null) {
            if (getMusicData().isDms == 1 && AppConfig.IS_DMR && NflcUtil.getObject() != null) {
                NflcUtil.getObject().playJump((int) pos / 1000);
                Log.i("player", "seek=" + pos);
                playPlayPos = (int) pos;
                return playPlayPos;
            } else if (mPlayer != null && mPlayer.isInitialized()) {
                if (pos < 0) {
                    pos = 0;
                }
                if (pos > mPlayer.duration())
                    pos = mPlayer.duration();
                long length = mPlayer.seek(pos);
                return length;
            } else {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Stored under the service lock; next, prev and the TRACK_ENDED handling read it.
     */
    public void setRepeatMode(int repeatmode) {
        synchronized (this) {
            mRepeatMode = repeatmode;
        }
    }

    public int getRepeatMode() {
        return mRepeatMode;
    }

    public void setShuffleMode(int shufflemode) {
        mShuffleMode = shufflemode;
    }

    public int getShuffleMode() {
        return mShuffleMode;
    }

    /**
     * Wraps one MediaPlayer and records whether it holds a prepared source. The service checks
     * isInitialized before starting, seeking or reading the local position.
     */
    private class MultiPlayer {
        private MediaPlayer mMediaPlayer = new MediaPlayer();

        private Handler mHandler;

        private boolean mIsInitialized = false;

        /**
         * Partial wake mode keeps the CPU running while the MediaPlayer plays.
         */
        public MultiPlayer() {
            mMediaPlayer.setWakeMode(MusicService.this, PowerManager.PARTIAL_WAKE_LOCK);
        }

        /**
         * Resets the player and prepares the path synchronously, so the call blocks until the
         * source is ready or fails. On any failure the player stays uninitialised and observers
         * get 1. The listeners are attached only after a successful prepare.
         */
        public void setDataSource(String path) {
            if (Constant.DEBUG)
                Log.d(TAG, "setDataSource()");
            Log.d(
                    TAG,
                    "setDataSource()=" + System.currentTimeMillis() + "当前线程=" + Thread.currentThread());
            try {
                if (mMediaPlayer != null)
                    mMediaPlayer.stop();
                mMediaPlayer.reset();
                // Prepare runs synchronously below, so any earlier prepared listener is cleared.
                mMediaPlayer.setOnPreparedListener(null);
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.prepare();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                mIsInitialized = false;
                observable.notifyObservers(1);
                return;
            } catch (IllegalStateException e) {
                e.printStackTrace();
                mIsInitialized = false;
                observable.notifyObservers(1);
                return;
            } catch (IOException e) {
                e.printStackTrace();
                mIsInitialized = false;
                observable.notifyObservers(1);
                return;
            }
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnErrorListener(errorListener);

            mIsInitialized = true;
        }

        public boolean isInitialized() {
            return mIsInitialized;
        }

        public void start() {
            mMediaPlayer.start();
        }

        /**
         * reset returns the MediaPlayer to idle and discards its source, so later playback needs
         * another setDataSource.
         */
        public void stop() {
            mMediaPlayer.reset();
            mIsInitialized = false;
        }

        public void release() {
            stop();
            mMediaPlayer.release();
        }

        public void pause() {
            mMediaPlayer.pause();
        }

        public void setHandler(Handler handler) {
            mHandler = handler;
        }

        /**
         * Holds the wake lock for up to 30 seconds so the device stays awake while TRACK_ENDED
         * picks the next track. RELEASE_WAKELOCK is sent right after it to the same queue, so it
         * is handled after TRACK_ENDED. When a remote open failed on a remote entry, the queued
         * fade-in and track-end messages are dropped instead.
         */
        MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                Log.e("dlna", "....... onCompletion ");
                mWakeLock.acquire(30000);
                if (isOpenFailed && getMusicData().isDms == 1 && AppConfig.IS_DMR) {
                    mMediaplayerHandler.removeMessages(FADEIN);
                    mMediaplayerHandler.removeMessages(TRACK_ENDED);
                } else {
                    mHandler.sendEmptyMessage(TRACK_ENDED);
                }
                mHandler.sendEmptyMessage(RELEASE_WAKELOCK);
            }
        };

        /**
         * Only server death is handled: the dead MediaPlayer is replaced by a new one in wake
         * mode, SERVER_DIED is posted, and returning true consumes the error. Other errors are
         * logged and return false, and MediaPlayer then calls the completion listener, which leads
         * to TRACK_ENDED.
         */
        MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        mIsInitialized = false;
                        mMediaPlayer.release();
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setWakeMode(MusicService.this, PowerManager.PARTIAL_WAKE_LOCK);
                        mHandler.sendEmptyMessage(SERVER_DIED);
                        return true;
                    default:
                        Log.d("MultiPlayer", "Error: " + what + "," + extra);
                        break;
                }
                return false;
            }
        };

        public long duration() {
            return mMediaPlayer.getDuration();
        }

        public long position() {
            return mMediaPlayer.getCurrentPosition();
        }

        /**
         * Returns the requested position, not the position actually reached.
         */
        public long seek(long whereto) {
            mMediaPlayer.seekTo((int) whereto);
            return whereto;
        }

        /**
         * Sets both channels to the same level; FADEIN drives it from 0 up to 1.
         */
        public void setVolume(final float vol) {
            mMediaPlayer.setVolume(vol, vol);
        }
    }

    /**
     * Binder facade for clients. Each call forwards to the service while it is still referenced
     * and otherwise returns false, null or 0. The weak reference does not keep the service alive
     * through a stub held by binder proxies.
     */
    static class ServiceStub extends IJBLPulseMusicService.Stub {
        WeakReference<MusicService> mService;

        ServiceStub(MusicService service) {
            mService = new WeakReference<MusicService>(service);
        }

        @Override
        public boolean isPlaying() {
            return mService != null && mService.get() != null ? mService.get().isPlaying() : false;
        }

        @Override
        public void stop() {
            if (mService != null && mService.get() != null)
                mService.get().stop();
        }

        @Override
        public void pause() {
            if (mService != null && mService.get() != null)
                mService.get().pause();
        }

        @Override
        public void play() {
            if (mService != null && mService.get() != null)
                mService.get().play();
        }

        @Override
        public void prev() {
            if (mService != null && mService.get() != null)
                mService.get().prev();
        }

        @Override
        public void next() {
            if (mService != null && mService.get() != null)
                mService.get().next();
        }

        @Override
        public void seek(long pos) {
            if (mService != null && mService.get() != null)
                mService.get().seek(pos);
        }

        @Override
        public void setPlaylistByPlaylistId(int playlistId) {
            if (mService != null && mService.get() != null)
                mService.get().setPlaylistByPlaylistId(playlistId);
        }

        @Override
        public JBLPulseMusicData getMusicData() {
            return mService != null && mService.get() != null ? mService.get().getMusicData() : null;
        }

        @Override
        public long position() {
            return mService != null && mService.get() != null ? mService.get().position() : 0;
        }

        /**
         * Forwards to open, so a local path is prepared but not started.
         */
        @Override
        public void setResourceMusicPath(String path) {
            if (mService != null && mService.get() != null)
                mService.get().open(path);
        }

        @Override
        public void setPlaylist(List<JBLPulseMusicData> list) {
            if (mService != null && mService.get() != null)
                mService.get().setPlaylist(list);
        }

        @Override
        public void setCurrentPlayPosition(int position) throws RemoteException {
            if (mService != null && mService.get() != null)
                mService.get().setCurrentPlayPosition(position);
        }

        @Override
        public void setRepeatMode(int repeatmode) throws RemoteException {
            if (mService != null && mService.get() != null)
                mService.get().setRepeatMode(repeatmode);
        }

        @Override
        public int getRepeatMode() throws RemoteException {
            return mService != null && mService.get() != null ? mService.get().getRepeatMode() : 0;
        }

        @Override
        public List<JBLPulseMusicData> getPlaylist() throws RemoteException {
            return mService != null && mService.get() != null ? mService.get().getPlaylist() : null;
        }

        @Override
        public int getCurrentPlayPos() throws RemoteException {

            return mService != null && mService.get() != null ? mService.get().getCurrentPlayPosition() : 0;
        }

        @Override
        public void setShuffleMode(int shufflemode) throws RemoteException {
            if (mService != null && mService.get() != null)
                mService.get().setShuffleMode(shufflemode);
        }

        @Override
        public int getShuffleMode() throws RemoteException {
            return mService != null && mService.get() != null ? mService.get().getShuffleMode() : 0;
        }

        @Override
        public void setCurrentPosition(int position) throws RemoteException {
            if (mService != null && mService.get() != null)
                mService.get().setCurrentPosition(position);
        }

        @Override
        public void cleanPlaylist() throws RemoteException {
            if (mService != null && mService.get() != null)
                mService.get().cleanPlaylist();
        }

        @Override
        public void deletePlaylist(int postionId) throws RemoteException {
            if (mService != null && mService.get() != null)
                mService.get().deletePlaylist(postionId);
        }

    }

    /**
     * Gives the nflc receiver interface the service's mMediaplayerHandler.
     */
    @Override
    public Handler getUIHandler() {
        return mMediaplayerHandler;
    }

    @Override
    public void playClosedEvent() {
        Log.e("dlna", "--------> playClosedEvent ");
    }

    @Override
    public void playErrorEvent(int arg0) {

        Log.e("dlna", "--------> playErrorEvent ");
    }

    @Override
    public void playFastForwardEvent(int arg0) {
        Log.e("dlna", "--------> playFastForwardEvent ");

    }

    /**
     * Answers the position requests made by position(). Event 120 converts the reported seconds
     * into playPlayPos in milliseconds. Each report of 0 is counted, and the fifth since the last
     * play() calls play() again. Within 1 second of the stored duration it runs the same
     * end-of-track sequence as onCompletion; for example, duration 205000 and a position of 204 s
     * give a gap of 1000 ms, so TRACK_ENDED is sent.
     */
    @Override
    public void playGetPositionEvent(int event, int positionInfo) {
        switch (event) {
            case 120: // POSITION_INFO_OK
                playPlayPos = positionInfo * 1000; // 当前播放时间差
                if (playPlayPos == 0) {
                    playErrorCount++;
                    if (playErrorCount == 5) {
                        play();
                    }
                }
                if (getMusicData() != null && getMusicData().isDms == 1 && AppConfig.IS_DMR
                        && Math.abs(getMusicData().duration - playPlayPos) <= 1000) {
                    mWakeLock.acquire(30000);
                    mMediaplayerHandler.sendEmptyMessage(TRACK_ENDED);
                    mMediaplayerHandler.sendEmptyMessage(RELEASE_WAKELOCK);
                }
                break;
            // Keeps the larger of the cached and reported positions, then stops playback fully.
            case 121: // POSITION_INFO_FAILED
                if (playPlayPos < positionInfo * 1000) {
                    playPlayPos = positionInfo * 1000;
                }
                Log.e("dlna", "playPlayPos :::::: POSITION_INFO_FAILED " + playPlayPos);
                stop();
                break;
        }
    }

    /**
     * The results of playJump are only logged; seek has already cached the requested position.
     */
    @Override
    public void playJumpEvent(int code) {
        switch (code) {
            case 108:
                Log.e("dlna", "--------> playJumpEvent JUMP_OK");
                break;
            case 109:
                Log.e("dlna", "--------> playJumpEvent JUMP_FAILED");
                break;
        }
    }

    /**
     * Event 102 follows the open issued by startPlayDmsToDmr and starts playback with playPlay;
     * other codes are only logged.
     */
    @Override
    public void playOpenEvent(int event) {

        Log.e("dlna", "--------> playOpenEvent PLAY_OK " + event);
        switch (event) {
            case 102:
                NflcUtil.getObject().playPlay();
                Log.e("dlna", "--------> playOpenEvent PLAY_OK ");
                break;
            case 103:
                Log.e("dlna", "--------> playOpenEvent PLAY_FAILED ");
                break;
            case 104:
                Log.e("dlna", "--------> playOpenEvent PLAY_FAILED ");
                break;

        }
    }

    @Override
    public void playPauseEvent(int event) {
        Log.e("dlna", "--------> playPauseEvent " + event);
    }

    /**
     * Code 103, logged as PLAY_FAILED, stops playback fully; 102 is only logged.
     */
    @Override
    public void playPlayEvent(int event) {
        Log.e("dlna", "--------> playPlayEvent PLAY_OK" + event);
        switch (event) {
            case 102:
                Log.e("dlna", "--------> playPlayEvent PLAY_OK");
                break;
            case 103:
                stop();
                Log.e("dlna", "--------> playPlayEvent PLAY_FAILED");
                break;
        }
    }

    @Override
    public void playRewindEvent(int event) {
        Log.e("dlna", "--------> playRewindEvent " + event);
    }

    /**
     * Keeps mIsSupposedToBePlaying in step with the state the remote device reports, without
     * broadcasting playstatechanged. STATE_NO_MEDIA stops the remote object and then the service's
     * own playback.
     */
    @Override
    public void playStateChangedEvent(int event, int state) {
        Log.e("dlna", "--------> playStateChangedEvent " + event + "  : " + state + ",repetmode=" + mRepeatMode);
        switch (state) {
            case nflcObject.playState.STATE_STOPPED:
                Log.e("dlna", "--------> STATE_STOPPED " + event);
                mIsSupposedToBePlaying = false;
                break;
            case nflcObject.playState.STATE_PLAYING:
                Log.e("dlna", "--------> STATE_PLAYING " + event);
                mIsSupposedToBePlaying = true;
                break;
            case nflcObject.playState.STATE_PAUSED:
                Log.e("dlna", "--------> STATE_PAUSED " + event);
                mIsSupposedToBePlaying = false;
                break;
            case nflcObject.playState.STATE_NO_MEDIA:
                if (NflcUtil.getObject() != null) {
                    NflcUtil.getObject().playStop();
                }
                stop();
                break;
        }
    }

    @Override
    public void playStopEvent(int event) {
        Log.e("player", "--------> playStopEvent" + event);
    }

    @Override
    public void playUpdatedEvent(int event, int trackNo) {
        Log.e("player", "--------> playUpdatedEvent " + event + "  : " + trackNo);
    }

    /**
     * This and the renderer volume and mute callbacks that follow only log; the service keeps no
     * volume state of its own.
     */
    @Override
    public void rendererGetDBVolumeError(int code, String note) {
        Log.e("player", "--------> rendererGetDBVolumeError" + code);
    }

    @Override
    public void rendererGetDBVolumeEvent(int result) {
        Log.e("player", "--------> rendererGetDBVolumeEvent" + result);
    }

    @Override
    public void rendererGetDBVolumeRangeError(int code, String note) {
        Log.e("player", "--------> rendererGetDBVolumeRangeError" + code);

    }

    @Override
    public void rendererGetDBVolumeRangeEvent(int minimum, int maximum) {
        Log.e("player", "--------> rendererGetDBVolumeRangeEvent" + minimum);
    }

    @Override
    public void rendererGetMuteStateError(int code, String note) {
        Log.e("player", "--------> rendererGetMuteStateError" + code);

    }

    @Override
    public void rendererGetMuteStateEvent(boolean result) {
        Log.e("player", "--------> rendererGetMuteStateEvent" + result);
    }

    @Override
    public void rendererGetVolumeError(int code, String note) {
        Log.e("player", "--------> rendererGetVolumeError" + code);

    }

    @Override
    public void rendererGetVolumeEvent(int volume) {
        Log.e("player", "--------> rendererGetVolumeEvent" + volume);

    }

    @Override
    public void rendererSetDBVolumeError(int code, String note) {
        Log.e("player", "--------> rendererSetDBVolumeError" + code);

    }

    @Override
    public void rendererSetDBVolumeEvent() {
        Log.e("player", "--------> rendererSetDBVolumeEvent");

    }

    @Override
    public void rendererSetMuteStateError(int code, String note) {
        Log.e("player", "--------> rendererSetMuteStateError" + code);

    }

    @Override
    public void rendererSetMuteStateEvent() {
        Log.e("player", "--------> rendererSetMuteStateEvent");

    }

    @Override
    public void rendererSetVolumeError(int code, String note) {
        Log.e("player", "--------> rendererSetVolumeError" + code);

    }

    @Override
    public void rendererSetVolumeEvent() {
        Log.e("player", "--------> rendererSetVolumeEvent");
    }

}
