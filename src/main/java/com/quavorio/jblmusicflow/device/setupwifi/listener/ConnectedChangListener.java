/*
 * Lets a row view item report, by row position, a connection change or a click.
 */
package com.quavorio.jblmusicflow.device.setupwifi.listener;

public interface ConnectedChangListener {
    public void onConnectedChang(int posotion);
    public void onItemClicked(int posotion);
}
