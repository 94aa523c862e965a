package com.seldanix.bubble.assets;

public class Datas {
    // Number of playable levels; the guide levels in GuideInfo go up to 601.
    public static final int maxCustomNum = 620;
    /**
     * Percent chance that the next shooter colour is one that can pop at once, indexed by the
     * win/lose streak (GameData.getVictoryCount) clamped to -2..2 plus 2. A losing streak gets more
     * help, a winning streak less; the middle entry is for neutral play and cleared levels.
     */
    public static final int[] OUTLINE_SHOOTER_PERCENT = {80, 65, 50, 35, 20};
}
