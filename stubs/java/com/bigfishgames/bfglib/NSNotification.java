// Stand-in for the publisher SDK's (Big Fish) notification: a name and the object that sent it.
package com.bigfishgames.bfglib;

public class NSNotification {

	private final String name;
	private final Object object;

	public NSNotification(String name, Object object) {
		this.name = name;
		this.object = object;
	}

	public String getName() {
		return name;
	}

	public Object getObject() {
		return object;
	}
}
