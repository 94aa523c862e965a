/*
 * Builds and runs the level-select map. A tall column of level buttons, gifts and backgrounds sits
 * in a ScrollPane on a second stage, stage3d, whose perspective camera views the z = 0 plane at a
 * tilt. The normal UI stage above it carries the top panels, the coin panel, the play button and
 * the dialogs. show() creates everything in a fixed order, and render() acts and draws stage3d,
 * then draws the children of a hidden group upright at their projected positions, then runs the
 * base render. One InputMultiplexer feeds both stages; the UI stage reports touches as unhandled,
 * so UI press handlers disable touch on stage3d's root, and showMask keeps it disabled while any
 * dialog is listed in dlgList.
 */
package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Plane;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.collision.Ray;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SnapshotArray;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.CoinPanelEvent;
import com.seldanix.bubble.LabelSpineButton;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.ResumeLoadingGroup;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.assets.Datas;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.Day7Dlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.ReadyGoDlg;
import com.seldanix.bubble.dialog.ReverdPropDlg;
import com.seldanix.bubble.dialog.SettingDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.BaseGroup;
import com.seldanix.bubble.myGroup.CustomButton;
import com.seldanix.bubble.myGroup.CustomGroup;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.stage.ShipeiExtendViewport;
import com.seldanix.bubble.stage.ShipeiStage;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyParticleActor;
import com.seldanix.bubble.util.MyScrollPane;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 闯关界面
 */
public class CustomScreen extends BaseScreen {
    private ResumeLoadingGroup resumeLoadingGroup;
    /**
     * Content of the scroll pane: the backgrounds, level buttons, particles and finally group are
     * added here by loadCustomPosition, and show() sets its height to customHeight.
     */
    private final Group scrollGroup = new Group();
    /**
     * Gives each event to the UI stage first and then to stage3d; it becomes the input processor
     * near the end of show().
     */
    InputMultiplexer inputMultiplexer;
    /**
     * Replaces stage3d's viewport camera, so stage3d content lies on the z = 0 plane and is seen
     * at a tilt.
     */
    PerspectiveCamera cam;
    private Stage stage3d;
    /**
     * Scratch vectors that render() reuses to project each child of group; show() creates them
     * before group is first drawn.
     */
    private Vector2 bottomLeft;
    private Vector2 bottomRight;
    /**
     * Hidden holder for the gifts, the cloud and the current-level marker; stage3d never draws it,
     * and render() draws its children upright instead.
     */
    private Group group;
    /**
     * Time of the last back or F1 press that found no dialog to close; another such press within
     * 2000 ms exits.
     */
    private long mExitTime;
    private ReadyGoDlg readyGoDlg;
    private PropShopDlg propShopDlg;
    private SettingDlg settingDlg;
    private Label coinLab;
    private Group coinPanel;
    CoinPanelEvent coinPanelEvent;
    private MyScrollPane scrollPane;
    private AdDlg adDlg;
    private MySpineActor rewardSpine;
    private ReverdPropDlg reverdPropDlg;
    private Day7Dlg day7Dlg;
    /**
     * Plane through the origin, (1,0,0) and (0,1,0), that is z = 0; camera pick rays are
     * intersected with it to turn screen points into stage3d coordinates.
     */
    private final Plane plane = new Plane(new Vector3(0, 0, 0), new Vector3(1, 0, 0), new Vector3(0, 1, 0));

    private static final int EdgDistance = 830;

    private Image addJia2;
    private MySpineActor coinPanelAdd;
    private Actor addClick;
    private Group panelUp;
    private MySpineActor mySpineActor;
    /**
     * Clicks counted on the panelUp star by addTestAbBtn, from 0 up to 10.
     */
    private int abClickNum;

    /**
     * Extra height added to the map column; the cloud's y in show() is also built from it.
     */
    int customAddHeight;

    private MySpineGroup dailyBtn;

