package com.seldanix.bubble.game;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;

public class LabelUtil {

    // Lays a text label into the box (x, y, width, height), centred and wrapped.
    public void setLabel(Label label, float x, float y, float width, float height) {
        label.setBounds(x, y, width, height);
        label.setAlignment(Align.center);
        label.setWrap(true);
    }
}
