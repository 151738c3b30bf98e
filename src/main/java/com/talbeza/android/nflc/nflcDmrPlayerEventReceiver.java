/*
 * Declares the player-side contract that nflcDmr calls into. Transport, seek, speed and resize
 * methods run on tasks posted to getHandler(). Duration, position, volume and mute methods run on
 * the thread that entered nflcDmr, so they must return quickly.
 */
package com.talbeza.android.nflc;

import android.os.Handler;

public interface nflcDmrPlayerEventReceiver {
	
	public abstract void  nflcPlayerOpen(String uri, String protocolinfo, String cmm, String meta, int type);
	public abstract void  nflcPlayerStop();
	public abstract void  nflcPlayerPause();
	public abstract void  nflcPlayerPlay();
	public abstract void  nflcPlayerSeek(int seek_sec);
	public abstract int   nflcPlayerGetDuration();
	public abstract int   nflcPlayerGetCurrentPos();
	
	
	public abstract void  nflcPlayerFastForward(int play_speed);
	public abstract void nflcPlayerSyncPlay(int presentationTime);
	public abstract void nflcPlayerSyncPause(int presentationTime);
	public abstract void nflcPlayerSyncStop(int prsentationTime);
	
	public abstract void  nflcPlayerDisplayResize(int width, int height);
	public abstract void  nflcPlayerVolumeControlOpen();
	public abstract void  nflcPlayerVolumeControlClose();
	public abstract int   nflcPlayerGetSupportedChannels(int MasterMute);
	/**
	 * Has no channel parameter, so nflcDmr discards the channel it receives for mute queries.
	 */
	public abstract int   nflcPlayerGetMuteState();
	public abstract int   nflcPlayerGetVolume(int Channel);
	public abstract int   nflcPlayerSetMuteState(int channel, int mute);
	public abstract int   nflcPlayerSetVolume(int channel, int volume);
	
	
	/**
	 * Must return a non-null Handler. Otherwise nflcDmr logs each posted event, skips it and
	 * reports PLAYER_E_GENERIC.
	 */
	abstract public Handler getHandler();


}
