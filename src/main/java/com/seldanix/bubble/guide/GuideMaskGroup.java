package com.seldanix.bubble.guide;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.seldanix.bubble.assets.Assets;

/**
 * The guide's dark layer over the whole screen, with an optional clear window. It takes no
 * touches: the screen's guide click catcher decides what a tap does. Hidden until shown.
 */
public class GuideMaskGroup extends Group {
    private static final float ALPHA = 0.7f;
    private final Texture white = Assets.getManager().get("white.png", Texture.class);
    private float wx0, wy0, wx1, wy1;

    public GuideMaskGroup(float w, float h) {
        setSize(w, h);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    /** Shows the mask with a clear w x h window centred at (cx,cy), in the mask's own coordinates. */
    public void show(float cx, float cy, float w, float h) {
        wx0 = MathUtils.clamp(cx - w / 2, 0, getWidth());
        wx1 = MathUtils.clamp(cx + w / 2, 0, getWidth());
        wy0 = MathUtils.clamp(cy - h / 2, 0, getHeight());
        wy1 = MathUtils.clamp(cy + h / 2, 0, getHeight());
        setVisible(true);
    }

    /** Shows the mask with no window. */
    public void showNoCenter() {
        wx0 = wx1 = wy0 = wy1 = 0;
        setVisible(true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(0, 0, 0, ALPHA * getColor().a * parentAlpha);
        float x = getX(), y = getY(), w = getWidth(), h = getHeight();
        batch.draw(white, x, y, w, wy0);
        batch.draw(white, x, y + wy1, w, h - wy1);
        batch.draw(white, x, y + wy0, wx0, wy1 - wy0);
        batch.draw(white, x + wx1, y + wy0, w - wx1, wy1 - wy0);
    }
}
