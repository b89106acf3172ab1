/*
 * Mutable static settings for the flow screens: request paths, a base URL read from a system
 * property with a default and a trailing slash added, and the user and password used in request
 * signing.
 */
package com.lorrirex.common.flowandcalls;

public class FlowConfig {
	public static String queryBalanceAction = "api/obd/queryTelBalance?";
	public static String queryNetFlowMxAction = "api/obd/queryTelNetFlowMx?";
	public static String queryNetFlowAction = "api/obd/queryTelNetFlow?";
	public static String queryFlowNum = "api/number/infoQuery";
	public static String cardNo = "15500000000";
	public static String commonUrl = System.getProperty("carit.url.flowcard.example", "http://flowcard.example") + "/";
	public static String cardUser = "YOUR_CARD_USER";
	public static String carPswd = "YOUR_CARD_PASSWORD";
	public static String openBrowes = "html/order-pay.jsp?";

}
