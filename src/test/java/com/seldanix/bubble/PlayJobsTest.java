/*
 * Plays real levels end to end: each test opens a level from the map through Player.level,
 * advances frames on the device and sends touch events, then reads the GameScreen's private state
 * by reflection. The helper level can first save a local board that loads instead of the bundled
 * one. popShot finds an empty cell next to two or more bubbles of the shooter's colour, using
 * group's flood fill. It then moves one held aim across candidate cells until lands shows that the
 * game's own target cell is that cell, and only then releases. shootAt aims at a cell centre and
 * returns the cell the aim line chose.
 */
package com.seldanix.bubble;

import android.view.MotionEvent;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Json;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.actor.MyImage;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.level.Bubble;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.ScreenLogic;
import com.seldanix.bubble.util.PythonDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static com.seldanix.bubble.Player.centre;
import static com.seldanix.bubble.Player.grid;
import static com.seldanix.bubble.Player.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    @Test
    public void levelLoadsFromItsFiles() {
        Device device = level(5);
        GameScreen game = game(device);
        // Each code is two digits of colour number, two of row h and two of column l, parsed in
        // that order below; "030104", for example, is colour 3 at row 1, column 4.
        String[] codes = {"050002", "050003", "050004", "030005", "030006", "010007", "010008",
                "050102", "050103", "030104", "030105", "010106", "010107"};
        // The board holds these 13 bubbles and no others.
        assertEquals(device.describe(), codes.length, bubbles(device).size());
        for (String code : codes) {
            BubbleActor b = grid(device)[Integer.parseInt(code.substring(2, 4))][Integer.parseInt(code.substring(4))];
            assertEquals(code, Integer.parseInt(code.substring(0, 2)), b.getColorType().getNumber());
            assertTrue(code, b.isVisible() && b.getStage() != null);
        }
        // levels.csv: 14 shots, stars 130/180/250
        assertEquals("14", ((Label) Player.find(device, "ballNum")).getText().toString());
        assertEquals("0", ((Label) Player.find(device, "markLab")).getText().toString());
        Level level = Player.field(game, "level");
        assertEquals(180, level.getStarMark(2));
        assertEquals(250, level.getStarMark(3));
        float[] x = new float[3];
        for (int i = 0; i < 3; i++) {
            Actor star = Player.find(device, "star_bg" + (i + 1));
            assertNotNull(device.describe(), star);
            x[i] = star.getX();
        }
        // The three star backgrounds must stand in order from left to right.
        assertTrue(x[0] < x[1] && x[1] < x[2]);
        Set<LevelInfo.ColorType> colours = colours(device);
        BubbleActor shooter = game.getReadyBubble1(), next = Player.field(game, "readyBubble2");
        // The shooter and next bubble only take colours that are already on the board.
        assertTrue(colours.contains(shooter.getColorType()) && colours.contains(next.getColorType()));
        // The shooter sits centred at x 360, within one unit.
        assertEquals(360, centre(shooter).x, 1);
        assertTrue(shooter.isVisible() && next.isVisible() && next.getStage() != null);
    }

    /** Also: a press on a score pop-up (MyImage) still showing starts aiming. */
    @Test
    public void aimLineBouncesAndReleaseShootsAlongIt() {
        Device device = level(5);
        GameScreen game = game(device);
        // A popping shot first, so that a score pop-up is still animating when the press below
        // lands on it.
        assertTrue(device.describe(), popShot(device));
        settle(device);
        Actor popUp = Player.find(device, a -> a instanceof MyImage && a.getActions().size > 0);
        assertNotNull("no pop-up still showing", popUp);
        Vector2 p = centre(popUp);
        touch(device, MotionEvent.ACTION_DOWN, p.x, p.y);
        // Even though the press lands on the pop-up, it must start an aim, which shows as the
        // input blocker turning touchable.
        assertTrue("the pop-up took the press", touchCtrl(device).isTouchable());
        // Aiming far to the left makes the line hit the left wall: the first segment ends at x 35,
        // within 0.5, and the second heads back to the right.
        touch(device, MotionEvent.ACTION_MOVE, 100, 600);
        List<PathInfo> paths = game.getPaths();
        assertTrue("no bounce: " + paths.size(), paths.size() >= 2);
        assertEquals(35, paths.get(0).endPos.x, 0.5f);
        assertTrue(paths.get(1).endPos.x > 35);
        // The target cell is read before release, so that the shot's final cell can be compared
        // with what the aim line promised.
        int h = Player.<Integer>field(game, "targetH"), l = Player.<Integer>field(game, "targetL");
        BubbleActor shot = game.getReadyBubble1();
        touch(device, MotionEvent.ACTION_UP, 100, 600);
        assertEquals(h, shot.getH());
        assertEquals(l, shot.getL());
        assertTrue(game.getMarkInfo().isBounce());
        // Shots left are 12: 14 minus the popShot shot and minus this one.
        assertEquals("12", ((Label) Player.find(device, "ballNum")).getText().toString());
    }

    @Test
    public void shotsStickPopScoreAndCountDown() {
        Device device = level(5);
        GameScreen game = game(device);
        int before = bubbles(device).size();
        assertTrue(popShot(device));
        // The shot joins the board before the pop, hence the plus one; with 13 bubbles before and
        // 11 after, popped is 3.
        int popped = before + 1 - bubbles(device).size();
        assertTrue("popped " + popped, popped >= 3);
        // Each popped bubble scores 10 on this first pop.
        assertEquals(10 * popped, game.getMarkInfo().score);
        settle(device);
        assertEquals("13", ((Label) Player.find(device, "ballNum")).getText().toString());
        assertTrue(popShot(device));
        // The second pop in a row raises the combo count to 2.
        assertEquals(2, game.getMarkInfo().getPopCombo());
        // the second pop in a row: the combo bonus label and the Rocketfire count "x2"
        int popScore = game.getMarkInfo().popScore;
        // Waits up to 30 frames for an unnamed label that shows the combo's popScore.
        assertTrue(device.runUntil(() -> Player.find(device, a -> a instanceof Label && a.getName() == null
                && ((Label) a).getText().toString().equals(String.valueOf(popScore))) != null, 30));
        assertNotNull(device.describe(), Player.label(device, "x2"));
        assertEquals("12", ((Label) Player.find(device, "ballNum")).getText().toString());
        // score label, progress bar (score / star 3) and the first star mark catch up with the score
        CrossProcessActor bar = Player.field(game, "crossProcessActor");
        // The progress bar reads score / 250, where 250 is the third star mark; a score of 150,
        // for example, gives 0.6. The score label and the bar animate, so this waits up to 180
        // frames.
        assertTrue(device.runUntil(() -> ((Label) Player.find(device, "markLab")).getText().toString()
                .equals(String.valueOf(game.getMarkInfo().score)) && bar.getProcess() == game.getMarkInfo().score / 250f, 180));
        // The score has passed 130, the first star mark, so star1 must appear.
        assertTrue(game.getMarkInfo().score >= 130);
        assertTrue(device.runUntil(() -> Player.visible(device, "star1"), 120));
    }

    @Test
    public void swapShooterWithNext() {
        Device device = level(5);
        GameScreen game = game(device);
        BubbleActor shooter = game.getReadyBubble1(), next = Player.field(game, "readyBubble2");
        // A tap at this point swaps the shooter and the next bubble and uses no shot, as the count
        // of 14 below shows.
        device.tap(360, 300);
        settle(device);
        assertSame(next, game.getReadyBubble1());
        assertSame(shooter, Player.field(game, "readyBubble2"));
        assertEquals(360, centre(next).x, 1);
        assertEquals("14", ((Label) Player.find(device, "ballNum")).getText().toString());
    }

    /** The level 1 guide: caption and hand; the player's shot takes the guide away. */
    @Test
    public void guideShowsAndThePlayersShotEndsIt() {
        Device device = level(1);
        GameScreen game = game(device);
        assertTrue(device.describe(), device.runUntil(() -> Player.label(device, "Hold to aim,\nrelease to shoot!") != null, 120));
        // While the guide hand shows, the blocker is not touchable, so the player can still aim.
        assertTrue(device.runUntil(() -> Player.<Actor>field(game, "guideHand").isVisible() && !touchCtrl(device).isTouchable(), 120));
        assertTrue(game.guideMaskGroup.isVisible());
        // A shot straight up (see Player.shoot) is enough to score here and to end the guide.
        Player.shoot(device, 360, 1000);
        settle(device);
        assertTrue(game.getMarkInfo().score >= 30);
        assertTrue(device.runUntil(() -> !game.guideMaskGroup.isVisible()
                && Player.label(device, "Hold to aim,\nrelease to shoot!") == null, 60));
    }

    /** Seven pops in a row on the Rocketfire guide level fill the Rocketfire, with the hand. */
    @Test
    public void rocketfireFullAfterSevenCombos() {
        Device device = level(4);
        // Level 4 is the Rocketfire guide level, which is what the loop below relies on.
        assertEquals(4, GuideInfo.GUIDE_RAYCOMBO);
        GameScreen game = game(device);
        // when neither ready colour can join a group, a shot straight up ends the run and it starts again
        for (int shot = 0; shot < 40 && game.getMarkInfo().freeRadioNum < 7; shot++) {
            if (!popShot(device))
                Player.shoot(device, 360, 1000);
            if (game.getMarkInfo().freeRadioNum < 7)
                settle(device);
        }
        assertEquals(7, game.getMarkInfo().freeRadioNum);
        assertTrue(Player.<Actor>field(game, "guideHand").isVisible());
        // The prop ball at index 4 must switch to animation2 within 120 frames once the Rocketfire
        // is full.
        assertTrue(device.runUntil(() -> Player.<PropGroup[]>field(game, "propBalls")[4].checkCurrentAnimation("animation2"), 120));
    }

    /**
     * Popping rules on a board saved as a local level (it loads before the bundled one): one plain
     * colour (red) and wood hanging from it. Two reds stay, three pop, the wood falls and scores,
     * and every new shooter and next bubble take red, the only colour on the board.
     */
    @Test
    public void popRulesOnALocalBoard() {
        // The board has five codes in the colour-row-column form: colour 0 at (0,0), (0,5) and
        // (0,10), and colour 6 at (1,5) and (2,6); colour 6 is wood, as asserted just below.
        Device device = level(5, "[\"000000\",\"000005\",\"060105\",\"060206\",\"000010\"]");
        GameScreen game = game(device);
        BubbleActor[][] grid = grid(device);
        assertEquals(LevelInfo.ColorType.WOOD, grid[1][5].getColorType());
        assertEquals(5, bubbles(device).size());
        assertReadyRed(game);
        // two reds: (0,5) and the shot, which sticks beside it
        BubbleActor shot = game.getReadyBubble1();
        // The aim line's cell is read from targetH and targetL while the press is held.
        assertEquals("1,4", shootAt(device, 1, 4));
        assertSame(shot, grid[1][4]);
        settle(device);
        assertEquals(6, bubbles(device).size());
        assertEquals(0, game.getMarkInfo().score);
        assertReadyRed(game);
        // three reds pop; the wood no longer hangs and falls
        assertEquals("1,3", shootAt(device, 2, 4));
        assertNull(grid[0][5]);
        assertNull(grid[1][5]);
        assertNull(grid[2][6]);
        // Left are only the reds at (0,0) and (0,10): the popped three are gone, and so are both
        // wood bubbles, which no longer hang from anything.
        assertEquals(2, bubbles(device).size());
        settle(device);
        // The expected score is 190: 3 pops at 10 each, plus 80 and 80 for the wood. It animates,
        // so this waits up to 180 frames.
        assertTrue(device.runUntil(() -> game.getMarkInfo().score == 3 * 10 + 2 * 40 + 2 * 40, 180));
        assertReadyRed(game);
    }

    /**
     * GuideInfo's rules in game mode 0: bomb and Rocketfire guides on level 4, the special-bubble
     * guide levels (each level file holds its bubble), one-shot steps that come back after init,
     * and the prop guide flag that opens the "forget" check.
     */
    @Test
    public void guideRulesPickTheirLevels() {
        Device device = Device.start();
        // Up to 3600 frames for the first load, since this test does not go through Player.map.
        assertTrue(device.runUntil(() -> !device.loading(), 3600));
        BubbleGame g = device.game();
        GuideInfo guide = new GuideInfo(g);
        assertEquals(0, g.getMode());
        assertEquals(4, GuideInfo.GUIDE_BOOM);
        assertEquals(4, GuideInfo.GUIDE_RAYCOMBO);
        Map<Integer, Predicate<Bubble>> special = new LinkedHashMap<>();
        special.put(GuideInfo.B_GUIDE_WOOD, b -> b.getColor() == LevelInfo.ColorType.WOOD);
        special.put(GuideInfo.B_GUIDE_CRYSTAL, b -> b.getColor() == LevelInfo.ColorType.CRYSTAL);
        special.put(GuideInfo.B_GUIDE_HOLE, b -> b.getColor() == LevelInfo.ColorType.HOLE);
        special.put(GuideInfo.B_GUIDE_RANDOM, Bubble::isChangeColor);
        special.put(GuideInfo.B_GUIDE_CLOUD, b -> b.getColor() == LevelInfo.ColorType.CLOUD);
        special.put(GuideInfo.B_GUIDE_SUB, b -> b.getIsSubOrAdd() == 1);
        special.put(GuideInfo.B_GUIDE_ADD, b -> b.getIsSubOrAdd() == 2);
        special.put(GuideInfo.B_GUIDE_GHOST, b -> b.getGhostType() != 0);
        special.put(GuideInfo.B_GUIDE_ICE, b -> b.getColor() == LevelInfo.ColorType.ICE);
        special.put(GuideInfo.B_GUIDE_DYE, Bubble::isDye);
        // For each guide level, the guide must show its dialog, and that level's own file must
        // hold at least one bubble that matches the predicate.
        for (Map.Entry<Integer, Predicate<Bubble>> level : special.entrySet()) {
            g.screenLogic.customNum = level.getKey();
            assertTrue(level.getKey() + "", guide.isShowSpecialBallGuideDlg());
            assertTrue(level.getKey() + "", Level.loadLevel(level.getKey(), g.getDoodleHelper()).getBubbles()
                    .stream().anyMatch(level.getValue()));
        }
        // Level 12 is not a special-bubble guide level, so no dialog shows.
        g.screenLogic.customNum = 12;
        assertFalse(guide.isShowSpecialBallGuideDlg());
        g.screenLogic.customNum = 4;
        // These steps answer true once and false after that; init resets them so they answer true
        // again.
        assertTrue(guide.isShow6GuideFirst());
        assertFalse(guide.isShow6GuideFirst());
        assertTrue(guide.isShowRadioFinish());
        assertFalse(guide.isShowRadioFinish());
        guide.init();
        assertTrue(guide.isShow6GuideFirst());
        assertTrue(guide.isShowRadioFinish());
        g.screenLogic.customNum = GuideInfo.GUIDE_COLORFUL;
        // The forget check stays false until is12GuideClick1 has answered true once.
        assertFalse(guide.is12GuideforgetClick1());
        assertTrue(guide.is12GuideClick1());
        assertFalse(guide.is12GuideClick1());
        assertTrue(guide.is12GuideforgetClick1());
    }

    private static void assertReadyRed(GameScreen game) {
        BubbleActor next = Player.field(game, "readyBubble2");
        assertEquals(LevelInfo.ColorType.RED, game.getReadyBubble1().getColorType());
        assertEquals(LevelInfo.ColorType.RED, next.getColorType());
    }

    /** Opens level n from the map and waits until the player can aim; bubbles replaces its board. */
    private static Device level(int n, String... bubbles) {
        Device device = Player.level(n, g -> {
            if (bubbles.length > 0)
                Level.saveDdnaLevel(new Json().fromJson(PythonDict.class, "{\"levelTestB" + n + "\":{\"l\":" + n
                        + ",\"bubble\":" + bubbles[0] + ",\"a\":[0,1,2,3,4,5]}}"));
        });
        // Two more frames after Player.level has settled before the test starts touching.
        device.frames(2);
        return device;
    }

    private static GameScreen game(Device device) {
        return (GameScreen) device.screen();
    }

    private static Actor touchCtrl(Device device) {
        return Player.field(device.screen(), "touchCtrlActor");
    }

    /**
     * Flattens the grid and skips empty (null) cells.
     */
    private static List<BubbleActor> bubbles(Device device) {
        List<BubbleActor> all = new ArrayList<>();
        for (BubbleActor[] row : grid(device))
            for (BubbleActor b : row)
                if (b != null)
                    all.add(b);
        return all;
    }

    private static Set<LevelInfo.ColorType> colours(Device device) {
        Set<LevelInfo.ColorType> colours = new HashSet<>();
        for (BubbleActor b : bubbles(device))
            colours.add(b.getColorType());
        return colours;
    }

    /** One touch event at a stage point, then a frame (the event is handled in it). */
    private static void touch(Device device, int action, float x, float y) {
        device.touch(action, x, y);
        device.frame();
    }

    /**
     * When the path list is empty, no aim line is drawn, so the target fields are not taken as the
     * landing cell.
     */
    private static boolean lands(GameScreen game, int h, int l) {
        return Player.<Integer>field(game, "targetH") == h && Player.<Integer>field(game, "targetL") == l
                && !game.getPaths().isEmpty();
    }

    /** Aims at the centre of cell (h, l) and shoots; answers the cell the aim line said the shot lands in. */
    private static String shootAt(Device device, int h, int l) {
        GameScreen game = game(device);
        // Converts the cell to the stage point of its centre. The row's y depends on the board's
        // current topHeight.
        float x = BubbleActor.getRealx(h, l), y = BubbleActor.calcY(Player.field(game, "topHeight"), h);
        touch(device, MotionEvent.ACTION_DOWN, x, y);
        // The target is read between press and release, before the shot moves and changes it.
        String cell = Player.field(game, "targetH") + "," + Player.field(game, "targetL");
        touch(device, MotionEvent.ACTION_UP, x, y);
        return cell;
    }

    /**
     * Shoots the shooter (or, swapped, the next bubble) into an empty cell where it joins two or
     * more of its colour: the cells are tried in the game's own aim until one lands there.
     */
    private static boolean popShot(Device device) {
        // The first pass tries the shooter's colour. The second pass runs after the swap tap at
        // the end of the loop, so it tries the other ready colour.
        for (int swap = 0; swap < 2; swap++) {
            GameScreen game = game(device);
            // A touchable guide click actor would take the touches, so it is tapped away first.
            if (Player.<Actor>field(game, "guideClickActor").isTouchable()) {
                device.tap(360, 800);
                settle(device);
            }
            LevelInfo.ColorType colour = game.getReadyBubble1().getColorType();
            BubbleActor[][] grid = grid(device);
            float top = Player.field(game, "topHeight");
            int minH = Player.<Integer>field(game, "minH");
            boolean down = false;
            // Rows are scanned from one below minH up to row 0; even rows have 11 columns and odd
            // rows 10.
            for (int h = minH + 1; h >= 0; h--)
                for (int l = 0; l < (h % 2 == 0 ? 11 : 10); l++) {
                    // Occupied cells are skipped, and so are cells where the shot would join fewer
                    // than two bubbles of its colour.
                    if (grid[h][l] != null || group(grid, h, l, colour) < 2)
                        continue;
                    float x = BubbleActor.getRealx(h, l), y = BubbleActor.calcY(top, h);
                    // Only the first candidate gets a press; later ones move the same held aim, so
                    // the shot leaves only when a candidate lands.
                    touch(device, down ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_DOWN, x, y);
                    down = true;
                    if (lands(game, h, l)) {
                        touch(device, MotionEvent.ACTION_UP, x, y);
                        return true;
                    }
                }
            // No candidate landed, so the held press is moved to (710, 380) and released there,
            // and the board is allowed to settle before the swap.
            if (down) {
                touch(device, MotionEvent.ACTION_MOVE, 710, 380);
                touch(device, MotionEvent.ACTION_UP, 710, 380);
                settle(device);
            }
            // The same tap as in swapShooterWithNext swaps the shooter with the next bubble.
            device.tap(360, 300);
            settle(device);
        }
        return false;
    }

    /** How many bubbles of the colour a shot in the empty cell (h, l) would join. */
    private static int group(BubbleActor[][] grid, int h, int l, LevelInfo.ColorType colour) {
        Set<BubbleActor> seen = new HashSet<>();
        List<MyPoint> todo = new ArrayList<>();
        todo.add(new MyPoint(h, l));
        while (!todo.isEmpty())
            for (MyPoint p : ScreenLogic.getNeighborPoints(todo.remove(todo.size() - 1))) {
                BubbleActor b = grid[p.x][p.y];
                if (b != null && b.getColorType() == colour && b.getState() == BubbleState.BSTAY && seen.add(b))
                    todo.add(p);
            }
        return seen.size();
    }
}
