/*
 * Posted to a Handler as a Runnable and never started as a thread, it starts main and finishes the
 * logo activity.
 */
package com.pelroza.drumpad;

import android.content.Intent;

class SplashThread extends Thread {
	final MainActivity activity;

	SplashThread(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Intent i = new Intent(activity, main.class);
		activity.startActivity(i);
		activity.finish();
	}
}
