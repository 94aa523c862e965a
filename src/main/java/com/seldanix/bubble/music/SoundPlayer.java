package com.seldanix.bubble.music;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;
import com.seldanix.bubble.game.BubbleGame;

/**
 * Plays the sound effects (each loaded once) and the looping background music. Nothing plays
 * while sound is switched off in GameData.
 */
public class SoundPlayer {
	public static final SoundPlayer instance = new SoundPlayer();

	private final ObjectMap<String, Sound> sounds = new ObjectMap<>();
	private Music music;

	private SoundPlayer() {
	}

	private boolean isSoundOn() {
		return BubbleGame.getGame().getGameData().isSoundOn();
	}

	public void playsound(String path) {
		if (!isSoundOn()) {
			return;
		}
		Sound sound = sounds.get(path);
		if (sound == null) {
			sound = Gdx.audio.newSound(Gdx.files.internal(path));
			sounds.put(path, sound);
		}
		sound.play();
	}

	public void stopSound(String path) {
		Sound sound = sounds.get(path);
		if (sound != null) {
			sound.stop();
		}
	}

	/** Loops the music at path, taken from the manager, in place of the current music. */
	public void loopMusic(String path, AssetManager manager) {
		Music newMusic = manager.get(path, Music.class);
		if (music != null && music != newMusic) {
			music.stop();
		}
		music = newMusic;
		music.setLooping(true);
		updateMusic();
	}

	/** Plays or pauses the current music to match the sound setting. */
	public void updateMusic() {
		if (music == null) {
			return;
		}
		if (isSoundOn()) {
			if (!music.isPlaying()) {
				music.play();
			}
		} else {
			music.pause();
		}
	}
}
