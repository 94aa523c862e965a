package com.seldanix.bubble.screen;
import static com.badlogic.gdx.math.Interpolation.sineOut;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.FlushablePool;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState.AnimationStateAdapter;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.CoinPanelEvent;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.MyPoint;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.DrawLineActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.actor.PropCircle;
import com.seldanix.bubble.actor.ResumeLoadingGroup;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.assets.Datas;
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
import com.seldanix.bubble.music.SoundData;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.myaction.CircleAction;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.process.DrawMarkBg;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineActorPool;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.stage.ShipeiStage;
import com.seldanix.bubble.util.FlurryData;
import com.seldanix.bubble.util.LabelPool;
import com.seldanix.bubble.util.MyClickEvent;
import com.seldanix.bubble.util.MyMathUtils;
import com.seldanix.bubble.util.MyParticleActor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;

/**
 * Gameplay screen. Pooled bubbles, labels and images go back to their pools through
 * MyActions.remove at the end of each action sequence. The one-shot spine effects hide themselves
 * when their animation completes, so they can be reused.
 */
//游戏主画面
public class GameScreen extends BaseScreen {
	private long gameResumeAdBeginTime;

    /**
     * A dye waiting to be applied: the neighbour to recolour, the dye ball's colour, and the delay
     * in seconds before the dye starts.
     */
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
    // neighbour offsets (row, column) for the bomb area, odd rows
	private static final int[] bombdJx = { 0, 0, -1, -1, 1, 1, 0, 0, -2, -2, -2,
			2, 2, 2, -1, 1, -1, 1 };
	private static final int[] bombdjy = { -1, 1, 0, 1, 0, 1, -2, 2, -1, 0, 1,
			-1, 0, 1, -1, -1, 2, 2 };

    // neighbour offsets (row, column) for the bomb area, even rows
	private static final int[] bombdox = { 0, 0, -1, -1, 1, 1, 2, -2, 0, 0, -1,
			-1, 1, 1, 2, -2, 2, -2 };
	private static final int[] bombdoy = { -1, 1, -1, 0, -1, 0, 0, 0, 2, -2,
			-2, 1, -2, 1, -1, -1, 1, 1 };

    // neighbour offsets for odd rows
    /**
     * Row and column offsets to the six hex neighbours of a cell in an odd row. Rows alternate
     * between 11 cells (even index) and 10 cells (odd index), so each parity needs its own table.
     */
	private static final int[] djx = { 0, 0, -1, -1, 1, 1 }; // 相对蜂窝偶数列0/奇数列1排列的邻居表
    /**
     * The x arrays are row offsets and the y arrays are column offsets. Even rows hold 11 cells
     * and odd rows hold 10, so a cell's upper and lower neighbours lie at columns j and j+1 from
     * an odd row, and at j-1 and j from an even row.
     */
	private static final int[] djy = { -1, 1, 0, 1, 0, 1 };
    // neighbour offsets for even rows
    /**
     * Neighbour offsets for a cell in an even row. In both tables the first array shifts the row
     * and the second shifts the column, and the two arrays must stay the same length.
     */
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
	private Group coinPanel; //金币面板
	private MySpineActor coinPanelAdd;
	private MySpineActorPool colorSpinePool;
	private CrossProcessActor crossProcessActor;
	private MySpineActor crossSpineActor;
	private Actor[] crownBgs;
	private MySpineActor crownShow;
	private MySpineGroup[] crownSpine;
	private Actor[] crowns;
	private ControlLayer ctrlListener;
	private BubbleActor currentBall; // 发射球 //当前飞行的球
	private DrawLineActor drawLineActor;
	private MyParticleActor[] fireWorks;
	private BubbleActor ghostHideBall; //特殊地图 鬼脸消失 //隐藏的球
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
	private boolean isAimRejected = false;
	private int beforeMinH = -1;
	private final int centerL = 8;

	private int ballNum = 0;
	private int targetH = -1;
	private int targetL = -1;
	private int selectH = -1;
	private int selectL = -1;
    /**
     * 行数
     */
	private int minH = -1;
	private int maxH = 500;
	private int propType = PROP_NONE;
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
    /**
     * 所有下落的bubble
     */
	private final BubbleActor[][] bubbles = new BubbleActor[maxH][maxL];

    /**
     * 当前发射的球和准备球
     */
	private BubbleActor readyBubble1;
	private BubbleActor readyBubble2;
	private BubbleActor readyBubble3 = null;

	// 当子弹运动到碰撞点后的延时
	private final Actor delayActor = new Actor();

	// 延时touch控制
	private final Actor touchCtrlActor = new Actor(); //是否可以点击在此设置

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
    //选择状态点击后的过渡
	boolean changeFlag = false;

	/** 关卡版本 */
	private String levelVersion;

	private final Vector2 centerPos = new Vector2();

	private boolean noExit = false;

	private boolean isChangeBubble = true;

	private boolean propState = true;

