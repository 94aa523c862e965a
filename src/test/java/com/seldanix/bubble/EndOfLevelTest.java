/*
 * Robolectric tests that play the end of a level on a simulated device, then check the dialogs,
 * saved progress and coins that follow a win or running out of shots. Each test starts from
 * Player.level or Player.map, whose lambda seeds stored game data first. Play then goes through
 * the static helpers: win and spendShots repeat shoot, which reads the board's private fields by
 * reflection and lets aim and group pick a target. Waits use runUntil with a frame limit and pass
 * device.describe() as the failure message. Tests set the static DoodleAds flags before a tap to
 * pick the video outcome, and replace MathUtils.random only around a draw, restoring it in
 * finally.
 */
package com.seldanix.bubble;

import android.content.Intent;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.doodlemobile.helper.DoodleAds;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.BaseDialog;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.CustomData;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.ScreenLogic;
import com.seldanix.bubble.spine.MySpineActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EndOfLevelTest {
    @Test
    public void firstClearOfLevelFiveAsksForARatingThenWinDialogPaysTheVideoOfferAndGoesOn() {
        // The two ad-related values seeded here are the state in which this test expects the first
        // clear of level 5 to open rateDlg before WinDlg.
        Device device = Player.level(5, g -> {
            g.getGameData().setFirstAdCount(false);
            g.getGameData().setAdAnnuCount(3);
        });
        GameScreen screen = (GameScreen) device.screen();
        win(device);
        BaseDialog rateDlg = Player.field(screen, "rateDlg");
        // isEscCtrl serves throughout as the sign that a dialog is up and takes input. The
        // 600-frame limit leaves room for the remaining shots to fly off before the dialog opens,
        // which the next assertion checks as ballNum 0.
        assertTrue(device.describe(), device.runUntil(rateDlg::isEscCtrl, 600));
        assertEquals("shots left fly off", 0, (int) Player.field(screen, "ballNum"));
        Player.tap(device, Player.find(rateDlg, a -> a instanceof MySpineActor && a.getListeners().size > 0));
        WinDlg winDlg = screen.getWinDlg();
        assertTrue(device.describe(), device.runUntil(winDlg::isEscCtrl, 120));
        Intent store = shadowOf(device.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));

        CustomData data = device.game().getCustomData();
        int stars = screen.getMarkInfo().crownNum;
        // With no earlier progress, level 5's stars must equal the overall total: 2 crowns, say,
        // gives 2 for the level and 2 in all.
        assertTrue(stars >= 1 && stars == data.getCustomStarNum(5) && stars == data.getCustomAllStarNum());
        // Clearing level 5 raises the stored current level to 6.
        assertEquals(6, data.getCustomNum());
        assertEquals(screen.getMarkInfo().score, device.game().getGameData().getHighScore(5));
        // Passes only if some label on the stage shows the score in the comma format that the
        // game's TextUtil produces.
        assertTrue(device.describe(), Player.label(device, device.game().getTextUtil().getCommaFormat(screen.getMarkInfo().score)) != null);

        // The balance is read before the video so that the check below can demand exactly 25 more.
        // The 90 frames let WinDlg finish appearing before its buttons are tapped.
        long coins = device.game().getGameData().getCoinNum();
        device.frames(90);
        Player.tap(device, (Actor) Player.field(winDlg, "watch3Btn"));
        assertTrue(device.describe(), device.runUntil(() -> device.game().getGameData().getCoinNum() == coins + 25, 120));
        MySpineActor next = Player.field(winDlg, "nextBtn");
        assertTrue(device.describe(), device.runUntil(next::isVisible, 60));
        Player.tap(device, next);
        // Next is expected to start level 6 on the same screen and close WinDlg.
        assertTrue(device.describe(), device.runUntil(() -> device.game().screenLogic.customNum == 6 && !winDlg.isEscCtrl(), 120));

        // A second device with an empty seeding lambda, so the level number and stars checked here
        // can come only from what the first device stored.
        Device again = Player.map(g -> { });
        assertEquals("progress is kept across a restart", 6, again.game().getCustomData().getCustomNum());
        assertEquals(stars, again.game().getCustomData().getCustomStarNum(5));
    }

    @Test
    public void aReplayedWinOpensTheWinDialogAtOnceKeepsTheBestRecordsAndClosesToTheMap() {
        // Seeds records that the replay must not lower: level 7 already open, 3 stars on level 5
        // and a 99,999 high score. The assertions after the win require all of them unchanged.
        Device device = Player.map(g -> {
            g.getCustomData().setCustomNum(7);
            g.getCustomData().setCustomStarNum(5, 3);
            g.getCustomData().setCustomAllStarNum(3);
            g.getGameData().setHighScore(5, 99_999);
        });
        Player.playLevel(device, 5);
        GameScreen screen = (GameScreen) device.screen();
        win(device);
        WinDlg winDlg = screen.getWinDlg();
        assertTrue(device.describe(), device.runUntil(winDlg::isEscCtrl, 600));
        // On a replay no rating is asked, so WinDlg opens while rateDlg stays hidden.
        assertFalse(((BaseDialog) Player.field(screen, "rateDlg")).isVisible());
        CustomData data = device.game().getCustomData();
        assertEquals(7, data.getCustomNum());
        assertEquals(3, data.getCustomStarNum(5));
        assertEquals(3, data.getCustomAllStarNum());
        assertEquals(99_999, device.game().getGameData().getHighScore(5));
        device.frames(90);
        // The 90 frames let WinDlg settle; its ClickButton is expected to lead back to the map
        // screen.
        Player.tap(device, Player.find(winDlg, a -> a instanceof ClickButton));
        assertTrue(device.describe(), device.runUntil(() -> device.screen() instanceof CustomScreen, 120));
    }

    @Test
    public void outOfShotsTheFirstPlayOnIsFreeThenTheLevelIsLostAndRetried() {
        // Empty seeding keeps the default game data, in which the first play-on is still free.
        Device device = Player.level(5, g -> { });
        GameScreen screen = (GameScreen) device.screen();
        BaseDialog outOfShots = Player.field(screen, "outofBubbleDlg");
        spendShots(device);
        Actor free = Player.field(outOfShots, "freePlayOnBtn");
        assertTrue(device.describe(), free.isVisible() && ((Actor) Player.field(outOfShots, "adBtn")).isVisible());
        Player.tap(device, free);
        assertTrue(device.describe(), device.runUntil(() -> !outOfShots.isEscCtrl(), 120));
        // The free play-on is expected to add 5 shots and clear the stored first-play-on flag, so
        // the next run-out offers no free option.
        assertEquals(5, (int) Player.field(screen, "ballNum"));
        assertFalse(device.game().getGameData().getIsFirstPlayOn());

        spendShots(device);
        // The getParent check requires the free button to be detached from the dialog, not just
        // hidden, with the coin play-on shown in its place.
        assertTrue("free play-on gone", free.getParent() == null && ((Actor) Player.field(outOfShots, "playOnBtn")).isVisible());
        assertFalse("video play-on used up", ((Actor) Player.field(outOfShots, "adBtn")).isVisible());
        // The dialog's ClickButton gives up the level and is expected to open the lose dialog.
        Player.tap(device, Player.find(outOfShots, a -> a instanceof ClickButton));
        BaseDialog lose = screen.getLoseDlg();
        assertTrue(device.describe(), device.runUntil(lose::isEscCtrl, 120));
        // A loss is expected to set the victory count to -1 and to set getlevelLoseFirst for level
        // 5.
        assertEquals(-1, device.game().getGameData().getVictoryCount());
        assertTrue(device.game().getGameData().getlevelLoseFirst(5));
        device.frames(30);
        Player.tap(device, Player.find(lose, a -> a instanceof MySpineActor && a.getListeners().size > 0));
        // The lose dialog's first spine with a listener is the retry; level 5 must restart from
        // the beginning with 14 shots and a zero score.
        assertTrue(device.describe(), device.runUntil(() -> !lose.isEscCtrl() && (int) Player.field(screen, "ballNum") == 14, 120));
        assertEquals(0, screen.getMarkInfo().score);
    }

    @Test
    public void playOnAfterTheFreeOneCostsAVideoOrCoinsAndTooFewCoinsOpenTheCoinsDialog() {
        Device device = Player.level(5, g -> {
            // The free play-on is marked used and only 100 coins are seeded. That is below the 150
            // the coin play-on costs, as traced further down.
            g.getGameData().setIsFirstPlayOn(false);
            g.getGameData().setCoinNum(100);
        });
        GameScreen screen = (GameScreen) device.screen();
        BaseDialog outOfShots = Player.field(screen, "outofBubbleDlg");
        spendShots(device);
        assertTrue(device.describe(), Player.<Actor>field(outOfShots, "freePlayOnBtn") == null);
        Player.tap(device, (Actor) Player.field(outOfShots, "adBtn"));
        assertTrue(device.describe(), device.runUntil(() -> !outOfShots.isEscCtrl(), 120));
        // The video play-on gives 3 shots, fewer than the 5 that the free play-on and the coin
        // play-on give.
        assertEquals(3, (int) Player.field(screen, "ballNum"));

        spendShots(device);
        Actor playOn = Player.field(outOfShots, "playOnBtn");
        // 100 coins are below the 150 the play-on costs, so the tap opens the coins dialog instead
        // of paying.
        Player.tap(device, playOn);
        BaseDialog coinsDlg = screen.getAdDlg();
        assertTrue(device.describe(), device.runUntil(coinsDlg::isEscCtrl, 120));
        device.back();
        assertTrue("back closes the coins dialog first", !coinsDlg.isEscCtrl() && outOfShots.isEscCtrl());
        device.frames(30);
        Player.tap(device, playOn);
        assertTrue(device.describe(), device.runUntil(coinsDlg::isEscCtrl, 120));
        device.frames(30);
        Player.tap(device, coinsDlg.getGroup().findActor("watchBtn"));
        // The watched video adds 50 coins: 100 + 50 = 150, just enough. The next play-on tap
        // therefore pays it all, leaving 0 coins for 5 more shots.
        assertTrue(device.describe(), device.runUntil(() -> !coinsDlg.isEscCtrl(), 300));
        assertEquals(150, device.game().getGameData().getCoinNum());
        device.frames(30);
        Player.tap(device, playOn);
        assertTrue(device.describe(), device.runUntil(() -> !outOfShots.isEscCtrl(), 120));
        assertEquals(0, device.game().getGameData().getCoinNum());
        assertEquals(5, (int) Player.field(screen, "ballNum"));
    }

    @Test
    public void aSkippedPlayOnVideoLosesTheLevelAndBackLeavesForTheMap() {
        Device device = Player.level(5, g -> { });
        GameScreen screen = (GameScreen) device.screen();
        spendShots(device);
        // Cleared before the tap so the play-on video counts as skipped. A loss must follow, and
        // the first-play-on flag stays set since no play-on was granted.
        DoodleAds.videoWatched = false;
        Player.tap(device, (Actor) Player.field(Player.field(screen, "outofBubbleDlg"), "adBtn"));
        assertTrue(device.describe(), device.runUntil(screen.getLoseDlg()::isEscCtrl, 120));
        assertTrue(device.game().getGameData().getIsFirstPlayOn());
        // From the lose dialog, back is expected to leave for the map.
        device.back();
        assertTrue(device.describe(), device.runUntil(() -> device.screen() instanceof CustomScreen, 120));
    }

    @Test
    public void aTripleGiftVideoThatIsSkippedCountsUpTheSingleGift() {
        // level 28 is a gift slot (every 8th level from 12); from level 24 its gift can be tripled by a video
        Device device = Player.level(28, g -> g.getGameData().setCoinNum(100));
        GameScreen screen = (GameScreen) device.screen();
        WinDlg winDlg = screen.getWinDlg();
        win(device);
        Random random = MathUtils.random;
        // The stub makes every nextInt(bound) return 0. It goes in only after the board is
        // cleared, so aiming used the real generator, and finally restores it even if the wait
        // fails.
        MathUtils.random = new RandomXS128() {
            @Override
            public int nextInt(int bound) {
                return 0; // the gift: 10 coins
            }
        };
        try {
            assertTrue(device.describe(), device.runUntil(winDlg::isEscCtrl, 600));
        } finally {
            MathUtils.random = random;
        }
        // 100 seeded coins plus the 10-coin gift.
        assertEquals(110, device.game().getGameData().getCoinNum());
        assertTrue(device.describe(), device.runUntil(winDlg::isTouchable, 600));
        DoodleAds.videoWatched = false;
        // With videoWatched cleared, the tripling video is skipped and the balance must stay at
        // 110.
        Player.tap(device, (Actor) Player.field(winDlg, "watch2Btn"));
        MySpineActor next = Player.field(winDlg, "nextBtn");
        assertTrue(device.describe(), device.runUntil(next::isVisible, 120));
        assertEquals(110, device.game().getGameData().getCoinNum());

        Player.tap(device, next);
        Label coins = ((Group) Player.field(screen, "coinPanel")).findActor("coinLab");
        long least = Long.MAX_VALUE;
        // Samples the coin label every frame while WinDlg stays open, for at most 300 frames, and
        // keeps the smallest value shown. A label counting from 100 up to 110 never shows less
        // than 100.
        for (int frame = 0; frame < 300 && winDlg.isEscCtrl(); frame++) {
            device.frame();
            least = Math.min(least, Long.parseLong(coins.getText().toString()));
        }
        assertFalse(winDlg.isEscCtrl());
        assertTrue("the label counts up from " + least, least >= 100);
    }

    @Test
    public void aVideoThatLoadsWhileOutOfShotsLightsUpThePlayOnVideo() {
        Device device = Player.level(5, g -> g.getGameData().setIsFirstPlayOn(false));
        BaseDialog outOfShots = Player.field(device.screen(), "outofBubbleDlg");
        // Cleared before the run-out so the dialog opens with the video not yet loaded.
        DoodleAds.videoReady = false;
        spendShots(device);
        MySpineActor video = Player.field(outOfShots, "adBtn");
        assertFalse(video.isTouchable());
        DoodleAds.videoReady = true;
        // A single frame after the flag turns true must be enough for the button to become
        // touchable and switch to its ready animation.
        device.frame();
        assertTrue(video.isTouchable());
        assertEquals("the ready look", "animation2", video.getAnimationState().getCurrent(0).getAnimation().getName());
    }

    /** Shoots without popping anything until the out-of-shots dialog opens. */
    static void spendShots(Device device) {
        BaseDialog outOfShots = Player.field(device.screen(), "outofBubbleDlg");
        // The 20-shot cap makes a board that never runs out fail the assertion instead of looping;
        // each shot is aimed to pop nothing.
        for (int shot = 0; shot < 20 && !outOfShots.isEscCtrl(); shot++)
            shoot(device, false);
        assertTrue(device.describe(), outOfShots.isEscCtrl());
        // The 30 frames let the dialog finish appearing before a test taps its buttons.
        device.frames(30);
    }

    /** Shoots until the board is cleared, each shot at the lowest bubble of the shooter's colour. */
    static void win(Device device) {
        // 14 matches level 5's starting shot count, as the retry check in the out-of-shots test
        // shows; the loop stops as soon as gameWin is set.
        for (int shot = 0; shot < 14 && !device.game().screenLogic.gameWin; shot++)
            shoot(device, true);
        assertTrue(device.describe(), device.game().screenLogic.gameWin);
    }

    /**
     * Waits until the level takes a shot, then shoots: matching, at a bubble of the shooter's colour
     * in the bottom row; else where the bubble pops nothing (see aim). Swaps the shooter once when
     * its colour does not fit. Waits until the shot has settled.
     */
    static void shoot(Device device, boolean matching) {
        GameScreen screen = (GameScreen) device.screen();
        Actor busy = Player.field(screen, "touchCtrlActor");
        // touchCtrlActor is touchable while the screen holds off input, so the shot waits until it
        // is not. The 600-frame limit covers what the previous shot set off.
        assertTrue(device.describe(), device.runUntil(() -> !busy.isTouchable(), 600));
        Vector3 aim = aim(screen, matching);
        // A swap is tried once when no bubble matches, or when a non-matching aim would join two
        // or more of the shooter's colour (two plus the shot makes three). It is tried only with
        // more than one shot left.
        if ((aim == null || aim.z >= 2) && (int) Player.field(screen, "ballNum") > 1) {
            device.tap(360, 300);
            assertTrue(device.describe(), device.runUntil(() -> !busy.isTouchable(), 60));
            aim = aim(screen, matching);
        }
        // After the swap a matching aim can still be null, so the non-matching aim serves instead;
        // that one is null only on an empty board.
        if (aim == null)
            aim = aim(screen, false);
        Player.shoot(device, aim.x, aim.y);
        BaseDialog outOfShots = Player.field(screen, "outofBubbleDlg");
        // The wait ends when input is free again, or on a win or an open out-of-shots dialog,
        // which the callers check next.
        assertTrue(device.describe(), device.runUntil(() -> !busy.isTouchable() || device.game().screenLogic.gameWin
                || outOfShots.isEscCtrl(), 600));
    }

    /**
     * Where to aim: at a bubble in the bottom row (x, y), and z: matching, 0 (null when none has
     * the shooter's colour); else the most bubbles of the shooter's colour that the shot would
     * join in a free cell beside or under the bubble aimed at.
     */
    private static Vector3 aim(GameScreen screen, boolean matching) {
        BubbleActor[][] bubbles = Player.field(screen, "bubbles");
        ColorType colour = ((BubbleActor) Player.field(screen, "readyBubble1")).getColorType();
        // getH gives the row. The largest row found is taken as the bottom row, and -1 remains
        // when the board is empty.
        int bottom = -1;
        for (BubbleActor[] row : bubbles)
            for (BubbleActor b : row)
                if (b != null)
                    bottom = Math.max(bottom, b.getH());
        Vector3 aim = null;
        for (BubbleActor[] row : bubbles)
            for (BubbleActor b : row) {
                if (b == null || b.getH() != bottom || (matching && b.getColorType() != colour))
                    continue;
                int joined = 0;
                // For a non-matching shot, only free cells at or below the bottom row count. For
                // each such cell, the sizes of the same-coloured groups touching it are added, and
                // the largest sum becomes the bubble's z. Example: a free cell touching a red pair
                // and a lone red bubble gives 3 for a red shooter.
                for (MyPoint cell : ScreenLogic.getNeighborPoints(new MyPoint(b.getH(), b.getL())))
                    if (!matching && cell.x >= bottom && bubbles[cell.x][cell.y] == null) {
                        int here = 0;
                        for (MyPoint p : ScreenLogic.getNeighborPoints(cell))
                            if (bubbles[p.x][p.y] != null && bubbles[p.x][p.y].getColorType() == colour)
                                here += group(bubbles, p);
                        joined = Math.max(joined, here);
                    }
                Vector2 c = Player.centre(b);
                // Keeps the lowest z, and on a tie the bubble whose centre has the smaller y. In
                // matching mode z stays 0, so y alone decides.
                if (aim == null || joined < aim.z || (joined == aim.z && c.y < aim.y))
                    aim = new Vector3(c, joined);
            }
        return aim;
    }

    /** How many bubbles of one colour hang together with the one at p. */
    private static int group(BubbleActor[][] bubbles, MyPoint p) {
        ColorType colour = bubbles[p.x][p.y].getColorType();
        Set<MyPoint> seen = new HashSet<>();
        Deque<MyPoint> todo = new ArrayDeque<>();
        // Breadth-first fill: a cell is counted when it holds a bubble of the starting colour and
        // is new to seen, and only then are its neighbours queued. The fill therefore stops at
        // other colours and at empty cells.
        todo.add(p);
        while (!todo.isEmpty()) {
            MyPoint q = todo.poll();
            if (bubbles[q.x][q.y] != null && bubbles[q.x][q.y].getColorType() == colour && seen.add(q))
                todo.addAll(ScreenLogic.getNeighborPoints(q));
        }
        return seen.size();
    }
}
