package com.seldanix.bubble.guide;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

/**
 * One guide picture slot: draws its texture fitted into the box, centred. It owns the texture
 * and disposes the previous one when a new one is set.
 */
public class GuideActor extends Actor {
    private Texture texture;

    /** x,y is the centre of the box. */
    public GuideActor(float x, float y, float w, float h) {
        setSize(w, h);
        setPosition(x, y, Align.center);
    }

    public void setTexture(Texture texture) {
        if (this.texture != null) {
            this.texture.dispose();
        }
        this.texture = texture;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture == null) return;
        Vector2 size = Scaling.fit.apply(texture.getWidth(), texture.getHeight(), getWidth(), getHeight());
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        batch.draw(texture, getX() + (getWidth() - size.x) / 2, getY() + (getHeight() - size.y) / 2, size.x, size.y);
    }
}
