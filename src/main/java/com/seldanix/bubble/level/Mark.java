package com.seldanix.bubble.level;

import com.seldanix.bubble.LevelInfo;

/**
 * Score and per-shot state of the level being played. A popped bubble is worth 10 (20 for a
 * special bubble), a dropped one 20 (40). Pop bonuses grow with the pop combo, drop bonuses with
 * the drop combo; every pop combo also charges the free Rocketfire up to 7.
 */
public class Mark {
	public static int CRYSTAL_NUM = 3;
	private static final int MAX_MUTIPLE = 5;
	private static final int MAX_FREE_RADIO = 7;

	public int score;
	public int crownNum;
	public boolean oneCrown;
	public boolean twoCrown;
	public boolean threeCrown;
	/** -1 none, 0..4 the prop in use */
	public int propType;
	public boolean dropFlag;
	/** Firebomb charge, full at 20 */
	public int freeBoomNum;
	/** Rocketfire charge, full at 7 */
	public int freeRadioNum;
	public boolean isShowRadioFull;
	public boolean isShowPop;
	public int popScore;
	public float popX;
	public float popY;
	public int dropScore;
	public float dropX;
	public float dropY;
	public int dropCombo;
	public int addOrSubNum;
	public int crystalNum;

	private int popCombo;
	private boolean fail;
	private boolean bounce;

	public Mark() {
		init();
	}

	public void init() {
		score = 0;
		crownNum = 0;
		oneCrown = false;
		twoCrown = false;
		threeCrown = false;
		propType = -1;
		dropFlag = false;
		freeBoomNum = 0;
		freeRadioNum = 0;
		isShowRadioFull = false;
		isShowPop = false;
		popScore = 0;
		popX = 0;
		popY = 0;
		clearDrop();
		dropCombo = 0;
		addOrSubNum = 0;
		crystalNum = 0;
		popCombo = 0;
		fail = false;
		bounce = false;
	}

	/**
	 * Points for one bubble: 10 popped or 20 dropped, doubled for a special bubble (colour
	 * number 6 and above). Always 10, 20 or 40, each a score picture in the game atlas.
	 */
	public int switchMark(LevelInfo.ColorType type, boolean isPop) {
		int mark = isPop ? 10 : 20;
		if (type != null && type.getNumber() >= 6) {
			mark *= 2;
		}
		return mark;
	}

	/** 1 for the first pop of a run, one more for each pop combo before it, at most 5. */
	public int getPopMarkMutiple() {
		return Math.min(popCombo + 1, MAX_MUTIPLE);
	}

	/** 1 for the first drop of a run, one more for each drop combo before it, at most 5. */
	public int getDropMarkMutiple() {
		return Math.min(dropCombo + 1, MAX_MUTIPLE);
	}

	public int getPopCombo() {
		return popCombo;
	}

	public void addPopCombo() {
		popCombo++;
		if (freeRadioNum < MAX_FREE_RADIO) {
			freeRadioNum++;
		}
	}

	public void clearPopCombo() {
		popCombo = 0;
	}

	public int getFreeRadioNum() {
		return freeRadioNum;
	}

	public void clearFreeRadioNum() {
		freeRadioNum = 0;
	}

	public void clearFreeBoomNum() {
		freeBoomNum = 0;
	}

	public void clearDrop() {
		dropScore = 0;
		dropX = 0;
		dropY = 0;
	}

	public void setDrop(int score, float x, float y) {
		dropScore = score;
		dropX = x;
		dropY = y;
	}

	public boolean isFail() {
		return fail;
	}

	public void setFail(boolean fail) {
		this.fail = fail;
	}

	public boolean isBounce() {
		return bounce;
	}

	public void setBounce(boolean bounce) {
		this.bounce = bounce;
	}
}
