/*
 * Runs a tablet Wi-Fi setup wizard. All four pages live in one layout, and only one of them is
 * visible at a time. The field current_page records the active page: the back button, the
 * next/done button and the wifi_first_connect_wsp text change it, and showCurrentPage redraws the
 * page after each change. On page two, the activity asks BluetoothUtilHelper, a singleton built
 * with mUIHandler, to query networks. Messages arriving on mUIHandler fill the models list, which
 * SetupWiFiAdapter shares. Tapping a row sends that network, with a password if it is encrypted,
 * back through the helper, and index keeps the tapped row so a later IP-address message can mark
 * it as connected.
 */
package com.quavorio.jblmusicflow.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper.WifiMode;
import com.quavorio.jblmusicflow.device.setupwifi.adapter.SetupWiFiAdapter;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleFClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleF;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;

public class WiFiPadFirstConnectActivity extends Activity implements OnClickListener{
	private BottomBar mBottomBar;
	/**
	 * Page ids compared with current_page. Only the values 0, 1, 3 and 4 are matched by the
	 * navigation and showCurrentPage branches.
	 */
	private static int WIFI_FIRST_PAGR = 0;
	private static int WIFI_SECOND_PAGR = 1;
	@SuppressWarnings("unused")
	private static int WIFI_SETUPBLUETOOTH_PAGR = 2;
	private static int WIFI_THIRD_PAGR = 3;
	private static int WIFI_FOURTH_PAGR = 4;
	
	/**
	 * Changed only by the back listener and by onClick, and each change is followed by
	 * showCurrentPage so the visible layout matches.
	 */
	private int current_page = 0;
	private LinearLayout pad_wifi_first_layout;
	private LinearLayout pad_wifi_second_layout;
	private LinearLayout pad_wifi_third_layout;
	private LinearLayout pad_wifi_fourth_layout;
	private TextView wifi_first_connect_wsp;
	private Button wifi_setup_done;
	private PopupWindow popupWindow;
	
