/*
 * Drives the level-won dialog: show() reads the finished level's score and crowns from GameScreen,
 * lays out a progress track (a 4-step short track for the first levels, an 8-step track after),
 * animates the stars and the newly earned step, and on the step that completes a track credits a
 * random gift of coins or one prop and opens a gift box. Fields set in show() (random,
 * isShowVideoAdX3, adCountNum, isShowVideo) are read later by the Spine listeners of the buttons
 * and of winGift2, so show() must run before those buttons are pressed. The four Spine buttons act
 * only when their "animation3" finishes: the watch buttons play a rewarded video and add extra
 * coins or props, and the next buttons end in goNextGame. hide() restores the coin panel and may
 * show an interstitial when no rewarded video was played.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Datas;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.label.Label3;
import com.seldanix.bubble.label.Label3Utils;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.music.SoundData;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.ClipGroup;
import com.seldanix.bubble.process.DrawNoBg;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyParticleActor;

public class WinDlg extends BaseDialog implements CloseDlgInterface {

    /**
     * Coin amounts for a gift, indexed by random 0..2; a random of 3 or more selects a prop
     * instead through propsNum[random - 3].
     */
    final long[] coins = {10, 15, 20};
    /**
     * Spine skin for circleBurst per long-track circle; seven entries, matching processCircleI's
     * index range 0..6.
     */
    private final String[] skins = {"red", "yellow", "green", "blue", "zi", "pink", "yellow"};
    /**
     * Spine skin for circleBurst per short-track circle 0..2.
     */
    private final String[] skinsS = {"red", "yellow", "pink"};
    /**
     * 1 when a rewarded video was ready at show(), 0 otherwise, and reset to 0 once a video has
     * been watched; it gates the ad buttons in show(), the watch3 offer in setAdAnnuCount and the
     * next2Btn fade-in after the gift opens.
     */
    int adCountNum = 0;
    /**
     * Maps a prop gift to its prop type: random 3 gives PROP_BOMB, random 5 gives PROP_COLORFUL,
     * random 7 gives PROP_CROSS.
     */
    final int[] propsNum = {GameScreen.PROP_BOMB, GameScreen.PROP_RADIAL, GameScreen.PROP_COLORFUL, GameScreen.PROP_SAME, GameScreen.PROP_CROSS};
    private int random4PropType = 1;

    private final Label level_0;
    final Label rewardNumLab;
    final Label3 rewardPropLab;
    final Label levelLab;
    /**
     * isShowVideo is set as soon as either watch button's press animation ends, so hide() skips
     * the interstitial; isShowVideoAdX3 marks the long-track gift from level 24 on, where
     * watch2Btn and next2Btn replace nextBtn.
     */
    boolean isShowVideo, isShowVideoAdX3;
    /**
     * Reward index chosen in show(): 0..2 for coins, 3..7 for a prop, left at 0 when no gift is
     * given, and set to -1 by setAdAnnuCount when the 25-coin video offer is shown.
     */
    int random;
    private final MySpineActor circleBurst, watch3Btn;
    final MySpineActor starSpine, nextBtn, watch2Btn, next2Btn;
    /**
     * Track segments drawn between circles: seven for the 8-step track, three for the 4-step
     * track.
     */
    private final CrossProcessActor[] processActorI, processActorS;
    /**
     * Layout pieces per track: Gun* are the segment anchors, dian* the circle slots and dianbg*
     * their background rings; show() turns on only one track's set.
     */
    private final Actor[] Gun7, Gun3, dian7, dian3, dianbg7, dianbg3;
    private final Actor completeCircle, completeCirclebg, completeCirclebgc, score_;
    private final Label scoreLab;
    private final Image[] yesI, yesS;
    private final MyParticleActor[] starPs;
    private final MySpineActor winGift2;
    private final ClipGroup clipGroup;
    private final MyParticleActor propBtop;
    private Image propballbtnImg;

    public WinDlg(BubbleGame game) {
        super(game, "winDlg");

        // The close button leaves the level flow through closeDlg rather than starting the next
        // level.
        ClickButton button = new ClickButton("closeannu", 607.5f, 798.5f, new MyClickEvent() {
            @Override
            public void touchUp() {
                closeDlg();
            }
        });
        getGroup().addActor(button);

        level_0 = getGroup().findActor("level_0");
        rewardNumLab = getGroup().findActor("getNum");
        rewardPropLab = Label3Utils.createLabel3(getGroup().findActor("BitmapFontLabel_3"), -1);
        levelLab = getGroup().findActor("level");

        circleBurst = new MySpineActor("spine/color2.json");
        circleBurst.setVisible(false);
        processActorI = new CrossProcessActor[7];
        processActorS = new CrossProcessActor[3];
        Gun7 = new Actor[7];
        Gun3 = new Actor[3];
        dian7 = new Actor[7];
        dian3 = new Actor[3];
        dianbg7 = new Actor[7];
        dianbg3 = new Actor[3];
        completeCircle = getGroup().findActor("tuoyuan_10_kaobei_1_3_80");
        completeCirclebg = getGroup().findActor("tuoyuan_1");
        completeCirclebgc = getGroup().findActor("tuoyuan_10_kaobei_8");
        // Builds the seven long-track segments for i = 1..7, each centered on layout actor "gun" +
        // i and inserted before completeCircle so the big circle draws over them.
        for (int i = 1; i < 8; i++) {
            Actor gun = getGroup().findActor("gun" + i);
            Gun7[i - 1] = gun;
            String imgS = "wpdd" + i;
            processActorI[i - 1] = new CrossProcessActor(new DrawNoBg(WinDlg.this, i, false), Assets.getInstance().getGameAtlas().findRegion(imgS), gun.getX(Align.center), gun.getY(Align.center));
            getGroup().addActorBefore(completeCircle, processActorI[i - 1]);

            processActorI[i - 1].setV(120);
            // Even i keep ExX -0.4; odd i (1, 3, 5, 7) switch to ExX 0.2 with ExY 1.2, matching
            // the alternating up and down sweep that showCrown gives the particle on this track.
            processActorI[i - 1].setExX(-0.4f);
            if (i % 2 != 0) {
                processActorI[i - 1].setExX(0.2f);
                processActorI[i - 1].setExY(1.2f);
            }
        }
        // Short-track segments use layout names gun1_1..gun1_3 and regions wpddd1..wpddd3,
        // otherwise set up like the long ones with ExX -1.
        for (int i = 0; i < 3; i++) {
            Actor gun = getGroup().findActor("gun1_" + (i + 1));
            Gun3[i] = gun;
            String imgS = "wpddd" + (i + 1);
            processActorS[i] = new CrossProcessActor(new DrawNoBg(WinDlg.this, i + 1, true), Assets.getInstance().getGameAtlas().findRegion(imgS), gun.getX(Align.center), gun.getY(Align.center));
            getGroup().addActorBefore(completeCircle, processActorS[i]);
            processActorS[i].setV(120);
            processActorS[i].setExX(-1f);
        }

        propBtop = new MyParticleActor("particle/daoju", Assets.getInstance().getGameAtlas(), "particle/");
        getGroup().addActor(propBtop);

        starSpine = new MySpineActor("spine/jiesuan_xx.json");
        // Keeps the stars shimmering: when a star ("xing1", "xing2") or sweep animation ends, the
        // matching sweep ("saoguang1" or "saoguang2") is queued again after 0.2 s, and any other
        // name falls back to "saoguang3", so the cycle never stops on its own.
        starSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                String animation = "saoguang3";
                if ("xing1".equals(entry.getAnimation().getName()) || "saoguang1".equals(entry.getAnimation().getName())) {
                    animation = "saoguang1";
                } else if ("xing2".equals(entry.getAnimation().getName()) || "saoguang2".equals(entry.getAnimation().getName())) {
                    animation = "saoguang2";
                }
                final String animation_ = animation;
                // Deferred through an action so the new animation is set outside the Spine
                // completion callback, 0.2 s later.
                starSpine.addAction(Actions.delay(0.2f, Actions.run(() -> starSpine.setAnimation(animation_, false))));
            }
        });
        starSpine.setPosition(323, 602, Align.center);

        nextBtn = new MySpineActor("spine/anniu_2.json", "next", 322.5f, 120.5f, 469, 145);
        nextBtn.setAnnu();
        nextBtn.setAnimation("animation2", false, 0);
        // nextBtn advances only once its press animation "animation3" completes.
        nextBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation3".equals(entry.getAnimation().getName())) {
                    Screen gameScreen = getGame().getScreen();
                    // On the x3 path the coin animation runs only here, with coins[random] * 3
                    // when the x3 video was watched, to match the label set after it, and the
                    // single gift otherwise. Without a coin gift it moves on directly.
                    if (isShowVideoAdX3 && random < 3) {
                        if (gameScreen instanceof GameScreen) {

                            ((GameScreen) gameScreen).addCoinAnimation("gift", coins[random] * (isShowVideo && !getGame().isVideoSkip() ? 3 : 1), () -> {
                                goNextGame();
                            });
                        }
                    } else {
                        goNextGame();
                    }
                }
            }
        });


        // Sits below the other buttons at y -79.5; pressing it disables both watch buttons so only
        // one choice is taken, and a cancelled touch re-enables them.
        next2Btn = new MySpineActor("spine/anniu_2.json", "next2", 322.5f, -79.5f, 469, 145);
        next2Btn.setAnnuNew(new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                watch2Btn.setTouchable(Touchable.disabled);
                watch3Btn.setTouchable(Touchable.disabled);
            }

            @Override
            public void touchCanel() {
                super.touchCanel();
                watch2Btn.setTouchable(Touchable.enabled);
                watch3Btn.setTouchable(Touchable.enabled);

            }
        });
        next2Btn.setAnimation("animation2", false, 0);
        next2Btn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // When next2Btn's press ends: random -1 (the declined 25-coin offer) moves on at
                // once, a coin gift plays its single coin animation first with touch blocked, and
                // a prop gift moves on directly; the coins themselves were already credited in
                // show().
                if ("animation3".equals(entry.getAnimation().getName())) {
                    next2Btn.setVisible(false);
                    if (random <= -1) {
                        goNextGame();
                    } else if (random < 3) {
                        setTouchable(Touchable.disabled);
                        // Run as an action on levelLab, so the coin animation starts on levelLab's
                        // next act instead of inside the Spine listener.
                        levelLab.addAction(Actions.run(() -> {
                            ((GameScreen) getGame().getScreen()).addCoinAnimation("gift", coins[random], () -> {
                                goNextGame();
                            });
                        }));
                    } else {
                        goNextGame();
                    }
                }
            }
        });


        // The 25-coin video offer; setAdAnnuCount makes it visible, and pressing it disables
        // next2Btn until the touch is cancelled.
        watch3Btn = new MySpineActor("spine/anniu_2.json", "watch3", 322.5f, 120.5f, 469, 145);
        watch3Btn.setAnnuNew(new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                next2Btn.setTouchable(Touchable.disabled);
            }

            @Override
            public void touchCanel() {
                super.touchCanel();
                next2Btn.setTouchable(Touchable.enabled);
            }
        });
        watch3Btn.setAnimation("animation2", false, 0);
        watch3Btn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Setting isShowVideo before the video keeps hide() from following it with an
                // interstitial; the video callback then grants the reward in watch3BtnEvent.
                if ("animation3".equals(entry.getAnimation().getName())) {
                    getGame().getAdHelper().setShowVideoPause(false);
                    isShowVideo = true;
                    getGame().getDoodleHelper().showVideoAds(() -> {
                        getGame().getDdnaHelper().adShow("winVideo", "show", "video", getGame().screenLogic.customNum);
                        watch3BtnEvent();
                    });
                }
            }
        });

        // Empty image that show() detaches from its parent each time the dialog opens.
        propballbtnImg = new Image();
        // Tripling offer for the gift, placed at the same spot as nextBtn and watch3Btn;
        // visibility decides which of the three is shown.
        watch2Btn = new MySpineActor("spine/anniu_2.json", "watch2", 322.5f, 120.5f, 469, 145);
        watch2Btn.setAnnuNew(new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                next2Btn.setTouchable(Touchable.disabled);
            }

            @Override
            public void touchCanel() {
                super.touchCanel();
                next2Btn.setTouchable(Touchable.enabled);
            }
        });

        watch2Btn.setAnimation("animation2", false, 0);
        watch2Btn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // After the press animation, plays the video; the extra reward is granted only
                // when the game does not report the video as skipped.
                if ("animation3".equals(entry.getAnimation().getName())) {
                    getGame().getAdHelper().setShowVideoPause(false);
                    isShowVideo = true;
                    getGame().getDoodleHelper().showVideoAds(() -> {
                        if (!getGame().isVideoSkip()) {
                            getGame().getDdnaHelper().adShow("chestVideo", "show", "video", getGame().screenLogic.customNum);
                            getGame().getDoodleHelper().flurry("View", "Videoads_show", "Videoads_show");

                            // the reward is tripled: label shows x3, two more are added on top of the one already given
                            if (random < 3) {
                                rewardNumLab.setText("x" + coins[random] * 3);
                                getGame().getGameData().setCoinNum(getGame().getGameData().getCoinNum() + coins[random] * 2);
                                getGame().getDdnaHelper().itemCollect("6", StatisticaData.PropName[5], (int) (coins[random] * 2), getGame().screenLogic.customNum, 4, StatisticaData.ItemCollect[4], (int) getGame().getGameData().getCoinNum());
                            } else {
                                rewardPropLab.setText("x 3");
                                Screen screen = getGame().getScreen();

                                // Adds two props on top of the one credited in show(), so the prop
                                // dialog and label show 3.
                                getGame().getGameData().setPropNum(propsNum[random - 3], getGame().getGameData().getPropNum(propsNum[random - 3]) + 2);
                                if (screen instanceof GameScreen) {
                                    ((GameScreen) screen).showReverdPropDlg(propsNum[random - 3], 3);
                                    ((GameScreen) screen).updatePropBallNum(propsNum[random - 3]);
                                }
                                getGame().getDdnaHelper().itemCollect((propsNum[random - 3] + 1) + "", StatisticaData.PropName[propsNum[random - 3]], 2, getGame().screenLogic.customNum, 4, StatisticaData.ItemCollect[4], getGame().getGameData().getPropNum(propsNum[random - 3]));
                            }
                        }
                        // Skipped or not, the offer is replaced by nextBtn, whose listener then
                        // plays the coin animation at x3 or x1.
                        next2Btn.setVisible(false);
                        nextBtn.setVisible(true);
                        watch2Btn.setVisible(false);
                        watch2Btn.setTouchable(Touchable.disabled);
                        adCountNum = 0;
                    });
                }
            }
        });

        // Added in this order so next2Btn, added last, draws above the three buttons sharing the
        // upper spot.
        getGroup().addActor(nextBtn);
        getGroup().addActor(watch2Btn);
        getGroup().addActor(watch3Btn);
        getGroup().addActor(next2Btn);

        score_ = getGroup().findActor("score_");
        scoreLab = getGroup().findActor("scoreLab");
        scoreLab.setAlignment(Align.left);
        // Atlas region per small circle, in track order: seven for the long track, three for the
        // short one.
        String[] colorImges = {"5", "6", "2", "3", "1", "4", "6"};
        String[] colorImgesS = {"5", "6", "4",};
        // One more slot than small circles in each row, so processComplete(7, false) and
        // processComplete(3, true) reach the big circle.
        yesI = new Image[8];
        yesS = new Image[4];

        // the last slot of each row is the big completion circle
        for (int i = 0; i < yesI.length; i++) {
            if (i != 7) {
                yesI[i] = new Image(Assets.getInstance().getGameAtlas().findRegion(colorImges[i]));
                yesI[i].setOrigin(Align.center);
                yesI[i].setScale(0.7f);

                dian7[i] = getGroup().findActor("tuoyuan_10_kaobei_" + (i + 1));
                dianbg7[i] = getGroup().findActor("huiquan_kaobei_" + (i + 1));

                yesI[i].setPosition(dian7[i].getX(Align.center), dian7[i].getY(Align.center), Align.center);
                getGroup().addActor(yesI[i]);

            } else {
                // The cast requires the layout actor found as completeCircle to be an Image; both
                // rows share that one actor.
                yesI[i] = (Image) completeCircle;
            }
        }
        for (int i = 0; i < yesS.length; i++) {
            if (i != 3) {
                yesS[i] = new Image(Assets.getInstance().getGameAtlas().findRegion(colorImgesS[i]));
                yesS[i].setOrigin(Align.center);
                yesS[i].setScale(0.7f);
                // Short-track slot names use a 0-based suffix, while the long-track ones above use
                // i + 1.
                dian3[i] = getGroup().findActor("tuoyuan_10_kaobei_1_" + i);
                dianbg3[i] = getGroup().findActor("huiquan_" + i);
                yesS[i].setPosition(dian3[i].getX(Align.center), dian3[i].getY(Align.center), Align.center);
                getGroup().addActor(yesS[i]);
            } else {
                yesS[i] = (Image) completeCircle;
            }
        }

        // One particle per crown, placed on star_bg1..star_bg3 and started one at a time by
        // showCrown.
        starPs = new MyParticleActor[3];
        for (int i = 0; i < 3; i++) {
            starPs[i] = new MyParticleActor("particle/xblizi", Assets.getInstance().getGameAtlas(), "particle/");
            starPs[i].setPosition(getGroup().findActor("star_bg" + (i + 1)).getX(Align.center), getGroup().findActor("star_bg" + (i + 1)).getY(Align.center), Align.center);
            getGroup().addActor(starPs[i]);
        }

        // Added after the track pieces so the stars and the burst draw above them.
        getGroup().addActor(starSpine);
        getGroup().addActor(circleBurst);

        winGift2 = new MySpineActor("spine/gift2.json");
        winGift2.setPosition(486, 345, Align.center);
        getGroup().addActor(winGift2);

        // Inserted before rewardNumLab so the reward label draws over the clip effect.
        clipGroup = new ClipGroup(846, 190, "animation3");
        clipGroup.setPosition(317, 324, Align.center);
        getGroup().addActorBefore(rewardNumLab, clipGroup);

        // When the box-opening "animation2" ends, the clip and the idle "animation3" start.
        winGift2.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                String animName = entry.getAnimation().getName();
                if ("animation2".equals(animName)) {
                    clipGroup.setVisible(true);
                    winGift2.setAnimation("animation3");
                    // On the x3 path with a ready video, next2Btn fades in from the alpha 0 set in
                    // show().
                    if (isShowVideoAdX3 && adCountNum > 0) {
                        next2Btn.addAction(Actions.fadeIn(0.8f));
                    }
                    // Prop gifts and the x3 path unlock touch here; a plain coin gift unlocks it
                    // from its coin animation callback in show() instead.
                    if (random >= 3 || isShowVideoAdX3) {
                        setTouchable(Touchable.enabled);
                    }
                }
            }
        });
        // Brought to front so the level counter draws over everything added above.
        level_0.toFront();
    }


    /**
     * Reward for the 25-coin video: hides the offer and shows nextBtn; coins are only added and
     * animated when the video was not skipped.
     */
    void watch3BtnEvent() {
        next2Btn.setVisible(false);
        watch3Btn.setVisible(false);
        watch3Btn.setTouchable(Touchable.disabled);
        // Cleared so nextBtn's listener goes straight to goNextGame without a gift animation.
        isShowVideoAdX3 = false;
        if (!getGame().isVideoSkip()) {
            getGame().getDoodleHelper().flurry("View", "Videoads_show", "Videoads_show");
            getGame().getGameData().setCoinNum(getGame().getGameData().getCoinNum() + 25);

            Screen gameScreen = getGame().getScreen();
            if (gameScreen instanceof GameScreen) {
                ((GameScreen) gameScreen).addCoinAnimation("7", 25, null);
            }
            getGame().getDdnaHelper().itemCollect("6", StatisticaData.PropName[5], 25, getGame().screenLogic.customNum, 4, StatisticaData.ItemCollect[3], (int) getGame().getGameData().getCoinNum());
        }
        nextBtn.setVisible(true);
        adCountNum = 0;
    }

    /**
     * Hides the dialog, then leaves through closeDlg when the finished level is at or past
     * Datas.maxCustomNum, or asks GameScreen for the next level; touch is re-enabled last because
     * show() and next2Btn may have disabled it.
     */
    void goNextGame() {
        hide();
        if (getGame().screenLogic.customNum >= Datas.maxCustomNum) {
            closeDlg();
        } else {
            Screen screen = getGame().getScreen();
            if (screen instanceof GameScreen) {
                ((GameScreen) screen).nextGame();
            }
        }
        setTouchable(Touchable.enabled);
    }

    /**
     * With isMax the counter first shows count - 1 and ticks to count after 1.6 s (e.g. 3/8 then
     * 4/8). Otherwise it shows count at once.
     */
    void updateLevel(int count, String suffix, boolean isMax) {
        if (isMax) {
            level_0.setText((count - 1) + suffix);
            level_0.addAction(Actions.delay(1.6f, Actions.run(() -> {
                level_0.setText(count + suffix);
            })));
        } else {
            level_0.setText(count + suffix);
        }

    }


    @Override
    public void closeDlg() {
        hide();
        if (getGame().isBadPhone()) {
            getGame().setLoadingLoad(1);
            ((BaseScreen) getGame().getScreen()).setEnterScreen(new LoadingScreen(getGame()), false);
        } else {
            ((BaseScreen) getGame().getScreen()).setEnterScreen(new CustomScreen(getGame()), true);
        }

    }


    /**
     * Marks step level of a track as reached: small circles pop in through processCircleS or
     * processCircleI, while the last slot (3 short, 7 long) is the big circle, which fades in with
     * a bounce instead.
     */
    public void processComplete(int level, boolean isS) {
        if (isS) {
            if (level != 3) {
                processCircleS(level);
            } else {
                // fadeOut(0) comes first so the fade starts from alpha 0 even if the actor kept an
                // old alpha.
                yesS[level].addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.8f, Interpolation.bounce)));
            }
        } else {
            if (level != 7) {
                processCircleI(level);
            } else {

                yesI[level].addAction(Actions.sequence(Actions.fadeOut(0), Actions.visible(true), Actions.fadeIn(0.8f, Interpolation.bounce)));
            }
        }
    }

    /**
     * Pops circle i from scale 0 to its resting 0.7 and plays the burst in skins[i].
     * circleBurst is one shared actor, so a new call moves and restarts it. i must be 0..6.
     */
    void processCircleI(int i) {

        yesI[i].setScale(0);

        yesI[i].setVisible(true);
        yesI[i].addAction(Actions.scaleTo(0.7f, 0.7f, 0.8f, Interpolation.bounce));

        circleBurst.getSkeleton().setSkin(skins[i]);
        circleBurst.setVisible(true);
        circleBurst.setPosition(yesI[i].getX(Align.center), yesI[i].getY(Align.center), Align.center);
        circleBurst.setAnimation("animation", false);
    }

    /**
     * Same as processCircleI for the short track, with skinsS; i must be 0..2.
     */
    void processCircleS(int i) {
        yesS[i].setScale(0);
        yesS[i].setVisible(true);
        yesS[i].addAction(Actions.scaleTo(0.7f, 0.7f, 0.8f, Interpolation.bounce));

        circleBurst.getSkeleton().setSkin(skinsS[i]);
        circleBurst.setVisible(true);
        circleBurst.setPosition(yesS[i].getX(Align.center), yesS[i].getY(Align.center), Align.center);
        circleBurst.setAnimation("animation", false);
    }

    @Override
    public boolean show() {
        // When the base dialog does not open, none of the state below is touched.
        if (!super.show()) {
            return false;
        }
        // Brings back the counter and big circle that showAllProcess(false) hid after a previous
        // gift.
        showBigProcess(true);
        boolean isAdAnnu = false;
        isShowVideo = false;

        // adCountNum records whether a rewarded video can be offered; watch2Btn's animation is
        // reset to "animation2" so it does not stay on a pressed frame.
        if (getGame().getDoodleHelper().isVideoAdsReady()) {
            watch2Btn.setTouchable(Touchable.enabled);
            watch2Btn.getAnimationState().setAnimation(0, "animation2", false);
            adCountNum = 1;
        } else {
            watch2Btn.setTouchable(Touchable.disabled);
            adCountNum = 0;
        }

        BaseScreen screen = (BaseScreen) getGame().getScreen();
        screen.showCoinPanel(true);
        screen.showAddCoinBtn(false);
        nextBtn.setTouchable(Touchable.enabled);
        watch2Btn.setTouchable(Touchable.enabled);
        next2Btn.setTouchable(Touchable.enabled);


        // Starts every show with no gift; only the gift branches below change it.
        random = 0;

        // Assumes the current screen is a GameScreen; mark and crownNum come from the level just
        // finished.
        Mark markInfo = ((GameScreen) getGame().getScreen()).getMarkInfo();
        int mark = markInfo.score;
        int crownNum = markInfo.crownNum;
        levelLab.setText(String.valueOf(getGame().screenLogic.customNum));

        calcTitleCenter(getGroup().findActor("level1"), levelLab);

        boolean isShortTrack = false;

        propBtop.setVisible(false);
        // isMaxCustom selects the progress source: when true the track is built from
        // screenLogic.customNum and the step just won is animated by showCrown, when false it
        // comes from the saved customNum with nothing animated.
        boolean isMaxCustom = getGame().screenLogic.isNewCustom();

        isShowVideoAdX3 = false;


        if (propballbtnImg != null) {
            propballbtnImg.remove();
        }

        for (Image image : yesS) {
            image.setVisible(false);
        }
        for (Image image : yesI) {
            image.setVisible(false);
        }
        for (CrossProcessActor segment : processActorI) {
            segment.setVisible(false);
        }
        for (CrossProcessActor segment : processActorS) {
            segment.setVisible(false);
        }


        // Saved level progress, which differs from screenLogic.customNum (the level just played)
        // when an older level is replayed.
        int customNum = getGame().getCustomData().getCustomNum();

        // the first four levels use the short (4-step) track, later levels the 8-step one
        if ((customNum < 5 && getGame().screenLogic.customNum <= 4) || (customNum == 5 && isMaxCustom)) {
            // Example: winning the newest level 4 with saved progress 5 gives customNumTmp 4 and
            // curLevel 4, so the gift opens and the counter goes 3/4 then 4/4; replaying with
            // saved progress 3 gives curLevel 2 and customNumTmp 3, showing 2/4.
            int customNumTmp = getGame().screenLogic.customNum;
            int curLevel;
            if (!isMaxCustom) {
                curLevel = customNum - 1;
                customNumTmp = customNum;
            } else {
                curLevel = customNumTmp;
            }
            if (customNumTmp == 4 && isMaxCustom) {
                isAdAnnu = true;
                // MathUtils.random(2) returns 0..2 inclusive, so this gift is always coins.
                random = MathUtils.random(2);
                String skinsKey = "jinbi";
                if (random < 3) {
                    skinsKey = "jinbi";
                    // The coins are credited here, before any animation; the later coin animation
                    // only shows them arriving.
                    long addCoinTmp = getGame().getGameData().getCoinNum() + coins[random];
                    getGame().getGameData().setCoinNum(addCoinTmp);
                    getGame().getDdnaHelper().itemCollect("6", StatisticaData.PropName[5], (int) coins[random], getGame().screenLogic.customNum, 2, StatisticaData.ItemCollect[1], (int) addCoinTmp);
                } else {
                    skinsKey = "qiu" + (propsNum[random - 3] + 1);
                    getGame().getGameData().setPropNum(propsNum[random - 3], getGame().getGameData().getPropNum(propsNum[random - 3]) + 1);
                    getGame().getDdnaHelper().itemCollect((propsNum[random - 3] + 1) + "", StatisticaData.PropName[propsNum[random - 3]], 1, getGame().screenLogic.customNum, 2, StatisticaData.ItemCollect[1], getGame().getGameData().getPropNum(propsNum[random - 3]));
                }
                setAddNum(random);
                // Touch stays off until the coin animation below finishes.
                setTouchable(Touchable.disabled);
                String skinsKey_ = skinsKey;
                // After 2 s the box opens with the reward's skin and the whole track is hidden to
                // make room; the coin animation starts 3 s after that, and setAddNum's label
                // appears 4.5 s after show().
                winGift2.addAction(Actions.delay(2, Actions.run(() -> {
                    winGift2.getSkeleton().setSkin(skinsKey_);
                    winGift2.setAnimation("animation2", false);
                    SoundPlayer.instance.playsound("sound/open_box.ogg");
                    showAllProcess(false);
                    if (random < 3) {

                        levelLab.addAction(Actions.delay(3, Actions.run(() -> {
                            ((GameScreen) getGame().getScreen()).addCoinAnimation("gift", coins[random], () -> {
                                setTouchable(Touchable.enabled);
                            });
                        })));
                    }
                })));

            } else {
                showAddLabel(false);
                winGift2.setAnimation("animation", true);
            }
            updateLevel(curLevel, "/4", isMaxCustom);

            // Circles before the current step are shown with the segments between them full; e.g.
            // customNumTmp 3 shows yesS[0] and yesS[1] and fills processActorS[0].
            for (int i = 0; i < customNumTmp - 1; i++) {
                yesS[i].setVisible(true);
                if (i - 1 >= 0) {
                    processActorS[i - 1].setVisible(true);
                    processActorS[i - 1].setProcessComplete(1);
                }
            }
            // The current step and the rest are hidden and their segments reset, leaving the
            // current step for showCrown to animate.
            for (int i = customNumTmp - 1; i < 4; i++) {
                yesS[i].setVisible(false);
                if (i - 1 >= 0) {
                    processActorS[i - 1].setVisible(false);
                    processActorS[i - 1].init();
                }
            }

            showCrown(crownNum, customNumTmp, isMaxCustom, true);
            isShortTrack = true;

        } else {
            // Long-track position within a cycle of 8, counted from level 5: level 12 gives 0
            // (treated as 8, the completing step) and level 13 gives 1.
            int customNumTmp = (getGame().screenLogic.customNum - 4) % 8;
            int tmp;
            if (!isMaxCustom) {
                customNumTmp = (customNum - 4) % 8;
                // When replaying, tmp is one step behind the saved progress, e.g. saved 12 gives
                // customNumTmp 8 and a counter of 7/8.
                tmp = (customNum - 4 - 1) % 8;
            } else {
                // Maps 0 to 8 so the completing level reads 8/8 rather than 0/8.
                tmp = customNumTmp == 0 ? 8 : customNumTmp;
            }

            // Hidden at alpha 0 so it can fade in later, from winGift2's listener or
            // setAdAnnuCount.
            next2Btn.addAction(Actions.fadeOut(0));
            if (customNumTmp == 0) {
                customNumTmp = 8;
            }
            if (customNumTmp == 8 && isMaxCustom) {
                if (getGame().screenLogic.customNum >= 24) {
                    isShowVideoAdX3 = true;
                }
                // The gift range grows with the guide levels: random(4) gives coins or bomb/radial
                // props, and each later bound adds one more prop, up to random(7), which covers
                // all five entries of propsNum.
                if (getGame().screenLogic.customNum < GuideInfo.GUIDE_COLORFUL) {
                    random = MathUtils.random(4);
                } else {
                    if (getGame().screenLogic.customNum < GuideInfo.GUIDE_SAME) {
                        random = MathUtils.random(5);
                    } else if (getGame().screenLogic.customNum < GuideInfo.GUIDE_CROSS) {
                        random = MathUtils.random(6);
                    } else {
                        random = MathUtils.random(7);
                    }

                }

                isAdAnnu = true;
                String skinsKey = "jinbi";
                if (random < 3) {
                    skinsKey = "jinbi";
                    long addCoinTmp = getGame().getGameData().getCoinNum() + coins[random];
                    getGame().getGameData().setCoinNum(addCoinTmp);
                    getGame().getDdnaHelper().itemCollect("6", StatisticaData.PropName[5], (int) coins[random], getGame().screenLogic.customNum, 2, StatisticaData.ItemCollect[1], (int) addCoinTmp);
                } else {
                    // Skin suffix is the prop type plus one, capped at 5.
                    int keyInt = propsNum[random - 3] + 1;
                    if (keyInt > 5) {
                        keyInt = 5;
                    }
                    skinsKey = "qiu" + keyInt;
                    getGame().getGameData().setPropNum(propsNum[random - 3], getGame().getGameData().getPropNum(propsNum[random - 3]) + 1);
                    getGame().getDdnaHelper().itemCollect((propsNum[random - 3] + 1) + "", StatisticaData.PropName[propsNum[random - 3]], 1, getGame().screenLogic.customNum, 2, StatisticaData.ItemCollect[1], getGame().getGameData().getPropNum(propsNum[random - 3]));
                }
                setAddNum(random);
                setTouchable(Touchable.disabled);
                String skinsKey_ = skinsKey;
                winGift2.addAction(Actions.delay(2, Actions.run(() -> {
                    winGift2.getSkeleton().setSkin(skinsKey_);
                    winGift2.setAnimation("animation2", false);
                    showAllProcess(false);
                    SoundPlayer.instance.playsound("sound/open_box.ogg");
                    // On the x3 path the coin animation waits for nextBtn's listener, and
                    // winGift2's listener re-enables touch instead.
                    if (random < 3 && !isShowVideoAdX3) {

                        levelLab.addAction(Actions.delay(3, Actions.run(() -> {
                            ((GameScreen) getGame().getScreen()).addCoinAnimation("gift", coins[random], () -> {

                                setTouchable(Touchable.enabled);
                            });
                        })));
                    }
                })));
            } else {
                winGift2.setAnimation("animation", true);
                showAddLabel(false);
            }
            updateLevel(tmp, "/8", isMaxCustom);
            for (int i = 0; i < customNumTmp - 1; i++) {
                yesI[i].setVisible(true);
                if (i - 1 >= 0) {
                    processActorI[i - 1].setVisible(true);
                    processActorI[i - 1].setProcessComplete(1);
                }
            }
            for (int i = customNumTmp - 1; i < 8; i++) {
                yesI[i].setVisible(false);
                if (i - 1 >= 0) {
                    processActorI[i - 1].setVisible(false);
                    processActorI[i - 1].init();
                }
            }
            showCrown(crownNum, customNumTmp, isMaxCustom, false);
        }

        // Only one track shows: the 3-step pieces when isShortTrack, the 7-step ones otherwise.
        for (int i = 0; i < 7; i++) {
            Gun7[i].setVisible(!isShortTrack);
            dian7[i].setVisible(!isShortTrack);
            dianbg7[i].setVisible(!isShortTrack);
        }

        for (int i = 0; i < 3; i++) {
            Gun3[i].setVisible(isShortTrack);
            dian3[i].setVisible(isShortTrack);
            dianbg3[i].setVisible(isShortTrack);
        }

        // The score is shown comma-formatted and centered with its title.
        scoreLab.setText(getGame().getTextUtil().getCommaFormat(mark));
        calcTitleCenter(score_, scoreLab);


        // The x3 path shows the tripling offer with next2Btn instead of nextBtn; without a ready
        // video nextBtn always wins.
        watch2Btn.setVisible(isShowVideoAdX3);
        next2Btn.setVisible(isShowVideoAdX3);
        nextBtn.setVisible(!isShowVideoAdX3);
        clipGroup.setVisible(false);
        watch3Btn.setVisible(false);
        if (adCountNum == 0) {
            watch2Btn.setVisible(false);
            next2Btn.setVisible(false);
            nextBtn.setVisible(true);
        }

        // Ad offers are only counted once the player reaches level 13; the first-time flag is then
        // cleared for good.
        if (!getGame().getGameData().isFirstAdCount()) {
            setAdAnnuCount(isAdAnnu);
        } else {
            if (getGame().screenLogic.customNum >= 13 || customNum >= 13) {
                getGame().getGameData().setFirstAdCount(false);
                setAdAnnuCount(isAdAnnu);
            }
        }

        return true;
    }

    /**
     * Counts eligible shows in saved data: 0, 1, 2, 3, and on the next call at 3 the 25-coin offer
     * appears and the counter returns to 0; when that call is not eligible (x3 path, no video, or
     * a gift) the counter stays at 3 until one is.
     */
    private void setAdAnnuCount(boolean isAdAnnu) {
        int adAnnuCount = getGame().getGameData().getAdAnnuCount();
        if (adAnnuCount < 3) {
            adAnnuCount++;
        } else {
            if (!isShowVideoAdX3 && adCountNum > 0 && !isAdAnnu) {
                next2Btn.setVisible(true);
                watch3Btn.setVisible(true);
                watch3Btn.setTouchable(Touchable.enabled);
                next2Btn.addAction(Actions.fadeIn(1.2f));
                // -1 tells next2Btn's listener to move on without a coin animation.
                random = -1;
                nextBtn.setVisible(false);
                adAnnuCount = 0;
            }
        }
        getGame().getGameData().setAdAnnuCount(adAnnuCount);
    }

    /**
     * Shows the coin or prop label with the amount given in show(); it stays transparent for 4.5 s
     * so it appears only after the box opens. The parameter shadows the field of the same name.
     */
    private void setAddNum(int random) {
        rewardNumLab.setVisible(random < 3);
        rewardPropLab.setVisible(random >= 3);

        if (random < 3) {
            rewardNumLab.setText("x" + coins[random]);

            rewardNumLab.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(4.5f), Actions.fadeIn(0.2f)));
        } else {
            rewardPropLab.setText("x 1");
            rewardPropLab.addAction(Actions.sequence(Actions.alpha(0), Actions.delay(4.5f), Actions.fadeIn(0.2f)));
        }
    }

    /**
     * Hides or shows both tracks entirely; the small-circle loops stop before the big-circle slot,
     * which showBigProcess covers through completeCircle.
     */
    private void showAllProcess(boolean show) {
        for (int i = 0; i < 7; i++) {
            Gun7[i].setVisible(show);
            dian7[i].setVisible(show);
            dianbg7[i].setVisible(show);
            processActorI[i].setVisible(show);
            yesI[i].setVisible(show);
        }

        for (int i = 0; i < 3; i++) {
            Gun3[i].setVisible(show);
            dian3[i].setVisible(show);
            dianbg3[i].setVisible(show);
            processActorS[i].setVisible(show);
            yesS[i].setVisible(show);
        }

        showBigProcess(show);
    }

    private void showAddLabel(boolean show) {
        rewardPropLab.setVisible(show);
        rewardNumLab.setVisible(show);
    }

    private void showBigProcess(boolean show) {
        level_0.setVisible(show);
        completeCircle.setVisible(show);
        completeCirclebg.setVisible(show);
        completeCirclebgc.setVisible(show);
    }

    /**
     * Stars appear 0.3 s in, each crown's sound and particle 0.4 s apart from 0.08 s later; the
     * new track step follows 0.2 + crownNum * 0.3 s after the stars. With 3 crowns the stars land
     * at 0.38, 0.78 and 1.18 s and the step at 1.4 s; crownNum must stay within the sound and
     * particle arrays.
     */
    private void showCrown(int crownNum, int customNumTmp, boolean isMaxCustom, boolean isShortTrack) {
        starSpine.setVisible(false);
        for (MyParticleActor starP : starPs) {
            starP.setVisible(false);
        }
        addAction(Actions.sequence(
                Actions.delay(0.3f, Actions.run(() -> {
                    starSpine.setVisible(true);
                    starSpine.setAnimation("xing" + crownNum, false, 0);

                    for (int i = 0; i < crownNum; i++) {
                        int finalI = i;
                        score_.addAction(Actions.delay(0.08f + i * 0.4f, Actions.run(() -> {
                            SoundPlayer.instance.playsound(SoundData.StarSounds[finalI]);
                            starPs[finalI].setVisible(true);
                            starPs[finalI].start();
                        })));
                    }
                })),
                Actions.delay(0.2f + crownNum * 0.3f, Actions.run(() -> {

                    if (isMaxCustom) {
                        if (isShortTrack) {
                            // From step 2 on, the segment leading to the new circle fills while
                            // the particle sweeps across it in 0.1 s; step 1 has no segment, so
                            // the first circle pops directly.
                            if (customNumTmp >= 2) {
                                processActorS[customNumTmp - 2].setVisible(true);
                                processActorS[customNumTmp - 2].setProcess(1);
                                propBtop.start();
                                propBtop.setPosition(processActorS[customNumTmp - 2].getX(), processActorS[customNumTmp - 2].getY(Align.center));
                                propBtop.addAction(Actions.sequence(Actions.visible(true), Actions.moveBy(processActorS[customNumTmp - 2].getWidth(), 0, 0.1f), Actions.visible(false)));

                            } else {
                                processCircleS(customNumTmp - 1);
                            }
                        } else {
                            if (customNumTmp >= 2) {
                                processActorI[customNumTmp - 2].setVisible(true);

                                processActorI[customNumTmp - 2].setProcess(1);
                                propBtop.start();
                                // Long-track segments alternate direction: for an even
                                // customNumTmp the particle climbs 43 by 53 from the segment's
                                // bottom, for an odd one it starts 53 higher and descends.
                                if (customNumTmp % 2 == 0) {
                                    propBtop.setRotation(-45f);
                                    propBtop.setPosition(processActorI[customNumTmp - 2].getX(), processActorI[customNumTmp - 2].getY());
                                    propBtop.addAction(Actions.sequence(Actions.visible(true), Actions.moveBy(43, 53, 0.1f), Actions.visible(false)));
                                } else {
                                    propBtop.setRotation(45f);
                                    propBtop.setPosition(processActorI[customNumTmp - 2].getX(), processActorI[customNumTmp - 2].getY() + 53);
                                    propBtop.addAction(Actions.sequence(Actions.visible(true), Actions.moveBy(43, -53, 0.1f), Actions.visible(false)));
                                }
                            } else {
                                processCircleI(customNumTmp - 1);
                            }
                        }
                    }
                }))
        ));
    }

    @Override
    public boolean hide() {
        // Skips all cleanup when the base dialog was not hiding.
        if (!super.hide()) {
            return false;
        }
        BaseScreen screen = (BaseScreen) getGame().getScreen();
        screen.showCoinPanel(false);
        screen.showAddCoinBtn(true);
        // An interstitial is shown only when the ad helper allows one, one is ready, and no
        // rewarded video was played during this show.
        if (getGame().getAdHelper().checkShowInterstitial() && getGame().getDoodleHelper().hasInterstitialAdsReady() && !isShowVideo) {
            BubbleGame.getGame().getAdHelper().setShowVideoPause(false);
            getGame().getDoodleHelper().showInterstitial();
            getGame().getDoodleHelper().flurry("View", "Ads_show", "Ads_show");
            getGame().getDdnaHelper().adShow("insert", "show", "insert", getGame().screenLogic.customNum);
        }
        return true;
    }
}
