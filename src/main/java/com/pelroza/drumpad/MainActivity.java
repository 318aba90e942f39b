/*
 * Shows the activity_main layout as a logo screen and stores the application context in
 * main.context for the GL code. After 2.5 seconds the Handler runs SplashThread on the UI thread
 * to start main.
 */
package com.pelroza.drumpad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class MainActivity extends Activity {
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.v("tag", "setContentView");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		main.context = getApplicationContext();

		Log.v("tag", "setContentView");

		// ** - Show a logo screen - ** //
		handler.postDelayed(new SplashThread(this), 2500);
		Log.v("tag", "setContentView");
	}

	@Override
	protected void onDestroy() {
		// leaving during the logo screen must not open main afterwards
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
