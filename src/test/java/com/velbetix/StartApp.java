/*
 * Boots the app in Robolectric on a 360x640dp xhdpi screen after starting StandInServer, with
 * native graphics so views draw real pixels. It lets the main looper run for three seconds, then
 * prints the visible texts and writes a PNG of the window. It then opens the side menu with
 * toggle, runs the looper for half a second more and dumps the screen again.
 */
package com.velbetix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetix.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start: runs VelbetixApp and MainActivity the way the device does, against the stand-in
 * service, prints what the screen shows and writes target/screen.png (the content) and
 * target/screen-menu.png (the side menu open). Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer.start();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle(3000);
		show(activity, "screen.png");
		activity.toggle();
		settle(500);
		show(activity, "screen-menu.png");
	}

	/**
	 * Loops on the wall clock instead of idling once. Replies produced off the main thread post
	 * their work to the main looper later, so the looper is idled every 50 ms until millis have
	 * passed: settle(500) idles about ten times.
	 */
	private static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static void show(MainActivity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("==== " + name);
		print(root);
		// The bitmap takes the decor view's laid-out size; at 360dp and xhdpi, which is a density
		// of 2, that is 720 pixels wide.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target", name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("written " + file.getAbsolutePath());
	}

	private static void print(View view) {
		// A view that is not shown or has no on-screen area is skipped along with all its
		// children, so the dump lists only what can be seen.
		if (!view.isShown() || view.getGlobalVisibleRect(new android.graphics.Rect()) == false) {
			return;
		}
		// EditText is tested before TextView because it is a TextView too; it prints as
		// [text|hint], so an empty field still shows its hint.
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getText() + "|" + ((EditText) view).getHint() + "]");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
