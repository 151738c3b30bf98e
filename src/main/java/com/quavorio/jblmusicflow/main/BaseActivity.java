package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base Activity. Define base uses in activities.
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Subclasses get initLayout, initListener and initIntent in this order, so listeners can bind
	 * to views created in initLayout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initLayout();
		initListener();
		initIntent();
	}

	@Override
	protected void onResume() {

		super.onResume();

		// initSkin runs on every resume, not only on creation.
		initSkin();
	}

	@Override
	protected void onStop() {

		super.onStop();

	}

	/**
	 * Init the layout of the activity.
	 */
	protected abstract void initLayout();

	/**
	 * Init the UI listener in the layout of the activity.
	 */
	protected abstract void initListener();

	/**
	 * Init the skin of the activity.
	 */
	protected abstract void initSkin();

	protected abstract void initIntent();

	protected abstract String getFlurryName();

}
