/*
 * Runs a skin switch end to end, with native graphics and a fixed screen size so that rendered
 * bitmaps have real size and content. The server offers one skin. The first tap on its button
 * downloads the zip, and the second unpacks it and records it as curSkin in the preferences.
 * MainActivity then draws its title bar from the unpacked image. Tapping the built-in skin's
 * button sets curSkin back to 1 and changes the rendered title bar colour. look() saves each
 * rendered screen as a PNG under target/ for inspection.
 */
package com.lorvario.icall.more;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorvario.icall.MainActivity;
import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.more.individuation.IndividuationActivity;
import com.lorvario.icall.utils.CommonUtils;
import com.lorvario.icall.utils.PrefsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Skins (More > individuation > skins): a skin from the server downloaded, unzipped, applied; the built-in one back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class SkinTest {

	/**
	 * Runs pending main-looper tasks so that layout, adapters and drawing are current.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Only laid-out grid children exist, so the grid must be filled before this is called, or
	 * getChildAt returns null.
	 */
	private static Button enable(GridView grid, int position) {
		return (Button) grid.getChildAt(position).findViewById(R.id.btn_enable);
	}

	/** The screen drawn as the user sees it (saved to target/), and the colour of the view's middle pixel. */
	private static int look(MainActivity main, View view, String png) throws Exception {
		// Idles first so the decor view has its final layout before it is drawn.
		idle();
		View root = main.getWindow().getDecorView();
		// Draws the whole decor view rather than the single view, so the sampled pixel is what the
		// window really shows, including anything drawn over it.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/" + png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// getLocationInWindow gives the view's top-left corner in the same coordinates as the
		// bitmap. For example, a view at (0, 38) sized 540x72 is sampled at (270, 74).
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return screen.getPixel(at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2);
	}

	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void aServerSkinIsDownloadedUnzippedAndAppliedToTheMainScreenAndTheBuiltInOneRestoresIt() throws Exception {
		BackendServer server = MoreSession.loggedIn("13900000171", "pw171");
		server.addSkin(3, "海洋");
		IndividuationActivity individuation = TestEnv.open(IndividuationActivity.class, null);
		individuation.findViewById(R.id.ll_skin).performClick();
		idle();
		GridView grid = (GridView) individuation.findViewById(R.id.grid_skin);
		// Two cells: the built-in skin at position 0 and the added skin at position 1.
		assertTrue(TestEnv.waitFor(() -> grid.getChildCount() == 2));
		assertEquals("海洋", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
		assertEquals("已启用", enable(grid, 0).getText().toString());

		enable(grid, 1).performClick();
		// The first tap only downloads; the zip lands under icall/skin in external storage.
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("皮肤包下载完成")));
		File skinDir = new File(Environment.getExternalStorageDirectory(), "icall/skin");
		assertTrue(new File(skinDir, "3.zip").isFile());
		// The second tap applies the skin. curSkin becomes the added id 3 and the zip is unpacked
		// into folder 3.
		enable(grid, 1).performClick();
		PrefsHelper prefs = PrefsHelper.getInstance(individuation);
		assertTrue(TestEnv.waitFor(() -> prefs.getIntOrDefault("curSkin", 1) == 3));
		assertTrue(new File(skinDir, "3/title_bar.png").isFile());
		idle();
		assertEquals("已启用", enable(grid, 1).getText().toString());
		assertEquals("免费", enable(grid, 0).getText().toString());

		MainActivity main = TestEnv.open(MainActivity.class, null);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		int tabColour = ((TextView) tabs.getTabWidget().getChildAt(0).findViewById(R.id.tv_maintab_text)).getCurrentTextColor();
		// The tab text colour must come from the active skin's colour config entry
		// tab_font_color_h.
		assertEquals(Color.parseColor(CommonUtils.getColorConfigValue(main, "tab_font_color_h")), tabColour);
		// Switches to the tab at index 4 before the title bar is looked up and rendered.
		tabs.getTabWidget().getChildAt(4).performClick();
		View titleBar = main.findViewById(R.id.app_title);
		int skinTitle;
		try (FileInputStream in = new FileInputStream(new File(skinDir, "3/title_bar.png"))) {
			// The top-left pixel of the skin's title bar image is taken as the expected title bar
			// colour.
			skinTitle = BitmapFactory.decodeStream(in).getPixel(0, 0);
		}
		assertEquals(skinTitle, look(main, titleBar, "skin-3-main.png"));

		enable(grid, 0).performClick();
		// Switching back to the built-in skin writes curSkin at once, so no wait is needed.
		assertEquals(1, prefs.getIntOrDefault("curSkin", 1));
		assertNotEquals(skinTitle, look(main, titleBar, "skin-1-main.png"));
	}
}
