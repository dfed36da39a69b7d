/*
 * Runs MeldatorNetworkManager's login and guest requests against GameServer while the game is
 * running. Each request answers on its own thread by calling a reflected method on a callback
 * object. Answer records that call, and awaitServer polls its flag. login also joins the request
 * thread, because the manager refuses a new request until the previous thread has ended.
 */
package com.meldator.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

import com.meldator.zombiemetro.GameTest;

import server.GameServer;

/** The member server's login and guest account, through MeldatorNetworkManager, on the running game. */
public class MeldatorNetworkManagerTest extends GameTest {

	/** What the manager hands back through its callback. */
	public static class Answer {
		/**
		 * volatile, because done runs on the request thread while the test thread polls these
		 * fields.
		 */
		volatile boolean called;
		volatile String value;

		public void done(String value) {
			this.value = value;
			// Set after value, so a reader that sees called also sees the value.
			called = true;
		}
	}

	@Test
	public void memberLoginAnswersIdxAndLoginTime() throws Exception {
		startGame();
		GameServer.User alice = GameServer.addUser("alice", "secret", "alice@mail.example");
		// A wrong password must answer null.
		assertNull(login("alice", "wrong"));
		String answer = login("alice", "secret");
		// The answer is the account's idx and its last login, joined by '#'.
		assertEquals(alice.idx + "#" + alice.lastLogin, answer);
		assertEquals(Integer.toString(alice.idx), MeldatorUserData.getInstance().getIdx());

		// after a logout the stored id logs in without a password: refused, but answered
		MeldatorNetworkManager.getInstance().logout();
		Answer again = new Answer();
		// This overload takes no id or password, so it relies on what MeldatorUserData kept from
		// the earlier login.
		assertTrue(MeldatorNetworkManager.getInstance().login(again, done()));
		awaitServer(() -> again.called);
		assertNull(again.value);
	}

	@Test
	public void guestAccountShowsAsGuest() throws Exception {
		startGame();
		Answer answer = new Answer();
		// true only means the request started; the account arrives later through the callback.
		assertTrue(MeldatorNetworkManager.getInstance().guestGenerate(answer, done()));
		awaitServer(() -> answer.called);
		// The first guest made on this server is expected to be con_1, with the same id on the
		// server side.
		assertEquals("con_1", answer.value);
		assertEquals("con_1", GameServer.user("con_1").id);
		assertEquals("Guest", MeldatorUserData.getInstance().getShowId());
	}

	private static String login(String id, String pw) throws Exception {
		Answer answer = new Answer();
		assertTrue(MeldatorNetworkManager.getInstance().login(answer, done(), id, pw));
		awaitServer(() -> answer.called);
		// the manager refuses a new request while the last one's thread is still finishing
		MeldatorNetworkManager.getInstance().request.join();
		return answer.value;
	}

	private static Method done() throws NoSuchMethodException {
		// getMethod finds done only because both Answer and done are public.
		return Answer.class.getMethod("done", String.class);
	}
}