    /**
     * Backing list for the network rows. loadWifiMode rebuilds it, and onItemClick reads it by the
     * tapped row position, so its order has to match the rows the adapter shows.
     */
    private ArrayList<SetupwifiModel> models = new ArrayList<SetupwifiModel>();;
    private SetupWiFiAdapter setupWiFiAdapter;
    private BluetoothUtilHelper mUtilHelper;
    private ListView wifi_modle_list;
    // int index means the current connecting
    private int index = -1;
    private TextView setup_wifi_connecting;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bds_pad_wifi_first_connect);
		mBottomBar = (BottomBar)findViewById(R.id.music_dicovered_speaker_bottom_bar);
		current_page = 0;
		// Besides fonts and colours, setTypeface looks up the page layouts, the button, the list
		// and the adapter, and starts the helper. showCurrentPage and the handler depend on all of
		// these, so it must run first.
		setTypeface();
		setBottomBar();
	}
	private void setTypeface(){
        Typeface mTypeface = TypefaceUtil.getTypeface(this, "OpenSans-Light.ttf");
        pad_wifi_first_layout = (LinearLayout)findViewById(R.id.pad_wifi_first_layout);
    	pad_wifi_second_layout = (LinearLayout)findViewById(R.id.pad_wifi_second_layout);
    	pad_wifi_third_layout = (LinearLayout)findViewById(R.id.pad_wifi_third_layout);
    	pad_wifi_fourth_layout = (LinearLayout)findViewById(R.id.pad_wifi_fourth_layout);
        TextView wifi_first_text_1 = (TextView)findViewById(R.id.wifi_first_text_1);
        TextView wifi_first_text_2 = (TextView)findViewById(R.id.wifi_first_text_2);
        
        TextView bluetooth_connect_text_3 = (TextView)findViewById(R.id.bluetooth_connect_text_3); 
        TextView bluetooth_connect_text_4 = (TextView)findViewById(R.id.bluetooth_connect_text_4); 
        TextView bluetooth_connect_text_5 = (TextView)findViewById(R.id.bluetooth_connect_text_5);
        TextView bluetooth_connect_text_6 = (TextView)findViewById(R.id.bluetooth_connect_text_6);
        wifi_first_connect_wsp = (TextView)findViewById(R.id.wifi_first_connect_wsp);
        wifi_setup_done =  (Button)findViewById(R.id.wifi_setup_next_step);
        
        
        wifi_first_text_1.setTypeface(mTypeface);
        wifi_first_text_2.setTypeface(mTypeface);
        wifi_first_text_1.setTextColor(AppConfig.blackRgb);
        wifi_first_text_2.setTextColor(AppConfig.blackRgb);
        wifi_first_connect_wsp.setTextColor(AppConfig.blackRgb);
        wifi_setup_done.setTextColor(AppConfig.whiteRgb);
        
        wifi_first_connect_wsp.setTypeface(mTypeface);
        wifi_setup_done.setTypeface(mTypeface);
        wifi_first_connect_wsp.setOnClickListener(this);
        wifi_setup_done.setOnClickListener(this);
        bluetooth_connect_text_3.setTypeface(mTypeface);
        bluetooth_connect_text_4.setTypeface(mTypeface);
        bluetooth_connect_text_5.setTypeface(mTypeface);
        bluetooth_connect_text_6.setTypeface(mTypeface);
        
        bluetooth_connect_text_3.setTextColor(AppConfig.blackRgb);
        bluetooth_connect_text_4.setTextColor(AppConfig.orangeRgb);
        bluetooth_connect_text_5.setTextColor(AppConfig.blackRgb);
        bluetooth_connect_text_6.setTextColor(AppConfig.blackRgb);
        
        
        wifi_modle_list = (ListView)findViewById(R.id.wifi_modle_list);
        TextView wifi_second_text_1 = (TextView)findViewById(R.id.wifi_second_text_1); 
        TextView wifi_second_text_2 = (TextView)findViewById(R.id.wifi_second_text_2); 
        wifi_second_text_1.setTypeface(mTypeface);
        wifi_second_text_2.setTypeface(mTypeface);
        wifi_second_text_1.setTextColor(AppConfig.blackRgb);
        wifi_second_text_2.setTextColor(AppConfig.blackRgb);
		// The adapter gets the same models list that loadWifiMode fills and onItemClick reads.
		setupWiFiAdapter = new SetupWiFiAdapter(this, models);
		wifi_modle_list.setAdapter(setupWiFiAdapter);
		wifi_modle_list.setOnItemClickListener(onItemClickListener);
		// Binds the helper to mUIHandler and starts a first network query while page one is still
		// showing.
		initReceiverUtil();
		// end wifi_second layout
		
		
		
		// start third page
        TextView wifi_third_text_1 = (TextView)findViewById(R.id.wifi_third_text_1); 
        TextView wifi_third_text_2 = (TextView)findViewById(R.id.wifi_third_text_2); 
        wifi_third_text_1.setTypeface(mTypeface);
        wifi_third_text_2.setTypeface(mTypeface);
        wifi_third_text_1.setTextColor(AppConfig.blackRgb);
        wifi_third_text_2.setTextColor(AppConfig.blackRgb);
		// start fourth page
        TextView wifi_fourth_text_1 = (TextView)findViewById(R.id.wifi_fourth_text_1); 
        TextView wifi_fourth_text_2 = (TextView)findViewById(R.id.wifi_fourth_text_2);
        TextView wifi_fourth_text_3 = (TextView)findViewById(R.id.wifi_fourth_text_3); 
        wifi_fourth_text_1.setTypeface(mTypeface);
        wifi_fourth_text_2.setTypeface(mTypeface);
        wifi_fourth_text_3.setTypeface(mTypeface);
        wifi_fourth_text_1.setTextColor(AppConfig.blackRgb);
        wifi_fourth_text_2.setTextColor(AppConfig.blackRgb);
        wifi_fourth_text_3.setTextColor(AppConfig.blackRgb);
		
	}
	
	 private void setBottomBar(){
	    	mBottomBar.setBackDisplay();
	    	mBottomBar.setTitleDisplay();
	    	mBottomBar.setRightAllGone();
			mBottomBar.setTitleText(R.string.setup_wi_fi);
			// Back goes from pages two and three to page one, from page four to page three, and
			// closes the activity on page one.
			mBottomBar.setBackOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(current_page == WIFI_FIRST_PAGR ){
						finish();
					}else if(current_page == WIFI_SECOND_PAGR ){
						current_page = WIFI_FIRST_PAGR;
						showCurrentPage(current_page);
					}else if(current_page == WIFI_THIRD_PAGR ){
						current_page = WIFI_FIRST_PAGR;
						showCurrentPage(current_page);
					}else if(current_page == WIFI_FOURTH_PAGR ){
						current_page = WIFI_THIRD_PAGR;
						showCurrentPage(current_page);
					}
				}
				
			});
	 }
	 
	 /**
	  * Builds and shows a new popup only when none exists or the last one is closed, so a call
	  * while a popup is showing does nothing. Width, height and offsets are given in dp and
	  * converted to pixels, and the popup is anchored below clickView.
	  */
	 public void popupWindowPhone(View clickView,View contentView,int xoff,int yoff,int width,int height){
			
			if(popupWindow==null||!popupWindow.isShowing()) {
				popupWindow = new PopupWindow(WiFiPadFirstConnectActivity.this);
				popupWindow.setContentView(contentView);
				popupWindow.setHeight(AppConfig.dip2px(this,height));
				popupWindow.setWidth(AppConfig.dip2px(this,width));
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bds_eq_background_big));
				popupWindow.setOutsideTouchable(true);
				popupWindow.showAsDropDown(clickView, AppConfig.dip2px(this,xoff), AppConfig.dip2px(this,yoff));
			}
		}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// The wsp text leads from page one straight to page three, skipping the network list.
		case R.id.wifi_first_connect_wsp:
			if(current_page == WIFI_FIRST_PAGR ){
				current_page = WIFI_THIRD_PAGR;
				showCurrentPage(current_page);
			}
			break;
		// Next goes from page one to two and from three to four. On pages two and four the button
		// reads "done" and closes the activity.
		case R.id.wifi_setup_next_step:
			if(current_page == WIFI_FIRST_PAGR ){
				current_page = WIFI_SECOND_PAGR;
				showCurrentPage(current_page);
			}else if(current_page == WIFI_SECOND_PAGR ){
				this.finish();
			}else if(current_page == WIFI_THIRD_PAGR ){
				current_page = WIFI_FOURTH_PAGR;
				showCurrentPage(current_page);
			}else if(current_page == WIFI_FOURTH_PAGR ){
				this.finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Shows the layout for the given page and hides the other three. It also sets the button's
	 * label and visibility and shows the wsp text only on page one.
	 */
	private void  showCurrentPage(int current_page){
		if(current_page == WIFI_FIRST_PAGR ){
			wifi_setup_done.setVisibility(View.VISIBLE);
			pad_wifi_second_layout.setVisibility(View.GONE);
			pad_wifi_third_layout.setVisibility(View.GONE);
			pad_wifi_fourth_layout.setVisibility(View.GONE);
			pad_wifi_first_layout.setVisibility(View.VISIBLE);
			wifi_setup_done.setText(R.string.wifi_button_next);
			wifi_first_connect_wsp.setVisibility(View.VISIBLE);
		}else if(current_page == WIFI_SECOND_PAGR ){
			// Entering page two drops the old rows and hides the done button. INVISIBLE keeps its
			// space in the layout. loadWifiMode or a non-zero IP message makes the button visible
			// again.
			setupWiFiAdapter.clearModels();
			wifi_setup_done.setText(R.string.wifi_button_done);
			wifi_setup_done.setVisibility(View.INVISIBLE);
			pad_wifi_first_layout.setVisibility(View.GONE);
			pad_wifi_second_layout.setVisibility(View.VISIBLE);
			pad_wifi_third_layout.setVisibility(View.GONE);
			pad_wifi_fourth_layout.setVisibility(View.GONE);
			wifi_first_connect_wsp.setVisibility(View.GONE);
			// A fresh query runs every time page two is entered, not just once at start-up.
			queryCurrentNetWork();
		}else if(current_page == WIFI_THIRD_PAGR ){
			wifi_setup_done.setVisibility(View.VISIBLE);
			pad_wifi_first_layout.setVisibility(View.GONE);
			pad_wifi_second_layout.setVisibility(View.GONE);
			pad_wifi_fourth_layout.setVisibility(View.GONE);
			pad_wifi_third_layout.setVisibility(View.VISIBLE);
			wifi_setup_done.setText(R.string.wifi_button_next);
			wifi_first_connect_wsp.setVisibility(View.GONE);
		}else if(current_page == WIFI_FOURTH_PAGR ){
			wifi_setup_done.setVisibility(View.VISIBLE);
			pad_wifi_first_layout.setVisibility(View.GONE);
			pad_wifi_second_layout.setVisibility(View.GONE);
			pad_wifi_third_layout.setVisibility(View.GONE);
			pad_wifi_fourth_layout.setVisibility(View.VISIBLE);
			wifi_setup_done.setText(R.string.wifi_button_done);
			wifi_first_connect_wsp.setVisibility(View.GONE);
		}
	}
	
	public OnItemClickListener onItemClickListener  = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			
			// The tapped position indexes models directly, so the list must not be rebuilt between
			// showing the rows and the tap.
			final SetupwifiModel mCurrWifiModel = models.get(position);
			setup_wifi_connecting = (TextView) view.findViewById(R.id.setup_wifi_connecting);
			// encryption type 0: open network, no password needed
			if (mCurrWifiModel.mWifiMode.getEncyption_Type() == 0) {
				// For an open network the row is not marked as connecting, but index records the
				// row.
				mUtilHelper.setDeviceWifi(mCurrWifiModel.mWifiMode);
				index = position;
			}else{
				// Encrypted networks first ask for a password. Only the OK path with a valid
				// length sends the network to the device.
				final DialogStyleF dialog = new DialogStyleF(WiFiPadFirstConnectActivity.this);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setValue("Enter password", "");
				dialog.setDialogStyleFClickListener(new DialogStyleFClickListener() {

					@Override
					public void onOKClick(String title,
							String content) {
						byte[] val = content.getBytes();
						// The length is counted in bytes in the platform default charset, not in
						// characters, so a character that encodes to several bytes counts more
						// than once. For example, "abc12345" is 8 bytes and is accepted. An empty
						// entry (0 bytes) or one over 64 bytes goes to the error branch.
						if (val.length > 0 && val.length <= 64) {
							int length = val.length;
							// Lengths of 1 to 64 fit in a byte, so the mask leaves the value
							// unchanged. For 8 bytes, password_length is 8.
							byte password_length = (byte) (length & 0xFF);
							mCurrWifiModel.mWifiMode.setPassword_Length(password_length);
							mCurrWifiModel.mWifiMode.setPassword_value(content.getBytes());
							mUtilHelper.setDeviceWifi(mCurrWifiModel.mWifiMode);
							dialog.dismiss();
							// Marks the row as "Connecting..." and records it in index, so the
							// IP-address message later updates the same row.
							setupWiFiAdapter.setConnect(position, true, "Connecting...");
							index = position;
						}else{
							// The password dialog is not dismissed here, so after closing this
							// notice the user can correct the entry and press OK again.
							final DialogStyleA ieDialog = new DialogStyleA(WiFiPadFirstConnectActivity.this);
							ieDialog.show();
							ieDialog.setCanceledOnTouchOutside(false);
							ieDialog.setValue("密码长度超出限制!");
							ieDialog.setListener(new DialogStyleAClickListener() {

								@Override
								public void onOKClick(String content) {
									ieDialog.dismiss();
								}
							});
						}
					}

					@Override
					public void onCancelClick(String title,
							String content) {
						dialog.dismiss();
					}
				});
			}

		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BluetoothUtilHelper.MSG_UI_WIFI_IP_ADDRESS: // wifi IP address
				String address = msg.getData().getString("NETWORKS_ADDRESS");
				if (!address.trim().equals("0.0.0.0")) {
					// success connect the wifi device
					setupWiFiAdapter.setConnect(index, true, "Connected");
					wifi_setup_done.setVisibility(View.VISIBLE);
				}
				Log.e("ryan01", "---------------MSG_UI_WIFI_IP_ADDRESS--------------->"+ address);
				break;
			case BluetoothUtilHelper.MSG_UI_WIFI_COUNT: // wifi network count
				// The count is only logged and does not change the list.
				int count = msg.getData().getInt("NETWORKS_COUNT");
				Log.e("ryan01", "---------------MSG_UI_WIFI_COUNT--------------->"+ count);
				break;

			case BluetoothUtilHelper.MSG_UI_WIFI_PARAMETERS: // wifi network parameters
				// The received network list replaces the rows that are currently shown.
				ArrayList<WifiMode> wifiModes = msg.getData().getParcelableArrayList("NETWORKS_PARAMETERS");
				loadWifiMode(wifiModes);
				Log.e("ryan01", "---------------MSG_UI_WIFI_PARAMETERS--------------->"+ wifiModes.size());
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Matches on trimmed names. The loop keeps scanning after a hit, so each call walks the whole
	 * list, and loadWifiMode therefore does quadratic work in the number of networks.
	 */
	private boolean isHasTheSame(SetupwifiModel model) {
		boolean isHas = false;
		for (int x = 0; x < models.size(); x++) {
			if (models.get(x).name.trim().equals(model.name.trim())) {
				isHas = true;
			}
		}
		return isHas;
	}
	private void loadWifiMode(ArrayList<WifiMode> modes) {
		// Clearing first means every parameters message replaces the list rather than adding to
		// it.
		if (models != null && models.size() > 0) {
			models.clear();
		}
		for (int i = 0; i < modes.size(); i++) {
			SetupwifiModel model = new SetupwifiModel();
			model.mWifiMode = modes.get(i);
			model.isArrowVisible = false;
			// Every row gets the same fixed deviceMold text, and the arrow is hidden for each one.
			model.deviceMold = "hk onyx";
			// The SSID bytes are decoded with the platform default charset.
			model.name = new String(modes.get(i).getSSID_name());
			Log.e("ryan","-----model-------->"+model.name);
			// Only the first network with a given trimmed SSID is kept. For example, "Home"
			// followed by "Home " gives one row, and it holds the first entry's WifiMode.
			if (!isHasTheSame(model)){
				models.add(model);
			}
		}

		setupWiFiAdapter.refreshList(models);
		// Reveals the done button once a list has arrived, including an empty one.
		wifi_setup_done.setVisibility(View.VISIBLE);
	}
	private void initReceiverUtil() {
		// The helper is a shared instance bound to this activity's handler, and its results come
		// back as mUIHandler messages.
		mUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
		mUtilHelper.init();
		queryCurrentNetWork();
	}
	private void queryCurrentNetWork(){
		// The Runnable is posted on a Handler tied to the calling thread's looper, which here is
		// the UI thread. It runs after 50 ms and then sleeps another 50 ms on that thread, so the
		// query starts about 100 ms after the call.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The query goes through mUtilHelper, so initReceiverUtil must already have set
				// it. initReceiverUtil assigns mUtilHelper before its own first call to this
				// method.
				if (mUIHandler != null) {
					mUtilHelper.queryCurrentNetwork();
				}

			}
		}, 50);
	}
}
