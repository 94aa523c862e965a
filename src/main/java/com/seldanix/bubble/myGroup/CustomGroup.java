package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.seldanix.bubble.actor.CustomBgActor;

/**
 * The map's background behind the scroll pane. It scrolls with the map: at fraction 1 (bottom,
 * level 1) it rests at y 0, at fraction 0 (top) it has moved down by the whole scroll range.
 */
public class CustomGroup extends Group {
    /** extra width each side, for the wider far end of the tilted map */
    private static final float SIDE = 360;
    private final float scrollRange;
    private final CustomBgActor bg;

    public CustomGroup(float customHeight, float paneHeight) {
        setSize(720, paneHeight);
        setTouchable(Touchable.disabled);
        scrollRange = customHeight - paneHeight;
        bg = new CustomBgActor();
        bg.setBounds(-SIDE, 0, 720 + SIDE * 2, paneHeight);
        addActor(bg);
    }

    /** fraction = scrollY / maxY of the map's scroll pane */
    public void update(float fraction) {
        // CustomBgActor cycles its three pictures by y, which must stay <= 0
        bg.setY(-(1 - fraction) * scrollRange);
    }
}
