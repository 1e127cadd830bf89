/*
 * Registers two users on the BackendServer and asks ServerApi which numbers of a comma-separated
 * list have accounts, as a GET request whose parameters go in the query string.
 */
package com.lorvario.icall.api;

import com.lorvario.icall.TestEnv;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** ServerApi's GET rule: a URL ending in "?" carries its parameters, encoded, in the query string. */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {

	@Test
	public void getRequestSendsItsEncodedParameters() throws Exception {
		BackendServer server = TestEnv.start();
		server.addUser("13900000031", "a");
		server.addUser("13900000032", "b");
		JSONObject reply = new JSONObject(ServerApi.getICallAccounts(RuntimeEnvironment.getApplication(),
				"8613900000031", "13900000032,13700000000,13900000031"));
		// Only the two registered numbers count, so total is 2. The first entry is 13900000032,
		// the list's first registered number.
		assertEquals(2, reply.getInt("total"));
		assertEquals("13900000032", reply.getJSONArray("value").getJSONObject(0).getString("account"));
	}
}
