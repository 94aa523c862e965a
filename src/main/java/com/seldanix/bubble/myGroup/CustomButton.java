/*
 * Builds a level node on the map from a background image chosen by comparing num with customNum, a
 * centred number label and, for done levels, a row of stars. The stars come from the stored star
 * count of that level.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;

/**
 * The map node of level num, centred on map point (x,y): done (num < customNum) with its stars,
 * current, or locked (not touchable).
 */
public class CustomButton extends Group {
    private static final float SIZE = 90;
    private static final float STAR = 30;

    public CustomButton(BubbleGame game, int num, int mapNum, int customNum, float x, float y) {
        setSize(SIZE, SIZE);
        // Scaling and rotation of the node pivot on its middle.
        setOrigin(Align.center);
        setPosition(x, y, Align.center);
        TextureAtlas atlas = Assets.getInstance().getCustomAtlas();

        // Example with customNum 5: num 3 gives btn_done, num 5 gives btn_current, num 7 gives
        // btn_lock.
        String look = num < customNum ? "btn_done" : num == customNum ? "btn_current" : "btn_lock";
        Image bg = new Image(atlas.findRegion(look));
        bg.setSize(SIZE, SIZE);
        // Children ignore touches, so a hit inside the node lands on the group itself.
        bg.setTouchable(Touchable.disabled);
        addActor(bg);

        Label label = new Label(String.valueOf(num), new Label.LabelStyle(
                Assets.getManager().get(Assets.FONT_NAME[0], BitmapFont.class), Color.WHITE));
        label.setFontScale(2);
        label.setAlignment(Align.center);
        label.setSize(SIZE, SIZE);
        label.setTouchable(Touchable.disabled);
        addActor(label);

        if (num < customNum) {
            int stars = game.getCustomData().getCustomStarNum(num);
            for (int i = 0; i < stars; i++) {
                Image star = new Image(atlas.findRegion("btn_star"));
                star.setSize(STAR, STAR);
                // Stars are centred at x 15, 45 and 75 for i 0..2, with their bottom edge on the
                // node's top edge at y 90, so they sit above the node.
                star.setPosition(SIZE / 2 + (i - 1) * STAR, SIZE, Align.bottom);
                star.setTouchable(Touchable.disabled);
                addActor(star);
            }
        }
        if (num > customNum) {
            // A disabled group takes no touches for itself or its children, so locked nodes cannot
            // be pressed.
            setTouchable(Touchable.disabled);
        }
    }
}
