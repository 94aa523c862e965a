package com.seldanix.bubble.screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.actor.ResumeLoadingGroup;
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
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.guide.GuideArrow;
import com.seldanix.bubble.guide.GuideHand;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Bubble;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.stage.ShipeiStage;
import com.seldanix.bubble.util.LabelPool;
import com.seldanix.bubble.util.MyParticleActor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

public class GameScreen extends BaseScreen {
	private long gameResumeAdBeginTime;

	static class DyeBallInfo {
		BubbleActor bubbleActor;
		float dyeTime;
		LevelInfo.ColorType dyeColor;

		public DyeBallInfo(BubbleActor bubbleActor, LevelInfo.ColorType dyeColor,
				float dyeTime) {
			this.bubbleActor = bubbleActor;
			this.dyeTime = dyeTime;
			this.dyeColor = dyeColor;
		}

	}

	private static final float EPS = 1e-05f;
	static public int gameResumeAdNum = 0;
	public static final int PROP_NONE = -1;
	public static final int PROP_BOMB = 0;
	public static final int PROP_COLORFUL = 1;
	public static final int PROP_CROSS = 2;
	public static final int PROP_SAME = 3;
	public static final int PROP_RADIAL = 4;

	public static final String TAG = "GameScreen";

	private static final long MIN_DELAY_TIME = 100;

	private static final float moveV = 510;
	/**
	 * Parallel offset tables: entry i of an x table pairs with entry i of the matching y table, so
	 * each pair must keep the same length (18 here, 6 below).
	 */
	private static final int[] bombdJx = { 0, 0, -1, -1, 1, 1, 0, 0, -2, -2, -2,
			2, 2, 2, -1, 1, -1, 1 };
	private static final int[] bombdjy = { -1, 1, 0, 1, 0, 1, -2, 2, -1, 0, 1,
			-1, 0, 1, -1, -1, 2, 2 };

	private static final int[] bombdox = { 0, 0, -1, -1, 1, 1, 2, -2, 0, 0, -1,
			-1, 1, 1, 2, -2, 2, -2 };
	private static final int[] bombdoy = { -1, 1, -1, 0, -1, 0, 0, 0, 2, -2,
			-2, 1, -2, 1, -1, -1, 1, 1 };

	private static final int[] djx = { 0, 0, -1, -1, 1, 1 };
	private static final int[] djy = { -1, 1, 0, 1, 0, 1 };
	private static final int[] dox = { 0, 0, -1, -1, 1, 1 };
	private static final int[] doy = { -1, 1, -1, 0, -1, 0 };
	private static final String[] comboWords = { "amazing", "nice", "cool",
			"good", "great", "awesome" };

