/*
 * Callback for a clicked source option, passing its name and value.
 */
package com.quavorio.jblmusicflow.device.control.bds.view;

public interface SourceListenerItemListener
{
    void onOptionItemClickListener(String name, String value);
}
