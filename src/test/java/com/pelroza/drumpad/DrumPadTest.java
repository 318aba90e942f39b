/*
 * Exercises the drum pad app end to end under Robolectric, using StartAppTest's helpers: launch
 * reaches main through the splash, gl supplies a mocked GL10 whose glGenTextures hands out
 * distinct names, surface runs surface creation, sizing and one frame, and touch or touchPad
 * dispatch events into the window. Each test launches afresh, and then checks one thing: splash
 * timing, kit unpacking, texture and sound loading, layout scaling, projection, frame draw order
 * or touch handling. The tests read main's static context and extractPath fields, which the
 * activities set.
 */
package com.pelroza.drumpad;

import static com.pelroza.drumpad.StartAppTest.gl;
import static com.pelroza.drumpad.StartAppTest.launch;
import static com.pelroza.drumpad.StartAppTest.surface;
import static com.pelroza.drumpad.StartAppTest.touch;
import static com.pelroza.drumpad.StartAppTest.touchPad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/** What the app does, through the code as main joins it, then the branches it rests on. */
@RunWith(RobolectricTestRunner.class)
public class DrumPadTest {

	@Test
	public void launchShowsTheSplashThenOpensMain() {
		// This is taken before the splash is built, so the idle below stops exactly 1 ms short of
		// 2500 ms after launch, however long setup took.
		long launched = SystemClock.uptimeMillis();
		MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0) instanceof TextView);
		// The splash is expected to set main's static context before main is started.
		assertSame(RuntimeEnvironment.getApplication(), main.context);

		// No start is seen at 2499 ms, and one more millisecond makes main's start appear, so the
		// delay is expected to be exactly 2500 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(launched + 2499 - SystemClock.uptimeMillis()));
		assertNull(shadowOf(splash).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(main.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void mainUnpacksTheKitBeforeTheRendererLoadsIt() {
		launch();
		// The surface is not created here, so the images are still on disk; surface creation
		// deletes them.
		String[] images = new File(main.extractPath).list();
		assertEquals(25, images.length);
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the dimensions are decoded into outWidth and outHeight, and the second decode
		// overwrites the first's values in the reused Options.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(main.extractPath + "/back.png", size);
		assertEquals(480, size.outWidth);
		assertEquals(720, size.outHeight);
		BitmapFactory.decodeFile(main.extractPath + "/splasht.png", size);
		assertEquals(132, size.outWidth);
		assertEquals(132, size.outHeight);
	}

	@Test
	public void extractArchiveWithNoArchiveEndsInItsCatch() {
		// The cache folder has no kds1.zip, so the test expects extractArchive to raise nothing
		// and to create no out folder.
		File empty = RuntimeEnvironment.getApplication().getCacheDir();
		FileUtil.extractArchive(empty.getPath(), empty.getPath() + "/out");
		assertFalse(new File(empty, "out").exists());
	}

	@Test
	public void surfaceCreatedLoadsTheKitWithASoundEachThenDeletesTheImages() {
		main pads = launch();
		surface(pads, gl());
		// The sounds are listed in the order the pads are expected to get them, at index j*3+i:
		// pads[1][3] takes index 10, which is kick.
		int[] sounds = {R.raw.crash, R.raw.reverse, R.raw.ride, R.raw.htom, R.raw.mtom, R.raw.floortom,
				R.raw.closehat, R.raw.openhat, R.raw.pedalhat, R.raw.snare, R.raw.kick, R.raw.splash};
		Set<Integer> textures = new HashSet<>();
		for (int j = 0; j < 4; j++) {
			for (int i = 0; i < 3; i++) {
				DrumPad pad = pads.renderer.pads[i][j];
				assertEquals(sounds[j * 3 + i], shadowOf(pad.sound).getSourceResId());
				assertEquals(132, pad.width, 0);
				textures.add(pad.textures[0]);
				textures.add(pad.textures[1]);
			}
		}
		// Twelve pads with two textures each make 24 only if every texture name is distinct, so no
		// two pads share a texture.
		assertEquals(24, textures.size());
		assertEquals(480, pads.renderer.background.width, 0);
		// The whole extracted folder is expected to be gone, not just its files.
		assertFalse(new File(main.extractPath).exists());
	}

	@Test
	public void theDesignIsScaledToTheScreenWidth() {
		main pads = launch();
		surface(pads, gl());
		// 320 pixels wide: scale 2/3; the pad in column 1, row 2 sits at design (172.5, 357).
		DrumPad pad = pads.renderer.pads[1][2];
		// 172.5*2/3 = 115, 357*2/3 = 238, and the 132-pixel width gives 132*2/3 = 88.
		assertEquals(115, pad.posX, 0.01);
		assertEquals(238, pad.posY, 0.01);
		assertEquals(88, pad.scaledWidth, 0.01);
		// The scaled design is 480 high, taller than the 470-pixel view, and the background is
		// expected at 0 rather than at a negative offset.
		assertEquals(0, pads.renderer.background.posY, 0);
	}

	@Test
	@Config(qualifiers = "w320dp-h800dp")
	public void aTallerScreenCentresTheDesignVertically() {
		main pads = launch();
		surface(pads, gl());
		// 800-38 = 762 high, the design 480: (762-480)/2 = 141 above and below.
		assertEquals(141, pads.renderer.background.posY, 0.01);
		// The first pad's scaled top of 54 moves down by the same 141 as the background.
		assertEquals(54 + 141, pads.renderer.pads[0][0].posY, 0.01);
	}

	@Test
	public void surfaceChangedSetsATopLeftOrthographicView() {
		main pads = launch();
		GL10 gl = gl();
		surface(pads, gl);
		// The 320 by 470 view is covered fully, and glOrthof puts the top at 0 and the bottom at
		// 470, so GL units match touch pixels with y growing downward.
		verify(gl).glViewport(0, 0, 320, 470);
		verify(gl).glOrthof(0f, 320f, 470f, 0f, -1f, 1f);
	}

	@Test
	public void aFrameDrawsTheBackgroundThenEachPadWithItsPressedStateAndSleepsOffTheRest() {
		main pads = launch();
		GL10 gl = gl();
		surface(pads, gl);
		touchPad(pads, MotionEvent.ACTION_DOWN, pads.renderer.pads[2][1]);
		// This drops the calls made by surface's own frame, so the order check below sees only the
		// timed frame.
		clearInvocations(gl);

		long start = System.nanoTime();
		pads.renderer.onDrawFrame(gl);
		// 16 ms, less up to 1 ms that currentTimeMillis does not see
		assertTrue(System.nanoTime() - start >= 15_000_000);

		// Binds are checked column by column, i over 3 columns and j over 4 rows, and only the
		// pressed pad [2][1] binds textures[1].
		InOrder order = inOrder(gl);
		order.verify(gl).glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		order.verify(gl).glBindTexture(GL10.GL_TEXTURE_2D, pads.renderer.background.textureIds[0]);
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 4; j++) {
				DrumPad pad = pads.renderer.pads[i][j];
				order.verify(gl).glBindTexture(GL10.GL_TEXTURE_2D, pad.textures[i == 2 && j == 1 ? 1 : 0]);
			}
		}
	}

	@Test
	public void movingWithinAPressedPadKeepsItDownAndMovingOffShowsItUp() {
		main pads = launch();
		surface(pads, gl());
		DrumPad ride = pads.renderer.pads[2][0];
		touchPad(pads, MotionEvent.ACTION_DOWN, ride);
		// One pixel in from the top-left corner stays inside the pad; one pixel left of posX is
		// outside it.
		touch(pads, MotionEvent.ACTION_MOVE, ride.posX + 1, ride.posY + 1);
		assertEquals(1, ride.textureIndex);
		touch(pads, MotionEvent.ACTION_MOVE, ride.posX - 1, ride.posY + 1);
		assertEquals(0, ride.textureIndex);
		// Moving off changes only the drawn state, and the sound started by the press keeps
		// playing.
		assertTrue(ride.sound.isPlaying());
	}

	@Test
	public void aLiftShowsThePressedPadUp() {
		main pads = launch();
		surface(pads, gl());
		DrumPad crash = pads.renderer.pads[0][0];
		touchPad(pads, MotionEvent.ACTION_DOWN, crash);
		touchPad(pads, MotionEvent.ACTION_UP, crash);
		assertEquals(0, crash.textureIndex);
	}
}
