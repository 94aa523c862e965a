/*
 * Robolectric tests that check when the game shows interstitial and resume ads and how it counts
 * day-one play time. Each test starts the game through the Device and Player helpers and reads the
 * DoodleAds counters. Time away is simulated rather than waited for: awayAndBack leaves the game,
 * uses moveBack to push a recorded timestamp field back by reflection, comes back and runs two
 * frames, and resumeShown then reads whether the screen's resume loading group is visible.
 * savePlayTime has to run before Player.map, so the new game reads the saved time when it starts.
 */
package com.seldanix.bubble;

import android.app.Activity;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.doodlemobile.helper.DoodleAds;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.ad.AdHelper;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.GameData;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Three minutes, 180000 ms, which is longer than the two-minute absence the resume ad needs; a
     * 60_000 shift is used where an absence should count as too short.
     */
    private static final long AWAY = 3 * 60 * 1000;

    @Test
    public void dayOnePlayShowsNoAdsInItsFirstMinuteAndKeepsTheTimeCounted() throws Exception {
        // Wall-clock start of the test, which gives the upper bound for the no-ad time that is
        // checked at the end.
        long start = System.currentTimeMillis();
        Device device = Player.map(g -> g.getCustomData().setCustomNum(7));
        // A shift of 0 is a plain leave and return; the second absence is three minutes long, yet
        // no 60_000 play time was saved first, so this day-one player gets no resume ad.
        awayAndBack(device, "resumeAdBeginTime", 0);
        awayAndBack(device, "resumeAdBeginTime", AWAY);
        assertFalse("no resume ad", resumeShown(device));
        Player.playLevel(device, 5);
        EndOfLevelTest.win(device);
        WinDlg winDlg = ((GameScreen) device.screen()).getWinDlg();
        // Waits up to 600 frames until the win dialog reacts to escape, meaning its entry
        // animation has finished and its buttons take taps.
        assertTrue(device.describe(), device.runUntil(winDlg::isEscCtrl, 600));
        device.frames(90);
        Player.tap(device, Player.find(winDlg, a -> a instanceof ClickButton));
        assertFalse(winDlg.isEscCtrl());
        // The tap leaves the level inside the first minute of day-one play, so no interstitial is
        // counted.
        assertEquals(0, DoodleAds.interstitialsShown);
        device.leave();
        // After leaving, the stored no-ad time must be above 5 s and no larger than the real time
        // elapsed since start, so it measures actual play rather than a fixed value.
        long counted = device.game().getGameData().getNoAdTime();
        assertTrue(counted + " ms", counted > 5000 && counted <= System.currentTimeMillis() - start);
    }

    @Test
    public void interstitialsAtTheEndOfALevelAreAtLeastFifteenSecondsApart() throws Exception {
        Device device = Player.map(g -> g.getCustomData().setCustomNum(8));
        Player.playLevel(device, 5);
        EndOfLevelTest.win(device);
        WinDlg winDlg = ((GameScreen) device.screen()).getWinDlg();
        assertTrue(device.describe(), device.runUntil(winDlg::isEscCtrl, 600));
        // The same level played quickly has not yet used up the day-one minute.
        assertFalse("the no-ad minute passed early", device.game().getAdHelper().checkPassNoAdTime());
        // day1PlayedTime is static (set with a null owner), so writing 60_000 here marks the whole
        // minute as played for the AdHelper in use.
        Field played = AdHelper.class.getDeclaredField("day1PlayedTime");
        played.setAccessible(true);
        played.setLong(null, 60_000);
        device.frames(90);
        assertTrue("the day-one minute has passed", device.game().getAdHelper().checkPassNoAdTime());
        Player.tap(device, Player.find(winDlg, a -> a instanceof ClickButton));
        assertTrue(device.describe(), device.runUntil(() -> device.screen() instanceof CustomScreen, 120));
        // The first interstitial chance comes right after the minute passed, which is inside the
        // 15 s gap, so none is shown.
        assertEquals("within 15 s of the no-ad minute", 0, DoodleAds.interstitialsShown);
        device.frames(30);
        Player.playLevel(device, 5);
        EndOfLevelTest.win(device);
        WinDlg again = ((GameScreen) device.screen()).getWinDlg();
        assertTrue(device.describe(), device.runUntil(again::isEscCtrl, 600));
        // Pushing beginTime back 15 s clears the gap for the second win; moveBack leaves it alone
        // if it is still 0.
        moveBack(device.game().getAdHelper(), "beginTime", 15_000);
        device.frames(90);
        Player.tap(device, Player.find(again, a -> a instanceof ClickButton));
        assertEquals(1, DoodleAds.interstitialsShown);
    }

    @Test
    public void theMapShowsTheResumeAdTheSecondTimeThePlayerComesBackAfterTwoMinutes() throws Exception {
        // Stores a full minute of day-one play before the game starts, so resume ads are allowed
        // from the beginning.
        savePlayTime(60_000);
        Device device = Player.map(g -> {
        });
        // The first long absence only arms the ad; the second one shows it.
        awayAndBack(device, "resumeAdBeginTime", AWAY);
        assertFalse("first time away", resumeShown(device));
        awayAndBack(device, "resumeAdBeginTime", AWAY);
        assertTrue(device.describe(), resumeShown(device));
        // Waits until the interstitial has been counted once and the loading group is hidden
        // again, which means the ad cycle has ended.
        assertTrue(device.runUntil(() -> DoodleAds.interstitialsShown == 1 && !resumeShown(device), 120));
        // After one ad, the third long absence does not show another.
        awayAndBack(device, "resumeAdBeginTime", AWAY);
        assertFalse("third time away", resumeShown(device));
    }

    @Test
    public void aLevelShowsTheResumeAdFromItsThirdShotUpToThreeTimes() throws Exception {
        savePlayTime(60_000);
        Device device = Player.map(g -> g.getCustomData().setCustomNum(7));
        // The resume timer checked here is gameResumeAdBeginTime on the game screen, not the map's
        // resumeAdBeginTime.
        Player.playLevel(device, 5);
        EndOfLevelTest.shoot(device, false);
        EndOfLevelTest.shoot(device, false);
        awayAndBack(device, "gameResumeAdBeginTime", AWAY);
        assertFalse("before the third shot", resumeShown(device));
        // The third shot is the first point at which a resume ad may appear, but a 60 s absence is
        // still too short.
        EndOfLevelTest.shoot(device, false);
        awayAndBack(device, "gameResumeAdBeginTime", 60_000);
        assertFalse("away under 2 minutes", resumeShown(device));
        awayAndBack(device, "gameResumeAdBeginTime", AWAY);
        assertTrue(device.describe(), resumeShown(device));
        assertTrue(device.runUntil(() -> DoodleAds.interstitialsShown == 1 && !resumeShown(device), 120));
        // A return with no time shift matches the pause the ad itself causes, and it must not
        // trigger another ad.
        awayAndBack(device, "gameResumeAdBeginTime", 0);
        assertFalse("the ad's own pause", resumeShown(device));
        awayAndBack(device, "gameResumeAdBeginTime", 0);
        assertFalse("three times a level", resumeShown(device));
    }

    /** Saves day-one play time before the game starts, as a returning player's data holds it. */
    private static void savePlayTime(long ms) {
        // No Device exists yet, so a separate Robolectric activity provides the helper that
        // GameData writes through.
        new GameData(new DoodleHelperAndroid(Robolectric.buildActivity(Activity.class).create().get())).setNoAdTime(ms);
    }

    /** Leaves, moves the screen's recorded time back by ms, comes back and lets a frame pass. */
    private static void awayAndBack(Device device, String recorded, long ms) throws InterruptedException {
        device.leave();
        moveBack(device.screen(), recorded, ms);
        device.comeBack();
        // Two frames let the screen's resume handling run before callers check resumeShown.
        device.frames(2);
    }

    private static boolean resumeShown(Device device) {
        // Reads the screen's private resumeLoadingGroup by reflection; it is visible while the
        // resume ad is loading or showing.
        return ((Actor) Player.field(device.screen(), "resumeLoadingGroup")).isVisible();
    }

    /** Moves a recorded time (a long field of owner or its superclasses) back by ms, unless none is recorded (0). */
    private static void moveBack(Object owner, String name, long ms) {
        // Walks from the concrete class up to Object because the field may be declared on a
        // superclass, for example resumeAdBeginTime on BaseScreen.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass())
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                if (field.getLong(owner) != 0)
                    field.setLong(owner, field.getLong(owner) - ms);
                // Stops at the first class that declares the name, even when the value was 0 and
                // nothing was changed.
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        // Reached only when no class in the chain declares the field, so a misspelt name fails
        // instead of silently doing nothing.
        throw new IllegalArgumentException(name);
    }
}
