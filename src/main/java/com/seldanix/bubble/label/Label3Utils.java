package com.seldanix.bubble.label;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class Label3Utils {

	/**
	 * Builds a Label3 with the text, style, bounds, look and name of src and puts it in src's
	 * place in the tree. index is the child index to insert at; -1 keeps src's own index.
	 */
	public static Label3 createLabel3(Label src, int index) {
		Label3 label = new Label3(src.getText(), src.getStyle());
		label.setBounds(src.getX(), src.getY(), src.getWidth(), src.getHeight());
		label.setAlignment(src.getLabelAlign(), src.getLineAlign());
		label.setWrap(src.getWrap());
		label.setFontScale(src.getFontScaleX(), src.getFontScaleY());
		label.setColor(src.getColor());
		label.setName(src.getName());
		label.setVisible(src.isVisible());
		label.setTouchable(src.getTouchable());
		Group parent = src.getParent();
		if (parent != null) {
			parent.addActorAt(index < 0 ? src.getZIndex() : index, label);
			src.remove();
		}
		return label;
	}
}
