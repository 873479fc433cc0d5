// Stand-in for the Umeng feedback SDK's UMFeedbackService (com.umeng.fb), written from the app's calls: no feedback
// service here; opening the feedback screen starts the plain FeedbackActivity of this package.
package com.umeng.fb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UMFeedbackService {
	private static NotificationType sNotificationType;

	/** Kept only: no replies ever arrive. */
	public static void enableNewReplyNotification(Context context, NotificationType type) {
		sNotificationType = type;
	}

	public static void openUmengFeedbackSDK(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
