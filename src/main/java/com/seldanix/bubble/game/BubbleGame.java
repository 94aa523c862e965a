package com.seldanix.bubble.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.ad.AdHelper;
import com.seldanix.bubble.ad.DdnaHelper;
import com.seldanix.bubble.ad.DoodleHelper;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.screen.ScreenLogic;
import com.seldanix.bubble.stage.ShipeiExtendViewport;

/**
 * The game: holds the shared viewport, batch and spine renderer, the player data and the platform
 * helpers, and starts on the loading screen.
 */
public class BubbleGame extends Game {
    private static BubbleGame game;
    private static ShipeiExtendViewport shipeiExtendViewport;
    private static Batch batch;
    private static SkeletonRenderer render;

    public ScreenLogic screenLogic;
    private final DoodleHelper doodleHelper;
    private final DdnaHelper ddnaHelper;
    private GameData gameData;
    private CustomData customData;
    private TextUtil textUtil;
    private LabelUtil labelUtil;
    private AdHelper adHelper;
    // A/B game mode (GuideInfo, Level); nothing supplies another one
    private final int mode = 0;
    private boolean badPhone;
    // Notch height in stage units; the platform gives none
    private final float topLiuHai = 0;
    // What LoadingScreen loads and opens next: 0 the game screen, 1 the map
    private int loadingLoad;
    private boolean loading;
    private boolean videoSkip;

    public BubbleGame(DoodleHelper doodleHelper, DdnaHelper ddnaHelper) {
        // Set here, as GuideInfo and Level read it before create() would
        game = this;
        this.doodleHelper = doodleHelper;
        this.ddnaHelper = ddnaHelper;
    }

    public static BubbleGame getGame() {
        return game;
    }

    public static ShipeiExtendViewport getShipeiExtendViewport() {
        return shipeiExtendViewport;
    }

    public static Batch getBatch() {
        return batch;
    }

    public static SkeletonRenderer getRender() {
        return render;
    }

    @Override
    public void create() {
        shipeiExtendViewport = new ShipeiExtendViewport(720, 1280);
        shipeiExtendViewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
        batch = new PolygonSpriteBatch();
        render = new SkeletonRenderer();
        gameData = new GameData(doodleHelper);
        customData = new CustomData(doodleHelper);
        screenLogic = new ScreenLogic(this);
        // Sets the booster unlock levels (GuideInfo.GUIDE_BOOM, GUIDE_RAYCOMBO) that the map's dialogs read
        new GuideInfo(this);
        textUtil = new TextUtil();
        labelUtil = new LabelUtil();
        adHelper = new AdHelper(this);
        adHelper.init();
        // A device whose app heap limit is under 128 MB is low-memory: it frees screen assets and
        // switches screens through LoadingScreen.
        badPhone = Runtime.getRuntime().maxMemory() < 128L * 1024 * 1024;
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        loadingLoad = 1;
        setScreen(new LoadingScreen(this));
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        super.render();
        adHelper.update();
    }

    @Override
    public void pause() {
        adHelper.pause();
        super.pause();
    }

    @Override
    public void resize(int width, int height) {
        shipeiExtendViewport.update(width, height, true);
        super.resize(width, height);
    }

    @Override
    public void dispose() {
        super.dispose();
        batch.dispose();
    }

    public GameData getGameData() {
        return gameData;
    }

    public CustomData getCustomData() {
        return customData;
    }

    public TextUtil getTextUtil() {
        return textUtil;
    }

    public LabelUtil getLabelUtil() {
        return labelUtil;
    }

    public AdHelper getAdHelper() {
        return adHelper;
    }

    public DdnaHelper getDdnaHelper() {
        return ddnaHelper;
    }

    public DoodleHelper getDoodleHelper() {
        return doodleHelper;
    }

    public int getMode() {
        return mode;
    }

    public boolean isBadPhone() {
        return badPhone;
    }

    public float getTopLiuHai() {
        return topLiuHai;
    }

    public void setLoadingLoad(int loadingLoad) {
        this.loadingLoad = loadingLoad;
    }

    public int getLoadingLoad() {
        return loadingLoad;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    // True when the last rewarded video was not watched to the end (set by the platform callback)
    public boolean isVideoSkip() {
        return videoSkip;
    }

    public void setVideoSkip(boolean videoSkip) {
        this.videoSkip = videoSkip;
    }

    // AdHelper.resume() after 2 minutes away
    public void showResumeAdAnimation() {
        ((BaseScreen) getScreen()).addResumeAction();
    }
}
