/*
 * Rings are pooled. setHLPos places one on a grid cell using BubbleActor's cell-to-screen math,
 * and the caller then records whether that cell is occupied and its deal order. reset detaches the
 * ring and clears occupancy and order before it is reused.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;
import com.seldanix.bubble.assets.Assets;

/**
 * A pooled ring over grid cell (h,l), marking a cell a prop will hit while aiming. A cell without
 * a ball gets a fainter ring.
 */
public class PropCircle extends Actor implements Pool.Poolable {
    private final TextureRegion ring = Assets.getInstance().getGameAtlas().findRegion("propcircle");
    private boolean haveBall;
    private int h, l;
    private int specialNum;
    private int dealOrder;

    public PropCircle() {
        // The ring is one bubble diameter across, so it covers exactly one cell.
        setSize(BubbleActor.get2R(), BubbleActor.get2R());
    }

    public void setHLPos(int h, int l, float topHeight) {
        this.h = h;
        this.l = l;
        // The position is computed once from the row, the column and the given top height; if the
        // board moves, setHLPos has to be called again to follow it.
        setPosition(BubbleActor.getRealx(h, l), BubbleActor.calcY(topHeight, h), Align.center);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color c = getColor();
        // The ring on an empty cell is drawn at half its alpha, so a colour alpha of 1 gives 0.5.
        batch.setColor(c.r, c.g, c.b, c.a * parentAlpha * (haveBall ? 1 : 0.5f));
        batch.draw(ring, getX(), getY(), getWidth(), getHeight());
    }

    public boolean isHaveBall() {
        return haveBall;
    }

    public void setHaveBall(boolean haveBall) {
        this.haveBall = haveBall;
    }

    public int getH() {
        return h;
    }

    public int getL() {
        return l;
    }

    public void setSpecialNum(int specialNum) {
        this.specialNum = specialNum;
    }

    public int getDealOrder() {
        return dealOrder;
    }

    public void setDealOrder(int dealOrder) {
        this.dealOrder = dealOrder;
    }

    @Override
    public void reset() {
        // h, l and specialNum keep their last values after reset, so the next user must call
        // setHLPos before showing the ring.
        remove();
        haveBall = false;
        dealOrder = 0;
    }
}
