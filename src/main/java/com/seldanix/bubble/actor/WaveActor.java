package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * One wave strip of the charge meter, the size of its region, tinted with its colour. It scrolls
 * right by speed pixels per 1/60 s; once past edgex it comes back in at orix, so two copies one
 * width apart (orix = left of the second copy, edgex = right of the first) tile seamlessly.
 * The scroll is kept apart from x, so moveTo actions on the strip only raise it.
 */
public class WaveActor extends Actor {
    private final TextureAtlas.AtlasRegion region;
    private float edgex;
    private float orix;
    private float speed;
    private float offset;

    public WaveActor(TextureAtlas.AtlasRegion region, Color color) {
        this.region = region;
        setColor(color);
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    public void setEdgex(float edgex) {
        this.edgex = edgex;
    }

    public void setOrix(float orix) {
        this.orix = orix;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        offset += speed * 60 * delta;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        float span = edgex - orix;
        float m = (getX() + offset - orix) % span;
        if (m < 0) m += span;
        float old = batch.getPackedColor();
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(region, orix + m, getY(), getWidth(), getHeight());
        batch.setPackedColor(old);
    }
}