    /**
     * The UI stage passed here still dispatches touchDown, touchDragged and touchUp to its actors
     * but always returns false, so the InputMultiplexer built in show() also hands every touch to
     * stage3d underneath.
     */
    public CustomScreen(final BubbleGame game) {
        super(game, "customScreen", new ShipeiStage(BubbleGame.getShipeiExtendViewport(), BubbleGame.getBatch()) {
            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                super.touchDown(screenX, screenY, pointer, button);
                return false;
            }

            @Override
            public boolean touchDragged(int screenX, int screenY, int pointer) {
                super.touchDragged(screenX, screenY, pointer);
                return false;
            }

            @Override
            public boolean touchUp(int screenX, int screenY, int pointer, int button) {
                super.touchUp(screenX, screenY, pointer, button);
                return false;
            }
        });

    }

    /**
     * Builds the whole screen, and the order matters: group must exist before loadCustomPosition
     * adds gifts and the marker to it, and scrollPane must exist before addBgImg attaches its
     * action. The dialogs are created after the back-key listener, which reads them only when a
     * key arrives.
     */
    @Override
    public void show() {
        super.show();
        // The camera sits at y 0, z 1400 and looks up to (360, 600, 0), so points with larger y
        // lie farther away and look smaller.
        cam = new PerspectiveCamera(45, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        cam.position.set(360, 0, 1400);
        cam.lookAt(360, 600, 0f);
        cam.near = 0.1f;
        cam.far = 10000f;
        cam.update();
        // The field of view changes only when there is extra height; other screens keep 45
        // degrees.
        if (BubbleGame.getShipeiExtendViewport().getYmore() > 0) {
            cam.fieldOfView *= BubbleGame.getShipeiExtendViewport().getModScale();
            cam.update();
        }
        bottomLeft = new Vector2();
        bottomRight = new Vector2();
        // stage3d keeps its own ShipeiExtendViewport, but its camera is swapped for cam below. Its
        // screen-to-stage mapping is replaced by a ray pick onto plane, so hits land on the tilted
        // map.
        stage3d = new Stage(new ShipeiExtendViewport(720, 1280), BubbleGame.getBatch()) {
            @Override
            public Vector2 screenToStageCoordinates(Vector2 screenCoords) {
                Vector3 intersection = new Vector3();
                // The hit's x and y become the stage coordinates; z is dropped because every hit
                // lies on the z = 0 plane.
                Ray ray = getViewport().getCamera().getPickRay(screenCoords.x, screenCoords.y);
                Intersector.intersectRayPlane(ray, plane, intersection);
                screenCoords.set(intersection.x, intersection.y);
                return screenCoords;
            }

            @Override
            public boolean touchDown(int screenX, int screenY, int pointer, int button) {
                // Only pointer 0 may start a touch on the map, so a second finger cannot begin
                // another scroll or press.
                if(pointer!=0){
                    return false;
                }
                return super.touchDown(screenX, screenY, pointer, button);
            }
        };
        stage3d.getViewport().setCamera(cam);
        // Each back or F1 press closes one open dialog, checked in this order: adDlg, propShopDlg,
        // readyGoDlg, day7Dlg (skipped while its isCollectCoin is set), settingDlg. With none
        // open, the first press calls showText, and a press within 2000 ms of it exits the app.
        getStage().addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                // F1 or back key
                if (keycode == Input.Keys.F1 || keycode == Input.Keys.BACK) {
                    SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                    if (adDlg.isVisible()) {
                        adDlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if (propShopDlg.isVisible()) {
                        propShopDlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if (readyGoDlg.isVisible()) {
                        readyGoDlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if (day7Dlg.isVisible() && !day7Dlg.isCollectCoin) {
                        day7Dlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if (settingDlg.isVisible()) {
                        settingDlg.hide();
                        return super.keyDown(event, keycode);
                    }
                    if ((System.currentTimeMillis() - mExitTime) > 2000) {
                        getGame().getDoodleHelper().showText();
                        mExitTime = System.currentTimeMillis();
                    } else {
                        Gdx.app.exit();
                    }
                }
                return super.keyDown(event, keycode);
            }
        });
        // The extra height, twice getYmore, is turned into plane units by picking two screen
        // points that far apart, because on the tilted plane one screen unit does not match one
        // stage3d unit.
        float ymore = BubbleGame.getShipeiExtendViewport().getYmore() * 2;
        float distanceY = ymore;
        if (ymore > 0) {
            Vector3 up = get3dPosition(0, ymore);
            Vector3 down = get3dPosition(0, 0);
            distanceY = Math.abs(up.y - down.y);
        }
        customAddHeight = 30660;
        // With no extra height, for example, customHeight is 0 + 29235 + 30660 = 59895.
        float customHeight = distanceY + 29235f + customAddHeight;
        coinLab = getGroup().findActor("coinLab");
        scrollGroup.setSize(720f, customHeight);
        panelUp = getGroup().findActor("panelUp");
        Actor panelUpBg = panelUp.findActor("tuceng_88");
        panelUpBg.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        coinPanel = getGroup().findActor("coinPanel");
        // One listener serves the add areas of both panelUp and coinPanel: a press turns off map
        // touches so it does not also scroll or hit a level, and a release opens adDlg.
        MyClickEvent clickListener = new MyClickEvent() {
            @Override
            public void touchUp() {
                super.touchUp();
                adDlg.show();
            }

            @Override
            public void touchDown() {
                super.touchDown();
                stage3d.getRoot().setTouchable(Touchable.disabled);
            }
        };
        coinPanelEvent = new CoinPanelEvent();
        coinPanelEvent.setEvent(this, panelUp, clickListener);
        // When isBadPhone is true, the add position is the vertical centre of bg_3 minus 2.
        if (BubbleGame.getGame().isBadPhone()) {
            float addPosition = panelUp.findActor("bg_3").getY() + panelUp.findActor("bg_3").getHeight() / 2f;
            coinPanelEvent.setAddPosition(addPosition - 2);
        }

        // panelUp moves up by getYmore and down by getTopLiuHai; panelUpBg is moved back up by
        // getTopLiuHai, so its net shift is getYmore alone.
        panelUp.setY(panelUp.getY() + BubbleGame.getShipeiExtendViewport().getYmore() - getGame().getTopLiuHai());
        panelUpBg.setY(panelUpBg.getY() + getGame().getTopLiuHai());
        // The same listener is wired to coinPanel as well, and its add image, add spine and click
        // area are kept for showAddCoinBtn.
        coinPanelEvent.setEvent(this, coinPanel, clickListener);
        addJia2 = coinPanel.findActor(CoinPanelEvent.ADDNAME);
        coinPanelAdd = coinPanel.findActor(CoinPanelEvent.ADDBGNAME);
        addClick = coinPanel.findActor(CoinPanelEvent.CLICKNAME);
        // Settings button at (671, 48) in panelUp; a press disables map touches and a release
        // opens settingDlg.
        ClickButton set2 = new ClickButton("set2", 671, 48, new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                stage3d.getRoot().setTouchable(Touchable.disabled);
            }

            @Override
            public void touchUp() {
                settingDlg.show();
            }
        });
        MySpineActor coinSpine = new MySpineActor("spine/jinbi_sg.json");
        coinSpine.setAnimation("animation");
        // The coin spine is centred 2 units left of and 2 below the centre of jinbi.
        coinSpine.setPosition(panelUp.findActor("jinbi").getX(Align.center) - 2, panelUp.findActor("jinbi").getY(Align.center) - 2, Align.center);
        panelUp.addActor(coinSpine);

        MySpineActor star2 = new MySpineActor("spine/xx_sg.json");
        star2.setAnimation("animation");

        // star2 is added now but is placed over this star only at the end of show().
        Actor star = panelUp.findActor("xingxing_kaobei_7");
        panelUp.addActor(star2);
        panelUp.addActor(set2);

        // dailyBtn's y is 1130, lowered by getTopLiuHai and raised by getYmore, which matches how
        // panelUp is shifted.
        dailyBtn = new MySpineGroup("spine/daily.json", 645, 1130 - getGame().getTopLiuHai(), 107, 88);
        dailyBtn.setY(dailyBtn.getY() + BubbleGame.getShipeiExtendViewport().getYmore());
        dailyBtn.setTouchable(Touchable.enabled);

        // When today is complete the button plays animation once with looping off; otherwise it
        // plays animation2.
        if (getGame().getCustomData().isTodayComplete()) {
            dailyBtn.setAnimation("animation", false);
        } else {
            dailyBtn.setAnimation("animation2");
        }
        dailyBtn.setTouchable(Touchable.enabled);
        // A press disables map touches; a cancel or release enables them again, and a release also
        // opens day7Dlg.
        BaseGroup.actorAddListener(dailyBtn, new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();
                stage3d.getRoot().setTouchable(Touchable.disabled);
            }

            @Override
            public void touchCanel() {
                super.touchCanel();
                stage3d.getRoot().setTouchable(Touchable.enabled);
            }

            @Override
            public void touchUp() {
                super.touchUp();
                stage3d.getRoot().setTouchable(Touchable.enabled);
                day7Dlg.show();
            }
        });

        group = new Group();
        group.setSize(720f, customHeight);
        // The culling rectangle is in UI stage coordinates and covers 720 by 1280 plus the extra
        // width and height on both sides; render() tests children against it after projecting
        // them.
        group.setCullingArea(new Rectangle(0, 0, 720f + BubbleGame.getShipeiExtendViewport().getXmore() * 2, 1280f + BubbleGame.getShipeiExtendViewport().getYmore() * 2));
        MySpineActor coinSpine2 = new MySpineActor("spine/jinbi_sg.json");
        coinSpine2.setAnimation("animation");
        coinSpine2.setPosition(coinPanel.findActor("jinbi").getX(Align.center) - 2, coinPanel.findActor("jinbi").getY(Align.center) - 2, Align.center);
        coinPanel.addActor(coinSpine2);
        // Runs after group exists, because gifts and the level marker go into it, and before
        // scrollPane wraps scrollGroup.
        float scrollY = loadCustomPosition();
        ScrollPane.ScrollPaneStyle style = new ScrollPane.ScrollPaneStyle();
        scrollGroup.setTouchable(Touchable.enabled);
        scrollPane = new MyScrollPane(scrollGroup, style);
        scrollPane.setupFadeScrollBars(0.2f, 0.2f);
        scrollPane.setOverscroll(false, false);
        scrollPane.setScrollingDisabled(true, false);
        float paneWidth = 720f + BubbleGame.getShipeiExtendViewport().getXmore() * 2;
        // Both points are used as screen points: panePosition2d as it is, and paneCeilPosition
        // after conversion from UI stage coordinates. The pane height is the plane distance
        // between their picks, and the pane's y is the y of the second pick.
        Vector2 panePosition2d = new Vector2(0, panelUp.getY(Align.top));
        Vector2 paneCeilPosition = new Vector2(0, BubbleGame.getShipeiExtendViewport().getModY() * 2);
        panePosition2d.set(0, BubbleGame.getShipeiExtendViewport().getModY() * 2);
        getStage().stageToScreenCoordinates(paneCeilPosition);
        Vector3 paneStartPosition = get3dPosition(panePosition2d.x, panePosition2d.y);
        Vector3 paneEndPosition = get3dPosition(paneCeilPosition.x, paneCeilPosition.y);
        float paneHeight = Math.abs(paneEndPosition.y - paneStartPosition.y);
        scrollPane.setSize(paneWidth, paneHeight);
        scrollPane.setPosition(0, paneEndPosition.y);
        scrollPane.setVisible(true);
        // Needs scrollPane to exist, because it attaches a per-frame action to it.
        addBgImg(customHeight, paneHeight);
        readyGoDlg = new ReadyGoDlg(getGame());
        propShopDlg = new PropShopDlg(getGame());
        settingDlg = new SettingDlg(getGame(), false);
        day7Dlg = new Day7Dlg(getGame());
        adDlg = new AdDlg(getGame());

        getStage().addActor(adDlg);
        getStage().addActor(propShopDlg);
        getStage().addActor(readyGoDlg);
        getStage().addActor(settingDlg);
        getStage().addActor(day7Dlg);

        addTestAbBtn();

        updateCoinNum();
        // With the counter at 0, this call leaves showCoinCount at 0, hides coinPanel and shows
        // panelUp.
        showCoinPanel(false);
        if (getGame().screenLogic.isGameToCustom()) {
            SoundPlayer.instance.stopSound("sound/bubble_fly.ogg");
        }

        // loadCustomPosition returns a height measured from the bottom of the column, and here it
        // is subtracted from customHeight, with 400 more taken off, to give the scroll offset. For
        // level 5 at y 707, scrollY = 200 + 707 + 10 = 917, and with customHeight 59895 the pane
        // scrolls to 58578.
        scrollPane.immediatelyScrollToY(customHeight - scrollY - 400);
        stage3d.addActor(scrollPane);

        getStage().addActor(panelUp);
        getStage().addActor(coinPanel);
        getStage().addActor(dailyBtn);

        SoundPlayer.instance.loopMusic("sound/Music.ogg", Assets.getManager());
        if (getGame().getAdHelper().checkShowBanner()) {
            getGame().getDoodleHelper().showBanner(true);
            getGame().getDdnaHelper().adShow("banner", "show", "banner", -2);
        }
        addMaxPlayButton();
        dailyBtn.toFront();


        // The UI stage comes first, so dialogs and panels see a touch before the map; because the
        // UI stage returns false for touches, stage3d receives them too.
        inputMultiplexer = new InputMultiplexer(getStage(), stage3d);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Hidden so that stage3d skips it when drawing; render() still draws its visible children
        // upright, and their actions still run through act.
        group.setVisible(false);

        Label allStarLab = panelUp.findActor("coinLab_0");
        allStarLab.setText(String.valueOf(getGame().getCustomData().getCustomAllStarNum()));

        Image cloud = new Image(Assets.getInstance().getCustomAtlas().findRegion("customcloud"));
        cloud.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        // With no extra height, the cloud's centre is at y 30660 + 29050 = 59710, which is 185
        // below the top of the 59895-high column.
        cloud.setPosition(360, customAddHeight + 29050, Align.center);
        group.addActor(cloud);

        // Brings the level marker in front of the cloud that was just added to group.
        mySpineActor.toFront();

        rewardSpine = new MySpineActor("spine/reward.json");
        getStage().addActor(rewardSpine);
        rewardSpine.setVisible(false);
        // Hides the reward spine whenever any of its animations finishes.
        rewardSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                rewardSpine.setVisible(false);
            }
        });
        // The daily button is removed only when day7Num has reached 7 and today is complete. The
        // dialog opens by itself while day7Num is at most 7 and today is not complete, so at
        // day7Num 7 with today open the button stays and the dialog opens.
        int day7Num = getGame().getCustomData().get7DayNum();
        if (day7Num >= 7 && getGame().getCustomData().isTodayComplete()) {
            dailyBtn.remove();
        } else {
            getStage().addActor(dailyBtn);
        }
        if (day7Num <= 7 && !getGame().getCustomData().isTodayComplete()) {
            day7Dlg.show();
        }
        resumeLoadingGroup = new ResumeLoadingGroup();
        getStage().addActor(resumeLoadingGroup);

        // star2 is centred 2 units left of and 2 below the star only now, after the rest of
        // panelUp is set up.
        star2.setPosition(star.getX(Align.center) - 2, star.getY(Align.center) - 2, Align.center);
        reverdPropDlg = new ReverdPropDlg();
        getStage().addActor(reverdPropDlg);
        showAfter();
    }

    /**
     * Puts a CustomGroup inside a 720 by 1280 holder on stage3d and updates it every frame with
     * the scroll fraction scrollY / maxY; the action returns false, so it never finishes. The
     * group is moved by -0.37 times the UI world height plus 391, which for a 1280-high world is
     * -473.6 + 391 = -82.6.
     */
    public void addBgImg(float customHeight, float paneHeight) {
        Group group2 = new Group();
        group2.setSize(720f, 1280f);
        group2.setOrigin(Align.center);
        CustomGroup customGroup = new CustomGroup(customHeight, paneHeight);
        customGroup.moveBy(0, getStage().getViewport().getWorldHeight() * -0.37f + 391f);
        scrollPane.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                customGroup.update(scrollPane.getScrollY() / scrollPane.getMaxY());
                return false;
            }
        });
        group2.addActor(customGroup);
        stage3d.addActor(group2);
    }

    public void addResumeAction() {
        resumeLoadingGroup.start();
    }

    /**
     * The star counts clicks up to 10; the eleventh click resets the count and fades the star out
     * and back in over 0.4 s.
     */
    void addTestAbBtn() {
        abClickNum = 0;
        Actor star = panelUp.findActor("xingxing_kaobei_7");
        star.setTouchable(Touchable.enabled);
        star.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (abClickNum < 10) {
                    abClickNum++;
                } else {
                    abClickNum = 0;
                    star.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.fadeIn(0.2f)));
                }
            }
        });
    }

    /**
     * Only the UI stage viewport is updated here; stage3d keeps the camera set up in show().
     */
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        getStage().getViewport().update(width, height);
    }

    /**
     * Counts pauses but stops at 3, since it grows only while it is at most 2.
     */
    int pauseNum = 0;

    @Override
    public void pause() {
        super.pause();
        if (pauseNum <= 2) {
            pauseNum++;
        }
    }

    /**
     * The ad helper's resume runs only when exactly two pauses have been counted,
     * resumeAdBeginTime is not 0 and isAdResume is false; every other resume clears isAdResume.
     */
    @Override
    public void resume() {
        super.resume();
        if (pauseNum == 2 && resumeAdBeginTime != 0 && !isAdResume) {
            getGame().getAdHelper().resume(resumeAdBeginTime);
            getGame().getDdnaHelper().adShow("insert", "show", "insert2", -1);
        } else {
            isAdResume = false;
        }
    }

    /**
     * toFront keeps the dialog above any actors added to the stage after it.
     */
    public void showReverdPropDlg(int num, int reverdType) {
        reverdPropDlg.show(num, reverdType);
        reverdPropDlg.toFront();
    }

    public void hideRewardSpine() {
        rewardSpine.setVisible(false);
    }

    /**
     * Plays the named reward animation and counts the coin label up in timed steps. The values
     * shown run from beginCoinNum - coinNum up to beginCoinNum, so the last one equals the total
     * read at the start. Multiples of 10 use 10 steps, and other amounts use one step per coin: 50
     * coins go up by 5 at 1.00, 1.06 and so on to 1.54 s, while 7 coins go up by 1 every 0.6 / 7 s
     * after 1 s.
     */
    @Override
    public void addCoinAnimation(String name, final long coinNum, Runnable runnable) {
        rewardSpine.toFront();
        rewardSpine.setVisible(true);
        rewardSpine.setAnimation(name, false);
        final long beginCoinNum = getGame().getGameData().getCoinNum();
        SoundPlayer.instance.playsound("sound/get_coin.ogg");
        long steps = coinNum % 10 == 0 ? 10 : coinNum;
        for (int i = 0; i < steps; i++) {
            final int step = i;
            rewardSpine.addAction(Actions.sequence(Actions.delay(1f + i * (0.6f / steps) * 1), Actions.run(new Runnable() {
                @Override
                public void run() {
                    setCoinNum(beginCoinNum - coinNum + (coinNum / steps) * (step + 1));
                }
            })));
        }
        // Actions.after waits for the step actions already queued on rewardSpine, then 0.45 s
        // more; with 10 steps the runnable runs about 1.99 s after the call.
        if (runnable != null) {
            rewardSpine.addAction(Actions.after(Actions.sequence(Actions.delay(0.45f), Actions.run(runnable))));
        }
    }

    /**
     * Takes screen coordinates and returns where cam's pick ray meets the z = 0 plane; cam must
     * already have been built by show().
     */
    private Vector3 get3dPosition(float x, float y) {
        Ray ray = cam.getPickRay(x, y);
        final Vector3 intersection = new Vector3();
        Intersector.intersectRayPlane(ray, plane, intersection);
        return intersection;
    }

    public PropShopDlg getPropShopDlg() {
        return propShopDlg;
    }

    public ReadyGoDlg getReadyGoDlg() {
        return readyGoDlg;
    }

    /**
     * stage3d and group are assigned only in show(), hence the null checks. The tilted map is
     * acted and drawn first, then group's children are drawn upright on the UI batch, and then the
     * base render runs.
     */
    @Override
    public void render(float delta) {
        if (stage3d != null) {
            stage3d.act(delta);
        }
        if (stage3d != null) {
            stage3d.draw();
        }
        // group's children are drawn with the UI stage's projection, because their positions are
        // projected into UI stage coordinates.
        getStage().getBatch().setProjectionMatrix(getStage().getCamera().combined);
        if (group != null) {
            Rectangle rectangle = group.getCullingArea();
            getStage().getBatch().begin();
            if (rectangle != null) {
                // children are culled manually against the culling area
                float x2 = rectangle.x + rectangle.width;
                float y2 = rectangle.y + rectangle.height;
                for (int i = 0; i < group.getChildren().size; i++) {
                    Actor child = group.getChildren().get(i);
                    if (child.isVisible()) {
                        // Each child is drawn upright instead of tilted. Its bottom-left and
                        // bottom-right corners are projected from stage3d through the screen into
                        // the UI stage. The child's bottom centre (Align.bottom) is moved to their
                        // midpoint, the child is drawn, and it is put back so its layout in group
                        // is unchanged.
                        child.setOrigin(Align.bottom);
                        float x = child.getX(Align.bottom);
                        float y = child.getY(Align.bottom);
                        // bottomLeft and bottomRight are reused fields, so the per-child projection
                        // allocates nothing each frame.
                        bottomLeft.set(0, 0);
                        bottomRight.set(child.getWidth(), 0);
                        child.localToStageCoordinates(bottomLeft);
                        stage3d.stageToScreenCoordinates(bottomLeft);
                        getStage().screenToStageCoordinates(bottomLeft);
                        child.localToStageCoordinates(bottomRight);
                        stage3d.stageToScreenCoordinates(bottomRight);
                        getStage().screenToStageCoordinates(bottomRight);
                        child.setPosition(bottomLeft.x / 2 + bottomRight.x / 2, bottomLeft.y / 2 + bottomRight.y / 2, Align.bottom);
                        if (child.isVisible()) {
                            float childX = child.getX();
                            float childY = child.getY();
                            // The bounds test uses the projected position, so culling happens in
                            // UI stage coordinates; a culled child is not drawn but is still put
                            // back.
                            if (childX <= x2 && childY <= y2 && (childX + child.getWidth()) >= rectangle.x && (childY + child.getHeight()) >= rectangle.y) {
                                child.draw(getStage().getBatch(), 1f);
                            }
                            child.setPosition(x, y, Align.bottom);
                        }
                    }
                }
            } else {
                // Without a culling area every child is projected and every visible one is drawn;
                // here only visible children are put back and reset to scale 1.
                for (int i = 0; i < group.getChildren().size; i++) {
                    Actor child = group.getChildren().get(i);
                    child.setOrigin(Align.bottom);
                    float x = child.getX(Align.bottom);
                    float y = child.getY(Align.bottom);
                    bottomLeft.set(0, 0);
                    bottomRight.set(child.getWidth(), 0);
                    child.localToStageCoordinates(bottomLeft);
                    stage3d.stageToScreenCoordinates(bottomLeft);
                    getStage().screenToStageCoordinates(bottomLeft);
                    child.localToStageCoordinates(bottomRight);
                    stage3d.stageToScreenCoordinates(bottomRight);
                    getStage().screenToStageCoordinates(bottomRight);
                    child.setPosition(bottomLeft.x / 2 + bottomRight.x / 2, bottomLeft.y / 2 + bottomRight.y / 2, Align.bottom);
                    if (child.isVisible()) {
                        child.draw(getStage().getBatch(), 1f);
                        child.setPosition(x, y, Align.bottom);
                        child.setScale(1f);
                    }
                }
            }
            getStage().getBatch().end();
        }
        super.render(delta);
    }

    /**
     * Each of the three parts is looked up in show() and may be null, so each one is checked on
     * its own.
     */
    @Override
    public void showAddCoinBtn(boolean show) {
        if (coinPanelAdd != null) {
            coinPanelAdd.setVisible(show);
        }
        if (addJia2 != null) {
            addJia2.setVisible(show);
        }
        if (addClick != null) {
            addClick.setTouchable(show ? Touchable.enabled : Touchable.disabled);
        }
    }

    /**
     * Reference-counted: each true adds one and each false takes one away, and the panel hides
     * only when the count falls to 0. Two shows and one hide keep it shown, and the second hide
     * hides it; extra hides are clamped at 0. Whenever the early return is not taken, coinPanel
     * and panelUp are shown opposite each other and the coin label is refreshed.
     */
    @Override
    public void showCoinPanel(boolean show) {
        showCoinCount += show ? 1 : -1;
        if (showCoinCount > 0 && !show) {
            return;
        }
        if (showCoinCount <= 0) {
            showCoinCount = 0;
        }
        coinPanel.toFront();
        coinPanel.setVisible(show);
        panelUp.setVisible(!show);
        updateCoinNum();
    }

    int showCoinCount = 0;

    /**
     * dlgList holds the open dialogs without duplicates; stage3d stays untouchable while the list
     * holds any dialog and is enabled again when the last one is removed.
     */
    @Override
    public void showMask(Group dlg, boolean show) {
        super.showMask(dlg, show);
        if (show) {
            if (dlgList.contains(dlg)) return;
            dlgList.add(dlg);
            stage3d.getRoot().setTouchable(Touchable.disabled);
        } else {
            dlgList.remove(dlg);
            if(!dlgList.isEmpty()){
                stage3d.getRoot().setTouchable(Touchable.disabled);
            }else{
                stage3d.getRoot().setTouchable(Touchable.enabled);
            }
        }
    }

    public MySpineGroup getDailyBtn() {
        return dailyBtn;
    }

    /**
     * A picture whose centre lies above paneHeight is not added. Others join group and bob up 20
     * and back down over 4 s forever, after a random delay of 0 to 0.8 s so they do not move in
     * step.
     */
    void addPictureAction(Image picture, float paneHeight) {
        if (picture.getY(Align.center) > paneHeight) {
            return;
        }
        group.addActor(picture);
        picture.addAction(Actions.sequence(Actions.delay(MathUtils.random(0, 0.8f)), Actions.forever(Actions.sequence(Actions.moveBy(0, 20, 2f), Actions.moveBy(0, -20, 2f)))));
    }

    public AdDlg getAdDlg() {
        return adDlg;
    }

    /**
     * Play button showing the current level number, centred at (360, 360) on the UI stage.
     * Touching its spine disables map touches, and returning true makes it the target of the rest
     * of the gesture. When any of its spine animations completes, map touches come back; if that
     * animation is animation3, readyGoDlg opens for the current level and the spine becomes
     * touchable again.
     */
    private void addMaxPlayButton() {
        final LabelSpineButton playButton = new LabelSpineButton(Assets.getManager().get(Assets.FONT_NAME[8], BitmapFont.class), String.valueOf(getGame().getCustomData().getCustomNum()));
        playButton.setPosition(360, 360, Align.center);
        playButton.getSpineActor().addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                stage3d.getRoot().setTouchable(Touchable.disabled);
                return true;
            }
        });
        playButton.getSpineActor().getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                stage3d.getRoot().setTouchable(Touchable.enabled);
                if ("animation3".equals(entry.getAnimation().getName())) {
                    readyGoDlg.setCustomNum(getGame().getCustomData().getCustomNum());
                    readyGoDlg.show();
                    playButton.getSpineActor().setTouchable(Touchable.enabled);
                }
            }
        });
        getStage().addActor(playButton);
    }

    /**
     * Lays out the backgrounds, level buttons and gifts; returns the scroll offset of the current level.
     */
    private float loadCustomPosition() {
        // Positions of the first ten levels on the bottom background, before the x offset of 20 is
        // added below.
        float[][] map = new float[][]{
                {555, 394.5f},
                {310, 469.5f},
                {105, 588},
                {259, 737},
                {440, 707},
                {549, 902},
                {310, 957},
                {115, 1089},
                {333, 1180},
                {546, 1214}
        };
        // Fifteen level positions repeated in each further background block; block j adds 1366 * j
        // to each y.
        float[][] map2 = new float[][]{
                {517, 16},
                {299, 14},
                {120, 130.5f},
                {324, 254.5f},
                {560, 333.5f},


                {479, 489.5f},
                {249, 469.5f},
                {105, 588},
                {259, 737},
                {434, 707},

                {549, 902},
                {310, 957},
                {115, 1089},
                {333, 1181},
                {556, 1214}
        };
        // The first background's bottom centre sits at (360, 366), and each repeated one at (360,
        // 1366 * i - 81).
        Image bg = new Image(Assets.getManager().get(Constant.BG_PATH[0], Texture.class));
        bg.setPosition(360, 366, Align.bottom);
        scrollGroup.addActor(bg);
        // Blocks needed for the levels after the first ten, rounded up: a maxCustomNum of 40 would
        // need ceil(30 / 15) = 2. Because the count is rounded up, the break in the level loop can
        // only fire in the last block.
        int repeatNum = (int) Math.ceil((Datas.maxCustomNum - map.length) / 1f / map2.length);
        for (int i = 1; i <= repeatNum; i++) {
            Image bg2 = new Image(Assets.getManager().get(Constant.BG_PATH[1], Texture.class));
            bg2.setPosition(360, 1366 * i - 81, Align.bottom);
            scrollGroup.addActor(bg2);
        }

        int customNum = getGame().getCustomData().getCustomNum();

        //关卡
        SnapshotArray<Actor> groupChildren = getGroup().getChildren();
        // The children are copied first because addActor detaches each one from getGroup(), which
        // would shrink the array being walked.
        Actor[] childrenCopy = new Actor[groupChildren.size];
        ArrayList<MySpineActor> giftList = new ArrayList<>();
        ArrayList<MyParticleActor> particleList = new ArrayList<>();
        Arrays.fill(childrenCopy, null);
        System.arraycopy(groupChildren.toArray(), 0, childrenCopy, 0, groupChildren.size);
        for (Actor actor : childrenCopy) {
            scrollGroup.addActor(actor);
        }
        // Marker for the current level, drawn through drawSpecial and looping animation 1; it
        // joins group, so render() draws it upright.
        mySpineActor = new MySpineActor("spine/guanka.json") {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                drawSpecial(batch, parentAlpha);
            }
        };
        mySpineActor.setSize(300, 300);
        mySpineActor.getAnimationState().setAnimation(0, "1", true);
        int num = 1;
        int mapNum = 1;
        // scrollY starts at 200 and gains the current level's y plus 10. If no level number
        // matches customNum it stays 200, except that a customNum past allNum sets it to
        // Float.MAX_VALUE below.
        float scrollY = 200;
        float selectY = 0;
        float selectX = 0;
        int i;
        for (i = 0; i < map.length; i++) {
            float x1 = 20 + map[i][0];
            float y1 = map[i][1];
            // mapNum moves on at levels 1, 21, 41 and so on and wraps from 7 to 1. Levels 1-20 get
            // 2, 21-40 get 3, and so on up to 81-100 with 6, then 101-120 get 1.
            if ((num % 20) == 1) {
                mapNum++;
            }
            if (mapNum > 6) {
                mapNum = 1;
            }
            CustomButton customButton = addCustomButton(num, mapNum, customNum, x1, y1);

            scrollGroup.addActor(customButton);
            if (customNum == num) {
                scrollY += y1 + 10;
                selectX = x1;
                selectY = y1;
            }
            // In the first block only the fourth level carries a gift, and only while it is ahead
            // of the current level. The box goes into group to be drawn upright, and its particles
            // stay on the tilted scrollGroup.
            if (i == 3 && num > customNum) {
                MyParticleActor effect = addGiftParticle(x1, y1);
                MySpineActor spineActor = addGift(x1, y1);
                particleList.add(effect);
                giftList.add(spineActor);
                group.addActor(spineActor);
                scrollGroup.addActor(effect);
            }
            num++;
        }
        int allNum = Datas.maxCustomNum;
        for (int j = 1; j <= repeatNum; j++) {
            for (float[] f : map2) {
                float x1 = f[0] + 20;
                float y1 = 1366 * j + f[1];
                // num and mapNum carry over from the first block, so the every-20-levels rule
                // continues across blocks.
                if ((num % 20) == 1) {
                    mapNum++;
                }
                if (mapNum > 6) {
                    mapNum = 1;
                }
                CustomButton customButton = addCustomButton(num, mapNum, customNum, x1, y1);
                scrollGroup.addActor(customButton);
                if (customNum == num) {
                    scrollY += y1 + 10;
                    selectX = x1;
                    selectY = y1;
                }
                // Later gifts sit on levels 12, 20, 28 and every eighth level after, again only
                // ahead of the current level.
                if (num % 8 == 4 && num > customNum) {
                    MyParticleActor effect = addGiftParticle(x1, y1);
                    MySpineActor spineActor = addGift(x1, y1);
                    particleList.add(effect);
                    giftList.add(spineActor);
                    group.addActor(spineActor);
                    scrollGroup.addActor(effect);
                }
                num++;
                // Stops at maxCustomNum even if the last block has unused positions.
                if (num > allNum) {
                    break;
                }
            }
        }
        mySpineActor.setPosition(selectX, selectY + 10, Align.bottom);
        // Past the last level no marker is added, and scrollY becomes Float.MAX_VALUE.
        if (customNum <= allNum) {
            group.addActor(mySpineActor);
        } else {
            scrollY = Float.MAX_VALUE;
        }
        // Gifts, then particles, then the marker are brought to the front, so the marker ends up
        // in front of the gifts in group.
        for (MySpineActor actor : giftList) {
            actor.toFront();
        }
        for (MyParticleActor actor : particleList) {
            actor.toFront();
        }
        scrollGroup.addActor(group);
        mySpineActor.toFront();
        return scrollY;
    }

    /**
     * Levels below the current one are enabled and levels above it are disabled; the current level
     * keeps the touchability the CustomButton constructor gave it. A release on a button opens
     * readyGoDlg for that level.
     */
    private CustomButton addCustomButton(final int num, int mapNum, int customNum, float x1, float y1) {
        CustomButton button = new CustomButton(getGame(), num, mapNum, customNum, x1, y1);
        BaseGroup.actorAddListener(button, new MyClickEvent() {
            @Override
            public void touchUp() {
                readyGoDlg.setCustomNum(num);
                readyGoDlg.show();
            }
        });
        if (customNum <= num) {
            if (customNum != num) {
                button.setTouchable(Touchable.disabled);
            }
        } else {
            button.setTouchable(Touchable.enabled);
        }
        return button;
    }

    /**
     * Box spine 99 by 120, drawn through drawSpecial, with its bottom centre 4 right of and 24
     * below the level point.
     */
    private MySpineActor addGift(float x1, float y1) {
        MySpineActor spineActor = new MySpineActor("spine/box.json") {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                drawSpecial(batch, parentAlpha);
            }
        };
        spineActor.getAnimationState().setAnimation(0, "a", true);
        spineActor.setOrigin(Align.center);
        spineActor.setSize(99, 120);
        spineActor.setPosition(x1 + 4, y1 - 24, Align.bottom);
        spineActor.toFront();
        return spineActor;
    }

    /**
     * The particles start at once, 20 left of the level point.
     */
    private MyParticleActor addGiftParticle(float x1, float y1) {
        MyParticleActor effect = new MyParticleActor("particle/box", Assets.getInstance().getCustomAtlas(), "particle/");
        effect.setPosition(x1 - 20, y1);
        effect.start();
        return effect;
    }

    /**
     * Writes the stored coin total into coinPanel's coinLab when that panel is visible, otherwise
     * into the coinLab found in show().
     */
    @Override
    public void updateCoinNum() {
        if (coinPanel.isVisible()) {
            Label numText = coinPanel.findActor("coinLab");
            getGame().getTextUtil().updateTopText(numText, getGame().getGameData().getCoinNum());
        } else {
            getGame().getTextUtil().updateTopText(coinLab, getGame().getGameData().getCoinNum());
        }
    }

    /**
     * Like updateCoinNum but with a given value; the step actions of addCoinAnimation use it.
     */
    void setCoinNum(long coinNum) {
        if (coinPanel.isVisible()) {
            Label numText = coinPanel.findActor("coinLab");
            getGame().getTextUtil().updateTopText(numText, coinNum);
        } else {
            getGame().getTextUtil().updateTopText(coinLab, coinNum);
        }

    }

    /**
     * Custom assets are released only when isBadPhone is true, while stage3d is disposed whenever
     * show() created it.
     */
    @Override
    public void dispose() {
        super.dispose();
        if(getGame().isBadPhone()){
            Assets.getInstance().disposeCustomAsset();
        }
        if (stage3d != null) {
            stage3d.dispose();
        }
    }
}
