package com.lorvario.icall.login;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/** Saves what an activity or dialog shows as a PNG under target/ (tests run with @GraphicsMode(NATIVE)). */
public final class Screens {
	/**
	 * Static helpers only.
	 */
	private Screens() {
	}

	public static void save(Activity activity, String name) throws Exception {
		save(activity.getWindow().getDecorView(), name);
	}

	/** Lays the view out again at its size (views shown or hidden since the last frame) and saves it. */
	public static void save(View root, String name) throws Exception {
		// Measuring EXACTLY at the current size and laying out at the same bounds picks up views
		// shown or hidden since the last frame without resizing the root.
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		// createBitmap throws on a zero width or height; a view never laid out gets a 1x1 image
		// instead.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Relative to the test's working directory; mkdirs does nothing when the directory exists.
		File dir = new File("target");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
