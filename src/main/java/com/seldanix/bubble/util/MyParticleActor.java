package com.seldanix.bubble.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Shows a particle effect at the actor's position. The effect runs from start() until
 * particleEffect.reset() is called.
 */
public class MyParticleActor extends Actor {
	public final ParticleEffect particleEffect;
	private boolean running = false;

	public MyParticleActor(String effectPath, TextureAtlas atlas, String imagePrefix) {
		particleEffect = new ParticleEffect() {
			@Override
			public void reset() {
				super.reset();
				running = false;
			}
		};
		particleEffect.load(Gdx.files.internal(effectPath), atlas, imagePrefix);
	}

	/** Shows the actor and (re)starts the effect. */
	public void start() {
		setVisible(true);
		particleEffect.start();
		running = true;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (running) {
			particleEffect.setPosition(getX(), getY());
			particleEffect.update(delta);
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (running) {
			particleEffect.draw(batch);
		}
	}
}
