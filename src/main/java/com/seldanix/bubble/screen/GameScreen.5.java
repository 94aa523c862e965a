package com.seldanix.bubble.screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideArrow;
import com.seldanix.bubble.guide.GuideHand;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.util.LabelPool;
import java.util.ArrayList;
import java.util.LinkedList;

public class GameScreen extends BaseScreen {
    // neighbour offsets (row, column) for the bomb area, odd rows
    private static final int[] bombdJx = {0, 0, -1, -1, 1, 1, 0, 0, -2, -2, -2, 2, 2, 2, -1, 1, -1, 1};
    private static final int[] bombdjy = {-1, 1, 0, 1, 0, 1, -2, 2, -1, 0, 1, -1, 0, 1, -1, -1, 2, 2};
    // neighbour offsets (row, column) for the bomb area, even rows
    private static final int[] bombdox = {0, 0, -1, -1, 1, 1, 2, -2, 0, 0, -1, -1, 1, 1, 2, -2, 2, -2};
    private static final int[] bombdoy = {-1, 1, -1, 0, -1, 0, 0, 0, 2, -2, -2, 1, -2, 1, -1, -1, 1, 1};
    // direct neighbour offsets, odd rows
    private static final int[] djx = {0, 0, -1, -1, 1, 1};
    private static final int[] djy = {-1, 1, 0, 1, 0, 1};
    // direct neighbour offsets, even rows
    private static final int[] dox = {0, 0, -1, -1, 1, 1};
    private static final int[] doy = {-1, 1, -1, 0, -1, 0};
    private final ArrayList<PathInfo> paths;
    /**
     * A bubble is considered only if its isDealSate() flag is set; bubbles without it are never
     * listed, even when they sit in a neighbouring cell.
     */
    private final BubbleActor[][] bubbles;
    FlushablePool<BubbleActor> myBubblePool;
    private FlushablePool<Vector2> vector2Pool;
    private FlushablePool<MyImage> myImagePool;
    private Actor readyBallBg;
    private int targetH;
    private int targetL;
    private int maxH;
    private int ballNum;
    private BubbleActor readyBubble1;
    private BubbleActor readyBubble2;
    private BubbleActor readyBubble3;
    final PropGroup[] propBalls;
    private final LinkedList<BubbleActor> propSignList;
    private boolean isCanGetRay;
    private MySpineActorPool popSpinePool;
    private MySpineActorPool sameSpinePool;
    private MySpineActorPool colorSpinePool;
    private LabelPool labelPool5;
    private LabelPool labelPool6;
    private LabelPool labelPool7;
    final Mark markInfo;
    private LinkedList<PropCircle> propCirclesList;
    private Pool<PropCircle> propCirclePool;
    private int propType;
    private Group showCircleBall;
    private Level level;
    private PropShopDlg propShopDlg;
    public LabelPanel labelPanel;
    private BubbleActor propCoverBall;

    private GuideArrow guideArrow;
    GuideHand guideHand;
    private GuideHand guideHand2;
    private GuideInfo guideInfo;

    private Actor guideClickActor;
    private Actor readyBallBg2;
    private Actor readyBallBg3;
    public GuideMaskGroup guideMaskGroup;

