package com.quavorio.jblmusicflow.device.control.pulse;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays the Pulse effect videos (assets music00.mp4 .. music05.mp4, or downloaded .mp4 files) on a
 * SurfaceView, looped and without sound. The latest playAsset/playUrl wins; a video asked for
 * before the surface exists starts as soon as the surface is created, and starts again when the
 * surface comes back after the screen was hidden. After stop() the player is released and does
 * nothing more.
 */
public class TeslaMediaPlayer implements SurfaceHolder.Callback {

    /**
     * Called once, at the end of the constructor, when the player is ready to take requests.
     */
    public interface MediaPlayerCreateListener {
        void onMediaPlayerCreated(TeslaMediaPlayer mp);
    }

    private Context mContext;
    private SurfaceHolder mHolder;
    private MediaPlayer mMediaPlayer;

    private boolean mSurfaceReady = false;
    private boolean mPrepared = false;
    // Whether the video should run once it is prepared; pause() clears it, play() sets it.
    private boolean mPlayWhenReady = false;

    // Only one of the two is set: the asset name or the file path of the current video.
    private String mAssetName;
    private String mPath;

    public TeslaMediaPlayer(Context context, SurfaceView surfaceView,
            MediaPlayerCreateListener listener) {
        mContext = context;
        mHolder = surfaceView.getHolder();
        mHolder.addCallback(this);
        mSurfaceReady = mHolder.getSurface() != null && mHolder.getSurface().isValid();

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mPlayWhenReady) {
                    mp.start();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The player is in its error state now; the next request resets it.
                mPrepared = false;
                return true;
            }
        });

        if (listener != null) {
            listener.onMediaPlayerCreated(this);
        }
    }

    /**
     * Plays a video from the app's assets, e.g. "music05.mp4".
     */
    public void playAsset(String assetName) {
        mAssetName = assetName;
        mPath = null;
        mPlayWhenReady = true;
        open();
    }

    /**
     * Plays a video file given by its absolute path.
     */
    public void playUrl(String path) {
        mPath = path;
        mAssetName = null;
        mPlayWhenReady = true;
        open();
    }

    public void play() {
        mPlayWhenReady = true;
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Releases the player and stops listening to the surface.
     */
    public void stop() {
        mPlayWhenReady = false;
        mPrepared = false;
        mHolder.removeCallback(this);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    /**
     * Loads the current video into the player once there is a surface to show it on.
     */
    private void open() {
        if (mMediaPlayer == null || !mSurfaceReady || (mAssetName == null && mPath == null)) {
            return;
        }
        mPrepared = false;
        try {
            mMediaPlayer.reset();
            if (mAssetName != null) {
                AssetFileDescriptor afd = mContext.getAssets().openFd(mAssetName);
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                        afd.getLength());
                afd.close();
            } else {
                mMediaPlayer.setDataSource(mPath);
            }
            mMediaPlayer.setDisplay(mHolder);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setVolume(0f, 0f);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceReady = true;
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceReady = false;
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
    }
}
