package com.seldanix.bubble.util;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

public class MyScrollPane extends ScrollPane {

	public MyScrollPane(Actor widget, ScrollPaneStyle style) {
		super(widget, style);
	}

	/**
	 * Jumps to the scroll offset y (clamped to the scroll range) with no smooth scrolling.
	 */
	public void immediatelyScrollToY(float y) {
		layout();
		setScrollY(y);
		updateVisualScroll();
	}
}
