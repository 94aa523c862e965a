/*
 * Shows two captions taken from one loaded layout: the panel with textLab, and fadeLab, which is
 * moved out of the panel to be its own child here. Every show overload goes through open, which
 * queues one sequence on this group: wait for the delay, set up the panel, optionally pop it in,
 * then run afterShown. showShuatanFade runs its own sequence on fadeLab, separate from the group's
 * actions. hide fades out only the panel.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

/**
 * The guide caption: a panel with the text, centred at a stage height, and a second short-lived
 * caption (showShuatanFade). Lies in stage coordinates and never takes touches. Pending show
 * steps are actions on this group, so its clearActions() cancels them.
 */
public class LabelPanel extends Group {
    private final float defaultY;
    private final Group panel;
    private final Label textLab;
    private final Label fadeLab;

    public LabelPanel(BubbleGame game, float y) {
        defaultY = y;
        setTouchable(Touchable.disabled);
        panel = Assets.getInstance().loadLayout(Constant.PSDJSON_LABELPANEL);
        panel.setOrigin(Align.center);
        textLab = panel.findActor("textLab");
        fadeLab = panel.findActor("fadeLab");
        addActor(panel);
        // addActor takes fadeLab out of the panel, so the panel's scale and fades do not touch it,
        // and its position is in this group's coordinates.
        addActor(fadeLab);
        fadeLab.setVisible(false);
        setVisible(false);
    }

    public void show(String text, Action afterShown, boolean anim) {
        // No delay before showing.
        show(text, afterShown, 0, anim);
    }

    public void show(float y, String text, Action afterShown, boolean anim) {
        // Uses the given height in place of the default one.
        open(y, text, afterShown, 0, anim);
    }

    /** Shows the caption after delay seconds, then runs afterShown. */
    public void show(String text, Action afterShown, float delay, boolean anim) {
        open(defaultY, text, afterShown, delay, anim);
    }

    private void open(final float y, final String text, Action afterShown, float delay, final boolean anim) {
        // Drops a show still waiting from an earlier call, so only the newest text appears and the
        // earlier afterShown never runs.
        clearActions();
        // The text and position are set when the delay ends, not when show is called.
        SequenceAction seq = sequence(delay(delay), run(() -> {
            textLab.setText(text);
            panel.setPosition(360, y, Align.center);
            // Stops a fade-out started by hide that would otherwise hide the panel again, and
            // alpha 1 undoes a partly finished fade.
            panel.clearActions();
            panel.setVisible(true);
            panel.getColor().a = 1;
            if (anim) {
                // Pops in from scale 0 to 1 in 0.25 s around the centre origin.
                panel.setScale(0);
                panel.addAction(scaleTo(1, 1, 0.25f, Interpolation.swingOut));
            } else {
                panel.setScale(1);
            }
            setVisible(true);
        }));
        if (anim) {
            // Matches the pop-in, so afterShown runs once the panel is at full size; with delay
            // 0.5 and anim it runs at 0.75 s.
            seq.addAction(delay(0.25f));
        }
        if (afterShown != null) {
            seq.addAction(afterShown);
        }
        addAction(seq);
    }

    /** A caption centred at stage height y that fades in, stays for seconds, fades out, then runs after. */
    public void showShuatanFade(String text, float seconds, float y, Action after) {
        // The group must be visible for its child fadeLab to be drawn; the panel is left as it is.
        setVisible(true);
        fadeLab.setText(text);
        fadeLab.setPosition(360, y, Align.center);
        // Restarts any fade already running; that fade's after action is then never run.
        fadeLab.clearActions();
        // Starts transparent, so fadeIn begins from 0; the label is gone after 0.25 + seconds +
        // 0.3 s, and then after runs.
        fadeLab.getColor().a = 0;
        fadeLab.setVisible(true);
        SequenceAction seq = sequence(fadeIn(0.25f), delay(seconds), fadeOut(0.3f), visible(false));
        if (after != null) {
            seq.addAction(after);
        }
        fadeLab.addAction(seq);
    }

    public void hide() {
        // Cancels a pending show so the panel cannot reappear after hiding; the group stays
        // visible and fadeLab is not touched.
        clearActions();
        panel.clearActions();
        panel.addAction(sequence(fadeOut(0.2f), visible(false)));
    }
}