	private AdDlg adDlg;
	private MySpineGroup add10Btn;
	private Actor addClick;
	private Image addJia2;
	private Group allBallGroup;
	private Label ballNumLab;
	private int beforeAdBallNum;
	private MySpineActor boomSpineActor;
	private Actor circleGroup;
	private Group coinPanel;
	private MySpineActor coinPanelAdd;
	private MySpineActorPool colorSpinePool;
	private CrossProcessActor crossProcessActor;
	private MySpineActor crossSpineActor;
	private Actor[] crownBgs;
	private MySpineActor crownShow;
	private MySpineGroup[] crownSpine;
	private Actor[] crowns;
	private ControlLayer ctrlListener;
	private BubbleActor currentBall;
	private DrawLineActor drawLineActor;
	private MyParticleActor[] fireWorks;
	private BubbleActor ghostHideBall;
	private Actor guideClickActor;
	private GuideInfo guideInfo;
	public GuideMaskGroup guideMaskGroup;
	private GuidePropDlg guidePropDlg;
	private MySpineActor haloSpineActor;
	boolean isFirstWin;
	public LabelPanel labelPanel;
	private LabelPool labelPool5;
	private LabelPool labelPool6;
	private LabelPool labelPool7;
	private Level level;
	private LoseDlg loseDlg;
	private MyParticleActor markParticle;
	public MoreBallDlg moreBallDlg;
	private FlushablePool<MyImage> myImagePool;
	private OutofBubbleDlg outofBubbleDlg;
	private Group panelDown;
	private Group panelUp;
	private MySpineActorPool popSpinePool;
	private MyParticleActor propBtop;
	private MySpineGroup propCancel;
	private Pool<PropCircle> propCirclePool;
	private LinkedList<PropCircle> propCirclesList;
	private MyParticleActor propRtop;
	private PropShopDlg propShopDlg;
	private RateDlg rateDlg;
	private MySpineActor rayBorderSpine;
	private MySpineGroup raySpineGroup;
	private Actor readyBallBg;
	private Actor readyBallBg2;
	private Actor readyBallBg3;
	private ResumeLoadingGroup resumeLoadingGroup;
	ReverdPropDlg reverdPropDlg;
	private MySpineActor rewardSpine;
	private MySpineActorPool sameSpinePool;
	private SettingDlg settingDlg;
	private Group showCircleBall;
	MySpineActor spikesSpine;
	private FlushablePool<Vector2> vector2Pool;
	private WinDlg winDlg;

	private final float LEFT = 35;
	private final float RIGHT = 685;
	public static final int maxL = 11;
	private boolean isCanGetRay = false;
	private int beforeMinH = -1;
	private final int centerL = 8;

	private int ballNum = 0;
	private int targetH = -1;
	private int targetL = -1;
	private int selectH = -1;
	private int selectL = -1;
	private int minH = -1;
	private int maxH = 500;
	private int propType = -1;
	private float topHeight = -1;
	private static final float hitTime = 0.25f;
	private static final float dealBubbleTime = 0.08f;
	private float ballTopHeight;
	private float TOP = 1280;// 最顶部的高度
	private float BOTTOM = 0;
	private int colorfulNum = 0;
	private float starBeforeY = -1;

	private final PathInfo leftEdg = new PathInfo();
	private final PathInfo rightEdg = new PathInfo();
	private final PathInfo topEdg = new PathInfo();

	private final Vector2 startPos = new Vector2();
	private final Vector2 readyBall2Pos = new Vector2();
	private final Vector2 readyBall3Pos = new Vector2();
	private final Vector2 endPos = new Vector2();

	private final ArrayList<PathInfo> paths = new ArrayList<PathInfo>();
	private final BubbleActor[][] bubbles = new BubbleActor[maxH][maxL];

	private BubbleActor readyBubble1;
	private BubbleActor readyBubble2;
	private BubbleActor readyBubble3 = null;

	// 当子弹运动到碰撞点后的延时
	private final Actor delayActor = new Actor();

	// 延时touch控制
	private final Actor touchCtrlActor = new Actor();

	final PropGroup[] propBalls = new PropGroup[5];

	// 技能信号
	private final LinkedList<BubbleActor> propSignList = new LinkedList<BubbleActor>();

	/** 得分 */
	private Label markLab = null;

	final Mark markInfo = new Mark();

	private int crownCompleteState = 0;

	private float timeScale = 1;
	private float expectTime = 0;

	private boolean isStartAction = false;

	public boolean revive = false;
	public boolean retry = false;
	private long dragTime = 0;
	private GuideArrow guideArrow = null;
	GuideHand guideHand = null;
	private GuideHand guideHand2 = null;

	private boolean propIsFull = false;
	boolean changeFlag = false;

	/** 关卡版本 */
	private String levelVersion;

	private final Vector2 centerPos = new Vector2();

	private boolean noExit = false;

	private boolean isChangeBubble = true;

	private boolean propState = true;

