/*
 * Plain holder for a name, zone and parameter, each initially empty rather than null.
 */
package com.quavorio.jblmusicflow.device.net;

public class CommandStatus {
	public String name = "";
	public String zone = "";
	public String para = "";
}
