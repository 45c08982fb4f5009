package com.cynetor.HomeTeaching.Utils;

public class Constants {

	// Debug Constants
	public static Boolean isDebug = false;

	// Tag Constants
	public static String TagstringUtils = "STRING UTILS";

}
