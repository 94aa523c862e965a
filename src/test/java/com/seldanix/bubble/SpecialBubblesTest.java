/*
 * Checks the special bubbles of shipped levels with real shots: each test opens a level through
 * Player.level, checks the cells its comment names, shoots with Player.shootAt (which waits for
 * the shot to settle), and then reads the grid again. Prop tests set a prop count in the setup
 * step, before the map reads the data, then tap that prop's slot before the shot. The local
 * assertSame checks that a cell still holds the very same actor.
 */
package com.seldanix.bubble;

import com.seldanix.bubble.LevelInfo.ColorType;
import com.seldanix.bubble.actor.BubbleActor;
import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.dialog.GuidePropDlg;
import com.seldanix.bubble.game.PathInfo;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.screen.GameScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.seldanix.bubble.Player.count;
import static com.seldanix.bubble.Player.grid;
import static com.seldanix.bubble.Player.level;
import static com.seldanix.bubble.Player.shootAt;
import static com.seldanix.bubble.Player.shots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The special bubbles of the shipped levels, hit by real shots. */
@RunWith(RobolectricTestRunner.class)
public class SpecialBubblesTest {
    /**
     * The x positions tapped for the prop slots, indexed by the GameScreen prop constants, with
     * the tap at y 95.
     */
    private static final float[] SLOT_X = {74, 223, 364, 504, 640};

    @Test
    public void iceTakesOneHitPerShotAndSwallowsTheShot() {
        // Level 586: code 12 at row 2, column 4 is ice of durability 2
        Device device = level(586, game -> { });
        BubbleActor ice = grid(device)[2][4];
        assertEquals(ColorType.ICE, ice.getColorType());
        assertEquals(2, ice.getIceNum());

        shootAt(device, 2, 4);
        // The ice keeps its cell and its actor, and loses one point of durability, from 2 to 1.
        assertSame(device, ice, 2, 4);
        assertEquals(device.describe(), 1, ice.getIceNum());
        // Row 3 stays empty, so the shot that hit the ice did not stick under it.
        for (BubbleActor b : grid(device)[3])
            assertNull("the shot next to ice does not stay", b);

        shootAt(device, 2, 4);
        assertNull(device.describe(), grid(device)[2][4]);
    }

    @Test
    public void holesSwallowTheShotAndWoodOnlyTakesTheHit() {
        // Level 565: row 1 holds wood, hole, hole (columns 2-4); no plain bubble touches the cells under the holes
        Device device = level(565, game -> { });
        GameScreen screen = (GameScreen) device.screen();
        PathInfo ceiling = Player.field(screen, "topEdg"), right = Player.field(screen, "rightEdg");
        BubbleActor wood = grid(device)[1][2];
        assertEquals(ColorType.HOLE, grid(device)[1][3].getColorType());
        int bubbles = count(device), shots = shots(device);

        // a shot of the edge's colour into a hole uses up one of the ceiling's two holes
        right.favoriteColor = ((BubbleActor) Player.field(screen, "readyBubble1")).getColorType();
        shootAt(device, 1, 3);
        // The bubble count is unchanged while one shot is used up, so the hole took the shot.
        assertEquals(device.describe(), bubbles, count(device));
        assertEquals(shots - 1, shots(device));
        assertSame(device, wood, 1, 2);
        assertEquals(ColorType.WOOD, wood.getColorType());
        // The ceiling's hole count drops to 1 within 300 frames.
        assertTrue(device.runUntil(() -> ceiling.hole == 1, 300));

        right.favoriteColor = ((BubbleActor) Player.field(screen, "readyBubble1")).getColorType();
        shootAt(device, 1, 3);
        // After the second shot, the count first moves off 1, and 30 more frames must leave it at
        // 0 rather than counting the same pop twice.
        assertTrue(device.runUntil(() -> ceiling.hole != 1, 300));
        device.frames(30);
        assertEquals("each pop counts once", 0, ceiling.hole);
    }

    @Test
    public void ghostsAndIntervalHolesSwitchOnEveryShot() {
        // Level 548: ghosts (0,2) faint and (1,2) shown, interval holes (1,5) open and (1,6) closed
        Device device = level(548, game -> { });
        BubbleActor faint = grid(device)[0][2], open = grid(device)[1][5], closed = grid(device)[1][6];
        // (0,2) starts at GHOSTSHOW, and after one shot it must be GHOSTHIDE.
        assertEquals(BubbleActor.GHOSTSHOW, faint.getGhostType());
        assertTrue(open.isHoleShow());
        assertFalse(closed.isHoleShow());

        shootAt(device, 1, 3);
        assertEquals(device.describe(), BubbleActor.GHOSTHIDE, faint.getGhostType());
        assertFalse(open.isHoleShow());
        assertTrue(closed.isHoleShow());
        BubbleActor shown = grid(device)[1][2];
        // (1,2) may be gone after the shot, so it is checked only if it is still there.
        if (shown != null)
            assertEquals(BubbleActor.GHOSTSHOW, shown.getGhostType());
    }

