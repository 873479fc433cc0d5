// Stand-in for the Umeng feedback SDK's feedback screen (com.umeng.fb): a plain Activity with one TextView built in
// code, no layout. Must be declared in the app's manifest.
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FeedbackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText("意见反馈\n\nFeedback is not available in this build.");
		setContentView(text);
	}
}
