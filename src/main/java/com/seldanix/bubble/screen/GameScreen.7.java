package com.seldanix.bubble.screen;
import static com.badlogic.gdx.math.Interpolation.sineOut;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.guide.GuideHand;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.music.SoundData;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.LabelPool;
import com.seldanix.bubble.util.MyParticleActor;
import java.util.LinkedList;

/**
 * Gameplay screen. Pooled bubbles, labels and images go back to their pools through
 * MyActions.remove at the end of each action sequence. The one-shot spine effects hide themselves
 * when their animation completes, so they can be reused.
 */
public class GameScreen extends BaseScreen {
    private static final String[] comboWords = {"amazing", "nice", "cool", "good", "great", "awesome"};
    private CrossProcessActor crossProcessActor;
    private MyParticleActor markParticle;
    private MySpineActor crossSpineActor;
    private LabelPool labelPool5;
    private LabelPool labelPool6;

    private LabelPool labelPool7;
    private Actor[] crowns;
    private Actor[] crownBgs;

    private MySpineActor crownShow;
    private MySpineGroup[] crownSpine;
    private Level level;
    private int ballNum;
    private float topHeight;
    private BubbleActor readyBubble1;
    private FlushablePool<MyImage> myImagePool;
    private float starBeforeY;
    private MySpineGroup raySpineGroup;

    private MySpineActor rayBorderSpine;
    private final BubbleActor[][] bubbles;
    final PropGroup[] propBalls;
    private Label markLab;
    private int crownCompleteState;
    private float expectTime;
    FlushablePool<BubbleActor> myBubblePool;
    final Mark markInfo;
    GuideHand guideHand;
    private GuideHand guideHand2;
    private final StatisticaData statisticaData;
    private Group panelDown;
    private Group panelUp;

    /**
     * Crystal bubbles next to the given ball switch to the dye state and take the ball's color.
     */
    private void dealCrystal(BubbleActor ball) {
        for (BubbleActor bubbleActor : getNeighborBubblesByState(ball.getH(), ball.getL(), ColorType.CRYSTAL)) {
            bubbleActor.setState(BubbleState.BCOLORFULDYE);
            bubbleActor.setCrystleReadyColor(ball.getColorType());
        }
    }

    private void updateMark() {
        for (int i = 1; i <= 3; i++) {
            if (markInfo.score >= level.getStartMark(i)) {
                markInfo.crownNum=1;
            }
        }
        // Crowns are checked from lowest to highest threshold. crownNum ends at the highest one
        // reached, and each crown animation is started only once, guarded by its flag.
        if (markInfo.score >= level.getStartMark(1)) {
            markInfo.crownNum = 1;
            if (!markInfo.oneCrown) {
                // nanoTime / 1,000,000 gives milliseconds. 800 * 60 adds 48,000 ms.
                expectTime = System.nanoTime() / 1000000f + 800 * 60;
                markInfo.oneCrown = true;
                showCrownAction(0);
                crownCompleteState=1;
            }
        }
        if (markInfo.score >= level.getStartMark(2)) {
            markInfo.crownNum = 2;
            if (!markInfo.twoCrown) {
                markInfo.twoCrown = true;
                // later crowns wait for the earlier crown animations to finish
                final float time=crownCompleteState*0.8f;
                crownCompleteState++;
                // A throwaway actor carries the delayed call and removes itself from the stage
                // afterwards.
                Actor actor = new Actor();
                getStage().addActor(actor);
                expectTime = System.nanoTime()/1000000f+ 60*800+60*time*1000;
                actor.addAction(sequence(delay(time, run(() -> showCrownAction(1))), removeActor()));
            }
        }
        if (markInfo.score >= level.getStartMark(3)) {
            markInfo.crownNum = 3;
            if (!markInfo.threeCrown) {
                markInfo.threeCrown = true;
                // This reads crownCompleteState without raising it. The delay counts only the
                // crowns still waiting in this scoring pass.
                final float time=crownCompleteState*0.8f;
                Actor actor = new Actor();
                getStage().addActor(actor);
                expectTime = System.nanoTime()/1000000f+ 60*800+60*time*1000;
                actor.addAction(sequence(delay(time, run(() -> showCrownAction(2))), removeActor()));
            }
        }
        markLab.setText(getGame().getTextUtil().getCommaFormat(markInfo.score));
    }

