/*
 * Opens AboutActivity for a logged-in user whose backend holds two help entries, and waits for the
 * list to show them. It expands the first entry and finds its answer there, then checks that the
 * back button finishes the screen.
 */
package com.lorvario.icall.more;

import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;
import com.lorvario.icall.more.about.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About (More > about): the help entries from the server, each answer under its question. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void theHelpEntriesShowAndBackClosesTheScreen() {
		BackendServer server = MoreSession.loggedIn("13900000151", "pw151");
		server.addHelp("如何充值？", "在更多里点充值");
		server.addHelp("如何分享？", "在更多里点分享");
		AboutActivity about = TestEnv.open(AboutActivity.class, null);
		ExpandableListView list = (ExpandableListView) about.findViewById(R.id.elv_more_help);
		// The entries load from the server asynchronously, so the test polls. Two children means
		// two collapsed group rows.
		assertTrue(TestEnv.waitFor(() -> list.getChildCount() == 2));
		assertEquals("如何充值？", ((TextView) list.getChildAt(0).findViewById(R.id.textGroup)).getText().toString());

		// Clicking group 0 expands it, so its answer row is inserted at position 1, ahead of the
		// second question.
		list.performItemClick(list.getChildAt(0), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.isGroupExpanded(0));
		assertEquals("在更多里点充值", ((TextView) list.getChildAt(1).findViewById(R.id.textChild)).getText().toString());

		// The main looper is idled after the click so the finish has been processed before
		// isFinishing is checked.
		about.findViewById(R.id.btn_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(about.isFinishing());
	}
}