	int showCoinCount = 0;
	private long lastClickTime = 0;
	/**
	 * DyeBallInfo does not override equals or hashCode, so the set compares by identity and two
	 * entries for the same ball are both kept.
	 */
	HashSet<DyeBallInfo> dyeBallList = new HashSet<DyeBallInfo>();
	Actor launchActor = new Actor();
	private BubbleActor propCoverBall = null;
	int[] arr1 = new int[2];
	int[] arr2 = new int[2];
	int[] arr3 = new int[2];
	private final StatisticaData statisticaData = new StatisticaData();

	FlushablePool<BubbleActor> myBubblePool;

	public GameScreen(BubbleGame game) {
		super(game, "gameScreen", new ShipeiStage(
				BubbleGame.getShipeiExtendViewport(), BubbleGame.getBatch()));
	}

	private void init() {

		clearPool();
		markInfo.init();

		guideInfo.init();
		// 统计数据重置
		statisticaData.init();
		// 数据重置
		getGame().screenLogic.init();

		crownCompleteState = 0;

		noExit = false;
		minH = -1;
		propState = true;
		currentBall = null;
		isCanGetRay = false;
		beforeMinH = -1;
		ballNum = 0;
		selectH = -1;
		selectL = -1;
		targetH = -1;
		targetL = -1;
		isChangeBubble = true;
		minH = -1;
		maxH = 500;
		propType = -1;
		topHeight = -1;
		// 1280 - 5 = 1275.
		ballTopHeight = 1280 - 5;
		TOP = 1280;
		BOTTOM = 0;
		colorfulNum = 0;
		timeScale = 1;
		expectTime = 0;
		isStartAction = false;
		propIsFull = false;
		// 十字进度条
		crossProcessActor.init();
		markParticle.setVisible(false);
		// Centers the particle on x = 191 against the bar width; for a width of 200 it lands at x
		// = 91.
		markParticle.setPosition(191 - (crossProcessActor.getWidth() / 2),
				50);

		radioProcessClear();
		boomProcessClear();

		// 加10球
		hideAdd10Balls();

		initPropLock();
		hideGuideImg();
		guideHand2.hide();
		showCircleBall.clearChildren();
		beforeAdBallNum = 0;
		gameResumeAdBeginTime = 0;
		gameResumeAdNum = 0;

		for (int i = 0; i < 3; i++) {
			crownSpine[i].setVisible(false);
			crowns[i].setVisible(false);
		}
	}

	public void showReverdPropDlg(int index, int num) {
		reverdPropDlg.show(index, num);
		reverdPropDlg.toFront();
	}

	/**
	 * 根据当前关卡锁定尚未解锁的道具
	 * 
	 */
	private void initPropLock() {
		// Every prop is unlocked first, then relocked by level number, so nothing stays locked
		// from an earlier, lower level.
		for (PropGroup p : propBalls) {
			p.setTouchable(Touchable.enabled);
			p.setInfinity(false);
			p.updatePropNum();
		}
		// Index 0 is PROP_BOMB, 1 PROP_COLORFUL, 2 PROP_CROSS, 3 PROP_SAME and 4 PROP_RADIAL; this
		// array order must match those constants.
		if (getGame().screenLogic.customNum < GuideInfo.GUIDE_BOOM) {
			propBalls[0].setTouchable(Touchable.disabled);
			propBalls[0].clearState();
			propBalls[0].setlock(true);
		}
		
		if (getGame().screenLogic.customNum < GuideInfo.GUIDE_RAYCOMBO) {
			propBalls[4].setTouchable(Touchable.disabled);
			propBalls[4].clearState();
			propBalls[4].setlock(true);
		}
		if (getGame().screenLogic.customNum < 13) {
			propBalls[PROP_COLORFUL].setTouchable(Touchable.disabled);
			propBalls[PROP_COLORFUL].clearState();
			propBalls[PROP_COLORFUL].setlock(true);

		}
		if (getGame().screenLogic.customNum < 20) {
			propBalls[3].setTouchable(Touchable.disabled);
			propBalls[3].clearState();
			propBalls[3].setlock(true);

		}
		if (getGame().screenLogic.customNum < 24) {
			propBalls[2].setTouchable(Touchable.disabled);
			propBalls[2].clearState();
			propBalls[2].setlock(true);

		}

		// On the level where a prop first unlocks (13 for colorful, 24 for cross) it gets
		// unlimited uses.
		if (getGame().screenLogic.customNum == 13) {
			propBalls[PROP_COLORFUL].setInfinity(true);
		}
		if (getGame().screenLogic.customNum == 24) {
			propBalls[2].setInfinity(true);
		}
		
		if (guideInfo.isShow23Guide()) {
			propBalls[3].setInfinity(true);
		}
	}

