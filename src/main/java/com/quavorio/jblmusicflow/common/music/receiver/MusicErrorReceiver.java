/*
 * Turns the app's music-error broadcast into a visible error screen by launching
 * MusicErrorActivity. Broadcasts with any other action are ignored.
 */
package com.quavorio.jblmusicflow.common.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public class MusicErrorReceiver extends BroadcastReceiver {

	public static final String MUSIC_ERROR_STOP = "com.quavorio.jblmusicflow.common.music.receiver.MUSIC_ERROR_STOP";
	private Context context;
	private final int MUSIC_ERROR = 1;
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case MUSIC_ERROR:
				break;
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if(intent.getAction().equals(MUSIC_ERROR_STOP)){
			Intent i = new Intent(context,MusicErrorActivity.class);
			// NEW_TASK is required because a receiver's context is not an activity. CLEAR_TOP
			// removes any activities above an existing instance of the error screen.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(i);
			
		}
	}
}
