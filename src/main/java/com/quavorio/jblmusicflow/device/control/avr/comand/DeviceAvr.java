/*
 * Represents one AVR receiver on the network and ties it to the AVR command set, reply handler and
 * control screen. initConnect creates a MessageHandlerAvr and a CommandSetAvr for the link.
 * processName turns the device description into a model-family label and, through parserType, a
 * size type. startActivity then passes whatever label and type were last set to the screen named
 * in className.
 */
package com.quavorio.jblmusicflow.device.control.avr.comand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.device.net.Device;
import com.quavorio.jblmusicflow.device.net.DeviceWifiManager;

public class DeviceAvr extends Device {

    public DeviceAvr(String ip) {
        super(ip);
        // The screen is stored by class name and resolved by reflection in startActivity, so a
        // renamed class shows up only at run time, as a ClassNotFoundException.
        className="com.quavorio.jblmusicflow.device.control.avr.ui.ControlAndsSourceActivity";
    }

    @Override
    public void initConnect(DeviceWifiManager.ReceiverCommandHandler handler) {
        messageHandler = new MessageHandlerAvr(handler);
        command = new CommandSetAvr();
    }

    @Override
    public void processName() {

        // The demo address skips the description lookup and parserType, so type keeps whatever
        // value it already had.
        if(address.equalsIgnoreCase("demo")){
            name = "AVR DEMO";
        }else{

            if(name == null)
                name = "";

            String strName = "";
            // modelName is used unless it is empty or reads none in any letter case. friendlyName
            // is the fallback; with both empty, strName stays empty and the label is plain AVR.
            if (descriptonMode.modelName.length() > 0 && !descriptonMode.modelName.toLowerCase().equals("none")) {
                strName = descriptonMode.modelName;
            } else if (descriptonMode.friendlyName.length() > 0) {
                strName = descriptonMode.friendlyName;
            }

            // The checks run in order and the first substring hit wins. Example: AVR 1700 contains
            // 170 and gives AVR 170/1700. AVR 1710 contains none of 170, 270, 370, 151 or 161, so
            // 171 matches and gives AVR 171/1710.
            String newName = "AVR";
            if (strName.contains("170")) {
                newName = "AVR 170/1700";
            } else if (strName.contains("270")) {
                newName = "AVR 270/2700";
            } else if (strName.contains("370")) {
                newName = "AVR 370/3700";
            } else if (strName.contains("151")) {
                newName = "AVR 151/1510";
            } else if (strName.contains("161")) {
                newName = "AVR 161/1610";
            } else if (strName.contains("171")) {
                newName = "AVR 171/1710";
            }

            name = newName;
            parserType();
        }
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public int[] getIcon() {
        return new int[]{R.drawable.ring_bds_dark_s1, R.animator.ring_bds_connecting};
    }

    @Override
    public int[] getPadIcon() {
        return new int[]{R.drawable.pad_ring_bds_dark_s1, R.animator.pad_ring_bds_connecting};
    }

    //判断大小的设备类型
    private void parserType() {
        // Runs on the label, not the raw model name. AVR 170/1700, 151/1510, 161/1610 and 171/1710
        // give type 1, while every other non-empty label, plain AVR included, reaches a branch
        // that sets type 2.
        if (name.length() > 0) {
            if (name.contains("171") || name.contains("170") || name.contains("1700") || name.contains("151") || name.contains("161")) {
                type = 1;
            } else if (name.contains("270") || name.contains("2700") ) {
                type = 2;
            } else if (name.contains("370") || name.contains("3700")) {
                type = 2;
            } else {
                type = 2;
            }
        } else {
            type = 1;
        }
    }

    @Override
    public void startActivity(Context context) {
        // Opened once the link is up, with the model label and type the screen reads.
        try {
            Intent intent = new Intent(context, Class.forName(className));
            Bundle bundle = new Bundle();
            // The screen receives remark fixed at 0 from here, and fileName carries the model
            // label built in processName.
            bundle.putInt("remark", 0);
            bundle.putInt("type", type);
            bundle.putString("fileName", name);
            intent.putExtras(bundle);
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // A missing class only prints a stack trace; no screen opens and the caller is not
            // told.
            e.printStackTrace();
        }
    }


}
