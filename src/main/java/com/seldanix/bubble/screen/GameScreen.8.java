package com.seldanix.bubble.screen;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.SkeletonData;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.FlurryData;
import com.seldanix.bubble.util.MyMathUtils;
import java.util.ArrayList;

public class GameScreen extends BaseScreen {

    private final StatisticaData statisticaData;

    private final ArrayList<PathInfo> paths;

    private final Vector2 startPos;
    private final Vector2 endPos;

    private final BubbleActor[][] bubbles;

    private int ballNum;
    private boolean propIsFull;
    private BubbleActor currentBall;//当前飞行的球

    Actor launchActor;//用来发射球
    private final Vector2 readyBall2Pos;
    private final Vector2 readyBall3Pos;
    private BubbleActor readyBubble1;
    private BubbleActor readyBubble2;
    private Actor readyBallBg, readyBallBg2, readyBallBg3;
    private int targetH;
    private int targetL;
    private int propType;
    final Mark markInfo;
    private int beforeAdBallNum;

    private int minH;
    private int beforeMinH;
    private float topHeight;
    private MySpineActorPool popSpinePool;
    private MySpineActorPool sameSpinePool;
    private MySpineActorPool colorSpinePool;
    private BubbleActor readyBubble3;
    private long gameResumeAdBeginTime;

    boolean changeFlag;
    private final Vector2 centerPos;
    private boolean isChangeBubble;
    private BubbleActor ghostHideBall;//隐藏的球
    private Group allBallGroup;
    private MySpineGroup raySpineGroup;
    private MySpineActor rayBorderSpine;
    private MySpineActor crossSpineActor;
    private MySpineActor boomSpineActor;
    private MySpineActor rewardSpine;
    private Group coinPanel;
    private MySpineActor haloSpineActor;
    private GuideInfo guideInfo;
    FlushablePool<BubbleActor> myBubblePool;

