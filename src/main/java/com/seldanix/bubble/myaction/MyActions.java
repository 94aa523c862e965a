package com.seldanix.bubble.myaction;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Pool;

public class MyActions {
	/** distance between two grid rows */
	private static final float ROW_HEIGHT = 55;
	/** how far the deepest falling row drops */
	private static final float FALL_DISTANCE = 360;

	public static Action labelScaleTo(float sx, float sy, float duration) {
		return labelScaleTo(sx, sy, duration, null);
	}

	/**
	 * Tweens a Label's font scale; any other actor is scaled as a whole.
	 */
	public static Action labelScaleTo(float sx, float sy, float duration, Interpolation interpolation) {
		LabelScaleToAction action = Actions.action(LabelScaleToAction.class);
		action.endX = sx;
		action.endY = sy;
		action.setDuration(duration);
		action.setInterpolation(interpolation);
		return action;
	}

	/**
	 * Takes the actor off the stage and gives it back to its pool.
	 */
	public static <T extends Actor> Action remove(final Pool<T> pool) {
		return new Action() {
			@SuppressWarnings("unchecked")
			@Override
			public boolean act(float delta) {
				T actor = (T) target;
				actor.remove();
				pool.free(actor);
				return true;
			}
		};
	}

	/**
	 * A dropped bubble hops up a little, then falls. Bubbles of one drop fall to a common line:
	 * a bubble in row h falls (maxH - h) rows further than one in the deepest row maxH.
	 */
	public static Action fall(int h, int maxH) {
		float distance = FALL_DISTANCE + Math.max(0, maxH - h) * ROW_HEIGHT;
		float duration = 0.25f + distance / 1500f;
		return Actions.sequence(
				Actions.moveBy(MathUtils.random(-15f, 15f), 25, 0.12f, Interpolation.sineOut),
				Actions.moveBy(0, -25 - distance, duration, Interpolation.pow2In));
	}

	public static class LabelScaleToAction extends TemporalAction {
		float endX, endY;
		private float startX, startY;

		@Override
		protected void begin() {
			if (target instanceof Label) {
				startX = ((Label) target).getFontScaleX();
				startY = ((Label) target).getFontScaleY();
			} else {
				startX = target.getScaleX();
				startY = target.getScaleY();
			}
		}

		@Override
		protected void update(float percent) {
			float x = startX + (endX - startX) * percent;
			float y = startY + (endY - startY) * percent;
			if (target instanceof Label) {
				((Label) target).setFontScale(x, y);
			} else {
				target.setScale(x, y);
			}
		}
	}
}
