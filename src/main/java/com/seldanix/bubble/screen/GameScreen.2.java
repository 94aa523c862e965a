package com.seldanix.bubble.screen;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.actor.ResumeLoadingGroup;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.GuidePropDlg;
import com.seldanix.bubble.dialog.LoseDlg;
import com.seldanix.bubble.dialog.MoreBallDlg;
import com.seldanix.bubble.dialog.OutofBubbleDlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.RateDlg;
import com.seldanix.bubble.dialog.ReverdPropDlg;
import com.seldanix.bubble.dialog.SettingDlg;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.ControlLayer;
import com.seldanix.bubble.guide.GuideArrow;
import com.seldanix.bubble.guide.GuideHand;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.process.DrawMarkBg;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyParticleActor;

public class GameScreen extends BaseScreen {
    private Actor readyBallBg;
    private Actor readyBallBg2;
    private Actor readyBallBg3;
    private Actor circleGroup;
    private Group panelUp, panelDown;
    private Group allBallGroup, showCircleBall;
    private MySpineActor rewardSpine;
    private DrawLineActor drawLineActor;
    private Label ballNumLab, markLab;
    private CrossProcessActor crossProcessActor;
    private MyParticleActor[] fireWorks;
    private MyParticleActor markParticle;

    private MySpineGroup add10Btn;
    private Actor[] crownBgs;
    private Actor[] crowns;
    private MySpineGroup[] crownSpine;
    private MySpineActor crownShow;
    MySpineActor spikesSpine;
    private ResumeLoadingGroup resumeLoadingGroup;

    private final Vector2 startPos;
    private final Vector2 readyBall2Pos;
    private final Vector2 readyBall3Pos;
    private MySpineGroup propCancel;
    private final Actor touchCtrlActor;//是否可以点击在此设置
    private final Actor delayActor;
    final PropGroup[] propBalls;

    public LabelPanel labelPanel;
    private final Vector2 endPos;
    private boolean isCanGetRay;
    private float timeScale, starBeforeY;
    private long dragTime, lastClickTime;
    private int propType;
    private boolean isStartAction;
    private ControlLayer ctrlListener;
    private Actor guideClickActor;
    private GuideInfo guideInfo;
    public GuideMaskGroup guideMaskGroup;
    private GuideArrow guideArrow;
    GuideHand guideHand;
    private GuideHand guideHand2;
    private String levelVersion;
    Actor launchActor;
    public MoreBallDlg moreBallDlg;
    private SettingDlg settingDlg;
    private AdDlg adDlg;
    private WinDlg winDlg;
    private LoseDlg loseDlg;
    private OutofBubbleDlg outofBubbleDlg;
    private PropShopDlg propShopDlg;
    private GuidePropDlg guidePropDlg;
    private RateDlg rateDlg;
    ReverdPropDlg reverdPropDlg;
    private boolean noExit;

