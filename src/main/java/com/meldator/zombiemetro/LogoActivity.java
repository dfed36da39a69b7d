/*
 * Shows a splash logo that fades in, waits, fades out and then hands over to ZombieMetroActivity.
 * When the logo-in animation ends, it schedules r on handler after 3000 ms, and r starts the
 * logo-out animation. A tap on the logo cancels the pending r and starts logo-out at once. Once
 * logo-out starts, the logo stops taking taps. When logo-out ends, the logo is hidden, the game
 * activity is started and this activity finishes.
 */
package com.meldator.zombiemetro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class LogoActivity extends Activity {
	Animation mAniLogoIn, mAniLogoOut;
	Button vLogo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.loading);

		vLogo = (Button) findViewById(R.id.logo);
		vLogo.setOnClickListener(mClickListener);

		mAniLogoIn = AnimationUtils.loadAnimation(this, R.anim.logo_in);
		mAniLogoOut = AnimationUtils.loadAnimation(this, R.anim.logo_out);
		mAniLogoOut.setStartOffset(0);

		mAniLogoIn.setAnimationListener(new LogoInListener());
		mAniLogoOut.setAnimationListener(new LogoOutListener());
	}
	
	Handler handler = new Handler();

	public void onResume() {
		super.onResume();

		// Runs on every resume, so the logo-in sequence starts again each time the activity comes
		// back to the foreground.
		vLogo.startAnimation(mAniLogoIn);
		vLogo.setVisibility(View.VISIBLE);
	}

	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}
	

	Runnable r = new Runnable() {
		public void run() {
			vLogo.startAnimation(mAniLogoOut);
		};
	};

	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.logo:
				// Removing r first stops the delayed callback from starting logo-out a second time
				// after the tap.
				handler.removeCallbacks(r);
				mAniLogoOut.setStartOffset(0);
				vLogo.startAnimation(mAniLogoOut);
				break;
			}

		}
	};

	public class LogoInListener implements Animation.AnimationListener {

		private LogoInListener() {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Keeps the logo on screen for 3000 ms before r fades it out.
			handler.postDelayed(r, 3000);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}

	public class LogoOutListener implements Animation.AnimationListener {

		private LogoOutListener() {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			vLogo.setVisibility(View.INVISIBLE);
			Intent i = new Intent(LogoActivity.this, ZombieMetroActivity.class);
			startActivity(i);
			finish();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
			vLogo.setClickable(false);
		}
	}
}
