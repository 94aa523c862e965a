package com.seldanix.bubble.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the map and game screens: a stage holding the screen's layout group, and the hooks
 * the dialogs call on the current screen.
 */
public class BaseScreen implements Screen {
    private final BubbleGame game;
    private final Stage stage;
    private final Group group;
    /** Dialogs whose mask is shown (kept by the screens' showMask). */
    public final List<Group> dlgList = new ArrayList<>();
    /** The coming resume returns from an ad, so no resume ad is shown. */
    public boolean isAdResume;
    /** The time the player last left the game, for AdHelper.resume. */
    public long resumeAdBeginTime;

    public BaseScreen(BubbleGame game, String layout, Stage stage) {
        this.game = game;
        this.stage = stage;
        group = Assets.getInstance().loadLayout(layout);
        stage.addActor(group);
    }

    public BubbleGame getGame() {
        return game;
    }

    public Group getGroup() {
        return group;
    }

    public Stage getStage() {
        return stage;
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }

    /**
     * Called last in show(), once every actor is on the stage: the new screen fades in.
     */
    public void showAfter() {
        stage.getRoot().getColor().a = 0;
        stage.getRoot().addAction(Actions.fadeIn(0.2f));
    }

    /**
     * A dialog opens (show) or closes. The opening dialog is drawn above everything on the stage.
     */
    public void showMask(Group dlg, boolean show) {
        if (show) {
            dlg.toFront();
        }
    }

    /** The screens with a coin panel override this. */
    public void showCoinPanel(boolean show) {
    }

    /** The screens with a coin panel override this. */
    public void showAddCoinBtn(boolean show) {
    }

    /** The screens with a coin label override this. */
    public void updateCoinNum() {
    }

    /**
     * Plays the reward animation for coins already added, then runs done. With nothing to animate
     * here, done runs at once.
     */
    public void addCoinAnimation(String animation, long coins, Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    /** The resume-ad animation; the screens override this. */
    public void addResumeAction() {
    }

    /**
     * Switches to next at the start of the next frame, then disposes this screen. Callers run
     * inside this stage's listeners and still use it after the call, so nothing is torn down here;
     * the stage only stops taking touches. toMap is true on the direct way back to the map; the
     * switch is the same either way.
     */
    public void setEnterScreen(final Screen next, boolean toMap) {
        stage.getRoot().setTouchable(Touchable.disabled);
        Gdx.app.postRunnable(() -> {
            game.setScreen(next);
            dispose();
        });
    }

    /**
     * Acts the stage with the given delta and draws it. The screen is not cleared here: the
     * game clears it, and the map draws its own layers first.
     */
    @Override
    public void render(float delta) {
        stage.act(delta);
        stage.getViewport().apply();
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
    }

    @Override
    public void pause() {
        resumeAdBeginTime = System.currentTimeMillis();
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
