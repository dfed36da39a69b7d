/*
 * Checks two things. First, the sign-up activity must load the member server's join page with the
 * device's country code appended. Second, the page's JavaScript bridge must store the new account
 * in MeldatorUserData and close the activity.
 */
package com.meldator.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.meldator.zombiemetro.GameTest;

import android.view.ViewGroup;
import android.webkit.WebView;

/** The member sign-up page in its WebView, and the page's calls back into the app. */
public class MeldatorMemberJoinActivityTest extends GameTest {

	@Test
	public void joinPageOpensAndHandsBackTheNewAccount() throws Exception {
		startGame();
		// setup takes the activity through create, start and resume, so the WebView has already
		// been given its URL before the lookup.
		MeldatorMemberJoinActivity join = Robolectric.buildActivity(MeldatorMemberJoinActivity.class).setup().get();
		// Goes from the content frame to the activity's root layout and takes its first child. The
		// test relies on the WebView being that first child.
		WebView web = (WebView) ((ViewGroup) ((ViewGroup) join.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals("http://member-server.example/homepage/member/join.php?appid=zombiemetro&countrycode="
				+ Locale.getDefault().getCountry(), shadowOf(web).getLastLoadedUrl());

		// what the page's answer calls once the member server made the account
		MeldatorMemberJoinActivity.JavascriptInterface client = (MeldatorMemberJoinActivity.JavascriptInterface) shadowOf(web)
				.getJavascriptInterface("Client");
		// The bridge is called directly, as the page's script would call it, without running any
		// JavaScript.
		client.setId("bob");
		client.setPassword("secret");
		client.closePage();
		assertEquals("bob", MeldatorUserData.getInstance().getRealId());
		assertEquals("secret", MeldatorUserData.getInstance().getPassword());
		// closePage must finish the activity after the account is stored.
		assertTrue(join.isFinishing());
	}
}
