package com.seldanix.bubble.screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.BubbleState;
import com.seldanix.bubble.CoinPanelEvent;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.ResumeLoadingGroup;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.guide.GuideArrow;
import com.seldanix.bubble.guide.GuideMaskGroup;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.myGroup.LabelPanel;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;
import java.util.HashSet;
import java.util.LinkedList;

public class GameScreen extends BaseScreen {
	private static final int[] djx = new int[]{0, 0, -1, -1, 1, 1};// 相对蜂窝偶数列0/奇数列1排列的邻居表
	private static final int[] djy = new int[]{-1, 1, 0, 1, 0, 1};
	private static final int[] dox = new int[]{0, 0, -1, -1, 1, 1};
	private static final int[] doy = new int[]{-1, 1, -1, 0, -1, 0};
	final Mark markInfo;
	final PropGroup[] propBalls;
	private final BubbleActor[][] bubbles;
	private final LinkedList<BubbleActor> propSignList;
	public LabelPanel labelPanel;
	public static int gameResumeAdNum = 0;
	private long gameResumeAdBeginTime;
	public GuideMaskGroup guideMaskGroup;
	private Group coinPanel;//金币面板
	private MySpineActor coinPanelAdd;
	private Image addJia2;
	private Actor addClick;
	private long lastClickTime;//点击时间间隔判断
	private BubbleActor currentBall;// 发射球
	private int colorfulNum;
	private float topHeight;
	private int maxH;
	private GuideInfo guideInfo;
	private Actor guideClickActor;
	private BubbleActor ghostHideBall;  //特殊地图 鬼脸消失
	private ResumeLoadingGroup resumeLoadingGroup;
	private AdDlg adDlg;
	private void addCoinPanel() {
		coinPanel = ((Group) getGroup().findActor("coinPanel"));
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
		addJia2 = (Image) coinPanel.findActor(CoinPanelEvent.ADDNAME);
		coinPanelAdd = (MySpineActor) coinPanel.findActor(CoinPanelEvent.ADDBGNAME);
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
		boolean ret = time - lastClickTime < 100;
		lastClickTime = time;
		return ret;
	}
	private void dealLogic(float delta) {
		markInfo.addOrSubNum = 0;
		boolean isHaveSameColor;
		if (markInfo.propType != -1) {
			dealPropLogic();
			isHaveSameColor = true;
			markInfo.isShowPop = false;//砸道具不重置一轮结束
			resumeProp(false);
		} else {
			isHaveSameColor = dealSameLogic(delta);// 处理相同颜色的球
		}
		boolean isDeal = false;
		// Prop type 4 skips collision handling entirely.
		if (markInfo.propType != 4) {  //!道具射线不检测碰撞
			isDeal = dealHitLogic(currentBall, isHaveSameColor);
		}
		// Runs before the drop pass because dealDropLogic only counts the ghost ball when its
		// state is BSTAY. dealGhostHideBallEli runs after it, so the state it sets only affects a
		// later round.
		dealGhostHideBallNoEli(isHaveSameColor, isDeal);
		dealDropLogic();
		dealGhostHideBallEli(isHaveSameColor);
		dealMoveBallLogic(delta);
	}
	private void dealGhostHideBallEli(boolean isHaveSameColor) {
		if (isHaveSameColor && ghostHideBall != null && markInfo.propType == -1) {
			LinkedList<BubbleActor> neighbors = getNeighborBubbles(ghostHideBall.getH(), ghostHideBall.getL());
			if (neighbors.size() > 0) {
				ghostHideBall.setState(BubbleState.BSTAY);
			} else {
				ghostHideBall.setState(BubbleState.BDROP);
			}
		}
	}
	private void dealGhostHideBallNoEli(boolean isHaveSameColor, boolean isDeal) {
		if (!isHaveSameColor && ghostHideBall != null && markInfo.propType == -1) {
			if (isDeal) {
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
				if (markInfo.propType == -1) {
					// subIceNum() is called only when isWoodDeal() is true, thanks to
					// short-circuit evaluation.
					if (bubble.isWoodDeal() && bubble.subIceNum() == 0) {
						bubble.setState(BubbleState.DEAL);
					}
					if (!isHaveSameColor) {
						currentBall.setState(BubbleState.BHOLE);
						isHaveHole = true;
					}
				} else {
					if (markInfo.propType != 2) {
						if (bubble.isWoodDeal() && bubble.subIceNum() == 0) {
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
		if(markInfo.propType!=4){
			currentBall.setState(BubbleState.DEAL);
		}
		if (colorfulNum != 0) {
			if (colorfulNum == 1) {
				LevelInfo.ColorType type = null;
				int num = 0;
				LinkedList<BubbleActor> sameColorBubbles = new LinkedList<>();
				// type keeps the colour of the last marked plain-colour bubble. With more than 2
				// such bubbles the crystals turn colourful; otherwise they are dyed that colour.
				for (BubbleActor bubble : propSignList) {
					if (bubble.getColorType().getNumber() < 6) {
						type = bubble.getColorType();
						num++;
						sameColorBubbles.addAll(
								getNeighborBubblesByState(bubble.getH(), bubble.getL(), LevelInfo.ColorType.CRYSTAL));
					}
				}
				// The HashSet removes crystals that were reached from more than one marked bubble.
				LinkedList<BubbleActor> rets = new LinkedList<>(new HashSet<>(sameColorBubbles));
				rets.removeAll(propSignList);
				for (BubbleActor bubble : rets) {
					if (num > 2) {
						bubble.setState(BubbleState.BCOLORFUL);
					} else {
						bubble.setState(BubbleState.BCOLORFULDYE);
						bubble.setCrystleReadyColor(type);
					}
				}
				rets.clear();
			} else {
				LinkedList<BubbleActor> sameColorBubbles = new LinkedList<>();
				for (BubbleActor bubble : propSignList) {
					if (bubble.getColorType().getNumber() >= 6) {
						continue;
					}
					LinkedList<BubbleActor> rets = getNeighborBubblesByState(bubble.getH(), bubble.getL(),
							LevelInfo.ColorType.CRYSTAL);
					for (BubbleActor bu2 : rets) {
						if (bu2.getCrystleReadyColor() != null) {
							if (bu2.getCrystleReadyColor() != bubble.getColorType()) {
								// WOOD marks a crystal that touches more than one colour; such
								// crystals become colourful instead of dyed.
								bu2.setCrystleReadyColor(LevelInfo.ColorType.WOOD);
							}
						} else {
							bu2.setCrystleReadyColor(bubble.getColorType());
						}
					}
					sameColorBubbles.addAll(rets);
				}
				sameColorBubbles.removeAll(propSignList);
				for (BubbleActor bubble : sameColorBubbles) {
					if (bubble != null && bubble.getCrystleReadyColor() != null) {
						if (bubble.getCrystleReadyColor() == LevelInfo.ColorType.WOOD) {
							bubble.setState(BubbleState.BCOLORFUL);
						} else {
							bubble.setState(BubbleState.BCOLORFULDYE);
						}
					}
				}
				sameColorBubbles.clear();
			}
		}
		for (BubbleActor bubble : propSignList) {
			if (bubble.getColorType() == LevelInfo.ColorType.WOOD
					|| bubble.getColorType() == LevelInfo.ColorType.HOLE
					|| bubble.getGhostType() == 2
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
			if (markInfo.propType == 1) {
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
		if (markInfo.propType != -1) {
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
	private boolean dealSameLogic(float delta) {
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
			float near = Float.MAX_VALUE;
			for (BubbleActor bubble : toDisappearList) {
				markInfo.popScore += markInfo.switchMark(bubble.getColorType(), true) * markInfo.getPopMarkMutiple();
				Vector2 position = bubble.getRealPosition(topHeight);
				minX = Math.min(minX, position.x);
				maxX = Math.max(maxX, position.x);
				near = Math.min(near, position.y);
				dealCrystal(bubble);
				bubble.setState(BubbleState.DEAL);
			}
			markInfo.popX = (minX + maxX) / 2;
			markInfo.popY = near;
			// Read before addPopCombo(), so the pop shows only from the second combo in a row.
			markInfo.isShowPop = markInfo.getPopCombo() != 0;
			markInfo.addPopCombo();
			if (guideInfo.isShow6GuideFirst()) {
				guideMaskGroup.show(640, 152 + BubbleGame.getShipeiExtendViewport().getModY() / 2, 200, 200);
				labelPanel.show("Make 7 combo to get the Rocketfire!", null, 0.2f, true);
				guideArrAction(propBalls[4].getX(Align.center), propBalls[4].getY(Align.top) + 100, 0, GuideArrow.guideArrowAction(), false, false);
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
		if (markInfo.freeRadioNum == 7 && getGame().screenLogic.customNum >= 6
				&& markInfo.propType == -1 && isCombo) {
			if (guideInfo.isShowRadioFinish()) {
				guideArrAction(propBalls[4].getX(Align.center), propBalls[4].getY(Align.center), 0, null, false, true);
				guideClickActor.setTouchable(Touchable.disabled);
			}
			markInfo.isShowRadioFull = true;
		}
		if (isCombo && markInfo.getFreeRadioNum() <= 7) {
			if (getGame().screenLogic.customNum >= GuideInfo.GUIDE_RAYCOMBO) {
				// The bar is filled in sevenths, for example 3 free radios give about 0.43.
				propBalls[4].setProcessDelay(
						(float) ((float) markInfo.getFreeRadioNum() / 7.0f), delta);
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
		if (ghostHideBall != null && markInfo.propType == -1 && ghostHideBall.getState() == BubbleState.BSTAY) {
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
		LinkedList<BubbleActor> closeCloudList = new LinkedList<>();
		// Collect the detached bubbles, then set every deal flag back to true so the flag can
		// serve as the "not yet visited" mark for the component search below.
		for (BubbleActor[] bubbleArray : bubbles) {
			for (BubbleActor bubble : bubbleArray) {
				if (bubble != null && bubble.isDeal() && bubble.isDealSate()) {
					bubble.setDeal(true);
					closeCloudList.add(bubble);
				} else if (bubble != null) {
					bubble.setDeal(true);
				}
			}
		}
		LinkedList<BubbleActor> toDealBubbleList = new LinkedList<>();
		LinkedList<BubbleActor> dropList = new LinkedList<>();
		while (!closeCloudList.isEmpty()) {
			BubbleActor bubble = closeCloudList.poll();
			if (bubble != null) {
				toDealBubbleList.add(bubble);
				bubble.setDeal(false);
				dropList.add(bubble);
				boolean isCloudDrop = bubble.getColorType() == LevelInfo.ColorType.CLOUD && bubble.getState() != BubbleState.DEAL;//云朵逻辑
				while (!toDealBubbleList.isEmpty()) {
					BubbleActor bubble2 = toDealBubbleList.poll();
					int row = bubble2.getH();
					int col = bubble2.getL();
					int[] a;
					int[] b;
					// Even rows hold 11 cells and odd rows 10, so the neighbour offsets depend on
					// row parity. For example, from even row 2 col 0 the valid neighbours are
					// (2,1), (1,0) and (3,0); from odd row 1 col 9 they are (1,8), (0,9), (0,10),
					// (2,9) and (2,10).
					if (row % 2 == 0) {
						a = dox;
						b = doy;
					} else {
						a = djx;
						b = djy;
					}
					for (int i = 0; i < djx.length; i++) {
						int row2 = a[i] + row;
						int col2 = b[i] + col;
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
					closeCloudList.remove(bubble2);
					bubble2.setDeal(true);
					bubble2.setState(BubbleState.BDROP);
				} else {
					for (BubbleActor bubble2 : dropList) {
						closeCloudList.remove(bubble2);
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
}
