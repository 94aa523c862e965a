/*
 * Robolectric tests of the level map screen and the dialogs it opens: level buttons and stars, the
 * level-start dialog with booster slots, the booster shop, the coins video dialog, settings, the
 * seven-day reward and the back key. Each test seeds stored data through Player.map or starts a
 * fresh install with Device.start. It then taps actors found by name, field or type, or fixed
 * screen coordinates, and waits with runUntil. Tests that change the default TimeZone or
 * MathUtils.random restore them in finally, since both are JVM-wide.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Json;
import com.doodlemobile.helper.DoodleAds;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.BaseDialog;
import com.seldanix.bubble.dialog.Day7Dlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.ReadyGoDlg;
import com.seldanix.bubble.dialog.ReverdPropDlg;
import com.seldanix.bubble.dialog.SettingDlg;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.GameData;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.CustomButton;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.PythonDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /** The map: banner, played levels with stars, the current one open with the marker, later ones locked; top panel. */
    @Test
    public void mapShowsProgressStarsAndCoins() {
        // Level 4 is current and the three earlier levels have 3, 1 and 2 stars, so the stored
        // star total is 6.
        Device d = Player.map(g -> {
            g.getCustomData().setCustomNum(4);
            g.getCustomData().setCustomStarNum(1, 3);
            g.getCustomData().setCustomStarNum(2, 1);
            g.getCustomData().setCustomStarNum(3, 2);
            g.getCustomData().setCustomAllStarNum(6);
            g.getGameData().setCoinNum(777);
        });
        // The banner must be shown exactly when the ad helper says it should be.
        assertEquals(d.game().getAdHelper().checkShowBanner(), DoodleAds.bannerShown);
        int[] stars = {3, 1, 2, 0, 0};
        // Each level button holds two children besides its star icons, so the child count minus 2
        // is the star count: level 1 with three stars has 5 children.
        for (int n = 1; n <= 5; n++)
            assertEquals("stars of " + n, stars[n - 1], button(d, n).getChildren().size - 2);
        assertEquals(Touchable.enabled, button(d, 4).getTouchable());
        assertEquals(Touchable.disabled, button(d, 5).getTouchable());
        Actor marker = Player.field(d.screen(), "mySpineActor");
        // The marker must sit over level 4's button, with centres within 1 pixel.
        assertEquals(button(d, 4).getX(Align.center), marker.getX(Align.center), 1);
        assertEquals("6", text(Player.find(d, "coinLab_0")));
        assertEquals("777", text(Player.find(d, "coinLab")));

        // Level 5 is locked, so the tap must not open the ready dialog.
        Player.tap(d, button(d, 5));
        d.frames(30);
        assertFalse(d.describe(), readyGo(d).isVisible());
    }

    /** ReadyGoDlg shows the level, its stars, the boss badge and the slots' counts; Play starts it. */
    @Test
    public void readyGoShowsLevelStarsBossAndBoosters() {
        Device d = Player.map(g -> {
            // Level 41 is current and level 40 was cleared with 2 stars; boosters 1 and 2 are
            // seeded with counts 4 and 12.
            g.getCustomData().setCustomNum(41);
            g.getCustomData().setCustomStarNum(40, 2);
            g.getGameData().setPropNum(1, 4);
            g.getGameData().setPropNum(2, 12);
        });
        ReadyGoDlg dlg = readyGo(d);
        Player.tap(d, button(d, 41));
        assertTrue(d.describe(), d.runUntil(dlg::isVisible, 60));
        // Level 41 must have no boss badge, while level 40 below has one attached to the dialog.
        assertNull(Player.field(dlg, "bossIcon"));
        d.frames(30);
        close(d, dlg);

        Player.tap(d, button(d, 40));
        assertTrue(d.describe(), d.runUntil(dlg::isVisible, 60));
        d.frames(30);
        assertEquals("40", text(Player.field(dlg, "levelLab")));
        Actor[] stars = Player.field(dlg, "stars");
        assertTrue(stars[0].isVisible() && stars[1].isVisible() && !stars[2].isVisible());
        Actor boss = Player.field(dlg, "bossIcon");
        assertTrue(boss.getParent() == dlg && boss.isVisible());
        assertEquals("4", slotCount(dlg, 1));
        assertEquals("12", slotCount(dlg, 2));
        // Slot 3 shows no count; it holds an "add" child instead.
        assertNull(slotCount(dlg, 3));
        assertTrue(Player.find(dlg.getGroup().findActor("FileNode_3"), a -> "add".equals(a.getName())) != null);

        // The tap must start level 40 in the game screen.
        d.tap(360, 336);
        assertTrue(d.describe(), d.runUntil(() -> d.screen() instanceof GameScreen, 300));
        assertEquals(40, d.game().screenLogic.customNum);
    }

    /** A locked slot opens nothing; the shop buys 3 for coins, and with too few coins opens AdDlg. */
    @Test
    public void boosterShopBuysWithCoinsElseOpensCoinsDialog() {
        Device d = Player.map(g -> {
            // Level 13 with 200 coins: enough for one booster purchase at 150 but not for two.
            g.getCustomData().setCustomNum(13);
            g.getGameData().setCoinNum(200);
        });
        CustomScreen map = (CustomScreen) d.screen();
        ReadyGoDlg dlg = map.getReadyGoDlg();
        PropShopDlg shop = map.getPropShopDlg();
        GameData data = d.game().getGameData();
        Player.tap(d, button(d, 13));
        assertTrue(d.runUntil(dlg::isVisible, 60));
        d.frames(30);
        Group slot3 = dlg.getGroup().findActor("FileNode_3");
        assertEquals(Touchable.disabled, slot3.getTouchable());
        // The tap over the disabled third slot must open no shop.
        d.tap(545, 550);
        d.frames(20);
        assertFalse(shop.isVisible());

        // Round one buys 3 boosters for 150 coins, leaving 200 - 150 = 50. In round two, 50 is too
        // few, so the same tap opens AdDlg on top of the shop, which stays open. The wait accepts
        // either outcome.
        for (int round = 0; round < 2; round++) {
            d.tap(175, 550);
            assertTrue(d.describe(), d.runUntil(shop::isVisible, 60));
            d.frames(30);
            assertEquals("Firebomb", text(Player.field(shop, "title")));
            assertEquals("150", text(Player.field(shop, "coinLab")));
            Player.tap(d, (Actor) Player.field(shop, "adBtn"));
            assertTrue(d.describe(), d.runUntil(() -> !shop.isEscCtrl() || map.getAdDlg().isVisible(), 120));
        }
        assertEquals(50, data.getCoinNum());
        assertEquals(3, data.getPropNum(0));
        assertEquals("3", slotCount(dlg, 1));
        assertTrue(map.getAdDlg().isEscCtrl() && shop.isEscCtrl());
    }

    /** Coins "+" opens AdDlg; a skipped video gives nothing, a watched one counts up to the new total. */
    @Test
    public void coinsDialogGrantsCoinsAfterVideoAndCountsUp() {
        Device d = Player.map(g -> g.getGameData().setCoinNum(500));
        AdDlg ad = ((CustomScreen) d.screen()).getAdDlg();
        // Panel_2 is the coins "+" on the map's coin panel.
        Player.tap(d, "Panel_2");
        assertTrue(d.describe(), d.runUntil(ad::isVisible, 120));
        d.frames(20);
        DoodleAds.videoWatched = false;
        Player.tap(d, "watchBtn");
        d.frames(10);
        assertEquals(500, d.game().getGameData().getCoinNum());
        assertTrue(ad.isEscCtrl());

        DoodleAds.videoWatched = true;
        Player.tap(d, "watchBtn");
        Actor countUp = Player.field(d.screen(), "rewardSpine");
        List<Long> shown = new ArrayList<>();
        // ArrayList.add always returns true, so every frame logs the coin label. The wait ends
        // only when AdDlg has closed and rewardSpine has no actions left, capped at 300 frames.
        d.runUntil(() -> shown.add(Long.parseLong(text(Player.find(d, "coinLab"))))
                && !ad.isVisible() && countUp.getActions().isEmpty(), 300);
        assertEquals(550, d.game().getGameData().getCoinNum());
        // Both taps count as shown videos, the skipped one included.
        assertEquals(2, DoodleAds.videosShown);
        // The logged values must never fall or pass 550, and must end at 550. One value strictly
        // between 500 and 550 proves a count-up rather than a jump.
        for (int i = 1; i < shown.size(); i++)
            assertTrue("coin label " + shown, shown.get(i) >= shown.get(i - 1) && shown.get(i) <= 550);
        assertEquals(550L, (long) shown.get(shown.size() - 1));
        assertTrue("no count-up " + shown, shown.stream().anyMatch(v -> v > 500 && v < 550));
    }

    /** The gear opens SettingDlg; its sound button switches sound and music, kept across a restart. */
    @Test
    public void settingsSwitchSoundAndKeepTheChoice() {
        Device d = Player.map(g -> { });
        SettingDlg setting = Player.field(d.screen(), "settingDlg");
        assertTrue(music().isPlaying());
        // The tap on the gear opens SettingDlg; on the map, the dialog's map button stays hidden.
        d.tap(671, 1228);
        assertTrue(d.describe(), d.runUntil(setting::isVisible, 120));
        d.frames(30);
        assertFalse(setting.getGroup().findActor("mapBtn").isVisible());
        Player.tap(d, (Actor) Player.field(setting, "voiceBtn"));
        assertFalse(d.game().getGameData().isSoundOn());
        assertFalse(music().isPlaying());
        close(d, setting);

        // A second device reads the stored sound choice, so sound and music stay off after the
        // restart until the button switches them back on.
        Device again = Player.map(g -> { });
        assertFalse(again.game().getGameData().isSoundOn());
        assertFalse(music().isPlaying());
        SettingDlg setting2 = Player.field(again.screen(), "settingDlg");
        again.tap(671, 1228);
        assertTrue(again.runUntil(setting2::isVisible, 120));
        again.frames(30);
        Player.tap(again, (Actor) Player.field(setting2, "voiceBtn"));
        assertTrue(again.game().getGameData().isSoundOn());
        assertTrue(music().isPlaying());
    }

    /** Day7Dlg: day 1 collected once, back closes the dialog, the next day's reward on the next day. */
    @Test
    public void dailyRewardOnceADayAlongTheRow() {
        // The default zone is JVM-wide, so it is saved here and restored in finally. Moving from
        // Etc/GMT+12 (UTC-12) to Etc/GMT-14 (UTC+14) sets the local clock 26 hours ahead, putting
        // the same instant on a later date without waiting.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            // A fresh install opens Day7Dlg by itself, and the daily button plays animation2 while
            // a reward waits; collecting switches it to animation.
            Device d = Device.start();
            assertTrue(d.runUntil(() -> d.screen() instanceof CustomScreen, 3600));
            CustomScreen map = (CustomScreen) d.screen();
            Day7Dlg dlg = Player.field(map, "day7Dlg");
            GameData data = d.game().getGameData();
            assertTrue(dlg.isVisible());
            assertEquals("animation2", animation(map.getDailyBtn()));
            d.frames(30);
            d.tap(150, 930);
            assertEquals(525, data.getCoinNum());
            assertTrue(d.game().getCustomData().isTodayComplete());
            assertEquals("animation", animation(map.getDailyBtn()));
            assertTrue(d.describe(), d.runUntil(() -> !dlg.isVisible(), 300));

            Player.tap(d, map.getDailyBtn());
            assertTrue(d.runUntil(dlg::isVisible, 60));
            d.frames(30);
            // A second tap on day 1 on the same date must pay nothing, so the balance stays 525.
            d.tap(150, 930);
            assertEquals(525, data.getCoinNum());
            d.back();
            assertTrue(d.runUntil(() -> !dlg.isVisible(), 60));

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            Player.tap(d, map.getDailyBtn());
            assertTrue(d.runUntil(dlg::isVisible, 60));
            d.frames(30);
            assertFalse(d.game().getCustomData().isTodayComplete());
            // On the later date, day 2 pays 560 - 525 = 35 coins and one of booster 0, and moves
            // the row to day 2.
            Player.tap(d, Player.find(dlg, a -> "Panel_2".equals(a.getName())));
            assertEquals(560, data.getCoinNum());
            assertEquals(1, data.getPropNum(0));
            assertEquals(2, d.game().getCustomData().get7DayNum());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** Day7Dlg's end: day 7 gives coins and two boosters, then the row stays done on later days. */
    @Test
    public void daySevenEndsTheRow() {
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            // Writes day7Num directly as the stored string "7", with today still open and 0 coins,
            // so Panel_7 is the reward to collect.
            Device d = Player.map(g -> {
                g.getCustomData().setTodayComplete(false);
                g.getDoodleHelper().syncPutString("day7Num", "7");
                g.getGameData().setCoinNum(0);
            });
            Day7Dlg dlg = Player.field(d.screen(), "day7Dlg");
            assertTrue(dlg.isVisible());
            Player.tap(d, Player.find(dlg, a -> "Panel_7".equals(a.getName())));
            GameData data = d.game().getGameData();
            assertEquals(100, data.getCoinNum());
            assertEquals(1, data.getPropNum(2));
            assertEquals(1, data.getPropNum(3));
            assertFalse(((CustomScreen) d.screen()).getDailyBtn().isVisible());

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
            // Boots again from stored data on the later date; a finished row must not restart, and
            // the daily button must not be on any stage.
            Device next = Device.start();
            assertTrue(next.runUntil(() -> next.screen() instanceof CustomScreen, 3600));
            assertEquals(7, next.game().getCustomData().get7DayNum());
            assertFalse(((BaseDialog) Player.field(next.screen(), "day7Dlg")).isVisible());
            assertNull(((CustomScreen) next.screen()).getDailyBtn().getStage());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** A first win of gift level 28 that draws a booster; WinDlg's video adds two more, ReverdPropDlg shows them. */
    @Test
    public void winGiftVideoShowsTheBoostersGranted() {
        Random dice = MathUtils.random;
        try {
            Device d = Player.map(g -> {
                g.getCustomData().setCustomNum(28);
                // Stores a two-bubble layout for level 28 through Level.saveDdnaLevel, so a single
                // shot at (392, 1000) clears the board.
                Level.saveDdnaLevel(new Json().fromJson(PythonDict.class,
                        "{levelTestB1:{l:28,bubble:[\"010005\",\"010006\"],a:[1]}}"));
            });
            Player.playLevel(d, 28);
            GameScreen game = (GameScreen) d.screen();
            Actor ctrl = Player.field(game, "touchCtrlActor");
            assertTrue(d.runUntil(() -> Player.label(d, "15") != null && !ctrl.isTouchable(), 600));
            Player.shoot(d, 392, 1000);
            assertTrue(d.describe(), d.runUntil(() -> d.game().screenLogic.gameWin, 120));
            // the gift draw takes the highest value: a booster (propsNum[4], booster 2)
            MathUtils.random = new RandomXS128() {
                @Override
                public int nextInt(int n) {
                    return n - 1;
                }
            };
            WinDlg win = game.getWinDlg();
            // The 900-frame limit covers the win sequence before WinDlg takes input; by then the
            // drawn gift has already given 1 of booster 2.
            assertTrue(d.describe(), d.runUntil(() -> win.isVisible() && win.isTouchable(), 900));
            assertEquals(1, d.game().getGameData().getPropNum(2));
            // watch2Btn triples the gift: 1 + 2 = 3 of booster 2, shown by ReverdPropDlg.
            Player.tap(d, (Actor) Player.field(win, "watch2Btn"));
            ReverdPropDlg reward = Player.field(game, "reverdPropDlg");
            assertTrue(d.describe(), d.runUntil(reward::isVisible, 120));
            assertEquals(3, d.game().getGameData().getPropNum(2));
            assertTrue(d.runUntil(() -> !reward.isVisible(), 300));
            // ReverdPropDlg's prop ball at index 2, for booster 2, must have counted its shown
            // number up to 3 by the time the dialog closes.
            Object[] balls = Player.field(reward, "propBalls");
            int shownNum = Player.field(balls[2], "shownNum");
            assertEquals(3, shownNum);
        } finally {
            MathUtils.random = dice;
        }
    }

    /** Back closes adDlg, propShopDlg, readyGoDlg, settingDlg in turn, then asks, then exits within 2 s. */
    @Test
    public void backClosesTopDialogThenAsksThenExits() throws Exception {
        // Level 6 is open and 100 coins are below the shop's 150, so the shop's buy opens AdDlg;
        // the three dialogs stack as ready, shop, ad.
        Device d = Player.map(g -> {
            g.getCustomData().setCustomNum(6);
            g.getGameData().setCoinNum(100);
        });
        CustomScreen map = (CustomScreen) d.screen();
        BaseDialog ready = map.getReadyGoDlg(), shop = map.getPropShopDlg(), ad = map.getAdDlg();
        Player.tap(d, button(d, 6));
        assertTrue(d.runUntil(ready::isVisible, 60));
        d.frames(30);
        d.tap(175, 550);
        assertTrue(d.runUntil(shop::isVisible, 60));
        d.frames(30);
        Player.tap(d, (Actor) Player.field(shop, "adBtn"));
        assertTrue(d.describe(), d.runUntil(ad::isVisible, 120));

        BaseDialog[] order = {ad, shop, ready};
        for (int i = 0; i < order.length; i++) {
            BaseDialog closing = order[i];
            d.back();
            // Each back must close only the top dialog within 30 frames and leave those below it
            // visible.
            assertTrue(d.describe(), d.runUntil(() -> !closing.isVisible(), 30));
            for (int j = i + 1; j < order.length; j++)
                assertTrue(order[j].isVisible());
            // the coin panel stays while a dialog that asked for it is open
            assertEquals(i == 0, ((Actor) Player.field(map, "coinPanel")).isVisible());
        }
        SettingDlg setting = Player.field(map, "settingDlg");
        d.tap(671, 1228);
        assertTrue(d.runUntil(setting::isVisible, 120));
        d.back();
        assertTrue(d.runUntil(() -> !setting.isVisible(), 30));

        d.back();
        assertEquals("Press BACK again to exit!", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        Field exitTime = CustomScreen.class.getDeclaredField("mExitTime");
        exitTime.setAccessible(true);
        // Moves the stored time of the last back press 2001 ms into the past, beyond the 2-second
        // window, so this back counts as a first press again and shows another toast instead of
        // exiting.
        exitTime.setLong(map, exitTime.getLong(map) - 2001);
        d.back();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        d.frames(5);
        assertFalse(d.activity().isFinishing());
        // This press comes within the window of the previous one, so the activity must start
        // finishing.
        d.back();
        assertTrue(d.describe(), d.runUntil(() -> d.activity().isFinishing(), 30));
    }

    private static CustomButton button(Device d, int level) {
        // Finds the level button whose second child, a label, reads the level number.
        return (CustomButton) Player.find(d, a -> a instanceof CustomButton
                && String.valueOf(level).equals(text(((Group) a).getChild(1))));
    }

    private static void close(Device d, BaseDialog dlg) {
        // Closes a dialog with its first ClickButton and waits up to 60 frames for it to hide.
        Player.tap(d, Player.find(dlg, a -> a instanceof ClickButton));
        assertTrue(d.describe(), d.runUntil(() -> !dlg.isVisible(), 60));
    }

    private static ReadyGoDlg readyGo(Device d) {
        return ((CustomScreen) d.screen()).getReadyGoDlg();
    }

    /** The count a ReadyGoDlg booster slot shows, or null when it shows none. */
    private static String slotCount(ReadyGoDlg dlg, int slot) {
        Label count = dlg.getGroup().<Group>findActor("FileNode_" + slot).findActor("la");
        return count.isVisible() ? text(count) : null;
    }

    private static String text(Actor label) {
        assertNotNull(label);
        // Checks for a missing actor before the cast, so a wrong name fails as an assertion rather
        // than a NullPointerException.
        return ((Label) label).getText().toString();
    }

    private static String animation(MySpineGroup spine) {
        // Name of the animation playing on track 0 of the spine's animation state.
        return spine.getAnimationState().getCurrent(0).getAnimation().getName();
    }

    private static Music music() {
        // Reads the private music field of the static SoundPlayer.instance by reflection; being
        // static, it is shared by every Device a test starts.
        return Player.field(SoundPlayer.instance, "music");
    }
}