	int showCoinCount = 0;
	private long lastClickTime = 0; //点击时间间隔判断
	/**
	 * DyeBallInfo does not override equals or hashCode, so the set compares by identity and two
	 * entries for the same ball are both kept.
	 */
	HashSet<DyeBallInfo> dyeBallList = new HashSet<DyeBallInfo>();
	Actor launchActor = new Actor(); //用来发射球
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
		isAimRejected = false;
		beforeMinH = -1;
		ballNum = 0;
		selectH = -1;
		selectL = -1;
		targetH = -1;
		targetL = -1;
		isChangeBubble = true;
		minH = -1;
		maxH = 500;
		propType = PROP_NONE;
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
			propBalls[PROP_BOMB].setTouchable(Touchable.disabled);
			propBalls[PROP_BOMB].clearState();
			propBalls[PROP_BOMB].setlock(true);
		}
		
		if (getGame().screenLogic.customNum < GuideInfo.GUIDE_RAYCOMBO) {
			propBalls[PROP_RADIAL].setTouchable(Touchable.disabled);
			propBalls[PROP_RADIAL].clearState();
			propBalls[PROP_RADIAL].setlock(true);
		}
		if (getGame().screenLogic.customNum < GuideInfo.GUIDE_COLORFUL) {
			propBalls[PROP_COLORFUL].setTouchable(Touchable.disabled);
			propBalls[PROP_COLORFUL].clearState();
			propBalls[PROP_COLORFUL].setlock(true);

		}
		if (getGame().screenLogic.customNum < GuideInfo.GUIDE_SAME) {
			propBalls[PROP_SAME].setTouchable(Touchable.disabled);
			propBalls[PROP_SAME].clearState();
			propBalls[PROP_SAME].setlock(true);

		}
		if (getGame().screenLogic.customNum < GuideInfo.GUIDE_CROSS) {
			propBalls[PROP_CROSS].setTouchable(Touchable.disabled);
			propBalls[PROP_CROSS].clearState();
			propBalls[PROP_CROSS].setlock(true);

		}

		// On the level where a prop first unlocks (13 for colorful, 24 for cross) it gets
		// unlimited uses.
		if (getGame().screenLogic.customNum == GuideInfo.GUIDE_COLORFUL) {
			propBalls[PROP_COLORFUL].setInfinity(true);
		}
		if (getGame().screenLogic.customNum == GuideInfo.GUIDE_CROSS) {
			propBalls[PROP_CROSS].setInfinity(true);
		}
		
		if (guideInfo.isShow23Guide()) {
			propBalls[PROP_SAME].setInfinity(true);
		}
	}

	public void hideAdd10Balls() {
		add10Btn.setVisible(false);

	}

	public Mark getMarkInfo() {
		return markInfo;
	}

	private void boomProcessClear() {
		propBalls[PROP_BOMB].initProcess();
		showBoomFull(false);
	}

	private void radioProcessClear() {
		propBalls[PROP_RADIAL].initProcess();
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
						coinPanel.findActor("coinLab"),
						getGame().getGameData().getCoinNum());

	}

	final void touchDownMove(float x, float y) {
		endPos.set(x, y);

		// The radial prop (4) uses its own aiming ray and draws above the circle preview, with the
		// ready ball raised above the line. Every other type draws just beneath the bubble grid.
		if (propType != PROP_RADIAL) {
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

        getGame().screenLogic.setGameToCustom(true);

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
        panelUp = getGroup().findActor("panelUp");
        getGroup().setTouchable(Touchable.enabled);

        markLab = panelUp.findActor("markLab");
        ballNumLab = getGroup().findActor("ballNum");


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
                if (propType != PROP_RADIAL)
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
                    clearPropCircles();
                    setTouch(true);
                } else {
                    // A release strictly inside circleGroup's bounds, while the aim is rejected,
                    // swaps the ready bubbles instead of launching. Touch is re-enabled here only
                    // when changeBubbleOrder() returns false.
                    if (x > circleGroup.getX(Align.left) && x < circleGroup.getX(Align.right) && y > circleGroup.getY(Align.bottom) && y < circleGroup.getY(Align.top) && isAimRejected) {
                        if (!changeBubbleOrder()) {//开启换球显示
                            setTouch(true);
                        }
                    } else {
                        signPropRemove();
                        clearPropCircles();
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
        panelDown = getGroup().findActor("panelDown");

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
        propBalls[PROP_BOMB].initProcess();
        propBalls[PROP_RADIAL].initProcess();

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
                if (x > px && x < px + add10Btn.getActor().getWidth() && y > py && y < py + add10Btn.getActor().getHeight()) {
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
                    propBallListener(PROP_COLORFUL, false);
                    propCancel.setVisible(false);
                }
                if (guideInfo.is19GuideClick1()) {
                    guidePropDlg.show();
                    setTouch(true);
                    propBallListener(PROP_CROSS, false);
                    propCancel.setVisible(false);
                }
                if (guideInfo.is23GuideClick1()) {
                    guidePropDlg.show();
                    setTouch(true);
                    propBallListener(PROP_SAME, false);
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

        SoundPlayer.instance.loopMusic("sound/Music.ogg", Assets.getManager());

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

	private void addCoinPanel() {
		coinPanel = getGroup().findActor("coinPanel");
		// scene2d re-parents the actor, so the panel moves from the group onto the stage.
		getStage().addActor(coinPanel);
		MySpineActor coinRun = new MySpineActor("spine/jinbi_sg.json");
		coinRun.setAnimation("animation");
		coinRun.setPosition(coinPanel.findActor("jinbi").getX(Align.center) - 2, coinPanel.findActor("jinbi").getY(Align.center) - 2, Align.center);
		coinPanel.addActor(coinRun);
		CoinPanelEvent event = new CoinPanelEvent();
		event.setEvent(this, coinPanel, new MyClickEvent() {
			@Override
			public void touchUp() {
				super.touchUp();
				adDlg.show();
			}
		});
		if (BubbleGame.getGame().isBadPhone()) {
			event.setAddPosition(coinPanel.findActor("bg_3").getY() + coinPanel.findActor("bg_3").getHeight() / 2.0f - 2);
		}
		addJia2 = coinPanel.findActor(CoinPanelEvent.ADDNAME);
		coinPanelAdd = coinPanel.findActor(CoinPanelEvent.ADDBGNAME);
		addClick = coinPanel.findActor(CoinPanelEvent.CLICKNAME);
		showCoinPanel(false);
	}
	@Override
	public void resume() {
		super.resume();
		//暂停回来之后更新暂停广告
		if (gameResumeAdNum < 3 && gameResumeAdBeginTime != 0 && !isAdResume) {
			getGame().getAdHelper().resume(gameResumeAdBeginTime);
			gameResumeAdNum++;
			getGame().getDdnaHelper().adShow("insert", "show", "insert2", getGame().screenLogic.customNum);
		} else {
			isAdResume = false;
		}
	}
	public void addResumeAction() {
		resumeLoadingGroup.start();
	}
	//点击速度判断
	public boolean isFastClick() {
		long time = System.currentTimeMillis();
		boolean ret = time - lastClickTime < MIN_DELAY_TIME;
		lastClickTime = time;
		return ret;
	}
	private void dealLogic(float duration) {
		markInfo.addOrSubNum = 0;
		boolean isHaveSameColor;
		if (markInfo.propType != PROP_NONE) {
			dealPropLogic();
			isHaveSameColor = true;
			markInfo.isShowPop = false;//砸道具不重置一轮结束
			resumeProp(false);
		} else {
			isHaveSameColor = dealSameLogic(duration);// 处理相同颜色的球
		}
		boolean isHaveHole = false;
		// Prop type 4 skips collision handling entirely.
		if (markInfo.propType != PROP_RADIAL) {  //!道具射线不检测碰撞
			isHaveHole = dealHitLogic(currentBall, isHaveSameColor);
		}
		// Runs before the drop pass because dealDropLogic only counts the ghost ball when its
		// state is BSTAY. dealGhostHideBallEli runs after it, so the state it sets only affects a
		// later round.
		dealGhostHideBallNoEli(isHaveSameColor, isHaveHole);
		dealDropLogic();
		dealGhostHideBallEli(isHaveSameColor);
		dealMoveBallLogic(duration);
	}
	private void dealGhostHideBallEli(boolean isHaveSameColor) {
		if (isHaveSameColor && ghostHideBall != null && markInfo.propType == PROP_NONE) {
			LinkedList<BubbleActor> neighbors = getNeighborBubbles(ghostHideBall.getH(), ghostHideBall.getL());
			if (neighbors.size() > 0) {
				ghostHideBall.setState(BubbleState.BSTAY);
			} else {
				ghostHideBall.setState(BubbleState.BDROP);
			}
		}
	}
	private void dealGhostHideBallNoEli(boolean isHaveSameColor, boolean isHaveHole) {
		if (!isHaveSameColor && ghostHideBall != null && markInfo.propType == PROP_NONE) {
			if (isHaveHole) {
				ghostHideBall.setState(BubbleState.BSTAY);
			} else {
				ghostHideBall.setState(BubbleState.DEAL);
			}
		}
	}
	// 处理碰撞逻辑
	private boolean dealHitLogic(BubbleActor currentBall, boolean isHaveSameColor) {
		boolean isHaveHole = false;
		LinkedList<BubbleActor> neighbors = getNeighborBubbles(currentBall.getH(), currentBall.getL());
		for (BubbleActor bubble : neighbors) {
			// By operator precedence a HOLE always matches, but an INTERVALHOLE matches only while
			// isHoleShow() is true.
			if (bubble.getColorType() == LevelInfo.ColorType.HOLE || bubble.getColorType() == LevelInfo.ColorType.INTERVALHOLE && bubble.isHoleShow()) {
				if (!isHaveSameColor) {
					currentBall.setState(BubbleState.BHOLE);
					isHaveHole = true;
				}
			}
			if (bubble.isDealSate() && bubble.getState() != BubbleState.BMOVE && bubble.getState() != BubbleState.BCOLORFULDYE) {
				bubble.setState(BubbleState.BHIT);
			}
			if (bubble.getColorType().getNumber() == 11) {
				if (markInfo.propType == PROP_NONE) {
					// subIceNum() is called only when isWoodDeal() is false (the prop pass has not
					// already chipped this ice), thanks to short-circuit evaluation.
					if (!bubble.isWoodDeal() && bubble.subIceNum() == 0) {
						bubble.setState(BubbleState.DEAL);
					}
					if (!isHaveSameColor) {
						currentBall.setState(BubbleState.BHOLE);
						isHaveHole = true;
					}
				} else {
					if (markInfo.propType != PROP_CROSS) {
						if (!bubble.isWoodDeal() && bubble.subIceNum() == 0) {
							bubble.setState(BubbleState.DEAL);
						}
					}
				}
			} else if (bubble.getColorType().getNumber() == 10) {
				bubble.setState(BubbleState.DEAL);
			}
		}
		return isHaveHole;
	}
	private void dealPropLogic() {
		// The shot ball is spent by every prop except type 4.
		if(markInfo.propType!=PROP_RADIAL){
			currentBall.setState(BubbleState.DEAL);
		}
		if (colorfulNum != 0) {
			if (colorfulNum == 1) {
				LevelInfo.ColorType type = null;
				int num = 0;
				LinkedList<BubbleActor> crystalNeighbors = new LinkedList<>();
				// type keeps the colour of the last marked plain-colour bubble. With more than 2
				// such bubbles the crystals turn colourful; otherwise they are dyed that colour.
				for (BubbleActor bubble : propSignList) {
					if (bubble.getColorType().getNumber() < 6) {
						type = bubble.getColorType();
						num++;
						crystalNeighbors.addAll(
								getNeighborBubblesByState(bubble.getH(), bubble.getL(), LevelInfo.ColorType.CRYSTAL));
					}
				}
				// The HashSet removes crystals that were reached from more than one marked bubble.
				LinkedList<BubbleActor> rets = new LinkedList<>(new HashSet<>(crystalNeighbors));
				rets.removeAll(propSignList);
				for (BubbleActor bubble : rets) {
					if (num > 2) {
						bubble.setState(BubbleState.BCOLORFUL);
					} else {
						bubble.setState(BubbleState.BCOLORFULDYE);
						bubble.setCrystalReadyColor(type);
					}
				}
				rets.clear();
			} else {
				LinkedList<BubbleActor> crystalNeighbors = new LinkedList<>();
				for (BubbleActor bubble : propSignList) {
					if (bubble.getColorType().getNumber() >= 6) {
						continue;
					}
					LinkedList<BubbleActor> rets = getNeighborBubblesByState(bubble.getH(), bubble.getL(),
							LevelInfo.ColorType.CRYSTAL);
					for (BubbleActor bu2 : rets) {
						if (bu2.getCrystalReadyColor() != null) {
							if (bu2.getCrystalReadyColor() != bubble.getColorType()) {
								// WOOD marks a crystal that touches more than one colour; such
								// crystals become colourful instead of dyed.
								bu2.setCrystalReadyColor(LevelInfo.ColorType.WOOD);
							}
						} else {
							bu2.setCrystalReadyColor(bubble.getColorType());
						}
					}
					crystalNeighbors.addAll(rets);
				}
				crystalNeighbors.removeAll(propSignList);
				for (BubbleActor bubble : crystalNeighbors) {
					if (bubble != null && bubble.getCrystalReadyColor() != null) {
						if (bubble.getCrystalReadyColor() == LevelInfo.ColorType.WOOD) {
							bubble.setState(BubbleState.BCOLORFUL);
						} else {
							bubble.setState(BubbleState.BCOLORFULDYE);
						}
					}
				}
				crystalNeighbors.clear();
			}
		}
		for (BubbleActor bubble : propSignList) {
			if (bubble.getColorType() == LevelInfo.ColorType.WOOD
					|| bubble.getColorType() == LevelInfo.ColorType.HOLE
					|| bubble.getGhostType() == BubbleActor.GHOSTSHOW
					|| bubble.getColorType() == LevelInfo.ColorType.INTERVALHOLE) {
				continue;
			}
			if (bubbles[bubble.getH()][bubble.getL()] == null) {
				continue;
			}
			if (bubble.getColorType() == LevelInfo.ColorType.ICE) {
				bubble.setWoodDeal(true);
				if (bubble.subIceNum() == 0) {
					bubble.setState(BubbleState.DEAL);
					bubble.setDealOrder(0);
				} else {
					bubble.setState(BubbleState.BWOODSTAY);
				}
				continue;
			}
			if (markInfo.propType == PROP_COLORFUL) {
				bubble.setState(BubbleState.BCOLORFUL);
			} else {
				bubble.setState(BubbleState.DEAL);
				bubble.setDealOrder(0);
			}
		}
		// The list is consumed here and must be refilled before the next prop.
		propSignList.clear();
	}
	//云朵或者冰块联动
	boolean dealCloudOrIceCombo(BubbleActor bubble) {
		boolean isCombo = false;
		if (markInfo.propType != PROP_NONE) {
			return false;
		}
		LinkedList<BubbleActor> neighbors = getNeighborBubbles(bubble.getH(), bubble.getL());
		// Each ice neighbour at ice count 1 and each type-10 neighbour adds the shot ball's score
		// once, so two such neighbours add it twice.
		for (BubbleActor neighbor : neighbors) {
			if (neighbor.getColorType().getNumber() == 11 && neighbor.getIceNum() == 1) {
				markInfo.popScore += markInfo.switchMark(bubble.getColorType(), true) * markInfo.getPopMarkMutiple();
				isCombo = true;
			}
			if (neighbor.getColorType().getNumber() == 10) {
				markInfo.popScore += markInfo.switchMark(bubble.getColorType(), true) * markInfo.getPopMarkMutiple();
				isCombo = true;
			}
		}
		return isCombo;
	}
	//处理颜色相同
	private boolean dealSameLogic(float duration) {
		LinkedList<BubbleActor> toDisappearList = getSameColors(currentBall);
		if (toDisappearList == null) {
			return false;
		}
		markInfo.popScore = 0;
		boolean isCombo = dealCloudOrIceCombo(currentBall);
		boolean isEliminate;
		if (toDisappearList.size() >= 3) {
			float maxX = 0;
			// minX starts at 720 and maxX at 0, so popX stays within 0..720. Bubbles at x 100, 300
			// and 200 give popX 200.
			float minX = 720;
			float minY = Float.MAX_VALUE;
			for (BubbleActor bubble : toDisappearList) {
				markInfo.popScore += markInfo.switchMark(bubble.getColorType(), true) * markInfo.getPopMarkMutiple();
				Vector2 position = bubble.getRealPosition(topHeight);
				minX = Math.min(minX, position.x);
				maxX = Math.max(maxX, position.x);
				minY = Math.min(minY, position.y);
				dealCrystal(bubble);
				bubble.setState(BubbleState.DEAL);
			}
			markInfo.popX = (minX + maxX) / 2;
			markInfo.popY = minY;
			// Read before addPopCombo(), so the pop shows only from the second combo in a row.
			markInfo.isShowPop = markInfo.getPopCombo() != 0;
			markInfo.addPopCombo();
			if (guideInfo.isShow6GuideFirst()) {
				guideMaskGroup.show(640, 152 + BubbleGame.getShipeiExtendViewport().getModY() / 2, 200, 200);
				labelPanel.show("Make 7 combo to get the Rocketfire!", null, 0.2f, true);
				guideArrAction(propBalls[PROP_RADIAL].getX(Align.center), propBalls[PROP_RADIAL].getY(Align.top) + 100, 0, GuideArrow.guideArrowAction(), false, false);
			}
			isCombo = true;
			isEliminate = true;
		} else {
			for (BubbleActor bubble : toDisappearList) {
				bubble.setDeal(true);
				bubble.setDealOrder(0);
			}
			if (isCombo) {
				markInfo.popX = currentBall.getRealPosition(topHeight).x;
				markInfo.popY = currentBall.getRealPosition(topHeight).y;
				markInfo.isShowPop = markInfo.getPopCombo() != 0;
				markInfo.addPopCombo();
			} else {
				markInfo.clearPopCombo();
				markInfo.isShowPop = false;
				// Without a combo the radio progress resets, unless it has already reached 7.
				if (markInfo.freeRadioNum < 7) {
					markInfo.freeRadioNum = 0;
				}
			}
			isEliminate = false;
		}
		toDisappearList.clear();
		if (markInfo.freeRadioNum == 7 && getGame().screenLogic.customNum >= GuideInfo.GUIDE_RAYCOMBO
				&& markInfo.propType == PROP_NONE && isCombo) {
			if (guideInfo.isShowRadioFinish()) {
				guideArrAction(propBalls[PROP_RADIAL].getX(Align.center), propBalls[PROP_RADIAL].getY(Align.center), 0, null, false, true);
				guideClickActor.setTouchable(Touchable.disabled);
			}
			markInfo.isShowRadioFull = true;
		}
		if (isCombo && markInfo.getFreeRadioNum() <= 7) {
			if (getGame().screenLogic.customNum >= GuideInfo.GUIDE_RAYCOMBO) {
				// The bar is filled in sevenths, for example 3 free radios give about 0.43.
				propBalls[PROP_RADIAL].setProcessDelay(
						markInfo.getFreeRadioNum() / 7.0f, duration);
			}
			if (markInfo.getFreeRadioNum() > 1) {
				radioLabelAction();
			}
		} else {
			if (markInfo.freeRadioNum == 0) {
				radioProcessClear();
			}
		}
		return isEliminate;
	}
	//处理掉落逻辑
	private void dealDropLogic() {
		boolean isDealGhost = false;
		// For this pass only, put the ghost ball into its grid cell so it can hold up or drop its
		// neighbours; the swap at the end of the method undoes this.
		if (ghostHideBall != null && markInfo.propType == PROP_NONE && ghostHideBall.getState() == BubbleState.BSTAY) {
			isDealGhost = true;
			BubbleActor temp = bubbles[ghostHideBall.getH()][ghostHideBall.getL()];
			bubbles[ghostHideBall.getH()][ghostHideBall.getL()] = ghostHideBall;
			ghostHideBall = temp;
		}
		LinkedList<BubbleActor> toDealList = new LinkedList<>();
		// Flood from every row-0 bubble that isDealSate(), clearing the deal flag on what it
		// reaches, so afterwards only bubbles not hanging from the top still have deal set.
		for (int i = 0; i < bubbles[0].length; i++) {
			if (bubbles[0][i] != null && bubbles[0][i].isDealSate()) {
				toDealList.add(bubbles[0][i]);
				bubbles[0][i].setDeal(false);
				while (!toDealList.isEmpty()) {
					BubbleActor bubble = toDealList.poll();
					toDealList.addAll(getNeighborBubblesByDeal(bubble.getH(), bubble.getL()));
				}
				toDealList.clear();
			}
		}
		LinkedList<BubbleActor> detachedList = new LinkedList<>();
		// Collect the detached bubbles, then set every deal flag back to true so the flag can
		// serve as the "not yet visited" mark for the component search below.
		for (BubbleActor[] bubbleArray : bubbles) {
			for (BubbleActor bubble : bubbleArray) {
				if (bubble != null && bubble.isDeal() && bubble.isDealSate()) {
					bubble.setDeal(true);
					detachedList.add(bubble);
				} else if (bubble != null) {
					bubble.setDeal(true);
				}
			}
		}
		LinkedList<BubbleActor> toDealBubbleList = new LinkedList<>();
		LinkedList<BubbleActor> dropList = new LinkedList<>();
		while (!detachedList.isEmpty()) {
			BubbleActor bubble = detachedList.poll();
			if (bubble != null) {
				toDealBubbleList.add(bubble);
				bubble.setDeal(false);
				dropList.add(bubble);
				boolean isCloudDrop = bubble.getColorType() == LevelInfo.ColorType.CLOUD && bubble.getState() != BubbleState.DEAL;//云朵逻辑
				while (!toDealBubbleList.isEmpty()) {
					BubbleActor bubble2 = toDealBubbleList.poll();
					int row = bubble2.getH();
					int col = bubble2.getL();
					int[] rowOffsets;
					int[] colOffsets;
					// Even rows hold 11 cells and odd rows 10, so the neighbour offsets depend on
					// row parity. For example, from even row 2 col 0 the valid neighbours are
					// (2,1), (1,0) and (3,0); from odd row 1 col 9 they are (1,8), (0,9), (0,10),
					// (2,9) and (2,10).
					if (row % 2 == 0) {
						rowOffsets = dox;
						colOffsets = doy;
					} else {
						rowOffsets = djx;
						colOffsets = djy;
					}
					for (int i = 0; i < djx.length; i++) {
						int row2 = rowOffsets[i] + row;
						int col2 = colOffsets[i] + col;
						// The column bound follows the target row's parity, not the current row's.
						int mod = row2 % 2 == 0 ? 11 : 10;
						if (row2 < 0 || col2 < 0 || row2 >= maxH || col2 >= mod) { //这里先检测了下界 但是上界还是需要的
							continue;
						}
						if (bubbles[row2][col2] != null && bubbles[row2][col2].isDeal() && bubbles[row2][col2].isDealSate()) {
							if (bubbles[row2][col2].getColorType() == LevelInfo.ColorType.CLOUD && bubbles[row2][col2].getState() != BubbleState.DEAL) {
								isCloudDrop = true;
							}
							bubbles[row2][col2].setDeal(false);
							toDealBubbleList.add(bubbles[row2][col2]);
							dropList.add(bubbles[row2][col2]);
						}
					}
				}
				//云朵单独进行掉落逻辑
				boolean isCloudSingleDrop = false;
				// The component counts as a lone cloud group only if every bubble in it has type
				// number 10; the first other type stops the scan with false.
				if (isCloudDrop) {
					for (BubbleActor bubble2 : dropList) {
						if (bubble2.getColorType().getNumber() != 10) {
							isCloudSingleDrop = false;
							break;
						}
						isCloudSingleDrop = true;
					}
				}
				// A one-bubble component always drops. A larger one that touches a cloud not in
				// DEAL stays hanging unless it is made up only of type-number-10 bubbles.
				if (dropList.size() == 1) {
					BubbleActor bubble2 = dropList.pop();
					// The deal flag goes back to true here, so removing the bubble from the
					// pending list stops it from being started again as a new component.
					detachedList.remove(bubble2);
					bubble2.setDeal(true);
					bubble2.setState(BubbleState.BDROP);
				} else {
					for (BubbleActor bubble2 : dropList) {
						detachedList.remove(bubble2);
						if (!isCloudDrop || isCloudSingleDrop) {
							bubble2.setState(BubbleState.BDROP);
						}
						bubble2.setDeal(true);
					}
				}
				dropList.clear();
				toDealBubbleList.clear();
			}
		}
		if (isDealGhost) {
			BubbleActor temp = bubbles[ghostHideBall.getH()][ghostHideBall.getL()];
			bubbles[ghostHideBall.getH()][ghostHideBall.getL()] = ghostHideBall;
			ghostHideBall = temp;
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
        if (markInfo.propType != PROP_RADIAL) ballPosition = currentBall.getRealPosition(topHeight);
        int maxOrder = 0;
        boolean isHaveHole = false;
        float minDropX = 720f;
        float maxDropX = 0f;
        int dropScore = 0;
        boolean isCrystal = false;
        boolean isHit = false;
        int maxDropH = 0;
        for (int row = 0; row < maxH; row++) {
            for (int col = 0; col < maxL; col++) {
                BubbleActor bubbleActor = bubbles[row][col];
                if (bubbleActor == null) continue;
                bubbleActor.setWoodDeal(false);
                if (bubbleActor.getState() == BubbleState.DEAL) {
                    if (bubbleActor.isDye()) {
                        LinkedList<BubbleActor> neighbors = getNeighborBubbles(bubbleActor.getH(), bubbleActor.getL());
                        for (BubbleActor neiBall : neighbors) {
                            // Only plain colours (number below 6) that are not crystal-pending,
                            // ghost, changing, dye or sub/add balls can be dyed.
                            if (neiBall.getColorType().getNumber() < 6 && neiBall.getCrystalReadyColor() == null && neiBall.getGhostType() == 0 && !neiBall.isChangeColor() && !neiBall.isDye() && neiBall.getIsSubOrAdd() == 0) {
                                neiBall.setDyePos(bubbleActor.getX(Align.center), bubbleActor.getY(Align.center));
                                // The dye starts when its source ball pops, at the same staggered
                                // time.
                                dyeBallList.add(new DyeBallInfo(neiBall, bubbleActor.getColorType(), bubbleActor.getDealOrder() * dealBubbleTime + duration));
                            }
                        }
                    }
                    // The cell is emptied now so the colour scan and the drop pass below no longer
                    // see this ball.
                    bubbles[row][col] = null;
                    //道具球
                    if (bubbleActor.getPropType() != PROP_NONE) {
                        addDealPropAction(bubbleActor, duration);
                    } else {
                        addDealAction(bubbleActor, bubbleActor.getDealOrder() * dealBubbleTime + duration);
                        dealSubAddBall(bubbleActor, bubbleActor.getDealOrder() * dealBubbleTime + duration);
                    }
                    // The highest pop order is kept so the drops can wait for the last staggered
                    // pop.
                    maxOrder = Math.max(bubbleActor.getDealOrder(), maxOrder);
                } else if (bubbleActor.getState() == BubbleState.BCOLORFUL) {
                    bubbles[row][col] = null;
                    dealSubAddBall(bubbleActor, bubbleActor.getDealOrder() * dealBubbleTime + duration);
                    addColorFulAction(bubbleActor, bubbleActor.getDealOrder() * dealBubbleTime + duration);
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
                    bubbles[row][col] = null;
                    dealHoleAction(bubbleActor, duration);
                } else if (bubbleActor.getState() == BubbleState.BDROP) {
                    // `maxDropH` is the deepest row among the falling balls. Every fall uses it so
                    // that all drops share one reference.
                    maxDropH = Math.max(maxDropH, bubbleActor.getH());
                    // Drop score and the span of dropped balls count only for a normal shot.
                    if (markInfo.propType == PROP_NONE) {
                        Vector2 bPos = bubbleActor.getRealPosition(topHeight);
                        minDropX = Math.min(minDropX, bPos.x);
                        maxDropX = Math.max(maxDropX, bPos.x);
                        dropScore += markInfo.switchMark(bubbleActor.getColorType(), false) * markInfo.getDropMarkMutiple();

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
            for (int j = 0; j < maxL; j++) {
                BubbleActor bubbleActor = bubbles[i][j];
                if (bubbleActor == null) continue;
                if ((bubbleActor.getState() == BubbleState.BSTAY || bubbleActor.getState() == BubbleState.BMOVE) && bubbleActor.getColorType().getNumber() < 6) {

                    if (bubbleActor.getCrystalReadyColor() != null) {
                        aliveBubble.add(bubbleActor.getCrystalReadyColor());
                    } else {
                        aliveBubble.add(bubbleActor.getColorType());
                    }
                }
            }
        float dyeDelay = 0;
        for (DyeBallInfo ballInfo : dyeBallList) {
            // A dye target that was popped or dropped this turn is no longer BSTAY, so it is
            // skipped.
            if (ballInfo.bubbleActor.getState() == BubbleState.BSTAY) {
                addDyeAction(ballInfo.bubbleActor, ballInfo.dyeTime, new LinkedList<>(aliveBubble), ballInfo.dyeColor);
                dyeDelay = 0.1f;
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
        // The span starts at minDropX = 720 and maxDropX = 0, and the label sits at its midpoint. Drops at x =
        // 100 and x = 500 centre it at 300. With no drops the label sits at 360 with a score of 0.
        markInfo.clearDrop();
        markInfo.setDrop(dropScore, (minDropX + maxDropX) / 2, BubbleGame.getShipeiExtendViewport().getModY() + 300f);
        // The last flag is true only for a normal shot that hit no hole.
        subAddNumAction(duration, isCrystal, !isHaveHole && markInfo.propType == PROP_NONE);
        // The unstaggered delay is kept so a popped ghost ball is removed together with the first
        // pops.
        float dealDuration = duration;
        // Drops start after the last pop. A hit adds 0.25s, the 0.1s out plus 0.15s back of the
        // knock-back.
        duration += maxOrder * dealBubbleTime;
        if (isHit) duration += hitTime;
        int noBombNum = 0;
        // The hidden ghost ball is not in the grid while hidden. If it is still BSTAY it goes back
        // to its cell, and otherwise it follows the same rules as the board balls.
        if (markInfo.propType == PROP_NONE && ghostHideBall != null) {
            if (ghostHideBall.getState() == BubbleState.BSTAY) {
                bubbles[ghostHideBall.getH()][ghostHideBall.getL()] = ghostHideBall;
            } else if (ghostHideBall.getState() == BubbleState.BDROP) {
                if (!getGame().screenLogic.gameWin && markInfo.freeBoomNum < 20 && markInfo.propType == PROP_NONE) {
                    noBombNum++;
                    dealDropAction(ghostHideBall, true, duration, maxDropH);
                } else {
                    dealDropAction(ghostHideBall, false, duration, maxDropH);
                }
            } else if (ghostHideBall.getState() == BubbleState.DEAL) {//处理被爆炸处理掉的隐身球
                ghostHideBall.addAction(Actions.delay(dealDuration, MyActions.remove(myBubblePool)));
            }
        }
        int num = 0;
        for (int i = 0; i < maxH; i++)
            for (int j = 0; j < maxL; j++) {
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
                    bubbleActor.intervalHoleChange();
                } else if (bubbleActor.getState() == BubbleState.BDROP) {
                    // A dropped ball leaves the grid before its fall, so the row shift and the
                    // fail check ignore it.
                    bubbles[bubbleActor.getH()][bubbleActor.getL()] = null;
                    // Drops charge the firebomb only on a normal shot and while the charge is
                    // below 20.
                    if (markInfo.freeBoomNum < 20 && markInfo.propType == PROP_NONE) {
                        num++;
                        dealDropAction(bubbleActor, !getGame().screenLogic.gameWin, duration, maxDropH);
                    } else {
                        dealDropAction(bubbleActor, false, duration, maxDropH);
                    }

                }
            }
        // Each charging drop adds 20 to the base of 240. Three drops plus the ghost ball give 320.
        propBalls[PROP_BOMB].setV(240 + num * 20 + noBombNum * 20);
        guideBoom();

        //左右气泡点移动处理
        int rowShift = dealMoveLogic();

        // Prop type 2 waits an extra 0.3s before the board shifts.
        if (markInfo.propType == PROP_CROSS && rowShift != 0) {
            duration += 0.3f;
        }
        duration += dyeDelay;
        float moveDur;
        // When rows shift, the move animation restores touch. Otherwise the balls are snapped to
        // their cell positions after the effects.
        if (rowShift != 0) {
            moveDur = dealMoveBallAction(rowShift, duration);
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
        if (markInfo.propType == PROP_NONE) {
            changeBall();
        } else {
            changeBallProp();
        }
        if (!getGame().screenLogic.gameWin && rowShift == 0) {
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
                markInfo.propType = PROP_NONE;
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
        MySpineActor iceBroken = new MySpineActor(Constant.SPINE_SPECIAL_ICE_BROKEN);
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
                guideArrAction(propBalls[PROP_BOMB].getX(Align.center), propBalls[PROP_BOMB].getY(Align.top) + 100,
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
     * 2R = 65 and rowShift = -2, it is |−2 × 55 / 510| ≈ 0.216s.
     */
    private float dealMoveBallAction(int rowShift, float duration) {
        float moveDuration = Math.abs(rowShift * (BubbleActor.get2R() - BubbleActor.INTERVAL) / moveV);
        // `after` first waits for any actions already on `delayActor`.
        delayActor.addAction(Actions.after(Actions.sequence(Actions.delay(duration, Actions.run(() -> {
            for (BubbleActor[] bubbleActorArr : bubbles) {
                for (BubbleActor bubbleActor : bubbleActorArr) {
                    if (bubbleActor != null && (bubbleActor.getState() == BubbleState.BSTAY || bubbleActor.getState() == BubbleState.BMOVE)) {
                        // Only a downward shift marks balls as moving. Every ball goes back to
                        // BSTAY when its own move ends.
                        if (rowShift > 0) {
                            bubbleActor.setState(BubbleState.BMOVE);
                        }
                        Vector2 realPosition = bubbleActor.getRealPosition(topHeight);
                        bubbleActor.addAction(Actions.after(Actions.sequence(Actions.moveToAligned(realPosition.x, realPosition.y, Align.center, moveDuration, Interpolation.pow3Out), Actions.run(() -> bubbleActor.setState(BubbleState.BSTAY)))));

                    }
                }
            }
        }))
                , Actions.delay(moveDuration, Actions.run(() -> {
                    // Touch returns after the move, but only if the game is still running.
                    if (!markInfo.isFail() && !getGame().screenLogic.gameWin) {
                        setTouch(true);
                    }
                })))));
        return moveDuration;
    }

    /**
     * The board shifts only when the lowest occupied row is past row 8. From 10 with the lowest
     * row now 6 it moves back to 8, so rowShift = -2. From 7 to 9 it moves by +2.
     */
    private int dealMoveLogic() {
        updateMinH();
        int rowShift = 0;
        if (beforeMinH > 8) {
            if (minH <= 8) {
                rowShift = 8 - beforeMinH;
            } else {
                rowShift = minH - beforeMinH;
            }

        } else if (minH > beforeMinH && minH > 8) {
            rowShift = minH - beforeMinH;
        }
        // The edges finish their previous move before the top edge starts the new one, and this
        // order must be kept.
        updateTopHeight();
        rightEdg.endMove(rowShift);
        leftEdg.endMove(rowShift);
        topEdg.endMove(rowShift);

        topEdg.startMove(rowShift);
        return rowShift;
    }

    /**
     * The bomb path falls, scores, pauses 0.3s, and from the boom-guide level on flies to the
     * firebomb icon to add charge. The plain path only falls and scores. Both return the ball to
     * the pool.
     */
    private void dealDropAction(BubbleActor ball, boolean isBomb, float duration, int maxDropH) {
        ball.toFront();
        final Vector2 vector2 = new Vector2(propBalls[PROP_BOMB].getX(Align.center), propBalls[PROP_BOMB].getY(Align.center));
        // The icon position is converted out of the lower panel's local space. It is taken once,
        // when the drop is scheduled.
        panelDown.localToParentCoordinates(vector2);
        if (isBomb) {
            SequenceAction dropSequence = Actions.sequence(Actions.delay(duration),
                    MyActions.fall(ball.getH(), maxDropH),
                    Actions.run(() -> {
                        SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
                        generateMarkLabel(0, markInfo.switchMark(ball.getColorType(), false), ball.getX(Align.center), ball.getY(Align.center), false);
                    }),
                    Actions.delay(0.3f));
            if (getGame().screenLogic.customNum >= GuideInfo.GUIDE_BOOM) {
                dropSequence.addAction(Actions.parallel(Actions.run(() -> ball.setTail(true)),
                        Actions.scaleTo(0.4f, 0.4f, 0.3f, Interpolation.linear),
                        Actions.moveToAligned(vector2.x, vector2.y, Align.bottomLeft, 0.3f, Interpolation.linear)
                ));
                dropSequence.addAction(Actions.run(() -> {
                    // The charge stops at 20. Only the drop that reaches exactly 20 triggers the
                    // full-bomb effect and its guides.
                    if (markInfo.freeBoomNum < 20 && !markInfo.dropFlag) {
                        markInfo.freeBoomNum++;
                        if (markInfo.freeBoomNum == 20) {
                            if (guideInfo.isShowBoomFinish() && !guideMaskGroup.isVisible()) {
                                guideArrAction(propBalls[PROP_BOMB].getX(Align.center), propBalls[PROP_BOMB].getY(Align.center), 0, null, false, true);
                                guideClickActor.setTouchable(Touchable.disabled);
                            }
                            showBoomFull(true);
                            if (guideHand2.isShowBoomGuideHand() && !guideHand.isVisible()) {
                                guideHand2.guideHandAction(propBalls[PROP_BOMB].getX(Align.center), propBalls[PROP_BOMB].getY(Align.center));
                            }
                        }
                        // Progress is the charge over 20, so 5 drops show 0.25.
                        propBalls[PROP_BOMB].setProcess(markInfo.freeBoomNum / 20f);
                    }
                }));
            }
            dropSequence.addAction(MyActions.remove(myBubblePool));
            ball.addAction(dropSequence);
        } else {
            ball.addAction(Actions.sequence(Actions.delay(duration), MyActions.fall(ball.getH(), maxDropH), Actions.run(() -> {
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
                spikesSpine.setAnimation(Constant.skins[ball.getColorType().getNumber()], false);
            } else {
                spikesSpine.setVisible(false);
            }
            SoundPlayer.instance.playsound("sound/spike_bubble.ogg");
            spikesSpine.getAnimationState().clearListeners();
            spikesSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
                @Override
                public void complete(AnimationState.TrackEntry entry) {
                    super.complete(entry);
                    // Matching either edge's favourite colour flips both edges, below the activity
                    // level only, and uses up one hole. A miss with no holes left flips them,
                    // restores 2 holes and sets the crystal count one short of `CRYSTAL_NUM`.
                    String animationName = entry.getAnimation().getName();
                    if (animationName.equals(Constant.skins[rightEdg.favoriteColor.getNumber()])) {
                        if (getGame().screenLogic.customNum < GuideInfo.GAME_ACTIVITY_ID) {
                            rightEdg.turnState();
                            leftEdg.turnState();
                        }
                        topEdg.hole--;
                    } else if (animationName.equals(Constant.skins[leftEdg.favoriteColor.getNumber()])) {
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
        ball.setColorInfo(ball.getCrystalReadyColor());
        ball.addAction(Actions.delay(duration, Actions.run(() -> {
            ball.setColorType(ball.getCrystalReadyColor());
            ball.setCrystalReadyColor(null);
        })));

    }

    /**
     * Knocks the hit ball R/2 along the angle between the shot position and the ball, then returns
     * it: 0.1s out and 0.15s back. An ice ball also shows the break effect and refreshes its
     * texture at the turning point.
     */
    private void dealHitAction(BubbleActor bubbleActor, Vector2 cPos, float duration) {
        if (markInfo.propType == PROP_RADIAL || cPos == null) return;
        float oX = bubbleActor.getX(Align.center);
        float oY = bubbleActor.getY(Align.center);
        float offsetBalls = BubbleActor.getR() / 2;
        Vector2 bubble = new Vector2(oX, oY);
        float angle = MyMathUtils.getAngle(cPos, bubble);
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
    private LinkedList<BubbleActor> getNeighborBubblesByState(final int row, final int col, LevelInfo.ColorType colorType) {
        LinkedList<BubbleActor> result = new LinkedList<>();
        int[] rowOffsets;
        int[] colOffsets;
        if (row % 2 == 0) {
            rowOffsets = dox;
            colOffsets = doy;
        } else {
            rowOffsets = djx;
            colOffsets = djy;
        }
        for (int i = 0; i < rowOffsets.length; i++) {
            int nRows = rowOffsets[i] + row;
            int nCols = colOffsets[i] + col;
            // The width check uses the neighbour's row: 11 cells on an even row, 10 on an odd row.
            int maxCols = nRows % 2 == 0 ? 11 : 10;
            if (nRows >= 0 && nCols >= 0 && nRows < maxH && nCols < maxCols && bubbles[nRows][nCols] != null && bubbles[nRows][nCols].isDealSate() && bubbles[nRows][nCols].getColorType() == colorType) {
                result.add(bubbles[nRows][nCols]);
            }
        }
        return result;
    }

    /**
     * Returns the occupied neighbours of cell (h, l). Rows are staggered: even rows
     * hold 11 columns and odd rows 10, so the offset table is chosen by row parity. Out-of-range
     * cells are skipped.
     */
    private LinkedList<BubbleActor> getNeighborBubbles(int h, int l) {
        LinkedList<BubbleActor> list = new LinkedList<>();
        int[] rowOffsets;
        int[] colOffsets;
        if (h % 2 == 0) {
            rowOffsets = dox;
            colOffsets = doy;
        } else {
            rowOffsets = djx;
            colOffsets = djy;
        }
        for (int j = 0; j < rowOffsets.length; j++) {
            int x = h + rowOffsets[j];
            int y = l + colOffsets[j];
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
    private LinkedList<BubbleActor> getNeighborBubblesByDeal(int h, int l) {
        LinkedList<BubbleActor> list = new LinkedList<>();
        int[] rowOffsets;
        int[] colOffsets;
        if (h % 2 == 0) {
            rowOffsets = dox;
            colOffsets = doy;
        } else {
            rowOffsets = djx;
            colOffsets = djy;
        }
        for (int j = 0; j < rowOffsets.length; j++) {
            int x = h + rowOffsets[j];
            int y = l + colOffsets[j];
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
        readyBallBg2.setVisible(propType == PROP_NONE || changeFlag);
        //判断是否增加出球
        if (propType == PROP_NONE && ballNum - num < 2) {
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
        if (propType != PROP_NONE && isChangeBubble && ballNum - num < 2) {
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
            readyBubble3.setBubbleActor(propBalls[PROP_BOMB].getX(Align.center), propBalls[PROP_BOMB].getY(Align.center), PROP_BOMB);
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

    /**
     * Bomb (type 0) counts as full at 20 or more free bombs; type 4 counts as full at 7 or more. A
     * full meter makes the prop free, with no stock check, and the meter is cleared further down.
     */
    public void propBallListener(int type, boolean isAnim) {
        int num = getGame().getGameData().getPropNum(type);
        boolean noFull = true;
        if (type == PROP_BOMB) {
            if (markInfo.freeBoomNum >= 20) {
                noFull = false;
            }
        }
        if (type == PROP_RADIAL) {
            if (markInfo.freeRadioNum >= 7) {
                noFull = false;
            }
        }
        guideHand2.hide();
        if (!noFull) {//满了
            propIsFull = true;
            if (type == PROP_BOMB) {
                markInfo.dropFlag = true;
            }
        } else {
            propIsFull = false;
            // With no stock, the shop opens and selection stops here. The exception is the guide
            // steps that hand out types 1, 2 or 3.
            if (num <= 0) {
                if ((guideInfo.isShow12Guide1() && type == PROP_COLORFUL) ||
                        (guideInfo.isShow19Guide() && type == PROP_CROSS) ||
                        (guideInfo.isShow23Guide() && type == PROP_SAME)) {

                } else {
                    propShopDlg.setProp(type);
                    propShopDlg.setInGame(true);
                    propShopDlg.show();
                    return;
                }
            } else {
                if (GuideInfo.GUIDE_COLORFUL == getGame().screenLogic.customNum) {
                    guideInfo.colorfulForgetUse = 0;
                }
                if (GuideInfo.GUIDE_CROSS == getGame().screenLogic.customNum) {
                    guideInfo.crossForgetUse = 0;
                }
                if (GuideInfo.GUIDE_SAME == getGame().screenLogic.customNum) {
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


        if (type == PROP_RADIAL) {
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
                case PROP_BOMB:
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
                case PROP_COLORFUL:
                    SoundPlayer.instance.playsound("sound/rainbow_ready.ogg");
                    break;
                case PROP_CROSS:
                    SoundPlayer.instance.playsound("sound/lightning_ready.ogg");
                    break;
                case PROP_SAME:
                    SoundPlayer.instance.playsound("sound/starlight_ready.ogg");
                    break;
            }
        }

        showPropBall(false, isAnim);

    }

    public void updatePropBallNum(int type) {
        // The bomb counter is not updated before the GUIDE_BOOM level, or while the free-bomb
        // meter is full.
        if (type == PROP_BOMB && (GuideInfo.GUIDE_BOOM > getGame().screenLogic.customNum)) {
            return;
        }
        if (type == PROP_BOMB && markInfo.freeBoomNum >= 20) {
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

    /**
     * If isChangeBubble is already set, only propState is recorded and the ready balls are left
     * untouched. Otherwise normal play is restored. With isAnim, the current front ball is freed
     * and the ball held in propCoverBall takes its place.
     */
    private void resumeProp(boolean isAnim) {
        propType = PROP_NONE;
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
        if (readyBubble1.getPropType() != PROP_NONE) {
            showHaloSpine(readyBubble1.getPropType());
        }
        readyBallBg.setVisible(true);
    }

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
        SkeletonData popSkeletonData = Assets.getManager().get("spine/color2.json");
        SkeletonData sameSkeletonData = Assets.getManager().get("spine/tsxc_1.json");
        SkeletonData colorSkeletonData = Assets.getManager().get("spine/csxc.json");
        popSpinePool = new MySpineActorPool(popSkeletonData, new AnimationStateData(popSkeletonData));
        sameSpinePool = new MySpineActorPool(sameSkeletonData, new AnimationStateData(sameSkeletonData));
        colorSpinePool = new MySpineActorPool(colorSkeletonData, new AnimationStateData(colorSkeletonData));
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
    private void clearPropCircles() {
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
     * -1 means no prop. Existing circles are always cleared first. When isAimRejected is set, no new
     * circles are drawn.
     */
    private void dealProp(int currentProp) {
        if (currentProp == PROP_NONE) return;
        clearPropCircles();
        if (isAimRejected) {
            return;
        }
        switch (currentProp) {
            case PROP_BOMB:
                dealBombCircle();
                break;
            case PROP_COLORFUL:
                dealColorfulCircle();
                break;
            case PROP_CROSS:
                dealCrossCircle();
                break;
            case PROP_SAME:
                dealSameCircle();
                break;
            case PROP_RADIAL:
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
        int[] rowOffsets;
        int[] colOffsets;
        if (h % 2 == 0) {
            rowOffsets = bombdox;
            colOffsets = bombdoy;
        } else {
            rowOffsets = bombdJx;
            colOffsets = bombdjy;
        }
        // The target cell is indexed without a bounds check, so targetH/targetL must already lie
        // inside the grid. A circle is added here whether the cell is filled or empty.
        addNewCircle(h, l, bubbles[h][l] != null);
        // The loop bound comes from bombdox but is also used to index bombdJx/bombdjy. All four
        // bomb tables must keep the same length (18 now).
        for (int j = 0; j < bombdox.length; j++) {
            int x = h + rowOffsets[j];
            int y = l + colOffsets[j];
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
        int cols;
        if (h % 2 != 0) {
            cols = 10;
        } else {
            cols = 11;
        }
        for (int k = 0; k < cols; k++) {
            addNewCircle(h, k, bubbles[h][k] != null);
        }
    }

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
            if (colorType.getNumber() < 6 && neighbor.getGhostType() == BubbleActor.GHOSTSHOW) continue;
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
        int min = MathUtils.floor((pathInfo.endPos.y - topHeight + BubbleActor.getR()) / (BubbleActor.INTERVAL - BubbleActor.get2R()));
        if (min < 0) min = 0;
        // Horizontal offset of two lines running parallel to the aim line, chosen so each lies 8
        // units from it perpendicular to the path. At 90° the offset is 8; at 30° it is 16.
        float offsetX = 8 / MathUtils.sinDeg(MyMathUtils.getAngle(pathInfo.startPos, pathInfo.endPos));

        for (int row = minH; row >= min; row--) {
            for (int i = 0; i < bubbles[row].length; i++) {
                if (bubbles[row][i] != null) {
                    BubbleActor ballActor = bubbles[row][i];
                    Vector2 pos1 = lineInterCircle(pathInfo.startPos.x + offsetX, pathInfo.startPos.y, pathInfo.endPos.x + offsetX,
                            pathInfo.endPos.y, ballActor);
                    Vector2 pos2 = lineInterCircle(pathInfo.startPos.x - offsetX, pathInfo.startPos.y, pathInfo.endPos.x - offsetX,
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
                for (int i = 0; i < maxL; i++) {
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

    private void addNewCircle(int h, int l, boolean haveBall) {
        addNewCircle(h, l, 7, haveBall, 0);
    }

    private void addNewCircle(int h, int l, boolean haveBall, int dealOrder) {
        addNewCircle(h, l, 7, haveBall, dealOrder);
    }

    /**
     * specialNum defaults to 7 and dealOrder to 0 in the shorter overloads. Every circle comes
     * from the pool and is tracked in propCirclesList.
     */
    private void addNewCircle(int h, int l, int specialNum, boolean haveBall, int dealOrder) {
        PropCircle circle = propCirclePool.obtain();
        showCircleBall.addActor(circle);
        propCirclesList.add(circle);
        circle.setHaveBall(haveBall);
        circle.setHLPos(h, l, topHeight);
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
        LinkedList<BubbleActor> queue = new LinkedList<>();
        LinkedList<BubbleActor> group = new LinkedList<>();
        bubble.setDealOrder(0);
        bubble.setDeal(false);
        queue.add(bubble);
        group.add(bubble);
        while (!queue.isEmpty()) {
            BubbleActor current = queue.poll();
            LinkedList<BubbleActor> neighborBubbles = getNeighborBubblesByState(current.getH(),
                    current.getL(), current.getColorType());
            for (BubbleActor neighbor : neighborBubbles) {
                // Bubbles with ghost type 2 are never added to a group.
                if (neighbor.isDeal() && neighbor.getGhostType() != BubbleActor.GHOSTSHOW) {
                    neighbor.setDeal(false);
                    neighbor.setDealOrder(current.getDealOrder() + 1);
                    queue.add(neighbor);
                    group.add(neighbor);
                }
            }
        }

        return group;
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
            topHeight = minH * BubbleActor.get2R() + (ballTopHeight - BubbleActor.get2R() * 8) - minH * BubbleActor.INTERVAL;
        } else {
            topHeight = ballTopHeight - 8 * BubbleActor.INTERVAL;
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
            for (int i = 0; i < maxL; i++) {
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
        propType = PROP_NONE;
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
        // drop point. The target then moves to that cell; with none it stays where it is.
        float min = Float.MAX_VALUE;
        int row = -1;
        int col = -1;
        for (int i = 0; i < djx.length; i++) {
            int x = targetH + tempX[i];
            int y = targetL + tempY[i];
            int v = x % 2 == 0 ? 11 : 10;
            if (x >= 0 && y >= 0 && x < maxH && y < v) {
                if (bubbles[x][y] == null || bubbles[x][y].getGhostType() == BubbleActor.GHOSTSHOW) {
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
        if (row == -1) return;
        targetH = row;
        targetL = col;
    }

    private boolean winFallAction() {
        boolean isDrop = false;
        // Returns true if at least one bubble was left on the board to drop.
        for (int row = 0; row <= minH; row++) {
            for (int col = 0; col < maxL; col++) {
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
            for (int j = 0; j < maxL; j++) {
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
                        y1 = MathUtils.random(500, 1000);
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
            int stepX = 1, stepY = 1;
            int dx = -3, dy = -3;
            for (int i = 0; i < num; i++) {
                if (dx == 3) stepX = -1;
                if (dx == -3) stepX = 1;

                if (dy == 0) stepY = -1;
                if (dy == -3) stepY = 1;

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
                dx += stepX;
                dy += stepY;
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
                if (markInfo.propType == PROP_NONE) {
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
            for (int i = 0; i < maxL; i++) {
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

    /**
     * Crystal bubbles next to the given ball switch to the dye state and take the ball's color.
     */
    private void dealCrystal(BubbleActor ball) {
        for (BubbleActor bubbleActor : getNeighborBubblesByState(ball.getH(), ball.getL(), ColorType.CRYSTAL)) {
            bubbleActor.setState(BubbleState.BCOLORFULDYE);
            bubbleActor.setCrystalReadyColor(ball.getColorType());
        }
    }

    private void updateMark() {
        for (int i = 1; i <= 3; i++) {
            if (markInfo.score >= level.getStarMark(i)) {
                markInfo.crownNum=1;
            }
        }
        // Crowns are checked from lowest to highest threshold. crownNum ends at the highest one
        // reached, and each crown animation is started only once, guarded by its flag.
        if (markInfo.score >= level.getStarMark(1)) {
            markInfo.crownNum = 1;
            if (!markInfo.oneCrown) {
                // nanoTime / 1,000,000 gives milliseconds. 800 * 60 adds 48,000 ms.
                expectTime = System.nanoTime() / 1000000f + 800 * 60;
                markInfo.oneCrown = true;
                showCrownAction(0);
                crownCompleteState=1;
            }
        }
        if (markInfo.score >= level.getStarMark(2)) {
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
        if (markInfo.score >= level.getStarMark(3)) {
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

    private void showCrownAction(int crownIndex) {
        SoundPlayer.instance.playsound(SoundData.StarSounds[crownIndex]);

        // The start point is at x = 360 + xmore, y = 640 + 2 * ymore in stage space. It is
        // converted into panelUp's local space because the crown spine is positioned there.
        Vector2 markLabVec2=new Vector2(BubbleGame.getShipeiExtendViewport().getXmore()+360f,640f + 2 * BubbleGame.getShipeiExtendViewport().getYmore());
        panelUp.stageToLocalCoordinates(markLabVec2);

        crownSpine[crownIndex].setPosition(markLabVec2.x,markLabVec2.y,Align.center);

        Vector2 vector2 = new Vector2(crownBgs[crownIndex].getX(Align.center), crownBgs[crownIndex].getY(Align.center));
        crownSpine[crownIndex].setScale(1);
        crownSpine[crownIndex].getAnimationState().setAnimation(0, "jin", false);
        // This is the spine's size after it is scaled to 0.257. With the default bottom-left
        // origin, moving the bottom-left corner to center minus half this size leaves the shrunk
        // spine centered on its crown background.
        final float starWidth = crownSpine[crownIndex].getWidth() * 0.257f;
        final float starHeight = crownSpine[crownIndex].getHeight() * 0.257f;
        crownSpine[crownIndex].addAction(sequence(visible(true), delay(0.6f), parallel(moveToAligned(vector2.x - starWidth * 0.5f, vector2.y - starHeight * 0.5f, Align.bottomLeft, 0.4f, sineOut), scaleTo(0.257f, 0.257f, 0.4f, sineOut)), run(() -> {
            crownShow.setPosition(vector2.x, vector2.y, Align.center);
            crownShow.setVisible(true);
            crownShow.getAnimationState().setAnimation(0, "animation", false);
            // Resetting to 0 means a crown reached later starts without waiting behind this one.
            crownCompleteState=0;
            crowns[crownIndex].setVisible(true);
        }), visible(false)));
    }

    /**
     * Each crown sits along the progress bar at score / score3 of its width. For example, score1 =
     * 1000, score3 = 4000, bar width 400 and bar x 100 give 0.25 * 400 + 100 + 13 = 213. The third
     * crown is always at the bar's end, with a 5 offset instead of 13.
     */
    private void setStarPos() {
        int score1 = level.getStarMark(1);
        int score2 = level.getStarMark(2);
        int score3 = level.getStarMark(3);
        float crossTwidth = crossProcessActor.getTWidth();
        float maxScore = score3 * 1f;
        float crossPosOr = crossProcessActor.getX();
        float star0PosX = score1 / maxScore * crossTwidth + crossPosOr + 13f;
        // Pending crown flights are cleared and crowns hidden, so none from an earlier run show up
        // after repositioning.
        crownSpine[0].clearActions();
        crowns[0].setVisible(false);
        crowns[0].setPosition(star0PosX, starBeforeY, Align.center);
        crownBgs[0].setPosition(star0PosX, starBeforeY, Align.center);
        float star1PosX = score2 / maxScore * crossTwidth + crossPosOr + 13f;
        crownSpine[1].clearActions();
        crowns[1].setVisible(false);
        crowns[1].setPosition(star1PosX, starBeforeY, Align.center);
        crownBgs[1].setPosition(star1PosX, starBeforeY, Align.center);
        float star2PosX = score3 / maxScore * crossTwidth + crossPosOr + 5f;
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
                float process = GameScreen.this.markInfo.score / (GameScreen.this.level.getStarMark(3)* 1f);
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
     * Same timeline as labelAction, but the hold time is holdTime and the image comes from and
     * returns to myImagePool.
     */
    private void imageAction(float delay, float holdTime, float x, float y, TextureRegion region, Action action) {
        MyImage myImage = myImagePool.obtain();
        myImage.init(x, y,region);
        getGroup().addActor(myImage);
        SequenceAction sequenceAction = sequence(delay(delay), visible(true), MyActions.labelScaleTo(1, 1, 0.2f, swingOut));
        if (action != null) {
            sequenceAction.addAction(action);
        }
        sequenceAction.addAction(delay(holdTime));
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
        float labelY = 270f;
        // The baseline drops by 1.5 times the extra viewport height. The combo image sits 30 above
        // the count label at x = 635, and both appear at 0.4 s and hold 1.1 s.
        labelY -= BubbleGame.getShipeiExtendViewport().getYmore() * 1.5f;
        float labelX = 360+275f;
        imageAction(0.4f, 1.1f, labelX, labelY + 30f,
                Assets.getInstance().getGameAtlas().findRegion("combo"), null);
        label.setPosition(labelX, labelY, Align.center);
        LabelPool labelPool=getLabelPool(label.getStyle().font);
        label.addAction(sequence(delay(.4f), visible(true), MyActions.labelScaleTo(1, 1, 0.2f, swingOut), delay(1.1f), parallel(moveBy(0, 40, 0.2f, swingOut), fadeOut(0.2f)), MyActions.remove(labelPool)));
    }

private void winDropAction(BubbleActor ball) {
    ball.toFront();
    // The grid cell is cleared before the fall, so the board no longer sees this ball while it
    // drops.
    bubbles[ball.getH()][ball.getL()] = null;
    // Points are awarded only after the fall finishes, at the ball's position at that moment.
    ball.addAction(sequence(MyActions.fall(0, 0),run(()->{
        generateMarkLabel(0,  markInfo.switchMark(ball.getColorType(), false), ball.getX(Align.center), ball.getY(Align.center),false);
        SoundPlayer.instance.playsound("sound/bubble_drop.ogg");
    }),  MyActions.remove(myBubblePool)));
}

    private void dealSubAddBall(BubbleActor bubble, float delay) {
        String content = null;
        Color color = null;
        // getIsSubOrAdd 1 takes two shots away and 2 adds two. Any other value changes nothing and
        // shows no label.
        if (bubble.getIsSubOrAdd() == 1) {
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
        Vector2 realPos = ball.getRealPosition(topHeight);
        showScore(ball, delay, realPos.x, realPos.y);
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
                final MySpineActor spineActor = getBallSpineActor(animationIndex, realPos.x, realPos.y);
                ball.addAction(sequence(delay(delay), parallel(run(() -> {
                    SoundPlayer.instance.playsound("sound/bubble_pop.ogg");
                    spineActor.setVisible(true);
                    spineActor.getSkeleton().setToSetupPose();
                    spineActor.getAnimationState().setAnimation(0, "animation", false);
                }), sequence(scaleTo(1.3f, 1.3f, 0.08f),visible(false), MyActions.remove(myBubblePool)))));
            }
        }
    }

    private void addDyeAction(final BubbleActor bubbleActor, float delay, LinkedList<ColorType> aliveColors, ColorType colorType) {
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
        if (aliveColors.size() > 1) {
            for (int otherIndex = 0; otherIndex < aliveColors.size(); otherIndex++) {
                ColorType candidate = aliveColors.get(otherIndex);
                if (candidate.equals(bubbleActor.getColorType())) {
                    aliveColors.remove(otherIndex);
                    break;
                }
            }
        }
        int index = aliveColors.size() - 1;
        // A random candidate is picked only when at least two remain. Otherwise the passed
        // colorType is kept.
        if (index > 0) {
            colorType = aliveColors.get(MathUtils.random(index));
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
            propBalls[PROP_RADIAL].showProcess(!full);
        }
        // When not full, the looping "animation" is set only if it is not already playing, so the
        // loop is not restarted.
        if (full || !propBalls[PROP_RADIAL].checkCurrentAnimation("animation")) {
            if (full) {
                propBalls[PROP_RADIAL].addAction(delay(delay, run(() -> {

                    // The second guide hand is shown only while the first one is hidden.
                    if(guideHand2.isShowRadioGuideHand() && !guideHand.isVisible())
                        guideHand2.guideHandAction(propBalls[PROP_RADIAL].getX(Align.center), propBalls[PROP_RADIAL].getY(Align.center));
                    propBalls[PROP_RADIAL].clearState();
                    SoundPlayer.instance.playsound("sound/item_ready.ogg");
                    propBalls[PROP_RADIAL].setSpineAnimation("animation2", false);
                })));
            } else {
                propBalls[PROP_RADIAL].setSpineAnimation("animation", true);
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
                propBalls[PROP_RADIAL].updatePropNum();
            }
        }
    }

    private void showBoomFull(boolean full) {
        // Same rule as the laser: a looping "animation" already playing is not restarted.
        if (full || !propBalls[PROP_BOMB].checkCurrentAnimation("animation")) {
            propBalls[PROP_BOMB].setSpineAnimation(full ? "animation2" : "animation", !full);
        }
        propBalls[PROP_BOMB].clearState();
        propBalls[PROP_BOMB].showProcess(!full);
        if (full) {
            statisticaData.setItemCollectCountBoom(statisticaData.getItemCollectCountBoom() + 1);
            getGame().getDoodleHelper().levelFlurry("Level", "level_bomb_get", getGame().screenLogic.customNum);
            getGame().getDdnaHelper().itemFreeCollect("1", "Free_Firebomb", statisticaData.getItemCollectCountBoom(), getGame().screenLogic.customNum);
            SoundPlayer.instance.playsound("sound/item_ready.ogg");
        } else {
            propBalls[PROP_BOMB].updatePropNum();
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

    private void initBoomSpine() {
        boomSpineActor = new MySpineActor("spine/bubble_qxc.json");
        boomSpineActor.setOrigin(Align.center);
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
        haloSpineActor.setOrigin(Align.center);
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
        if (markInfo.propType == PROP_SAME) {
            dropSpine = this.sameSpinePool.obtain();
            dropSpine.init(null, x, y);
        } else {
            dropSpine = popSpinePool.obtain();
            dropSpine.init(Constant.skins[index], x, y);
        }
        // Comes back hidden, so the caller must show it and start its animation.
        dropSpine.setVisible(false);
        dropSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if (dropSpine.getSkeleton().getSkin() == null) {
                    sameSpinePool.free(dropSpine);
                } else {
                    popSpinePool.free(dropSpine);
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
                colorSpinePool.free(dropSpine);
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
        if (propType != PROP_NONE) {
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

    private boolean isTargetValid() {
            // The laser never lands on a cell, so it skips the grid bounds check. Other shots need
            // a row of 0 or more and a column from 0 to 11.
            if (propType == PROP_RADIAL) {//激光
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
        if (paths.size() != 0 && isTargetValid()) {
            // markInfo takes the prop type before any animation starts, because getBallSpineActor
            // and the landing runnable choose their effects from it.
            markInfo.propType = propType;
            markInfo.dropFlag = false;
            markInfo.setBounce(false);
            //道具使用情况
            if (propType != PROP_NONE) {
                // A prop is charged only when the slot is not full and no guide is showing that
                // same prop. The stock is not decremented while isChangeBubble is set.
                if (!propIsFull && !(guideInfo.isShow12Guide1() && propType == PROP_COLORFUL)
                        && !(guideInfo.isShow19Guide() && propType == PROP_CROSS)
                        && !(guideInfo.isShow23Guide() && propType == PROP_SAME)) {

                    if (!isChangeBubble) {
                        getGame().getGameData().setPropNum(propType, getGame().getGameData().getPropNum(propType) - 1);
                    }
                    updatePropBallNum(propType);
                    getGame().getDdnaHelper().itemUsed(String.valueOf(propType + 1), StatisticaData.PropName[propType], 1,
                            getGame().screenLogic.customNum, !getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum), 0, "NULL",
                            getGame().getGameData().getPropNum(propType));
                } else {
                    if (propType == PROP_BOMB) {
                        statisticaData.setItemUsedCountBoom(statisticaData.getItemUsedCountBoom() + 1);
                        getGame().getDdnaHelper().itemFreeUsed("1", "Free_Firebomb", statisticaData.getItemUsedCountBoom(), getGame().screenLogic.customNum, !getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum));
                        getGame().getDoodleHelper().levelFlurry("Level", "level_bomb_get_use", getGame().screenLogic.customNum);
                        getGame().getGameData().setLevelUseFreeProp(getGame().screenLogic.customNum, propType, true);

                    } else if (propType == PROP_RADIAL) {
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

                if (propType == PROP_NONE) {
                    statisticaData.setBallColor(readyBubble1.getColorType().getNumber());
                } else {
                    statisticaData.setBallColor(propType + 6);
                }
                if (propType != PROP_RADIAL) {//非射线的
                    readyBubble1.setH(targetH);
                    readyBubble1.setL(targetL);
                    statisticaData.setBallH(targetH);
                    statisticaData.setBallL(targetL);
                    ghostHideBall = null;
                    // If the cell is taken, a prop ball leaves the grid as it is and becomes the
                    // ghost, freed after it lands. A normal ball takes the cell and the old bubble
                    // becomes the ghost.
                    if (bubbles[targetH][targetL] != null) {
                        if (propType != PROP_NONE) {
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

                                if (markInfo.propType != PROP_NONE) {
                                    if (markInfo.propType == PROP_CROSS) {
                                        launchCrossSpine(realPosition.y);
                                        //十字
                                    } else if (markInfo.propType == PROP_BOMB) {
                                        launchBoomSpine(realPosition.x, realPosition.y);
                                        //全消
                                    } else if (markInfo.propType == PROP_SAME) {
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


        long tickCount;
        // Multiples of ten, zero included, count up in ten equal steps; any other amount ticks
        // once per coin, so 7 coins give 7 ticks of 1.
        if (addCoin % 10 == 0) {
            tickCount = 10;
        } else {
            tickCount = addCoin;
        }
        for (int i = 0; i < tickCount; i++) {
            final long step = i + 1;
            rewardSpine.addAction(Actions.sequence(
                    Actions.delay(1 + 0.6f / tickCount * i),
                    Actions.run(() -> {
                        // The label shows the balance before the reward plus step shares of it, so
                        // the stored coin count must already include addCoin. With 50 coins there
                        // are 10 ticks of 5 at 1.00 s, 1.06 s … 1.54 s, and the last tick shows
                        // the full balance.
                        getGame().getTextUtil().updateTopText(coinPanel.findActor("coinLab"), startCoin - addCoin + addCoin / tickCount * step);
                        // The callback runs once, on the last tick only.
                        if (step == tickCount) {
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

                                if (readyBubble1.getPropType() != PROP_NONE) {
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
            if (ball.getPropType() != PROP_NONE) {
                return;
            }
            ArrayList<LevelInfo.ColorType> types = getStayColorList(true);
            if (!types.contains(ball.getColorType())) {
                // MathUtils.random(n) includes n, so size - 1 gives a valid index. With an empty
                // list the ball becomes RED.
                ball.setColorType(types.size() > 0 ? types.get(MathUtils.random(types.size() - 1)) : LevelInfo.ColorType.RED);
            }
        }
    }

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
            if (propType != PROP_NONE) {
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
            for (int j = 0; j < maxL; j++) {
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
        LinkedList<BubbleActor> outlineBubbles = new LinkedList<BubbleActor>();
        // Flood fill over empty cells starting at (minH + 1, 5). max is bumped first, so the fill
        // may enter the row below the lowest bubbles. Rows below min are never entered.
        mps.add(new MyPoint(++max, 5));
        for (int i = 0; mps.size() > i; i++) {
            ArrayList<MyPoint> neighborPoints = ScreenLogic.getNeighborPoints(mps.get(i));
            for (int j = 0; j < neighborPoints.size(); j++) {
                if (neighborPoints.get(j).x >= min && neighborPoints.get(j).x <= max) {
                    if (bubbles[neighborPoints.get(j).x][neighborPoints.get(j).y] == null && !mps.contains(neighborPoints.get(j))) {
                        mps.add(neighborPoints.get(j));
                        // Every bubble touching a reached empty cell is an exposed outline bubble.
                        // The contains check stops duplicates, and each check is linear in the
                        // list size.
                        LinkedList<BubbleActor> neighborBubbles = getNeighborBubbles(neighborPoints.get(j).x, neighborPoints.get(j).y);
                        for (int k = 0; k < neighborBubbles.size(); k++) {
                            if (neighborBubbles.get(k).getH() >= min && neighborBubbles.get(k).getH() <= max) {
                                if (!outlineBubbles.contains(neighborBubbles.get(k))) {
                                    outlineBubbles.add(neighborBubbles.get(k));
                                }
                            }
                        }
                    }
                }
            }
        }

        for (int i = 0; i < outlineBubbles.size(); i++) {
            if (outlineBubbles.get(i).getColorType().getNumber() < 6) {
                LinkedList<BubbleActor> nBubbles = getNeighborBubbles(outlineBubbles.get(i).getH(), outlineBubbles.get(i).getL());
                for (int j = 0; j < nBubbles.size(); j++) {
                    if (nBubbles.get(j).getColorType().getNumber() < 6) {
                        // Only outline colors that already touch a same-colored neighbor are
                        // returned. A color is added once per such bubble, so common colors are
                        // picked more often.
                        if (outlineBubbles.get(i).getColorType() == nBubbles.get(j).getColorType()) {
                            results.add(outlineBubbles.get(i).getColorType());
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
        ColorType currentBallColor = null;
        ArrayList<ColorType> results = getEdgeColors();
        int size = results.size();
        if (size > 0) {
            readyBallColor = results.get(MathUtils.random(size - 1));
            currentBallColor = results.get(MathUtils.random(size - 1));
        } else {
            int size1 = level.getAllColor().size();
            if (size1 > 0) {
                readyBallColor = level.getAllColor().get(MathUtils.random(size1 - 1));
                currentBallColor = level.getAllColor().get(MathUtils.random(size1 - 1));
            } else {
                readyBallColor = ColorType.RED;
                currentBallColor = ColorType.RED;
            }
        }

        LinkedList<Integer> readyBalls = level.getReadyBalls();
        if (readyBalls != null && !readyBalls.isEmpty()) {
            // The scripted ball is consumed even when its color is no longer on screen; in that
            // case the random color is kept.
            ColorType colorType = ColorType.forNumber(readyBalls.pop());
            if (checkIsReadyBallInScreen(colorType)) {
                readyBallColor = colorType;
            }
        }

        readyBubble2 = generatorBubble();
        readyBubble2.setBubbleActor(readyBall2Pos.x, readyBall2Pos.y, readyBallColor, level.getAllColor());
        // The current ball is recolored only if it is a plain ball whose color is missing from the
        // candidate list.
        if (!results.contains(readyBubble1.getColorType()) && readyBubble1.getPropType() == PROP_NONE) {
            readyBubble1.setColorType(currentBallColor);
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
            for (int j = 0; j < maxL; j++) {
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
        float moveTime = 0, targetY = 0;
        for (BubbleActor[] row : bubbles) {
            for (BubbleActor b : row) {
                if (b != null) {
                    b.clearActions();
                    Vector2 targetPos = b.getRealPosition(topHeight);
                    targetY = targetPos.y - b.getY(Align.center);
                    // Travel time at 510 units per second; for example a 1020-unit drop takes 2
                    // seconds.
                    moveTime = targetY / moveV;
                    // This runnable runs once per bubble, so the panel, label and ellipse rotation
                    // are reset as each bubble lands.
                    b.addAction(Actions.sequence(Actions.moveToAligned(targetPos.x, targetPos.y, Align.center, moveTime, Interpolation.pow3Out), Actions.run(() -> {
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

        // moveTime and targetY now hold the values of the last non-null bubble visited, and the ready
        // balls, label and circle reuse them. With no bubbles moveTime stays 0, no delayed guide action
        // is queued, and isStartAction stays true.
        readyBubble1.clearActions();
        readyBubble2.clearActions();
        ballNumLab.clearActions();
        circleGroup.clearActions();
        // Jump down by targetY, then slide back over the same time, so the ready balls appear to
        // arrive with the board.
        readyBubble1.addAction(Actions.sequence(Actions.moveBy(0, -targetY), Actions.moveBy(0, targetY, moveTime, Interpolation.pow3Out)));
        readyBubble2.addAction(Actions.sequence(Actions.moveBy(0, -targetY), Actions.moveBy(0, targetY, moveTime, Interpolation.pow3Out)));
        ballNumLab.addAction(Actions.sequence(Actions.visible(false), Actions.delay(moveTime, Actions.visible(true))));
        float y = circleGroup.getY();
        circleGroup.addAction(Actions.sequence(Actions.moveTo(circleGroup.getX(), y - targetY), Actions.moveTo(circleGroup.getX(), y, moveTime, Interpolation.pow3Out)));

        delayActor.clearActions();

        if (moveTime != 0) {
            delayActor.addAction(Actions.delay(moveTime, Actions.run(() -> {
                isStartAction = false;
                timeScale = 1;
                labelPanel.addAction(guideAction());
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
                                guideClickActor.setTouchable(Touchable.enabled);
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
                                guideClickActor.setTouchable(Touchable.enabled);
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
                            guideArrAction(propBalls[PROP_SAME].getX(Align.center), propBalls[PROP_SAME].getY(Align.center), 0, null, false, true);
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

    // Acted every frame beside the aim guides' hand motion: lets the player shoot until a touch hides the hand.
    private void activeShoot() {
        if (guideHand.isVisible()) setTouch(true);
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

    void showNoForgetProp(){
        // Each counter grows only on its own level (13 colorful, 24 cross, 20 same) when a shot is
        // made without that booster's prop type.
        if (markInfo.propType != PROP_COLORFUL&& getGame().screenLogic.customNum==GuideInfo.GUIDE_COLORFUL){
            guideInfo.colorfulForgetUse++;
        }
        if (markInfo.propType != PROP_CROSS&& getGame().screenLogic.customNum==GuideInfo.GUIDE_CROSS){
            guideInfo.crossForgetUse++;
        }
        if (markInfo.propType != PROP_SAME&& getGame().screenLogic.customNum==GuideInfo.GUIDE_SAME){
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
            labelPanel.show("Don't forget\nto use the boosters!",
                    Actions.run(() -> { guideArrAction(propBalls[PROP_CROSS].getX(Align.center), propBalls[PROP_CROSS].getY(Align.center), 0f, null, false, true); }), true);
        }
        if (guideInfo.sameForgetUse > 5) {
            guideInfo.sameForgetUse = 0;
            guideMaskGroup.show(504, offsetY, 200, 200);
            labelPanel.show("Don't forget\nto use the boosters!",
                    Actions.run(() -> { guideArrAction(propBalls[PROP_SAME].getX(Align.center), propBalls[PROP_SAME].getY(Align.center), 0f, null, false, true); }), true);
        }
        if (guideInfo.colorfulForgetUse > 5) {
            guideInfo.colorfulForgetUse = 0;
            guideMaskGroup.show(223, offsetY, 200, 200);
            labelPanel.show("Don't forget\nto use the boosters!",
                    Actions.run(() -> { guideArrAction(propBalls[PROP_COLORFUL].getX(Align.center), propBalls[PROP_COLORFUL].getY(Align.center), 0f, null, false, true); }), true);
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
     * 32.5 above startPos. The isAimRejected field is set true only when the aim is rejected.
     */
    boolean isCanGetRay() {
        float angle = MyMathUtils.getAngle(endPos.x, endPos.y, startPos.x, startPos.y + 32.5f);
        isAimRejected = false;
        if (angle < 15 || angle > 165) {
            isAimRejected = true;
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
                    targetL = (int) Math.floor((points.x) / BubbleActor.get2R());
                    targetH = 0;
                    selectH = targetH;
                    selectL = targetL;
                    if (bubbles[targetH][targetL] != null
                            && bubbles[targetH][targetL].getGhostType() != BubbleActor.GHOSTSHOW) {
                        if (points.x < targetL * BubbleActor.get2R() + BubbleActor.left + BubbleActor.getR()) {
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

    /**
     * Only the first row, scanning from minH down to 0, that holds any hit is used. Within it the
     * bubble whose x is closest to the ray start wins, and its row and column go to pos and
     * targetH/targetL. Ghost type 2 bubbles are treated as empty.
     */
    private Vector2 findCircleHit(float startX, float startY, float endX, float endY, int[] pos) {
        int h = minH;
        int l;
        int lastH = -1;
        float minDisX = Float.MAX_VALUE;
        Vector2 nearestHit = null;
        for (; h >= 0; h--) {
            for (l = 0; l < bubbles[h].length; l++) {
                if (bubbles[h][l] == null || bubbles[h][l].getGhostType() == BubbleActor.GHOSTSHOW) continue;
                BubbleActor bubble = bubbles[h][l];
                // Once a hit row is found, every lower row stops at its first bubble.
                if (h < lastH) {
                    break;
                }
                if (h != lastH && lastH != -1) {
                    continue;
                }
                Vector2 hit = lineInterCircle(startX, startY, endX, endY, bubble);
                if (hit != null) {
                    float disX= Math.abs(bubble.getX(Align.center) - startX);
                    if (minDisX > disX) {
                        pos[0] = h;
                        pos[1] = l;
                        targetH = h;
                        targetL = l;
                        nearestHit = hit;
                        minDisX = disX;
                    }
                    lastH = h;
                }
            }
        }

        return nearestHit;
    }

    public Vector2 lineInterCircle(float x1, float y1, float x2, float y2, BubbleActor bubble) {
        Vector2 v0 = vector2Pool.obtain();
        v0.set(bubble.getRealPosition(topHeight));
        double r2 = Math.pow(BubbleActor.r, 2);
        // 几何法
        float deltaX = x2 - x1;
        float deltaY = y2 - y1;
        float segmentLength = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        Vector2 v = vector2Pool.obtain();
        v.x = deltaX / segmentLength;
        v.y = deltaY / segmentLength;
        // 取起点O到圆心C为向量OC
        Vector2 OC = vector2Pool.obtain();
        OC.x = v0.x - x1;
        OC.y = v0.y - y1;
        // 向量OC在单位向量v上的投影长度OD
        float OD = OC.x * v.x + OC.y * v.y;
        double l2 = OC.x * OC.x + OC.y * OC.y;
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
        if (len1 - 0 > -EPS && len1 - segmentLength < EPS) {
            v1 = vector2Pool.obtain();
            v1.x = v.x * len1 + x1;
            v1.y = len1 * v.y + y1;
        }

        float len2 = OD + DC;
        if (len2 - 0 > -EPS && len2 - segmentLength < EPS) {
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
        float angle = MyMathUtils.getAngle(startV, endV);
        // A horizontal shift of 8/sin(angle) keeps the side rays 8 units from the centre ray. At
        // 90° di is 8; at 30° it is 16.
        di /= MathUtils.sinDeg(angle);

        pro1 = findCircleHit(startV.x + di, startV.y, endV.x + di, endV.y, arr1);
        pro2 = findCircleHit(startV.x - di, startV.y, endV.x - di, endV.y, arr2);
        pro3 = findCircleHit(startV.x, startV.y, endV.x, endV.y, arr3);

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
            pro3 = findCircleHit(startV.x, startV.y, endV.x, endV.y, arr2);
            targetH= arr2[0];
            targetL= arr2[1];
            return pro3;
        }

        targetH = arr3[0];
        targetL = arr3[1];
        return pro3;
    }

    public void hideGuide() {
        labelPanel.setVisible(false);
        guideMaskGroup.setVisible(false);
    }
}
