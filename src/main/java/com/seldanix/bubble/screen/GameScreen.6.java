package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.LoseDlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.RateDlg;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyMathUtils;
import com.seldanix.bubble.util.MyParticleActor;
import java.util.ArrayList;
import java.util.LinkedList;

public class GameScreen extends BaseScreen {
    FlushablePool<BubbleActor> myBubblePool;

    final Mark markInfo;

    private final BubbleActor[][] bubbles;
    private final ArrayList<PathInfo> paths;
    final PropGroup[] propBalls;

    private final Vector2 startPos;

    private final Actor delayActor;
    private final Actor touchCtrlActor;
    private BubbleActor readyBubble1, readyBubble2, readyBubble3;

    boolean isFirstWin;
    private int targetH, targetL;
    private int selectH, selectL;
    private int minH, maxH;
    private int colorfulNum;
    private float topHeight;
    private float ballTopHeight;
    private int propType;
    private int ballNum;
    int[] arr1, arr2;
    private Level level;
    private String levelVersion;
    private Group allBallGroup;
    private Group showCircleBall;
    private Pool<PropCircle> propCirclePool;
    private LinkedList<PropCircle> propCirclesList;
    private MySpineGroup propCancel;
    private PropShopDlg propShopDlg;
    private final Vector2 readyBall2Pos;
    private WinDlg winDlg;
    private LoseDlg loseDlg;
    private RateDlg rateDlg;
    private Label ballNumLab;
    private MyParticleActor[] fireWorks;
    /**
     * Row and column offsets to the six hex neighbours of a cell in an odd row. Rows alternate
     * between 11 cells (even index) and 10 cells (odd index), so each parity needs its own table.
     */
    private final static int[] djx = {0, 0, -1, -1, 1, 1};
    private final static int[] djy = {-1, 1, 0, 1, 0, 1};
    /**
     * Neighbour offsets for a cell in an even row. In both tables the first array shifts the row
     * and the second shifts the column, and the two arrays must stay the same length.
     */
    private final static int[] dox = {0, 0, -1, -1, 1, 1};
    private final static int[] doy = {-1, 1, -1, 0, -1, 0};
    private Actor readyBallBg, readyBallBg2, readyBallBg3;
    private Actor circleGroup;
    private float expectTime;
    private final Vector2 centerPos;

    public boolean revive;
    public boolean retry;

    // Marks the special neighbours and every same-colour group touching the target cell.
    private void dealColorfulCircle() {
        LinkedList<BubbleActor> dealtBubbles = new LinkedList<>();
        int[] tempX, tempY;
        if (targetH % 2 == 0) {
            tempX = dox;
            tempY = doy;
        } else {
            tempX = djx;
            tempY = djy;
        }
        colorfulNum = 0;
        for (int i = 0; i < djx.length; i++) {
            int row = targetH + tempX[i];
            int col = targetL + tempY[i];
            int v = row % 2 == 0 ? 11 : 10;
            // Skips neighbours outside the grid. The column limit depends on the neighbour row's
            // parity: 11 columns for even rows and 10 for odd rows.
            if (row < 0 || col < 0 || row >= maxH || col >= v || bubbles[row][col] == null) continue;
            BubbleActor neighbor = bubbles[row][col];
            LevelInfo.ColorType colorType = neighbor.getColorType();
            boolean isSpecial = colorType == LevelInfo.ColorType.ICE || colorType == LevelInfo.ColorType.CRYSTAL;
            if (colorType.getNumber() >= 6 && !isSpecial) continue;
            if (colorType.getNumber() < 6 && neighbor.getGhostType() == 2) continue;
            // A false deal flag means an earlier group in this pass already claimed the bubble, so
            // each connected group is counted in colorfulNum only once.
            if (!neighbor.isDeal()) continue;
            if (isSpecial) {
                addNewCircle(row, col, true, 1);
            }
            if (colorType.getNumber() < 6) {
                neighbor.setDealOrder(1);
                LinkedList<BubbleActor> sameColors = getSameColors(neighbor);
                colorfulNum++;
                for (BubbleActor bubble : sameColors) {
                    dealtBubbles.add(bubble);
                    bubble.setDeal(false);
                    addNewCircle(bubble.getH(), bubble.getL(), true, bubble.getDealOrder());
                    bubble.setDealOrder(0);
                }
            }
        }
        // getSameColors leaves every bubble it visits with deal set to false. This loop restores
        // the flag so later searches and isWin see those bubbles again.
        for (BubbleActor bubble : dealtBubbles) {
            bubble.setDeal(true);
        }
        dealtBubbles.clear();
    }