    @Test
    public void aCloudTouchedByTheShotPops() {
        // Level 97: clouds at (1,2), (1,5), (1,7) between wood
        Device device = level(97, game -> { });
        assertEquals(ColorType.CLOUD, grid(device)[1][5].getColorType());
        shootAt(device, 1, 5);
        assertNull(device.describe(), grid(device)[1][5]);
        // Only the cloud that was hit pops; the other cloud and the wood beside it keep their
        // colours.
        assertEquals(ColorType.CLOUD, grid(device)[1][2].getColorType());
        assertEquals(ColorType.WOOD, grid(device)[1][4].getColorType());
    }

    @Test
    public void randomBubblesTakeALevelColourAndChangingBubblesChangeAfterEachShot() {
        // Level 219: random bubbles at (0,4), (0,6); change-colour bubbles at (1,4), (1,5), (2,7)
        Device device = level(219, game -> { });
        GameScreen screen = (GameScreen) device.screen();
        List<ColorType> colours = ((Level) Player.field(screen, "level")).getAllColor();
        for (int l : new int[]{4, 6})
            assertTrue(device.describe(), colours.contains(grid(device)[0][l].getColorType()));
        BubbleActor changing = grid(device)[2][7];
        assertTrue(changing.isChangeColor());
        // The change-colour bubble starts at changeState 0 and must leave it within 120 frames
        // after a shot.
        assertEquals(0, (int) Player.field(changing, "changeState"));

        shootAt(device, 1, 3);
        assertTrue("the change-colour bubble plays its swap", device.runUntil(
                () -> (int) Player.field(changing, "changeState") != 0, 120));
        assertTrue(colours.contains(changing.getColorType()));
    }

    @Test
    public void dyeBubblesRecolourTheirNeighboursWhenTheyPop() {
        // Level 601 (dye guide): starlight on colour 2 pops the dye bubbles (0,8), (2,7); their
        // plain neighbours (0,7) and (2,6), colour 4, take another colour
        Device device = level(601, game -> game.getGameData().setPropNum(GameScreen.PROP_SAME, 1));
        // The guide dialog shows first and is closed with back before the prop slot can be tapped.
        assertNotNull(device.describe(), Player.find(device, a -> a instanceof GuidePropDlg));
        device.back();
        assertTrue(device.describe(), device.runUntil(() -> Player.find(device, a -> a instanceof GuidePropDlg) == null, 120));
        BubbleActor up = grid(device)[0][7], down = grid(device)[2][6];
        assertEquals(ColorType.ORANGE, up.getColorType());

        device.tap(SLOT_X[GameScreen.PROP_SAME], 95);
        shootAt(device, 2, 8);
        assertNull(device.describe(), grid(device)[2][7]);
        assertNotEquals(ColorType.ORANGE, up.getColorType());
        assertNotEquals(ColorType.ORANGE, down.getColorType());
        assertSame(device, up, 0, 7);
        assertSame(device, down, 2, 6);
    }

    @Test
    public void plusAndMinusBubblesChangeTheShotsLeftWhenTheyPop() {
        // Level 577: colour 2 is (0,2) plain, (0,4) and (0,5) plus, (1,4) minus
        Device device = level(577, game -> game.getGameData().setPropNum(GameScreen.PROP_SAME, 1));
        assertEquals(BubbleActor.BALLADD, grid(device)[0][4].getIsSubOrAdd());
        assertEquals(BubbleActor.BALLSUB, grid(device)[1][4].getIsSubOrAdd());
        int shots = shots(device);

        device.tap(SLOT_X[GameScreen.PROP_SAME], 95);
        shootAt(device, 1, 4);
        assertNull(device.describe(), grid(device)[0][4]);
        // Starting from 20 shots, for example, one shot used and the three pops give 20 - 1 + 2 +
        // 2 - 2 = 21.
        assertEquals("one shot, +2 +2 -2", shots - 1 + 2 + 2 - 2, shots(device));
    }

    @Test
    public void crystalsTakeTheColourPoppedBesideThem() {
        // Level 55: the rainbow under red (2,5),(2,6) pops them; crystals (1,5), (1,6) turn red, (1,3) stays
        Device device = level(55, game -> game.getGameData().setPropNum(GameScreen.PROP_COLORFUL, 1));
        BubbleActor c5 = grid(device)[1][5], c6 = grid(device)[1][6];
        assertEquals(ColorType.CRYSTAL, c5.getColorType());

        device.tap(SLOT_X[GameScreen.PROP_COLORFUL], 95);
        shootAt(device, 2, 5);
        assertNull(device.describe(), grid(device)[2][5]);
        // The crystal keeps its actor and cell while its colour changes to the popped red.
        assertSame(device, c5, 1, 5);
        assertEquals(ColorType.RED, c5.getColorType());
        assertEquals(ColorType.RED, c6.getColorType());
        assertEquals(ColorType.CRYSTAL, grid(device)[1][3].getColorType());
    }

    private static void assertSame(Device device, BubbleActor expected, int h, int l) {
        assertTrue(device.describe(), grid(device)[h][l] == expected);
    }
}
