package com.seldanix.bubble.guide;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineGroup;

/**
 * The guide hand: a spine ("animation" is its tap loop) shown centred on a point, above the guide
 * mask. Hidden until used; takes no touches.
 */
public class GuideHand extends MySpineGroup {
    private int boomHandLevel = -1;
    private int radioHandLevel = -1;

    /** x,y is the centre. */
    public GuideHand(String path, float x, float y, float w, float h) {
        super(path, x, y, w, h);
        setOrigin(Align.center);
        setTouchable(Touchable.disabled);
        setVisible(false);
    }

    /**
     * Shows the hand centred at (tx,ty), turned by rotation, tapping; action (may be null) moves
     * it. mask is the caller's flag for a fully masked guide; the hand shows above the mask either
     * way.
     */
    public void guiArrowAction(float tx, float ty, float rotation, Action action, boolean mask, GuideMaskGroup maskGroup) {
        show(tx, ty, rotation);
        setZIndex(maskGroup.getZIndex() + 1);
        if (action != null) {
            addAction(action);
        }
    }

    /** Taps a prop slot a few times as a hint, then hides. */
    public void guideHandAction(float x, float y) {
        show(x, y, 0);
        addAction(Actions.sequence(Actions.delay(3f), Actions.run(this::hide)));
    }

    private void show(float x, float y, float rotation) {
        clearActions();
        setPosition(x, y, Align.center);
        setRotation(rotation);
        setVisible(true);
        setAnimation("animation");
    }

    public void hide() {
        clearActions();
        setVisible(false);
    }

    /** The full-firebomb hint: on levels after the firebomb guide, once per level. */
    public boolean isShowBoomGuideHand() {
        int level = BubbleGame.getGame().screenLogic.customNum;
        if (level > GuideInfo.GUIDE_BOOM && boomHandLevel != level) {
            boomHandLevel = level;
            return true;
        }
        return false;
    }

    /** The full-rocketfire hint: on levels after the rocketfire guide, once per level. */
    public boolean isShowRadioGuideHand() {
        int level = BubbleGame.getGame().screenLogic.customNum;
        if (level > GuideInfo.GUIDE_RAYCOMBO && radioHandLevel != level) {
            radioHandLevel = level;
            return true;
        }
        return false;
    }
}
