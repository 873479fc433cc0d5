/*
 * Shows the terms in a dialog without a title: a WebView loads a bundled HTML asset picked by the
 * device language, and a close icon dismisses the dialog.
 */
package com.velbetix.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velbetix.R;

import java.util.Locale;

public class TermFragment extends DialogFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The style is set before the dialog is built, which happens after onCreate.
	    setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Dialog);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.term_dialog, container, false);
		
		ImageView btn_close = (ImageView) v.findViewById(R.id.btn_term_close);
		
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		WebView webView = (WebView) v.findViewById(R.id.wb_term_term);
		// Only the "zh" language code picks the Chinese page; every other locale gets the English
		// one.
		if (Locale.getDefault().getLanguage().equals("zh")) {
			webView.loadUrl("file:///android_asset/term-zh.html");
		} else {
			webView.loadUrl("file:///android_asset/term-en.html");
		}
		
		return v;
	}
	
	

}
