package com.seldanix.bubble.screen;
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
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.MyPoint;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.assets.Datas;
import com.seldanix.bubble.dialog.GuidePropDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideArrow;
import com.seldanix.bubble.guide.GuideHand;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.myaction.CircleAction;
import com.seldanix.bubble.util.MyMathUtils;
import java.util.ArrayList;
import java.util.LinkedList;

//游戏主画面
public class GameScreen extends BaseScreen {
    public LabelPanel labelPanel;

    private Level level;
    private final Vector2 startPos;
    private final Vector2 readyBall2Pos;
    /**
     * 所有下落的bubble
     */
    private final BubbleActor[][] bubbles;
    /**
     * 当前发射的球和准备球
     */
    private BubbleActor readyBubble1;
    private BubbleActor readyBubble2;
    private BubbleActor readyBubble3;
    /**
     * 行数
     */
    private int minH;
    private int maxH;
    private float topHeight;

    private Group allBallGroup;
    private final ArrayList<PathInfo> paths;
    private Actor readyBallBg;
    private Actor readyBallBg2;
    private Actor readyBallBg3;
    private Group panelDown;
    private Actor circleGroup;
    private FlushablePool<Vector2> vector2Pool;
    private Group showCircleBall;

    FlushablePool<BubbleActor> myBubblePool;
    final PropGroup[] propBalls;
    private int ballNum;
    private boolean propState;
    private Label ballNumLab;
    private int propType;
    private float timeScale;
    boolean changeFlag;

    public GuideMaskGroup guideMaskGroup;
    private GuidePropDlg guidePropDlg;
    private final Actor delayActor;
    private Actor guideClickActor;
    private boolean isStartAction;
    private BubbleActor propCoverBall;
    GuideHand guideHand;
    private GuideHand guideHand2;
    private GuideArrow guideArrow;
    private GuideInfo guideInfo;

    private void changeBallProp() {
        if (propState) {
            if (readyBubble3 != null) {
                ball3ToBall2();
            } else {
                changeBall();
            }
        } else {
            resumePropAction(false);
            // Extra ready balls are freed only when the remaining shot count is too low and no
            // prop ball is loaded; otherwise all slots are kept.
            if (ballNum > 2 || readyBubble3 != null || BubbleActor.isPropType(readyBubble2) || BubbleActor.isPropType(readyBubble1)) {
            } else {
                if (ballNum == 1) {
                    readyBallBg2.setVisible(false);
                    myBubblePool.free(readyBubble2);
                    readyBubble2 = null;
                }
                if (ballNum == 0) {
                    myBubblePool.free(readyBubble1);
                    readyBubble1 = null;
                }
            }
            if (readyBubble2 == null && ballNum > 1) {
                generatorReadyBall();
            }
            changeBallStayColor(readyBubble1);
            changeBallStayColor(readyBubble2);
            changeBallStayColor(readyBubble3);
        }
    }

