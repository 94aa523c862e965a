package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;
import com.seldanix.bubble.assets.Assets;

/**
 * The flying bubble's trail: the last points it passed (its centre, in its parent's coordinates,
 * the space BubbleActor draws in), drawn as dots that shrink and fade with age. Dots still under
 * the bubble are skipped.
 */
public class TailActor extends Actor {
    private static final int MAX = 12;
    private final TextureRegion dot = Assets.getInstance().getGameAtlas().findRegion("dian");
    private final FloatArray xs = new FloatArray();
    private final FloatArray ys = new FloatArray();

    public void setPoint(float x, float y) {
        if (xs.size == MAX) {
            xs.removeIndex(0);
            ys.removeIndex(0);
        }
        xs.add(x);
        ys.add(y);
    }

    public void clearTailArray() {
        xs.clear();
        ys.clear();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int n = xs.size;
        if (n == 0) return;
        float hx = xs.get(n - 1), hy = ys.get(n - 1);
        float old = batch.getPackedColor();
        Color c = getColor();
        for (int i = 0; i < n - 1; i++) {
            float x = xs.get(i), y = ys.get(i);
            if ((x - hx) * (x - hx) + (y - hy) * (y - hy) < BubbleActor.r * BubbleActor.r) continue;
            // f grows from oldest to newest: newer dots are bigger and more opaque.
            float f = (i + 1f) / n;
            float w = dot.getRegionWidth() * (0.4f + 0.6f * f), h = dot.getRegionHeight() * (0.4f + 0.6f * f);
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha * f);
            batch.draw(dot, x - w / 2, y - h / 2, w, h);
        }
        batch.setPackedColor(old);
    }
}