    private void showCrownAction(int sound) {
        SoundPlayer.instance.playsound(SoundData.StarSounds[sound]);

        // The start point is at x = 360 + xmore, y = 640 + 2 * ymore in stage space. It is
        // converted into panelUp's local space because the crown spine is positioned there.
        Vector2 markLabVec2=new Vector2(BubbleGame.getShipeiExtendViewport().getXmore()+360f,640f + 2 * BubbleGame.getShipeiExtendViewport().getYmore());
        panelUp.stageToLocalCoordinates(markLabVec2);

        crownSpine[sound].setPosition(markLabVec2.x,markLabVec2.y,Align.center);

        Vector2 vector2 = new Vector2(crownBgs[sound].getX(Align.center), crownBgs[sound].getY(Align.center));
        crownSpine[sound].setScale(1);
        crownSpine[sound].getAnimationState().setAnimation(0, "jin", false);
        // This is the spine's size after it is scaled to 0.257. With the default bottom-left
        // origin, moving the bottom-left corner to center minus half this size leaves the shrunk
        // spine centered on its crown background.
        final float starWidth = crownSpine[sound].getWidth() * 0.257f;
        final float starHeight = crownSpine[sound].getHeight() * 0.257f;
        crownSpine[sound].addAction(sequence(visible(true), delay(0.6f), parallel(moveToAligned(vector2.x - starWidth * 0.5f, vector2.y - starHeight * 0.5f, Align.bottomLeft, 0.4f, sineOut), scaleTo(0.257f, 0.257f, 0.4f, sineOut)), run(() -> {
            crownShow.setPosition(vector2.x, vector2.y, Align.center);
            crownShow.setVisible(true);
            crownShow.getAnimationState().setAnimation(0, "animation", false);
            // Resetting to 0 means a crown reached later starts without waiting behind this one.
            crownCompleteState=0;
            crowns[sound].setVisible(true);
        }), visible(false)));
    }

    /**
     * Each crown sits along the progress bar at score / score3 of its width. For example, score1 =
     * 1000, score3 = 4000, bar width 400 and bar x 100 give 0.25 * 400 + 100 + 13 = 213. The third
     * crown is always at the bar's end, with a 5 offset instead of 13.
     */
    private void setStarPos() {
        int score1 = level.getStartMark(1);
        int score2 = level.getStartMark(2);
        int score3 = level.getStartMark(3);
        float crossTwidth = crossProcessActor.getTWidth();
        float width = score3 * 1f;
        float crossPosOr = crossProcessActor.getX();
        float star0PosX = score1 / width * crossTwidth + crossPosOr + 13f;
        // Pending crown flights are cleared and crowns hidden, so none from an earlier run show up
        // after repositioning.
        crownSpine[0].clearActions();
        crowns[0].setVisible(false);
        crowns[0].setPosition(star0PosX, starBeforeY, Align.center);
        crownBgs[0].setPosition(star0PosX, starBeforeY, Align.center);
        float star1PosX = score2 / width * crossTwidth + crossPosOr + 13f;
        crownSpine[1].clearActions();
        crowns[1].setVisible(false);
        crowns[1].setPosition(star1PosX, starBeforeY, Align.center);
        crownBgs[1].setPosition(star1PosX, starBeforeY, Align.center);
        float star2PosX = score3 / width * crossTwidth + crossPosOr + 5f;
        crownSpine[2].clearActions();
        crowns[2].setVisible(false);
        crowns[2].setPosition(star2PosX, starBeforeY, Align.center);
        crownBgs[2].setPosition(star2PosX, starBeforeY, Align.center);
    }

