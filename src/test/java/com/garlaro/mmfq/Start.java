package com.garlaro.mmfq;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaro.server.MmfqServer;

/**
 * 启动：后端替身 + 以 Robolectric 启动 HomeActivity，截图写到 target/home.png，打印屏上文字
 * mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		// Port 0 lets the server pick any free port; the real one is read back with getPort() on
		// the next lines.
		MmfqServer server = new MmfqServer(0);
		server.start();
		// Set before the activity is built, so it is already in place when setup() runs.
		System.setProperty("mmfq.server", "http://127.0.0.1:" + server.getPort());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Fifty rounds of idling plus a 20 ms sleep give background replies about one second (50 ×
		// 20 ms) to post their results to the main looper.
		for (int i = 0; i < 50; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		View decor = home.getWindow().getDecorView();
		// Measured and laid out at exactly 480×800, the same size as the bitmap, so the drawing
		// fills it.
		decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: " + png.getAbsolutePath());
		print(decor);
		server.stop();
	}

	private static void print(View v) {
		// A view that is not visible is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
