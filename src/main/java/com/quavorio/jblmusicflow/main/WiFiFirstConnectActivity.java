/*
 * Runs a multi-page Wi-Fi setup screen for a device reached through BluetoothUtilHelper. The field
 * current_page picks which of five LinearLayouts showCurrentPage reveals. The shared
 * wifi_setup_done button, the wifi_first_connect_wsp link and the back button in BottomBar move
 * between pages along two routes: 0 to 1 to 2, or 0 to 4 to 5. The activity asks the helper for
 * the current network at startup and each time page 2 opens. Replies arrive as messages on
 * mUIHandler, which fill models through loadWifiMode and mark the chosen row once the device
 * reports a real address. Tapping a row sends that network to the device, directly if it is open
 * or after a password dialog otherwise.
 */
package com.quavorio.jblmusicflow.main;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.AppConfig;
import com.quavorio.jblmusicflow.config.TypefaceUtil;
import com.quavorio.jblmusicflow.device.bt.util.BluetoothUtilHelper;
import com.quavorio.jblmusicflow.device.setupwifi.adapter.SetupWiFiAdapter;
import com.quavorio.jblmusicflow.device.setupwifi.model.SetupwifiModel;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleAClickListener;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleFClickListener;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleA;
import com.quavorio.jblmusicflow.dialogstyle.ui.DialogStyleF;
import com.quavorio.jblmusicflow.main.ui.BottomBar;

import java.util.ArrayList;

/**
 * Implements OnClickListener so onClick can serve the two views that setTypeface registers: the
 * wifi_first_connect_wsp link and the wifi_setup_done button.
 */