    public void showLoseDlg() {
        // Records the first loss on this level only once.
        if (!getGame().getGameData().getlevelLoseFirst(getGame().screenLogic.customNum))
            getGame().getGameData().setlevelLoseFirst(getGame().screenLogic.customNum, true);
        loseDlg.show();
    }

    private void dealRadioCircle() {
        if (paths.isEmpty()) return;
        PathInfo pathInfo = paths.get(0);
        // Lowest row index the first path segment can reach. It is clamped at 0, and rows from
        // minH down to it are scanned.
        int min = MathUtils.floor((pathInfo.endPos.y - topHeight + BubbleActor.getR()) / (10.0f - BubbleActor.get2R()));
        if (min < 0) min = 0;
        PathInfo pathInfo1 = paths.get(0);
        // Horizontal offset of two lines running parallel to the aim line, chosen so each lies 8
        // units from it perpendicular to the path. At 90° the offset is 8; at 30° it is 16.
        float r = 8 / MathUtils.sinDeg(MyMathUtils.getAngle(pathInfo1.startPos, pathInfo1.endPos));

        for (int row = minH; row >= min; row--) {
            for (int i = 0; i < bubbles[row].length; i++) {
                if (bubbles[row][i] != null) {
                    BubbleActor ballActor = bubbles[row][i];
                    Vector2 pos1 = lineInterCircle(pathInfo.startPos.x + r, pathInfo.startPos.y, pathInfo.endPos.x + r,
                            pathInfo.endPos.y, ballActor);
                    Vector2 pos2 = lineInterCircle(pathInfo.startPos.x - r, pathInfo.startPos.y, pathInfo.endPos.x - r,
                            pathInfo.endPos.y, ballActor);
                    // A bubble is circled when either edge line crosses it. Only the first path
                    // segment is tested.
                    if (pos2 != null || pos1 != null) {
                        addNewCircle(row, i, true);
                    }
                }
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        for (PropGroup propBall : propBalls) {
            if (propBall != null) propBall.dispose();
        }
        // Game assets are released only on devices flagged as bad phones; elsewhere they stay
        // loaded.
        if (getGame().isBadPhone())
            Assets.getInstance().disposeGameAsset();
    }

    private void dealSameCircle() {
        if (bubbles[selectH][selectL] == null) return;
        LevelInfo.ColorType colorType = bubbles[selectH][selectL].getColorType();
        // Looks at no more than 11 rows above minH, clamped at row 0.
        int minRow = minH - 10 > 0 ? minH - 10 : 0;
        if (colorType.getNumber() < 6) {
            for (int row = minH; row >= minRow; row--) {
                for (int i = 0; i < 11; i++) {
                    if (bubbles[row][i] == null) continue;
                    if (bubbles[row][i].getColorType() == colorType) {
                        addNewCircle(row, i, true);
                    }
                }
            }
        } else if (colorType.getNumber() == 7) {
            addNewCircle(selectH, selectL, true);
        }
    }

    private void addNewCircle(int selectH, int selectL, boolean haveBall) {
        addNewCircle(selectH, selectL, 7, haveBall, 0);
    }

    private void addNewCircle(int selectH, int selectL, boolean haveBall, int dealOrder) {
        addNewCircle(selectH, selectL, 7, haveBall, dealOrder);
    }

    /**
     * specialNum defaults to 7 and dealOrder to 0 in the shorter overloads. Every circle comes
     * from the pool and is tracked in propCirclesList.
     */
    private void addNewCircle(int selectH, int selectL, int specialNum, boolean haveBall, int dealOrder) {
        PropCircle circle = propCirclePool.obtain();
        showCircleBall.addActor(circle);
        propCirclesList.add(circle);
        circle.setHaveBall(haveBall);
        circle.setHLPos(selectH, selectL, topHeight);
        circle.setSpecialNum(specialNum);
        circle.setDealOrder(dealOrder);
        circle.setVisible(true);
    }

    /**
     * Breadth-first search outward from the given bubble. The deal flag marks visited bubbles, and
     * dealOrder records the step distance from the start: 0 for the start, 1 for its neighbours, 2
     * for theirs. The caller must set deal back to true afterwards. Returns null for a null
     * bubble.
     */
    private LinkedList<BubbleActor> getSameColors(BubbleActor bubble) {
        if (bubble == null) return null;
        LinkedList<BubbleActor> ballActors = new LinkedList<>();
        LinkedList<BubbleActor> bubbleActors = new LinkedList<>();
        bubble.setDealOrder(0);
        bubble.setDeal(false);
        ballActors.add(bubble);
        bubbleActors.add(bubble);
        while (!ballActors.isEmpty()) {
            BubbleActor ballActor = ballActors.poll();
            LinkedList<BubbleActor> neighborBubbles = getNeighborBubblesByState(ballActor.getH(),
                    ballActor.getL(), ballActor.getColorType());
            for (BubbleActor ballActor1 : neighborBubbles) {
                // Bubbles with ghost type 2 are never added to a group.
                if (ballActor1.isDeal() && ballActor1.getGhostType() != 2) {
                    ballActor1.setDeal(false);
                    ballActor1.setDealOrder(ballActor.getDealOrder() + 1);
                    ballActors.add(ballActor1);
                    bubbleActors.add(ballActor1);
                }
            }
        }

        return bubbleActors;
    }

    private void showPropBall(boolean show, boolean animate) {
        if (!show) {
            // Cancel button pops in from scale 0 to full size over 0.15 s.
            if (animate) {
                propCancel.clearActions();
                propCancel.addAction(Actions.after(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true),
                        Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out))));
            }
            for (PropGroup propGroup : propBalls) {
                propGroup.setVisible(false);
            }
        } else {
            propCancel.setVisible(false);
            for (PropGroup propGroup : propBalls) {
                propGroup.clearActions();
                propGroup.addAction(Actions.after(Actions.sequence(Actions.scaleTo(0, 0), Actions.visible(true),
                        Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out))));
            }
        }

    }

    /**
     * touchCtrlActor is set to the opposite state: it is made untouchable when touch is enabled.
     * The guard means the call only changes anything when the actor is not already in the
     * requested opposite state.
     */
    public void setTouch(boolean enableTouch) {
        if (touchCtrlActor.isTouchable() == enableTouch)
            touchCtrlActor.setTouchable(enableTouch ? Touchable.disabled : Touchable.enabled);
    }

    public void updateBallNum() {
        // The counter is hidden when one ball or fewer remains.
        ballNumLab.setVisible(ballNum > 1);
        ballNumLab.setText(String.valueOf(ballNum));
    }

    /**
     * Up to row 8, topHeight stays at ballTopHeight - 80. Each row past 8 adds 2R - 10, and the
     * two branches agree at minH = 8.
     */
    private void updateTopHeight() {
        if (minH > 8) {
            topHeight = minH * BubbleActor.get2R() + (ballTopHeight - BubbleActor.get2R() * 8) - minH * 10;
        } else {
            topHeight = ballTopHeight - 8 * 10;
        }
    }

    private void initReadyBall() {
        LevelInfo.ColorType color1, color2;
        // Preset colours are popped from the level's queue, so each preset ready ball is used
        // once. Any colour the queue cannot supply is generated.
        LinkedList<Integer> readyBalls = level.getReadyBalls();
        if (readyBalls != null) {
            int size = readyBalls.size();
            if (size == 0) {
                color1 = generatorColor();
                color2 = generatorColor();
            } else if (size == 1) {
                color1 = LevelInfo.ColorType.forNumber(readyBalls.pop());
                color2 = generatorColor();
            } else {
                color1 = LevelInfo.ColorType.forNumber(readyBalls.pop());
                color2 = LevelInfo.ColorType.forNumber(readyBalls.pop());
            }
        } else {
            color1 = generatorColor();
            color2 = generatorColor();
        }
        // Previous ready bubbles go back to the pool before new ones are taken, so a restart does
        // not leak pooled actors.
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        readyBubble1 = generatorBubble();
        readyBubble1.setBubbleActor(startPos.x, startPos.y, color1, level.getAllColor());
        // Added after showCircleBall, so the ready balls are drawn above the aiming circles.
        getGroup().addActorAfter(showCircleBall, readyBubble1);
        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }
        readyBubble2 = generatorBubble();
        readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, color2, level.getAllColor());
        getGroup().addActorAfter(showCircleBall, readyBubble2);

        readyBubble2.setScale(0.8f);

        float x1 = readyBubble2.getX(Align.center);
        float y1 = readyBubble2.getY(Align.center);
        float x2 = readyBubble1.getX(Align.center);
        float y2 = readyBubble1.getY(Align.center);
        // Midpoint between the two ready-ball centres.
        centerPos.set((x1 + x2) / 2, (y1 + y2) / 2);

        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBallBg3.setVisible(false);
            readyBubble3 = null;
        }

    }

    private void clearBalls() {
        // Only rows 0..minH are scanned. This relies on minH being the lowest row that still holds
        // bubbles.
        for (int row = 0; row <= minH; row++) {
            for (int i = 0; i < 11; i++) {
                if (bubbles[row][i] != null) {
                    myBubblePool.free(bubbles[row][i]);
                    bubbles[row][i] = null;
                }
            }
        }
        allBallGroup.clearChildren();
    }

    public void reStartGame() {
        retry = true;
        revive = false;
        // -1 means no prop is active. subAddNumAction checks the same value before giving drop
        // combo credit.
        propType = -1;
        showPropBall(true, false);
        hideHaloSpine();
        newGame(getGame().screenLogic.customNum);
    }

    private void getDropPoint(Vector2 dropPos) {
        if (targetH == arr1[0] && arr1[0] == arr2[0]) {
            dropPos.y -= 1;
        }

        int[] tempX, tempY;
        if (targetH % 2 == 0) {
            tempX = dox;
            tempY = doy;
        } else {
            tempX = djx;
            tempY = djy;
        }

        // Picks the free neighbour cell, or one with ghost type 2, whose centre is nearest the
        // drop point. The target then moves to that cell.
        float min = Float.MAX_VALUE;
        int row = -1;
        int col = -1;
        for (int i = 0; i < djx.length; i++) {
            int x = targetH + tempX[i];
            int y = targetL + tempY[i];
            int v = x % 2 == 0 ? 11 : 10;
            if (x >= 0 && y >= 0 && x < maxH && y < v) {
                if (bubbles[x][y] == null || bubbles[x][y].getGhostType() == 2) {
                    float realx = BubbleActor.getRealx(x, y);
                    float realy = BubbleActor.calcY(topHeight, x);
                    float dis = MyMathUtils.getDis(dropPos.x, dropPos.y, realx, realy);
                    if (dis < min) {
                        min = dis;
                        row = x;
                        col = y;
                    }
                }
            }
        }
        if (min == -1) return;
        targetH = row;
        targetL = col;
    }

    private boolean winFallAction() {
        boolean isDrop = false;
        // Returns true if at least one bubble was left on the board to drop.
        for (int row = 0; row <= minH; row++) {
            for (int col = 0; col < 11; col++) {
                if (bubbles[row][col] != null) {
                    winDropAction(bubbles[row][col]);
                    if (!isDrop) isDrop = true;
                }
            }
        }
        return isDrop;
    }

    private boolean isWin() {
        for (int i = 0; i <= minH; i++) {
            for (int j = 0; j < 11; j++) {
                if (bubbles[i][j] != null) {
                    // Only deal-state bubbles with colour number below 6 block a win. Special
                    // types at 6 and above may remain on the board.
                    if (bubbles[i][j].isDealSate() && bubbles[i][j].getColorType().getNumber() < 6) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    private void winAction(float delay) {
        setTouch(false);

        final float x = circleGroup.getX(Align.center);
        final float y = circleGroup.getY(Align.center);
        readyBallBg.setVisible(false);
        readyBallBg2.setVisible(false);

        // The extra 0.3 s lets the final shot's effects play before the ready balls are removed.
        delayActor.addAction(Actions.sequence(Actions.delay(delay + 0.3f), Actions.run(() -> {
            if (readyBubble1 != null) {
                myBubblePool.free(readyBubble1);
                readyBubble1 = null;
            }
            if (readyBubble2 != null) {
                myBubblePool.free(readyBubble2);
                readyBubble2 = null;
            }

            for (int i = 0; i < fireWorks.length; i++) {
                final int index = i;
                // Fireworks start 0.5 s apart, beginning at 0.7 s. The first one always bursts at
                // height 1100.
                fireWorks[i].addAction(Actions.delay(0.7f + i * 0.5f, Actions.run(() -> {
                    float x1 = MathUtils.random(120, 600);
                    float y1;
                    if (index == 0) y1 = 1100;
                    else {
                        int y2 = MathUtils.random(500, 1000);
                        y1 = y2;
                    }
                    fireWorks[index].setPosition(x1, y1);
                    fireWorks[index].start();
                })));
            }

            // The count is captured before the flying balls start decrementing ballNum. num - 1
            // therefore still identifies the last ball.
            final int num = ballNum;
            SoundPlayer.instance.playsound("sound/bubble_fly.ogg");
            if (ballNum == 0) {
                for (MyParticleActor particleActor : fireWorks) {
                    particleActor.particleEffect.reset();
                }
                showWinDlg(1.5f);
                return;
            }
            // dx bounces between -3 and 3 and dy bounces between -3 and 0, which spreads the
            // leftover balls over a grid. Ball 0 lands at (55, 910), ball 1 at (150, 940), ball 3
            // at (340, 1000).
            int dj1 = 1, dj2 = 1;
            int dx = -3, dy = -3;
            for (int i = 0; i < num; i++) {
                if (dx == 3) dj1 = -1;
                if (dx == -3) dj1 = 1;

                if (dy == 0) dj2 = -1;
                if (dy == -3) dj2 = 1;

                final float targetY = dy * 30 + 1000;
                final float targetX = dx * 95 + 340;

                int index;
                if (level.getAllColor().size() > 0) {
                    index = MathUtils.random(level.getAllColor().size() - 1);
                } else {
                    index = 0;
                }
                final int ballIndex = i;
                final BubbleActor ballActor = generatorBubble();
                ballActor.setBubbleActor(x, y, level.getAllColor().get(index));
                ballActor.setVisible(false);
                getGroup().addActorBefore(circleGroup, ballActor);
                ballActor.addAction(Actions.sequence(Actions.delay(i * 0.1f),
                        Actions.run(() -> {
                            // The counter goes down as each ball becomes visible, so the label
                            // counts down in step with the balls.
                            ballNum--;
                            updateBallNum();
                        }),
                        Actions.visible(true),
                        Actions.moveTo(targetX, targetY, 0.4f, Interpolation.circleOut), new Action() {
                            @Override
                            public boolean act(float delta) {
                                // the last flying ball opens the win dialog
                                if (ballIndex == num - 1) {
                                    delayActor.addAction(Actions.sequence(Actions.delay(0.4f), new Action() {
                                        @Override
                                        public boolean act(float delta) {
                                            for (MyParticleActor particleActor : fireWorks) {
                                                particleActor.particleEffect.reset();
                                            }

                                            showWinDlg(1.5f);

                                            return true;
                                        }
                                    }));
                                }
                                return true;
                            }
                        }));
                dx += dj1;
                dy += dj2;
            }
        })));
    }

    public WinDlg getWinDlg() {
        return winDlg;
    }

    final void showWinDlg(float delays) {
        int customStarNum = getGame().getCustomData().getCustomStarNum(getGame().screenLogic.customNum);
        // Stars are only ever raised. Going from 1 crown to 3 adds 2 to the overall total.
        if (customStarNum < getMarkInfo().crownNum) {
            getGame().getCustomData().setCustomAllStarNum(getGame().getCustomData()
                    .getCustomAllStarNum() + getMarkInfo().crownNum - customStarNum);
            getGame().getCustomData().setCustomStarNum(getGame().screenLogic.customNum, getMarkInfo().crownNum);
        }
        if (getMarkInfo().score > getGame().getGameData().getHighScore(getGame().screenLogic.customNum))
            getGame().getGameData().setHighScore(getGame().screenLogic.customNum, getMarkInfo().score);
        // Milliseconds. While expectTime is still ahead, the dialog delay grows by the remaining
        // time divided by 60000.
        float nowTime = System.nanoTime() / 1000000;
        float diff;
        if (expectTime > (nowTime)) {
            diff = (expectTime - (nowTime)) / 60000;
        } else {
            diff = 0;
        }
        // A first clear of level 5 shows the rate dialog instead of the win dialog.
        if (getGame().screenLogic.isNewCustom() && getGame().screenLogic.customNum == 5) {
            delayActor.addAction(
                    Actions.delay(diff + 0.5f + delays, Actions.run(() -> {
                        SoundPlayer.instance.stopSound("sound/bubble_fly.ogg");
                        rateDlg.show();
                    })));
        } else
            delayActor.addAction(
                    Actions.delay(diff + 0.5f + delays, Actions.run(() -> {
                        SoundPlayer.instance.stopSound("sound/bubble_fly.ogg");
                        winDlg.show();
                    })));


        // Reported immediately, before either dialog appears.
        getGame().getDdnaHelper().levelCompleted(isFirstWin, getGame().screenLogic.customNum, markInfo.crownNum, markInfo.score,
                (int) getGame().getGameData().getCoinNum(), levelVersion);
    }

    private boolean isFail() {
        // Out of balls; a count below zero also counts as a loss.
        return ballNum <= 0;
    }

    private void subAddNumAction(float delay, boolean hitWallOrPath, boolean isHuiTan) {
        delayActor.addAction(Actions.delay(delay, Actions.run(() -> {
            if (hitWallOrPath) SoundPlayer.instance.playsound("sound/foggy_bubble.ogg");
            if (isHuiTan) {
                if (markInfo.isBounce())
                    SoundPlayer.instance.playsound("sound/bubble_bounce.ogg");
                else
                    SoundPlayer.instance.playsound("sound/bubble_attach.ogg");
            }
            if (markInfo.isShowPop) {
                float x = encourageWord(0, markInfo.popX, markInfo.popY);
                generateMarkLabel(0,
                        markInfo.popScore, x, markInfo.popY - 50, true);
            }
            // The drop combo grows only for drops made without a prop. Any shot with no drop score
            // resets it.
            if (markInfo.dropScore > 0) {
                if (markInfo.propType == -1) {
                    float x1 = encourageWord(0, markInfo.dropX, markInfo.dropY + 40);
                    generateMarkLabel(0,
                            markInfo.dropScore, x1, markInfo.dropY, true);
                    markInfo.dropCombo++;
                }
            } else {
                markInfo.dropCombo = 0;
            }

            com.badlogic.gdx.utils.StringBuilder stringBuilder = null;
            Color color = null;
            // Positive values get an explicit "+" and negative values carry their own minus sign.
            // A value of zero shows no label.
            if (markInfo.addOrSubNum > 0) {
                stringBuilder = new com.badlogic.gdx.utils.StringBuilder("+");
                color = Color.GREEN;
            } else if (markInfo.addOrSubNum < 0) {
                stringBuilder = new com.badlogic.gdx.utils.StringBuilder();
                color = Color.RED;
            }

            if (stringBuilder != null) {
                stringBuilder.append(markInfo.addOrSubNum);
                Gdx.app.log("GameScreen","label=" + stringBuilder.toString());
                Label label = generatorLabel(stringBuilder.toString(), 6);
                if (color != null) label.setColor(color);
                labelAction(0, startPos.x, startPos.y, label, null);
            }
        })));
    }

    private void updateMinH() {
        // Moves minH up to the lowest row that still holds a deal-state bubble. minH never
        // increases here, and it stays unchanged if no such bubble exists.
        for (int row = minH; row >= 0; row--) {
            for (int i = 0; i < 11; i++) {
                if (bubbles[row][i] == null) continue;
                if (bubbles[row][i].isDealSate()) {
                    this.minH = row;
                    return;
                }
            }
        }
    }

    public PropShopDlg getPropShopDlg() {
        return propShopDlg;
    }
}
