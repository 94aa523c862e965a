/*
 * Appears when the player runs out of bubbles and offers ways to continue the level. The play-on
 * slot holds either a one-time free button worth five bubbles, used while the saved first-play-on
 * flag is set, or a 150-coin button built by addPlayOnBtn. A video-ad button grants three bubbles
 * when the ad is not skipped. show decides which buttons are live from the GameScreen's revive and
 * retry flags and from ad readiness, and act enables the ad button once if an ad becomes ready
 * while open. Closing through closeDlg calls noContinue and, after the exit slide, asks the screen
 * for the lose dialog.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.myGroup.ClipGroup;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.visible;

public class OutofBubbleDlg extends BaseDialog implements CloseDlgInterface {

    /**
     * Gray image shown in place of the ad button after a revive; created by addGrayAdBtn and kept
     * between shows.
     */
    private Image grayAdBtn = null;
    /**
     * Non-null only while the free button is in the group; show sets it to null when it swaps in
     * the paid button.
     */
    MySpineActor freePlayOnBtn = null;
    //视频广告就绪后只启用一次广告按钮
    int adCountNum = 0;
    /**
     * Set only by closeDlg and cleared in hide's end-of-slide callback, so a successful continue
     * never leads to the lose dialog.
     */
    private boolean isShowLose = false;

    /**
     * Resting X captured in the constructor; show and hide slide 400 units either side of it.
     */
    float oriX;

    /**
     * Paid button, assigned by addPlayOnBtn either in the constructor or later from show.
     */
    MySpineActor playOnBtn;

    final MySpineActor adBtn;

    public OutofBubbleDlg(BubbleGame game) {
        super(game, "outOfBubbleDlg");
        ClickButton closeBtn = new ClickButton("closeannu", 761, 739.5f, new MyClickEvent() {

            @Override
            public void touchUp() {
                closeDlg();
            }
        });
        getGroup().addActor(closeBtn);
        oriX = getGroup().getX();

        // Decided once at construction from saved data; afterwards show replaces the free button
        // only when the screen's revive is set.
        if (getGame().getGameData().getIsFirstPlayOn()) {
            freePlayOnBtn = new MySpineActor("spine/playon.json", null, 452.5f, 293, 399, 110);
            freePlayOnBtn.setAnimation("animation2", false, 0);
            freePlayOnBtn.setAnnu();

            freePlayOnBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    //免费的play on按钮获得五个气泡
                    if ("animation3".equals(entry.getAnimation().getName())) {

                        // Clearing the saved flag first means dialogs built later start with the
                        // paid button.
                        getGame().getGameData().setIsFirstPlayOn(false);
                        ((GameScreen) (getGame().getScreen())).addBubbles(5);
                        ((GameScreen) (getGame().getScreen())).addExtraProp();
                        ((GameScreen) (getGame().getScreen())).revive = true;
                        // hide here leaves isShowLose false, so no lose dialog follows this
                        // continue.
                        hide();
                        freePlayOnBtn.setTouchable(Touchable.enabled);
                    }
                }
            });
            getGroup().addActor(freePlayOnBtn);
        } else {
            addPlayOnBtn();
        }

        adBtn = new MySpineActor("spine/anniu_2.json", "moves", 453.5f, 113.5f, 469, 145);
        adBtn.setAnnu();
        adBtn.setAnimation("animation2", false, 0);
        adBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation3".equals(entry.getAnimation().getName())) {
                    getGame().getAdHelper().setShowVideoPause(false);
                    // The callback decides the outcome: if the ad was not skipped, three bubbles
                    // are added and the dialog hides; if it was skipped, closeDlg takes the lose
                    // path.
                    getGame().getDoodleHelper().showVideoAds(() -> {
                        if (!getGame().isVideoSkip()) {
                            getGame().getDoodleHelper().flurry("View", "Videoads_show", "Videoads_show");
                            getGame().getDoodleHelper().levelFlurry("Level", "level_playonads", getGame().screenLogic.customNum);
                            ((GameScreen) (getGame().getScreen())).addBubbles(3);
                            getGame().getDdnaHelper().adShow("failVideo", "show", "video", getGame().screenLogic.customNum);
                            hide();
                        } else {
                            closeDlg();
                        }
                    });
                    adBtn.setTouchable(Touchable.enabled);
                    ((GameScreen) (getGame().getScreen())).revive = true;
                }
            }
        });
        getGroup().addActor(adBtn);

        // An empty 846x280 clip group, centered at (452, 526) and placed just after "Image_3" in
        // draw order.
        ClipGroup clipGroup = new ClipGroup(846, 280);
        clipGroup.setPosition(452, 526, Align.center);
        getGroup().addActorAfter(getGroup().findActor("Image_3"), clipGroup);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Ad readiness is only polled while the dialog is open.
        if (!escCtrl) {
            return;
        }
        //对话框显示期间视频广告变为就绪时启用广告按钮
        if (getGame().getDoodleHelper().isVideoAdsReady()) {
            // adCountNum works as a latch. show sets it to 1 when an ad is already ready, so
            // nothing happens here. If show found no ad it is 0, and the first frame with a ready
            // ad enables the button and raises it to 1.
            if (adCountNum == 0) {
                adBtn.setTouchable(Touchable.enabled);
                adBtn.getAnimationState().setAnimation(0, "animation2", false);
                adCountNum ++;
            }
        }
    }

    @Override
    public void closeDlg() {
        // Must be set before hide, because hide's delayed callback reads it.
        isShowLose = true;
        getGame().screenLogic.noContinue();
        hide();
    }

    @Override
    public boolean show() {
        if (escCtrl) {
            return false;
        }
        this.setTouchable(Touchable.enabled);
        escCtrl = true;
        stopClickActor.setTouchable(Touchable.disabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, true);
        setVisible(true);
        getGroup().clearActions();
        getGroup().addAction(sequence(moveTo(oriX-400,  getGroup().getY()), visible(true), moveTo(oriX,  getGroup().getY(), 0.3f, Interpolation.pow5Out)));
        // After a revive, the free button is discarded for the paid one, so the free offer is
        // never reused.
        if (freePlayOnBtn != null && ((GameScreen) (getGame().getScreen())).revive) {
            freePlayOnBtn.remove();
            freePlayOnBtn = null;
            addPlayOnBtn();
        }
        // A ready ad gives an enabled button on "animation2"; otherwise the button is disabled on
        // "animation4". adCountNum is reset to match so act stays in step.
        if (getGame().getDoodleHelper().isVideoAdsReady()) {
            adBtn.setTouchable(Touchable.enabled);
            adBtn.getAnimationState().setAnimation(0, "animation2", false);
            adCountNum = 1;
        } else {
            adBtn.setTouchable(Touchable.disabled);
            adBtn.getAnimationState().setAnimation(0, "animation4", false);
            adCountNum = 0;
        }
        //已复活时用灰色按钮替换广告按钮
        if (!((GameScreen) (getGame().getScreen())).revive) {
            if (grayAdBtn != null) {
                grayAdBtn.setVisible(false);
                adBtn.setVisible(true);
            }
        } else if (!((GameScreen) (getGame().getScreen())).retry && ((GameScreen) (getGame().getScreen())).revive) {
            adBtn.setVisible(false);
            addGrayAdBtn();
        } else if (((GameScreen) (getGame().getScreen())).revive) {
            adBtn.setVisible(false);
            if (grayAdBtn != null) {
                grayAdBtn.setVisible(true);
            } else {
                addGrayAdBtn();
            }
        }
        ((BaseScreen) getGame().getScreen()).showCoinPanel(true);
        return true;
    }

    public void addGrayAdBtn() {
        // Removes the previous image so repeated calls leave only one in the group.
        if (grayAdBtn != null) {
            grayAdBtn.remove();
        }
        TextureAtlas imagesAtlas = Assets.getManager().get("spine/anniu_2.atlas");
        TextureAtlas.AtlasRegion region = imagesAtlas.findRegion("moves_hui");
        grayAdBtn = new Image(region);
        // Rotation turns about the image's default bottom-left origin, so after -90 degrees it
        // extends downward from a point 150 above the ad button's Y.
        grayAdBtn.setPosition(adBtn.getX()-13,adBtn.getY()+150);
        grayAdBtn.setRotation(-90);
        getGroup().addActor(grayAdBtn);
    }

    @Override
    public boolean hide() {
        if (!escCtrl) {
            return false;
        }
        escCtrl = false;
        this.setTouchable(Touchable.disabled);
        stopClickActor.setTouchable(Touchable.enabled);
        ((BaseScreen) getGame().getScreen()).showMask(this, false);
        ((GameScreen)getGame().getScreen()).setTouch(false);
        getGroup().clearActions();
        getGroup().addAction(sequence(moveTo(oriX+400,  getGroup().getY(), 0.3f, Interpolation.pow5In), visible(false), run(() -> {
            setVisible(false);
            // The lose dialog is requested only after the slide ends and the dialog is hidden.
            if (isShowLose) {
                ((GameScreen)(getGame().getScreen())).showLoseDlg();
                isShowLose = false;
            }
            ((GameScreen)getGame().getScreen()).setTouch(true);
        })));
        ((BaseScreen) getGame().getScreen()).showCoinPanel(false);
        return true;
    }

    public void addPlayOnBtn() {
        playOnBtn = new MySpineActor("spine/anniu_2.json", "playon2", 452.5f, 293, 399, 110);
        playOnBtn.setAnimation("animation2", false, 0);
        playOnBtn.setAnnu();
        playOnBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation3".equals(entry.getAnimation().getName())) {
                    long curCoin = getGame().getGameData().getCoinNum();
                    GameScreen screen = (GameScreen) getGame().getScreen();
                    // Example: 150 coins passes and leaves 0; 149 grants nothing and opens the ad
                    // dialog. On success, revive is set, so the next show grays out the ad button.
                    if (curCoin >= 150) {
                        getGame().getDoodleHelper().levelFlurry("Level", "level_playon", getGame().screenLogic.customNum);
                        screen.addBubbles(5);
                        getGame().getGameData().setCoinNum(curCoin - 150);
                        // Logged with index 7 and UseCoinName[6] and the balance after the charge,
                        // unlike the ten-bubble purchase, which uses 6 and UseCoinName[5].
                        getGame().getDdnaHelper().itemUsed("6", StatisticaData.PropName[5], 150, getGame().screenLogic.customNum, !getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum), 7, StatisticaData.UseCoinName[6], (int) (curCoin - 150));
                        screen.addExtraProp();
                        screen.revive = true;

                        hide();
                    } else {
                        screen.getAdDlg().show();
                    }
                    //动画播放完之后的回调里重新启用按钮
                    playOnBtn.setTouchable(Touchable.enabled);
                }
            }
        });
        getGroup().addActor(playOnBtn);
    }
}
