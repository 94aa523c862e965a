package com.seldanix.bubble.level;

import com.seldanix.bubble.LevelInfo;

/**
 * One bubble of a level as read from the level files: row h, column l, colour and its special
 * flags.
 */
public class Bubble {
	private final int h;
	private final int l;
	private LevelInfo.ColorType color;
	private boolean changeColor = false;
	/** 0 none, 1 minus bubble, 2 plus bubble */
	private int isSubOrAdd = 0;
	/** 0 none, 1 shown ghost, 2 faint ghost */
	private int ghostType = 0;
	/** durability of an ice bubble */
	private int woodNum = 0;
	private boolean holeShow = false;
	private boolean dye = false;

	public Bubble(int h, int l) {
		this.h = h;
		this.l = l;
	}

	public Bubble(int h, int l, LevelInfo.ColorType color) {
		this(h, l);
		this.color = color;
	}

	public int getH() {
		return h;
	}

	public int getL() {
		return l;
	}

	public LevelInfo.ColorType getColor() {
		return color;
	}

	public void setColor(LevelInfo.ColorType color) {
		this.color = color;
	}

	public boolean isChangeColor() {
		return changeColor;
	}

	public void setChangeColor(boolean changeColor) {
		this.changeColor = changeColor;
	}

	public int getIsSubOrAdd() {
		return isSubOrAdd;
	}

	public void setIsSubOrAdd(int isSubOrAdd) {
		this.isSubOrAdd = isSubOrAdd;
	}

	public int getGhostType() {
		return ghostType;
	}

	public void setGhostType(int ghostType) {
		this.ghostType = ghostType;
	}

	public int getWoodNum() {
		return woodNum;
	}

	public void setWoodNum(int woodNum) {
		this.woodNum = woodNum;
	}

	public boolean isHoleShow() {
		return holeShow;
	}

	public void setHoleShow(boolean holeShow) {
		this.holeShow = holeShow;
	}

	public boolean isDye() {
		return dye;
	}

	public void setDye(boolean dye) {
		this.dye = dye;
	}
}