	public void hideAdd10Balls() {
		add10Btn.setVisible(false);

	}

	public Mark getMarkInfo() {
		return markInfo;
	}

	private void boomProcessClear() {
		propBalls[0].initProcess();
		showBoomFull(false);
	}

	private void radioProcessClear() {
		propBalls[4].initProcess();
		showRadioFull(false, 0);
	}

	public void nextGame() {
		// Pre-increment: screenLogic.customNum already holds the new level when newGame reads it
		// for the first-start flag and analytics.
		int customNum = ++getGame().screenLogic.customNum;
		newGame(customNum);
	}

	public void newGame(int customNum) {
		boolean levelStartFirst = getGame().getGameData().getlevelStartFirst(
				getGame().screenLogic.customNum);
		// The flag is cleared right after reading, so only the first start of a level reports
		// level_FirstStart and later starts report level_start.
		if (levelStartFirst)
			getGame().getGameData().setlevelStartFirst(
					getGame().screenLogic.customNum, false);
		if (levelStartFirst) {
			getGame().getDoodleHelper().levelFlurry("Level",
					"level_FirstStart", getGame().screenLogic.customNum);
		} else {
			getGame().getDoodleHelper().levelFlurry("Level", "level_start",
					getGame().screenLogic.customNum);
		}
		getGame()
				.getDdnaHelper()
				.levelStarted((int) getGame().getGameData().getCoinNum(),
						levelStartFirst, getGame().screenLogic.customNum,
						levelVersion);
		// The old board is cleared before init resets pools and counters, so no actor from the
		// previous level stays in the grid.
		clearBalls();
		init();

		level = Level.loadLevel(customNum, getGame().getDoodleHelper());
		level.setLevelNum(level.getBallNum());
		ballNum = level.getBallNum();
		setTouch(false);
		topHeight = -1;

		readyBallBg2.setVisible(true);
		readyBallBg.setVisible(true);
		readyBallBg3.setVisible(false);
		// minH 取所有泡泡中最大的行号
		for (Bubble bubble : level.getBubbles()) {
			if (bubble.getH() > minH) {
				minH = bubble.getH();
			}
		}
		for (Bubble bubble : level.getBubbles()) {
			// topHeight was set to -1 just above, so updateTopHeight runs once, on the first
			// bubble. With no bubbles it stays -1 and TOP below becomes -1.
			if (topHeight == -1) {
				updateTopHeight();
			}
			BubbleActor bubbleActor = generatorBubble();
			bubbleActor.setBubbleActor(bubble.getH(), bubble.getL(), 0,
					bubble.getColor(), level.getAllColor());
			bubbleActor.setChangeColor(bubble.isChangeColor());
			bubbleActor.setGhostType(bubble.getGhostType());
			bubbleActor.setHoleShow(bubble.isHoleShow());
			bubbleActor.setIceNum(bubble.getWoodNum());
			bubbleActor.setDye(bubble.isDye());
			bubbleActor.setIsSubOrAdd(bubble.getIsSubOrAdd());
			// Row must be below maxH (500) and column below maxL (11), or this store throws
			// ArrayIndexOutOfBoundsException.
			bubbles[bubble.getH()][bubble.getL()] = bubbleActor;
			allBallGroup.addActor(bubbleActor);
		}

		initReadyBall();

		startMoveAction();

		labelPanel.clearActions();
		guideMaskGroup.clearActions();
		guideClickActor.setTouchable(Touchable.disabled);
		labelPanel.setVisible(false);
		guideMaskGroup.setVisible(false);
		// The wall and ceiling segments used for ray bouncing are rebuilt each level from the new
		// top height and launcher y, at x = 35 and x = 685.
		TOP = topHeight;
		BOTTOM = startPos.y;
		leftEdg.set(LEFT, BOTTOM, LEFT, TOP);
		rightEdg.set(RIGHT, BOTTOM, RIGHT, TOP);
		topEdg.set(LEFT, TOP, RIGHT, TOP);

		updateBallNum();

		setStarPos();
		markLab.setText(String.valueOf(markInfo.score));
		showCircleBall.setZIndex(allBallGroup.getZIndex() + 1);
	}

