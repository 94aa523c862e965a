/*
 * Offers ten extra bubbles for coins during a level. The constructor builds three things in the
 * dialog's group: a close button, a paid play-on spine button and a looping halo effect. When the
 * play-on animation ends, it charges coins, updates the GameScreen and closes the dialog, or opens
 * the screen's ad dialog if coins are short. show and hide use the inherited escCtrl flag as an
 * open guard, swap touch between the dialog and stopClickActor, and slide the group in from the
 * left and out to the right.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class MoreBallDlg extends BaseDialog {

    /**
     * Resting X of the group, captured once in the constructor; show and hide slide 400 units
     * either side of it.
     */
    float oriX;

    public MoreBallDlg(BubbleGame game) {
        super(game, "moreBubblesDlg");

        ClickButton closeBtn = new ClickButton("closeannu", 761, 709, new MyClickEvent() {

            @Override
            public void touchUp() {
                MoreBallDlg.this.hide();
            }
        });
        getGroup().addActor(closeBtn);
        oriX = getGroup().getX();

        final MySpineActor playOnBtn = new MySpineActor("spine/anniu_2.json", "playon", 453.5f, 115.5f, 469, 145);
        playOnBtn.setAnnu();
        playOnBtn.setAnimation("animation2", false, 0);
        // The purchase runs when the "animation3" track completes, not on touch, so it follows the
        // finished animation.
        playOnBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation3".equals(entry.getAnimation().getName())) {
                    // The cast assumes the dialog is only used while a GameScreen is current; any
                    // other screen would throw ClassCastException.
                    GameScreen screen = (GameScreen) getGame().getScreen();
                    long curCoin = getGame().getGameData().getCoinNum();
                    //10个气泡的花费是150;
                    if (curCoin >= 150) {
                        getGame().getGameData().setCoinNum(curCoin - 150);
                        // The last argument is the balance after the charge, e.g. 10 for a
                        // starting balance of 160.
                        getGame().getDdnaHelper().itemUsed("6", StatisticaData.PropName[5], 150, getGame().screenLogic.customNum, !getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum), 6, StatisticaData.UseCoinName[5], (int) (curCoin - 150));
                        screen.addBubbles(10);
                        screen.updateBallNum();
                        screen.hideAdd10Balls();
                        getGame().getDoodleHelper().levelFlurry("Level", "level_morebubble", getGame().screenLogic.customNum);

                        MoreBallDlg.this.hide();
                    } else {
                        screen.getAdDlg().show();
                    }
                    // Re-enabled on both branches so the button works again whether or not the
                    // purchase went through.
                    playOnBtn.setTouchable(Touchable.enabled);
                }
            }
        });
        getGroup().addActor(playOnBtn);

        final MySpineActor guangquan = new MySpineActor("spine/guangquan.json");
        guangquan.setAnimation("animation", false);
        // Chains the halo: "animation" is followed by "animation2", and "animation3" by
        // "animation4"; other names end the chain.
        guangquan.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation".equals(entry.getAnimation().getName()))
                    guangquan.setAnimation("animation2");
                else if ("animation3".equals(entry.getAnimation().getName()))
                    guangquan.setAnimation("animation4");
            }
        });
        guangquan.setPosition(452, 460, Align.center);
        // Inserted just after "Image_3", so the halo draws above that image but beneath the
        // buttons appended earlier.
        getGroup().addActorAfter(getGroup().findActor("Image_3"), guangquan);
    }

    @Override
    public boolean show() {
        // A show while already open is ignored and returns false.
        if (escCtrl) {
            return false;
        }
        this.setTouchable(Touchable.enabled);
        escCtrl = true;
        stopClickActor.setTouchable(Touchable.disabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, true);
        setVisible(true);
        getGroup().clearActions();
        // The first moveTo is instant and places the group 400 left of oriX; it then eases back
        // over 0.3 s, so every show slides in from the left, even after hide left it 400 to the
        // right.
        getGroup().addAction(sequence(moveTo(oriX-400, getGroup().getY()), visible(true), moveTo(oriX, getGroup().getY(), 0.3f, Interpolation.pow5Out)));
        ((BaseScreen) getGame().getScreen()).showCoinPanel(true);
        return true;
    }

    @Override
    public boolean hide() {
        // Returns false when already hidden, so repeated calls skip the animation and screen
        // updates.
        if (!escCtrl) {
            return false;
        }
        escCtrl = false;
        this.setTouchable(Touchable.disabled);
        stopClickActor.setTouchable(Touchable.enabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, false);
        getGroup().clearActions();
        // The dialog's own setVisible(false) runs only after the 0.3 s slide, so the exit stays
        // visible while it plays.
        getGroup().addAction(sequence(moveTo(oriX+400, getGroup().getY(), 0.3f, Interpolation.pow5In), visible(false), run(() -> setVisible(false))));
        ((BaseScreen) getGame().getScreen()).showCoinPanel(false);
        return true;
    }
}
