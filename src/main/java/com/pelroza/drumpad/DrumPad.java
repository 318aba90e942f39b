/*
 * Builds one drum pad. It picks a sound by index 0 to 11, uploads an up image and a down image
 * from main.extractPath as two GL textures, and maps its position onto screen pixels for a 480x720
 * layout. press hit-tests a touch, shows the down texture and replays the sound; release and
 * cancelIfOutside switch back to the up texture, and draw binds whichever one textureIndex
 * selects. The constructor makes GL calls, so it runs where the context is current, as in
 * PadRenderer.onSurfaceCreated.
 */
package com.pelroza.drumpad;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DrumPad {
	float rotation = 0;
	float scaleX = 1;
	float scaleY = 1;
	/**
	 * Slot 0 holds the up texture and slot 1 the down texture; textureIndex picks between them.
	 */
	int[] textures = new int[3];
	public MediaPlayer sound;
	float posX, posY;
	/**
	 * Pixel size of the last decoded image, the down one; draw uses it for the quad and the
	 * constructor uses it for the hit box.
	 */
	float width, height;
	float designWidth,designHeight,scaledWidth,scaledHeight,scale;
	int textureIndex;

	/**
	 * X and Y are stored first and multiplied by scale near the end, so posX and posY are in
	 * screen pixels once construction finishes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	 DrumPad(String up, String down, int soundIndex, GL10 gl,
			Context context, float X, float Y) {

		this.posX = X;
		this.posY = Y;

		int soundName = 0;
		switch (soundIndex) {
		case 0:
			soundName = R.raw.crash;
			break;
		case 1:
			soundName = R.raw.reverse;
			break;
		case 2:
			soundName = R.raw.ride;
			break;
		case 3:
			soundName = R.raw.htom;
			break;
		case 4:
			soundName = R.raw.mtom;
			break;
		case 5:
			soundName = R.raw.floortom;
			break;
		case 6:
			soundName = R.raw.closehat;
			break;
		case 7:
			soundName = R.raw.openhat;
			break;
		case 8:
			soundName = R.raw.pedalhat;
			break;
		case 9:
			soundName = R.raw.snare;
			break;
		case 10:
			soundName = R.raw.kick;
			break;
		case 11:
			soundName = R.raw.splash;
			break;
		}

		// an unknown index leaves the pad without a sound
		if (soundName != 0) {
			this.sound = MediaPlayer.create(context, soundName);
		}

		Log.v("tag", "qwerqwasder");

		String filepaths = main.extractPath + "/" + up;
		Bitmap bitmap = BitmapFactory.decodeFile(filepaths);
		width = bitmap.getWidth();
		height = bitmap.getHeight();

		String filepaths1 = main.extractPath + "/" + down;
		Bitmap bitmap1 = BitmapFactory.decodeFile(filepaths1);
		width = bitmap1.getWidth();
		height = bitmap1.getHeight();

		gl.glGenTextures(2, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		// texImage2D copies the pixels into GL, which is why both bitmaps can be recycled
		// afterwards.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[1]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap1, 0);

		bitmap.recycle();
		bitmap1.recycle();

		WindowManager wm = (WindowManager) main.context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		Point size = new Point();
		float screenWidth = 0, screenHeight = 0;
		
		designWidth=480;
		designHeight=720;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){
			
			dis.getSize(size);
			screenWidth=size.x;
			// Both branches subtract the same 38 pixels, so the two API paths give the same layout
			// height.
			screenHeight=size.y-38;
		} else{
			
			screenWidth=dis.getWidth();
			screenHeight=dis.getHeight()-38;
		}

		// Example: a 720x1280 display gives screenHeight 1242 and scale 720/480 = 1.5, so a
		// 92-pixel image becomes 138 pixels wide.
		scale = screenWidth / designWidth;
		float designRatio = designHeight / designWidth;
		float screenRatio = screenHeight / screenWidth;

		float scaledDesignHeight = designHeight * scale;

		scaledWidth = width * scale;
		scaledHeight = height * scale;

		this.posX=posX*scale;
		this.posY=posY*scale;

		// On a screen taller than the layout the pad moves down by half the spare height: 1242/720
		// = 1.725 exceeds 1.5, scaledDesignHeight is 1080, so posY grows by 81.
		if(designRatio<screenRatio){
			this.posY=this.posY+(screenHeight-scaledDesignHeight)/2;
		}

	}

	void press(int x, int y) {
		if (hitTest(x, y) == 1) {
			textureIndex = 1;
			// start alone does nothing on a playing sound; a repeated hit plays it from the top
			sound.seekTo(0);
			sound.start();
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	void draw(GL10 gl) {
		gl.glPushMatrix();

		// Read bottom-up: vertices in bitmap pixels are scaled to screen pixels, centred on the
		// origin, rotated and scaled, then moved back and placed at posX, posY.
		gl.glTranslatef(posX, posY, 0);
		gl.glTranslatef(scaledWidth / 2, scaledHeight / 2, 0);

		gl.glRotatef(rotation, 0, 0, 1);

		gl.glScalef(scaleX, scaleY, 1);

		gl.glTranslatef(-scaledWidth / 2, -scaledHeight / 2, 0);

		gl.glScalef(scale, scale, 1);

		float texCoords[] = { 0, 0, 1, 0, 0, 1, 1, 1 };

		// Strip order top-left, top-right, bottom-left, bottom-right matches texCoords, so under
		// the y-down projection row 0 of the bitmap is drawn at the top.
		float vertices[] = { 0, 0, 0, width, 0, 0, 0, height, 0, width, height,
				0 };

		// Buffers to be passed to gl*Pointer() functions
		// must be direct, i.e., they must be placed on the
		// native heap where the garbage collector cannot
		// move them.
		//
		// Buffers with multi-byte datatypes (e.g., short, int, float)
		// must have their byte order set to native order

		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());
		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		ByteBuffer byteBuf = ByteBuffer.allocateDirect(texCoords.length * 4);
		byteBuf.order(ByteOrder.nativeOrder());
		texCoordBuffer = byteBuf.asFloatBuffer();
		texCoordBuffer.put(texCoords);
		texCoordBuffer.position(0);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[textureIndex]);

		// Enable vertex buffer
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		// Enable Texture Buffer
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();

	}

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;

	
	
	void release(int x, int y) {
		// Any lift ends the press wherever the finger is; x and y are not read.
		if (textureIndex == 1) {
			textureIndex = 0;
		}
	}

	void cancelIfOutside(int x, int y) {
		if (textureIndex == 1) {
			if (hitTest(x, y) == 0) {
				textureIndex = 0;
			}
		}
	}
	
	
	
	int hitTest(int x, int y) {
		
		Log.v("tag",  "testtest  "+width+"  "+scaledWidth);
		
		// Edges are inclusive; returns 1 for a hit and 0 otherwise, in the same screen pixels as
		// posX and the touch point.
		if (posX <= x && x <= posX + scaledWidth) {
			if (posY <= y && y <= posY + scaledHeight) {
				return 1;
			}
		}
		return 0;
	}

}
