package com.seldanix.bubble;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.ReadyGoDlg;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A player's moves on the stand-in device, shared by the tests. */
final class Player {
    private Player() {
    }

    /**
     * Starts the game as a returning player whose daily reward is taken today, with data set by setup
     * (through the game's own CustomData and GameData) before the map reads it; waits for the map.
     */
    static Device map(Consumer<BubbleGame> setup) {
        Device device = Device.start();
        device.game().getCustomData().setTodayComplete(true);
        setup.accept(device.game());
        assertTrue("still loading", device.runUntil(() -> !device.loading(), 60 * 60));
        assertTrue(device.describe(), device.screen() instanceof CustomScreen);
        device.frames(30);
        return device;
    }

    /** From the map, the level's button, then ReadyGoDlg's Play: waits for the level. */
    static void playLevel(Device device, int level) {
        tap(device, label(device, String.valueOf(level)));
        assertTrue(device.describe(), device.runUntil(() -> find(device, a -> a instanceof ReadyGoDlg) != null, 120));
        device.frames(60);
        device.tap(360, 336);
        assertTrue(device.describe(), device.runUntil(() -> device.screen() instanceof GameScreen, 300));
        // the level's start animation holds the shots back
        assertTrue(device.describe(), device.runUntil(() -> !Player.<Boolean>field(device.screen(), "isStartAction"), 600));
        device.frames(10);
    }

    /** Opens level n from the map (progress set to it) and waits until the shooter takes input. */
    static Device level(int n, Consumer<BubbleGame> setup) {
        Device device = map(game -> {
            game.getCustomData().setCustomNum(n);
            setup.accept(game);
        });
        playLevel(device, n);
        settle(device);
        return device;
    }

    static BubbleActor[][] grid(Device device) {
        return field(device.screen(), "bubbles");
    }

    static int count(Device device) {
        int n = 0;
        for (BubbleActor[] row : grid(device))
            for (BubbleActor b : row)
                n += b == null ? 0 : 1;
        return n;
    }

    static int shots(Device device) {
        return field(device.screen(), "ballNum");
    }

    /** Aims at the centre of the bubble in cell (h, l), lets go, and waits for the shot to settle. */
    static void shootAt(Device device, int h, int l) {
        BubbleActor target = grid(device)[h][l];
        assertNotNull(device.describe(), target);
        Vector2 p = centre(target);
        shoot(device, p.x, p.y);
        settle(device);
    }

    /** A shot has settled when the screen's input blocker (touchCtrlActor) lets touches through again. */
    static void settle(Device device) {
        Actor blocker = field(device.screen(), "touchCtrlActor");
        assertTrue(device.describe(), device.runUntil(() -> !blocker.isTouchable(), 600));
    }

    /** Aims at the stage point (x, y) and lets go. */
    static void shoot(Device device, float x, float y) {
        device.drag(x, y - 100, x, y);
    }

    /** The first visible actor on any stage taking input that matches, or null. */
    static Actor find(Device device, Predicate<Actor> match) {
        for (Stage stage : stages(device)) {
            Actor found = find(stage.getRoot(), match);
            if (found != null)
                return found;
        }
        return null;
    }

    static Actor find(Device device, String name) {
        return find(device, a -> name.equals(a.getName()));
    }

    static Label label(Device device, String text) {
        return (Label) find(device, a -> a instanceof Label && text.contentEquals(((Label) a).getText()));
    }

    static boolean visible(Device device, String name) {
        return find(device, name) != null;
    }

    /** Taps the centre of a visible actor, wherever its stage draws it. */
    static void tap(Device device, Actor actor) {
        assertNotNull(device.describe(), actor);
        Vector2 p = centre(actor);
        Stage stage = actor.getStage(), screen = device.stage();
        if (stage != screen)
            p = screen.screenToStageCoordinates(stage.stageToScreenCoordinates(p));
        device.tap(p.x, p.y);
    }

    static void tap(Device device, String name) {
        tap(device, find(device, name));
    }

    /** An actor's centre in its stage's coordinates. */
    static Vector2 centre(Actor actor) {
        return actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
    }

    /** A private field of the game's code, read as its callers inside the class read it. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException(name);
    }

    private static List<Stage> stages(Device device) {
        List<Stage> stages = new ArrayList<>();
        stages.add(device.stage());
        InputProcessor input = Gdx.input.getInputProcessor();
        if (input instanceof InputMultiplexer)
            for (InputProcessor other : ((InputMultiplexer) input).getProcessors())
                if (other instanceof Stage && !stages.contains(other))
                    stages.add((Stage) other);
        return stages;
    }

    static Actor find(Actor actor, Predicate<Actor> match) {
        if (!actor.isVisible())
            return null;
        if (match.test(actor))
            return actor;
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren()) {
                Actor found = find(child, match);
                if (found != null)
                    return found;
            }
        return null;
    }
}
