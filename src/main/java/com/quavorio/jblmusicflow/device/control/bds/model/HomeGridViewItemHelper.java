/*
 * Holds three public static int tables, named like the fields of HomeGridViewDeviceItem, written
 * as raw literals rather than symbolic constants. The arrays are not final, so any code can swap
 * or edit them, and every reader then sees the change.
 */
package com.quavorio.jblmusicflow.device.control.bds.model;

public class HomeGridViewItemHelper {
	
	/**
	 * Twenty-two entries; position matters to whatever indexes this table, so inserting or
	 * removing one shifts every later entry.
	 */
	public static int[] resImg = new int[] { 2130838259, 2130838278,
		2130838286, 2130838296, 2130838292,
		2130838268, 2130838270,
		2130838272, 2130838276, 2130838290,
		2130838257, 2130838240, 2130838261,
		2130838288, 2130838300, 2130838238,
		2130838282, 2130838284,
		2130838280, 2130838298,
		2130838274, 2130838251};

	/**
	 * Also twenty-two entries, and its order is just as significant as in resImg.
	 */
	public static int[] resStr = new int[] { 
		2131230916, 2131230917, 2131230918,
		2131230919, 2131230920, 2131230921,
		2131230922, 2131230923, 2131230925,
		2131230924, 2131230926, 2131230927,
		2131230928, 2131230929, 2131230930,
		2131230931, 2131230932, 2131230933, 2131230934,
		2131230935, 2131230936, 2131230939
		};

	/**
	 * Twenty-four entries in six runs of four, each run having distinct first and last values
	 * around two equal middle ones.
	 */
	public static int[] resBGType = new int[] { 2130838248, 
		                                        2130838249,
	                                            2130838249, 
	                                            2130838250,
		                                        2130838245, 
		                                        2130838246,
		                                        2130838246,
		                                        2130838247,
		                                        2130838245,
		                                        2130838246,
		                                        2130838246,
		                                        2130838247,
		                                        2130838245,
		                                        2130838246,
		                                        2130838246,
		                                        2130838247,
		                                        2130838245,
		                                        2130838246,
		                                        2130838246,
		                                        2130838247,
		                                        2130838242,
		                                        2130838243,
		                                        2130838243,
		                                        2130838244};
	
}
