/*
 * A quote and its author; SharePreferencesUtil stores it as Gson.
 */
package com.velbetix.ui.model;

public class CelebritySentence {
	public String content;
	public String author;
}