	@Override
	public void showAddCoinBtn(boolean isShow) {
		// These actors may not exist yet when this is called, hence the null checks.
		if (coinPanelAdd != null)
			coinPanelAdd.setVisible(isShow);
		if (addJia2 != null)
			addJia2.setVisible(isShow);
		if (addClick != null)
			addClick.setTouchable(isShow ? Touchable.enabled
					: Touchable.disabled);
	}

	public LoseDlg getLoseDlg() {
		return loseDlg;
	}

	@Override
	public void render(float delta) {
		// Every stage action and animation runs on scaled time; init resets timeScale to 1 so a
		// new level starts at normal speed.
		super.render(delta * timeScale);
	}

	@Override
	public void showCoinPanel(boolean isShow) {
		// Reference count of open requests to show the panel: it hides only when the count drops
		// back to zero. Example: show, show, hide leaves the count at 1, so the hide returns early
		// and the panel stays up.
		showCoinCount = isShow ? showCoinCount + 1 : showCoinCount - 1;
		if (showCoinCount > 0 && !isShow)
			return;
		// Clamp so an extra hide cannot drive the count negative and swallow a later show.
		showCoinCount = showCoinCount > 0 ? showCoinCount : 0;
		coinPanel.toFront();
		coinPanel.setVisible(isShow);
		panelUp.setVisible(!isShow);
		updateCoinNum();
	}

	@Override
	public void updateCoinNum() {
		getGame()
				.getTextUtil()
				.updateTopText(
						(Label) coinPanel.findActor("coinLab"),
						getGame().getGameData().getCoinNum());

	}

	final void touchDownMove(float knobPercentX, float knobPercentY) {
		endPos.set(knobPercentX, knobPercentY);

		// The radial prop (4) uses its own aiming ray and draws above the circle preview, with the
		// ready ball raised above the line. Every other type draws just beneath the bubble grid.
		if (propType != 4) {
			getRay();
			setDrawLineZIndex(allBallGroup);
		} else {
			getRayRadio();
			drawLineActor.setZIndex(showCircleBall.getZIndex() + 1);
			readyBubble1.setZIndex(drawLineActor.getZIndex() + 1);
		}
		dealProp(propType);
		// Input stays off once a shot is aimed, so a second touch cannot fire again.
		setTouch(false);
		// Drag time is kept in milliseconds (nanoTime / 1,000,000).
		dragTime = System.nanoTime() / 1000000;
		drawLineActor.setPoint(0);
	}

	void setDrawLineZIndex(Actor actor) {
		int idx = actor.getZIndex();
		// The line already sits directly beneath the actor, so moving it again would only
		// reshuffle siblings.
		if (idx == drawLineActor.getZIndex() + 1)
			return;
		// At z-index 0 nothing can go below the actor, so the line is left where it is. Example:
		// actor at 5 puts the line at 4.
		if (idx > 0)
			drawLineActor.setZIndex(idx - 1);

	}
}
