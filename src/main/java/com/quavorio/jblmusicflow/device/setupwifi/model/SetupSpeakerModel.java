/*
 * Model for a speaker row that keeps only a name and the arrow flag. State is 0, stateName is
 * empty, wifi mode is null, and the image argument is not stored.
 */
package com.quavorio.jblmusicflow.device.setupwifi.model;

import android.graphics.Bitmap;

public class SetupSpeakerModel extends SetupwifiModel {
	private static final long serialVersionUID = 3L;

	public SetupSpeakerModel(int drawableResId, String name, boolean isArrow) {
		super(0, name, isArrow,0,"",null);
	}
	public SetupSpeakerModel(Bitmap bitmap, String name, boolean isArrow) {
		super(null, name, isArrow,0,"",null);
	}

}
