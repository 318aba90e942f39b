package com.pelroza.drumpad;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The pad screen: unpacks the kit's images, then shows PadRenderer on a GL view and hands it the
 * view's touches.
 */
public class main extends Activity {
	public static Context context;
	public static String extractPath;

	PadRenderer renderer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The images must be extracted before the view exists: onSurfaceCreated reads, then deletes them.
		String folder = getFilesDir().getPath();
		extractPath = folder + "/kit";
		try {
			InputStream in = getAssets().open("kds1.zip");
			OutputStream out = new FileOutputStream(folder + "/kds1.zip");
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileUtil.extractArchive(folder, extractPath);

		renderer = new PadRenderer();
		GLSurfaceView view = new GLSurfaceView(this);
		view.setRenderer(renderer);
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					renderer.onTouchDown(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					renderer.onTouchMove(x, y);
					break;
				case MotionEvent.ACTION_UP:
					renderer.onTouchUp(x, y);
					break;
				}
				return true;
			}
		});
		setContentView(view);
	}
}
