package com.seldanix.bubble.process;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.seldanix.bubble.actor.CrossProcessActor;

/**
 * What a CrossProcessActor draws besides its fill, and who hears that the fill reached its value.
 */
public interface ProcessDrawer {
    /** Draws the bar's background (under the fill when the bar is setTop, else over it). */
    void draw(Batch batch, CrossProcessActor bar, float parentAlpha);

    /** The fill has reached the value given to setProcess. */
    void complete(CrossProcessActor bar);
}
