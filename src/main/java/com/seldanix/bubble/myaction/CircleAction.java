package com.seldanix.bubble.myaction;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Moves its actor round a circle without end, starting on the circle's right side at the
 * actor's position. Created by {@code Actions.action(CircleAction.class)}.
 */
public class CircleAction extends Action {
	private static final float RADIUS = 60;
	/** seconds per turn */
	private static final float PERIOD = 2f;

	private boolean began;
	private float centerX, centerY;
	private float time;

	@Override
	public boolean act(float delta) {
		if (!began) {
			began = true;
			centerX = target.getX() - RADIUS;
			centerY = target.getY();
			time = 0;
		}
		time += delta;
		float angle = time / PERIOD * MathUtils.PI2;
		target.setPosition(centerX + RADIUS * MathUtils.cos(angle), centerY + RADIUS * MathUtils.sin(angle));
		return false;
	}

	@Override
	public void restart() {
		began = false;
	}
}
