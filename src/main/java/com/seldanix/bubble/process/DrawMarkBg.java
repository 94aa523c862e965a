/*
 * Draws one region at its own pixel size, tinted by the bar's colour with alpha scaled by
 * parentAlpha; complete does nothing, so a filled bar needs no further action.
 */
package com.seldanix.bubble.process;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.actor.CrossProcessActor;

/**
 * The score bar's drawer: its background region centred on the bar.
 */
public class DrawMarkBg implements ProcessDrawer {
    private final TextureRegion background;

    public DrawMarkBg(TextureRegion background) {
        this.background = background;
    }

    @Override
    public void draw(Batch batch, CrossProcessActor bar, float parentAlpha) {
        Color c = bar.getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        float w = background.getRegionWidth(), h = background.getRegionHeight();
        // Half the region size is taken off the bar's centre, e.g. a 100x20 region on a bar
        // centred at (360,640) starts at (310,630).
        batch.draw(background, bar.getX(Align.center) - w / 2, bar.getY(Align.center) - h / 2, w, h);
    }

    @Override
    public void complete(CrossProcessActor bar) {
    }
}
