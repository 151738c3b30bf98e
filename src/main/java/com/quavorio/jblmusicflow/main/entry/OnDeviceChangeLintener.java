/*
 * Callback that `checkDeviceIsAlive` calls through `remove` when a displayed device times out.
 */
package com.quavorio.jblmusicflow.main.entry;

public interface OnDeviceChangeLintener {
    public void onChanged();

    public void remove(DashboardDevice dev);
}
