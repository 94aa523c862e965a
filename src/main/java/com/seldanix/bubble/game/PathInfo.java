package com.seldanix.bubble.game;

import com.badlogic.gdx.math.Vector2;
import com.seldanix.bubble.LevelInfo;
import com.seldanix.bubble.actor.BubbleActor;

/**
 * A line segment: a piece of the aim line, or a wall or the ceiling of the board. The vectors
 * are its own; the constructor and set() copy the given values.
 */
public class PathInfo {
    public final Vector2 startPos = new Vector2();
    public final Vector2 endPos = new Vector2();
    // Colour a hole ball must have to flip the edges (GameScreen.dealHoleAction)
    public LevelInfo.ColorType favoriteColor = LevelInfo.ColorType.RED;
    // Holes left on the ceiling; the spikes restore 2 when they run out
    public int hole = 2;
    private boolean turned;

    public PathInfo() {
    }

    public PathInfo(Vector2 start, Vector2 end) {
        set(start, end);
    }

    public void set(float x1, float y1, float x2, float y2) {
        startPos.set(x1, y1);
        endPos.set(x2, y2);
    }

    public void set(Vector2 start, Vector2 end) {
        startPos.set(start);
        endPos.set(end);
    }

    // The board moves by 2R - INTERVAL per row (GameScreen.updateTopHeight); the top ends follow it.
    public void endMove(int rows) {
        endPos.y += rows * (BubbleActor.get2R() - BubbleActor.INTERVAL);
    }

    public void startMove(int rows) {
        startPos.y += rows * (BubbleActor.get2R() - BubbleActor.INTERVAL);
    }

    public void turnState() {
        turned = !turned;
    }
}
