package com.quavorio.jblmusicflow.device.control.bds3.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * Endless image adapter for a Gallery: it reports Integer.MAX_VALUE items and item n shows image
 * n % count. After createReflectedImages() each item shows its image with a fading mirror image
 * under it; before, the plain drawable.
 */
@SuppressWarnings("deprecation")
public class LimitlessImageAdapter extends BaseAdapter {

	/** Gap between an image and its reflection, in px. */
	private static final int REFLECTION_GAP = 4;

	private Context mContext;
	private Integer[] mImageIds;
	/** Filled by createReflectedImages(); null entries fall back to the plain drawable. */
	private Bitmap[] mReflectedImages;

	public LimitlessImageAdapter(Context context, Integer[] imageIds) {
		mContext = context;
		mImageIds = imageIds;
		mReflectedImages = new Bitmap[imageIds.length];
	}

	/**
	 * Builds, for each image, a bitmap holding the image and below it the lower half of the image
	 * mirrored and fading to transparent. Returns false if an image cannot be decoded; the images
	 * built up to then are kept.
	 */
	public boolean createReflectedImages() {
		for (int i = 0; i < mImageIds.length; i++) {
			Bitmap original = BitmapFactory.decodeResource(mContext.getResources(), mImageIds[i]);
			if (original == null) {
				return false;
			}
			int width = original.getWidth();
			int height = original.getHeight();

			Matrix matrix = new Matrix();
			matrix.preScale(1, -1);
			Bitmap reflection = Bitmap.createBitmap(original, 0, height / 2, width, height / 2,
					matrix, false);

			Bitmap withReflection = Bitmap.createBitmap(width, height + height / 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(original, 0, 0, null);
			canvas.drawBitmap(reflection, 0, height + REFLECTION_GAP, null);

			Paint paint = new Paint();
			paint.setShader(new LinearGradient(0, height, 0,
					withReflection.getHeight() + REFLECTION_GAP, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP));
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			canvas.drawRect(0, height, width, withReflection.getHeight() + REFLECTION_GAP, paint);

			mReflectedImages[i] = withReflection;
		}
		return true;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return mImageIds[position % mImageIds.length];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view per call: the Gallery may show the same image at several positions at once.
		ImageView imageView = new ImageView(mContext);
		int index = position % mImageIds.length;
		if (mReflectedImages[index] != null) {
			imageView.setImageBitmap(mReflectedImages[index]);
		} else {
			imageView.setImageResource(mImageIds[index]);
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return imageView;
	}
}
