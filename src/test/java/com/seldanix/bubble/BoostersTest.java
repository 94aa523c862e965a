/*
 * Robolectric tests for the five bottom-bar boosters and for buying ten more bubbles. Each test
 * starts a level through Player.level with a callback that sets booster or coin counts first. It
 * picks a booster by tapping its slot at SLOT_X[prop], y 95, shoots with shootAt or Player.shoot,
 * and then checks the bubble grid, GameData counts and private GameScreen fields read by
 * reflection. A propType of -1 means no booster is chosen and a plain bubble is loaded.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.AdDlg;
import com.seldanix.bubble.dialog.MoreBallDlg;
import com.seldanix.bubble.dialog.PropShopDlg;
import com.seldanix.bubble.dialog.WinDlg;
import com.seldanix.bubble.game.GameData;
import com.seldanix.bubble.level.Mark;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.seldanix.bubble.Player.count;
import static com.seldanix.bubble.Player.grid;
import static com.seldanix.bubble.Player.level;
import static com.seldanix.bubble.Player.settle;
import static com.seldanix.bubble.Player.shootAt;
import static com.seldanix.bubble.Player.shots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The boosters of the bottom bar in play, and +10 bubbles. */
@RunWith(RobolectricTestRunner.class)
public class BoostersTest {
    /**
     * X centre of each bar slot, indexed by the GameScreen.PROP_* constants.
     */
    private static final float[] SLOT_X = {74, 223, 364, 504, 640};

    @Test
    public void aBombIsChosenAimedAndAppliedAndOneIsUsed() {
        // Level 26: wood at (2,3), (2,4) above the bottom row (3,3)-(3,5)
        Device device = level(26, game -> game.getGameData().setPropNum(GameScreen.PROP_BOMB, 2));
        GameScreen screen = (GameScreen) device.screen();
        int bubbles = count(device);
        // Keeps the wood bubble's object so it can later be shown to be the same instance and not
        // a replacement.
        BubbleActor wood = grid(device)[2][4];
        assertEquals(ColorType.WOOD, wood.getColorType());

        device.tap(SLOT_X[GameScreen.PROP_BOMB], 95);
        assertEquals(GameScreen.PROP_BOMB, (int) Player.field(screen, "propType"));
        // While a booster is armed the bar is hidden and a cancel control takes its place.
        assertNull("the bar gives way to cancel", Player.find(device, a -> a instanceof PropGroup));
        shootAt(device, 3, 4);

        assertNull(device.describe(), grid(device)[3][4]);
        // The bomb removes at least the hit cell and two neighbours, so three or more bubbles
        // fewer.
        assertTrue(device.describe(), count(device) <= bubbles - 3);
        assertTrue("wood withstands the bomb", grid(device)[2][4] == wood);
        assertEquals(1, device.game().getGameData().getPropNum(GameScreen.PROP_BOMB));
        // The booster is disarmed after its shot, and once the bar returns its slot shows the one
        // bomb left.
        assertEquals(-1, (int) Player.field(screen, "propType"));
        PropGroup bomb = slot(screen, GameScreen.PROP_BOMB);
        assertTrue(device.runUntil(bomb::isVisible, 60));
        assertNotNull("the slot shows 1", Player.find(bomb, a -> a instanceof Label
                && "1".contentEquals(((Label) a).getText())));
    }