    final void generateMarkLabel(float delay, int score, float x, float y, boolean aLabel) {
        // The score is added immediately. The bar, particle and crowns only update when the popup
        // reaches its runnable step.
        markInfo.score += score;
         RunnableAction runnableAction = run(() -> {
                float process = GameScreen.this.markInfo.score / (GameScreen.this.level.getStartMark(3)* 1f);
                crossProcessActor.setProcess(process);
                markParticle.setVisible(true);
                // Only the particle position is clamped. The bar receives the raw ratio, so 5000
                // of 4000 passes 1.25 while the particle stays at the right edge.
                if (process > 1) {
                    process = 1;
                }
                markParticle.setX(crossProcessActor.getX(Align.left) + crossProcessActor.getWidth() * process);
                updateMark();
            });
        if (aLabel) {
            labelAction(delay, x, y, generatorLabel(String.valueOf(score),5), runnableAction);
        } else {
            TextureRegion region = Assets.getInstance().getGameAtlas().findRegion(String.valueOf(score));

            imageAction(delay, 0.15f, x, y, region,
                    runnableAction);
        }
    }

    /**
     * Pools are matched by font reference, not equality. A font from none of the three pools
     * returns null.
     */
    LabelPool getLabelPool(BitmapFont bitmapFont) {
        if (bitmapFont == labelPool5.font) {
            return labelPool5;
        } else if (bitmapFont == labelPool6.font) {
            return labelPool6;
        } else if (bitmapFont == labelPool7.font) {
            return labelPool7;
        } else{
            return null;
        }
    }

    /**
     * Timeline: wait delay, grow from 0.1 to full scale in 0.2 s, run the optional action, hold
     * 0.15 s, then rise 40 and fade over 0.2 s before going back to its pool.
     */
    void labelAction(float delay, float x, float y, Label label, Action action) {
        label.setPosition(x, y, Align.center);
        label.setFontScale(0.1f);
        getGroup().addActor(label);
        LabelPool labelPool=getLabelPool(label.getStyle().font);
        SequenceAction sequenceAction = sequence(delay(delay), visible(true), MyActions.labelScaleTo(1, 1, 0.2f, swingOut));
        if (action != null) {
            sequenceAction.addAction(action);
        }
        sequenceAction.addAction(delay(0.15f));
        sequenceAction.addAction(parallel(moveBy(0, 40, 0.2f, swingOut), fadeOut(0.2f)));
        sequenceAction.addAction(MyActions.remove(labelPool));
        label.addAction(sequenceAction);

    }

    /**
     * Same timeline as labelAction, but the hold time is delay2 and the image comes from and
     * returns to myImagePool.
     */
    private void imageAction(float delay, float delay2, float x, float y, TextureRegion region, Action action) {
        MyImage myImage = myImagePool.obtain();
        myImage.init(x, y,region);
        getGroup().addActor(myImage);
        SequenceAction sequenceAction = sequence(delay(delay), visible(true), MyActions.labelScaleTo(1, 1, 0.2f, swingOut));
        if (action != null) {
            sequenceAction.addAction(action);
        }
        sequenceAction.addAction(delay(delay2));
        sequenceAction.addAction(parallel(moveBy(0, 40, 0.2f, swingOut), fadeOut(0.2f)));
        sequenceAction.addAction(MyActions.remove(myImagePool));
        myImage.addAction(sequenceAction);
    }

