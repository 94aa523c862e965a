package com.seldanix.bubble.screen;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideArrow;
import com.seldanix.bubble.guide.GuideHand;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyMathUtils;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Resolves a shot on the board: it clears the popped cells, schedules their staggered effects,
 * drops the loose balls, shifts the rows and decides win or fail.
 */
public class GameScreen extends BaseScreen {

    final PropGroup[] propBalls;
    private final PathInfo leftEdg;
    private final PathInfo rightEdg;
    private final PathInfo topEdg;
    final Mark markInfo;

    private final BubbleActor[][] bubbles;
    private BubbleActor currentBall;
    private BubbleActor ghostHideBall;
    private final Actor delayActor;
    private final Actor touchCtrlActor;
    public GuideMaskGroup guideMaskGroup;
    private Actor guideClickActor;

    private MySpineGroup add10Btn;
    private GuideInfo guideInfo;

    MySpineActor spikesSpine;
    public LabelPanel labelPanel;
    private Group panelDown;

    private int minH;
    private int beforeMinH;
    private int maxH;
    private float topHeight;

    private Group allBallGroup;
    FlushablePool<BubbleActor> myBubblePool;

    private int ballNum;
    private int propType;

    GuideHand guideHand;
    private GuideHand guideHand2;

    // neighbour offsets for odd rows
    private final static int[] djx = {0, 0, -1, -1, +1, +1};
    /**
     * The x arrays are row offsets and the y arrays are column offsets. Even rows hold 11 cells
     * and odd rows hold 10, so a cell's upper and lower neighbours lie at columns j and j+1 from
     * an odd row, and at j-1 and j from an even row.
     */
    private final static int[] djy = {-1, 1, 0, 1, 0, 1};

    // neighbour offsets for even rows
    private final static int[] dox = {0, 0, -1, -1, +1, +1};
    private final static int[] doy = {-1, 1, -1, 0, -1, 0};

    HashSet<DyeBallInfo> dyeBallList;

    /**
     * A dye waiting to be applied: the neighbour to recolour, the dye ball's colour, and the delay
     * in seconds before the dye starts.
     */
    static class DyeBallInfo {
        BubbleActor bubbleActor;
        LevelInfo.ColorType dyeColor;
        float dyeTime;

        public DyeBallInfo(BubbleActor bubbleActor, LevelInfo.ColorType dyeColor, float dyeTime) {
            this.bubbleActor = bubbleActor;
            this.dyeTime = dyeTime;
            this.dyeColor = dyeColor;
        }

    }

