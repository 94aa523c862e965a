package com.seldanix.bubble.util;

/**
 * Analytics event keys.
 */
public class FlurryData {
	/** use of each prop, by prop type 0..4 */
	public static final String[] propUseArr = {"level_bomb_use", "level_rainbow_use", "level_lightning_use",
			"level_starlight_use", "level_laser_use"};
}
