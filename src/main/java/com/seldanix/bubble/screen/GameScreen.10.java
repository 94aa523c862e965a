package com.seldanix.bubble.screen;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.FlushablePool;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.dialog.OutofBubbleDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.util.MyMathUtils;
import java.util.ArrayList;

public class GameScreen extends BaseScreen {
    private GuideInfo guideInfo;
    private int selectL;
    private int selectH;
    private int targetL;
    private int targetH;
    private int minH;
    final Mark markInfo;
    private final BubbleActor[][] bubbles;
    private BubbleActor readyBubble1;
    private BubbleActor readyBubble2;
    private BubbleActor readyBubble3;
    public LabelPanel labelPanel;
    public GuideMaskGroup guideMaskGroup;
    private OutofBubbleDlg outofBubbleDlg;
    private final PathInfo leftEdg;
    private final PathInfo rightEdg;
    private final PathInfo topEdg;
    private boolean isCanGetRay;
    private final Vector2 startPos;
    private final Vector2 endPos;
    private float topHeight;
    private final ArrayList<PathInfo> paths;
    private int propType;
    final PropGroup[] propBalls;
    FlushablePool<BubbleActor> myBubblePool;
    private FlushablePool<Vector2> vector2Pool;
    boolean isFirstWin;
    private Actor readyBallBg3;
    void showNoForgetProp(){
        // Each counter grows only on its own level (13 colorful, 24 cross, 20 same) when a shot is
        // made without that booster's prop type.
        if (markInfo.propType != 1&& getGame().screenLogic.customNum==13){
            guideInfo.colorfulForgetUse++;
        }
        if (markInfo.propType != 2&& getGame().screenLogic.customNum==24){
            guideInfo.crossForgetUse++;
        }
        if (markInfo.propType != 3&& getGame().screenLogic.customNum==20){
            guideInfo.sameForgetUse++;
        }
        // The mask is lifted by half the viewport's extra height (getModY), so it keeps its place
        // over the booster bar on taller screens.
        float offsetY = 140 + BubbleGame.getShipeiExtendViewport().getModY() / 2;
        // The hint shows on the sixth forgotten use, and the counter resets so it can show again
        // six uses later.
        if (guideInfo.crossForgetUse > 5) {
            guideInfo.crossForgetUse = 0;
            guideMaskGroup.show(364, offsetY, 200, 200);
            GameScreen me = this;
            labelPanel.show("Don't forget\nto use the boosters!",
                    Actions.run(() -> { me.guideArrAction(me.propBalls[2].getX(1), me.propBalls[2].getY(1), 0f, null, false, true); }), true);
        }
        if (guideInfo.sameForgetUse > 5) {
            guideInfo.sameForgetUse = 0;
            guideMaskGroup.show(504, offsetY, 200, 200);
            GameScreen me = this;
            labelPanel.show("Don't forget\nto use the boosters!",
                    Actions.run(() -> { me.guideArrAction(me.propBalls[3].getX(1), me.propBalls[3].getY(1), 0f, null, false, true); }), true);
        }
        if (guideInfo.colorfulForgetUse > 5) {
            guideInfo.colorfulForgetUse = 0;
            guideMaskGroup.show(223, offsetY, 200, 200);
            GameScreen me = this;
            labelPanel.show("Don't forget\nto use the boosters!",
                    Actions.run(() -> { me.guideArrAction(me.propBalls[1].getX(1), me.propBalls[1].getY(1), 0f, null, false, true); }), true);
        }
    }
    private void gameWin() {
        // Read the first-win flag before clearing it, so the analytics event and isFirstWin
        // describe this win and not the cleared state.
        isFirstWin = getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum);
        if (isFirstWin)
            getGame().getGameData().setlevelWinFirst(getGame().screenLogic.customNum, false);
        getGame().getDoodleHelper().levelFlurry("Level", isFirstWin ? "level_FirstWin" : "level_win", getGame().screenLogic.customNum);
        getGame().screenLogic.gameWin();
        hideHaloSpine();
        // The third ready bubble goes back to the pool and is nulled, so it is freed only once;
        // its background is hidden with it.
        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBubble3 = null;
            readyBallBg3.setVisible(false);
        }

        // When winFallAction reports a falling animation, the win sequence waits 1.4s for it to
        // finish.
        winAction(winFallAction() ? 1.4f : 0);
    }


    void gameFail() {
        setTouch(true);
        outofBubbleDlg.show();
        // Queued bubbles go back to the pool and are nulled so a later free cannot release them
        // twice.
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }
    }




    /**
     * Aiming is allowed only for angles from 15 to 165 degrees, measured from the launcher centre
     * 32.5 above startPos. The isCanGetRay field is set true only when the aim is rejected.
     */
    boolean isCanGetRay() {
        float angle = MyMathUtils.getAngle(endPos.x, endPos.y, startPos.x, startPos.y + 32.5f);
        isCanGetRay = false;
        if (angle < 15 || angle > 165) {
            isCanGetRay = true;
            return false;
        }
        return true;
    }

    /**
     * Traces the aim line, bouncing off the side walls, until it reaches a bubble or the top edge.
     */
    private void getRay() {
        clearRay();

        if (!isCanGetRay()) return;

        PathInfo pathInfo = new PathInfo(startPos, endPos);
        while (true) {
            Vector2 pros;
            Vector2 points = findLine2LineIntersection2D(
                    pathInfo.startPos, pathInfo.endPos, topEdg.startPos, topEdg.endPos);
            if (points != null) {
                // A bubble hit before the top edge wins. pointOnTwoLine has already set
                // targetH/targetL, and they are copied to the selection.
                pros = pointOnTwoLine(pathInfo.startPos, points);
                if (pros != null) {
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(pros);
                    paths.add(new PathInfo(pathInfo.startPos, pros));
                } else {
                    // With no bubble hit, the shot snaps to row 0 at column floor(x / 2R). A
                    // taken, non-ghost cell moves the target one column toward the side of the
                    // cell that x falls on.
                    int ranL = (int) Math.floor((points.x) / BubbleActor.get2R());
                    targetL = ranL;
                    targetH = 0;
                    selectH = targetH;
                    selectL = targetL;
                    if (bubbles[targetH][targetL] != null
                            && bubbles[targetH][targetL].getGhostType() != 2) {
                        if (points.x < targetL * BubbleActor.get2R() + 2.5f + BubbleActor.getR()) {
                            targetL--;
                        } else {
                            targetL++;
                        }
                    }
                    paths.add(new PathInfo(pathInfo.startPos, points));
                }
                return;
            }

            points = findLine2LineIntersection2D(pathInfo.startPos, pathInfo.endPos, leftEdg.startPos, leftEdg.endPos);
            if (points != null) {
                pros = pointOnTwoLine(pathInfo.startPos, points);
                if (pros != null) {
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(pros);
                    paths.add(new PathInfo(pathInfo.startPos, pros));
                    return;
                }
                paths.add(new PathInfo(pathInfo.startPos, points));
                float a = MyMathUtils.getAngle(pathInfo.startPos, points);
                // Mirror the horizontal direction for the bounce: the new segment starts at the
                // wall hit and points 10 units along the reflected angle.
                pathInfo.set(points, new Vector2(points).add(-MathUtils.cosDeg(a) * 10, MathUtils.sinDeg(a) * 10));
                continue;
            }

            points = findLine2LineIntersection2D(pathInfo.startPos, pathInfo.endPos, rightEdg.startPos, rightEdg.endPos);
            if (points != null) {
                pros=pointOnTwoLine(pathInfo.startPos, points);
                if (pros != null) {
                    selectH = targetH;
                    selectL = targetL;
                    getDropPoint(pros);
                    paths.add(new PathInfo(pathInfo.startPos, pros));
                    return;
                }
                paths.add(new PathInfo(pathInfo.startPos, points));
                float a = MyMathUtils.getAngle(pathInfo.startPos, points);
                pathInfo.set(points, new Vector2(points).add(-MathUtils.cosDeg(a) * 10, MathUtils.sinDeg(a) * 10));
                continue;
            }

            // A line that meets no edge ends the trace with only the segments found so far.
            return;
        }

    }

    /**
     * Straight-line preview with no bounces or bubble checks. It stops at the first of the top,
     * left and right edges it meets.
     */
    private void getRayRadio() {
        clearRay();

        if (!isCanGetRay()) return;

        PathInfo pathInfo = new PathInfo(startPos, endPos);
        Vector2 points = findLine2LineIntersection2D(
                pathInfo.startPos, pathInfo.endPos, topEdg.startPos, topEdg.endPos);
        if (points != null) {
            paths.add(new PathInfo(pathInfo.startPos, points));
            return;
        }

        points = findLine2LineIntersection2D(pathInfo.startPos, pathInfo.endPos, leftEdg.startPos, leftEdg.endPos);
        if (points != null) {
            paths.add(new PathInfo(pathInfo.startPos, points));
            return;
        }

        points = findLine2LineIntersection2D(pathInfo.startPos, pathInfo.endPos, rightEdg.startPos, rightEdg.endPos);
        paths.add(new PathInfo(pathInfo.startPos, points));
    }



    int[] arr1;
    int[] arr2;
    int[] arr3;

    /**
     * Only the first row, scanning from minH down to 0, that holds any hit is used. Within it the
     * bubble whose x is closest to the ray start wins, and its row and column go to pos and
     * targetH/targetL. Ghost type 2 bubbles are treated as empty.
     */
    private Vector2 isPointOnCirCle(float x1_1, float y1_1, float x1_2, float y1_2, int[] pos) {
        int h = minH;
        int l;
        int lastH = -1;
        float minDisX = Float.MAX_VALUE;
        Vector2 pos1 = null;
        for (; h >= 0; h--) {
            for (l = 0; l < bubbles[h].length; l++) {
                if (bubbles[h][l] == null || bubbles[h][l].getGhostType() == 2) continue;
                BubbleActor mBubble1 = bubbles[h][l];
                // Once a hit row is found, every lower row stops at its first bubble.
                if (h < lastH) {
                    break;
                }
                if (h != lastH && lastH != -1) {
                    continue;
                }
                Vector2 pro1 = lineInterCircle(x1_1, y1_1, x1_2, y1_2, mBubble1);
                if (pro1 != null) {
                    float temL2= Math.abs(mBubble1.getX(1) - x1_1);
                    if (minDisX > temL2) {
                        pos[0] = h;
                        pos[1] = l;
                        targetH = h;
                        targetL = l;
                        pos1 = pro1;
                        minDisX = temL2;
                    }
                    lastH = h;
                }
            }
        }

        return pos1;
    }

    public Vector2 lineInterCircle(float x1, float y1, float x2, float y2, BubbleActor bubble) {
        Vector2 v0 = vector2Pool.obtain();
        v0.set(bubble.getRealPosition(topHeight));
        double r2 = Math.pow(32.5, 2);
        // 几何法
        float deltaX = x2 - x1;
        float deltaY = y2 - y1;
        float xielv = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        Vector2 v = vector2Pool.obtain();
        v.x = deltaX / xielv;
        v.y = deltaY / xielv;
        // 取起点O到圆心C为向量OC
        Vector2 OC = vector2Pool.obtain();
        OC.x = v0.x - x1;
        OC.y = v0.y - y1;
        // 向量OC在单位向量v上的投影长度OD
        float OD = OC.x * v.x + OC.y * v.y;
        double l2 = (double) (OC.x * OC.x + OC.y * OC.y);
        // DC2 is r² minus the squared distance from the centre to the line. Below zero, the line
        // misses the 32.5-radius circle.
        double DC2 = r2 - l2 + OD * OD;
        Vector2 v1 = null, v2 = null;
        if (DC2 < 0) {
            return null;
        }
        float DC = (float) Math.sqrt(DC2);
        // keep only intersections that lie on the segment
        float len1 = OD - DC;
        // Each root is kept only if it lies on the segment, 0 to its length, with a 1e-5
        // tolerance.
        if (len1 - 0 > -0.00001f && len1 - xielv < 0.00001f) {
            v1 = vector2Pool.obtain();
            v1.x = v.x * len1 + x1;
            v1.y = len1 * v.y + y1;
        }

        float len2 = OD + DC;
        if (len2 - 0 > -0.00001f && len2 - xielv < 0.00001f) {
            v2 = vector2Pool.obtain();
            v2.x = v.x * len2 + x1;
            v2.y = len2 * v.y + y1;
        }

        // Of two crossings, the one nearer the segment start is returned.
        if (v1 != null && v2 != null) {
            return MyMathUtils.getDis(v1.x, v1.y, x1, y1) < MyMathUtils.getDis(v2.x, v2.y, x1, y1) ? v1 : v2;
        } else {
            return v1 != null ? v1 : v2;
        }
    }

    /**
     * Casts the centre ray and two parallel rays shifted sideways, which together stand for the
     * moving bubble's width.
     */
    private Vector2 pointOnTwoLine(Vector2 startV, Vector2 endV) {
        Vector2 pro1;
        Vector2 pro2;
        Vector2 pro3;
        float di = 8f;
        double angle = MyMathUtils.getAngle(startV, endV);
        // A horizontal shift of 8/sin(angle) keeps the side rays 8 units from the centre ray. At
        // 90° di is 8; at 30° it is 16.
        di /= MathUtils.sinDeg((float) angle);

        pro1 = isPointOnCirCle(startV.x + di, startV.y, endV.x + di, endV.y, arr1);
        pro2 = isPointOnCirCle(startV.x - di, startV.y, endV.x - di, endV.y, arr2);
        pro3 = isPointOnCirCle(startV.x, startV.y, endV.x, endV.y, arr3);

        // A centre hit always wins. Otherwise the side hit in the higher row index wins, and on a
        // tie the one nearer the start x.
        if (pro3 == null) {
            if (pro1 != null && pro2 != null) {
                if (arr1[0] > arr2[0]) {
                    targetH = arr1[0];
                    targetL = arr1[1];
                    // The side hit is shifted back by di, so the returned point lies on the centre
                    // ray.
                    pro1.x -= di;
                    return pro1;
                } else if (arr1[0] < arr2[0]) {
                    targetH = arr2[0];
                    targetL = arr2[1];
                    pro2.x += di;
                    return pro2;
                }else {
                    if (Math.abs(pro2.x-startV.x)< Math.abs(pro1.x-startV.x)){
                        targetH = arr2[0];
                        targetL = arr2[1];
                        pro2.x += di;
                        return pro2;
                    }else{
                        targetH = arr1[0];
                        targetL = arr1[1];
                        pro1.x -= di;
                        return pro1;
                    }
                }
            } else if (pro2 != null) {
                targetH = arr2[0];
                targetL = arr2[1];
                pro2.x += di;
                return pro2;
            } else if (pro1 != null) {
                targetH = arr1[0];
                targetL = arr1[1];
                pro1.x -= di;
                return pro1;
            }
            // With no hits, the centre scan repeats into arr2, and the target is copied from arr2,
            // which is written only on a hit.
            pro3 = isPointOnCirCle(startV.x, startV.y, endV.x, endV.y, arr2);
            targetH= arr2[0];
            targetL= arr2[1];
            return pro3;
        }

        targetH = arr3[0];
        targetL = arr3[1];
        return pro3;
    }


    /**
     * Holds a bubble to be recoloured, the colour it takes and the time for it.
     */
    static class DyeBallInfo {
        BubbleActor bubbleActor;
        float dyeTime;
        LevelInfo.ColorType dyeColor;

        public DyeBallInfo(BubbleActor bubbleActor, LevelInfo.ColorType dyeColor, float dyeTime) {
            this.bubbleActor = bubbleActor;
            this.dyeTime = dyeTime;
            this.dyeColor = dyeColor;
        }
    }

    public void hideGuide() {
        labelPanel.setVisible(false);
        guideMaskGroup.setVisible(false);
    }
}
