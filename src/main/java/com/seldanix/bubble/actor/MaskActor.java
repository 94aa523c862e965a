/*
 * Dims whatever lies behind it by stretching white.png over its bounds, tinted black;
 * ResumeLoadingGroup uses it behind its overlay.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.assets.Assets;

/**
 * A black rectangle of the given size and alpha.
 */
public class MaskActor extends Actor {
    private final Texture white = Assets.getManager().get("white.png", Texture.class);
    private final float alpha;

    public MaskActor(float width, float height, float alpha) {
        this.alpha = alpha;
        setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The final alpha multiplies the fixed strength by the actor's alpha and its parents'
        // alpha, so fades still apply: 0.7 × 1 × 0.5 gives 0.35.
        batch.setColor(0, 0, 0, alpha * getColor().a * parentAlpha);
        batch.draw(white, getX(), getY(), getWidth(), getHeight());
    }
}
