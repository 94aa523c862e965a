/*
 * Adds tap feedback to a coin panel inside a scene2d Group. setEvent puts a spine actor and an
 * image into the group and listens on the child named CLICKNAME. A touch locks stage input when
 * the screen is a CustomScreen, calls myevent.touchDown, pulses the image, sounds and plays spine
 * animation "3". Completing that animation unlocks input and calls myevent.touchUp. setAddPosition
 * works only after setEvent has created add.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class CoinPanelEvent {
	public static String ADDBGNAME = "addbg";
	public static String ADDNAME = "add";
	public static String CLICKNAME = "Panel_2";
	public MySpineActor add;

	/**
	 * 金币点击
	 * 
	 * @param group
	 */
	public void setEvent(final BaseScreen screen, Group group,
			final MyClickEvent myevent) {
		final Image addJia = new Image(Assets.getInstance().getCommonAtlas()
				.findRegion("qaadasdasd"));
		add = new MySpineActor("spine/setting.json", "add", 230.5f, 50, 45, 44);

		addJia.setPosition(232, 50, Align.center);
		// This image and the spine actor (below) ignore hits, so taps fall through to the
		// CLICKNAME actor they cover.
		addJia.setTouchable(Touchable.disabled);

		add.setAnimation("1", false);
		add.setTouchable(Touchable.disabled);
		group.findActor(CLICKNAME).addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				if (screen instanceof CustomScreen) {
					screen.getStage().getRoot().setTouchable(Touchable.disabled);
				}
				myevent.touchDown();
				addJia.clearActions();

				addJia.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f),
						Actions.scaleTo(1f, 1f, 0.1f)));
				SoundPlayer.instance.playsound("sound/ui_button1.ogg");

				add.getAnimationState().setAnimation(0, "3", false);
				// The default InputListener touchDown returns false, so this listener gets no
				// touchUp; touchUp is signalled instead when animation "3" ends.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		add.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){

			@Override
			public void complete(AnimationState.TrackEntry entry) {
				super.complete(entry);
				if("3".equals(entry.getAnimation().getName())){
					if (screen instanceof CustomScreen) {
						screen.getStage().getRoot()
								.setTouchable(Touchable.enabled);
					}
					myevent.touchUp();
				}
			}
			
		});
		add.setName(ADDBGNAME);

		addJia.setName(ADDNAME);
		group.addActor(add);
		group.addActor(addJia);
		// A centre origin makes the pulse shrink around the middle instead of the bottom-left
		// corner.
		addJia.setOrigin(Align.center);
	}

	public void setAddPosition(float y) {
		add.setY(y, Align.center);
	}
}
