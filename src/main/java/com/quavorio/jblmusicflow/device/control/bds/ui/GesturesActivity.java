/*
 * Turns touches on a full-screen pad into remote-control gestures and shows each result as a
 * dialog that closes itself after 2000 ms. onTouchEvent stores the event's pointer count in the
 * static count field, then passes the event to MultiTouchGestureDetector, which calls back into
 * mListener. Taps and flings made with two or more fingers become media actions (play/pause
 * toggle, next, previous, volume); with one finger they become OK or a direction. The screen size
 * read in onCreate sets the fling distance thresholds.
 */
package com.quavorio.jblmusicflow.device.control.bds.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.dialogstyle.ui.BDSDialog;

public class GesturesActivity extends Activity{

	private float mDownX, mDownY;  
	private BDSDialog mBDSDialog;
	private ScreenUtil.Screen screen;
	/**
	 * Pointer count of the latest touch event, written before the detector runs so the listener
	 * callbacks see it; being static, it is shared by every instance.
	 */
	private static int count = 0;
	private MultiTouchGestureDetector gestureDetector;
	/**
	 * Decides which icon the next multi-finger tap shows: true shows pause, then the value flips,
	 * so taps alternate pause, play, pause.
	 */
	private boolean isPlay = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_gestures_main);
		// onFling divides these dimensions, so they must be read before any touch arrives.
		screen = ScreenUtil.getScreenPix(this);
		gestureDetector = new MultiTouchGestureDetector(this, mListener);
	}
	
	private MultiTouchGestureDetector.MultiTouchGestureListener mListener = new MultiTouchGestureDetector.MultiTouchGestureListener() {
		
		@Override
		public void onShowPress(MultiTouchGestureDetector.MultiMotionEvent e) {}
		
		@Override
		public boolean onSingleTapUp(MultiTouchGestureDetector.MultiMotionEvent e) {
			// Two or more fingers choose the media action; a single finger gives a plain OK.
			if(count > 1){
				Log.i("smile", "MultiTouchGestureListener............play or pause,idx=");
				if(isPlay){
					showBDSDialog(R.drawable.bds_dialog_pause);
				}else{
					showBDSDialog(R.drawable.bds_dialog_play);
				}
				isPlay = !isPlay;
			}else{
				Log.i("smile", "MultiTouchGestureListener............OK");
				showBDSDialog("Ok");
			}
			return true;
		}
		
		@Override
		public void onLongPress(MultiTouchGestureDetector.MultiMotionEvent e) {}
		
		@Override
		public boolean onFling(MultiTouchGestureDetector.MultiMotionEvent e1, MultiTouchGestureDetector.MultiMotionEvent e2,
				float velocityX, float velocityY) {
			
			// Distance from the first to the last event; positive x is rightward and positive y is
			// downward in screen coordinates.
			float x = e2.getX() - e1.getX();
			float y = e2.getY() - e1.getY();
			// Minimum travel is one-eighth of the screen side; on a 1080 px wide screen a
			// horizontal fling must cover more than 135 px.
			float x_limit = screen.widthPixels / 8;
			float y_limit = screen.heightPixels / 8;
			float x_abs = Math.abs(x);		
			float y_abs = Math.abs(y);
			
			// The larger axis wins and ties go to horizontal. Example: dx = 200, dy = -150 is
			// horizontal, 200 > 135, so it shows Right, or the next icon with two fingers.
			if (x_abs >= y_abs) {//messure x,left,right
				
				if(x > x_limit || x < -x_limit){
					
					if(x > 0){
						
						if(count > 1){
							Log.i("smile", "MultiTouchGestureListener............next");
							showBDSDialog(R.drawable.bds_dialog_next);
						}else{
							Log.i("smile", "MultiTouchGestureListener............right");
							showBDSDialog("Right");
						}
						
					}else if(x <= 0){

						if(count > 1){
							Log.i("smile", "MultiTouchGestureListener............previous");
							showBDSDialog(R.drawable.bds_dialog_previous);
						}else{						
							Log.i("smile", "MultiTouchGestureListener............left");
							showBDSDialog("Left");
						}
					}
				}
			}else{//messure y,up,down
				
				// A downward swipe (positive y) maps to volume++ and an upward one to volume--.
				if(y > y_limit || y < -y_limit){
					
					if(y > 0){

						if(count > 1){
							Log.i("smile", "MultiTouchGestureListener............volume++");
							showBDSDialog("volume++");
						}else{
							Log.i("smile", "MultiTouchGestureListener............down");
							showBDSDialog("Down");
						}
						
					}else if(y <= 0){

						if(count > 1){
							Log.i("smile", "MultiTouchGestureListener............volume--");
							showBDSDialog("volume--");
						}else{
							Log.i("smile", "MultiTouchGestureListener............up");
							showBDSDialog("Up");
						}									
					}				
				}				
			}
			
			// Returns true even when the travel is under the threshold, so a short fling is
			// consumed with no dialog.
			return true;
		}
		
		@Override
		public boolean onDown(MultiTouchGestureDetector.MultiMotionEvent e) {return false;}
		
		@Override
		public boolean onScroll(MultiTouchGestureDetector.MultiMotionEvent e1, MultiTouchGestureDetector.MultiMotionEvent e2,
				float distanceX, float distanceY) {return false;}
	};
	
	private int mode = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		count = event.getPointerCount();//用户的手指数量		
		// count is set first so the callbacks this call triggers read the current finger count.
		return gestureDetector.onTouchEvent(event);
	
	}
	private void show(String message){
		Toast.makeText(this, message, 0).show();
	}
	
	/**
	 * mBDSDialog is replaced on every call. The runnable dismisses the dialog shown by the same
	 * call.
	 */
	private void showBDSDialog(String showtring) {
		Log.i("smile", "showBDSDialog showtring======"+showtring);
		
		mBDSDialog = new BDSDialog(this, R.style.MyDialog, showtring);
		final BDSDialog dialog = mBDSDialog;

		mBDSDialog.show();
		
		// Overlapping gestures can stack several dialogs; each closes on its own 2000 ms timer.
		Handler handler = new Handler();
		
		handler.postDelayed(new Runnable() 
		{
		    public void run() 
		    {
		    	dialog.dismiss();
		    }
		}, 2000);
	}
	
	private void showBDSDialog(int showImageId) {
		// Decodes the drawable on every call; the dialog shows this image in place of text but is
		// created, shown and dismissed the same way.
		Bitmap bmp=BitmapFactory.decodeResource(this.getResources(),showImageId);	
		mBDSDialog=new BDSDialog(this,R.style.MyDialog, bmp);
		final BDSDialog dialog = mBDSDialog;
		
		mBDSDialog.show();
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() 
		{
		    public void run() 
		    {
		    	dialog.dismiss();
		    }
		}, 2000);
	}

}
