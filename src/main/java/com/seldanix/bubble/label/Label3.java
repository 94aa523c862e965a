package com.seldanix.bubble.label;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A label that takes the place of a layout label (see {@link Label3Utils}).
 */
public class Label3 extends Label {

	public Label3(CharSequence text, LabelStyle style) {
		super(text, style);
	}
}
