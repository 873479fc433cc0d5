package com.velbetix.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

import com.velbetix.R;

import java.util.Locale;

/**
 * The terms of use: the Chinese page for a Chinese locale, else the English one; the close button dismisses.
 */
public class AgreementDialog extends Dialog {
	public AgreementDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.term_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		findViewById(R.id.btn_term_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		String page = Locale.getDefault().getLanguage().equals("zh") ? "term-zh.html" : "term-en.html";
		((WebView) findViewById(R.id.wb_term_term)).loadUrl("file:///android_asset/" + page);
	}
}
