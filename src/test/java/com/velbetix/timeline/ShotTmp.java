package com.velbetix.timeline;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velbetix.R;
import com.velbetix.ui.ActivityCommentActivity;
import com.velbetix.ui.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShotTmp extends TimelineCase {
	static void shot(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/shot-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void shots() throws Exception {
		signIn("u1");
		MainActivity main = NewsTest.feeds();
		final ListView lv = NewsTest.news(main);
		waitFor(() -> rows(lv) >= 1);
		settle(1500);
		shot(main, "news");
		main.toggle();
		settle(1500);
		shot(main, "menu");
		main.findViewById(R.id.btn_menu_item_friends).performClick();
		settle(1500);
		shot(main, "friends");
		ActivityCommentActivity.luncheByUseractivity(main, (com.velbetix.ui.model.UserActivity) lv.getItemAtPosition(1));
		ActivityCommentActivity c = started(main, ActivityCommentActivity.class);
		settle(1500);
		shot(c, "comment");
	}
}
