/*
 * Animates an angle rather than the view itself: applyTransformation interpolates between the two
 * angles given to setAngle and hands each step to the listener's refreshUI. Call setAngle before
 * the animation starts, since both angles otherwise stay 0.
 */
package com.quavorio.jblmusicflow.device.control.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.quavorio.jblmusicflow.device.control.soundtube.listener.SoundtubeAnimationListener;

public class SoundtubeAnimation extends Animation {

	private SoundtubeAnimationListener mAnimationListener;
	private double mFromAngle;  
	private double mToAngle;
	
	public SoundtubeAnimation(SoundtubeAnimationListener listener){
		mAnimationListener = listener;
	}
	  
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);  
		// Linear blend; for example, going from 5 to 85 at interpolatedTime 0.5 gives 45.
		double angle = mFromAngle + ((mToAngle - mFromAngle) * interpolatedTime);  
        refreshAngle(angle);  
	}
	
	public void setAngle(double fromAngle,double toAngle){
		mFromAngle = fromAngle;
		mToAngle = toAngle;
	}
	
	private void refreshAngle(double angle){
		mAnimationListener.refreshUI(angle);
	}
}
