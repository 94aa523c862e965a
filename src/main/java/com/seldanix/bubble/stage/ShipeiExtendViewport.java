package com.seldanix.bubble.stage;

import com.badlogic.gdx.utils.viewport.ExtendViewport;

/**
 * An ExtendViewport that keeps the design area (0,0)-(minWidth,minHeight) in the middle of the
 * screen: the extra world a longer or wider screen shows lies evenly on both sides, so the world
 * runs from -getXmore() to minWidth + getXmore() and from -getYmore() to minHeight + getYmore().
 */
public class ShipeiExtendViewport extends ExtendViewport {

    public ShipeiExtendViewport(float minWorldWidth, float minWorldHeight) {
        super(minWorldWidth, minWorldHeight);
    }

    @Override
    public void update(int screenWidth, int screenHeight, boolean centerCamera) {
        super.update(screenWidth, screenHeight, false);
        // The camera always looks at the centre of the design area, whatever the caller asked.
        getCamera().position.set(getMinWorldWidth() / 2, getMinWorldHeight() / 2, 0);
        getCamera().update();
    }

    /** Extra world width on each side beyond the design width. */
    public float getXmore() {
        return (getWorldWidth() - getMinWorldWidth()) / 2;
    }

    /** Extra world height on each side beyond the design height. */
    public float getYmore() {
        return (getWorldHeight() - getMinWorldHeight()) / 2;
    }

    /** World x of the left screen edge (0 or less). */
    public float getModX() {
        return -getXmore();
    }

    /** World y of the bottom screen edge (0 or less). */
    public float getModY() {
        return -getYmore();
    }

    /** How much larger than the design area the world is (at least 1), for full-screen pictures. */
    public float getModScale() {
        return Math.max(getWorldWidth() / getMinWorldWidth(), getWorldHeight() / getMinWorldHeight());
    }
}
