package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.ObjectFloatMap;
import com.seldanix.bubble.actor.MaskActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.myGroup.BaseGroup;
import com.seldanix.bubble.screen.BaseScreen;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

/**
 * A modal dialog covering the whole extended screen: a dark backdrop that swallows touches, the
 * layout panel centred on (360,640), and on top a click stopper that blocks the panel while the
 * dialog is closed. Starts hidden and closed.
 */
public class BaseDialog extends BaseGroup {
    private static final float TITLE_GAP = 10;

    private final BubbleGame game;
    private final Group group;
    private final MaskActor mask;
    protected boolean escCtrl = false;
    protected Actor stopClickActor;
    /** the layout centre of each calcTitleCenter anchor, so repeated calls do not drift */
    private final ObjectFloatMap<Actor> titleCenters = new ObjectFloatMap<>();

    public BaseDialog(BubbleGame game, String layoutName) {
        this.game = game;
        float w = BubbleGame.getShipeiExtendViewport().getWorldWidth();
        float h = BubbleGame.getShipeiExtendViewport().getWorldHeight();
        setSize(w, h);
        setOrigin(Align.center);
        setPosition(360, 640, Align.center);

        mask = new MaskActor(w, h, 0.8f);
        mask.setPosition(0, 0);
        mask.setTouchable(Touchable.enabled);
        addActor(mask);

        group = Assets.getInstance().loadLayout(layoutName);
        group.setOrigin(Align.center);
        group.setPosition(w / 2, h / 2, Align.center);
        addActor(group);

        stopClickActor = new Actor();
        stopClickActor.setSize(w, h);
        addActor(stopClickActor);

        setVisible(false);
        setTouchable(Touchable.disabled);
    }

    public Group getGroup() {
        return group;
    }

    public BubbleGame getGame() {
        return game;
    }

    public boolean isEscCtrl() {
        return escCtrl;
    }

    /** Opens the dialog; false when it was already open. */
    public boolean show() {
        if (escCtrl) {
            return false;
        }
        setTouchable(Touchable.enabled);
        escCtrl = true;
        stopClickActor.setTouchable(Touchable.disabled);
        ((BaseScreen) game.getScreen()).showMask(this, true);
        setVisible(true);
        group.clearActions();
        group.addAction(sequence(scaleTo(0.8f, 0.8f), alpha(0), visible(true),
                parallel(scaleTo(1, 1, 0.25f, Interpolation.swingOut), fadeIn(0.15f))));
        return true;
    }

    /** Closes the dialog; false when it was not open. */
    public boolean hide() {
        if (!escCtrl) {
            return false;
        }
        escCtrl = false;
        setTouchable(Touchable.disabled);
        stopClickActor.setTouchable(Touchable.enabled);
        ((BaseScreen) game.getScreen()).showMask(this, false);
        group.clearActions();
        group.addAction(sequence(parallel(scaleTo(0.8f, 0.8f, 0.15f, Interpolation.pow2In), fadeOut(0.15f)),
                visible(false), run(() -> setVisible(false))));
        return true;
    }

    /** A tap on the dark area outside the panel closes the dialog. */
    public void addMaskListener() {
        mask.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
    }

    /**
     * Puts the title image and the label right of it side by side, the pair centred where the
     * image was centred in the layout.
     */
    public void calcTitleCenter(Actor anchor, Label label) {
        if (!titleCenters.containsKey(anchor)) {
            titleCenters.put(anchor, anchor.getX(Align.center));
        }
        label.setWidth(label.getPrefWidth());
        float total = anchor.getWidth() + TITLE_GAP + label.getWidth();
        anchor.setX(titleCenters.get(anchor, 0) - total / 2);
        label.setX(anchor.getRight() + TITLE_GAP);
    }
}
