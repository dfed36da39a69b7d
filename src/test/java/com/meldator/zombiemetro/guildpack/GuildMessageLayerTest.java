/*
 * Checks the message tab: sending from a member's card, the push for a message sent on another
 * phone, opening a received message and replying, and the received and sent lists with paging.
 * Messages are either made through the screens or put straight into GameServer.messages with a
 * chosen send time, which fixes their place in the lists. The helpers read a list back from its
 * label texts in child order. They find a row's background sprite by the height of its label.
 */
package com.meldator.zombiemetro.guildpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.meldator.zombiemetro.R;

import device.Phone;
import server.GameServer;

/** The message tab: received and sent lists, opening a message, sending and replying. */
public class GuildMessageLayerTest extends GuildPlayerTest {

	/** A message already on the server, sent at that time (epoch seconds). */
	private static GameServer.Message message(String from, String to, String text, long time) {
		GameServer.Message m = new GameServer.Message();
		// Indexes start at 100 and grow with the list's size, so each call gets a new idx as long
		// as messages are only appended.
		m.idx = 100 + GameServer.messages.size();
		m.from = GameServer.user(from).idx;
		m.to = GameServer.user(to).idx;
		m.text = text;
		// Send time orders the lists, newest first.
		m.sendTime = time;
		GameServer.messages.add(m);
		return m;
	}

	private static GameServer.Message last() {
		// The newest message stored on the server; the list must not be empty.
		return GameServer.messages.get(GameServer.messages.size() - 1);
	}

	/** The message texts the list shows, top to bottom. */
	private static List<String> listed(String... texts) {
		List<String> shown = new ArrayList<String>(labels(find(GuildMessageLayer.class)));
		// retainAll keeps the layer's label order and drops names, dates and other texts, so the
		// result is the shown order of the given texts. A text shown twice stays twice.
		shown.retainAll(Arrays.asList(texts));
		return shown;
	}

	/** The list row's background behind the shown text. */
	private static CCNode row(String text) {
		CCNode list = null;
		// Picks the list layer by its simple class name; if no child matches, list stays null and
		// the next loop throws.
		for (CCNode n : find(GuildMessageLayer.class).getChildren())
			if (n.getClass().getSimpleName().equals("MessageListLayer"))
				list = n;
		CCNode label = null;
		for (CCNode n : list.getChildren())
			if (n instanceof CCLabel && ((CCLabel) n).getString().equals(text))
				label = n;
		assertNotNull(text + " not listed:\n" + Phone.screen(), label);
		// A row is the list_ sprite whose bounding box spans the label's y. The first such sprite
		// in child order is returned, and null means no row covers the label.
		for (CCNode n : list.getChildren())
			if (n instanceof CCSprite && ((CCSprite) n).getTexture().toString().startsWith("guild/message/list_")
					&& n.getBoundingBox().origin.y < label.getPosition().y
					&& label.getPosition().y < n.getBoundingBox().origin.y + n.getBoundingBox().size.height)
				return n;
		return null;
	}

	@Test
	public void aMessageWrittenOnAMembersCardIsListedAsSentAndReachesThem() {
		startWith("alice", "bob");
		guildOnServer("Wolves", "alice", "bob");
		login("alice");
		tab("callback_guild");
		openCard("bob");
		// onClickMsg on a member's card opens the compose field; send stores the message with
		// sender, receiver and text.
		tapItem("onClickMsg");
		type(R.id.send_message, "Hold station 3");
		tapItem("onClickSend");
		assertEquals(GameServer.user("alice").idx, last().from);
		assertEquals(GameServer.user("bob").idx, last().to);
		assertEquals("Hold station 3", last().text);

		tab("callback_message");
		tapItem("callback_sentMessage");
		// The sent list shows the text with the receiver's name; the receiver's received list
		// shows it with the sender's name.
		assertEquals(Arrays.asList("Hold station 3"), listed("Hold station 3"));
		assertTrue(labels().contains("bob"));

		logout();
		login("bob");
		tab("callback_message");
		assertEquals(Arrays.asList("Hold station 3"), listed("Hold station 3"));
		assertTrue(labels().contains("alice"));
	}

	@Test
	public void aMessageFromAnotherPhoneIsPushedToTheReceiversPhone() {
		startWith("alice", "bob");
		guildOnServer("Wolves", "alice", "bob");
		login("bob");
		// The send goes to ServerManager.URL_SEND_MSG as another phone would send it. The
		// receiver's phone turns the resulting push into a notification reading sender: text.
		fromAnotherPhone(ServerManager.URL_SEND_MSG, "idx", GameServer.user("alice").idx, "toidx",
				GameServer.user("bob").idx, "message", "Hold station 3");
		List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		assertEquals("alice: Hold station 3", shadowOf(shown.get(0)).getContentText());
		assertTrue(GameServer.pushes.isEmpty());
	}

	@Test
	public void aReceivedMessageOpensAsReadAndIsAnswered() {
		startWith("alice", "bob");
		guildOnServer("Wolves", "alice", "bob");
		GameServer.Message hold = message("alice", "bob", "Hold station 3", 1700000000);
		login("bob");
		tab("callback_message");
		assertTrue(labels().contains("alice"));
		// An unread message carries the new icon. Opening its row marks the server copy read
		// (isRead 1) and swaps in the done icon.
		assertTrue(sprite(find(GuildMessageLayer.class), "guild/message/icon_message_new.png") != null);
		tap(row("Hold station 3"));
		settle();
		assertTrue(labels().contains("Received Message"));
		assertEquals(1, hold.isRead);
		assertTrue(sprite(find(GuildMessageLayer.class), "guild/message/icon_message_done.png") != null);

		// In the received view the same onClickSend item opens a reply form addressed back to the
		// sender.
		tapItem("onClickSend");
		assertTrue(labels().contains("Reply Message"));
		type(R.id.send_message, "On my way");
		tapItem("onClickSend");
		assertEquals(GameServer.user("bob").idx, last().from);
		assertEquals(GameServer.user("alice").idx, last().to);
		assertEquals("On my way", last().text);
	}

	@Test
	public void theListsShowTheNewestFiveAndTheNextWhenScrolledPastTheirEnd() {
		startWith("alice", "bob");
		guildOnServer("Wolves", "alice", "bob");
		// Seven orders to the receiver with rising send times, plus one sent back later. The
		// received list first shows only the five newest, newest first.
		for (int k = 1; k <= 7; k++)
			message("alice", "bob", "Order " + k, 1700000000 + k);
		message("bob", "alice", "Done", 1700000100);
		login("bob");
		tab("callback_message");
		String[] all = { "Order 1", "Order 2", "Order 3", "Order 4", "Order 5", "Order 6", "Order 7", "Done" };
		assertEquals(Arrays.asList("Order 7", "Order 6", "Order 5", "Order 4", "Order 3"), listed(all));

		// Dragging the list up past its end loads the next page, here the remaining two. The sent
		// list holds only the player's own message.
		Phone.drag(640, 550, 640, 300);
		settle();
		assertEquals(Arrays.asList("Order 7", "Order 6", "Order 5", "Order 4", "Order 3", "Order 2", "Order 1"), listed(all));
		tapItem("callback_sentMessage");
		assertEquals(Arrays.asList("Done"), listed(all));
	}
}
