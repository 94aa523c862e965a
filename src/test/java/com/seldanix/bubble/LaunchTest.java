/*
 * Starts the app from nothing on a Robolectric device and checks that asset loading ends within
 * 3600 frames. It then checks that the level map is shown, with its top panel and coin panel
 * actors found on the stage.
 */
package com.seldanix.bubble;

import com.seldanix.bubble.device.Device;
import com.seldanix.bubble.screen.CustomScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launchLoadsTheAssetsThenOpensTheLevelMap() {
        Device device = Device.start();
        assertTrue("still loading", device.runUntil(() -> !device.loading(), 60 * 60));
        assertTrue(device.describe(), device.screen() instanceof CustomScreen);
        // the customScreen layout's top bar and coin bar are on the map's stage
        assertNotNull(device.stage().getRoot().findActor("panelUp"));
        assertNotNull(device.stage().getRoot().findActor("coinPanel"));
    }
}
