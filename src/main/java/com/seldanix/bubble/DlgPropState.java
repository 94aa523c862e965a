/*
 * Manages three prop slots of a purchase dialog, each a Group from toBuy that must hold children
 * named "add", "la", "bg_1" and "bg_2". The constructor decorates each slot with a lock icon and
 * long and short count backgrounds centred on add. setWhichBuy picks the prop kind each slot
 * offers for a level, swaps the animated prop ball, and either unlocks the slot and calls setProp
 * or locks it. setProp shows either the owned count or the add button. currentBuy only records a
 * chosen slot index.
 */
package com.seldanix.bubble;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;

public class DlgPropState {
	private final MySpineActor[] propBalls;
	private final Group[] toBuy;
	private final Image[] locks;
	private final Image[] proplnbgs;
	private final Image[] propsnbg;
	/**
	 * Prop kind per slot, indexed like toBuy; setWhichBuy treats values below 0 as an empty,
	 * locked slot.
	 */
	private final int[] whichBuy;
	private int currentBuy;
	private final Actor[] adds;
	BubbleGame game;

	public DlgPropState(BubbleGame game, Group[] toBuy) {
		this.game = game;
		propBalls = new MySpineActor[3];
		this.toBuy = toBuy;
		locks = new Image[3];
		proplnbgs = new Image[3];
		propsnbg = new Image[3];
		whichBuy = new int[3];
		adds = new Actor[3];
		for (int i = 0; i < 3; i++) {
			locks[i] = new Image(Assets.getInstance().getCommonAtlas()
					.findRegion("proplock"));
			toBuy[i].addActor(locks[i]);
			locks[i].setPosition(toBuy[i].getWidth() / 2f,
					toBuy[i].getHeight() / 2f, Align.center);

			proplnbgs[i] = new Image(Assets.getInstance().getCommonAtlas()
					.findRegion("longbg"));
			propsnbg[i] = new Image(Assets.getInstance().getCommonAtlas()
					.findRegion("shortbg"));
			adds[i] = toBuy[i].findActor("add");
			proplnbgs[i].setPosition(adds[i].getX(Align.center),
					adds[i].getY(Align.center), Align.center);
			propsnbg[i].setPosition(adds[i].getX(Align.center),
					adds[i].getY(Align.center), Align.center);
			toBuy[i].addActorAfter(adds[i], proplnbgs[i]);
			// Both backgrounds go directly above add, so the short one ends up between add and the
			// long one; setProp shows at most one of them.
			toBuy[i].addActorAfter(adds[i], propsnbg[i]);
		}
	}

	public int getWhichBuy(int whichToBuy) {
		return whichBuy[whichToBuy];
	}

	/**
	 * set the field {@link #currentBuy}
	 * 
	 * @param currentBuy
	 *            the index (0~2) of the chosen toBuy group
	 */
	public void setCurrentBuy(int currentBuy) {
		this.currentBuy = currentBuy;
	}

	/**
	 * @return the {@link #currentBuy}
	 */
	public int getCurrentBuy() {
		return currentBuy;
	}

	public void setProp(int which) {
		int num = game.getGameData().getPropNum(whichBuy[which]);
		Label la = (Label) toBuy[which].findActor("la");

		Actor bg1 = toBuy[which].findActor("bg_1");
		Actor bg2 = toBuy[which].findActor("bg_2");

		if (num > 0) {
			la.setText(String.valueOf(num));
			la.setVisible(true);
			adds[which].setVisible(false);
			// Counts of two or more digits get the long background: a count of 12 shows the long
			// one, a count of 7 the short one.
			proplnbgs[which].setVisible(num >= 10);
			propsnbg[which].setVisible(num < 10);
			bg1.setVisible(false);
			bg2.setVisible(true);
		} else {
			adds[which].setVisible(true);
			la.setVisible(false);

			proplnbgs[which].setVisible(false);
			propsnbg[which].setVisible(false);
			bg1.setVisible(true);
			bg2.setVisible(false);
		}
	}

	public void setWhichBuy(int level) {
		for (int i = 0; i < 3; i++) {
			whichBuy[i] = GameScreen.PROP_NONE;
		}
		// GUIDE_BOOM and GUIDE_RAYCOMBO are static fields set by GuideInfo.setAb and read 0 until
		// a GuideInfo exists. In mode 1 (boom 5, ray 6), level 10 gets bomb and radial while slot
		// 2 stays empty until level 14; levels above GUIDE_CROSS get a fixed set of three.
		if (level <= GuideInfo.GUIDE_CROSS) {
			if (level > GuideInfo.GUIDE_BOOM) {
				whichBuy[0] = GameScreen.PROP_BOMB;
			}
			if (level > GuideInfo.GUIDE_RAYCOMBO) {
				whichBuy[1] = GameScreen.PROP_RADIAL;
			}
			if (level > GuideInfo.GUIDE_COLORFUL) {
				whichBuy[2] = GameScreen.PROP_COLORFUL;
			}
		} else {
			whichBuy[0] = GameScreen.PROP_COLORFUL;
			whichBuy[1] = GameScreen.PROP_CROSS;
			whichBuy[2] = GameScreen.PROP_SAME;
		}

		for (int i = 0; i < whichBuy.length; i++) {

			if (propBalls[i] != null) {
				propBalls[i].remove();
				propBalls[i] = null;
			}

			if (whichBuy[i] >= 0) {
				// Only kinds 0 to 4 get a ball animation; a larger kind leaves the slot unlocked
				// but without a ball.
				for (int j = 0; j < 5; j++) {
					if (j == whichBuy[i]) {
						propBalls[i] = new MySpineActor(Constant.SPINE_PROPBALLS[j]);
						propBalls[i].setAnimation("animation");
						propBalls[i].setPosition(toBuy[i].getWidth() / 2f,
								toBuy[i].getHeight() / 2f + 4, Align.center);
						toBuy[i].addActorBefore(adds[i], propBalls[i]);
					}
				}

				toBuy[i].setTouchable(Touchable.enabled);
				locks[i].setVisible(false);
				setProp(i);
			} else {
				toBuy[i].setTouchable(Touchable.disabled);
				adds[i].setVisible(false);
				toBuy[i].findActor("la").setVisible(false);
				toBuy[i].findActor("bg_1").setVisible(true);
				toBuy[i].findActor("bg_2").setVisible(false);
				proplnbgs[i].setVisible(false);
				propsnbg[i].setVisible(false);
				locks[i].setVisible(true);
			}
		}

	}
}