    @Test
    public void rayRainbowStarlightAndCrossClearTheirShapes() {
        // Level 25: two wings, (0,0)-(1,2) and (0,7)-(1,9), with an empty middle
        Device device = level(25, game -> {
            // Seeds one of each booster from index 1 to 4; each is checked back at 0 after its
            // single use.
            for (int prop = 1; prop < 5; prop++)
                game.getGameData().setPropNum(prop, 1);
        });
        GameData data = device.game().getGameData();
        int bubbles = count(device);

        device.tap(SLOT_X[GameScreen.PROP_RADIAL], 95);
        shootAt(device, 1, 8);
        assertNull("the ray goes through", grid(device)[1][8]);
        assertTrue(count(device) < bubbles);
        assertEquals(0, data.getPropNum(GameScreen.PROP_RADIAL));

        device.tap(SLOT_X[GameScreen.PROP_COLORFUL], 95);
        shootAt(device, 1, 2);
        // The rainbow shot into the left wing clears the group it touches, including (0,3).
        assertNull("the rainbow pops the group it touches", grid(device)[1][2]);
        assertNull(grid(device)[0][3]);
        assertEquals(0, data.getPropNum(GameScreen.PROP_COLORFUL));

        device.tap(SLOT_X[GameScreen.PROP_SAME], 95);
        shootAt(device, 1, 7);
        for (BubbleActor[] row : grid(device))
            for (BubbleActor b : row)
                assertTrue("starlight pops every purple", b == null || b.getColorType() != ColorType.PURPLE);
        assertEquals(0, data.getPropNum(GameScreen.PROP_SAME));

        // straight up through the gap: it lands in row 0, and the cross clears that row
        device.tap(SLOT_X[GameScreen.PROP_CROSS], 95);
        // An upward shot through the empty middle lands in row 0, and the cross then clears that
        // whole row; this empties the board and brings up the win dialog.
        Player.shoot(device, 360, 1150);
        for (BubbleActor b : grid(device)[0])
            assertNull(device.describe(), b);
        assertEquals(0, data.getPropNum(GameScreen.PROP_CROSS));
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof WinDlg) != null, 600));
    }

    @Test
    public void lockedSlotsIgnoreTapsAnEmptySlotOpensTheShopAndCancelGivesTheBombBack() {
        // level 5: bomb and ray open from 4, rainbow from 13, starlight from 20, cross from 24
        Device device = level(5, game -> {
            game.getGameData().setPropNum(GameScreen.PROP_BOMB, 1);
            game.getGameData().setPropNum(GameScreen.PROP_COLORFUL, 1);
        });
        GameScreen screen = (GameScreen) device.screen();
        // At level 5 the rainbow, cross and starlight slots are still locked while the bomb slot
        // is open.
        for (int prop : new int[]{GameScreen.PROP_COLORFUL, GameScreen.PROP_CROSS, GameScreen.PROP_SAME})
            assertTrue(prop + " locked", (boolean) Player.field(slot(screen, prop), "locked"));
        assertFalse((boolean) Player.field(slot(screen, GameScreen.PROP_BOMB), "locked"));
        // A tap on a locked slot does nothing, even though a rainbow is owned: no booster is armed
        // and no shop opens.
        device.tap(SLOT_X[GameScreen.PROP_COLORFUL], 95);
        device.frames(10);
        assertEquals(-1, (int) Player.field(screen, "propType"));
        assertNull(Player.find(device, a -> a instanceof PropShopDlg));

        // The ray is open but none are owned, so the tap opens the shop instead of arming it.
        device.tap(SLOT_X[GameScreen.PROP_RADIAL], 95);
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof PropShopDlg) != null, 60));
        assertEquals(-1, (int) Player.field(screen, "propType"));
        device.back();
        assertTrue(device.runUntil(() -> Player.find(device, a -> a instanceof PropShopDlg) == null, 120));

        device.tap(SLOT_X[GameScreen.PROP_BOMB], 95);
        assertEquals(GameScreen.PROP_BOMB, (int) Player.field(screen, "propType"));
        device.frames(20);
        // Taps the cancel control that replaces the bar, then waits for propType to return to -1
        // and slot 0 to become visible again.
        device.tap(360, 63);
        assertTrue(device.describe(), device.runUntil(() -> (int) Player.field(screen, "propType") == -1
                && slot(screen, 0).isVisible(), 120));
        settle(device);
        // Cancelling returns the bomb, so the count is still 1 and the shooter holds a plain
        // bubble again.
        assertEquals(1, device.game().getGameData().getPropNum(GameScreen.PROP_BOMB));
        BubbleActor ready = Player.field(screen, "readyBubble1");
        assertEquals("a plain bubble is back in the shooter", -1, ready.getPropType());
    }

    @Test
    public void aFullChargeGivesAFreeBombAndAFreeRocketfire() {
        // 20 drops charge the bomb and 7 pop combos the rocketfire (Mark); the charges are set on the
        // screen's public Mark, as the shipped boards are too small to drop 20 bubbles
        Device device = level(27, game -> { });
        GameScreen screen = (GameScreen) device.screen();
        Mark mark = screen.getMarkInfo();
        GameData data = device.game().getGameData();

        // A full bomb charge lets the player arm a bomb with none owned; after the shot the charge
        // is back to 0 and the owned count stays 0.
        mark.freeBoomNum = 20;
        device.tap(SLOT_X[GameScreen.PROP_BOMB], 95);
        assertEquals(device.describe(), GameScreen.PROP_BOMB, (int) Player.field(screen, "propType"));
        shootAt(device, 2, 5);
        assertNull(device.describe(), grid(device)[2][5]);
        assertEquals(0, mark.freeBoomNum);
        assertEquals(0, data.getPropNum(GameScreen.PROP_BOMB));

        // The same applies to the ray: a charge of 7 arms it for free and is used up by one shot.
        mark.freeRadioNum = 7;
        device.tap(SLOT_X[GameScreen.PROP_RADIAL], 95);
        assertEquals(device.describe(), GameScreen.PROP_RADIAL, (int) Player.field(screen, "propType"));
        shootAt(device, 0, 8);
        assertNull(device.describe(), grid(device)[0][8]);
        assertEquals(0, mark.freeRadioNum);
        assertEquals(0, data.getPropNum(GameScreen.PROP_RADIAL));
    }

    @Test
    public void tenMoreBubblesCost150CoinsAndTooFewCoinsOpenTheCoinsDialog() {
        // Level 181 (12 shots): wood under each shot, so three shots pop nothing; below 11 shots the +10 shows
        Device device = level(181, game -> game.getGameData().setCoinNum(100));
        GameScreen screen = (GameScreen) device.screen();
        for (int l : new int[]{3, 5, 7})
            shootAt(device, 1, l);
        // Three shots from the level's 12 leave 9, which is under 11, so the +10 button is shown.
        assertEquals(9, shots(device));
        Actor add10 = Player.field(screen, "add10Btn");
        assertTrue(device.describe(), add10.isVisible());

        Player.tap(device, add10);
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof MoreBallDlg) != null, 60));
        device.frames(30);
        // 100 coins are below the 150 price, so play-on opens the video dialog instead, and
        // neither coins nor shots change.
        tapPlayOn(device);
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof AdDlg) != null, 120));
        assertEquals(100, device.game().getGameData().getCoinNum());
        assertEquals(9, shots(device));

        Player.tap(device, "watchBtn");
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof AdDlg) == null, 300));
        // The watched video adds 50 coins, giving 150, exactly the price.
        assertEquals(150, device.game().getGameData().getCoinNum());
        tapPlayOn(device);
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof MoreBallDlg) == null, 120));
        // The second play-on spends all 150 coins and raises the shots from 9 to 19, which hides
        // the +10 button.
        assertEquals(0, device.game().getGameData().getCoinNum());
        assertEquals(19, shots(device));
        assertFalse(add10.isVisible());
    }

    private static PropGroup slot(GameScreen screen, int prop) {
        // Reads GameScreen's private propBalls array, which is indexed by the same prop constants
        // as SLOT_X.
        return ((PropGroup[]) Player.field(screen, "propBalls"))[prop];
    }

    /** MoreBallDlg's play-on button: its spine button (the one taking taps). */
    private static void tapPlayOn(Device device) {
        Actor dialog = Player.find(device, a -> a instanceof MoreBallDlg);
        // Checked first, so that a missing dialog fails with the device description instead of
        // failing inside the search below.
        assertNotNull(device.describe(), dialog);
        Player.tap(device, Player.find(dialog, a -> a instanceof MySpineActor && a.getListeners().size > 0));
    }
}