    /**
     * Returns the occupied neighbours of cell (targetH, targetL). Rows are staggered: even rows
     * hold 11 columns and odd rows 10, so the offset table is chosen by row parity. Out-of-range
     * cells are skipped.
     */
    private LinkedList<BubbleActor> getNeighborBubbles(int targetH, int targetL) {
        LinkedList<BubbleActor> list = new LinkedList<>();
        int[] djx;
        int[] djy;
        if (targetH % 2 == 0) {
            djx = dox;
            djy = doy;
        } else {
            djx = GameScreen.djx;
            djy = GameScreen.djy;
        }
        for (int j = 0; j < djx.length; j++) {
            int x = targetH + djx[j];
            int y = targetL + djy[j];
            int temMaxL;
            if (x % 2 == 0) {
                temMaxL = 11;
            } else {
                temMaxL = 10;
            }
            if (x >= 0 && y >= 0 && x < maxH && y < temMaxL) {
                if (bubbles[x][y] != null) {
                    if (bubbles[x][y].isDealSate()) {
                        list.add(bubbles[x][y]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Works like getNeighborBubbles, but also clears each returned bubble's deal flag. Repeated
     * calls during a flood fill therefore return each bubble at most once, until something sets
     * the flag again.
     */
    private LinkedList<BubbleActor> getNeighborBubblesByDeal(int targetH, int targetL) {
        LinkedList<BubbleActor> list = new LinkedList<>();
        int[] djx;
        int[] djy;
        if (targetH % 2 == 0) {
            djx = dox;
            djy = doy;
        } else {
            djx = GameScreen.djx;
            djy = GameScreen.djy;
        }
        for (int j = 0; j < djx.length; j++) {
            int x = targetH + djx[j];
            int y = targetL + djy[j];
            int temMaxL;
            if (x % 2 == 0) {
                temMaxL = 11;
            } else {
                temMaxL = 10;
            }
            if (x >= 0 && y >= 0 && x < maxH && y < temMaxL) {
                if (bubbles[x][y] != null) {
                    if (bubbles[x][y].isDealSate() && bubbles[x][y].isDeal()) {
                        bubbles[x][y].setDeal(false);
                        list.add(bubbles[x][y]);
                    }
                }
            }
        }
        return list;
    }

    private BubbleActor currentBall;
    private DrawLineActor drawLineActor;
    private final Vector2 startPos;
    private final Vector2 readyBall2Pos;
    private final Vector2 readyBall3Pos;

    /**
     * Runs only when the viewport has extra width. It adds 40%-black strips, 1280 high and centred
     * at y 640, at the sides. The second strip spans x 720 to 720 + getXmore().
     */
    private void fitWideScreen() {
        if (BubbleGame.getShipeiExtendViewport().getXmore() > 0) {
            Image image1 = new Image(new NinePatch(Assets.getManager().get("white.png", Texture.class)
                    , 1, 1, 1, 1));
            Image image2 = new Image(new NinePatch(Assets.getManager().get("white.png", Texture.class)
                    , 1, 1, 1, 1));
            image1.setSize(BubbleGame.getShipeiExtendViewport().getXmore(), 1280);
            image2.setSize(BubbleGame.getShipeiExtendViewport().getXmore(), 1280);
            image1.setPosition(BubbleGame.getShipeiExtendViewport().getModX() / 2,
                    640, Align.center);
            image2.setPosition(BubbleGame.getShipeiExtendViewport().getXmore() / 2 + 720,
                    640, Align.center);
            Color color = new Color(0, 0, 0, 0.4f);
            image1.setColor(color);
            image2.setColor(color);
            getGroup().addActor(image1);
            getGroup().addActor(image2);
        }
    }

    /**
     * Besides hiding the guide arrow and hand, this also clears the drawn aim line and the ray.
     */
    private void hideGuideImg() {
        if (guideArrow != null && guideArrow.isVisible()) {
            guideArrow.hide();
        }
        if (guideHand != null && guideHand.isVisible()) {
            guideHand.hide();
        }
        drawLineActor.clearPool();
        clearRay();
    }

    private AdDlg adDlg;

    public AdDlg getAdDlg() {
        return adDlg;
    }

    public void addBubbles(int num) {
        ballNum += num;
        updateBallNum();
        readyBallBg.setVisible(true);
        if (markInfo.isFail()) {
            markInfo.setFail(false);
        }
        // The second ready slot stays visible when no prop is selected, or while the
        // post-selection transition (changeFlag) is running.
        readyBallBg2.setVisible(propType == -1 || changeFlag);
        //判断是否增加出球
        if (propType == -1 && ballNum - num < 2) {
            if (readyBubble1 == null) {
                readyBubble1 = generatorBubble();
                readyBubble1.setBubbleActor(startPos.x, startPos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble1);
            }
            if (readyBubble2 == null) {
                readyBubble2 = generatorBubble();
                readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble2);
                readyBubble2.setScale(0.8f);
            }
        }
        // With a prop selected, the slots are refilled only once isChangeBubble shows the normal
        // balls are back in use.
        if (propType != -1 && isChangeBubble && ballNum - num < 2) {
            if (readyBubble1 == null) {
                readyBubble1 = generatorBubble();
                readyBubble1.setBubbleActor(startPos.x, startPos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble1);
            }
            if (readyBubble2 == null) {
                readyBubble2 = generatorBubble();
                readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, generatorColor(), level.getAllColor());
                getGroup().addActorAfter(showCircleBall, readyBubble2);
                readyBubble2.setScale(0.8f);
            }
        }
    }

    private BubbleActor generatorBubble() {
        return myBubblePool.obtain();
    }

    /**
     * Below 20 free bombs, a bomb ball is inserted at the front of the ready queue and the
     * existing balls shift back one slot. Otherwise the bomb goes into prop 0's stock and the
     * collection is reported.
     */
    public void addExtraProp() {
        if (markInfo.freeBoomNum < 20) {
            showHaloSpine(0);
            // readyBubble3 is about to be replaced, so its old actor goes back to the pool first.
            if (readyBubble3 != null) {
                myBubblePool.free(readyBubble3);
                readyBubble3 = null;
            }
            readyBubble3 = generatorBubble();
            readyBubble3.setBubbleActor(propBalls[0].getX(1), propBalls[0].getY(1), 0);
            readyBubble3.setTouchable(Touchable.disabled);
            getGroup().addActorBefore(showCircleBall, readyBubble3);
            readyBubble3.addAction(Actions.moveToAligned(startPos.x, startPos.y, Align.center, 0.15f));
            BubbleActor newBubble = readyBubble3;

            // The order matters. Each slot takes the previous one's actor before that slot is
            // overwritten, and newBubble holds the new bomb because readyBubble3 is reassigned
            // first. This needs readyBubble1 and readyBubble2 to be non-null.
            readyBubble3 = readyBubble2;
            readyBubble2.addAction(Actions.parallel(
                    Actions.moveToAligned(readyBall3Pos.x, readyBall3Pos.y, Align.center, 0.15f),
                    Actions.scaleTo(0.8f, 0.8f, 0.15f)));

            readyBubble2 = readyBubble1;
            readyBubble1.addAction(Actions.parallel(
                    Actions.moveToAligned(readyBall2Pos.x, readyBall2Pos.y, Align.center, 0.15f),
                    Actions.scaleTo(0.8f, 0.8f, 0.15f)));

            readyBubble1 = newBubble;
            readyBallBg3.setVisible(true);
        } else {
            getGame().getGameData().setPropNum(0, getGame().getGameData().getPropNum(0) + 1);
            getGame().getDdnaHelper().itemCollect("1",
                    StatisticaData.PropName[0], 1,
                    getGame().screenLogic.customNum,
                    1,
                    StatisticaData.ItemCollect[0],
                    getGame().getGameData().getPropNum(0));
        }
    }

    private boolean propIsFull;

    /**
     * Bomb (type 0) counts as full at 20 or more free bombs; type 4 counts as full at 7 or more. A
     * full meter makes the prop free, with no stock check, and the meter is cleared further down.
     */
    public void propBallListener(int type, boolean isAnim) {
        int num = getGame().getGameData().getPropNum(type);
        boolean noFull = true;
        if (type == 0) {
            if (markInfo.freeBoomNum >= 20) {
                noFull = false;
            }
        }
        if (type == 4) {
            if (markInfo.freeRadioNum >= 7) {
                noFull = false;
            }
        }
        guideHand2.hide();
        if (!noFull) {//满了
            propIsFull = true;
            if (type == 0) {
                markInfo.dropFlag = true;
            }
        } else {
            propIsFull = false;
            // With no stock, the shop opens and selection stops here. The exception is the guide
            // steps that hand out types 1, 2 or 3.
            if (num <= 0) {
                if ((guideInfo.isShow12Guide1() && type == 1) ||
                        (guideInfo.isShow19Guide() && type == 2) ||
                        (guideInfo.isShow23Guide() && type == 3)) {

                } else {
                    propShopDlg.setProp(type);
                    propShopDlg.setInGame(true);
                    propShopDlg.show();
                    return;
                }
            } else {
                if (13 == getGame().screenLogic.customNum) {
                    guideInfo.colorfulForgetUse = 0;
                }
                if (24 == getGame().screenLogic.customNum) {
                    guideInfo.crossForgetUse = 0;
                }
                if (20 == getGame().screenLogic.customNum) {
                    guideInfo.sameForgetUse = 0;
                }
            }
        }
        isChangeBubble = false;
        propType = type;
        showHaloSpine(type);
        generatorProp(type);

        // Vertical centre for the guide mask. Half of the extra viewport height is added so the
        // mask follows the stretched layout.
        float y = BubbleGame.getShipeiExtendViewport().getYmore() / 2 + 310;


        if (type == 4) {
            SoundPlayer.instance.playsound("sound/laser_ready.ogg");
            if (markInfo.freeRadioNum >= 7) {
                if (getGame().screenLogic.customNum == GuideInfo.GUIDE_RAYCOMBO) {
                    hideGuideImg();
                }
                radioProcessClear();
                markInfo.clearFreeRadioNum();
                if (guideInfo.is6GuideShowRadio2()) {
                    guideClickActor.setTouchable(Touchable.enabled);
                    guideMaskGroup.show(370, y, 350, 350);
                    labelPanel.show("Shot the rocketfire\nto blast bubbles!", null, true);
                }
                // When a free prop is consumed, the prop ball is shown without animation.
                isAnim = false;
            }
        } else {
            switch (type) {
                case 0:
                    SoundPlayer.instance.playsound("sound/fireball_ready.ogg");
                    if (getGame().screenLogic.customNum == GuideInfo.GUIDE_BOOM) {
                        hideGuideImg();
                    }
                    if (markInfo.freeBoomNum >= 20) {
                        boomProcessClear();
                        markInfo.clearFreeBoomNum();
                        if (guideInfo.is2GuideShowBoom2()) {
                            guideClickActor.setTouchable(Touchable.enabled);
                            guideMaskGroup.show(370, y, 350, 350);
                            labelPanel.show("Shot the firebomb\nto blow up bubbles!", null, true);
                        }
                        isAnim = false;
                    }
                    break;
                case 1:
                    SoundPlayer.instance.playsound("sound/rainbow_ready.ogg");
                    break;
                case 2:
                    SoundPlayer.instance.playsound("sound/lightning_ready.ogg");
                    break;
                case 3:
                    SoundPlayer.instance.playsound("sound/starlight_ready.ogg");
                    break;
            }
        }

        showPropBall(false, isAnim);

    }

    public void updatePropBallNum(int type) {
        // The bomb counter is not updated before the GUIDE_BOOM level, or while the free-bomb
        // meter is full.
        if (type == 0 && (GuideInfo.GUIDE_BOOM > getGame().screenLogic.customNum)) {
            return;
        }
        if (type == 0 && markInfo.freeBoomNum >= 20) {
            return;
        }
        propBalls[type].updatePropNum();
    }


    /**
     * dlgList tracks which groups currently have a mask shown.
     */
    @Override
    public void showMask(Group group, boolean isShow) {
        if (isShow) {
            dlgList.add(group);
        } else {
            dlgList.remove(group);
        }
    }

    private boolean isChangeBubble;
    private boolean propState;

    /**
     * If isChangeBubble is already set, only propState is recorded and the ready balls are left
     * untouched. Otherwise normal play is restored. With isAnim, the current front ball is freed
     * and the ball held in propCoverBall takes its place.
     */
    private void resumeProp(boolean isAnim) {
        propType = -1;
        if (isChangeBubble) {
            propState = true;
            return;
        }
        isChangeBubble = true;
        propState = false;
        showPropBall(true, false);
        if (readyBubble1 != null && isAnim) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        if (propCoverBall != null) {
            readyBubble1 = propCoverBall;
            propCoverBall = null;
        }
        if (readyBubble1 == null) return;
        readyBubble1.setVisible(true);
        if (readyBubble1.getPropType() != -1) {
            showHaloSpine(readyBubble1.getPropType());
        }
        readyBallBg.setVisible(true);
    }

    //选择状态点击后的过渡
    boolean changeFlag;

    /**
     * readyBubble1 must be non-null. When canTouch is set, pending actions are cleared and touch
     * comes back after the pop-in, unless the game is already won.
     */
    void resumePropAction(boolean canTouch) {
        if (canTouch) changeFlag = true;
        if (canTouch) readyBubble1.clearActions();
        readyBubble1.addAction(Actions.sequence(
                Actions.scaleTo(0, 0),
                Actions.visible(true),
                Actions.scaleTo(1, 1, 0.15f, Interpolation.exp10Out),
                Actions.run(() -> {
                    if (!getGame().screenLogic.gameWin) {
                        if (canTouch) {
                            changeFlag = false;
                            setTouch(true);
                        }
                    }
                })
        ));
        if (readyBubble2 != null) {
            // Actions.after waits for this actor's other running actions, so the pop-in starts
            // only after its current move finishes.
            readyBubble2.addAction(Actions.after(Actions.sequence(
                    Actions.scaleTo(0, 0),
                    Actions.visible(true),
                    Actions.scaleTo(0.8f, 0.8f, 0.15f, Interpolation.exp10Out)
            )));
            readyBallBg2.setVisible(true);
        }
        if (readyBubble3 != null) {
            readyBubble3.addAction(Actions.after(Actions.sequence(
                    Actions.scaleTo(0, 0),
                    Actions.visible(true),
                    Actions.scaleTo(0.8f, 0.8f, 0.15f, Interpolation.exp10Out)
            )));
            readyBallBg3.setVisible(true);
        }
    }

    private void initPropCircles() {
        propCirclesList = new LinkedList<>();
        propCirclePool = new Pool<PropCircle>() {
            @Override
            protected PropCircle newObject() {
                return new PropCircle();
            }
        };
    }

    /**
     * Each actor is freed individually before flush(). The guarded free ignores one that has
     * already been returned.
     */
    void clearPool() {
        if (readyBubble1 != null) {
            myBubblePool.free(readyBubble1);
            readyBubble1 = null;
        }
        if (readyBubble2 != null) {
            myBubblePool.free(readyBubble2);
            readyBubble2 = null;
        }
        if (readyBubble3 != null) {
            myBubblePool.free(readyBubble3);
            readyBubble3 = null;
        }
        if (currentBall != null) {
            myBubblePool.free(currentBall);
            currentBall = null;
        }
        popSpinePool.freeComplete();
        sameSpinePool.freeComplete();
        colorSpinePool.freeComplete();
        myImagePool.flush();
        myBubblePool.flush();
        labelPool7.freeComplete();
        labelPool6.freeComplete();
        labelPool5.freeComplete();
        vector2Pool.flush();
    }

    private void initImagePool() {
        myImagePool = new FlushablePool<MyImage>() {
            @Override
            protected MyImage newObject() {
                return new MyImage();
            }
        };
        SkeletonData bomSkeletonData = Assets.getManager().get("spine/color2.json");
        SkeletonData sameSkeletonData = Assets.getManager().get("spine/tsxc_1.json");
        SkeletonData coloeSkeletonData = Assets.getManager().get("spine/csxc.json");
        popSpinePool = new MySpineActorPool(bomSkeletonData, new AnimationStateData(bomSkeletonData));
        sameSpinePool = new MySpineActorPool(sameSkeletonData, new AnimationStateData(sameSkeletonData));
        colorSpinePool = new MySpineActorPool(coloeSkeletonData, new AnimationStateData(coloeSkeletonData));
        labelPool5 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[5], BitmapFont.class));
        labelPool6 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[6], BitmapFont.class));
        labelPool7 = new LabelPool(Assets.getManager().get(Assets.FONT_NAME[7], BitmapFont.class));
        myBubblePool = new FlushablePool<BubbleActor>() {
            @Override
            protected BubbleActor newObject() {
                return new BubbleActor();
            }

            // Freeing an actor that is not currently obtained does nothing. A double free is
            // therefore harmless, for example when one actor has been moved between ready slots.
            // indexOf with identity=true compares references, not equals().
            @Override
            public void free(BubbleActor object) {
                // ignore actors that are not currently obtained from this pool
                if (obtained.indexOf(object, true) == -1) {
                    return;
                }
                super.free(object);
            }
        };
        vector2Pool = new FlushablePool<Vector2>() {
            @Override
            protected Vector2 newObject() {
                return new Vector2();
            }

            // Vector2 is not Poolable, so the base reset leaves old values behind. Zeroing here
            // makes every obtained vector start at (0, 0).
            @Override
            protected void reset(Vector2 object) {
                super.reset(object);
                object.set(0, 0);
            }
        };

    }

