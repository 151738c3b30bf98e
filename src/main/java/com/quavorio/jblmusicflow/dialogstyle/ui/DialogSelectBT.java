/*
 * Lists Bluetooth devices whose names match a fixed set as radio buttons, and connects to the one
 * the user picks. onCreate creates the device list, registers a broadcast receiver and seeds the
 * list with bonded devices that already have an A2DP connection; each later ACL connection
 * broadcast offers its device too. add filters and deduplicates, then updateUI rebuilds the radio
 * group, whose button ids are list indexes. Checking a button starts a BTManager connection behind
 * a progress dialog, and the manager answers through onConnectSuccess or onConnectError. The three
 * buttons forward the title and currVal to the listener, and dismiss unregisters the receiver.
 */
package com.quavorio.jblmusicflow.dialogstyle.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.bt.util.BTDevice;
import com.quavorio.jblmusicflow.device.bt.util.BTManager;
import com.quavorio.jblmusicflow.dialogstyle.listener.DialogStyleHClickListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DialogSelectBT extends Dialog implements 
		View.OnClickListener, RadioGroup.OnCheckedChangeListener,BTManager.ConnectA2DPChangListener {
	/**
	 * Accepted device names, all lower case; add lowercases each device name and needs an exact
	 * match, so a name differing only in letter case is accepted while one with extra characters
	 * is not.
	 */
	private static ArrayList<String> mStreamNameList = new ArrayList<String>();
	static {
		mStreamNameList.add("go+play bt");
		mStreamNameList.add("soundfly bt");
		mStreamNameList.add("go+play");
		mStreamNameList.add("soundfly");
		mStreamNameList.add("sb26");
		mStreamNameList.add("hk onyx");
		mStreamNameList.add("hk bds");
		mStreamNameList.add("avr 171_1710_bt");
	}
    
	private DialogStyleHClickListener mListener;

	private RadioGroup mSpeakerRadioGroup;

	private TextView mTitleTextView;

	private Button mCancelButton;

	private Button mOKButton;

	private Button mDoneButton;

	private ProgressBar mProgressBar;

	/**
	 * Content string handed as the second argument of each listener callback.
	 */
	private String currVal = "";

	/**
	 * Index of the device last chosen or shown as connected, -1 before any; onCheckedChanged
	 * compares against it to skip re-connecting, and onConnectError unchecks the button with this
	 * id.
	 */
	private int select = -1;

	private Context mContext;
	
	/**
	 * Created per connection attempt in onCheckedChanged and dismissed by either connection
	 * callback.
	 */
	private ProgressDialog mProgressDialog ;
	
	public DialogSelectBT(Context context) {
		this(context, R.style.DialogStyle);
	}

	public DialogSelectBT(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	
	
	/**
	 * Devices shown, in radio-button order; it stays null until onCreate, so add and updateUI must
	 * not run before then.
	 */
	private List<BTDevice> mBtDevices = null ;

    
	/**
	 * Rebuilds the whole radio group from mBtDevices and swaps the progress bar for the group; a
	 * device flagged connected gets its button checked and its index stored in select. Example:
	 * with three devices where the second is connected, buttons get ids 0, 1 and 2, and select
	 * becomes 1.
	 */
	public void updateUI() {
		    if (mSpeakerRadioGroup.getChildCount() > 0 ) {
		    	mSpeakerRadioGroup.removeAllViews();
			}
		   mProgressBar.setVisibility(View.GONE) ;
		   mSpeakerRadioGroup.setVisibility(View.VISIBLE) ;
		   for (int i = 0; i < mBtDevices.size(); i++) {
				RadioButton radioButton = new RadioButton(mContext);
				radioButton.setButtonDrawable(R.drawable.bds_eq_radio_selector);
				BTDevice btDevice = mBtDevices.get(i);
				LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				radioButton.setText(btDevice.getName());
				radioButton.setTextSize(18);
				if (btDevice.isConnected) {
					select = i;
					radioButton.setChecked(true);
				}
				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.android_speaker_bt_44);
			    radioButton.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,null); // 设置左图标
				// The id equals the list index, which onCheckedChanged uses to index mBtDevices
				// and onConnectError uses to find the button again.
				radioButton.setId(i);
				radioButton.setLayoutParams(ps);
				mSpeakerRadioGroup.addView(radioButton);
			}
			
	}

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bds_dialog_style_select_bt);
		// Created before the receiver is registered, so broadcast-driven add calls find a list.
		mBtDevices = new ArrayList<BTDevice> () ;
		initView();
		initListener();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction(BluetoothDevice.ACTION_FOUND);
    	filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
    	filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    	// Registered on the caller's context, which is why dismiss unregisters it.
    	mContext.registerReceiver(mBTReceiver, filter);
		// Exceptions, such as a null default adapter on hardware without Bluetooth, stop the
		// seeding and are only printed.
		try {
			if (BluetoothAdapter.getDefaultAdapter().isEnabled()) {
				Set<BluetoothDevice> btDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
				for (Iterator<BluetoothDevice> ibtDevices = btDevices.iterator(); ibtDevices.hasNext();) {
					BluetoothDevice bd = ibtDevices.next();
					if (bd != null) {
						BTDevice btDevice = new BTDevice() ;
						btDevice.name = bd.getName() ;
						btDevice.address = bd.getAddress() ;
						btDevice.isConnected = BTManager.getInstance(mContext).isA2DPConnected(bd) ;
						// At start only bonded devices with a live A2DP connection are offered,
						// and add still applies the name filter.
						if (btDevice.isConnected) {
							add(btDevice) ;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	public void setDialogStyleHClickListener(DialogStyleHClickListener listener) {
		mListener = listener;
	}

	/**
	 * Sets the title; call after onCreate, since the title view is looked up there.
	 */
	public void setValue(String title) {
		initParam(title);
	}

	private void initView() {
		mSpeakerRadioGroup = (RadioGroup) findViewById(R.id.rg_bds_dialog_style_group);
		mTitleTextView = (TextView) findViewById(R.id.text_bds_dialog_style_h_title);
		mCancelButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_cancel);
		mOKButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_ok);
		mDoneButton = (Button) findViewById(R.id.btn_bds_dialog_style_h_done);
		mProgressBar = (ProgressBar)findViewById(R.id.rg_bds_dialog_style_progressbar) ;
		
	}

	private void initParam(String title) {
		mTitleTextView.setText(title);
	}

	private void initListener() {
		mSpeakerRadioGroup.setOnCheckedChangeListener(this);
		mCancelButton.setOnClickListener(this);
		mOKButton.setOnClickListener(this);
		mDoneButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Without a listener the buttons do nothing; nothing here dismisses the dialog, so the
		// listener decides that.
		if (mListener != null) {
			switch (v.getId()) {
			case R.id.btn_bds_dialog_style_h_cancel:
				mListener.onCancelClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			case R.id.btn_bds_dialog_style_h_ok:
				mListener.onOKClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			case R.id.btn_bds_dialog_style_h_done:
				mListener.onDoneClick(mTitleTextView.getText().toString(),
						currVal);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Connects only when the id maps to a listed device and differs from select, so
			// re-checking the device already recorded, e.g. index 1 while select is 1, starts
			// nothing. select is updated before the result arrives so onConnectError knows which
			// button to uncheck.
			if (checkedId < mBtDevices.size() && select != checkedId) {
				select = checkedId ;
				mProgressDialog = new ProgressDialog(mContext) ;
				mProgressDialog.show() ;
			    Log.i("", " btDevice connect" + mBtDevices.get(checkedId).name+" address:"+mBtDevices.get(checkedId).address) ;
				// Passing this routes the outcome to onConnectSuccess or onConnectError.
				BTManager.getInstance(getContext()).connectBluetooth(mBtDevices.get(checkedId).address, this);
			}
	}
	

    /**
     * 监听蓝牙接收广播 ACL 连接
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // ACL connections go through add, where the name filter and address check decide
            // whether the list grows; isConnected reflects the A2DP state at that moment.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            	BluetoothDevice bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            	BTDevice btDevice = new BTDevice() ;
            	btDevice.name = bd.getName() ;
            	btDevice.address = bd.getAddress() ;
            	btDevice.isConnected = BTManager.getInstance(mContext).isA2DPConnected(bd) ;
            	add(btDevice);
            	Log.e("eric", btDevice.name+"------------->"+"adress :"+btDevice.address);
            }else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
            }
        }
    };
	/**
	 * Ignores devices with a null name or a name not in mStreamNameList, and any whose address is
	 * already listed; otherwise appends and rebuilds the radio group. Example: a device seeded
	 * from the bonded set and later reported by an ACL broadcast is listed once.
	 */
	public void add(BTDevice device) {
		if (device.name != null && mStreamNameList.contains(device.name.toLowerCase())) {
			Log.e("eric", device.address+"------------->"+"| add ");
			//去重
			if (mBtDevices.size() != 0) {
				for (int i = 0; i < mBtDevices.size(); i++) {
					BTDevice btDevice = mBtDevices.get(i);
					if (btDevice.address.equals(device.address)) {
						 return ;
					}
				}
				mBtDevices.add(device);
				updateUI();
			}else {
				mBtDevices.add(device);
				updateUI();
			}
		}
    }



	/**
	 * Dismisses the progress dialog, clears the checked state of button select, then shows a
	 * failure toast; select keeps its value.
	 */
	@Override
	public void onConnectError(BluetoothDevice device) {
	    if (mProgressDialog.isShowing()) 
	    	mProgressDialog.dismiss();
		RadioButton radioButton = (RadioButton)mSpeakerRadioGroup.findViewById(select);
		radioButton.setChecked(false);
		Toast.makeText(mContext, R.string.bluetooh_connectting_failed, Toast.LENGTH_SHORT).show() ;
	}

	@Override
	public void onConnectSuccess(BluetoothDevice device) {
	    // The list is not rebuilt here; the radio button the user checked stays checked.
	    if (mProgressDialog.isShowing()) 
	    	mProgressDialog.dismiss();
		Toast.makeText(mContext, R.string.bluetooh_connectting_successed, Toast.LENGTH_SHORT).show() ;
	}
	
	/**
	 * Unregisters the receiver from onCreate before the normal dismiss runs.
	 */
	@Override
	public void dismiss() {
		mContext.unregisterReceiver(mBTReceiver) ;
		super.dismiss();
	}
}
