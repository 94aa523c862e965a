package com.seldanix.bubble.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Pool;

/**
 * A pooled score popup image. init leaves it hidden at scale 0.1, for the popup action to grow.
 * It takes no touches, so a press on it still aims.
 */
public class MyImage extends Image implements Pool.Poolable {

    public void init(float x, float y, TextureRegion region) {
        setDrawable(new TextureRegionDrawable(region));
        setSize(getPrefWidth(), getPrefHeight());
        setOrigin(Align.center);
        setPosition(x, y, Align.center);
        setScale(0.1f);
        setVisible(false);
        setTouchable(Touchable.disabled);
    }

    @Override
    public void reset() {
        clearActions();
        remove();
        getColor().a = 1;
        setScale(1);
    }
}
