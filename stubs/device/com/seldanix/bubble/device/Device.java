package com.seldanix.bubble.device;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.helper.DoodleAds;
import com.flurry.android.FlurryAgent;
import com.seldanix.bubble.AndroidLauncher;
import com.seldanix.bubble.dialog.BaseDialog;
import com.seldanix.bubble.dialog.ReverdPropDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.LoadingScreen;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in device (use it inside a Robolectric test): starts AndroidLauncher on a 720x1280 screen
 * with the stand-in GL, plays its frames at about 60 a second (wall-clock time, as on a phone), takes
 * taps, drags and the back key in stage coordinates, and tells what the screen holds.
 */
public class Device {
    public static final int WIDTH = 720, HEIGHT = 1280;
    private static final long FRAME_NANOS = 1_000_000_000L / 60;

    private final ActivityController<AndroidLauncher> controller;
    private final AndroidGraphics graphics;
    private final GL10 gl10 = StandInGL.gl10();
    private long downTime;
    private int toastsSeen;

    private Device() {
        FlurryAgent.events.clear();
        DoodleAds.videoWatched = true;
        DoodleAds.videoReady = true;
        DoodleAds.bannerShown = false;
        DoodleAds.videosShown = 0;
        DoodleAds.interstitialsShown = 0;
        // the device's speaker: every music file plays (silently) for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        graphics = (AndroidGraphics) controller.get().getGraphics();
        // No GL thread runs here: the device plays the renderer's part itself.
        graphics.setGL20(StandInGL.gl20());
        graphics.onSurfaceCreated(gl10, null);
        graphics.onSurfaceChanged(gl10, WIDTH, HEIGHT);
    }

    /** Starts the game; its first screen is loading. */
    public static Device start() {
        return new Device();
    }

    public AndroidLauncher activity() {
        return controller.get();
    }

    public BubbleGame game() {
        return BubbleGame.getGame();
    }

    public Screen screen() {
        return game().getScreen();
    }

    public Stage stage() {
        Screen screen = screen();
        return screen instanceof BaseScreen ? ((BaseScreen) screen).getStage() : null;
    }

    public boolean loading() {
        return screen() == null || screen() instanceof LoadingScreen;
    }