    private float encourageWord(float delay, float x, float y) {
        final MySpineActor spineActor = new MySpineActor("spine/gulici.json");
        // The actor removes itself when any track completes, so each call adds a new actor that
        // cleans itself up.
        spineActor.getAnimationState().addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                spineActor.remove();
            }
        });
        spineActor.setPosition(x, y, Align.center);
        getGroup().addActor(spineActor);
        spineActor.setVisible(false);
        // MathUtils.random(5) is inclusive, giving 0..5, which covers all six combo words.
        spineActor.addAction(sequence(delay(delay), visible(true), run(() -> spineActor.setAnimation(comboWords[MathUtils.random(5)]))));
        return x;
    }

    /**
     * Size 5 and 6 pick their pools; any other value falls back to labelPool7. Labels start hidden
     * until their action shows them.
     */
    private Label generatorLabel(String content,int fontSize) {
        Label label;
        if (fontSize == 5) {
            label = labelPool5.obtain();
        }else if(fontSize == 6) {
            label = labelPool6.obtain();
        }else{
            label = labelPool7.obtain();
        }
        label.setText(content);
        label.setVisible(false);
        label.setAlignment(Align.center);
        return label;
    }

    private void radioLabelAction() {
        // Shown only from the laser-combo guide level onward.
        if (GuideInfo.GUIDE_RAYCOMBO > getGame().screenLogic.customNum) {
            return;
        }
        Label label = generatorLabel( "x" + markInfo.getFreeRadioNum(),7);
        getGroup().addActor(label);
        float c = 270f;
        // The baseline drops by 1.5 times the extra viewport height. The combo image sits 30 above
        // the count label at x = 635, and both appear at 0.4 s and hold 1.1 s.
        c -= BubbleGame.getShipeiExtendViewport().getYmore() * 1.5f;
        float len = 360+275f;
        imageAction(0.4f, 1.1f, len, c + 30f,
                Assets.getInstance().getGameAtlas().findRegion("combo"), null);
        label.setPosition(len, c, Align.center);
        LabelPool labelPool=getLabelPool(label.getStyle().font);
        label.addAction(sequence(delay(.4f), visible(true), MyActions.labelScaleTo(1, 1, 0.2f, swingOut), delay(1.1f), parallel(moveBy(0, 40, 0.2f, swingOut), fadeOut(0.2f)), MyActions.remove(labelPool)));
    }

