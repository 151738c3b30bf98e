package com.quavorio.jblmusicflow.device.control.pulse.model;

public class PulseUtils {

    /**
     * 设备固件版本 和最新 升级版本对比
     *
     * @param v1 设备固件版本
     * @param v2 最新 固件版本
     * @return true if the first three parts of v1 are numerically higher than those of v2
     */
    public static boolean versionCompare(String v1, String v2) {
        // Needs at least three numeric parts in each string. Parts compare as numbers: "27.10.0"
        // beats "27.9.5", and equal versions give false.
        boolean result = false;
        String[] vals1 = v1.split("\\.");
        String[] vals2 = v2.split("\\.");
        // compare the first three ordinals numerically, stopping at the first difference
        for (int i = 0; i < 3; i++) {
            int num1 = Integer.parseInt(vals1[i]);
            int num2 = Integer.parseInt(vals2[i]);
            if (num1 > num2) {
                result = true;
                break;
            }
            if (num1 < num2) {
                break;
            }
        }
        return result;
    }

}