    /** One frame: the main thread's due work, then the game's (posted runnables, input, render). */
    public void frame() {
        long start = System.nanoTime();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofNanos(FRAME_NANOS));
        graphics.onDrawFrame(gl10);
        long rest = FRAME_NANOS - (System.nanoTime() - start);
        if (rest > 0) {
            try {
                Thread.sleep(rest / 1_000_000, (int) (rest % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++)
            frame();
    }

    /** Plays frames until done holds or maxFrames have passed; tells whether it holds. */
    public boolean runUntil(BooleanSupplier done, int maxFrames) {
        for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++)
            frame();
        return done.getAsBoolean();
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    public void drag(float x1, float y1, float x2, float y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    public void back() {
        View view = graphics.getView();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frame();
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        frame();
    }

    /** The player leaves the game (home key): the activity pauses and stops. */
    public void leave() throws InterruptedException {
        // AndroidApplication.onPause waits until the GL thread has taken the pause: play that thread.
        Thread glThread = new Thread(() -> {
            while (!pausing()) {
                if (Thread.currentThread().isInterrupted())
                    return;
                Thread.onSpinWait();
            }
            graphics.onDrawFrame(gl10);
        });
        glThread.start();
        controller.pause().stop();
        glThread.interrupt();
        glThread.join();
    }

    /** The player comes back to the game. */
    public void comeBack() {
        controller.restart().resume();
        frame();
    }

    private boolean pausing() {
        try {
            Field pause = AndroidGraphics.class.getDeclaredField("pause");
            pause.setAccessible(true);
            return pause.getBoolean(graphics);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One touch event (a MotionEvent action) at a stage point, through the current screen's viewport;
     * it is handled in the next frame.
     */
    public void touch(int action, float x, float y) {
        Vector2 p = stage().stageToScreenCoordinates(new Vector2(x, y));
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action, p.x, p.y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * What the screen holds: the screen, the open dialogs, the texts of the visible labels and the
     * controls a tap reaches (name, or class and text, with their stage centre), then the device's
     * news: banner, a new toast, scheduled reminders, app closed.
     */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Screen screen = screen();
        out.append("screen: ").append(screen == null ? "-" : className(screen)).append('\n');
        Stage stage = stage();
        if (stage != null) {
            List<String> dialogs = new ArrayList<>(), labels = new ArrayList<>(), controls = new ArrayList<>();
            // other stages taking input (the map) are drawn behind the screen's own stage
            InputProcessor input = Gdx.input.getInputProcessor();
            if (input instanceof InputMultiplexer)
                for (InputProcessor other : ((InputMultiplexer) input).getProcessors())
                    if (other instanceof Stage && other != stage)
                        collect((Stage) other, stage, ((Stage) other).getRoot(), dialogs, labels, controls);
            collect(stage, stage, stage.getRoot(), dialogs, labels, controls);
            out.append("dialogs: ").append(String.join(", ", dialogs)).append('\n');
            out.append("labels: ").append(String.join(" | ", labels)).append('\n');
            out.append("controls: ").append(String.join(" | ", controls)).append('\n');
        }
        if (DoodleAds.bannerShown)
            out.append("banner: shown\n");
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        AlarmManager alarms = (AlarmManager) activity().getSystemService(Context.ALARM_SERVICE);
        int reminders = shadowOf(alarms).getScheduledAlarms().size();
        if (reminders > 0)
            out.append("reminders: ").append(reminders).append(" scheduled\n");
        if (activity().isFinishing())
            out.append("app: closed\n");
        return out.toString();
    }

    private void collect(Stage stage, Stage screenStage, Actor actor, List<String> dialogs, List<String> labels, List<String> controls) {
        if (!actor.isVisible())
            return;
        if (actor instanceof BaseDialog || actor instanceof ReverdPropDlg) {
            // an open dialog's backdrop covers everything drawn before it
            dialogs.add(className(actor));
            labels.clear();
            controls.clear();
        }
        Vector2 c = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        // the same point in the screen stage's coordinates, where a tap reaches it
        Vector2 p = stage == screenStage ? c.cpy() : screenStage.screenToStageCoordinates(stage.stageToScreenCoordinates(c.cpy()));
        if (onScreen(screenStage, p)) {
            if (actor instanceof Label && ((Label) actor).getText().length > 0)
                labels.add(text((Label) actor));
            if (actor.getParent() != null && actor.getListeners().size > 0 && reaches(stage, actor, c))
                controls.add(controlName(actor) + " (" + Math.round(p.x) + "," + Math.round(p.y) + ")");
        }
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                collect(stage, screenStage, child, dialogs, labels, controls);
    }

    private static boolean onScreen(Stage stage, Vector2 p) {
        Camera camera = stage.getCamera();
        return Math.abs(p.x - camera.position.x) <= camera.viewportWidth / 2
                && Math.abs(p.y - camera.position.y) <= camera.viewportHeight / 2;
    }

    private static boolean reaches(Stage stage, Actor actor, Vector2 p) {
        Actor hit = stage.hit(p.x, p.y, true);
        return hit != null && (hit == actor || hit.isDescendantOf(actor));
    }

    private static String controlName(Actor actor) {
        if (actor.getName() != null)
            return actor.getName();
        Label label = actor instanceof Label ? (Label) actor : firstLabel(actor);
        return label == null ? className(actor) : className(actor) + " " + text(label);
    }

    private static Label firstLabel(Actor actor) {
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                if (child instanceof Label && child.isVisible())
                    return (Label) child;
        return null;
    }

    private static String text(Label label) {
        return '"' + label.getText().toString().replace('\n', ' ') + '"';
    }

    private static String className(Object o) {
        Class<?> type = o.getClass();
        while (type.isAnonymousClass())
            type = type.getSuperclass();
        return type.getSimpleName();
    }
}
