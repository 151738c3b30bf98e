package com.quavorio.jblmusicflow.common.music.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.quavorio.jblmusicflow.common.music.service.MusicService;
import com.quavorio.jblmusicflow.common.music.util.Constant;

/**
 * Receives the media button (headset and remote keys) once MusicService has registered it, and
 * passes each press to the service as a SERVICECMD command: play/pause and the headset hook
 * toggle, pause, stop, next and previous.
 */
public class MediaButtonIntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		if (event == null) {
			return;
		}
		String command = null;
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			command = Constant.CMDTOGGLEPAUSE;
			break;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			command = Constant.CMDPAUSE;
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			command = Constant.CMDSTOP;
			break;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			command = Constant.CMDNEXT;
			break;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			command = Constant.CMDPREVIOUS;
			break;
		default:
			break;
		}
		if (command == null) {
			return;
		}
		// One command per press: the key-down that starts it, not its repeats or the key-up.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
			Intent i = new Intent(context, MusicService.class);
			i.setAction(Constant.SERVICECMD);
			i.putExtra(Constant.CMDNAME, command);
			context.startService(i);
		}
		if (isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