    private void ball3ToBall2() {
        setTouch(false);
        changeFlag = true;
        Vector2 v2 = new Vector2(349, 295);
        // Both origins are set to the same parent point (349, 295), so rotateBy swings the two
        // balls around one pivot.
        readyBubble2.parentToLocalCoordinates(v2);
        readyBubble2.setOrigin(v2.x, v2.y);
        v2.set(349, 295);
        readyBubble3.parentToLocalCoordinates(v2);
        readyBubble3.setOrigin(v2.x, v2.y);

        readyBubble1 = readyBubble2;
        readyBallBg2.setVisible(false);
        // The lambdas read readyBubble1 and readyBubble2 when they run, 0.15 s later, not the
        // values at this moment.
        readyBubble1.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(() -> {
            int propType = readyBubble1.getPropType();
            if (propType != -1) {
                showHaloSpine(propType);
            } else {
                hideHaloSpine();
            }
            // Swap input is blocked by changeFlag until the rotation ends. setTouch(false) is not
            // undone in this method.
            changeFlag = false;
            readyBubble1.setRotation(0);
            readyBubble1.setOrigin(Align.center);
            readyBubble1.setScale(1);
            readyBubble1.setPosition(startPos.x, startPos.y);
        })));
        readyBubble2 = readyBubble3;
        readyBubble3 = null;
        readyBallBg3.setVisible(false);
        readyBubble2.addAction(Actions.sequence(Actions.rotateBy(100, 0.15f), Actions.run(() -> {
            readyBallBg2.setVisible(true);
            readyBubble2.setRotation(0);
            readyBubble2.setOrigin(Align.center);
            readyBubble2.setScale(0.8f);
            readyBubble2.setPosition(readyBall2Pos.x, readyBall2Pos.y);
            if (!getGame().screenLogic.gameWin) {
                readyBallBg.setVisible(true);
                if (readyBubble2 != null) {
                    readyBallBg2.setVisible(true);
                }
            } else {
                hideHaloSpine();
                readyBallBg2.setVisible(false);
            }
        })));
        changeBallStayColor(readyBubble1);
        changeBallStayColor(readyBubble2);
    }

    private ArrayList<ColorType> getStayColorList(boolean showAll) {
        int min;
        // Scans at most 11 rows ending at minH. For example, minH 14 scans rows 4 to 14. showAll
        // scans from row 0.
        if (minH > 10 && !showAll) {
            min = minH - 10;
        } else {
            min = 0;
        }
        ArrayList<ColorType> colorTypes = new ArrayList<ColorType>();
        int max = minH;
        for (int i = min; i <= max; i++) {
            for (int j = 0; j < 11; j++) {
                // Color numbers 6 and above are left out. Duplicates are kept, so a random pick is
                // weighted by how many bubbles show each color.
                if (i < maxH && bubbles[i][j] != null && bubbles[i][j].getColorType().getNumber() < 6) {
                    colorTypes.add(bubbles[i][j].getColorType());
                }
            }
        }
        return colorTypes;
    }

    private ArrayList<ColorType> getEdgeColors() {
        // With a table of length 5, max is 2: a victory count of 7 clamps to 2 and reads index 4.
        // An already cleared level uses count 0 and reads the middle entry.
        int max = Datas.OUTLINE_SHOOTER_PERCENT.length / 2;
        int victoryCount = 0;
        if (!getGame().getGameData().isLevelRecordClear(getGame().screenLogic.customNum)) {
            victoryCount = MathUtils.clamp(getGame().getGameData().getVictoryCount(), -max, max);
        }
        int edgePercent = Datas.OUTLINE_SHOOTER_PERCENT[victoryCount + max];
        // random(0, 100) includes both ends. Edge colors are used only when the roll is at or
        // below edgePercent; otherwise, or when no edge color is found, the stay colors are used.
        if (MathUtils.random(0, 100) > edgePercent) {
            return getStayColorList(false);
        }

        ArrayList<ColorType> edgeColors = getEdgeColor();
        if (edgeColors.size() == 0) {
            return getStayColorList(false);
        }
        return edgeColors;
    }

    private ArrayList<ColorType> getEdgeColor() {
        int min = 0;
        int max = minH;
        if (minH > 10) {
            min = minH - 10;
        }
        ArrayList<MyPoint> mps = new ArrayList<MyPoint>();
        ArrayList<ColorType> results = new ArrayList<ColorType>();
        LinkedList<BubbleActor> outlineLabbles = new LinkedList<BubbleActor>();
        // Flood fill over empty cells starting at (minH + 1, 5). max is bumped first, so the fill
        // may enter the row below the lowest bubbles. Rows below min are never entered.
        mps.add(new MyPoint(++max, 5));
        for (int i = 0; mps.size() > i; i++) {
            ArrayList<MyPoint> neighborBubbles = ScreenLogic.getNeighborPoints(mps.get(i));
            for (int j = 0; j < neighborBubbles.size(); j++) {
                if (neighborBubbles.get(j).x >= min && neighborBubbles.get(j).x <= max) {
                    if (bubbles[neighborBubbles.get(j).x][neighborBubbles.get(j).y] == null && !mps.contains(neighborBubbles.get(j))) {
                        mps.add(neighborBubbles.get(j));
                        // Every bubble touching a reached empty cell is an exposed outline bubble.
                        // The contains check stops duplicates, and each check is linear in the
                        // list size.
                        LinkedList<BubbleActor> neighborBubbles1 = getNeighborBubbles(neighborBubbles.get(j).x, neighborBubbles.get(j).y);
                        for (int k = 0; k < neighborBubbles1.size(); k++) {
                            if (neighborBubbles1.get(k).getH() >= min && neighborBubbles1.get(k).getH() <= max) {
                                if (!outlineLabbles.contains(neighborBubbles1.get(k))) {
                                    outlineLabbles.add(neighborBubbles1.get(k));
                                }
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < outlineLabbles.size(); i++) {
            if (outlineLabbles.get(i).getColorType().getNumber() < 6) {
                LinkedList<BubbleActor> nBubbles = getNeighborBubbles(outlineLabbles.get(i).getH(), outlineLabbles.get(i).getL());
                for (int j = 0; j < nBubbles.size(); j++) {
                    if (nBubbles.get(j).getColorType().getNumber() < 6) {
                        // Only outline colors that already touch a same-colored neighbor are
                        // returned. A color is added once per such bubble, so common colors are
                        // picked more often.
                        if (outlineLabbles.get(i).getColorType() == nBubbles.get(j).getColorType()) {
                            results.add(outlineLabbles.get(i).getColorType());
                            break;
                        }
                    }
                }
            }
        }
        return results;
    }

    private ColorType generatorColor() {
        // Fallback order: a color still on the board, then any level color, then RED.
        ArrayList<ColorType> results = getStayColorList(false);
        ColorType readyBallColor = null;
        int size = results.size();
        if (size > 0) {
            readyBallColor = results.get(MathUtils.random(size - 1));
        } else {
            if (level.getAllColor().size() > 0) {
                readyBallColor = level.getAllColor().get(MathUtils.random(level.getAllColor().size() - 1));
            } else {
                readyBallColor = ColorType.RED;
            }
        }
        return readyBallColor;
    }

    private void generatorReadyBall() {
        // With one shot or fewer left there is no second ready ball.
        if (ballNum <= 1) {
            readyBubble2 = null;
            readyBallBg2.setVisible(false);
            return;
        }
        ColorType readyBallColor = null;
        ColorType brankColor2 = null;
        ArrayList<ColorType> results = getEdgeColors();
        int size = results.size();
        if (size > 0) {
            readyBallColor = results.get(MathUtils.random(size - 1));
            brankColor2 = results.get(MathUtils.random(size - 1));
        } else {
            int size1 = level.getAllColor().size();
            if (size1 > 0) {
                readyBallColor = level.getAllColor().get(MathUtils.random(size1 - 1));
                brankColor2 = level.getAllColor().get(MathUtils.random(size1 - 1));
            } else {
                readyBallColor = ColorType.RED;
                brankColor2 = ColorType.RED;
            }
        }

        LinkedList<Integer> readyBalls = level.getReadyBalls();
        if (readyBalls != null && !readyBalls.isEmpty()) {
            // The scripted ball is consumed even when its color is no longer on screen; in that
            // case the random color is kept.
            int nD = readyBalls.pop();
            ColorType colorType = ColorType.forNumber(nD);
            if (checkIsReadyBallInScreen(colorType)) {
                readyBallColor = colorType;
            }
        }

        readyBubble2 = generatorBubble();
        readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, readyBallColor, level.getAllColor());
        // The current ball is recolored only if it is a plain ball whose color is missing from the
        // candidate list.
        if (!results.contains(readyBubble1.getColorType()) && readyBubble1.getPropType() == -1) {
            readyBubble1.setColorType(brankColor2);
        }

        // Inserted before showCircleBall so it draws beneath that group.
        getGroup().addActorBefore(showCircleBall, readyBubble2);
        // Hidden while the scale drops to 0, then grown to 0.8, the display scale of the second
        // slot.
        readyBubble2.addAction(Actions.sequence(Actions.visible(false), Actions.scaleTo(0, 0), Actions.visible(true), Actions.scaleTo(0.8f, 0.8f, 0.08f)));
    }

    public boolean checkIsReadyBallInScreen(ColorType colorType) {
        int min;
        // Uses a window of up to 12 rows (minH - 11 to minH) once minH exceeds 12, so this window
        // is not the one used by getStayColorList.
        if (minH > 12) {
            min = minH - 11;
        } else {
            min = 0;
        }
        int max = minH;
        for (int i = min; i <= max; i++) {
            for (int j = 0; j < 11; j++) {
                if (bubbles[i][j] != null && bubbles[i][j].getColorType().getNumber() < 6) {
                    if (bubbles[i][j].getColorType() == colorType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void generatorProp(int propType) {
        // The replaced ball is kept in propCoverBall and only hidden, not returned to the pool.
        propCoverBall = readyBubble1;
        if (readyBubble1 == null) {
            // A null current ball is only reported through doodleHelper; the prop is still
            // created.
            getGame().getDoodleHelper().flurry("generatorProp", "customNum", String.valueOf(getGame().screenLogic.customNum));
            getGame().getDoodleHelper().flurry("generatorProp", "ballNum", String.valueOf(ballNum));
            getGame().getDoodleHelper().flurry("generatorProp", "propType", String.valueOf(propType));
        } else {
            propCoverBall.setVisible(false);
        }
        readyBubble1 = generatorBubble();
        readyBubble1.setBubbleActor(startPos.x, startPos.y, propType);

        getGroup().addActorBefore(showCircleBall, readyBubble1);
        readyBubble1.addAction(Actions.sequence(Actions.scaleTo(0, 0), Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out)));
        if (readyBubble2 != null) {
            // Shrinks the ready balls to 0, hides them, then restores scale 1 so they can be shown
            // again later.
            readyBubble2.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.15f, Interpolation.exp10In), Actions.visible(false), Actions.scaleTo(1, 1)));
            readyBallBg2.setVisible(false);
        }
        if (readyBubble3 != null) {
            readyBubble3.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.15f, Interpolation.exp10In), Actions.visible(false), Actions.scaleTo(1, 1)));
            readyBallBg3.setVisible(false);
        }
    }

    /**
     * 2d线段求交点
     */
    private Vector2 findLine2LineIntersection2D(Vector2 point1, Vector2 point2, Vector2 point3, Vector2 point4) {
        // Standard two-line intersection from determinants; it treats both pairs as infinite
        // lines. When the shared denominator is zero (parallel lines), x and y come out NaN or
        // infinite, but they are discarded by the check below.
        float x = ((point1.x * point2.y - point1.y * point2.x) * (point3.x - point4.x) - (point1.x - point2.x) * (point3.x * point4.y - point3.y * point4.x))
                / ((point1.x - point2.x) * (point3.y - point4.y) - (point1.y - point2.y) * (point3.x - point4.x));
        float y = ((point1.x * point2.y - point1.y * point2.x) * (point3.y - point4.y) - (point1.y - point2.y) * (point3.x * point4.y - point3.y * point4.x))
                / ((point1.x - point2.x) * (point3.y - point4.y) - (point1.y - point2.y) * (point3.x - point4.x));
        Vector2 cross = null;
        if (((point1.x - point2.x) * (point3.y - point4.y) - (point1.y - point2.y) * (point3.x - point4.x)) != 0) {
            // The point comes from vector2Pool and stays valid only until clearRay() flushes the
            // pool, so callers must copy it if they keep it longer.
            cross = vector2Pool.obtain();
            cross.set(MyMathUtils.conversionPoint(x), MyMathUtils.conversionPoint(y));
            // Only hits on the segment point3-point4 count, with both ends included. A hit exactly
            // at point1 is rejected, so a ray starting on that segment does not report its own
            // start.
            if (onSegment(point3, point4, cross)) {
                if (!cross.equals(point1)) {
                    return cross;
                }
            }
        }
        return null;
    }

    private boolean onSegment(Vector2 point0, Vector2 point1, Vector2 point2) {
        // Cross product of (point2 - point0) and (point1 - point0) compared exactly, so point2
        // must be collinear without float tolerance. The two range tests then keep it inside the
        // segment's bounding box.
        if ((point2.x - point0.x) * (point1.y - point0.y) == (point1.x - point0.x) * (point2.y - point0.y)) {
            if (Math.min(point0.x, point1.x) <= point2.x && point2.x <= Math.max(point0.x, point1.x)) {
                if (Math.min(point0.y, point1.y) <= point2.y && point2.y <= Math.max(point0.y, point1.y)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void clearRay() {
        paths.clear();
        // Returns every Vector2 obtained since the last flush, including any still held from
        // findLine2LineIntersection2D.
        vector2Pool.flush();
    }

    private void startMoveAction() {
        isStartAction = true;
        panelDown.toFront();
        Actor tuoyuanActor = getGroup().findActor("tuoyuan_21");
        float v = 0, targetY = 0;
        for (BubbleActor[] row : bubbles) {
            for (BubbleActor b : row) {
                if (b != null) {
                    b.clearActions();
                    Vector2 targetPos = b.getRealPosition(topHeight);
                    targetY = targetPos.y - b.getY(Align.center);
                    // Travel time at 510 units per second; for example a 1020-unit drop takes 2
                    // seconds.
                    v = targetY / 510;
                    // This runnable runs once per bubble, so the panel, label and ellipse rotation
                    // are reset as each bubble lands.
                    b.addAction(Actions.sequence(Actions.moveToAligned(targetPos.x, targetPos.y, Align.center, v, Interpolation.pow3Out), Actions.run(() -> {
                        if (allBallGroup.getZIndex() - 1 >= 0) {
                            panelDown.setZIndex(allBallGroup.getZIndex() - 1);
                        }
                        b.bubbleAnimation();
                        ballNumLab.setVisible(true);
                        tuoyuanActor.clearActions();
                        tuoyuanActor.addAction(Actions.forever(Actions.rotateBy(10, 0.2f)));
                    })));
                }
            }
        }

        // v and targetY now hold the values of the last non-null bubble visited, and the ready
        // balls, label and circle reuse them. With no bubbles v stays 0, no delayed guide action
        // is queued, and isStartAction stays true.
        readyBubble1.clearActions();
        readyBubble2.clearActions();
        ballNumLab.clearActions();
        circleGroup.clearActions();
        // Jump down by targetY, then slide back over the same time, so the ready balls appear to
        // arrive with the board.
        readyBubble1.addAction(Actions.sequence(Actions.moveBy(0, -targetY), Actions.moveBy(0, targetY, v, Interpolation.pow3Out)));
        readyBubble2.addAction(Actions.sequence(Actions.moveBy(0, -targetY), Actions.moveBy(0, targetY, v, Interpolation.pow3Out)));
        ballNumLab.addAction(Actions.sequence(Actions.visible(false), Actions.delay(v, Actions.visible(true))));
        float y = circleGroup.getY();
        circleGroup.addAction(Actions.sequence(Actions.moveTo(circleGroup.getX(), y - targetY), Actions.moveTo(circleGroup.getX(), y, v, Interpolation.pow3Out)));

        delayActor.clearActions();

        if (v != 0) {
            delayActor.addAction(Actions.delay(v, Actions.run(() -> {
                isStartAction = false;
                timeScale = 1;
                Action action = guideAction();
                labelPanel.addAction(action);
            })));
        }
    }

    Action guideAction() {
        // Only the first matching guide runs. The default branch just re-enables touch.
        if (guideInfo.isShow1Guide()) {
            // Guides that shoot on the player's behalf disable the click-through actor before they
            // start.
            guideClickActor.setTouchable(Touchable.disabled);
            return Actions.delay(0.2f, Actions.run(() -> {
                guideMaskGroup.showNoCenter();
                labelPanel.show(
                        "Hold to aim,\nrelease to shoot!",
                        Actions.run(() -> {
                            guideArrAction(120, 560 + BubbleGame.getShipeiExtendViewport().getYmore() / 2f, 30, Actions.parallel(Actions.action(CircleAction.class), new Action() {
                                @Override
                                public boolean act(float delta) {
                                    activeShoot();
                                    return true;
                                }
                            }), true, true);
                        }), true
                );
            }));
        } else if (guideInfo.isShow3Guide() && !getGame().getGameData().getHasSwitchOrderInLevelOne()) {
            return Actions.delay(0.2f, Actions.run(() -> {
                guideMaskGroup.show(390, 280 + 30 + BubbleGame.getShipeiExtendViewport().getYmore(), 280, 280);
                labelPanel.show(
                        "Tap to switch bubbles!",
                        Actions.run(() -> {
                            guideArrAction(circleGroup.getX(Align.center), circleGroup.getY(Align.center) + BubbleGame.getShipeiExtendViewport().getYmore(), 0, null, false, true);
                        }), true
                );
            }));
        } else if (guideInfo.isShowBounceGuide()) {
            guideClickActor.setTouchable(Touchable.disabled);
            return Actions.delay(0.2f, Actions.run(() -> {
                guideMaskGroup.setVisible(false);
                labelPanel.show(
                        BubbleGame.getShipeiExtendViewport().getYmore() + 950,
                        "Aim and bounce\nto clear bubbles!",
                        Actions.run(() -> {
                            guideArrAction(660, 560 + BubbleGame.getShipeiExtendViewport().getYmore() / 2f, 30, Actions.parallel(Actions.forever(Actions.sequence(Actions.moveBy(0, 160, 0.8f), Actions.moveBy(0, -160, 0.8f))), new Action() {
                                @Override
                                public boolean act(float delta) {
                                    activeShoot();
                                    return true;
                                }
                            }), true, true);
                        }), true
                );
            }));
        } else if (guideInfo.isShow12Guide1()) {
            return Actions.delay(0.2f, Actions.run(() -> {
                guideMaskGroup.show(223, BubbleGame.getShipeiExtendViewport().getModY() / 2f + 148, 200, 200);
                labelPanel.show(
                        "Rainbow unlocked!\nUnlimited use in this level!",
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                labelPanel.showShuatanFade("Color Wildcard...", 1.5f, 80 + BubbleGame.getShipeiExtendViewport().getYmore(), null);
                                return true;
                            }
                        }, true
                );
            }));
        } else if (guideInfo.isShow19Guide()) {
            return Actions.delay(0.2f, Actions.run(() -> {
                guideMaskGroup.show(364, BubbleGame.getShipeiExtendViewport().getModY() / 2f + 148, 200, 200);
                labelPanel.show(
                        "Lightning unlocked!\nUnlimited use in this level!",
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                labelPanel.showShuatanFade("Bursting Shell...", 1.5f, 80 + BubbleGame.getShipeiExtendViewport().getYmore(), null);
                                return true;
                            }
                        }, true
                );
            }));
        } else if (guideInfo.isShow23Guide()) {
            return Actions.delay(0.2f, Actions.run(() -> {
                guideMaskGroup.show(500, BubbleGame.getShipeiExtendViewport().getModY() / 2f + 148, 200, 200);
                labelPanel.show(
                        "Starlight unlocked!\nUnlimited use in this level!",
                        Actions.run(() -> {
                            guideArrAction(propBalls[3].getX(Align.center), propBalls[3].getY(Align.center), 0, null, false, true);
                        }), true
                );
            }));
        } else if (guideInfo.isShowSpecialBallGuideDlg()) {
            return Actions.delay(0.2f, Actions.run(() -> {
                guidePropDlg.show();
                setTouch(true);
            }));
        } else {
            return Actions.run(() -> setTouch(true));
        }
    }

    void guideArrAction(float tx, float ty, float rotation, Action action, boolean mask, boolean isFlip) {
        // Half of the extra viewport height is added here, so callers pass layout coordinates
        // without it.
        ty += BubbleGame.getShipeiExtendViewport().getModY() / 2f;
        if (isFlip) {
            guideHand2.hide();
            guideHand.guiArrowAction(tx, ty, rotation, action, mask, guideMaskGroup);
        } else {
            guideArrow.guiArrowAction(tx, ty, action, mask, guideMaskGroup);
        }
        // Keeps the text panel above the mask.
        labelPanel.setZIndex(guideMaskGroup.getZIndex() + 1);
        // The click-through actor takes touches only when no mask is shown.
        guideClickActor.setTouchable(mask ? Touchable.disabled : Touchable.enabled);
    }
}