private void winDropAction(BubbleActor ball) {
    ball.toFront();
    // The grid cell is cleared before the fall, so the board no longer sees this ball while it
    // drops.
    bubbles[ball.getH()][ball.getL()] = null;
    Vector2 worldCoords = new Vector2(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center));
    panelDown.localToParentCoordinates(worldCoords);
    // Points are awarded only after the fall finishes, at the ball's position at that moment.
    ball.addAction(sequence(MyActions.fall(0, 0),run(()->{
        generateMarkLabel(0,  markInfo.switchMark(ball.getColorType(), false), ball.getX(Align.center), ball.getY(Align.center),false);
        SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
    }),  MyActions.remove(myBubblePool)));
}

    private void dealSubAddBall(BubbleActor bubble, float delay) {
        String content = null;
        Color color = null;
        int addOrSubNum = bubble.getIsSubOrAdd();
        // getIsSubOrAdd 1 takes two shots away and 2 adds two. Any other value changes nothing and
        // shows no label.
        if (addOrSubNum == 1) {
            ballNum -= 2;
            color = Color.RED;
            content = "-2";
            markInfo.addOrSubNum -= 2;
        }
        if (bubble.getIsSubOrAdd() == 2) {
            ballNum += 2;
            content = "+2";
            color = Color.GREEN;
            markInfo.addOrSubNum += 2;
        }
        // With more than 10 shots left, the add-10 offer is hidden.
        if (ballNum > 10) {
            hideAdd10Balls();
        }
        if (content != null) {
            Label label = generatorLabel( content,6);
            if (color != null) {
                label.setColor(color);
            }
            labelAction(delay, bubble.getX(Align.center), bubble.getY(Align.center) + 20f, label, null);
        }
        updateBallNum();
    }

    private void addDealAction(final BubbleActor ball, float delay) {
        Vector2 roundXY = ball.getRealPosition(topHeight);
        showScore(ball, delay, roundXY.x, roundXY.y);
        // Type number 10 is freed to the pool by its own "animation3" completion instead of by an
        // action sequence.
        if (ball.getColorType().getNumber() == 10) {
            ball.getSpineActor().getAnimationState().addListener(new AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);

                    if ("animation3".equals(entry.getAnimation().getName())) {
                        myBubblePool.free(ball);
                    }
                }
            });
            ball.getSpineActor().clearActions();
            ball.getSpineActor().addAction(sequence(delay(delay), run(() -> {
                ball.getSpineActor().setAnimation("animation3", false);
                SoundPlayer.instance.playsound("sound/bubble_pop.ogg");

            })));

        } else {
            // Types numbered 6 and above share the effect for index 6.
            int animationIndex = ball.getColorType().getNumber() < 6 ? ball.getColorType().getNumber() : 6;
            if(ball.getColorType() == ColorType.ICE){
                addBrokenEffect(delay, ball);
                // Pop: scale to 1.3 in 0.08 s, hide, then return to the pool.
                ball.addAction(sequence(delay(delay), parallel(run(() -> {
                    SoundPlayer.instance.playsound("sound/bubble_pop.ogg");
                }), sequence(scaleTo(1.3f, 1.3f, 0.08f),visible(false), MyActions.remove(myBubblePool)))));
            }else {
                final MySpineActor spineActor = getBallSpineActor(animationIndex, roundXY.x, roundXY.y);
                ball.addAction(sequence(delay(delay), parallel(run(() -> {
                    SoundPlayer.instance.playsound("sound/bubble_pop.ogg");
                    spineActor.setVisible(true);
                    spineActor.getSkeleton().setToSetupPose();
                    spineActor.getAnimationState().setAnimation(0, "animation", false);
                }), sequence(scaleTo(1.3f, 1.3f, 0.08f),visible(false), MyActions.remove(myBubblePool)))));
            }
        }
    }

    private void addDyeAction(final BubbleActor bubbleActor, float delay, LinkedList<ColorType> comBall, ColorType colorType) {
        Vector2 worldCoords = bubbleActor.getRealPosition(topHeight);
        final MySpineGroup mySpineActor = getDyeSpineActor(worldCoords.x, worldCoords.y, bubbleActor.getDyePosX(), bubbleActor.getDyePosY());
        mySpineActor.addAction(delay(delay, run(() -> {
            mySpineActor.setVisible(true);
            mySpineActor.getSkeleton().setToSetupPose();
            mySpineActor.getAnimationState().setTimeScale(2f);
            mySpineActor.getAnimationState().setAnimation(0, "animation", false);
        })));
        // The bubble's current color (first match) is dropped from the candidate list. This
        // mutates the caller's list.
        if (comBall.size() > 1) {
            for (int otherIndex = 0; otherIndex < comBall.size(); otherIndex++) {
                ColorType colorType1 = comBall.get(otherIndex);
                if (colorType1.equals(bubbleActor.getColorType())) {
                    comBall.remove(otherIndex);
                    break;
                }
            }
        }
        int index = comBall.size() - 1;
        // A random candidate is picked only when at least two remain. Otherwise the passed
        // colorType is kept.
        if (index > 0) {
            colorType = comBall.get(MathUtils.random(index));
        }
        // A null or special type (number above 6) falls back to RED.
        bubbleActor.setColorInfo(colorType == null || colorType.getNumber() > 6? ColorType.RED :colorType);
        // The color is set at once, but its visual is applied 0.1 s after the dye animation
        // starts.
        bubbleActor.addAction(sequence(delay(delay + 0.1f, run(() -> bubbleActor.setColorType(bubbleActor.getColorType())))));
    }

    private void showScore(BubbleActor ball, float delay, float x, float y) {
        generateMarkLabel(delay, markInfo.switchMark(ball.getColorType(), true), x, y,false);
    }

    private void addDealPropAction(final BubbleActor ball, float delay) {
        // after() waits for the ball's current actions to finish before hiding it and returning it
        // to the pool.
        ball.addAction(after(sequence(visible(false), MyActions.remove(myBubblePool))));
    }

    private void addColorFulAction(BubbleActor bubble, float delay) {
        float x = bubble.getX(Align.center);
        float y = bubble.getY(Align.center);
        final MySpineActor mySpineActor = getColorfulSpineActor(x, y);
        showScore(bubble, delay, x, y);
        bubble.addAction(sequence(delay(delay), visible(false), run(() -> {
            mySpineActor.setVisible(true);
            SoundPlayer.instance.playsound("sound/rainbow_use.ogg");
            mySpineActor.getAnimationState().setAnimation(0, "animation", false);
        }), MyActions.remove(myBubblePool)));
    }

    private void showRadioFull(boolean full, float delay) {
        if (getGame().screenLogic.customNum >= GuideInfo.GUIDE_RAYCOMBO) {
            propBalls[4].showProcess(!full);
        }
        // When not full, the looping "animation" is set only if it is not already playing, so the
        // loop is not restarted.
        if (full || !propBalls[4].checkCurrentAnimation("animation")) {
            if (full) {
                propBalls[4].addAction(delay(delay, run(() -> {

                    // The second guide hand is shown only while the first one is hidden.
                    if(guideHand2.isShowRadioGuideHand() && !guideHand.isVisible())
                        guideHand2.guideHandAction(propBalls[4].getX(Align.center), propBalls[4].getY(Align.center));
                    propBalls[4].clearState();
                    SoundPlayer.instance.playsound("sound/item_ready.ogg");
                    propBalls[4].setSpineAnimation("animation2", false);
                })));
            } else {
                propBalls[4].setSpineAnimation("animation", true);
            }
        }
        if (full) {
            getGame().getDoodleHelper().levelFlurry("Level", "level_laser_get", getGame().screenLogic.customNum);
            // The collect count is raised before it is reported, so the report includes this
            // collection.
            statisticaData.setItemCollectCountRocketfire(statisticaData.getItemCollectCountRocketfire() + 1);
            getGame().getDdnaHelper().itemFreeCollect("2", "Free_Rocketfire", statisticaData.getItemCollectCountRocketfire(), getGame().screenLogic.customNum);
        } else {
            if (getGame().screenLogic.customNum >= GuideInfo.GUIDE_RAYCOMBO) {
                propBalls[4].updatePropNum();
            }
        }
    }

    private void showBoomFull(boolean full) {
        // Same rule as the laser: a looping "animation" already playing is not restarted.
        if (full || !propBalls[0].checkCurrentAnimation("animation")) {
            propBalls[0].setSpineAnimation(full ? "animation2" : "animation", !full);
        }
        propBalls[0].clearState();
        propBalls[0].showProcess(!full);
        if (full) {
            statisticaData.setItemCollectCountBoom(statisticaData.getItemCollectCountBoom() + 1);
            getGame().getDoodleHelper().levelFlurry("Level", "level_bomb_get", getGame().screenLogic.customNum);
            getGame().getDdnaHelper().itemFreeCollect("1", "Free_Firebomb", statisticaData.getItemCollectCountBoom(), getGame().screenLogic.customNum);
            SoundPlayer.instance.playsound("sound/item_ready.ogg");
        } else {
            propBalls[0].updatePropNum();
        }
    }

    private void initRaySpine() {
        raySpineGroup = new MySpineGroup("spine/bubble_jgxc.json");
        // Both ray effects hide on completion, so they stay attached and are replayed by making
        // them visible again.
        raySpineGroup.getAnimationState().addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                raySpineGroup.setVisible(false);
            }
        });

        rayBorderSpine = new MySpineActor("spine/bubble_g.json");
        rayBorderSpine.getAnimationState().addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                rayBorderSpine.setVisible(false);
            }
        });

        // The border is added first, so the ray group draws over it.
        getGroup().addActor(rayBorderSpine);
        getGroup().addActor(raySpineGroup);
        raySpineGroup.setVisible(false);
        rayBorderSpine.setVisible(false);
        rayBorderSpine.setPosition(360, 520 + BubbleGame.getShipeiExtendViewport().getModY(), Align.center);
        raySpineGroup.setPosition(readyBubble1.getX(Align.center), readyBubble1.getY(Align.center));
    }

    private void initCrossSpine() {
        crossSpineActor = new MySpineActor("spine/bubble_hxc.json");
        // A centered origin makes scaling and rotation act around the effect's middle.
        crossSpineActor.setOrigin(Align.center);
        crossSpineActor.getAnimationState().addListener(new AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                crossSpineActor.setVisible(false);
            }
        });
        crossSpineActor.setVisible(false);
        getGroup().addActor(crossSpineActor);
    }
}