    /**
     * `duration` is the delay before any board effect starts. Each popped ball adds `dealOrder` ×
     * 0.08s on top of it, so order 3 with duration 0.2 starts at 0.44s.
     */
    private void dealMoveBallLogic(float duration) {
        // The full-radio flag is consumed here, so the effect plays once per raise.
        if (markInfo.isShowRadioFull) {
            markInfo.isShowRadioFull = false;
            showRadioFull(true, duration);
        }
        Vector2 ballPosition = null;
        //增加参考点
        if (markInfo.propType != 4) ballPosition = currentBall.getRealPosition(topHeight);
        int maxOrder = 0;
        boolean isHaveHole = false;
        float cX = 720f;
        float sX = 0f;
        int dropNum = 0;
        boolean isCrystal = false;
        boolean isHit = false;
        int maxH2 = 0;
        for (int innerI = 0; innerI < maxH; innerI++) {
            for (int innerJ = 0; innerJ < 11; innerJ++) {
                BubbleActor bubbleActor = bubbles[innerI][innerJ];
                if (bubbleActor == null) continue;
                bubbleActor.setWoodDeal(false);
                if (bubbleActor.getState() == BubbleState.DEAL) {
                    if (bubbleActor.isDye()) {
                        LinkedList<BubbleActor> bubbleActor2 = getNeighborBubbles(bubbleActor.getH(), bubbleActor.getL());
                        for (BubbleActor neiBall : bubbleActor2) {
                            // Only plain colours (number below 6) that are not crystal-pending,
                            // ghost, changing, dye or sub/add balls can be dyed.
                            if (neiBall.getColorType().getNumber() < 6 && neiBall.getCrystleReadyColor() == null && neiBall.getGhostType() == 0 && !neiBall.isChangeColor() && !neiBall.isDye() && neiBall.getIsSubOrAdd() == 0) {
                                neiBall.setDyePos(bubbleActor.getX(Align.center), bubbleActor.getY(Align.center));
                                // The dye starts when its source ball pops, at the same staggered
                                // time.
                                dyeBallList.add(new DyeBallInfo(neiBall, bubbleActor.getColorType(), bubbleActor.getDealOrder() * 0.08f + duration));
                            }
                        }
                    }
                    // The cell is emptied now so the colour scan and the drop pass below no longer
                    // see this ball.
                    bubbles[innerI][innerJ] = null;
                    //道具球
                    if (bubbleActor.getPropType() != -1) {
                        addDealPropAction(bubbleActor, duration);
                    } else {
                        addDealAction(bubbleActor, bubbleActor.getDealOrder() * 0.08f + duration);
                        dealSubAddBall(bubbleActor, bubbleActor.getDealOrder() * 0.08f + duration);
                    }
                    // The highest pop order is kept so the drops can wait for the last staggered
                    // pop.
                    maxOrder = Math.max(bubbleActor.getDealOrder(), maxOrder);
                } else if (bubbleActor.getState() == BubbleState.BCOLORFUL) {
                    bubbles[innerI][innerJ] = null;
                    dealSubAddBall(bubbleActor, bubbleActor.getDealOrder() * 0.08f + duration);
                    addColorFulAction(bubbleActor, bubbleActor.getDealOrder() * 0.08f + duration);
                    maxOrder = Math.max(bubbleActor.getDealOrder(), maxOrder);
                } else if (bubbleActor.getState() == BubbleState.BCOLORFULDYE) {
                    //虹光染色
                    bubbleActor.setState(BubbleState.BSTAY);
                    dealCrystalAction(bubbleActor, duration);
                    isCrystal = true;
                } else if (bubbleActor.getState() == BubbleState.BHIT) {
                    //击打
                    bubbleActor.setState(BubbleState.BSTAY);
                    dealHitAction(bubbleActor, ballPosition, duration);
                    isHit = true;
                } else if (bubbleActor.getState() == BubbleState.BHOLE) {
                    isHaveHole = true;
                    bubbles[innerI][innerJ] = null;
                    dealHoleAction(bubbleActor, duration);
                } else if (bubbleActor.getState() == BubbleState.BDROP) {
                    // `maxH2` is the deepest row among the falling balls. Every fall uses it so
                    // that all drops share one reference.
                    maxH2 = Math.max(maxH2, bubbleActor.getH());
                    // Drop score and the span of dropped balls count only for a normal shot.
                    if (markInfo.propType == -1) {
                        Vector2 bPos = bubbleActor.getRealPosition(topHeight);
                        cX = Math.min(cX, bPos.x);
                        sX = Math.max(sX, bPos.x);
                        dropNum += markInfo.switchMark(bubbleActor.getColorType(), false) * markInfo.getDropMarkMutiple();

                        if (guideInfo.isCanClick2BoomGuide()) {
                            guideInfo.is2BoomOnce = false;
                            guideClickActor.setTouchable(Touchable.enabled);
                        }
                    }
                } else if (bubbleActor.getState() == BubbleState.BWOODSTAY) {
                    bubbleActor.setState(BubbleState.BSTAY);
                    addBrokenEffect(duration, bubbleActor);
                    bubbleActor.addAction(Actions.delay(duration, Actions.run(() -> {
                        bubbleActor.setTexture(bubbleActor.getColorType());

                    })));
                }
            }
        }
        // These are the colours still on the board after this shot, used as choices for the dye. A
        // crystal-pending ball counts as the colour it is about to become.
        HashSet<LevelInfo.ColorType> aliveBubble = new HashSet<>();
        for (int i = 0; i < maxH; i++)
            for (int j = 0; j < 11; j++) {
                BubbleActor bubbleActor = bubbles[i][j];
                if (bubbleActor == null) continue;
                if ((bubbleActor.getState() == BubbleState.BSTAY || bubbleActor.getState() == BubbleState.BMOVE) && bubbleActor.getColorType().getNumber() < 6) {

                    if (bubbleActor.getCrystleReadyColor() != null) {
                        aliveBubble.add(bubbleActor.getCrystleReadyColor());
                    } else {
                        aliveBubble.add(bubbleActor.getColorType());
                    }
                }
            }
        float dyeFlag = 0;
        for (DyeBallInfo ballInfo : dyeBallList) {
            // A dye target that was popped or dropped this turn is no longer BSTAY, so it is
            // skipped.
            if (ballInfo.bubbleActor.getState() == BubbleState.BSTAY) {
                addDyeAction(ballInfo.bubbleActor, ballInfo.dyeTime, new LinkedList<>(aliveBubble), ballInfo.dyeColor);
                dyeFlag = 0.1f;
            }
        }
        dyeBallList.clear();

        if (isWin()) {
            getGame().screenLogic.gameWin = true;
        }
        // Once fewer than 11 balls remain, the add-10 button appears and plays its intro animation
        // a single time.
        if (ballNum < 11 && !add10Btn.isVisible()) {
            add10Btn.setVisible(true);
            add10Btn.getAnimationState().setAnimation(0, "1", false);
        }
        // The span starts at cX = 720 and sX = 0, and the label sits at its midpoint. Drops at x =
        // 100 and x = 500 centre it at 300. With no drops the label sits at 360 with a score of 0.
        markInfo.clearDrop();
        markInfo.setDrop(dropNum, (cX + sX) / 2, BubbleGame.getShipeiExtendViewport().getModY() + 300f);
        // The last flag is true only for a normal shot that hit no hole.
        subAddNumAction(duration, isCrystal, !isHaveHole && markInfo.propType == -1);
        // The unstaggered delay is kept so a popped ghost ball is removed together with the first
        // pops.
        float dealDuration = duration;
        // Drops start after the last pop. A hit adds 0.25s, the 0.1s out plus 0.15s back of the
        // knock-back.
        duration += maxOrder * 0.08f;
        if (isHit) duration += 0.25f;
        int noBombNum = 0;
        // The hidden ghost ball is not in the grid while hidden. If it is still BSTAY it goes back
        // to its cell, and otherwise it follows the same rules as the board balls.
        if (markInfo.propType == -1 && ghostHideBall != null) {
            if (ghostHideBall.getState() == BubbleState.BSTAY) {
                bubbles[ghostHideBall.getH()][ghostHideBall.getL()] = ghostHideBall;
            } else if (ghostHideBall.getState() == BubbleState.BDROP) {
                if (!getGame().screenLogic.gameWin && markInfo.freeBoomNum < 20 && markInfo.propType == -1) {
                    noBombNum++;
                    dealDropAction(ghostHideBall, true, duration, maxH2);
                } else {
                    dealDropAction(ghostHideBall, false, duration, maxH2);
                }
            } else if (ghostHideBall.getState() == BubbleState.DEAL) {//处理被爆炸处理掉的隐身球
                ghostHideBall.addAction(Actions.delay(dealDuration, MyActions.remove(myBubblePool)));
            }
        }
        int num = 0;
        for (int i = 0; i < maxH; i++)
            for (int j = 0; j < 11; j++) {
                BubbleActor bubbleActor = bubbles[i][j];
                if (bubbleActor == null) continue;
                if (bubbleActor.getState() == BubbleState.BSTAY || bubbleActor.getState() == BubbleState.BMOVE) {
                    bubbleActor.setState(BubbleState.BSTAY);
                    //延迟形态变化
                    if (bubbleActor.isChangeColor()) {
                        bubbleActor.addDelayChangeColor(duration);
                    }
                    //幽灵泡泡
                    if (bubbleActor.getGhostType() != 0) {
                        bubbleActor.addDelayGhost(duration);
                    }
                } else if (bubbleActor.getState() == BubbleState.BDROP) {
                    // A dropped ball leaves the grid before its fall, so the row shift and the
                    // fail check ignore it.
                    bubbles[bubbleActor.getH()][bubbleActor.getL()] = null;
                    // Drops charge the firebomb only on a normal shot and while the charge is
                    // below 20.
                    if (markInfo.freeBoomNum < 20 && markInfo.propType == -1) {
                        num++;
                        dealDropAction(bubbleActor, !getGame().screenLogic.gameWin, duration, maxH2);
                    } else {
                        dealDropAction(bubbleActor, false, duration, maxH2);
                    }

                }
            }
        // Each charging drop adds 20 to the base of 240. Three drops plus the ghost ball give 320.
        propBalls[0].setV(240 + num * 20 + noBombNum * 20);
        guideBoom();

        //左右气泡点移动处理
        int dur2 = dealMoveLogic();

        // Prop type 2 waits an extra 0.3s before the board shifts.
        if (markInfo.propType == 2 && dur2 != 0) {
            duration += 0.3f;
        }
        duration += dyeFlag;
        float moveDur;
        // When rows shift, the move animation restores touch. Otherwise the balls are snapped to
        // their cell positions after the effects.
        if (dur2 != 0) {
            moveDur = dealMoveBallAction(dur2, duration);
        } else {
            correctPosition(duration);
            moveDur = 0;
        }
        // The remaining ball count never goes below 0.
        if (ballNum > 0) {
            ballNum--;
        } else {
            ballNum = 0;
        }
        if (isFail()) {
            markInfo.setFail(true);
        }
        updateBallNum();
        if (markInfo.propType == -1) {
            changeBall();
        } else {
            changeBallProp();
        }
        if (!getGame().screenLogic.gameWin && dur2 == 0) {
            // Clearing first keeps an older pending touch change from firing after this one.
            touchCtrlActor.clearActions();
            touchCtrlActor.addAction(Actions.delay(duration + moveDur, Actions.touchable(Touchable.disabled)));
        }

        if (!getGame().screenLogic.gameWin && !markInfo.isFail()) {
            showNoForgetProp();
        }
        float delayAllY = 0;
        // On fail the check waits for the row move as well. On win it waits only for the effects.
        if (markInfo.isFail()) delayAllY = duration + moveDur;
        else delayAllY = duration;
        delayActor.addAction(Actions.delay(delayAllY, Actions.run(() -> {

            if (getGame().screenLogic.gameWin) {
                // Prop mode is reset before the win sequence runs.
                markInfo.propType = -1;
                gameWin();
            } else if (markInfo.isFail()) {
                gameFail();
            }
        })));

    }

