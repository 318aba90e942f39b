/*
 * Draws one full image, here the background, as a textured quad. The constructor decodes the file
 * from main.extractPath and uploads it as a single texture. On every call, draw recomputes the
 * 480x720 layout scale from the display, centres the image vertically on tall screens, and then
 * draws with the same transform chain as DrumPad.
 */
package com.pelroza.drumpad;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.opengl.GLUtils;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Sprite {
	float rotation = 0;
	float scaleX = 1;
	float scaleY = 1;

	int[] textureIds = new int[3];

	float posX,posY;
	float width,height;

	Sprite(String filePath,GL10 gl,int ii,Context context) {
		
		String filepaths=main.extractPath+"/"+filePath;
		Bitmap bitmap=BitmapFactory.decodeFile(filepaths);
		// The size stays in bitmap pixels; draw scales it to the screen.
		width=bitmap.getWidth();height=bitmap.getHeight();

		Log.v("tag", "filepath123   "+filepaths);		

		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);

		// texImage2D has copied the pixels into GL, so the bitmap is no longer needed.
		bitmap.recycle();

	}

	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	void draw(GL10 gl) {

		WindowManager wm = (WindowManager) main.context.getSystemService(Context.WINDOW_SERVICE);
		Display dis = wm.getDefaultDisplay();
		Point size = new Point();
		float screenWidth=0,screenHeight=0;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2){

			dis.getSize(size);
			screenWidth=size.x;
			// Both branches take the same 38 pixels off the height.
			screenHeight=size.y-38;
		} else{

			screenWidth=dis.getWidth();
			screenHeight=dis.getHeight()-38;

			Log.v("tag", "asdfasdfasdf"+screenWidth);


		}

		float designWidth=480;
		float designHeight=720;

		// Example: a 1080x1920 display gives screenHeight 1882 and scale 2.25; 1882/1080 is about
		// 1.74, above 1.5, so posY = (1882 - 1620)/2 = 131.
		float scale=screenWidth/designWidth;
		float designRatio=designHeight/designWidth;
		float screenRatio=screenHeight/screenWidth;

		float scaledDesignHeight=designHeight*scale;

		float scaledWidth=width*scale;
		float scaledHeight=height*scale;

		// On screens no taller than the layout, posY keeps its previous value, which starts at 0.
		if(designRatio<screenRatio){
			posY=(screenHeight-scaledDesignHeight)/2;
		}

		gl.glPushMatrix();

		gl.glTranslatef(posX,posY, 0);
		gl.glTranslatef(scaledWidth/2, scaledHeight/2, 0);

		gl.glRotatef(rotation, 0, 0, 1);

		gl.glScalef(scaleX, scaleY, 1);

		gl.glTranslatef(-scaledWidth/2, -scaledHeight/2, 0);

		// Applied first to the vertices, this turns bitmap pixels into screen pixels before the
		// centred rotation and scaling above.
		gl.glScalef(scale, scale, 1);

		float texCoords[] = { 0, 0, 1, 0, 0, 1, 1, 1 };

		float vertices[] = { 
				0, 0, 0, 
				width, 0, 0, 
				0, height, 0, 
				width, height, 0 
		};

		// The vertex and texture coordinate buffers are reallocated on every draw call.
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

		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);

		// Enable vertex buffer
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);

		// Enable Texture Buffer
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);

		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();

	}



}