    public ArrayList<PathInfo> getPaths() {
        return paths;
    }

    public BubbleActor getReadyBubble1() {
        return readyBubble1;
    }

    /**
     * Removes every circle from the stage and returns it to the pool. It walks backwards by index,
     * then empties the list.
     */
    private void showPropCircle() {
        int size = propCirclesList.size();
        while (--size >= 0) {
            PropCircle propCircle = propCirclesList.get(size);
            propCircle.remove();
            propCirclePool.free(propCircle);
        }
        propCirclesList.clear();
    }

    /**
     * For each circle over a ball, the circle's deal order is copied onto that bubble and the
     * bubble is queued in propSignList. Cells outside the grid are skipped.
     */
    private void signPropRemove() {
        int size = propCirclesList.size();
        int x;
        int y;
        int temMaxL;
        while (--size >= 0) {
            PropCircle propCircle = propCirclesList.get(size);
            if (propCircle.isHaveBall()) {
                x = propCircle.getH();
                y = propCircle.getL();
                if (x % 2 == 0) {
                    temMaxL = 11;
                } else {
                    temMaxL = 10;
                }
                if (x >= 0 && y >= 0 && x < maxH && y < temMaxL) {
                    if (bubbles[x][y] != null) {
                        bubbles[x][y].setDealOrder(propCircle.getDealOrder());
                        propSignList.add(bubbles[x][y]);
                    }
                }
            }
        }
    }

