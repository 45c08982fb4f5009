package com.cynetor.HomeTeaching;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
