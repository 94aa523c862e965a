package com.seldanix.bubble.util;

/**
 * Callbacks of a touchable control. The bodies do nothing; callers override what they need.
 */
public class MyClickEvent {
	public void touchDown() {
	}

	public void touchUp() {
	}

	/** the touch left the control, or was cancelled, before it was released */
	public void touchCanel() {
	}
}
