/*
 * Connects an OpenGL ES 2.0 surface to the native engine. Renderer callbacks from the GL thread
 * and touches from the UI thread each go straight to a static native method, so all drawing and
 * input handling happen in native code.
 */
package com.pelrorix.engine.android;

import android.content.Context;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the game: the engine renders each frame and gets the touches.
 */
public class DemoGLSurfaceView extends CustomGLSurfaceView {

	public DemoGLSurfaceView(Context context) {
		super(context);
		// This must come before setRenderer, which starts the GL thread; changing the version
		// after that throws.
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				nativeSurfaceCreated();
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				nativeResize(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				nativeRender();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		nativeTouch(event.getActionMasked(), event.getX(), event.getY());
		// Returning true claims every touch, so the later events of the same gesture keep coming
		// to this view.
		return true;
	}

	private static native void nativeSurfaceCreated();
	private static native void nativeResize(int width, int height);
	private static native void nativeRender();
	private static native void nativeTouch(int action, float x, float y);
}
