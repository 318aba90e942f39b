/*
 * Renders the drum kit with OpenGL ES 1. onSurfaceCreated builds the background Sprite and a 3x4
 * grid of DrumPads, onSurfaceChanged sets a pixel projection, and onDrawFrame draws the background
 * and then every pad. Each touch method forwards its event to all twelve pads, so it expects
 * onSurfaceCreated to have filled the grid.
 */
package com.pelroza.drumpad;

import android.opengl.GLSurfaceView;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PadRenderer implements GLSurfaceView.Renderer{
	/** Time handling **/
	private long frameStart = 0;
	private long frameEnd = 0;
	private long frameDuration = 0;
	/**
	 * Integer division gives 16 ms, a cap of about 62 frames per second.
	 */
	private int frameIntervalMs = 1000 / 60;
	private long now = 0;
	private long lastTime = 0;
	private float deltaTime = 0;
	
	
	/** variables **/
	DrumPad[][] pads=new DrumPad[3][4];
	Sprite background;
	
	
	public void onTouchDown(int x,int y){
		for(int i=0;i<3;i++){
			for(int j=0;j<4;j++){
				pads[i][j].press(x,y);	
			}
		}
	}
	
	public void onTouchUp(int x,int y){
		for(int i=0;i<3;i++){
			for(int j=0;j<4;j++){
				pads[i][j].release(x,y);
			}
		}
	}

	public void onTouchMove(int x,int y){
		for(int i=0;i<3;i++){
			for(int j=0;j<4;j++){
				pads[i][j].cancelIfOutside(x,y);
			}
		}
	}
	
	@Override
	public void onDrawFrame(GL10 gl) {
		frameStart = System.currentTimeMillis();
		
		now = System.currentTimeMillis();
		deltaTime = now - lastTime;
		lastTime = now;
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		gl.glEnable(GL10.GL_BLEND);
		// Expects alpha-premultiplied colors, as Android bitmaps are, and replaces the blend mode
		// set in onSurfaceChanged on every frame.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		background.draw(gl);
		
		for(int x=0;x<3;x++) {
			for(int y=0;y<4;y++) {
				pads[x][y].draw(gl);
				
			}
		}
		
		frameEnd = System.currentTimeMillis();
		frameDuration = frameEnd - frameStart;
		try { 
			// Example: a 5 ms frame sleeps 11 ms; a frame of 16 ms or more does not sleep.
			if(frameDuration<frameIntervalMs) {
				Thread.sleep(frameIntervalMs - frameDuration);
			}
		} catch (InterruptedException e) { 
			e.printStackTrace();
		} 
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		

		// Top 0 and bottom height make y grow downward in pixels, the same space as touch
		// coordinates and pad positions.
		gl.glOrthof(0f, width,  height, 0f, -1f, 1f);
		
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glClearDepthf(1.0f);
		gl.glDepthFunc(GL10.GL_LEQUAL);
		
		now = System.currentTimeMillis();
		lastTime = now;

		background=new Sprite("back.png",gl,0,main.context);
		
		int[][] soundNumber=new int[3][4];
		int i=0,j=0;
		
		soundNumber[0][0]=1;
		soundNumber[1][0]=2;
		soundNumber[2][0]=3;
		soundNumber[0][1]=4;
		soundNumber[1][1]=5;
		soundNumber[2][1]=6;
		soundNumber[0][2]=7;
		soundNumber[1][2]=8;
		soundNumber[2][2]=9;
		soundNumber[0][3]=10;
		soundNumber[1][3]=11;
		soundNumber[2][3]=12;
		
		String[][] imageLocation=new String[3][4];
		String[][] imageLocation1=new String[3][4];
		imageLocation[0][0]="crash.png";
		imageLocation[1][0]="reverse.png";
		imageLocation[2][0]="ride.png";
		imageLocation[0][1]="htom.png";
		imageLocation[1][1]="mtom.png";
		imageLocation[2][1]="ftom.png";
		imageLocation[0][2]="chihat.png";
		imageLocation[1][2]="ohihat.png";
		imageLocation[2][2]="phihat.png";
		imageLocation[0][3]="snare.png";
		imageLocation[1][3]="kick.png";
		imageLocation[2][3]="splash.png";
		
		imageLocation1[0][0]="crasht.png";
		imageLocation1[1][0]="reverset.png";
		imageLocation1[2][0]="ridet.png";
		imageLocation1[0][1]="htomt.png";
		imageLocation1[1][1]="mtomt.png";
		imageLocation1[2][1]="ftomt.png";
		imageLocation1[0][2]="chihatt.png";
		imageLocation1[1][2]="ohihatt.png";
		imageLocation1[2][2]="phihatt.png";
		imageLocation1[0][3]="snaret.png";
		imageLocation1[1][3]="kickt.png";
		imageLocation1[2][3]="splasht.png";
		
		int newPosx=23;
		
		
		for(i=0;i<3;i++){
			for(j=0;j<4;j++){
				// Example: column 1, row 2 gets x = (23 + 92) * 1.5 = 172.5 and y = (54 + 184) *
				// 1.5 = 357, which DrumPad scales again. soundNumber - 1 runs 0 to 11, so [1][0]
				// gives index 1, reverse, matching reverse.png.
				pads[i][j]=new DrumPad(imageLocation[i][j],imageLocation1[i][j],soundNumber[i][j]-1,gl,main.context,(newPosx+i*92)*1.5f,(54+(j*92))*1.5f);
			}
		}
		// Runs after every image has been decoded, since Sprite and DrumPad read their files from
		// this directory.
		FileUtil.deleteRecursively(new File(main.extractPath));
	}
}
