/*
 * Holds the server addresses as static strings; the API and page URLs are each built by appending
 * a path to the base URL.
 */
package com.cynerel.slidingmenu.who.sharedata;

public class ShareData {
	public static String baseurl = "https://m.service.example/who-mobile";
	public static String url = baseurl + "/api/v1";
	public static String orderlisturl = baseurl + "/mobile/user/ticket/list";
	public static String usualaddressurl = baseurl + "/mobile/user/address";
	public static String servicebookurl = baseurl + "/views/wechat/ticket/service_index.jsp";
}
