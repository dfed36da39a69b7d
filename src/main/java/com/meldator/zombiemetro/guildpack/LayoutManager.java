/*
 * Holds one shared manager for the Android views layered over the cocos2d scene: a loading
 * overlay, an ad banner and eight text-entry forms. makeInstance must run first with the main
 * RelativeLayout, because it inflates the forms into that layout and caches every view. The show
 * methods post work to the UI thread, hide the other forms, size or place one form and make it
 * visible. Placed forms use 800x480 design units scaled by widthRate and heightRate, which
 * setDisplaySize must fill in beforehand. The getters read the cached EditTexts directly.
 */
package com.meldator.zombiemetro.guildpack;

import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meldator.zombiemetro.R;
import com.meldator.zombiemetro.data.ZMDataManager;
import com.meldator.zombiemetro.user.ZMUserDataManager;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGSize;

public class LayoutManager {
	private final String TAG_LOG = LayoutManager.class.getSimpleName();

	/**
	 * volatile makes the double-checked read in instance() see a fully built object, and also
	 * covers the writes in makeInstance and purge, which take no lock.
	 */
	private static volatile LayoutManager singleton;
	/**
	 * Created lazily by showAd. hideAd destroys it and sets it to null.
	 */
	private AdView adGoogle;
	private RelativeLayout adLayout;

	private RelativeLayout loadingLayout;
	/**
	 * Created on the UI thread the first time showLoadingWithDelay runs, so its delayed posts also
	 * run there. hideLoading clears its queue.
	 */
	private Handler loadingHandler;

	private RelativeLayout loginLayout;
	private RelativeLayout signinLayout;
	private RelativeLayout joinLayout;

	private RelativeLayout createGuildLayout;
	private RelativeLayout guildAnnounceLayout;
	private RelativeLayout playerIntroductionLayout;
	private RelativeLayout searchGuildLayout;

	private RelativeLayout sendMessageLayout;

	private EditText loginId;
	private EditText loginPw;

	private EditText signinId;
	private EditText signinPw;
	private EditText signinRepw;
	private EditText signinEmail;

	private EditText joinId;
	private EditText joinPw1;
	private EditText joinPw2;

	private EditText playerIntroduction;
	private EditText guildAnnounce;
	private EditText searchGuildText;

	private EditText createGuildName;

	private EditText sendMessage;

	/**
	 * Stays null until setDisplaySize runs. showLoading, showLoadingWithDelay and showLogIn
	 * dereference it.
	 */
	private CGSize displaySize;

	/**
	 * Scale factors from the 800x480 design size to the real display. For example, a 1280x720
	 * display gives widthRate 1.6 and heightRate 1.5.
	 */
	private float widthRate;
	private float heightRate;

	/**
	 * Creates the instance lazily with double-checked locking. If makeInstance has not run, the
	 * instance it returns has every view field null.
	 */
	public static LayoutManager instance() {
		if (singleton == null) {

			// The lock is held on ZMDataManager.class, not on this class.
			synchronized (ZMDataManager.class) {
				if (singleton == null) {
					singleton = new LayoutManager();
				}
			}
		}

		return singleton;
	}

	/**
	 * After purge, the next instance() builds a manager with no views, so makeInstance must run
	 * again before any view method is used.
	 */
	public static void purge() {
		if (singleton != null) {
			singleton = null;
		}
	}

	public LayoutManager() {

	}

	/**
	 * Must run before any method that uses displaySize or the rate fields. If it has not, the
	 * rates are zero and the placed forms collapse to zero size.
	 */
	public void setDisplaySize() {
		displaySize = CCDirector.sharedDirector().displaySize();
		widthRate = displaySize.width / 800.f;
		heightRate = displaySize.height / 480.f;

		Log.d(TAG_LOG, "Display Size [" + displaySize.width + ", "
				+ displaySize.height + "]");
		Log.d(TAG_LOG, "widthRate: " + widthRate + "  " + "heightRate: "
				+ heightRate);
	}

