/*
 * A dialog that shows the main menu layout pinned to the bottom of the screen at full display
 * width, with its own window animation. setCloseListener stores the close listener, and onCreate
 * attaches it to the menu's root layout, so a tap anywhere in that layout calls it.
 */
package com.quavorio.jblmusicflow.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.TypefaceUtil;

public class MenuDialog extends Dialog {
	private Context mContext;
	private LinearLayout mMenuCloseLayout;
	private View.OnClickListener mClickListener;
	
	
	public MenuDialog(Context context, int theme) {
		super(context,theme);
		this.mContext = context;
	}

	public MenuDialog(Context context) {
		this(context, R.style.menuDialog);
	}

	/**
	 * Call this before the dialog is first shown, because onCreate reads the field only once and
	 * later calls are not applied.
	 */
	public void setCloseListener(View.OnClickListener lister) {
		mClickListener = lister;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_menu_layout);
		
		Typeface helveticaneueltstd_lt = TypefaceUtil.getTypeface(mContext, "OpenSans-Light.ttf");
		
		TextView main_menu_close = (TextView)findViewById(R.id.main_menu_close);
		main_menu_close.setTypeface(helveticaneueltstd_lt);
		
		
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		Window dialogWindow = this.getWindow();
		WindowManager m = dialogWindow.getWindowManager();
		@SuppressWarnings("deprecation")
		Display d = m.getDefaultDisplay();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.DialogAnimationStyle);
		// This is the full width of the default display in pixels, and the height stays as the
		// window had it.
		lp.width = d.getWidth();
		onWindowAttributesChanged(lp);
		// lp came from getAttributes, so passing it back through setAttributes makes the new width
		// take effect.
		this.getWindow().setAttributes(lp);
		initView();
		initListener();
	}

	private void initListener() {
	}

	private void initView() {
		mMenuCloseLayout = (LinearLayout) findViewById(R.id.main_menu_layout);
		mMenuCloseLayout.setOnClickListener(mClickListener);
	}
}
