/*
 * Builds one booster slot from common-atlas images, a spine ball, a count label and, on slots 0
 * and 4, a WaveGroup meter. Which badge parts show depends on three values, locked, infinity and
 * shownNum, and is worked out in updatePropNum(int); the lock look and the meter follow locked and
 * processShown in updateLook. Each setter changes one value and reruns those methods, so the calls
 * can come in any order. The charge methods pass straight to the meter and do nothing on slots
 * without one.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.seldanix.bubble.actor.WaveGroup;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.spine.MySpineGroup;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;

/**
 * One booster slot (index 0..4) of the bottom bar: the booster's ball, its count badge ("+" at 0,
 * infinity on free levels), the lock look, and on slots 0 and 4 the charge meter behind the ball.
 */
public class PropGroup extends Group {
    /**
     * One centre x per slot index; an index outside 0..4 throws here.
     */
    private static final float[] CENTER_X = {74, 223, 364, 504, 640};
    private static final float CENTER_Y = 95;
    private static final float SIZE = 120;
    private static final float METER = 100;

    private final BubbleGame game;
    private final int index;
    private final MySpineGroup ball;
    /** charge meter, slots 0 and 4 only */
    private final WaveGroup wave;
    /**
     * Children are added as lockBg, wave, ball, lock, then the badge images and numLab; this order
     * is the draw order, so the meter sits behind the ball and the lock covers it.
     */
    private final Image lockBg, lock, shortBg, longBg, add, infinityImg;
    private final Label numLab;
    private boolean locked = false;
    private boolean infinity = false;
    private boolean processShown = false;
    /**
     * Last count shown, reused when lock or infinity changes so those setters need not read the
     * stored count.
     */
    private int shownNum = 0;

    public PropGroup(BubbleGame game, int index, SkeletonRenderer render) {
        this.game = game;
        this.index = index;
        setSize(SIZE, SIZE);
        setOrigin(Align.center);
        setPosition(CENTER_X[index], CENTER_Y, Align.center);

        lockBg = addImage(Constant.PROP_LOCKBG, SIZE / 2, SIZE / 2);
        if (index == 0 || index == 4) {
            wave = index == 0 ? new WaveGroup(METER, METER, new Color(1f, 0.45f, 0.1f, 1), new Color(1f, 0.7f, 0.25f, 1))
                    : new WaveGroup(METER, METER, new Color(0.15f, 0.55f, 1f, 1), new Color(0.5f, 0.8f, 1f, 1));
            wave.setPosition(SIZE / 2, SIZE / 2, Align.center);
            wave.setTouchable(Touchable.disabled);
            wave.setVisible(false);
            addActor(wave);
        } else {
            wave = null;
        }
        ball = new MySpineGroup(Constant.SPINE_PROPBALLS[index]);
        ball.setPosition(SIZE / 2, SIZE / 2, Align.center);
        ball.setTouchable(Touchable.disabled);
        ball.setAnimation("animation");
        addActor(ball);
        lock = addImage(Constant.PROP_LOCK, SIZE / 2, SIZE / 2);

        // Badge centre at (100, 22), near the slot's bottom-right corner.
        float bx = SIZE - 20, by = 22;
        shortBg = addImage(Constant.PROP_SNBG, bx, by);
        longBg = addImage(Constant.PROP_LNBG, bx, by);
        add = addImage(Constant.PROP_ADD, bx, by);
        infinityImg = addImage(Constant.PROP_INFINITY, bx, by);
        numLab = new Label("", new Label.LabelStyle(Assets.getManager().get(Assets.FONT_NAME[0], BitmapFont.class), Color.WHITE));
        numLab.setAlignment(Align.center);
        numLab.setSize(50, 30);
        numLab.setPosition(bx, by, Align.center);
        numLab.setTouchable(Touchable.disabled);
        addActor(numLab);

        // Sets the first look: unlocked, with the stored count.
        updatePropNum();
    }

    private Image addImage(String region, float cx, float cy) {
        Image image = new Image(Assets.getInstance().getCommonAtlas().findRegion(region));
        image.setPosition(cx, cy, Align.center);
        image.setTouchable(Touchable.disabled);
        addActor(image);
        return image;
    }

    /** Shows the stored count and clears the lock look. */
    public void updatePropNum() {
        // Clears the lock, so calling this after setlock(true) unlocks the slot.
        locked = false;
        updateLook();
        updatePropNum(game.getGameData().getPropNum(index));
    }

    /** Shows num as the count, without reading the stored one. */
    public void updatePropNum(int num) {
        shownNum = num;
        // Examples, unlocked and finite: 0 shows only add, 7 shows shortBg and the number, 12
        // shows longBg and the number; infinity shows only infinityImg; locked shows none of them.
        boolean badge = !locked && !infinity;
        infinityImg.setVisible(!locked && infinity);
        // The text is set even while hidden, so it is right when the badge shows again.
        numLab.setText(String.valueOf(num));
        numLab.setVisible(badge && num > 0);
        shortBg.setVisible(badge && num > 0 && num < 10);
        longBg.setVisible(badge && num >= 10);
        add.setVisible(badge && num <= 0);
    }

    public void setInfinity(boolean infinity) {
        this.infinity = infinity;
        updatePropNum(shownNum);
    }

    public void setlock(boolean lock) {
        locked = lock;
        updateLook();
        updatePropNum(shownNum);
    }

    private void updateLook() {
        lockBg.setVisible(locked);
        lock.setVisible(locked);
        ball.setVisible(!locked);
        if (wave != null) {
            // The meter shows only after showProcess(true) and while unlocked.
            wave.setVisible(processShown && !locked);
        }
    }

    /** Drops a charge update still waiting to be shown. */
    public void clearState() {
        if (wave != null) {
            // Cancels a delayed value from setProcessDelay; the meter keeps its current value.
            wave.clearActions();
        }
    }

    public void initProcess() {
        if (wave != null) {
            // Cancels any pending value, reinitialises the meter and empties it.
            wave.clearActions();
            wave.init();
            wave.setProcess(0);
        }
    }

    public void setProcess(float process) {
        if (wave != null) {
            wave.setProcess(process);
        }
    }

    public void setProcessDelay(final float process, float delay) {
        if (wave != null) {
            // Only the newest delayed value lands; one still pending is dropped.
            wave.clearActions();
            wave.addAction(delay(delay, run(() -> wave.setProcess(process))));
        }
    }

    public void showProcess(boolean show) {
        processShown = show;
        updateLook();
    }

    public void hideProcess() {
        showProcess(false);
    }

    /** Fill speed of the charge meter. */
    public void setV(float v) {
        if (wave != null) {
            wave.setV(v);
        }
    }

    public boolean checkCurrentAnimation(String name) {
        // Reads track 0; with nothing playing the entry is null and the result is false.
        AnimationState.TrackEntry current = ball.getAnimationState().getCurrent(0);
        return current != null && name.equals(current.getAnimation().getName());
    }

    public void setSpineAnimation(String name, boolean loop) {
        ball.setAnimation(name, loop);
    }

    public void dispose() {
        // Slots without a meter have nothing to release here.
        if (wave != null) {
            wave.dispose();
        }
    }
}