    /**
     * -1 means no prop. Existing circles are always cleared first. When isCanGetRay is set, no new
     * circles are drawn.
     */
    private void dealProp(int currentProp) {
        if (currentProp == -1) return;
        showPropCircle();
        if (isCanGetRay) {
            return;
        }
        switch (currentProp) {
            case 0:
                dealBombCircle();
                break;
            case 1:
                dealColorfulCircle();
                break;
            case 2:
                dealCrossCircle();
                break;
            case 3:
                dealSameCircle();
                break;
            case 4:
                dealRadioCircle();
                break;
        }
    }

    /**
     * Marks the bomb area: the target cell plus up to 18 cells in the first and second rings
     * around it. The offsets are picked by row parity, and cells outside the grid are dropped.
     */
    private void dealBombCircle() {
        int h = targetH;
        int l = targetL;
        int[] djx;
        int[] djy;
        if (h % 2 == 0) {
            djx = bombdox;
            djy = bombdoy;
        } else {
            djx = bombdJx;
            djy = bombdjy;
        }
        // The target cell is indexed without a bounds check, so targetH/targetL must already lie
        // inside the grid. A circle is added here whether the cell is filled or empty.
        addNewCircle(h, l, bubbles[h][l] != null);
        // The loop bound comes from bombdox but is also used to index bombdJx/bombdjy. All four
        // bomb tables must keep the same length (18 now).
        for (int j = 0; j < bombdox.length; j++) {
            int x = h + djx[j];
            int y = l + djy[j];
            int temMaxL;
            if (x % 2 == 0) {
                temMaxL = 11;
            } else {
                temMaxL = 10;
            }
            if (x >= 0 && y >= 0 && x < maxH && y < temMaxL) {
                addNewCircle(x, y, bubbles[x][y] != null);
            }
        }
    }

    /**
     * Marks every column of the target row: 10 cells on odd rows, 11 on even rows.
     */
    private void dealCrossCircle() {
        int h = targetH;
        int l;
        if (h % 2 != 0) {
            l = 10;
        } else {
            l = 11;
        }
        for (int k = 0; k < l; k++) {
            addNewCircle(h, k, bubbles[h][k] != null);
        }
    }

}
