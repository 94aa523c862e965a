/*
 * Robolectric tests for the Android-facing side of the game: DoodleHelper's preferences, ad calls,
 * analytics logging, store link and device info, the analytics events recorded during real play,
 * and the daily reminder alarms with the notifications they post. Most tests start the game
 * through Device or Player and then inspect Robolectric shadows such as toasts, started
 * activities, scheduled alarms and notifications. Analytics are checked through the static
 * FlurryAgent.events list with the has helper. That list persists across calls, so tests that need
 * a clean record clear it first.
 */
package com.seldanix.bubble;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Json;
import com.doodlemobile.helper.DoodleAds;
import com.flurry.android.FlurryAgent;
import com.seldanix.bubble.ad.DoodleHelper;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.Day7Dlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.ReadyGoDlg;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.util.PythonDict;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AndroidSideTest {
    /**
     * One hour in milliseconds, 3600000; the L suffix makes the alarm-window arithmetic in
     * assertReminders run as long.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void helperKeepsStringsInPreferencesAndCallsTheAdSdk() {
        Device device = Device.start();
        DoodleHelper helper = device.game().getDoodleHelper();
        helper.syncPutString("testKey", "kept");
        assertEquals("kept", helper.syncGetString("testKey", "none"));
        // SPUtils reads the same value from the activity, so the helper stores into the app's
        // shared preferences and not into its own memory.
        assertEquals("kept", SPUtils.getString(device.activity(), "testKey", "none"));
        // Putting null removes the value, so the read falls back to the default.
        helper.syncPutString("testKey", null);
        assertEquals("none", helper.syncGetString("testKey", "none"));

        assertTrue(helper.isVideoAdsReady() && helper.hasInterstitialAdsReady() && helper.isBannerLoaded());
        helper.showBanner(false);
        assertFalse(DoodleAds.bannerShown);
        helper.showBanner(100, true);
        assertTrue(DoodleAds.bannerShown);
        AtomicInteger ran = new AtomicInteger();
        // The callbacks do not run inside the show calls; they are queued for the game thread.
        helper.showVideoAds(ran::incrementAndGet);
        helper.showInterstitial(ran::incrementAndGet);
        // The interstitial without a callback still counts, which brings interstitialsShown to 2.
        helper.showInterstitial();
        assertEquals(0, ran.get());
        device.frame();
        // One frame is enough to run both queued callbacks.
        assertEquals("the callbacks run on the game thread", 2, ran.get());
        assertEquals(1, DoodleAds.videosShown);
        assertEquals(2, DoodleAds.interstitialsShown);
    }

    @Test
    public void helperLogsEventsAndLevelsIn45LevelBuckets() {
        Device device = Device.start();
        DoodleHelper helper = device.game().getDoodleHelper();
        FlurryAgent.events.clear();
        helper.flurry("View", "Ads_show", "shown");
        // Each level falls into a 45-level bucket that names the event after the bucket's upper
        // bound: 1 and 45 go to Level45, 46 and 90 to Level90, and 91 to Level135. The level
        // number itself goes in as the value.
        for (int level : new int[]{1, 45, 46, 90, 91})
            helper.levelFlurry("Level", "level_win", level);
        assertEquals("[View{Ads_show=shown}, Level45{level_win=1}, Level45{level_win=45}, Level90{level_win=46}, "
                + "Level90{level_win=90}, Level135{level_win=91}]", FlurryAgent.events.toString());
    }

    @Test
    public void helperOpensTheStoreAndTellsTheDevice() {
        Device device = Player.map(game -> {
        });
        // The first back press on the map only warns the player with a toast and does not exit.
        device.back();
        assertEquals("Press BACK again to exit!", ShadowToast.getTextOfLatestToast());

        DoodleHelper helper = device.game().getDoodleHelper();
        helper.goToRate();
        Intent store = shadowOf(device.activity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id="));
        // With activity checking on, Robolectric's startActivity fails for intents that nothing
        // resolves, so the second goToRate starts nothing and the helper shows its failure toast.
        shadowOf(device.activity().getApplication()).checkActivities(true);
        helper.goToRate();
        assertNull(shadowOf(device.activity()).getNextStartedActivity());
        assertEquals("Market not work!", ShadowToast.getTextOfLatestToast());

        assertEquals(device.activity().getFilesDir(), helper.getFileDir());
        assertEquals(Build.MODEL, helper.getModel());
        // The A/B version is "local" until the ddnaVersionName preference holds a value.
        assertEquals("local", helper.getABVersion());
        SPUtils.putString(device.activity(), "ddnaVersionName", "B");
        assertEquals("B", helper.getABVersion());
        // Native heap and core figures depend on the host, so only their bounds are asserted.
        assertTrue(helper.getNumCores() >= 1);
        assertTrue(helper.getNativeHeapAllocatedSize() > 0);
        assertTrue(helper.getNativeHeapSize() >= 0 && helper.getNativeHeapFreeSize() >= 0);
    }

    /** A closed video records adClosed with done 1 when watched and 0 when skipped. */
    @Test
    public void coinVideoRecordsItemAndAdEvents() {
        Device device = Device.start();
        // Initial loading can take many frames, so up to 3600 are allowed.
        assertTrue(device.describe(), device.runUntil(() -> !device.loading(), 60 * 60));
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof Day7Dlg) != null, 300));
        device.frames(120);
        // Taps inside the Day7Dlg that opened on start, which records the itemCollect event below
        // and closes the dialog.
        device.tap(150, 930);
        assertTrue(device.describe() + FlurryAgent.events, device.runUntil(() -> has("itemCollect", "itemLog", "6", "amount", "25"), 120));
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof Day7Dlg) == null, 300));

        // Coin balance before the first video, so the 50-coin reward can be checked exactly.
        long coins = device.game().getGameData().getCoinNum();
        watchCoinVideo(device);
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof AdDlg) == null, 300));
        assertEquals(coins + 50, device.game().getGameData().getCoinNum());
        assertTrue(FlurryAgent.events.toString(), has("adClosed", "adtype", "video", "done", "1", "adwhread", "CustomScreen"));
        assertTrue(FlurryAgent.events.toString(), has("adShow", "adRead", "coinVideo"));
        assertTrue(FlurryAgent.events.toString(), has("itemCollect", "amount", "50", "whread", "Video"));

        // Makes the next video close as not watched; events are cleared so that the absence of
        // adShow refers only to this second video.
        DoodleAds.videoWatched = false;
        FlurryAgent.events.clear();
        watchCoinVideo(device);
        device.frames(10);
        // A skipped video adds no coins, so the balance stays at the first reward.
        assertEquals(coins + 50, device.game().getGameData().getCoinNum());
        assertTrue(FlurryAgent.events.toString(), has("adClosed", "adtype", "video", "done", "0"));
        assertFalse(FlurryAgent.events.toString(), has("adShow"));
    }

    /** The coins "+" on the map's top panel, then AdDlg's watch button. */
    private static void watchCoinVideo(Device device) {
        Player.tap(device, "Panel_2");
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof AdDlg) != null, 180));
        device.frames(30);
        Player.tap(device, "watchBtn");
    }

    /**
     * The map's resume interstitial (the second time away, over 2 minutes): adShow and adClosed done 1.
     * AdHelper reads the saved play time at create, so init() reads it again after setNoAdTime.
     */
    @Test
    public void resumeInterstitialRecordsAdShowAndAdClosed() throws InterruptedException {
        // Runs before the map is used: the minute of saved play time permits the resume ad, and
        // init makes AdHelper pick it up.
        Device device = Player.map(game -> {
            game.getGameData().setNoAdTime(60_000);
            game.getAdHelper().init();
        });
        // The first leave and return arms the ad; resumeAdBeginTime is a public field, so it is
        // shifted directly instead of through reflection.
        device.leave();
        device.comeBack();
        device.leave();
        ((BaseScreen) device.screen()).resumeAdBeginTime -= 3 * 60 * 1000;
        device.comeBack();
        // The interstitial shows on the second return, and up to 180 frames are allowed for it.
        assertTrue(device.describe(), device.runUntil(() -> DoodleAds.interstitialsShown == 1, 180));
        assertTrue(FlurryAgent.events.toString(), has("adShow", "adRead", "insert", "placement", "insert2"));
        assertTrue(FlurryAgent.events.toString(), has("adClosed", "adtype", "insert", "done", "1", "adwhread", "CustomScreen"));
    }

    /** Level 8 given remotely as one row of red bubbles: a Firebomb bought in ReadyGoDlg, then one shot clears it. */
    @Test
    public void itemUsedAndLevelStartedAndCompletedAreRecorded() {
        Device device = Player.map(game -> {
            game.getCustomData().setCustomNum(8);
            // Stores the level-8 layout as remote level data before the map loads it.
            Level.saveDdnaLevel(new Json().fromJson(PythonDict.class,
                    "{levelTestB:{l:8,bubble:[\"000003\",\"000004\",\"000005\",\"000006\",\"000007\"],a:[0]}}"));
        });
        Player.tap(device, Player.label(device, "8"));
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof ReadyGoDlg) != null, 120));
        device.frames(60);
        // Tap inside ReadyGoDlg that opens the prop shop, which the next lines wait for.
        device.tap(175, 550);
        PropShopDlg shop = ((CustomScreen) device.screen()).getPropShopDlg();
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a == shop) != null, 120));
        device.frames(60);
        // Buying through the shop's adBtn records coins spent and three Firebombs collected.
        Player.tap(device, Player.<Actor>field(shop, "adBtn"));
        assertTrue(device.describe(), device.runUntil(() -> has("itemUsed", "itemID", "Coins", "times", "150", "payment", "350"), 180));
        assertTrue(FlurryAgent.events.toString(), has("itemCollect", "itemID", "Firebomb", "amount", "3", "whread", "Buy"));

        device.frames(60);
        // Tap that starts the level from ReadyGoDlg.
        device.tap(360, 336);
        assertTrue(device.describe(), device.runUntil(() -> device.screen() instanceof GameScreen, 300));
        device.frames(120);
        assertTrue(FlurryAgent.events.toString(), has("levelStarted", "afterLevels", "8", "startType", "true"));
        assertTrue(FlurryAgent.events.toString(), has("Level45", "level_FirstStart", "8"));
        // Shooting before the opening animation ends would be ignored, so the test waits until
        // isStartAction is false.
        assertTrue(device.describe(), device.runUntil(() -> !Player.<Boolean>field(device.screen(), "isStartAction"), 300));
        device.frames(10);
        // Shoots straight up at the single row; this one shot clears the board and completes the
        // level.
        Player.shoot(device, 360, 1000);
        assertTrue(device.describe() + FlurryAgent.events, device.runUntil(() -> has("levelCompleted", "round", "8"), 600));
    }

    /** Leaving schedules six reminders (19:00-20:00, a day later after 19:00); coming back cancels them. */
    @Test
    public void remindersAreScheduledWhenLeavingAndCancelledWhenBack() throws InterruptedException {
        // setLocalHour changes the JVM-wide default zone, so the original zone is kept and
        // restored in finally for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        try {
            Device device = Player.map(game -> {
            });
            AlarmManager alarms = (AlarmManager) device.activity().getSystemService(Context.ALARM_SERVICE);
            // At 10:00 local time today's 19:00 slot is still ahead, so id 0 falls on day 0 and
            // ids 1 to 5 on days 1, 2, 3, 6 and 13.
            setLocalHour(10);
            device.leave();
            assertReminders(shadowOf(alarms).getScheduledAlarms(), 0, 1, 2, 3, 6, 13);
            device.comeBack();
            // Coming back cancels every scheduled reminder.
            assertTrue(device.describe(), shadowOf(alarms).getScheduledAlarms().isEmpty());
            // At 21:00 today's slot has passed, so every reminder moves one day later.
            setLocalHour(21);
            device.leave();
            assertReminders(shadowOf(alarms).getScheduledAlarms(), 1, 2, 3, 4, 7, 14);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reminderShowsItsNotification() throws InterruptedException {
        Device device = Player.map(game -> {
        });
        device.leave();
        Context context = device.activity();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Six slots indexed by each alarm intent's id extra, so a particular reminder can be
        // delivered by its id.
        Intent[] byId = new Intent[6];
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            byId[intent.getIntExtra("id", -1)] = intent;
        }
        // Delivers reminder 2 straight to the Receiver, which posts notification id 2 with the app
        // name, text[2], a green color and no custom view.
        new Receiver().onReceive(context, byId[2]);
        Notification shown = shadowOf(notifications).getNotification(2);
        assertNotNull(shown);
        assertEquals(context.getString(R.string.app_name), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Receiver.text[2], shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0xff53c95b, shown.color);
        assertNull(shown.contentView);

        // commit writes the preference synchronously, so the next Receiver call already sees the
        // image-notification setting.
        context.getSharedPreferences("androidPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("imageNotification", true).commit();
        new Receiver().onReceive(context, byId[5]);
        shown = shadowOf(notifications).getNotification(5);
        // In image mode the text can be any entry of Receiver.text, not necessarily the one for id
        // 5, and the notification uses the custom layout.
        assertTrue(List.of(Receiver.text).contains(shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        assertEquals(R.layout.notification_layout, shown.contentView.getLayoutId());

        device.comeBack();
        // Coming back clears the posted notifications as well as the alarms.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    private static void setLocalHour(int hour) {
        // Picks the UTC offset that makes the current local hour equal hour; for example, with UTC
        // hour 15 and hour 10, floorMod(7, 24) - 12 gives -5, so the zone becomes GMT-05:00.
        // Offsets stay within -12 to +11.
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(hour - utc + 12, 24) - 12;
        // %+03d always writes a sign and two digits, for example GMT-05:00 or GMT+09:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }

    private static void assertReminders(List<ScheduledAlarm> scheduled, int... days) {
        // Today's midnight in the current default zone, so setLocalHour must run before this
        // helper.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        assertEquals(scheduled.toString(), days.length, scheduled.size());
        List<Integer> ids = new ArrayList<>();
        for (ScheduledAlarm alarm : scheduled) {
            int id = shadowOf(alarm.operation).getSavedIntent().getIntExtra("id", -1);
            ids.add(id);
            // days is indexed by the alarm's id, and each alarm must fall within one hour of 19:00
            // on its day; for example, days[id] = 6 gives 6 * 24 + 19 = 163 hours after today's
            // midnight.
            long from = midnight.getTimeInMillis() + (days[id] * 24 + 19) * HOUR;
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            assertTrue("id " + id, alarm.triggerAtTime >= from && alarm.triggerAtTime <= from + HOUR);
        }
        Collections.sort(ids);
        // After sorting, the ids must be exactly 0 to 5, which means each reminder is scheduled
        // once and none is duplicated.
        assertEquals(List.of(0, 1, 2, 3, 4, 5), ids);
    }

    /** Whether an event of that name was recorded with these parameter values (key, value, ...). */
    private static boolean has(String name, String... params) {
        // Holds the FlurryAgent class lock while the shared event list is iterated.
        synchronized (FlurryAgent.class) {
            for (FlurryAgent.Event event : FlurryAgent.events) {
                boolean match = event.name.equals(name);
                for (int i = 0; match && i < params.length; i += 2)
                    match = params[i + 1].equals(event.params.get(params[i]));
                if (match)
                    return true;
            }
        }
        return false;
    }
}
