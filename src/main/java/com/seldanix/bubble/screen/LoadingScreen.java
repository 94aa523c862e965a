/*
 * Puts a background, a bar frame and a fill image on its own stage, queues every asset, then on
 * each frame advances the asset manager one step and stretches the fill to the loaded fraction.
 * The background covers the whole extended world, the design size plus the extra margin on both
 * sides, centred at (360,640). show must run before render, since render uses bar and barWidth set
 * there. When loading ends, the game leaves loading mode, switches screen and this stage is
 * disposed.
 */
package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.stage.ShipeiExtendViewport;

/**
 * Loads the assets with a progress bar, then opens the map (getLoadingLoad() 1) or the game (0).
 * It is the start-up screen, and on low-memory phones the screen between map and game, where it
 * reloads what the previous screen released.
 */
public class LoadingScreen extends ScreenAdapter {
    private final BubbleGame game;
    private final Stage stage;
    private Image bar;
    private float barWidth;

    public LoadingScreen(BubbleGame game) {
        this.game = game;
        stage = new Stage(BubbleGame.getShipeiExtendViewport(), BubbleGame.getBatch());
    }

    @Override
    public void show() {
        // AssetManager.get below only returns assets that are already loaded, so these must be
        // loaded first.
        Assets.getInstance().loadLoadingAsset();
        AssetManager manager = Assets.getManager();
        ShipeiExtendViewport viewport = BubbleGame.getShipeiExtendViewport();
        Image bg = new Image(manager.get(Constant.LOADINGBG, Texture.class));
        bg.setSize(viewport.getMinWorldWidth() + viewport.getXmore() * 2, viewport.getMinWorldHeight() + viewport.getYmore() * 2);
        bg.setPosition(360, 640, Align.center);
        TextureAtlas atlas = manager.get(Constant.LOADING_ATLAS, TextureAtlas.class);
        Image barBg = new Image(atlas.findRegion(Constant.LOAD_PROCESSBG));
        barBg.setPosition(360, 200, Align.center);
        bar = new Image(atlas.findRegion(Constant.LOAD_PROCESSC));
        barWidth = bar.getWidth();
        // The fill grows from the left end of the bar.
        bar.setPosition(360 - barWidth / 2, 200 - bar.getHeight() / 2);
        bar.setWidth(0);
        stage.addActor(bg);
        stage.addActor(barBg);
        stage.addActor(bar);
        Gdx.input.setInputProcessor(stage);

        Assets.getInstance().loadAllAsset();
        game.setLoading(true);
    }

    @Override
    public void render(float delta) {
        boolean done = Assets.getManager().update();
        // getProgress runs from 0 to 1, so with a 400-wide fill half loaded gives width 200,
        // growing rightwards from the fixed left edge.
        bar.setWidth(barWidth * Assets.getManager().getProgress());
        stage.act(delta);
        stage.getViewport().apply();
        stage.draw();
        if (done) {
            game.setLoading(false);
            game.setScreen(game.getLoadingLoad() == 1 ? new CustomScreen(game) : new GameScreen(game));
            dispose();
        }
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
