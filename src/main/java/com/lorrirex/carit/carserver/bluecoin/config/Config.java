/*
 * Request and result codes that UserInfoActivity and the screens it opens use to decide how a
 * returned result is handled.
 */
package com.lorrirex.carit.carserver.bluecoin.config;

public class Config {
		
	public class RequestCode {
		/**
		 * 普通的调用方式
		 */
		public static final int normal=1;
	}
	
	
	public class ResultCode {
		/**
		 * 需要刷新数据的调用方式
		 */
		public static final int process=1;
		
		/**
		 * 不需要处理的返回状态
		 */
		public static final int noProcess=2;
		
		/**
		 * 需要刷新数据的调用方式
		 */
		public static final int reloadData=3;
	}
	
}
