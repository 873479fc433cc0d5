package com.velbetix.stack.utils;

/**
 * Where the app's web service lives. The host comes from the system property velbetix.host, whose
 * default is the service's own address; runs and tests point it at this machine.
 */
public class Configuration {

	public static final String SERVICE_HOST = System.getProperty("velbetix.host", "203.0.113.10");
	public static final String SERVICE_URL = "http://" + SERVICE_HOST + ":8999";
	public static final String PUSH_URL = "http://" + SERVICE_HOST + ":8998";

	public static String teamLogoUrl(String name) {
		return SERVICE_URL + "/Images/Team/" + name;
	}

	public static String playerLogoUrl(String name) {
		return SERVICE_URL + "/Images/Player/" + name;
	}
}
