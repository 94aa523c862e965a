package com.seldanix.bubble.level;

/**
 * Names used in the analytics events, and the per-level counters reported with them.
 */
public class StatisticaData {
	/** props 0..4 in PropShopDlg order, then coins */
	public static final String[] PropName = {"Firebomb", "Rainbow", "Lightning", "Starlight", "Rocketfire",
			"Coins"};
	/** coin spending: props 0..4, 10 more bubbles, play on */
	public static final String[] UseCoinName = {"BuyFirebomb", "BuyRainbow", "BuyLightning", "BuyStarlight",
			"BuyRocketfire", "MoreBubbles", "PlayOn"};
	/** where an item came from: bought, win gift, daily reward, video, x3 video */
	public static final String[] ItemCollect = {"Buy", "WinGift", "DailyReward", "Video", "TripleVideo"};

	private int ballCount;
	private int ballColor;
	private int ballH;
	private int ballL;
	private int itemCollectCountBoom;
	private int itemCollectCountRocketfire;
	private int itemUsedCountBoom;
	private int itemUsedCountRocketfire;

	public void init() {
		ballCount = 0;
		ballColor = 0;
		ballH = 0;
		ballL = 0;
		itemCollectCountBoom = 0;
		itemCollectCountRocketfire = 0;
		itemUsedCountBoom = 0;
		itemUsedCountRocketfire = 0;
	}

	public void addBallCount() {
		ballCount++;
	}

	/** colour number of the last shot, or 6 + prop type for a prop */
	public void setBallColor(int ballColor) {
		this.ballColor = ballColor;
	}

	public void setBallH(int ballH) {
		this.ballH = ballH;
	}

	public void setBallL(int ballL) {
		this.ballL = ballL;
	}

	public int getItemCollectCountBoom() {
		return itemCollectCountBoom;
	}

	public void setItemCollectCountBoom(int itemCollectCountBoom) {
		this.itemCollectCountBoom = itemCollectCountBoom;
	}

	public int getItemCollectCountRocketfire() {
		return itemCollectCountRocketfire;
	}

	public void setItemCollectCountRocketfire(int itemCollectCountRocketfire) {
		this.itemCollectCountRocketfire = itemCollectCountRocketfire;
	}

	public int getItemUsedCountBoom() {
		return itemUsedCountBoom;
	}

	public void setItemUsedCountBoom(int itemUsedCountBoom) {
		this.itemUsedCountBoom = itemUsedCountBoom;
	}

	public int getItemUsedCountRocketfire() {
		return itemUsedCountRocketfire;
	}

	public void setItemUsedCountRocketfire(int itemUsedCountRocketfire) {
		this.itemUsedCountRocketfire = itemUsedCountRocketfire;
	}
}