    @Override
    public void show() {
        super.show();

        // Ddna levels take the A/B version from the doodle helper; all others are tagged "local".
        if (Level.isDdnaLevel(getGame().screenLogic.customNum))
            levelVersion = getGame().getDoodleHelper().getABVersion();
        else
            levelVersion = "local";

        getGroup().addActor(launchActor);


        // A touch here during isStartAction sets timeScale to 2.3f, and the touch still passes on
        // to ClickListener.
        touchCtrlActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (isStartAction)
                    timeScale = 2.3f;
                return super.touchDown(event, x, y, pointer, button);
            }
        });

        Actor tc = getGroup().findActor("tuceng_597");
        tc.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        getStage().addActor(tc);

        getGame().screenLogic.setGameToustom(true);

        fitWideScreen();
        guideInfo = new GuideInfo(getGame());


        // Back and Escape always play the click sound. While touchCtrlActor is touchable, nothing
        // else happens. Otherwise only the first dialog that reports isEscCtrl() is closed, in
        // this order, so one press closes one dialog. Only when none of them does is the settings
        // dialog toggled.
        getStage().addListener(new ClickListener() {
            @Override
            public boolean keyDown(InputEvent event, int keycode) {
                if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
                    SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                    if (touchCtrlActor.isTouchable()) {
                        return super.keyDown(event, keycode);
                    }

                    // The dialog fields are assigned further down in show(). This handler relies
                    // on no key event arriving before show() finishes.
                    if (adDlg.isEscCtrl()) {
                        adDlg.hide();
                        return super.keyDown(event, keycode);
                    }

                    if (moreBallDlg.isEscCtrl()) {
                        moreBallDlg.hide();
                        return super.keyDown(event, keycode);
                    }

                    if (propShopDlg.isEscCtrl()) {
                        propShopDlg.hide();
                        return super.keyDown(event, keycode);
                    }


                    if (guidePropDlg.isEscCtrl()) {
                        guidePropDlg.hide();
                        return super.keyDown(event, keycode);
                    }

                    if (rateDlg.isEscCtrl()) {
                        rateDlg.hide();
                        return super.keyDown(event, keycode);
                    }


                    // These three dialogs are closed through closeDlg(), not hide().
                    if (outofBubbleDlg.isEscCtrl()) {
                        outofBubbleDlg.closeDlg();
                        return super.keyDown(event, keycode);
                    }

                    if (loseDlg.isEscCtrl()) {
                        loseDlg.closeDlg();
                        return super.keyDown(event, keycode);
                    }

                    if (winDlg.isEscCtrl()) {
                        winDlg.closeDlg();
                        return super.keyDown(event, keycode);
                    }
                    // noExit is true between press and release of add10Btn or the pause button, so
                    // Back then hides the settings dialog rather than opening it.
                    if (settingDlg.isEscCtrl() || noExit)
                        settingDlg.hide();
                    else
                        settingDlg.show();
                }

                return super.keyDown(event, keycode);
            }
        });

        showCircleBall = new Group();
        allBallGroup = new Group();

        drawLineActor = new DrawLineActor(this);
        panelUp = (Group) getGroup().findActor("panelUp");
        getGroup().setTouchable(Touchable.enabled);

        markLab = (Label) panelUp.findActor("markLab");
        ballNumLab = (Label) getGroup().findActor("ballNum");


        initPropCircles();
        initImagePool();
        ctrlListener = new ControlLayer() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                lastClickTime = System.currentTimeMillis();
                // A touch during guide 1 or 4 with the mask shown, or while the bounce guide
                // shows, dismisses the mask, label and guide images before aiming starts.
                if ((guideInfo.isGuide4Complete() && guideMaskGroup.isVisible()) || (guideInfo.is1GuideComplete() && guideMaskGroup.isVisible())
                        || guideInfo.isShowBounceGuide()) {
                    guideMaskGroup.setVisible(false);
                    labelPanel.hide();
                    hideGuideImg();
                }
                // The top panel fades to 0.2 alpha over 0.2 s while aiming.
                panelUp.addAction(Actions.alpha(0.2f, 0.2f));
                touchDownMove(x, y);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                endPos.set(x, y);
                // Prop type 4 aims with getRayRadio(); every other type uses getRay().
                if (propType != 4)
                    getRay();
                else
                    getRayRadio();

                // Milliseconds since dragTime, turned into seconds. For example, 1500 ms after
                // dragTime this passes 1.5f.
                drawLineActor.setPoint((System.nanoTime() / 1000000 - dragTime) / 1000f);
                dealProp(propType);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                float launchT;
                // In guide steps 1 and 4, a fast click cancels the shot: the ray and prop sign are
                // cleared and input reopens without launching.
                if ((guideInfo.is1GuideClick() || guideInfo.is4GuideClick()) && isFastClick()) {//快速点击不发射
                    clearRay();
                    drawLineActor.setPoint(0);
                    signPropRemove();
                    showPropCircle();
                    setTouch(true);
                } else {
                    // A release strictly inside circleGroup's bounds, while a ray is available,
                    // swaps the ready bubbles instead of launching. Touch is re-enabled here only
                    // when changeBubbleOrder() returns false.
                    if (x > circleGroup.getX(Align.left) && x < circleGroup.getX(Align.right) && y > circleGroup.getY(Align.bottom) && y < circleGroup.getY(Align.top) && isCanGetRay) {
                        if (!changeBubbleOrder()) {//开启换球显示
                            setTouch(true);
                        }
                    } else {
                        signPropRemove();
                        showPropCircle();
                        launchT = launchBall();
                        clearRay();
                        drawLineActor.setPoint(0);

                        // launchT > 0 means a ball was fired and its effect needs that delay
                        // before dealLogic. Otherwise input reopens at once.
                        if (launchT > 0)//如果发出球且表示效果需延时
                            dealLogic(launchT);
                        else
                            setTouch(true);
                    }
                }
                // clearActions() stops a fade still running from touchDown before fading back to
                // full alpha.
                panelUp.clearActions();
                panelUp.addAction(Actions.alpha(1, 0.2f));
            }
        };
        Actor ctrlActor = new Actor();
        ctrlActor.setSize(720, 1280);
        ctrlActor.addListener(ctrlListener);
        ctrlActor.toBack();
        getGroup().addActor(ctrlActor);
        startPos.set(360, 360);

        circleGroup = getGroup().findActor("tuoyuan_2");
        circleGroup.setPosition(360, 300, Align.center);
        readyBallBg = getGroup().findActor("zhuanhuan1_1");
        readyBallBg2 = getGroup().findActor("zhuanhuan2_2");
        readyBallBg3 = getGroup().findActor("zhuanhuan2_2_0");
        // Both ready-ball positions are read in circleGroup's local space and then converted to
        // its parent. That only gives the right point because circleGroup was positioned just
        // above. Ball 3 uses a fixed local x of 30.
        readyBall2Pos.set(readyBallBg2.getX(Align.center), readyBallBg2.getY(Align.center));//局部坐标
        circleGroup.localToParentCoordinates(readyBall2Pos);
        readyBall3Pos.set(30, readyBallBg3.getY(Align.center));//局部坐标
        circleGroup.localToParentCoordinates(readyBall3Pos);

        // circleGroup takes no touches; touchUp tests its bounds by hand instead.
        circleGroup.setTouchable(Touchable.disabled);

        propCancel = new MySpineGroup("spine/anniu_2.json", 360, 63, 300, 80);
        propCancel.getActor().getSkeleton().setSkin("cancle");
        // Pressing cancel disables the button and all input. Releasing inside plays "animation3",
        // whose completion cancels the prop. Releasing outside plays "animation2" and reopens
        // input.
        propCancel.getActor().addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                event.getListenerActor().setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                propCancel.getAnimationState().setAnimation(0, "animation1", false);
                setTouch(false);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                Vector2 vec = new Vector2(x, y);
                // The release point is converted to parent coordinates, the same space as
                // getX/getY on the listener actor.
                event.getListenerActor().localToParentCoordinates(vec);
                if (vec.x > event.getListenerActor().getX(Align.left) && vec.x < event.getListenerActor().getX(Align.right) //point inside the button
                        && vec.y > event.getListenerActor().getY(Align.bottom) && vec.y < event.getListenerActor().getY(Align.top)) {
                    propCancel.getAnimationState().setAnimation(0, "animation3", false);
                } else {
                    propCancel.getAnimationState().setAnimation(0, "animation2", false);
                    event.getListenerActor().setTouchable(Touchable.enabled);
                    setTouch(true);
                }
            }
        });
        propCancel.getActor().setTouchable(Touchable.enabled);
        propCancel.setAnimation("animation2", false, 0);
        // The cancel button becomes touchable again only when "animation3" completes, so a second
        // cancel cannot start mid-animation.
        propCancel.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation3".equals(entry.getAnimation().getName())) {
                    hideHaloSpine();
                    resumeProp(true);
                    resumePropAction(true);
                    propCancel.getActor().setTouchable(Touchable.enabled);
                }
            }
        });
        panelDown = (Group) getGroup().findActor("panelDown");

        // The index is copied to a final local so each tap selects its own slot. Indices 0 and 4
        // are used below, so there must be at least five slots.
        for (int i = 0; i < propBalls.length; i++) {
            propBalls[i] = new PropGroup(getGame(), i, BubbleGame.getRender());
            final int index = i;
            propBalls[i].addListener(new ActorGestureListener() {
                @Override
                public void tap(InputEvent event, float x, float y, int count, int button) {
                    super.tap(event, x, y, count, button);
                    propBallListener(index, true);
                }
            });
            panelDown.addActor(propBalls[i]);
        }
        panelDown.addActor(propCancel);
        panelDown.setY(panelDown.getY() + BubbleGame.getShipeiExtendViewport().getModY() * 1.5f);
        propCancel.setTouchable(Touchable.enabled);
        propCancel.setVisible(false);


        // This actor covers the group plus the extended margins on every side, centred, so it
        // spans the whole extended screen. The guide mask below uses the same size.
        touchCtrlActor.setSize(getGroup().getWidth() + BubbleGame.getShipeiExtendViewport().getXmore() * 2, getGroup().getHeight() + BubbleGame.getShipeiExtendViewport().getYmore() * 2);
        touchCtrlActor.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);
        getGroup().addActor(drawLineActor);
        getGroup().addActor(allBallGroup);
        getGroup().addActor(showCircleBall);
        allBallGroup.setTouchable(Touchable.disabled);

        getGroup().addActor(delayActor);

        // Actors added to the stage later draw above the game group. touchCtrlActor is added after
        // panelUp, so it sits on top and is hit first.
        getStage().addActor(panelUp);
        getStage().addActor(touchCtrlActor);

        crownSpine = new MySpineGroup[3];
        crownBgs = new Actor[3];
        crowns = new Actor[3];
        for (int i = 0; i < 3; i++) {
            crownSpine[i] = new MySpineGroup("spine/jiesuan_hg.json", 202, 169);
            crownBgs[i] = panelUp.findActor("star_bg" + (i + 1));
            crowns[i] = panelUp.findActor("star" + (i + 1));
            panelUp.addActor(crownSpine[i]);
        }
        crossProcessActor = new CrossProcessActor(new DrawMarkBg(Assets.getInstance().getGameAtlas().findRegion("markprocessBg")),
                Assets.getInstance().getGameAtlas().findRegion("markprocess"), 191, 50);
        crossProcessActor.setExX(-1);
        crossProcessActor.setTop();
        markParticle = new MyParticleActor("particle/jindutiao", Assets.getInstance().getGameAtlas(), "particle/");
        markParticle.start();
        // 191 is the bar's centre x, so this puts the particle at the bar's left edge.
        markParticle.setPosition(191 - crossProcessActor.getWidth() / 2, 50);

        // The progress bar goes just below the first crown background so the crowns draw over it.
        // The particle goes directly after the bar.
        panelUp.addActorBefore(crownBgs[0], crossProcessActor);
        panelUp.addActorAfter(crossProcessActor, markParticle);

        // The third crown's centre y is kept before anything moves it.
        starBeforeY = crowns[2].getY(Align.center);
        propBalls[0].initProcess();
        propBalls[4].initProcess();

        add10Btn = new MySpineGroup("spine/baoshi.json", 150, 200);
        // After animation "1" completes, animation "2" loops.
        add10Btn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if ("1".equals(entry.getAnimation().getName()))
                    add10Btn.getAnimationState().setAnimation(0, "2", true);
                super.complete(entry);
            }
        });
        add10Btn.setPosition(114, 445 + BubbleGame.getShipeiExtendViewport().getModY(), Align.center);
        add10Btn.getActor().setY(add10Btn.getActor().getY() - 20);
        getGroup().addActor(add10Btn);
        add10Btn.setTouchable(Touchable.enabled);
        add10Btn.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                // The press is cancelled so it does not also reach the aim listener. Returning
                // true keeps touchUp coming to this listener.
                event.cancel();
                add10Btn.setOrigin(Align.center);
                add10Btn.setScale(1.1f);
                noExit = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                float px = add10Btn.getActor().getX(Align.left), py = add10Btn.getActor().getY(Align.bottom);
                noExit = false;
                if (x > px && x < px + add10Btn.getActor().getWidth() && y > py && y < add10Btn.getActor().getHeight()) {
                    moreBallDlg.show();
                }
                add10Btn.setOrigin(Align.center);
                add10Btn.setScale(1);
            }
        });

        guideMaskGroup = new GuideMaskGroup(getGroup().getWidth() + BubbleGame.getShipeiExtendViewport().getXmore() * 2, getGroup().getHeight() + BubbleGame.getShipeiExtendViewport().getYmore() * 2);
        guideMaskGroup.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);
        guideClickActor = new Actor();
        guideClickActor.setSize(getGroup().getWidth(), getGroup().getHeight());
        guideClickActor.setOrigin(Align.center);
        guideClickActor.setPosition(getGroup().getWidth() / 2, getGroup().getHeight() / 2, Align.center);

        labelPanel = new LabelPanel(getGame(), 980 + BubbleGame.getShipeiExtendViewport().getYmore());
        guideHand = new GuideHand("spine/hand.json", 0, 0, 117, 134);
        guideHand2 = new GuideHand("spine/hand.json", 0, 0, 117, 134);


        // A new game starts after the ball groups, prop slots, mask and hands exist, but before
        // the dialogs are created.
        newGame(getGame().screenLogic.customNum);

        spikesSpine = new MySpineActor("spine/cq2.json");
        spikesSpine.getSkeleton().setToSetupPose();
        spikesSpine.setVisible(false);
        getGroup().addActor(spikesSpine);

        initRaySpine();
        initCrossSpine();
        initBoomSpine();
        initPropHalo();
        // The pause button sits at (671, 52), written as offsets.
        ClickButton cb = new ClickButton("pauseannu", 847 - 176, 100 - 48, new MyClickEvent() {
            @Override
            public void touchDown() {
                super.touchDown();

                noExit = true;
            }

            @Override
            public void touchUp() {
                settingDlg.show();
                noExit = false;
            }
        });

        panelUp.addActor(cb);
        settingDlg = new SettingDlg(getGame(), true);
        rateDlg = new RateDlg(getGame());
        winDlg = new WinDlg(getGame());
        moreBallDlg = new MoreBallDlg(getGame());
        outofBubbleDlg = new OutofBubbleDlg(getGame());
        loseDlg = new LoseDlg(getGame());

        propShopDlg = new PropShopDlg(getGame());
        adDlg = new AdDlg(getGame());
        guidePropDlg = new GuidePropDlg(getGame());

        guideArrow = new GuideArrow(Assets.getInstance().getGameAtlas().findRegion("guideArrowd"));

        // Any tap on the guide catcher hides the guide and disables the catcher. Then, depending
        // on the guide step, it either swaps the bubbles or opens the prop guide dialog with prop
        // 1, 2 or 3 preselected and the cancel button hidden.
        guideClickActor.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                hideGuideImg();
                guideClickActor.setTouchable(Touchable.disabled);
                guideMaskGroup.setVisible(false);
                labelPanel.hide();
                if (guideInfo.isGuideSwitchComplete()) {
                    setTouch(true);
                    changeBubbleOrder();
                }
                if (guideInfo.is12GuideClick1()) {
                    guidePropDlg.show();
                    setTouch(true);
                    propBallListener(1, false);
                    propCancel.setVisible(false);
                }
                if (guideInfo.is19GuideClick1()) {
                    guidePropDlg.show();
                    setTouch(true);
                    propBallListener(2, false);
                    propCancel.setVisible(false);
                }
                if (guideInfo.is23GuideClick1()) {
                    guidePropDlg.show();
                    setTouch(true);
                    propBallListener(3, false);
                    propCancel.setVisible(false);
                }
                return true;
            }
        });
        guideClickActor.setTouchable(Touchable.disabled);


        reverdPropDlg = new ReverdPropDlg();
        // The order these actors are added to the stage is their draw order: guide visuals, mask,
        // label, click catcher, then the dialogs. Fireworks, rewardSpine and resumeLoadingGroup
        // are added later and lie above them.
        getStage().addActor(guideArrow);
        getStage().addActor(guideHand);
        getStage().addActor(guideHand2);
        getStage().addActor(guideMaskGroup);
        getStage().addActor(labelPanel);
        getStage().addActor(guideClickActor);
        getStage().addActor(moreBallDlg);
        getStage().addActor(rateDlg);
        getStage().addActor(settingDlg);
        getStage().addActor(winDlg);
        getStage().addActor(outofBubbleDlg);
        getStage().addActor(loseDlg);
        getStage().addActor(propShopDlg);
        getStage().addActor(adDlg);
        getStage().addActor(guidePropDlg);
        getStage().addActor(reverdPropDlg);

        addCoinPanel();

        crownShow = new MySpineActor("spine/p_fk.json");
        crownShow.setSize(52, 41);
        crownShow.setVisible(false);
        panelUp.addActor(crownShow);


        fireWorks = new MyParticleActor[3];
        for (int i = 0; i < fireWorks.length; i++) {
            // Firework 0 loads from "particle/" and the rest from "fire2/".
            // Constant.PARTICLE_FIREWORKS needs at least three entries.
            String path = (i == 0 ? "particle/" : "fire2/");
            fireWorks[i] = new MyParticleActor(Constant.PARTICLE_FIREWORKS[i], Assets.getInstance().getGameAtlas(), path);
            fireWorks[i].setVisible(false);
            getStage().addActor(fireWorks[i]);
        }

        SoundPlayer.instance.loopMuisc("sound/Music.ogg", Assets.getManager());

        if (getGame().getAdHelper().checkShowBanner()) {
            getGame().getDoodleHelper().showBanner(true);
            getGame().getDdnaHelper().adShow("banner", "show", "banner", -2);
        }
        showAfter();

        guideClickActor.setScale(BubbleGame.getShipeiExtendViewport().getModScale());
        Actor actor = panelDown.findActor("bg");
        // The bottom background grows by Ymore + 2, and its top is pinned at y 134 (116 + 18).
        actor.setHeight(actor.getHeight() + BubbleGame.getShipeiExtendViewport().getYmore() + 2);
        actor.setY(116 + 18, Align.top);
        // panelUp moves up by Ymore, less getTopLiuHai(). tc2 is then raised by that same amount.
        panelUp.setY(panelUp.getY() + BubbleGame.getShipeiExtendViewport().getYmore() - getGame().getTopLiuHai());
        Actor tc2 = panelUp.findActor("tuceng_88");
        tc2.setY(tc2.getY() + getGame().getTopLiuHai());
        // The game group shifts by Ymore only after every child position above is set relative to
        // it.
        getGroup().setY(getGroup().getY() + BubbleGame.getShipeiExtendViewport().getYmore());
        tc.toBack();
        ballNumLab.toFront();

        rewardSpine = new MySpineActor("spine/reward.json");
        getStage().addActor(rewardSpine);
        rewardSpine.setVisible(false);
        // Any completed animation hides the reward spine again.
        rewardSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                rewardSpine.setVisible(false);
            }
        });

        resumeLoadingGroup = new ResumeLoadingGroup();
        getStage().addActor(resumeLoadingGroup);
    }


}