	/**
	 * Replaces any existing singleton unconditionally. Every instance() call below returns this
	 * new object, because singleton has just been set.
	 */
	public static void makeInstance(RelativeLayout mainLayout) {
		singleton = new LayoutManager();
		instance().loadingLayout = (RelativeLayout) mainLayout
				.findViewById(R.id.loading_layout);
		instance().adLayout = (RelativeLayout) mainLayout
				.findViewById(R.id.ad_admob);
		// Each form layout is inflated and attached to mainLayout before the id lookups below.
		// Without this step those lookups would return null.
		for (int layout : new int[] { R.layout.login, R.layout.signin, R.layout.join, R.layout.create_guild,
				R.layout.guild_announce, R.layout.player_introduction, R.layout.search_guild, R.layout.send_message })
			View.inflate(mainLayout.getContext(), layout, mainLayout);
		instance().loginLayout = (RelativeLayout) mainLayout.findViewById(R.id.login_layout);
		instance().signinLayout = (RelativeLayout) mainLayout.findViewById(R.id.signin_layout);
		instance().joinLayout = (RelativeLayout) mainLayout.findViewById(R.id.join_layout);
		instance().createGuildLayout = (RelativeLayout) mainLayout.findViewById(R.id.create_guild_layout);
		instance().guildAnnounceLayout = (RelativeLayout) mainLayout.findViewById(R.id.guild_announce_layout);
		instance().playerIntroductionLayout = (RelativeLayout) mainLayout.findViewById(R.id.player_introduction_layout);
		instance().searchGuildLayout = (RelativeLayout) mainLayout.findViewById(R.id.search_guild_layout);
		instance().sendMessageLayout = (RelativeLayout) mainLayout.findViewById(R.id.send_message_layout);
		instance().loginId = (EditText) mainLayout.findViewById(R.id.login_id);
		instance().loginPw = (EditText) mainLayout.findViewById(R.id.login_pw);
		instance().signinId = (EditText) mainLayout.findViewById(R.id.signin_id);
		instance().signinPw = (EditText) mainLayout.findViewById(R.id.signin_pw);
		instance().signinRepw = (EditText) mainLayout.findViewById(R.id.signin_repw);
		instance().signinEmail = (EditText) mainLayout.findViewById(R.id.signin_email);
		instance().joinId = (EditText) mainLayout.findViewById(R.id.join_id);
		instance().joinPw1 = (EditText) mainLayout.findViewById(R.id.join_pw1);
		instance().joinPw2 = (EditText) mainLayout.findViewById(R.id.join_pw2);
		instance().createGuildName = (EditText) mainLayout.findViewById(R.id.create_guild_name);
		instance().guildAnnounce = (EditText) mainLayout.findViewById(R.id.guild_announce);
		instance().playerIntroduction = (EditText) mainLayout.findViewById(R.id.player_introduction);
		instance().searchGuildText = (EditText) mainLayout.findViewById(R.id.search_guild_name);
		instance().sendMessage = (EditText) mainLayout.findViewById(R.id.send_message);

		// The saved login id and password fill the form only when the remember flag is set. Each
		// value is skipped on its own if it is null.
		if (ZMUserDataManager.getInstance().getIsRememberUserName()) {
			if (ZMUserDataManager.getInstance().getUserId() != null) {
				instance().setLogInId(
						ZMUserDataManager.getInstance().getUserId());
			}
			if (ZMUserDataManager.getInstance().getUserPassword() != null) {
				instance().setLogInPw(
						ZMUserDataManager.getInstance().getUserPassword());
			}
		}

	}