    private void initBoomSpine() {
        boomSpineActor = new MySpineActor("spine/bubble_qxc.json");
        boomSpineActor.setOrigin(1);
        // The actor hides itself after each play, so it can be reused for the next fireball.
        boomSpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                boomSpineActor.setVisible(false);
            }
        });
        boomSpineActor.setVisible(false);
        getGroup().addActor(boomSpineActor);
    }

    private void initPropHalo() {
        haloSpineActor = new MySpineActor("spine/bubble_qq.json");
        haloSpineActor.setOrigin(1);
        haloSpineActor.setVisible(false);
        // readyBubble1 must exist before this is called, because the halo is centered on it.
        haloSpineActor.setPosition(readyBubble1.getX(Align.center), readyBubble1.getY(Align.center), Align.center);
        getGroup().addActor(haloSpineActor);
    }

    private void showHaloSpine(int propType) {
        if (haloSpineActor == null) {
            return;
        }
        // The field keeps the raw prop type. Only the local copy is clamped, so out-of-range types
        // play names[0].
        this.propType = propType;
        String[] names = new String[]{"daoju2", "caiqiu", "daoju3", "daoju1", "daoju4"};
        propType = propType >= names.length ? 0 : propType;
        haloSpineActor.setVisible(true);
        haloSpineActor.getAnimationState().setAnimation(0, names[propType], true);
    }

    private void hideHaloSpine() {
        if (haloSpineActor == null) {
            return;
        }
        if (haloSpineActor.isVisible()) {
            haloSpineActor.setVisible(false);
        }
    }

    private void launchRaySpine(float angle) {
        readyBubble1.setVisible(false);
        // The laser ball never enters the grid, so it goes back to the pool at once.
        myBubblePool.free(readyBubble1);
        SoundPlayer.instance.playsound("sound/laser_use.ogg");
        raySpineGroup.setOrigin(Align.center);
        raySpineGroup.setRotation(angle);
        raySpineGroup.setVisible(true);
        raySpineGroup.setAnimation("animation3", false, 0);
        rayBorderSpine.setVisible(true);
        rayBorderSpine.setAnimation("animation2", false, 0);
    }

    private void launchCrossSpine(float y) {
        SoundPlayer.instance.playsound("sound/lightning_use.ogg");
        crossSpineActor.setOrigin(Align.center);
        // x is fixed and only y follows the landing point.
        crossSpineActor.setPosition(360, y);
        crossSpineActor.setVisible(true);
        crossSpineActor.getAnimationState().setAnimation(0, "animation", false);
    }

    private void launchBoomSpine(float x, float y) {
        SoundPlayer.instance.playsound("sound/fireball_use.ogg");
        boomSpineActor.setOrigin(Align.center);
        boomSpineActor.setPosition(x, y);
        boomSpineActor.setVisible(true);
        boomSpineActor.getAnimationState().setAnimation(0, "animation", false);
    }

    final MySpineActor getBallSpineActor(int index, float x, float y) {

        MySpineActor dropSpine;
        // Prop type 3 uses a skinless actor from sameSpinePool. The completion listener uses the
        // null skin to send the actor back to the right pool.
        if (markInfo.propType == 3) {
            dropSpine = this.sameSpinePool.obtain();
            dropSpine.init(null, x, y);
        } else {
            dropSpine = popSpinePool.obtain();
            dropSpine.init(Constant.skins[index], x, y);
        }
        // Comes back hidden, so the caller must show it and start its animation.
        dropSpine.setVisible(false);
        MySpineActor mySpineActor = dropSpine;
        dropSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (mySpineActor.getSkeleton().getSkin() == null) {
                    sameSpinePool.free(mySpineActor);
                } else {
                    popSpinePool.free(mySpineActor);
                }
            }
        });

        allBallGroup.addActor(dropSpine);

        return dropSpine;
    }

    private MySpineGroup getDyeSpineActor(float sx, float sy, float tx, float ty) {
        // Not pooled: it clears and removes itself when its animation completes.
        MySpineGroup mySpineActor = new MySpineGroup(Assets.getManager().get("spine/shexian.json", SkeletonData.class));
        mySpineActor.setPosition(tx, ty);

        // Placed at the target and turned along the line from source to target.
        float angle = MyMathUtils.getAngle(sx, sy, tx, ty);
        mySpineActor.setRotation(angle);

        mySpineActor.toFront();
        mySpineActor.setVisible(false);

        mySpineActor.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                mySpineActor.clear();
                mySpineActor.remove();
            }
        });
        allBallGroup.addActor(mySpineActor);
        return mySpineActor;
    }

    private MySpineActor getColorfulSpineActor(float x, float y) {

        // Comes back hidden and returns to colorSpinePool when its animation completes.
        MySpineActor dropSpine = this.colorSpinePool.obtain();

        dropSpine.init(null, x, y);
        dropSpine.setVisible(false);
        dropSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                MySpineActor mySpineActor = dropSpine;
                colorSpinePool.free(mySpineActor);
            }
        });

        allBallGroup.addActor(dropSpine);

        return dropSpine;
    }

    private boolean changeBubbleOrder() {
        // The level-one flag is set even when the swap below is refused.
        if (getGame().screenLogic.customNum == 1) {
            getGame().getGameData().setHasSwitchOrderInLevelOne(true);
        }
        if (!isChangeBubble) {
            return false;
        }
        if (readyBubble1 == null || readyBubble2 == null) {
            return false;
        }
        SoundPlayer.instance.playsound("sound/bubble_switch.ogg");

        // Touch stays off and changeFlag stays set for the 0.15 s turn. Touch comes back only if
        // the level was not won in the meantime.
        setTouch(false);
        changeFlag = true;

        // The halo follows the second ball's prop, because that ball becomes the one fired next.
        propType = readyBubble2.getPropType();
        if (propType != -1) {
            showHaloSpine(propType);
        } else {
            hideHaloSpine();
        }
        if (readyBubble3 != null) {

            readyBallBg.setVisible(false);
            readyBallBg2.setVisible(false);
            readyBallBg3.setVisible(false);

            final BubbleActor img1 = readyBubble1;
            final BubbleActor img2 = readyBubble2;
            final BubbleActor img3 = readyBubble3;

            // All three balls turn about one pivot given in parent coordinates and converted to
            // each ball's local space. The cycle is: current ball to the third slot, second to
            // current, third to second.
            Vector2 vector = new Vector2(349 , 295);
            readyBubble1.parentToLocalCoordinates(vector);
            readyBubble1.setOrigin(vector.x, vector.y);

            vector.set(349 , 295);
            img2.parentToLocalCoordinates(vector);
            img2.setOrigin(vector.x , vector.y);

            vector.set(349 , 295);
            img3.parentToLocalCoordinates(vector);
            img3.setOrigin(vector.x , vector.y);

                readyBubble1.addAction(Actions.sequence(
                        Actions.rotateBy(100, 0.15f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                img1.setRotation(0);
                                img1.setOrigin(Align.center);
                                img1.setScale(0.8f);
                                img1.setPosition(readyBall3Pos.x, readyBall3Pos.y);
                            }
                        })));
            readyBubble1 = img2;
            img2.addAction(Actions.sequence(
                    Actions.rotateBy(100, 0.15f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            // These runnables read the fields when they run, not when they are
                            // queued. By then readyBubble1 holds img2 and readyBubble2 holds img3,
                            // so the reassignments below must stay between the addAction calls as
                            // they are.
                            readyBubble1.setRotation(0);
                            readyBubble1.setOrigin(Align.center);
                            readyBubble1.setScale(1);
                            readyBubble1.setPosition(startPos.x, startPos.y);
                        }
                    })));

            readyBubble2 = img3;
            img3.addAction(Actions.sequence(
                    Actions.rotateBy(100, 0.15f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            readyBubble2.setRotation(0);
                            readyBubble2.setOrigin(Align.center);
                            readyBubble2.setScale(0.8f);
                            readyBubble2.setPosition(readyBall2Pos.x, readyBall2Pos.y);

                            changeFlag = false;

                            if (!getGame().screenLogic.gameWin) {
                                readyBallBg.setVisible(true);
                                readyBallBg2.setVisible(true);
                                readyBallBg3.setVisible(true);
                                setTouch(true);
                            }
                        }
                    })));
            readyBubble3 = img1;
        } else {
            BubbleActor img1 = readyBubble1;
            BubbleActor img2 = readyBubble1 = readyBubble2;

            // Centers are captured before any rotation so the two balls can trade places once the
            // 180-degree turn ends.
            final float img2X = img2.getX(Align.center);
            final float img2Y = img2.getY(Align.center);
            final float img1X = img1.getX(Align.center);
            final float img1Y = img1.getY(Align.center);

            Vector2 vector = new Vector2(centerPos);
            readyBallBg.setVisible(false);
            readyBallBg2.setVisible(false);

            readyBubble1.parentToLocalCoordinates(vector);
            readyBubble1.setOrigin(vector.x, vector.y);

            readyBubble1.addAction(Actions.sequence(
                    Actions.rotateBy(180, 0.15f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            readyBubble1.setRotation(0);
                            readyBubble1.setOrigin(Align.center);
                            readyBubble1.setPosition(img1X, img1Y);
                            readyBubble1.setScale(1);

                            changeFlag = false;

                            if (!getGame().screenLogic.gameWin) {
                                readyBallBg.setVisible(true);
                                readyBallBg2.setVisible(true);
                                setTouch(true);
                            }

                        }
                    })));

            readyBubble2 = img1;

            vector.set(centerPos);
            readyBubble2.parentToLocalCoordinates(vector);
            readyBubble2.setOrigin(vector.x, vector.y);

            readyBubble2.addAction(Actions.sequence(
                    Actions.rotateBy(180, 0.15f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            readyBubble2.setRotation(0);
                            readyBubble2.setOrigin(Align.center);
                            readyBubble2.setScale(0.8f);
                            readyBubble2.setPosition(img2X, img2Y);
                        }
                    })));
        }
        return true;
    }

    private boolean dealErr() {
            // The laser never lands on a cell, so it skips the grid bounds check. Other shots need
            // a row of 0 or more and a column from 0 to 11.
            if (propType == 4) {//激光
                return true;
            }
            if (targetH < 0 || targetL < 0 || targetL > 11) {
                return false;
            }
        return true;
    }


    private float launchBall() {
        // The counter stops at 4, so the == 3 test matches on one launch only and the timestamp is
        // taken once.
        if (beforeAdBallNum <= 3) {
            beforeAdBallNum++;
        }
        if (beforeAdBallNum == 3) {
            gameResumeAdBeginTime = System.currentTimeMillis();
        }
        if (paths.size() != 0 && dealErr()) {
            // markInfo takes the prop type before any animation starts, because getBallSpineActor
            // and the landing runnable choose their effects from it.
            markInfo.propType = propType;
            markInfo.dropFlag = false;
            markInfo.setBounce(false);
            //道具使用情况
            if (propType != -1) {
                // A prop is charged only when the slot is not full and no guide is showing that
                // same prop. The stock is not decremented while isChangeBubble is set.
                if (!propIsFull && !(guideInfo.isShow12Guide1() && propType == 1)
                        && !(guideInfo.isShow19Guide() && propType == 2)
                        && !(guideInfo.isShow23Guide() && propType == 3)) {

                    if (!isChangeBubble) {
                        getGame().getGameData().setPropNum(propType, getGame().getGameData().getPropNum(propType) - 1);
                    }
                    updatePropBallNum(propType);
                    getGame().getDdnaHelper().itemUsed(String.valueOf(propType + 1), StatisticaData.PropName[propType], 1,
                            getGame().screenLogic.customNum, !getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum), 0, "NULL",
                            getGame().getGameData().getPropNum(propType));
                } else {
                    if (propType == 0) {
                        statisticaData.setItemUsedCountBoom(statisticaData.getItemUsedCountBoom() + 1);
                        getGame().getDdnaHelper().itemFreeUsed("1", "Free_Firebomb", statisticaData.getItemUsedCountBoom(), getGame().screenLogic.customNum, !getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum));
                        getGame().getDoodleHelper().levelFlurry("Level", "level_bomb_get_use", getGame().screenLogic.customNum);
                        getGame().getGameData().setLevelUseFreeProp(getGame().screenLogic.customNum, propType, true);

                    } else if (propType == 4) {
                        statisticaData.setItemUsedCountRocketfire(statisticaData.getItemUsedCountRocketfire() + 1);
                        getGame().getDdnaHelper().itemFreeUsed("2", "Free_Rocketfire", statisticaData.getItemUsedCountRocketfire(), getGame().screenLogic.customNum, !getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum));
                        getGame().getDoodleHelper().levelFlurry("Level", "level_laser_get_use", getGame().screenLogic.customNum);
                        getGame().getGameData().setLevelUseFreeProp(getGame().screenLogic.customNum, propType, true);
                    }
                }
                getGame().getDoodleHelper().levelFlurry("Level", FlurryData.propUseArr[propType], getGame().screenLogic.customNum);
            }
            hideHaloSpine();
            statisticaData.addBallCount();
            beforeMinH = minH;
            float deltaTime = 0;
            readyBallBg.setVisible(false);
            if (this.readyBubble1 == null) {
                return 0;
            }

                if (propType == -1) {
                    statisticaData.setBallColor(readyBubble1.getColorType().getNumber());
                } else {
                    statisticaData.setBallColor(propType + 6);
                }
                if (propType != 4) {//非射线的
                    readyBubble1.setH(targetH);
                    readyBubble1.setL(targetL);
                    statisticaData.setBallH(targetH);
                    statisticaData.setBallL(targetL);
                    ghostHideBall = null;
                    // If the cell is taken, a prop ball leaves the grid as it is and becomes the
                    // ghost, freed after it lands. A normal ball takes the cell and the old bubble
                    // becomes the ghost.
                    if (bubbles[targetH][targetL] != null) {
                        if (propType != -1) {
                            ghostHideBall = readyBubble1;
                        } else {
                            ghostHideBall = bubbles[targetH][targetL];
                            bubbles[targetH][targetL] = readyBubble1;
                        }
                    } else {
                        bubbles[targetH][targetL] = readyBubble1;
                    }
                    // minH keeps the deepest row filled so far, and beforeMinH above keeps its
                    // value from before this shot.
                    if (targetH > minH) {
                        minH = targetH;
                    }

                    this.currentBall = this.readyBubble1;
                    allBallGroup.addActor(currentBall);
                    currentBall.setTail(true);
                    for (int i = 0; i < paths.size(); i++) {
                        Vector2 tempPos = paths.get(i).endPos;
                        float time;
                        if (i == paths.size() - 1) {
                            // The last segment ends at the ball's real grid position, not at the
                            // path end point.
                            final Vector2 realPosition = currentBall.getRealPosition(topHeight);

                            final BubbleActor finalGhostHideBall = ghostHideBall;
                            Runnable runnable = () -> {
                                if (currentBall != null) {
                                    currentBall.setTail(false);
                                }

                                if (markInfo.propType != -1) {
                                    if (markInfo.propType == 2) {
                                        launchCrossSpine(realPosition.y);
                                        //十字
                                    } else if (markInfo.propType == 0) {
                                        launchBoomSpine(realPosition.x, realPosition.y);
                                        //全消
                                    } else if (markInfo.propType == 3) {
                                        //相同
                                        SoundPlayer.instance.playsound("sound/starlight_use.ogg");
                                    } else {
                                        //随机
                                        MySpineActor mySpineActor = getColorfulSpineActor(realPosition.x, realPosition.y);
                                        mySpineActor.addAction(Actions.run(() -> {
                                            mySpineActor.setVisible(true);
                                            mySpineActor.getAnimationState().setAnimation(0, "animation", false);
                                        }));
                                    }


                                    generateMarkLabel(0, markInfo.switchMark(LevelInfo.ColorType.RED, true), realPosition.x, realPosition.y, false);
                                    myBubblePool.free(finalGhostHideBall);
                                }
                            };

                            float dis = MyMathUtils.getDis(paths.get(i).startPos.x, paths.get(i).startPos.y,
                                    realPosition.x, realPosition.y);
                            // Flight speed is 1650 units per second, so an 825-unit segment takes
                            // 0.5 s. deltaTime adds up, so each segment starts when the one before
                            // it ends.
                            time = dis / 1650;
                            currentBall.addAction(Actions.delay(deltaTime, Actions.moveToAligned(realPosition.x, realPosition.y, Align.center, time)));
                            // The landing effects run on launchActor at the total flight time, so
                            // they fire when the ball arrives.
                            launchActor.addAction(Actions.delay(deltaTime + time, Actions.run(runnable)));
                        } else {
                            float dis = MyMathUtils.getDis(paths.get(i).startPos.x, paths.get(i).startPos.y,
                                    tempPos.x, tempPos.y);
                            time = dis / 1650;

                            // Any segment before the last means at least one wall bounce.
                            markInfo.setBounce(true);
                            currentBall.addAction(Actions.delay(deltaTime,
                                    Actions.sequence(
                                            Actions.moveToAligned(tempPos.x, tempPos.y, Align.center, time),
                                            Actions.run(() -> SoundPlayer.instance.playsound("sound/bubble_bounce.ogg")))));
                        }

                        deltaTime += time;
                    }
                } else {//射线的
                    statisticaData.setBallH(0);
                    statisticaData.setBallL(0);

                    // The laser returns a fixed 0.16 s. Its angle comes from the first path
                    // segment only.
                    deltaTime = 0.16f;
                    launchRaySpine(MyMathUtils.getAngle(paths.get(0).endPos, paths.get(0).startPos) - 90);
                }
            // Returns the total flight time, or 0 when nothing was fired.
            return deltaTime;
        }
        return 0;
    }

    @Override
    public void addCoinAnimation(String animationName, long addCoin, Runnable runnable) {
        rewardSpine.toFront();
        rewardSpine.setVisible(true);
        rewardSpine.setAnimation(animationName, false);
        long startCoin = getGame().getGameData().getCoinNum();
        SoundPlayer.instance.playsound("sound/get_coin.ogg");


        long coinAdd;
        // Multiples of ten, zero included, count up in ten equal steps; any other amount ticks
        // once per coin, so 7 coins give 7 ticks of 1.
        if (addCoin % 10 == 0) {
            coinAdd = 10;
        } else {
            coinAdd = addCoin;
        }
        for (int i = 0; i < coinAdd; i++) {
            final long finalCoinAdd = coinAdd;
            final long step = i + 1;
            rewardSpine.addAction(Actions.sequence(
                    Actions.delay(1 + 0.6f / coinAdd * 1 * i),
                    Actions.run(() -> {
                        // The label shows the balance before the reward plus step shares of it, so
                        // the stored coin count must already include addCoin. With 50 coins there
                        // are 10 ticks of 5 at 1.00 s, 1.06 s … 1.54 s, and the last tick shows
                        // the full balance.
                        getGame().getTextUtil().updateTopText((Label) coinPanel.findActor("coinLab"), startCoin - addCoin + addCoin / finalCoinAdd * step);
                        // The callback runs once, on the last tick only.
                        if (step == finalCoinAdd) {
                            if (runnable != null) {
                                runnable.run();
                            }
                        }
                    })));
        }
    }

    private void changeBall() {
        // With no second ball and no balls left, there is nothing to fire.
        if (readyBubble2 == null && ballNum == 0) {
            readyBubble1 = null;
            return;
        }

        // With no second ball but more than one ball left, a new ball is generated so the current
        // slot can be filled.
        if (readyBubble2 == null && ballNum > 1) {
            generatorReadyBall();
            readyBubble1 = readyBubble2;
            this.readyBubble1.setVisible(true);
            this.readyBubble2.setVisible(true);
        }

        if (readyBubble3 != null) {
            ball3ToBall2();
        } else {
            readyBubble1 = this.readyBubble2;
            generatorReadyBall();

            this.readyBallBg2.setVisible(false);
            Vector2 vector = new Vector2(centerPos);
            if (readyBubble1 != null) {
                readyBubble1.parentToLocalCoordinates(vector);
                readyBubble1.setOrigin(vector.x, vector.y);

                readyBubble1.addAction(Actions.sequence(
                        Actions.rotateBy(180, 0.15f),
                        Actions.run(() -> {
                            if (readyBubble1 != null) {
                                readyBubble1.setOrigin(Align.center);
                                readyBubble1.setRotation(0);
                                readyBubble1.setScale(1);
                                readyBubble1.setPosition(startPos.x, startPos.y);

                                if (readyBubble1.getPropType() != -1) {
                                    showHaloSpine(readyBubble1.getPropType());
                                }
                            }
                            if (!getGame().screenLogic.gameWin) {
                                readyBallBg.setVisible(true);
                                if (readyBubble2 != null) {
                                    readyBallBg2.setVisible(true);
                                }
                            } else {
                                hideHaloSpine();
                                if (readyBubble2 != null) {
                                    readyBubble2.setVisible(false);

                                }
                            }
                        })));
            }
            // The last ball is recoloured so its color is still present on the board.
            if (ballNum == 1) {
                changeBallStayColor(readyBubble1);
            }
        }
    }

    private void changeBallStayColor(BubbleActor ball) {
        if (ball != null) {
            // Prop balls keep their type and are never recoloured.
            if (ball.getPropType() != -1) {
                return;
            }
            ArrayList<LevelInfo.ColorType> types = getStayColorList(true);
            LevelInfo.ColorType tempColor = LevelInfo.ColorType.RED;
            if (!types.contains(ball.getColorType())) {
                // MathUtils.random(n) includes n, so size - 1 gives a valid index. With an empty
                // list the ball becomes RED.
                ball.setColorType(types.size() > 0 ? types.get(MathUtils.random(types.size() - 1)) : tempColor);
            }
        }
    }
}
