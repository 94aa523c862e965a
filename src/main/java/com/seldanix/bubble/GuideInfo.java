/*
 * Decides when tutorial steps run by comparing the current level number,
 * game.screenLogic.customNum, with static level constants. Plain checks only test the level;
 * one-shot checks also clear an instance flag, so they return true once until init() restores
 * every flag and counter. GUIDE_BOOM and GUIDE_RAYCOMBO are static and rewritten through setAb by
 * each constructor, so every reader of them, DlgPropState included, sees the mode of the last
 * GuideInfo built or setAb call.
 */
package com.seldanix.bubble;

import com.seldanix.bubble.game.BubbleGame;

public class GuideInfo {

	// 下面static field 均为用于辨别 遇到时需要进行引导的guide
	public static final int GUIDE_1 = 1;
	public static final int GUIDE_SWITCH = 2;
	public static final int GUIDE_BOUNCE = 3;
	/**
	 * Not final: setAb assigns it, and it stays 0 until a GuideInfo is constructed.
	 */
	public static int GUIDE_BOOM;
	public static final int GUIDE_COLORFUL=13;
	public static final int GUIDE_CROSS=24;
	public static final int GUIDE_SAME=20;
	public static int GUIDE_RAYCOMBO;

public static final int B_GUIDE_WOOD=11;
public static final int B_GUIDE_CRYSTAL=31;
public static final int B_GUIDE_HOLE=51;
public static final int B_GUIDE_RANDOM=71;
public static final int B_GUIDE_CLOUD=91;
public static final int B_GUIDE_DYE=601;
public static final int B_GUIDE_ICE=501;
public static final int B_GUIDE_GHOST=341;
public static final int B_GUIDE_ADD=281;
public static final int B_GUIDE_SUB=251;
public static final int GAME_ACTIVITY_ID=1000;// activity levels are numbered from here, above every map level

	BubbleGame game;
	/**
	 * Initialised before the constructor body runs, so BubbleGame.getGame() must already return a
	 * game when a GuideInfo is created.
	 */
	private final int gameMode = BubbleGame.getGame().getMode();

	// 一次性引导状态，init() 时重置
	public boolean is2BoomComplete = false;
	public boolean is2BoomFirst = true;
	public boolean is2BoomOnce = true;
	public boolean is2ShowBoom2Once = true;
	public boolean is6ShowGuide1Once = true;
	public boolean is6ShowRadio2Once = true;

	public GuideInfo(BubbleGame game) {
		this.game = game;
		setAb();
	}

	/**
	 * Restores each one-shot flag to its starting value and zeroes the forget counters so every
	 * check can fire again; the static level constants are left unchanged.
	 */
	public void init() {
		is2BoomComplete = false;
		is2BoomFirst = true;
		is2BoomOnce = true;
		is2ShowBoom2Once = true;
		is6ShowGuide1Once = true;
		is6ShowRadio2Once = true;
		isShowPropOnce = true;
		colorfulForgetUse = 0;
		crossForgetUse = 0;
		sameForgetUse = 0;
		guide1Click = true;
		is2BoomFinishFirst = true;
		is6RayFinishFirst = true;
	}

	// 按游戏模式设置炸弹与射线引导所在的关卡
	public void setAb() {
		// Outside mode 1 both guides share level 4, so on that level the bomb and ray checks all
		// match together.
		if (gameMode == 1) {
			GUIDE_BOOM = 5;
			GUIDE_RAYCOMBO = 6;
		} else {
			GUIDE_BOOM = 4;
			GUIDE_RAYCOMBO = 4;
		}
	}

	public boolean isShow1Guide() {
		return game.screenLogic.customNum == GUIDE_1;
	}



	public boolean isShow3Guide() {
		return game.screenLogic.customNum == GUIDE_SWITCH;
	}

	public boolean isShowBounceGuide() {
		return game.screenLogic.customNum == GUIDE_BOUNCE;
	}

