package com.seldanix.bubble.screen;

import com.seldanix.bubble.MyPoint;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.CustomData;
import com.seldanix.bubble.game.GameData;

import java.util.ArrayList;

/**
 * State of the level being played: its number, whether it is won, and what a win or a loss
 * records in the player data.
 */
public class ScreenLogic {
    // neighbour row offsets, and their column offsets on even and on odd rows
    private static final int[] dx = {0, 0, -1, -1, 1, 1};
    private static final int[] doy = {-1, 1, -1, 0, -1, 0};
    private static final int[] djy = {-1, 1, 0, 1, 0, 1};

    private final BubbleGame game;
    // level being played, 1-based
    public int customNum = 1;
    public boolean gameWin;
    private boolean newCustom;
    private boolean gameToCustom;

    public ScreenLogic(BubbleGame game) {
        this.game = game;
    }

    public void init() {
        gameWin = false;
        newCustom = false;
    }

    /**
     * Records a win: a first clear of the newest level opens the next one, and the streak goes up
     * (a losing streak restarts at 1).
     */
    public void gameWin() {
        CustomData customData = game.getCustomData();
        newCustom = customNum >= customData.getCustomNum();
        if (newCustom) {
            customData.setCustomNum(customNum + 1);
        }
        GameData gameData = game.getGameData();
        gameData.setVictoryCount(Math.max(gameData.getVictoryCount(), 0) + 1);
    }

    // True after gameWin() when the level won was the newest one
    public boolean isNewCustom() {
        return newCustom;
    }

    // The player gave up on the level: the streak goes down (a winning streak restarts at -1)
    public void noContinue() {
        GameData gameData = game.getGameData();
        gameData.setVictoryCount(Math.min(gameData.getVictoryCount(), 0) - 1);
    }

    public boolean isGameToCustom() {
        return gameToCustom;
    }

    public void setGameToCustom(boolean gameToCustom) {
        this.gameToCustom = gameToCustom;
    }

    /**
     * The neighbour cells of p (x = row, y = column) that lie on the board: rows from 0 on,
     * columns 0..10 on even rows and 0..9 on odd rows.
     */
    public static ArrayList<MyPoint> getNeighborPoints(MyPoint p) {
        ArrayList<MyPoint> points = new ArrayList<MyPoint>();
        int[] dy = p.x % 2 == 0 ? doy : djy;
        for (int i = 0; i < dx.length; i++) {
            int x = p.x + dx[i];
            int y = p.y + dy[i];
            int maxL = x % 2 == 0 ? 11 : 10;
            if (x >= 0 && y >= 0 && y < maxL) {
                points.add(new MyPoint(x, y));
            }
        }
        return points;
    }
}
