/*
 * Holds a game state, a session id and a payload; serializing it also needs the payload itself to
 * be serializable.
 */
package com.pelrorix.engine.android;

import java.io.Serializable;

/**
 * The narrative state passed between the phone and the watch.
 */
public class MessageData implements Serializable {

	public int gameState;
	public int sessionId;
	public Object data;

	public MessageData(int gameState, int sessionId, Object data) {
		this.gameState = gameState;
		this.sessionId = sessionId;
		this.data = data;
	}
}