    /**
     * Plays one of three ice-break animations at the ball after `duration`. The effect is hidden
     * until then and removes itself once its animation completes.
     */
    void addBrokenEffect(float duration, BubbleActor bubbleActor) {
        MySpineActor iceBroken = new MySpineActor(Constant.SPINE_SPECIAL_ICE_BROEAN);
        iceBroken.setPosition(bubbleActor.getX(Align.center), bubbleActor.getY(Align.center));
        iceBroken.setVisible(false);
        iceBroken.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                iceBroken.clear();
                iceBroken.remove();
            }
        });
        iceBroken.addAction(Actions.sequence(Actions.delay(duration, Actions.run(() -> {
            iceBroken.setVisible(true);
            // A roll of 1 picks "animation"; 2 or 3 pick "animation2" or "animation3".
            int out = MathUtils.random(1, 3);
            if (out == 1) {
                iceBroken.getAnimationState().setAnimation(0, "animation", false);
            } else {
                iceBroken.getAnimationState().setAnimation(0, "animation" + out, false);
            }
        }))));
        allBallGroup.addActor(iceBroken);
    }

    /**
     * Shows the firebomb guide 1.3s after the shot, masking the bomb icon and pointing the arrow
     * at it.
     */
    private void guideBoom() {
        if (guideInfo.isShow2BoomGuide()) {
            guideMaskGroup.addAction(Actions.delay(1.3f, Actions.run(() -> {
                guideMaskGroup.show(74, BubbleGame.getShipeiExtendViewport().getModY() / 2 + 152, 200, 200);
                labelPanel.show("Drop 20 bubbles to get the Firebomb!", Actions.run(() -> guideInfo.is2BoomComplete = true), 0.2f, true);
                guideArrAction(propBalls[0].getX(Align.center), propBalls[0].getY(Align.top) + 100,
                        0, GuideArrow.guideArrowAction(), false, false);
            })));
        }
    }


    /**
     * Snaps every resting or moving ball to its cell position after `duration`. The helper actor
     * has no other actions, and it removes itself when done.
     */
    private void correctPosition(float duration) {
        Actor actor = new Actor();
        getGroup().addActor(actor);
        actor.addAction(Actions.after(Actions.sequence(Actions.delay(duration), Actions.run(() -> {
            for (BubbleActor[] bubbleActorArr : bubbles) {
                for (BubbleActor bubbleActor : bubbleActorArr) {
                    if (bubbleActor != null && (bubbleActor.getState() == BubbleState.BSTAY || bubbleActor.getState() == BubbleState.BMOVE)) {
                        Vector2 realPosition = bubbleActor.getRealPosition(topHeight);
                        bubbleActor.setPosition(realPosition.x, realPosition.y, Align.center);
                    }
                }
            }
        }), Actions.removeActor())));
    }

    /**
     * Animates the row shift and returns its length, which grows with the size of the shift. With
     * 2R = 70 and dur2 = -2, it is |−2 × 60 / 510| ≈ 0.235s.
     */
    private float dealMoveBallAction(int dur2, float duration) {
        float dur3 = Math.abs(dur2 * (BubbleActor.get2R() - 10) / 510f);
        // `after` first waits for any actions already on `delayActor`.
        delayActor.addAction(Actions.after(Actions.sequence(Actions.delay(duration, Actions.run(() -> {
            for (BubbleActor[] bubbleActorArr : bubbles) {
                for (BubbleActor bubbleActor : bubbleActorArr) {
                    if (bubbleActor != null && (bubbleActor.getState() == BubbleState.BSTAY || bubbleActor.getState() == BubbleState.BMOVE)) {
                        // Only a downward shift marks balls as moving. Every ball goes back to
                        // BSTAY when its own move ends.
                        if (dur2 > 0) {
                            bubbleActor.setState(BubbleState.BMOVE);
                        }
                        Vector2 realPosition = bubbleActor.getRealPosition(topHeight);
                        bubbleActor.addAction(Actions.after(Actions.sequence(Actions.moveToAligned(realPosition.x, realPosition.y, Align.center, dur3, Interpolation.pow3Out), Actions.run(() -> bubbleActor.setState(BubbleState.BSTAY)))));

                    }
                }
            }
        }))
                , Actions.delay(dur3, Actions.run(() -> {
                    // Touch returns after the move, but only if the game is still running.
                    if (!markInfo.isFail() && !getGame().screenLogic.gameWin) {
                        setTouch(true);
                    }
                })))));
        return dur3;
    }

    /**
     * The board shifts only when the lowest occupied row is past row 8. From 10 with the lowest
     * row now 6 it moves back to 8, so dur2 = -2. From 7 to 9 it moves by +2.
     */
    private int dealMoveLogic() {
        updateMinH();
        int dur2 = 0;
        if (beforeMinH > 8) {
            if (minH <= 8) {
                dur2 = 8 - beforeMinH;
            } else {
                dur2 = minH - beforeMinH;
            }

        } else if (minH > beforeMinH && minH > 8) {
            dur2 = minH - beforeMinH;
        }
        // The edges finish their previous move before the top edge starts the new one, and this
        // order must be kept.
        updateTopHeight();
        rightEdg.endMove(dur2);
        leftEdg.endMove(dur2);
        topEdg.endMove(dur2);

        topEdg.startMove(dur2);
        return dur2;
    }

    /**
     * The bomb path falls, scores, pauses 0.3s, and from the boom-guide level on flies to the
     * firebomb icon to add charge. The plain path only falls and scores. Both return the ball to
     * the pool.
     */
    private void dealDropAction(BubbleActor ball, boolean isBomb, float duration, int maxH2) {
        ball.toFront();
        final Vector2 vector2 = new Vector2(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center));
        // The icon position is converted out of the lower panel's local space. It is taken once,
        // when the drop is scheduled.
        panelDown.localToParentCoordinates(vector2);
        if (isBomb) {
            SequenceAction b = Actions.sequence(Actions.delay(duration),
                    MyActions.fall(ball.getH(), maxH2),
                    Actions.run(() -> {
                        SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
                        generateMarkLabel(0, markInfo.switchMark(ball.getColorType(), false), ball.getX(Align.center), ball.getY(Align.center), false);
                    }),
                    Actions.delay(0.3f));
            if (getGame().screenLogic.customNum >= GuideInfo.GUIDE_BOOM) {
                b.addAction(Actions.parallel(Actions.run(() -> ball.setTail(true)),
                        Actions.scaleTo(0.4f, 0.4f, 0.3f, Interpolation.linear),
                        Actions.moveToAligned(vector2.x, vector2.y, Align.bottomLeft, 0.3f, Interpolation.linear)
                ));
                b.addAction(Actions.run(() -> {
                    // The charge stops at 20. Only the drop that reaches exactly 20 triggers the
                    // full-bomb effect and its guides.
                    if (markInfo.freeBoomNum < 20 && !markInfo.dropFlag) {
                        markInfo.freeBoomNum++;
                        if (markInfo.freeBoomNum == 20) {
                            if (guideInfo.isShowBoomFinish() && !guideMaskGroup.isVisible()) {
                                guideArrAction(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center), 0, null, false, true);
                                guideClickActor.setTouchable(Touchable.disabled);
                            }
                            showBoomFull(true);
                            if (guideHand2.isShowBoomGuideHand() && !guideHand.isVisible()) {
                                guideHand2.guideHandAction(propBalls[0].getX(Align.center), propBalls[0].getY(Align.center));
                            }
                        }
                        // Progress is the charge over 20, so 5 drops show 0.25.
                        propBalls[0].setProcess(markInfo.freeBoomNum / 20f);
                    }
                }));
            }
            b.addAction(MyActions.remove(myBubblePool));
            ball.addAction(b);
        } else {
            ball.addAction(Actions.sequence(Actions.delay(duration), MyActions.fall(ball.getH(), maxH2), Actions.run(() -> {
                generateMarkLabel(0, markInfo.switchMark(ball.getColorType(), false), ball.getX(Align.center), ball.getY(Align.center), false);
                SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
            }), MyActions.remove(myBubblePool)));
        }
    }

    /**
     * Plays the shared spikes animation for the ball's colour after `duration`, then returns the
     * ball to the pool. A ball with no colour hides the spikes.
     */
    private void dealHoleAction(BubbleActor ball, float duration) {
        ball.addAction(Actions.sequence(Actions.delay(duration, Actions.run(() -> {
            spikesSpine.setPosition(ball.getX(Align.center), ball.getY(Align.center), Align.center);
            spikesSpine.setVisible(true);
            if (ball.getColorType() != null) {
                String ss = Constant.skins[ball.getColorType().getNumber()];
                spikesSpine.setAnimation(ss, false);
            } else {
                spikesSpine.setVisible(false);
            }
            SoundPlayer.instance.playsound("sound/spike_bubble.ogg");
            spikesSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    // Matching either edge's favourite colour flips both edges, below the activity
                    // level only, and uses up one hole. A miss with no holes left flips them,
                    // restores 2 holes and sets the crystal count one short of `CRYSTAL_NUM`.
                    String augs = entry.getAnimation().getName();
                    if (augs.equals(Constant.skins[rightEdg.favoriteColor.getNumber()])) {
                        if (getGame().screenLogic.customNum < GuideInfo.GAME_ACTIVITY_ID) {
                            rightEdg.turnState();
                            leftEdg.turnState();
                        }
                        topEdg.hole--;
                    } else if (augs.equals(Constant.skins[leftEdg.favoriteColor.getNumber()])) {
                        if (getGame().screenLogic.customNum < GuideInfo.GAME_ACTIVITY_ID) {
                            rightEdg.turnState();
                            leftEdg.turnState();
                        }
                        topEdg.hole--;
                    } else if (topEdg.hole == 0) {
                        if (getGame().screenLogic.customNum < GuideInfo.GAME_ACTIVITY_ID) {
                            leftEdg.turnState();
                            rightEdg.turnState();
                        }
                        topEdg.hole += 2;
                        markInfo.crystalNum = Mark.CRYSTAL_NUM - 1;
                    }
                    spikesSpine.setVisible(false);

                }
            });
        })), MyActions.remove(myBubblePool)));
    }

    /**
     * The colour info changes now, but the visible colour and the cleared pending colour wait
     * until `duration`. Until then the colour scan still reads the pending colour.
     */
    private void dealCrystalAction(BubbleActor ball, float duration) {
        ball.setColorInfo(ball.getCrystleReadyColor());
        ball.addAction(Actions.delay(duration, Actions.run(() -> {
            ball.setColorType(ball.getCrystleReadyColor());
            ball.setCrystleReadyColor(null);
        })));

    }

    /**
     * Knocks the hit ball R/2 along the angle between the shot position and the ball, then returns
     * it: 0.1s out and 0.15s back. An ice ball also shows the break effect and refreshes its
     * texture at the turning point.
     */
    private void dealHitAction(BubbleActor bubbleActor, Vector2 cPos, float duration) {
        if (markInfo.propType == 4 || cPos == null) return;
        float oX = bubbleActor.getX(Align.center);
        float oY = bubbleActor.getY(Align.center);
        float offsetBalls = BubbleActor.getR() / 2;
        Vector2 ready = new Vector2(cPos.x, cPos.y);
        Vector2 bubble = new Vector2(oX, oY);
        float angle = MyMathUtils.getAngle(ready, bubble);
        bubble.sub(offsetBalls * MathUtils.cosDeg(angle), offsetBalls * MathUtils.sinDeg(angle));
        if (bubbleActor.getColorType() == LevelInfo.ColorType.ICE) {
            addBrokenEffect(duration, bubbleActor);
            bubbleActor.addAction(Actions.sequence(Actions.delay(duration), Actions.moveToAligned(bubble.x, bubble.y, Align.center, 0.1f, Interpolation.pow2InInverse), Actions.run(() -> bubbleActor.setTexture(bubbleActor.getColorType())), Actions.moveToAligned(oX, oY, Align.center, 0.15f, Interpolation.pow2OutInverse)));
        } else {
            bubbleActor.addAction(Actions.sequence(
                    Actions.delay(duration),
                    Actions.moveToAligned(bubble.x, bubble.y, Align.center, 0.1f, Interpolation.pow2InInverse),
                    Actions.moveToAligned(oX, oY, Align.center, 0.15f, Interpolation.pow2OutInverse)));
        }
    }


    /**
     * Returns the up to six neighbours that are in deal state and have the given colour. Cells
     * outside the rows in use, or past the width of their own row, are skipped.
     */
    private LinkedList<BubbleActor> getNeighborBubblesByState(final int rows, final int cols, LevelInfo.ColorType colorType) {
        LinkedList<BubbleActor> result = new LinkedList<>();
        int[] rowOffsets;
        int[] colOffsets;
        if (rows % 2 == 0) {
            rowOffsets = dox;
            colOffsets = doy;
        } else {
            rowOffsets = djx;
            colOffsets = djy;
        }
        for (int i = 0; i < rowOffsets.length; i++) {
            int nRows = rowOffsets[i] + rows;
            int nCols = colOffsets[i] + cols;
            // The width check uses the neighbour's row: 11 cells on an even row, 10 on an odd row.
            int maxTol = nRows % 2 == 0 ? 11 : 10;
            if (nRows >= 0 && nCols >= 0 && nRows < maxH && nCols < maxTol && bubbles[nRows][nCols] != null && bubbles[nRows][nCols].isDealSate() && bubbles[nRows][nCols].getColorType() == colorType) {
                result.add(bubbles[nRows][nCols]);
            }
        }
        return result;
    }
}
