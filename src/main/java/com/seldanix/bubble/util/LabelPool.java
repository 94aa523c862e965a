package com.seldanix.bubble.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

/**
 * Pool of Labels drawn with one font. Every label shares one style whose font is {@link #font}.
 */
public class LabelPool extends Pool<Label> {
	public final BitmapFont font;
	private final Label.LabelStyle style;
	private final Array<Label> obtained = new Array<>();

	public LabelPool(BitmapFont font) {
		this.font = font;
		style = new Label.LabelStyle(font, Color.WHITE);
	}

	@Override
	protected Label newObject() {
		return new Label("", style);
	}

	@Override
	public Label obtain() {
		Label label = super.obtain();
		obtained.add(label);
		return label;
	}

	@Override
	public void free(Label label) {
		obtained.removeValue(label, true);
		super.free(label);
	}

	/** Frees every label still in use, for a new game. */
	public void freeComplete() {
		while (obtained.size > 0) {
			free(obtained.peek());
		}
	}

	@Override
	protected void reset(Label label) {
		label.clearActions();
		label.remove();
		label.setFontScale(1);
		label.setColor(Color.WHITE);
		label.setScale(1);
		label.setVisible(true);
	}
}