	/**
	 * Returns true once on GUIDE_BOOM after is2BoomOnce has been cleared; isCanClick2BoomGuide
	 * covers the earlier state where is2BoomOnce is still true, and neither passes after
	 * is2BoomFirst turns false.
	 */
	public boolean isShow2BoomGuide() {
		if (game.screenLogic.customNum == GUIDE_BOOM) {
			if (is2BoomFirst) {
				if (!is2BoomOnce) {
					is2BoomFirst = false;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Reads the flags without changing them, unlike isShow2BoomGuide.
	 */
	public boolean isCanClick2BoomGuide() {
		if (game.screenLogic.customNum == GUIDE_BOOM) {
			if (is2BoomFirst) {
				if (is2BoomOnce) {
					return true;
				}
			}
		}
		return false;
	}
	
	
	
	public boolean isShowBoomFinish() {
		if (game.screenLogic.customNum == GUIDE_BOOM) {
			if (is2BoomFinishFirst) {
				is2BoomFinishFirst = false;
				return true;
			}
		}
		return false;
	}

	
	public boolean isShowRadioFinish() {
		if (game.screenLogic.customNum == GUIDE_RAYCOMBO) {
			if (is6RayFinishFirst) {
				is6RayFinishFirst = false;
				return true;
			}
		}
		return false;
	}
	
	
	
	public boolean is2BoomComplete() {
		if (game.screenLogic.customNum == GUIDE_BOOM) {
			return is2BoomComplete;
		}
		return false;
	}

	public boolean isGuideSwitchComplete() {
		return game.screenLogic.customNum == GUIDE_SWITCH;
	}

	public boolean isGuide4Complete() {
		return game.screenLogic.customNum == GUIDE_BOUNCE;
	}


	public boolean isGuide6Complete() {
		return game.screenLogic.customNum == GUIDE_RAYCOMBO;
	}

	public boolean isShow6GuideFirst() {
		if (game.screenLogic.customNum == GUIDE_RAYCOMBO) {
			if (is6ShowGuide1Once) {
				is6ShowGuide1Once = false;
				return true;
			}
		}
		return false;
	}

	public boolean is1GuideComplete() {
		return game.screenLogic.customNum == GUIDE_1;
	}

	/**
	 * Shared by is1GuideClick and is4GuideClick; they match different levels, GUIDE_1 and
	 * GUIDE_BOUNCE, so within one level only one of them can consume it.
	 */
	private boolean guide1Click = true;

	public boolean is1GuideClick() {
		if (is1GuideComplete()) {
			if (guide1Click) {
				guide1Click = false;
				return true;
			}
		}
		return false;
	}

	public boolean is4GuideClick() {
		if (isGuide4Complete()) {
			if (guide1Click) {
				guide1Click = false;

				return true;
			}
		}
		return false;
	}

	public boolean is2GuideShowBoom2() {
		if (game.screenLogic.customNum == GUIDE_BOOM) {
			if (is2ShowBoom2Once) {
				is2ShowBoom2Once = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * @see #isShow6GuideFirst()
	 */
	public boolean is6GuideShowRadio2() {
		if (game.screenLogic.customNum == GUIDE_RAYCOMBO) {
			if (is6ShowRadio2Once) {
				is6ShowRadio2Once = false;
				return true;
			}
		}
		return false;
	}

	public boolean isShow12Guide1() {
		return game.screenLogic.customNum == GuideInfo.GUIDE_COLORFUL;
	}

	public boolean isShow19Guide() {
		return game.screenLogic.customNum == GuideInfo.GUIDE_CROSS;
	}

	public boolean isShow23Guide() {
		return game.screenLogic.customNum == GuideInfo.GUIDE_SAME;
	}

	/**
	 * One flag serves the colorful, cross and same prop guides: the Click1 methods consume it, and
	 * the forget methods then report true until init().
	 */
	public boolean isShowPropOnce = true;

	/**
	 * 是否点击出了道具，实际上有对{@link #isShowPropOnce}的逻辑处理
	 */
	public boolean is12GuideClick1() {
		if (game.screenLogic.customNum == GuideInfo.GUIDE_COLORFUL) {
			if (isShowPropOnce) {
				isShowPropOnce = false;
				return true;
			}
		}
		return false;
	}

	public boolean is19GuideClick1() {
		if (game.screenLogic.customNum == GuideInfo.GUIDE_CROSS) {
			if (isShowPropOnce) {
				isShowPropOnce = false;
				return true;
			}
		}
		return false;
	}

	public boolean is23GuideClick1() {
		if (game.screenLogic.customNum == GuideInfo.GUIDE_SAME) {
			if (isShowPropOnce) {
				isShowPropOnce = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Reset to 0 by init(); this class does not otherwise read or change them.
	 */
	public int colorfulForgetUse = 0;
	public int crossForgetUse = 0;
	public int sameForgetUse = 0;

	/**
	 * 用于判断玩家是否遗忘使用
	 */
	public boolean is19GuideforgetClick1() {
		// True once is19GuideClick1 has consumed isShowPropOnce on GUIDE_CROSS, and on every later
		// call until init().
		if (game.screenLogic.customNum == GuideInfo.GUIDE_CROSS) {
			if (!isShowPropOnce) {

				return true;
			}
		}
		return false;
	}

	public boolean is12GuideforgetClick1() {
		if (game.screenLogic.customNum == GuideInfo.GUIDE_COLORFUL) {
			if (!isShowPropOnce) {
				return true;
			}
		}
		return false;
	}

	public boolean isSameGuideforgetClick1() {
		if (game.screenLogic.customNum == GuideInfo.GUIDE_SAME) {
			if (!isShowPropOnce) {
				return true;
			}
		}
		return false;
	}

	public boolean is2BoomFinishFirst = true;
	public  boolean is6RayFinishFirst = true;
	public boolean isShowSpecialBallGuideDlg() {
		// True on any of the ten B_GUIDE levels; unlike the prop guides, no flag limits how often
		// it returns true.
		return game.screenLogic.customNum == GuideInfo.B_GUIDE_WOOD||game.screenLogic.customNum == GuideInfo.B_GUIDE_CRYSTAL|| game.screenLogic.customNum == GuideInfo.B_GUIDE_HOLE|| game.screenLogic.customNum == GuideInfo.B_GUIDE_RANDOM|| game.screenLogic.customNum == GuideInfo.B_GUIDE_SUB|| game.screenLogic.customNum == GuideInfo.B_GUIDE_ADD|| game.screenLogic.customNum == GuideInfo.B_GUIDE_CLOUD|| game.screenLogic.customNum == GuideInfo.B_GUIDE_GHOST|| game.screenLogic.customNum == GuideInfo.B_GUIDE_ICE|| game.screenLogic.customNum == GuideInfo.B_GUIDE_DYE;
	}

}
