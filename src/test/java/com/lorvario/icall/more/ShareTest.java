/*
 * Checks the share screen against the backend. The server's share text reaches the screen, and a
 * share on one network opens the reward screen showing SHARE_SCORE and credits it. A repeat on the
 * same network is refused with a toast, while another network earns the reward again.
 */
package com.lorvario.icall.more;

import android.os.Looper;
import android.widget.TextView;

import com.lorvario.icall.R;
import com.lorvario.icall.TestEnv;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Share (More > share): the server's share text, a share reported to the server and its daily reward. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private static final String PHONE = "13900000161";

	@After
	public void tearDown() {
		TestEnv.close();
	}

	@Test
	public void aShareReachesTheServerAndTheFirstOfTheDayPerNetworkEarnsTheReward() {
		BackendServer server = MoreSession.loggedIn(PHONE, "pw161");
		server.setShareText("来试试iCall");
		ShareActivity share = TestEnv.open(ShareActivity.class, null);
		// The share text loads asynchronously, so the test polls the activity's shareText field.
		assertTrue(TestEnv.waitFor(() -> "来试试iCall".equals(share.shareText)));

		share.findViewById(R.id.ll_sina_weibo).performClick();
		SendMoneyActivity reward = MoreSession.next(share, SendMoneyActivity.class);
		assertEquals(String.valueOf(BackendServer.SHARE_SCORE),
				((TextView) reward.findViewById(R.id.tv_time)).getText().toString());
		assertEquals(BackendServer.SHARE_SCORE, server.score(PHONE));

		share.findViewById(R.id.ll_sina_weibo).performClick();
		assertTrue(TestEnv.waitFor(() -> ShadowToast.showedToast("今天已经分享过了")));
		// The refused share must also start no activity, not only show the toast.
		assertNull(shadowOf(share).getNextStartedActivity());
		share.findViewById(R.id.ll_wechat_moment).performClick();
		MoreSession.next(share, SendMoneyActivity.class);
		// Two rewarded shares on different networks give twice the score.
		assertEquals(2 * BackendServer.SHARE_SCORE, server.score(PHONE));

		// The back button finishes the screen once the main looper has run.
		share.findViewById(R.id.btn_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(share.isFinishing());
	}
}