public class WiFiFirstConnectActivity extends Activity implements
        OnClickListener {
    private BottomBar mBottomBar;
    /**
     * Holds one of the *_PAGR ids below. It starts at 0 and changes only in onClick and the back
     * handler, each of which then calls showCurrentPage.
     */
    private int current_page = 0;
    private LinearLayout wifi_zore_layout;
    private LinearLayout wifi_first_layout;
    private LinearLayout wifi_second_layout;
    private LinearLayout wifi_third_layout;
    private LinearLayout wifi_fourth_layout;
    private ListView wifi_modle_list;

    private Button wifi_setup_done;
    private PopupWindow popupWindow;
    /**
     * The adapter is built on this same list, and loadWifiMode rebuilds it in place before passing
     * it to refreshList, so a row position in the list view is also an index into models.
     */
    private ArrayList<SetupwifiModel> models = new ArrayList<SetupwifiModel>();
    /**
     * Row of models last chosen, or -1 before any tap. The address reply in mUIHandler passes it
     * to setConnect.
     */
    private int index = -1;
    private SetupWiFiAdapter setupWiFiAdapter;
    private TextView wifi_first_connect_wsp;
    /**
     * Reassigned on every row tap to the view found inside the tapped row.
     */
    private TextView setup_wifi_connecting;
    
    private BluetoothUtilHelper mUtilHelper;
    /**
     * Page ids compared against current_page. The number does not follow the word in the name:
     * WIFI_THIRD_PAGR is 4 and WIFI_FOURTH_PAGR is 5.
     */
    private static int WIFI_ZORE_PAGR = 0;
    private static int WIFI_FIRST_PAGR = 1;
    private static int WIFI_SECOND_PAGR = 2;
    private static int WIFI_SETUPBLUETOOTH_PAGR = 3;
    private static int WIFI_THIRD_PAGR = 4;
    private static int WIFI_FOURTH_PAGR = 5;

    /**
     * A Handler built with no Looper argument binds to the thread that creates the activity. That
     * is the main thread, so handleMessage can change views directly.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // network count
            case BluetoothUtilHelper.MSG_UI_WIFI_COUNT:
                // The count is only logged. The list itself is filled from the separate parameters
                // message.
                int networkCount = msg.getData().getInt("NETWORKS_COUNT");
                Log.e("ryan01","---------------MSG_UI_WIFI_COUNT--------------->" + networkCount);
                break;

            // network parameters
            case BluetoothUtilHelper.MSG_UI_WIFI_PARAMETERS:
            	ArrayList<BluetoothUtilHelper.WifiMode> test = msg.getData().getParcelableArrayList("NETWORKS_PARAMETERS");
            	// Replaces the whole list with the networks in this message rather than appending
            	// to it.
            	loadWifiMode(test);
            	Log.e("ryan01","---------------MSG_UI_WIFI_PARAMETERS--------------->" + test.size());
                break;
            // device IP address
            case BluetoothUtilHelper.MSG_UI_WIFI_IP_ADDRESS:
            	String info = msg.getData().getString("NETWORKS_ADDRESS");
            	if (!info.trim().equals("0.0.0.0")) {
            		setupWiFiAdapter.setConnect(index,true,"Connected");	
            		wifi_setup_done.setVisibility(View.VISIBLE);
            	}
            	Log.e("ryan01","---------------MSG_UI_WIFI_IP_ADDRESS--------------->" + info);
                break;
            default:
                break;
            }
        }
    };
    
    public AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			// position comes straight from the list view and indexes models, which is the list the
			// adapter draws.
			final SetupwifiModel mCurrWifiModel = models.get(position);
			setup_wifi_connecting = (TextView)view.findViewById(R.id.setup_wifi_connecting);
			// 0 means an open network, anything else asks for a password
			if (mCurrWifiModel.mWifiMode.getEncyption_Type() == 0) {
				// The open network is sent unchanged, with no password fields set, and no
				// "Connecting..." label is shown on this path.
				mUtilHelper.setDeviceWifi(mCurrWifiModel.mWifiMode);
				index = position;
			} else {
				final DialogStyleF dialog = new DialogStyleF(WiFiFirstConnectActivity.this);
				dialog.show();
				dialog.setCanceledOnTouchOutside(false);
				dialog.setValue("Enter password", "");
				dialog.setDialogStyleFClickListener(new DialogStyleFClickListener() {
					@Override
					public void onOKClick(String title, String values) {
						// getBytes uses the platform default charset, so the limit counts bytes,
						// not characters. A 40-letter ASCII password is 40 bytes and passes, but
						// each multi-byte character uses more of the 64.
						byte[] value = values.getBytes();
						if (value.length > 0 && value.length <= 64) {
							// Since the length is between 1 and 64 here, the mask and byte cast
							// leave it unchanged. For example, 12 is stored as 0x0C and 64 as
							// 0x40, both positive bytes.
							byte password_length  = (byte) (value.length & 0x00FF);
							mCurrWifiModel.mWifiMode.setPassword_Length(password_length);
							// The string is encoded a second time, which gives the same bytes as
							// value.
							mCurrWifiModel.mWifiMode.setPassword_value(values.getBytes());
							// The password fields must be set before this call, because
							// setDeviceWifi receives the same WifiMode object they were written
							// to.
							mUtilHelper.setDeviceWifi(mCurrWifiModel.mWifiMode);
							dialog.dismiss();
							setupWiFiAdapter.setConnect(position,true,"Connecting...");
							// index is set here and on the open network path. The address reply
							// in case MSG_UI_WIFI_IP_ADDRESS marks whichever row index points to.
							index = position;
						} else {
							// Input that is empty or longer than 64 bytes lands here. The password
							// dialog is not dismissed, so the user can correct it after closing
							// this alert.
							final DialogStyleA ieDialog = new DialogStyleA(WiFiFirstConnectActivity.this);
							ieDialog.show();
							ieDialog.setCanceledOnTouchOutside(false);
							ieDialog.setValue("密码长度超出限制!");
							ieDialog.setListener(new DialogStyleAClickListener() {
								@Override
								public void onOKClick(String value) {
									ieDialog.dismiss();
								}
							});
						}
					}
					@Override
					public void onCancelClick(String title, String value) {
						dialog.dismiss();
					}
				});
			}
		}
	};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, because Android rejects the
        // request once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.bds_wifi_first_connect);
        mBottomBar = (BottomBar) findViewById(R.id.music_dicovered_speaker_bottom_bar);
        // onCreate does not call showCurrentPage, so the first screen shows whatever visibility
        // the layout resource declares.
        current_page = 0;
        // setTypeface also binds the page views, the list adapter and the helper. It must run
        // after setContentView and before the first helper reply, which touches those views.
        setTypeface();
        setBottomBar();
    }

    private void setTypeface() {
        Typeface mTypeface = TypefaceUtil.getTypeface(this, "OpenSans-Light.ttf");
        wifi_zore_layout = (LinearLayout) findViewById(R.id.wifi_zore_layout);
        TextView wifi_zore_text_1 = (TextView) findViewById(R.id.wifi_zore_text_1);
        TextView wifi_zore_text_2 = (TextView) findViewById(R.id.wifi_zore_text_2);
        TextView wifi_zore_text_3 = (TextView) findViewById(R.id.wifi_zore_text_3);
        TextView wifi_zore_text_4 = (TextView) findViewById(R.id.wifi_zore_text_4);
        wifi_zore_text_1.setTypeface(mTypeface);
        wifi_zore_text_2.setTypeface(mTypeface);
        wifi_zore_text_3.setTypeface(mTypeface);
        wifi_zore_text_4.setTypeface(mTypeface);
        wifi_zore_text_1.setTextColor(AppConfig.blackRgb);
        wifi_zore_text_2.setTextColor(AppConfig.blackRgb);
        wifi_zore_text_3.setTextColor(AppConfig.blackRgb);
        wifi_zore_text_4.setTextColor(AppConfig.blackRgb);

        wifi_first_layout = (LinearLayout) findViewById(R.id.wifi_first_layout);
        wifi_second_layout = (LinearLayout) findViewById(R.id.wifi_second_layout);
        wifi_third_layout = (LinearLayout) findViewById(R.id.wifi_third_layout);
        wifi_fourth_layout = (LinearLayout) findViewById(R.id.wifi_fourth_layout);
        TextView wifi_first_text_1 = (TextView) findViewById(R.id.wifi_first_text_1);
        TextView wifi_first_text_2 = (TextView) findViewById(R.id.wifi_first_text_2);
        TextView wifi_first_text_3 = (TextView) findViewById(R.id.wifi_first_text_3);
        wifi_first_connect_wsp = (TextView) findViewById(R.id.wifi_first_connect_wsp);
        wifi_setup_done = (Button) findViewById(R.id.wifi_setup_next_step);

        wifi_first_text_1.setTypeface(mTypeface);
        wifi_first_text_2.setTypeface(mTypeface);
        wifi_first_text_3.setTypeface(mTypeface);

        wifi_first_text_1.setTextColor(AppConfig.blackRgb);
        wifi_first_text_2.setTextColor(AppConfig.blackRgb);
        wifi_first_text_3.setTextColor(AppConfig.blackRgb);
        wifi_first_connect_wsp.setTextColor(AppConfig.blackRgb);
        wifi_setup_done.setTextColor(AppConfig.whiteRgb);
        wifi_first_connect_wsp.setTypeface(mTypeface);
        wifi_setup_done.setTypeface(mTypeface);

        wifi_first_connect_wsp.setOnClickListener(this);
        wifi_setup_done.setOnClickListener(this);

        wifi_modle_list = (ListView) findViewById(R.id.wifi_modle_list);
        TextView wifi_second_text_1 = (TextView) findViewById(R.id.wifi_second_text_1);
        TextView wifi_second_text_2 = (TextView) findViewById(R.id.wifi_second_text_2);
        wifi_second_text_1.setTypeface(mTypeface);
        wifi_second_text_2.setTypeface(mTypeface);
        wifi_second_text_1.setTextColor(AppConfig.blackRgb);
        wifi_second_text_2.setTextColor(AppConfig.blackRgb);
        // The adapter is attached before initReceiverUtil starts the helper, because replies call
        // refreshList and setConnect on setupWiFiAdapter.
        setupWiFiAdapter = new SetupWiFiAdapter(this, models);

        wifi_modle_list.setAdapter(setupWiFiAdapter);
        wifi_modle_list.setOnItemClickListener(onItemClickListener);
        initReceiverUtil();

        TextView wifi_third_text_1 = (TextView) findViewById(R.id.wifi_third_text_1);
        TextView wifi_third_text_2 = (TextView) findViewById(R.id.wifi_third_text_2);
        wifi_third_text_1.setTypeface(mTypeface);
        wifi_third_text_2.setTypeface(mTypeface);
        wifi_third_text_1.setTextColor(AppConfig.blackRgb);
        wifi_third_text_2.setTextColor(AppConfig.blackRgb);

        TextView wifi_fourth_text_1 = (TextView) findViewById(R.id.wifi_fourth_text_1);
        TextView wifi_fourth_text_2 = (TextView) findViewById(R.id.wifi_fourth_text_2);
        TextView wifi_fourth_text_3 = (TextView) findViewById(R.id.wifi_fourth_text_3);
        TextView wifi_fourth_text_4 = (TextView) findViewById(R.id.wifi_fourth_text_4);
        TextView wifi_fourth_text_5 = (TextView) findViewById(R.id.wifi_fourth_text_5);
        wifi_fourth_text_1.setTypeface(mTypeface);
        wifi_fourth_text_2.setTypeface(mTypeface);
        wifi_fourth_text_3.setTypeface(mTypeface);
        wifi_fourth_text_4.setTypeface(mTypeface);
        wifi_fourth_text_5.setTypeface(mTypeface);
        wifi_fourth_text_1.setTextColor(AppConfig.blackRgb);
        wifi_fourth_text_2.setTextColor(AppConfig.blackRgb);
        wifi_fourth_text_3.setTextColor(AppConfig.blackRgb);
        wifi_fourth_text_4.setTextColor(AppConfig.blackRgb);
        wifi_fourth_text_5.setTextColor(AppConfig.blackRgb);

    }

    /**
     * Back walks each route in reverse: 1 to 0, 2 to 1, 5 to 4, and 4 to 1 rather than 0. On page
     * 0 back closes the activity.
     */
    private void setBottomBar() {
        mBottomBar.setBackDisplay();
        mBottomBar.setTitleDisplay();
        mBottomBar.setRightAllGone();
        mBottomBar.setTitleText(R.string.setup_wi_fi);
        mBottomBar.setBackOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current_page == WIFI_ZORE_PAGR) {
                    finish();
                } else if (current_page == WIFI_FIRST_PAGR) {
                    current_page = WIFI_ZORE_PAGR;
                    showCurrentPage(current_page);
                } else if (current_page == WIFI_SECOND_PAGR) {
                    current_page = WIFI_FIRST_PAGR;
                    showCurrentPage(current_page);
                } else if (current_page == WIFI_THIRD_PAGR) {
                    current_page = WIFI_FIRST_PAGR;
                    showCurrentPage(current_page);
                } else if (current_page == WIFI_FOURTH_PAGR) {
                    current_page = WIFI_THIRD_PAGR;
                    showCurrentPage(current_page);
                }
            }
        });
    }

    /**
     * Shows contentView in a popup under clickView. Width, height and offsets are given in dp and
     * converted with AppConfig.dip2px.
     */
    public void popupWindowPhone(View clickView, View contentView, int xoff,
                                 int yoff, int width, int height) {

        // A popup is built only when none is showing. A call made while one is open does nothing.
        if (popupWindow == null || !popupWindow.isShowing()) {
            popupWindow = new PopupWindow(this);
            popupWindow.setContentView(contentView);
            // 设置宽高
            popupWindow.setHeight(AppConfig.dip2px(this, height));
            popupWindow.setWidth(AppConfig.dip2px(this, width));
            // 设置可以获取焦点
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bds_eq_background_big));
            // Setting a background and outside touch lets a tap outside the popup close it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(
                    // 相对clickView的位置x,y
                    clickView, AppConfig.dip2px(this, xoff), AppConfig.dip2px(this, yoff));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.wifi_first_connect_wsp:
            // The link opens the second route: page 4, then 5 through the next button.
            current_page = WIFI_THIRD_PAGR;
            showCurrentPage(current_page);
            break;

        case R.id.wifi_setup_next_step:
            // Next advances 0 to 1 to 2 and 4 to 5. Page 2 and page 5 are the ends of their
            // routes, so next closes the activity there.
            if (current_page == WIFI_ZORE_PAGR) {
                current_page = WIFI_FIRST_PAGR;
                showCurrentPage(current_page);
            } else if (current_page == WIFI_FIRST_PAGR) {
                current_page = WIFI_SECOND_PAGR;
                showCurrentPage(current_page);
            } else if (current_page == WIFI_SECOND_PAGR) {
                finish();
            } else if (current_page == WIFI_THIRD_PAGR) {
                current_page = WIFI_FOURTH_PAGR;
                showCurrentPage(current_page);
            } else if (current_page == WIFI_FOURTH_PAGR) {
                finish();
            }
            break;
        default:
            break;
        }
    }

    /**
     * The parameter shadows the field of the same name. Each branch sets all five layouts, the
     * button and the link, so a page never relies on visibility left over from the previous page.
     */
    private void showCurrentPage(int current_page) {
        if (current_page == WIFI_ZORE_PAGR) {
            wifi_zore_layout.setVisibility(View.VISIBLE);
            wifi_setup_done.setVisibility(View.VISIBLE);
            wifi_second_layout.setVisibility(View.GONE);
            wifi_third_layout.setVisibility(View.GONE);
            wifi_fourth_layout.setVisibility(View.GONE);
            wifi_first_layout.setVisibility(View.GONE);
            wifi_setup_done.setText(R.string.wifi_button_next);
            wifi_first_connect_wsp.setVisibility(View.VISIBLE);
        } else if (current_page == WIFI_FIRST_PAGR) {
            wifi_setup_done.setVisibility(View.VISIBLE);
            wifi_zore_layout.setVisibility(View.GONE);
            wifi_second_layout.setVisibility(View.GONE);
            wifi_third_layout.setVisibility(View.GONE);
            wifi_fourth_layout.setVisibility(View.GONE);
            wifi_first_layout.setVisibility(View.VISIBLE);
            wifi_setup_done.setText(R.string.wifi_button_next);
            wifi_first_connect_wsp.setVisibility(View.GONE);
        } else if (current_page == WIFI_SECOND_PAGR) {
        	// Stale results are dropped before the new query, so the list stays empty until case
        	// MSG_UI_WIFI_PARAMETERS delivers networks.
        	setupWiFiAdapter.clearModels();
            wifi_zore_layout.setVisibility(View.GONE);
            wifi_setup_done.setText(R.string.wifi_button_done);
            // INVISIBLE keeps the button's space in the layout. loadWifiMode reveals it once
            // networks arrive, and the address reply in mUIHandler does the same.
            wifi_setup_done.setVisibility(View.INVISIBLE);
            wifi_first_layout.setVisibility(View.GONE);
            wifi_second_layout.setVisibility(View.VISIBLE);
            wifi_third_layout.setVisibility(View.GONE);
            wifi_fourth_layout.setVisibility(View.GONE);
            wifi_first_connect_wsp.setVisibility(View.GONE);
            // Each visit to this page starts a new delayed query, so results arrive again through
            // mUIHandler.
            queryCurrentNetWork();
        } else if (current_page == WIFI_THIRD_PAGR) {
            wifi_zore_layout.setVisibility(View.GONE);
            wifi_setup_done.setVisibility(View.VISIBLE);
            wifi_first_layout.setVisibility(View.GONE);
            wifi_second_layout.setVisibility(View.GONE);
            wifi_fourth_layout.setVisibility(View.GONE);
            wifi_third_layout.setVisibility(View.VISIBLE);
            wifi_setup_done.setText(R.string.wifi_button_next);
            wifi_first_connect_wsp.setVisibility(View.GONE);
        } else if (current_page == WIFI_FOURTH_PAGR) {
            wifi_zore_layout.setVisibility(View.GONE);
            wifi_setup_done.setVisibility(View.VISIBLE);
            wifi_first_layout.setVisibility(View.GONE);
            wifi_second_layout.setVisibility(View.GONE);
            wifi_third_layout.setVisibility(View.GONE);
            wifi_fourth_layout.setVisibility(View.VISIBLE);
            wifi_setup_done.setText(R.string.wifi_button_done);
            wifi_first_connect_wsp.setVisibility(View.GONE);
        }
    }
    
    /**
     * Compares trimmed names, so "Home " and "Home" count as the same network. The loop always
     * scans the whole list even after a match.
     */
    private boolean isHasTheSame(SetupwifiModel model) {
    	boolean isHas = false;
    	for (int x = 0;x < models.size();x ++) {
    		if(models.get(x).name.trim().equals(model.name.trim())) {
    			isHas = true;
    		}
    	}
    	return isHas;
    }
    
    private void loadWifiMode(ArrayList<BluetoothUtilHelper.WifiMode> test) {
    	// The list is emptied first, so each reply replaces the previous one rather than adding to
    	// it.
    	if (models != null && models.size() > 0) {
    		models.clear();
    	}
        for (int i = 0 ;i < test.size();i ++) {
        	SetupwifiModel model = new SetupwifiModel();
        	model.mWifiMode  = test.get(i);
            model.isArrowVisible = false;
            model.deviceMold = "hk onyx";
            // The row name is built from the SSID bytes using the platform default charset.
            model.name = new String(test.get(i).getSSID_name());
            Log.e("ryan", "-----model-------->" + model.name);
            // The first entry with a given name is kept, and any later entry with the same trimmed
            // name is dropped. Two access points sharing one SSID therefore appear as a single
            // row.
            if(!isHasTheSame(model))
            	models.add(model);
        }
        setupWiFiAdapter.refreshList(models);
		// Revealed even when the reply holds no networks, so the user can still leave page 2
		// through the done button.
		wifi_setup_done.setVisibility(View.VISIBLE);
    }
    
    private void initReceiverUtil() {
    	// The helper is given mUIHandler, whose cases handle the helper's MSG_UI_ message ids.
    	mUtilHelper = BluetoothUtilHelper.getInstance(mUIHandler);
    	mUtilHelper.init();
    	// This is the first network query, made once at startup. showCurrentPage makes another
    	// each time page 2 is entered.
    	queryCurrentNetWork();
    }
    
	private void queryCurrentNetWork() {
		// The new Handler binds to the calling thread, here the main thread. The query runs about
		// 100 ms after the call: 50 ms of post delay, then a 50 ms sleep, during which that thread
		// does no other work.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The guard checks mUIHandler, but the query itself goes through mUtilHelper,
				// which initReceiverUtil set before the first call.
				if (mUIHandler != null)
					mUtilHelper.queryCurrentNetwork();
			}
		}, 50);
	}
}
