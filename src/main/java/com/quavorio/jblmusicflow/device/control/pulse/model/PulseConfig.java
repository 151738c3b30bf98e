/*
 * Keeps the app's Pulse pattern state in static fields: topList holds the entries in the device's
 * slots and downList holds the other available patterns, along with flags for dragging, sending
 * commands, syncing, downloading and demo mode. init fills downList from EffectFileHelper and
 * topList from stored JSON, and falls back to five built-in patterns. checkPatternsSyncDevice and
 * updateTopListPatternByNewPattern rebuild topList by pattern index and move matching objects out
 * of downList. The selection methods set checked on entries and record lastUpPos, which
 * getLastUpIndex reads. saveUpList and loadUpList store topList as a JSON array through
 * SharePerferenceUtils.
 */
package com.quavorio.jblmusicflow.device.control.pulse.model;

import android.content.Context;

import com.quavorio.jblmusicflow.R;
import com.quavorio.jblmusicflow.config.ErrorUtil;
import com.quavorio.jblmusicflow.device.bt.util.entry.DeviceVersion;
import com.quavorio.jblmusicflow.device.control.bds3.ui.listener.ClickListener;
import com.quavorio.jblmusicflow.device.control.pulse.EffectFileHelper;
import com.quavorio.jblmusicflow.device.control.pulse.JBLPulseListChangeFragment;
import com.quavorio.jblmusicflow.util.data.SharePerferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PulseConfig {

    public static String V127="27.1.0.0";
    public static String v127tipsString= "A new software version is available.  Would you like to download it and update your JBL Pulse now?  <font color=\"red\"><b>(Before proceeding please connect the JBL Pulse with power)</b></font>";
    public static String upgradeString = "Please make sure your power is plugged to Pulse.If not, Pulse will turn off.";
    public static String upgradeSuccess = "Pulse will turn off to upgrade for around 10 sec.";
    public static String upgradeString3 = "Before proceeding,please connect the JBL Pulse with power.";
    public static DeviceVersion deviceVersion;
    /**
     * initState resets these flags and lastUpPos to the values given here; it leaves isForV127 and
     * deviceVersion alone.
     */
    public static boolean IS_CAN_DRAG = true;
    public static boolean IS_SEND_COMMAND = true;
    public static boolean isSyncing = false;
    public static boolean isDownloading = false;
    public static boolean IS_DEMO = false;
    public static boolean isForV127=false;
    /**
     * Position in topList of the selected entry, or -1 when no entry is selected.
     */
    public static int lastUpPos = -1;
    /**
     * Entries are moved between the two lists as the same objects, so a checked flag goes with the
     * object.
     */
    public static List<PatternModel> topList = new ArrayList<>();
    public static List<PatternModel> downList = new ArrayList<>();
    // The update host is a setting: the system property jbl.update.base (scheme and host, such as
    // http://127.0.0.1:8080), read when this class loads.
    public static String SERVER_URL = System.getProperty("jbl.update.base", "http://updates.example") + "/Pulse/Pulse_upgrade_index.xml";

    /**
     * Returns the index field of the entry at lastUpPos. When lastUpPos is -1 or past the end, get
     * throws and the first entry's index is used instead; with an empty topList that second get
     * throws to the caller. For example, lastUpPos -1 with the default list gives 0.
     */
    public static int getLastUpIndex() {
        int i;
        try {
            i = topList.get(lastUpPos).index;

        } catch (Exception e) {
            i = topList.get(0).index;
        }


        return i;
    }

    /*
     * Whether the UI accepts touches
     * */
    public static boolean isTouchEnable() {
        // Demo mode allows touches even while syncing. Otherwise syncing blocks touches, and when
        // not syncing the light-on state of the list fragment decides.
        boolean isLightOn = JBLPulseListChangeFragment.isLightOn;
        if (isDemo()) {
            return true;
        } else if (isSyncing) {
            return false;
        } else if (isLightOn) {
            return true;
        } else if (isDemo()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds five entries with bundled resources, indexes 0 to 4 matching their positions, and
     * none checked. It then replaces topList with a new list.
     */
    private static void initTopListToDefault() {

        PatternModel one = new PatternModel();
        one.checked = false;
        one.drawableTopRid = R.drawable.pattern_square00_top;
        one.drawableDownRid = R.drawable.pattern_square00_down;
        one.index = 0;
        one.title = "RAINBOW";
        one.type = "Ambient";
        one.mp4Location = "music00.mp4";

        PatternModel two = new PatternModel();
        two.checked = false;
        two.drawableTopRid = R.drawable.pattern_square01_top;
        two.drawableDownRid = R.drawable.pattern_square01_down;
        two.index = 1;
        two.title = "EQUALIZER";
        two.type = "Music";
        two.mp4Location = "music01.mp4";

        PatternModel there = new PatternModel();
        there.checked = false;
        there.drawableTopRid = R.drawable.pattern_square02_top;
        there.drawableDownRid = R.drawable.pattern_square02_down;
        there.index = 2;
        there.title = "CLUB";
        there.type = "Music";
        there.mp4Location = "music02.mp4";

        PatternModel four = new PatternModel();
        four.checked = false;
        four.drawableTopRid = R.drawable.pattern_square03_top;
        four.drawableDownRid = R.drawable.pattern_square03_down;
        four.index = 3;
        four.title = "CHILL";
        four.type = "Ambient";
        four.mp4Location = "music03.mp4";

        PatternModel five = new PatternModel();
        five.checked = false;
        five.drawableTopRid = R.drawable.pattern_square04_top;
        five.drawableDownRid = R.drawable.pattern_square04_down;
        five.index = 4;
        five.title = "FOG";
        five.type = "Ambient";
        five.mp4Location = "music04.mp4";

        topList = new ArrayList<PatternModel>();
        topList.add(one);
        topList.add(two);
        topList.add(there);
        topList.add(four);
        topList.add(five);


    }


    public static void initState() {
        IS_CAN_DRAG = true;
        IS_SEND_COMMAND = true;
        isSyncing = false;
        isDownloading = false;
        IS_DEMO = false;
        lastUpPos = -1;
    }

    /**
     * loadUpList returns null when nothing is stored, when the stored array is empty or when it
     * can't be parsed, and each of these cases selects the defaults. A null from EffectFileHelper
     * becomes an empty downList.
     */
    public static void init(Context context) {
        EffectFileHelper helper = EffectFileHelper.getInstance();
        downList = helper.getAllEffect(context);
        topList = loadUpList(context);
        if (topList == null) {
            initTopListToDefault();
        }
        if (downList == null)
            downList = new ArrayList<PatternModel>();
    }

    /**
     * Rebuilds the top list from the current patterns, matched by each entry's index.
     */
    public static void updateTopListPatternByNewPattern() {
        // For each slot, getPatternModelByIndex returns the downList entry with the same index,
        // removing it from downList, or else the slot's own entry. It never returns null here,
        // because old itself is in topList. For example, with top [A(0), B(3)] and down [C(3)],
        // the result is [A, C] and C leaves downList.
        List<PatternModel> list = new ArrayList<PatternModel>();
        for (int i = 0; i < topList.size(); i++) {
            PatternModel old = topList.get(i);
            PatternModel m = getPatternModelByIndex(old.index);
            list.add(m);
        }
        topList = list;
    }

    public static boolean isNeedDownloadNewPattern() {
        // True when any slot shows the placeholder, that is, when the device reported an index no
        // list knew.
        for (int i = 0; i < topList.size(); i++) {
            PatternModel old = topList.get(i);
            if (old.isShowDefaultImg)
                return true;
        }
        return false;
    }

    /**
     * Rebuilds the top list from the pattern indexes reported by the device;
     * unknown indexes keep the current entry and show the default image.
     *
     * @param indexs
     */
    public static void checkPatternsSyncDevice(int[] indexs) {
        // The new list has one entry per reported index. An unknown index reuses and flags the
        // current entry at the same position, so in that case topList must have at least as many
        // entries as indexs. For example, indexs {0,7,2} with 7 unknown keeps the old slot-1 entry
        // with its placeholder set.
        List<PatternModel> list = new ArrayList<PatternModel>();
        for (int i = 0; i < indexs.length; i++) {
            PatternModel old = getPatternModelByIndex(indexs[i]);
            if (old != null) {
                list.add(old);

            } else {
                topList.get(i).isShowDefaultImg = true;
                list.add(topList.get(i));
            }
        }
        topList = list;

        // Removes from downList any entry whose index is now also in topList.
        deleteDuplicatePattern();
    }

    private static void deleteDuplicatePattern() {
        for (int i = 0; i < topList.size(); i++) {
            PatternModel t = topList.get(i);
            for (int j = 0; j < downList.size(); j++) {
                PatternModel d = downList.get(j);
                if (d.index == t.index) {
                    downList.remove(d);
                }
            }
        }
    }

    /**
     * Searches downList first and removes the match from it, so the caller must keep the returned
     * object or it drops out of both lists. It then searches topList without removing anything,
     * and returns null when neither list has the index.
     */
    private static PatternModel getPatternModelByIndex(int index) {
        for (int i = 0; i < downList.size(); i++) {
            PatternModel m = downList.get(i);
            if (m.index == index) {
                downList.remove(m);
                return m;
            }
        }
        for (int i = 0; i < topList.size(); i++) {
            PatternModel m = topList.get(i);
            if (m.index == index) {
                return m;
            }
        }
        return null;
    }

    /**
     * Marks every entry with currentIndex as checked in both lists and clears all others.
     * lastUpPos takes the last matching top position and stays as it was if no top entry matches.
     */
    public static void setSelectPatternByIndex(int currentIndex) {
        for (int i = 0; i < topList.size(); i++) {
            PatternModel model = topList.get(i);
            if (currentIndex == model.index) {
                model.checked = true;
                lastUpPos = i;
            } else {
                model.checked = false;
            }
        }

        for (int i = 0; i < downList.size(); i++) {
            PatternModel model = downList.get(i);
            if (currentIndex == model.index) {
                model.checked = true;
            } else {
                model.checked = false;
            }
        }

    }

    /**
     * Clears every flag, then checks the given object even if it is in neither list. lastUpPos
     * follows a top entry with the same index, or stays unchanged.
     */
    public static void setSelectPatternByModel(PatternModel patternModel) {
        clearSelectPattern();
        patternModel.checked = true;
        for (int i = 0; i < topList.size(); i++) {
            PatternModel model = topList.get(i);
            if (patternModel.index == model.index) {
                lastUpPos = i;
            }
        }
    }

    private static void clearSelectPattern() {
        for (int i = 0; i < topList.size(); i++) {
            PatternModel model = topList.get(i);
            model.checked = false;
        }

        for (int i = 0; i < downList.size(); i++) {
            PatternModel model = downList.get(i);
            model.checked = false;
        }
    }

    public static void saveDownList(Context context) {


    }

    /**
     * Replaces the list with a new empty one; the old entry objects are left as they are.
     */
    public static void clearDownList(Context context) {
        downList = new ArrayList<PatternModel>();
        saveDownList(context);
    }

    /**
     * Reads entries with PatternModel's JSON constructor. It returns null for an empty array, for
     * unparsable text or for any exception, and never returns an empty list.
     */
    public static List<PatternModel> loadDownList(Context context) {
        List<PatternModel> list = null;
        try {
            list = new ArrayList<PatternModel>();
            String nimei = SharePerferenceUtils.loadPulseDownPatterns(context);
            JSONArray array = new JSONArray(nimei);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PatternModel model = new PatternModel(item);
                list.add(model);
            }
            if (list.size() > 0)
                return list;
            else
                return null;

        } catch (Exception e) {
            list = null;
        }
        return list;
    }

    /**
     * Stores the entries in topList order, and a failed toJson puts null at that position. Any
     * exception is dropped without being reported.
     */
    public static void saveUpList(Context context) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < topList.size(); i++) {
                JSONObject item = topList.get(i).toJson();
                jsonArray.put(i, item);
            }
            SharePerferenceUtils.savePulseUpPatterns(context, jsonArray.toString());

        } catch (Exception e) {
        }
    }

    /**
     * Gives the same results as loadDownList, but for the stored top list, and prints the
     * exception.
     */
    public static List<PatternModel> loadUpList(Context context) {
        List<PatternModel> list = null;
        try {
            list = new ArrayList<PatternModel>();
            JSONArray array = new JSONArray(SharePerferenceUtils.loadPulseUpPatterns(context));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PatternModel model = new PatternModel(item);
                list.add(model);
            }
            if (list.size() > 0)
                return list;
            else
                return null;

        } catch (Exception e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    public static void showErrorDialog(Context context, String contentID, ClickListener discoveryListener) {
        ErrorUtil.showHeartStopDialog(context, "Tip", contentID, discoveryListener);
    }

    /**
     * Checks topList before downList, so a top entry wins when both share an index; returns null
     * if no entry matches.
     */
    public static String getMp4PathByIndex(int index) {
        for (int i = 0; i < topList.size(); i++) {

            if (index == topList.get(i).index) {
                return topList.get(i).mp4Location;
            }

        }

        for (int i = 0; i < downList.size(); i++) {
            if (index == downList.get(i).index)
                return downList.get(i).mp4Location;
        }


        return null;
    }

    public static void savePulseServerVersion(Context context, String version) {
        SharePerferenceUtils.savePulseServerVersion(context, version);
    }

    /**
     * Yields "0.0.0" when nothing is stored, when the stored value is empty or when loading
     * throws, so a version string with three numeric parts always comes back.
     */
    public static String loadPulseServerVersion(Context context) {
        String s;
        try {
            s = SharePerferenceUtils.loadPulseServerVersion(context);
            if (s == null || s.length() == 0) {
                s = "0.0.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            s = "0.0.0";
        }
        return s;
    }

    /**
     * 演示模式
     */
    public static boolean isDemo() {
        return IS_DEMO;
    }

    /**
     * Demo mode turns command sending off and leaving demo turns it back on, so after this call
     * the two flags are always opposite.
     */
    public static void setIsDemo(boolean isDemoo) {
        if (isDemoo) {
            IS_DEMO = true;
            IS_SEND_COMMAND = false;
        } else {
            IS_DEMO = false;
            IS_SEND_COMMAND = true;// 可以发送指令

        }
    }

    /**
     * Always returns true; there is no condition.
     */
    public static boolean isUseAble() {
        return true;
    }
}
