package com.seldanix.bubble.music;

public class SoundData {
	/** sounds of the first, second and third star */
	public static final String[] StarSounds = {"sound/star1.ogg", "sound/star2.ogg", "sound/star3.ogg"};
}