	/**
	 * The null checks let this run before makeInstance. It leaves the loading overlay and the ad
	 * alone. When called from a runnable already on the UI thread, runOnUiThread runs it at once,
	 * so the show methods hide the other forms before showing their own.
	 */
	public void hideAll() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loginLayout != null) {
					loginLayout.setVisibility(View.GONE);
				}
				if (signinLayout != null) {
					signinLayout.setVisibility(View.GONE);
				}
				if (joinLayout != null) {
					joinLayout.setVisibility(View.GONE);
				}
				if (createGuildLayout != null) {
					createGuildLayout.setVisibility(View.GONE);
				}
				if (guildAnnounceLayout != null) {
					guildAnnounceLayout.setVisibility(View.GONE);
				}
				if (playerIntroductionLayout != null) {
					playerIntroductionLayout.setVisibility(View.GONE);
				}
				if (sendMessageLayout != null) {
					sendMessageLayout.setVisibility(View.GONE);
				}
				if (searchGuildLayout != null) {
					searchGuildLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Sizes the overlay to the whole display. It requires both setDisplaySize and makeInstance,
	 * since neither displaySize nor loadingLayout is null-checked.
	 */
	public void showLoading() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingLayout
						.getLayoutParams();
				params.width = (int) displaySize.width;
				params.height = (int) displaySize.height;

				loadingLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The delay is in milliseconds. The show runs later on loadingHandler, so hideLoading can
	 * cancel it before it appears.
	 */
	public void showLoadingWithDelay(long delay) {
		final long delayTimer = delay;
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadingHandler == null) {
					loadingHandler = new Handler();
				}
				loadingHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingLayout
								.getLayoutParams();
						params.width = (int) displaySize.width;
						params.height = (int) displaySize.height;

						loadingLayout.setVisibility(View.VISIBLE);
					}
				}, delayTimer);
			}
		});
	}

	/**
	 * removeCallbacksAndMessages(null) drops every pending post on this handler, so a delayed show
	 * scheduled earlier never appears.
	 */
	public void hideLoading() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (loadingHandler != null) {
					loadingHandler.removeCallbacksAndMessages(null);
				}
				loadingLayout.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Makes the login form cover the whole display.
	 */
	public void showLogIn() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LayoutManager
						.instance().loginLayout.getLayoutParams();
				params.width = (int) displaySize.width;
				params.height = (int) displaySize.height;

				loginLayout.setLayoutParams(params);
				loginLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * The runnable does nothing, so the login form stays visible until hideAll or another show
	 * method hides it.
	 */
	public void hideLogIn() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	/**
	 * For example, with widthRate 1.6 and heightRate 1.5 the box lands at left 688 and top 120,
	 * sized 320 by 45. The search text is cleared each time the box is shown.
	 */
	public void showSearchGuild() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) searchGuildLayout
						.getLayoutParams();
				params.leftMargin = (int) (430 * widthRate);
				params.topMargin = (int) (80 * heightRate);
				params.width = (int) (200 * widthRate);
				params.height = (int) (30 * heightRate);

				searchGuildLayout.setLayoutParams(params);
				searchGuildText.setText("");
				searchGuildLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Reads the display size itself instead of the displaySize field, so it works even if
	 * setDisplaySize has not run.
	 */
	public void showSignIn() {
		final CGSize screenSize = CCDirector.sharedDirector().displaySize();
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) LayoutManager
						.instance().signinLayout.getLayoutParams();
				params.width = (int) screenSize.width;
				params.height = (int) screenSize.height;

				signinLayout.setLayoutParams(params);
				signinLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideSignIn() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
			}
		});
	}

	public String getGuildSearch() {
		return searchGuildText.getText().toString();
	}

	public String getLogInId() {
		return loginId.getText().toString();
	}

	public String getLogInPw() {
		return loginPw.getText().toString();
	}

	public void setLogInId(String id) {
		loginId.setText(id);
	}

	public void setLogInPw(String pw) {
		loginPw.setText(pw);
	}

	public String getSignId() {
		return signinId.getText().toString();
	}

	public String getSignPass() {
		return signinPw.getText().toString();
	}

	public String getSignRePass() {
		return signinRepw.getText().toString();
	}

	public String getSignEmail() {
		return signinEmail.getText().toString();
	}

	/**
	 * Keeps the size and position from the join layout's XML, with no scaling applied.
	 */
	public void showJoin() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				joinLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public String getJoinId() {
		return joinId.getText().toString();
	}

	public String getJoinPw1() {
		return joinPw1.getText().toString();
	}

	public String getJoinPw2() {
		return joinPw2.getText().toString();
	}

	public void showCreateGuild() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				createGuildLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public String getCreateGuildName() {
		return createGuildName.getText().toString();
	}

	public void showGuildAnnounce() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) guildAnnounceLayout
						.getLayoutParams();
				params.leftMargin = (int) (50 * widthRate);
				params.topMargin = (int) (115 * heightRate);
				params.width = (int) (310 * widthRate);
				params.height = (int) (90 * heightRate);

				guildAnnounceLayout.setLayoutParams(params);

				guildAnnounceLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Sets the listener on the calling thread, unlike the nearby setters. Each call replaces the
	 * previous listener.
	 */
	public void setClickableGuildAnnounce(final boolean onoff) {
		guildAnnounce.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// consuming the touch keeps the field from being edited
				return !onoff;
			}
		});
	}

	public String getGuildAnnounce() {
		return guildAnnounce.getText().toString();
	}

	/**
	 * The text is set later on the UI thread, so getGuildAnnounce called straight after may still
	 * return the old text.
	 */
	public void setGuildAnnounce(final String announce) {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				guildAnnounce.setText(announce);
			}
		});
	}

	public void setGuildAnnounceActionListener(
			final TextView.OnEditorActionListener onEditorActionListener) {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				guildAnnounce.setOnEditorActionListener(onEditorActionListener);
			}
		});
	}

	/**
	 * For example, on a 1280x720 display the box sits at left 624 and top 240, sized 352 by 255.
	 */
	public void showPlayerIntroduction() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) playerIntroductionLayout
						.getLayoutParams();
				params.leftMargin = (int) (390 * widthRate);
				params.topMargin = (int) (160 * heightRate);
				params.width = (int) (220 * widthRate);
				params.height = (int) (170 * heightRate);

				playerIntroductionLayout.setLayoutParams(params);
				playerIntroductionLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public void setClickablePlayerIntroduction(final boolean onoff) {
		playerIntroduction.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// consuming the touch keeps the field from being edited
				return !onoff;
			}
		});
	}

	/**
	 * Hides only this form. Other visible forms stay as they are.
	 */
	public void hidePlayerIntroduction() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				playerIntroductionLayout.setVisibility(View.GONE);
			}
		});
	}

	public String getPlayerIntroduction() {
		return playerIntroduction.getText().toString();
	}

	public void setPlayerIntroduction(final String announce) {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				playerIntroduction.setText(announce);
			}
		});
	}

	public void setPlayerIntroductionActionListener(
			final TextView.OnEditorActionListener onEditorActionListener) {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				playerIntroduction
						.setOnEditorActionListener(onEditorActionListener);
			}
		});
	}

	/**
	 * The message field is cleared every time the form opens, so text from an earlier message is
	 * not carried over.
	 */
	public void showSendMessage() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideAll();
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sendMessageLayout
						.getLayoutParams();
				params.leftMargin = (int) (160 * widthRate);
				params.topMargin = (int) (200 * heightRate);
				params.width = (int) (470 * widthRate);
				params.height = (int) (110 * heightRate);

				sendMessageLayout.setLayoutParams(params);
				sendMessage.setText("");
				sendMessageLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideSendMessage() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sendMessageLayout.setVisibility(View.GONE);
			}
		});
	}

	public String getSendMessage() {
		return sendMessage.getText().toString();
	}

	public void setSendMessageListener(
			final TextView.OnEditorActionListener onEditorActionListener) {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sendMessage.setOnEditorActionListener(onEditorActionListener);
			}
		});
	}

	/**
	 * Can be called from any thread. The toast uses the application context and the short
	 * duration.
	 */
	public void showToast(final String text) {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(
						CCDirector.sharedDirector().getActivity()
								.getApplicationContext(), text,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Destroying and clearing the banner makes the next showAd build a fresh AdView.
	 */
	public void hideAd() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adLayout != null) {
					adLayout.setVisibility(View.GONE);
					if (adGoogle != null) {
						adGoogle.destroy();
						adGoogle = null;
					}
				}
			}
		});
	}

	/**
	 * An existing banner is reused, but every call sends a new ad request.
	 */
	public void showAd() {
		CCDirector.sharedDirector().getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (adLayout != null) {
					adLayout.setVisibility(View.VISIBLE);
					if (adGoogle == null) {
						adGoogle = new AdView(
								CCDirector.sharedDirector().getActivity(),
								AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
						adLayout.addView(adGoogle);
					}
					adGoogle.loadAd(new AdRequest());
				}
			}
		});
	}
}
