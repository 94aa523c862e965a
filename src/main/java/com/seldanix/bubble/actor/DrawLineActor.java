package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.screen.GameScreen;

/**
 * The dotted aim line along the screen's ray segments. The dots run along the line as the aim
 * time goes on.
 */
public class DrawLineActor extends Actor {
    private static final float GAP = 32;
    private static final float SPEED = 64;
    private final GameScreen screen;
    private final TextureRegion dotBg = Assets.getInstance().getGameAtlas().findRegion("dian");
    private final TextureRegion dot = Assets.getInstance().getGameAtlas().findRegion("dian1");
    private final Array<Vector2> points = new Array<>();
    private final Pool<Vector2> pool = new Pool<Vector2>() {
        @Override
        protected Vector2 newObject() {
            return new Vector2();
        }
    };
    private float time;

    public DrawLineActor(GameScreen screen) {
        this.screen = screen;
    }

    /** Seconds since aiming started; 0 puts the dots back at their start. */
    public void setPoint(float seconds) {
        time = seconds;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        clearPool();
        if (screen.getPaths().isEmpty()) return;
        time += delta;
        // d is where the next dot lies, measured from the start of the current segment.
        float d = time * SPEED % GAP;
        for (PathInfo path : screen.getPaths()) {
            float len = path.startPos.dst(path.endPos);
            for (; d < len; d += GAP) {
                points.add(pool.obtain().set(path.endPos).sub(path.startPos).scl(d / len).add(path.startPos));
            }
            d -= len;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        for (int i = 0; i < points.size; i++) {
            Vector2 p = points.get(i);
            float x = getX() + p.x, y = getY() + p.y;
            batch.draw(dotBg, x - dotBg.getRegionWidth() / 2f, y - dotBg.getRegionHeight() / 2f);
            batch.draw(dot, x - dot.getRegionWidth() / 2f, y - dot.getRegionHeight() / 2f);
        }
    }

    /** Returns the dots to the pool. */
    public void clearPool() {
        pool.freeAll(points);
        points.clear();
    }
}
