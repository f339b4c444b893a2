/*
 * A GLSurfaceView subclass that adds no behaviour; it only passes the context on to the platform
 * view.
 */
package com.pelrorix.engine.android;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The game's GL view.
 */
public class CustomGLSurfaceView extends GLSurfaceView {

	public CustomGLSurfaceView(Context context) {
		super(context);
	}
}
