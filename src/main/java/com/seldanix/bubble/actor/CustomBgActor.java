/*
 * Scrolls a repeating vertical background. Three nine-patch images, each 1366 units tall, are
 * drawn stacked upward, and which image comes first is derived from the actor's y so that they
 * cycle as it moves.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;

public class CustomBgActor extends Actor {
    final int bgHeight = 1366;
    final int bgHeightTriple = bgHeight * 3;
    final int bgCircleNum = 3;
    NinePatch[] bgs;
    private float yTemp=0;
    int index=0;
    public CustomBgActor(){
        bgs = new NinePatch[bgCircleNum];
        for (int i = 0; i < bgCircleNum; i++) {
            bgs[i] = new NinePatch((Texture) Assets.getManager().get(Constant.BG_IMG[i]), 1, 1, 0, 0);
        }
    }
    /**
     * Example y = -1500: yTemp = -1500 % 4098 = -1500, index = 1, then yTemp = -1500 % 1366 =
     * -134. draw therefore places bgs[1] at -134, bgs[2] at 1232 and bgs[0] at 2598.
     */
    public void updateIndex(){
        yTemp = getY() % bgHeightTriple;
        index = -(int) (yTemp / bgHeight);
        yTemp %= bgHeight;
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        Color preColor = batch.getColor();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        updateIndex();
        bgs[index % bgCircleNum].draw(batch, getX(),yTemp, getWidth(),bgHeight);
        bgs[(index + 1) % bgCircleNum].draw(batch, getX(),yTemp + bgHeight, getWidth(), bgHeight);
        bgs[(index + 2) % bgCircleNum].draw(batch, getX(),yTemp + 2 * bgHeight, getWidth(), bgHeight);
        batch.setColor(preColor);
    }
}
