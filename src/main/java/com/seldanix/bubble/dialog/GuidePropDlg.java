/*
 * Shows a help card for the bubble type a level introduces, with a title, a text and three
 * pictures. show() compares the current level number with the GuideInfo guide levels and picks a
 * State. setState() then uses that State's ordinal to read the three parallel arrays: it sets the
 * text and title and returns the picture prefix. The three GuideActors load guide/<prefix>_1.png
 * to guide/<prefix>_3.png. The close button hides the dialog at once, and the play button hides it
 * only when its press animation ends.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.guide.GuideActor;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class GuidePropDlg extends BaseDialog {
	

	/**
	 * CONTENTS, TITLES and PICTURE_NUM are indexed by State ordinal, so all three must keep
	 * State's order and its 13 entries. The blank gap in the Minus and Plus texts is where
	 * shotCountLab is placed by show().
	 */
	private static final String[] CONTENTS = {"Wood Bubbles can't be bursted. " +
			"Just drop them!",
			"Match the bubbles next to Foggy Bubbles to color them!",
			"Spike Bubbles will pop unmatched bubbles that touched them!",
			"Random Bubbles change their color after every shot!",
			"Do not match the minus bubble or you will lose   shots!",
			"Match the plus bubble to get   shots!",
			"Cloud bubbles can make other bubbles float, hit them to drop bubbles!",
			"Rainbow can match bubbles of any color.",
			"Lightning can clear a row of bubbles!",
			"Starlight can clear bubbles of a color on the screen.",
			"Light Bubbles are transparent when they turn off.",
			"Hit the Ice Bubbles until they break!",
			"Coloring Bubbles can change the color of bubbles next to them."};

	private static final String[] TITLES = {"Wood Bubble", "Foggy Bubble", "Spike Bubble",
			"Random Bubble", "Minus Bubble", "Plus Bubble", "Cloud Bubble", "Rainbow", "Lightning",
			"Starlight", "Light Bubble", "Ice Bubble", "Coloring Bubble"};

	/**
	 * Picture prefix per State: SPIKE, ordinal 2, maps to 81, so its pictures are guide/81_1.png,
	 * guide/81_2.png and guide/81_3.png.
	 */
	private static final int[] PICTURE_NUM = {12,31,81,131,251,281,301,13,20,24,341,501,601};
	/**
	 * Tints for shotCountLab, applied by show() for the Minus and Plus guides only.
	 */
	private final Color minusColor = new Color(0.7647059f, 0.08235294f, 0.08235294f, 1);
	private final Color plusColor = new Color(0.043137256f, 0.49019608f, 0.16470589f, 1);
	
	private final Label textLab;
	private final Label title;
	private final GuideActor guideActor1;
	private final GuideActor guideActor2;
	private final GuideActor guideActor3;
	private final Label shotCountLab;

	public GuidePropDlg(BubbleGame bubbleGame) {
		super(bubbleGame, "guidePropDlg");
		final MySpineActor playBtn = new MySpineActor("spine/anniu_1.json", "play", 323.5f, 169f, 469, 145);
		playBtn.setAnimation("animation2", false, 0);
		playBtn.setAnnu();
		playBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry trackEntry) {
				super.complete(trackEntry);
				// The dialog hides only when the press animation "animation3" finishes; touch is
				// enabled again here so the button works the next time the dialog opens.
				if ("animation3".equals(trackEntry.getAnimation().getName())) {
					hide();
					playBtn.setTouchable(Touchable.enabled);
				}
			}
		});
		getGroup().addActor(playBtn);
		
		textLab = getGroup().findActor("textLab");
		// Fixed bounds with wrapping and centering let the longer texts run onto several centered
		// lines inside the card.
		textLab.setBounds(91, 289.5f, 462, 100);
		textLab.setAlignment(Align.center);
		textLab.setWrap(true);

		ClickButton close = new ClickButton("closeannu", 607.5f, 744f, new MyClickEvent() {
			@Override
			public void touchUp() {
				hide();
			}
		});
		getGroup().addActor(close);
		title = getGroup().findActor("BitmapFontLabel_2");

		guideActor1 = new GuideActor(153, 509, 161, 225);
		guideActor2 = new GuideActor(325f, 509, 161, 225);
		guideActor3 = new GuideActor(497, 509, 161, 225);
		getGroup().addActor(guideActor2);
		getGroup().addActor(guideActor1);
		getGroup().addActor(guideActor3);
		addMaskListener();

		// Looked up on the dialog itself, not on getGroup(). It is hidden at the start of every
		// show() and made visible only for the Minus and Plus guides; its text is not set here.
		shotCountLab = findActor("2");

	}

	@Override
	public boolean show() {
		if (super.show()) {
			shotCountLab.setVisible(false);
			// hasGuide stays false when the level has no guide, so no pictures are loaded and num
			// is never used.
			int num = 12;
			boolean hasGuide = false;
			// The checks run in order and the first match wins; a level number matching none
			// leaves the text, title and pictures from the last guide shown.
			if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_WOOD) {
				num = setState(State.IRON.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_CRYSTAL) {
				num = setState(State.FOGGY.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_HOLE) {
				num = setState(State.SPIKE.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_RANDOM) {
				num = setState(State.RANDOM.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_SUB) {
				num = setState(State.MINUS.ordinal());
				// The label is moved into the blank gap of the Minus text and tinted with
				// minusColor; the Plus branch does the same at its own spot with plusColor.
				shotCountLab.setVisible(true);
				shotCountLab.setColor(minusColor);
				shotCountLab.setPosition(247, 280);
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_ADD) {
				num = setState(State.PLUS.ordinal());
				shotCountLab.setVisible(true);
				shotCountLab.setColor(plusColor);
				shotCountLab.setPosition(291, 298);
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_CLOUD) {
				num = setState(State.CLOUD.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.GUIDE_COLORFUL) {
				num = setState(State.RAINBOW.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.GUIDE_CROSS) {
				num = setState(State.LIGHTNING.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.GUIDE_SAME) {
				num = setState(State.STARLIGHT.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_GHOST) {
				num = setState(State.GHOST.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_ICE) {
				num = setState(State.WOOD.ordinal());
				hasGuide = true;
			} else if (getGame().screenLogic.customNum == GuideInfo.B_GUIDE_DYE) {
				num = setState(State.DYE.ordinal());
				hasGuide = true;
			}
			if (hasGuide) {
				// A new Texture is created on each show from the internal file
				// guide/<num>_<k>.png; for example, the Plus guide gives num 281, so it loads
				// guide/281_1.png to guide/281_3.png.
				guideActor1.setTexture(new Texture(Gdx.files.internal("guide/" + num + "_" + 1 + ".png")));
				guideActor2.setTexture(new Texture(Gdx.files.internal("guide/" + num + "_" + 2 + ".png")));
				guideActor3.setTexture(new Texture(Gdx.files.internal("guide/" + num + "_" + 3 + ".png")));
			}
			// Applied on every show, whether or not a guide level matched.
			title.setFontScale(0.8f);
		}
		return true;
	}

	/**
	 * Sets the text and title for a State ordinal and returns its picture prefix. ordinal must
	 * be valid.
	 */
	int setState(int ordinal) {
		textLab.setText(CONTENTS[ordinal]);
		title.setText(TITLES[ordinal]);
		return PICTURE_NUM[ordinal];
	}

	/**
	 * Ordinals index CONTENTS, TITLES and PICTURE_NUM, and the constant names need not match the
	 * titles: IRON shows "Wood Bubble", GHOST shows "Light Bubble" and WOOD shows "Ice Bubble".
	 */
	enum State {
		IRON, FOGGY, SPIKE, RANDOM, MINUS, PLUS, CLOUD, RAINBOW, LIGHTNING, STARLIGHT, GHOST, WOOD, DYE
	}

}
