package com.seldanix.bubble.guide;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

/**
 * The guide arrow, shown centred on a point above the guide mask. Hidden until used; takes no
 * touches.
 */
public class GuideArrow extends Image {

    public GuideArrow(TextureRegion region) {
        super(region);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    /** The arrow's bob: up and down 20 px for ever. */
    public static Action guideArrowAction() {
        return Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 0.4f), Actions.moveBy(0, -20, 0.4f)));
    }

    /**
     * Shows the arrow centred at (tx,ty), drawn just above the mask, running action (may be null).
     * mask is the caller's flag for a fully masked guide; the arrow shows above the mask either way.
     */
    public void guiArrowAction(float tx, float ty, Action action, boolean mask, GuideMaskGroup maskGroup) {
        clearActions();
        setPosition(tx, ty, Align.center);
        setVisible(true);
        setZIndex(maskGroup.getZIndex() + 1);
        if (action != null) {
            addAction(action);
        }
    }

    public void hide() {
        clearActions();
        setVisible(false);
    }
}
