package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.process.Process;
import com.seldanix.bubble.process.ProcessDrawer;

/**
 * A progress bar: the fill region revealed from the left, plus what its drawer adds. setProcess
 * moves the fill at v pixels per second and tells the drawer when it arrives; values above 1 show
 * a full bar.
 */
public class CrossProcessActor extends Actor implements Process {
    private final ProcessDrawer drawer;
    private final TextureRegion fill;
    private final TextureRegion part = new TextureRegion();
    private float v = 200;
    private float exX, exY;
    private boolean top;
    private float process, target;
    private boolean moving;

    /** x,y is the centre of the fill. */
    public CrossProcessActor(ProcessDrawer drawer, TextureRegion fill, float x, float y) {
        this.drawer = drawer;
        this.fill = fill;
        setSize(fill.getRegionWidth(), fill.getRegionHeight());
        setPosition(x, y, Align.center);
    }

    @Override
    public void setV(float v) {
        this.v = v;
    }

    /** Nudges the fill by this many pixels to the right. */
    public void setExX(float exX) {
        this.exX = exX;
    }

    /** Nudges the fill by this many pixels up. */
    public void setExY(float exY) {
        this.exY = exY;
    }

    /** The fill is drawn on top of the drawer's background (by default the drawer draws over it). */
    public void setTop() {
        top = true;
    }

    @Override
    public void init() {
        process = target = 0;
        moving = false;
    }

    @Override
    public void setProcess(float process) {
        target = process;
        moving = true;
    }

    /** Shows the value at once, with no callback. */
    public void setProcessComplete(float process) {
        this.process = target = process;
        moving = false;
    }

    @Override
    public float getProcess() {
        return process;
    }

    /** The full length of the bar. */
    public float getTWidth() {
        return getWidth();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!moving) return;
        float step = v * delta / getTWidth();
        if (Math.abs(target - process) <= step) {
            process = target;
            moving = false;
            drawer.complete(this);
        } else {
            process += target > process ? step : -step;
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (!top) drawFill(batch, parentAlpha);
        drawer.draw(batch, this, parentAlpha);
        if (top) drawFill(batch, parentAlpha);
    }

    private void drawFill(Batch batch, float parentAlpha) {
        float shown = Math.min(Math.max(process, 0), 1);
        if (shown == 0) return;
        Color c = getColor();
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
        part.setRegion(fill);
        part.setU2(fill.getU() + (fill.getU2() - fill.getU()) * shown);
        batch.draw(part, getX() + exX, getY() + exY, getWidth() * shown, getHeight());
    }
}
