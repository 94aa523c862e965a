/*
 * Drives level 5 through the in-game settings dialog: the same screen point opens it, resume and
 * back close it, back also opens it, the voice button turns sound off, and the map button leaves
 * for CustomScreen. The second test holds back while the screen's input blocker (touchCtrlActor)
 * is touchable, which is what happens while a shot is in flight. The dialog's open state is read
 * through isEscCtrl and private fields are read with Player.field.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.SettingDlg;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    @Test
    public void pauseOpensTheInGameSettingsThatResumeSwitchSoundAndLeaveForTheMap() {
        Device device = Player.level(5, g -> { });
        GameScreen screen = (GameScreen) device.screen();
        SettingDlg settings = Player.field(screen, "settingDlg");
        // A tap at this screen point opens the settings dialog, which the next assert checks
        // through isEscCtrl.
        device.tap(671, 1232);
        assertTrue(device.describe(), settings.isEscCtrl());
        device.frames(30);
        Player.tap(device, settings.getGroup().findActor("resumeBtn"));
        assertFalse(device.describe(), settings.isEscCtrl());
        // The shots left are still 14 after opening and resuming, so pausing uses up no shot.
        assertEquals(14, (int) Player.field(screen, "ballNum"));

        device.frames(30);
        // Back toggles the dialog: here it opens it, and at the next back it closes it again.
        device.back();
        assertTrue(device.describe(), settings.isEscCtrl());
        device.frames(30);
        Player.tap(device, (Actor) Player.field(settings, "voiceBtn"));
        // One tap on the voice button must leave sound off, which holds only if sound starts on.
        assertFalse(device.game().getGameData().isSoundOn());
        device.back();
        assertFalse(device.describe(), settings.isEscCtrl());

        device.frames(30);
        device.tap(671, 1232);
        device.frames(30);
        Player.tap(device, settings.getGroup().findActor("mapBtn"));
        // Leaving for the map may take up to 120 frames before CustomScreen is the current screen.
        assertTrue(device.describe(), device.runUntil(() -> device.screen() instanceof CustomScreen, 120));
        assertFalse("the sound choice is kept", device.game().getGameData().isSoundOn());
        assertEquals("no loss counted", 0, device.game().getGameData().getVictoryCount());
    }

    @Test
    public void backIsIgnoredWhileTheLevelTakesNoInput() {
        Device device = Player.level(5, g -> { });
        GameScreen screen = (GameScreen) device.screen();
        SettingDlg settings = Player.field(screen, "settingDlg");
        Actor busy = Player.field(screen, "touchCtrlActor");
        EndOfLevelTest.shoot(device, false);
        Player.shoot(device, 360, 1000);
        // A touchable blocker means input is held back until the shot comes to rest.
        assertTrue("shot in flight", busy.isTouchable());
        device.back();
        assertFalse(device.describe(), settings.isEscCtrl());
        // The blocker must clear within 300 frames before back is allowed to open the dialog.
        assertTrue(device.describe(), device.runUntil(() -> !busy.isTouchable(), 300));
        device.back();
        assertTrue(device.describe(), settings.isEscCtrl());
    }
}
