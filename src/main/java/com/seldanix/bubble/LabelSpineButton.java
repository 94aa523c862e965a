/*
 * Builds a 254 by 75 level button from a spine animation, a centered "Level N" label and, for boss
 * levels, a boss icon. Only the spine actor takes touches: the label and icon are made
 * untouchable, and a listener on the spine actor shrinks the label and icon over 0.2 seconds on
 * press and returns them to their rest scale on release.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.spine.MySpineActor;

/**按钮实现：按下有缩放
 * */
public class LabelSpineButton extends Group{
	
	private final MySpineActor spineActor;
	Label label;
	/**
	 * Rest scale picked by the text utility for this label; the press animation shrinks relative
	 * to it and the release animation returns to it.
	 */
	private final float labelScale;
	private Image bossIcon;

	public LabelSpineButton(BitmapFont font, String levelText){
		Label.LabelStyle labelStyle = new Label.LabelStyle();
		labelStyle.font = font;
		setSize(254, 75);

		spineActor = new MySpineActor("spine/anniu_new.json", null, getWidth()/2, getHeight()/2 - 85, getWidth(), getHeight());
		spineActor.setAnnu();
		addActor(spineActor);

		label = new Label("Level " + levelText, labelStyle);
		labelScale = BubbleGame.getGame().getTextUtil().updateTextScale(label, levelText, 2, 8);
		label.setAlignment(Align.center);
		label.setOrigin(Align.center);

		// levelText must be a plain integer string; anything else makes parseInt throw
		// NumberFormatException and the button is never built.
		if(Level.isBoss(Integer.parseInt(levelText))){
			bossIcon = new Image(Assets.getInstance().getCommonAtlas().findRegion("boss"));
			bossIcon.setOrigin(Align.center);
			bossIcon.setScale(0.75f);
			bossIcon.setPosition(-14, getHeight() - 145);
			addActor(bossIcon);
			bossIcon.setTouchable(Touchable.disabled);
			// Boss levels push the label 25 units right of center to make room for the icon on the
			// left.
			label.setPosition(getWidth()/2 + 25, getHeight()/2 - 65, Align.center);
		}else{
			label.setPosition(getWidth()/2, getHeight()/2 - 65, Align.center);
		}

		addActor(label);

		// With the label and icon untouchable, hits over them fall through to the spine actor,
		// which holds the only listener.
		label.setTouchable(Touchable.disabled);

		this.setTouchable(Touchable.enabled);
		spineActor.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Clearing first stops an unfinished release animation from fighting the new one;
				// for a rest scale of 1.0 the label goes to 0.85.
				label.clearActions();
				label.addAction(MyActions.labelScaleTo(labelScale - 0.15f, labelScale - 0.15f, 0.2f));
				if(bossIcon != null){
					bossIcon.clearActions();
					bossIcon.addAction(Actions.scaleTo(0.6f, 0.6f, 0.2f));
				}
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				label.clearActions();
				label.addAction(MyActions.labelScaleTo(labelScale, labelScale, 0.2f));
				if(bossIcon != null){
					bossIcon.clearActions();
					bossIcon.addAction(Actions.scaleTo(0.75f, 0.75f, 0.2f));
				}
			}
		});
	}

	public MySpineActor getSpineActor() {
		return spineActor;
	}

	public Label getLabel() {
		return label;
	}
}
