package com.pelroza.drumpad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the app as the host does, from MainActivity past the splash to main, then does
 * the GL thread's part with a stand-in for the GPU, then touches the pad screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

	/** The GPU's stand-in: glGenTextures hands out distinct texture names, every other call does nothing. */
	static GL10 gl() {
		GL10 gl = mock(GL10.class);
		int[] next = {1};
		doAnswer(call -> {
			int[] names = call.getArgument(1);
			for (int i = 0; i < (int) call.getArgument(0); i++) {
				names[(int) call.getArgument(2) + i] = next[0]++;
			}
			return null;
		}).when(gl).glGenTextures(anyInt(), any(int[].class), anyInt());
		return gl;
	}

	/** Starts MainActivity, waits out the splash and opens the activity it starts. */
	static main launch() {
		// Host setup: ShadowMediaPlayer needs the raw sounds' media info before MediaPlayer.create answers.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		return Robolectric.buildActivity(main.class, next).setup().get();
	}

	static View glView(main pads) {
		return ((ViewGroup) pads.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The GL thread's part: surface created and sized to the GL view, then one frame. */
	static void surface(main pads, GL10 gl) {
		View view = glView(pads);
		pads.renderer.onSurfaceCreated(gl, null);
		pads.renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
		pads.renderer.onDrawFrame(gl);
	}

	/** A touch at (x, y) in the GL view's own pixels, dispatched to the activity's window. */
	static void touch(main pads, int action, float x, float y) {
		int[] at = new int[2];
		glView(pads).getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		pads.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x + at[0], y + at[1], 0));
	}

	static void touchPad(main pads, int action, DrumPad pad) {
		touch(pads, action, pad.posX + pad.scaledWidth / 2, pad.posY + pad.scaledHeight / 2);
	}

	@Test
	public void startsAndATouchPlaysOnlyThePadUnderIt() {
		main pads = launch();
		assertTrue(glView(pads) instanceof GLSurfaceView);
		surface(pads, gl());

		touch(pads, MotionEvent.ACTION_DOWN, 5, 5);
		DrumPad kick = pads.renderer.pads[1][3];
		touchPad(pads, MotionEvent.ACTION_DOWN, kick);
		for (DrumPad[] column : pads.renderer.pads) {
			for (DrumPad pad : column) {
				assertEquals(pad == kick ? 1 : 0, pad.textureIndex);
				assertEquals(pad == kick, pad.sound.isPlaying());
			}
		}

		// a second hit while the sound still plays starts it again from the beginning
		int[] seekedTo = {-1};
		kick.sound.setOnSeekCompleteListener(player -> seekedTo[0] = player.getCurrentPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		touchPad(pads, MotionEvent.ACTION_DOWN, kick);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, seekedTo[0]);
		assertTrue(kick.sound.isPlaying());
	}
}
