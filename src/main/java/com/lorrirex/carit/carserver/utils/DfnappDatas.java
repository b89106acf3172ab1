package com.lorrirex.carit.carserver.utils;

/**
 * Root folder of the app's data; CarItApplication sets it at start.
 */
public class DfnappDatas {
	public static String ROOT_PATH;
}
