/*
 * Shows the level-failed dialog with the level number, three prop slots, a retry button and a
 * close button. Retry restarts the game on a GameScreen once its press animation ends. Close goes
 * through closeDlg(), which enters a new CustomScreen, or a LoadingScreen on a phone flagged as
 * bad. Each prop slot stores its index in dlgPropState and opens the GameScreen's prop shop for
 * that slot's prop. hide() may show an interstitial ad.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.DlgPropState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class LoseDlg extends BaseDialog implements CloseDlgInterface{

	private Image bossIcon;
	Label levelLab;
	DlgPropState dlgPropState;

	public LoseDlg(BubbleGame bubbleGame) {
		super(bubbleGame, "loseDlg");

		MySpineActor restartBtn = new MySpineActor("spine/anniu_2.json", "retry", 324.5f, 120f, 469, 145);
		restartBtn.setAnimation("animation2", false, 0);
		restartBtn.setAnnu();
		restartBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
			@Override
			public void complete(AnimationState.TrackEntry trackEntry) {
				super.complete(trackEntry);
				// The restart only happens after "animation3" finishes and the dialog is hidden;
				// touch is enabled again so the button works on the next show.
				if ("animation3".equals(trackEntry.getAnimation().getName())) {
					hide();
					Screen screen = getGame().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen) screen).reStartGame();
					}
					restartBtn.setTouchable(Touchable.enabled);
				}
			}
		});

		levelLab = getGroup().findActor("level");
		Group[] groups = new Group[3];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = getGroup().findActor("FileNode_" + (i + 1));
			// Slots 0 to 2 match FileNode_1 to FileNode_3. dlgPropState is assigned at the end of
			// the constructor, which is before any click can reach this listener.
			final int slot = i;
			actorAddListener(groups[i], new MyClickEvent() {
				@Override
				public void touchUp() {
					dlgPropState.setCurrentBuy(slot);
					Screen screen = getGame().getScreen();
					if (screen instanceof GameScreen) {
						((GameScreen) screen).getPropShopDlg().setProp(dlgPropState.getWhichBuy(slot));
						((GameScreen) screen).getPropShopDlg().setInGame(false);
						((GameScreen) screen).getPropShopDlg().show();
					}

				}
			});
		}

		ClickButton close = new ClickButton("closeannu", 607.5f, 798.5f, new MyClickEvent() {
			@Override
			public void touchUp() {
				closeDlg();
			}
		});
		getGroup().addActor(close);
		getGroup().addActor(restartBtn);
		dlgPropState = new DlgPropState(getGame(), groups);
	}

	@Override
	public void closeDlg() {
		hide();
		// On a phone flagged as bad, the loading load is set to 1 and a LoadingScreen is entered
		// with false; otherwise a CustomScreen is entered with true.
		if (getGame().isBadPhone()) {
			getGame().setLoadingLoad(1);
			((BaseScreen) getGame().getScreen()).setEnterScreen(new LoadingScreen(getGame()), false);
		} else {
			((BaseScreen) getGame().getScreen()).setEnterScreen(new CustomScreen(getGame()), true);
		}
	}

	/**
	 * Refreshes the slot last picked, using the index that a slot's touchUp stored with
	 * setCurrentBuy.
	 */
	public void updatePropNum() {
		dlgPropState.setProp(dlgPropState.getCurrentBuy());
	}

	@Override
	public boolean show() {
		if (super.show()) {
			levelLab.setText(String.valueOf(getGame().screenLogic.customNum));
			calcTitleCenter(getGroup().findActor("levelsd"), levelLab);
			// The current level number decides which props the three slots offer.
			dlgPropState.setWhichBuy(getGame().screenLogic.customNum);
		}

		// Runs even when the base show did not take effect. Removing the old icon first keeps at
		// most one boss icon on the dialog and leaves none on levels that are not boss levels.
		if (bossIcon != null) {
			bossIcon.remove();
		}
		if (Level.isBoss(getGame().screenLogic.customNum)) {
			bossIcon = new Image(Assets.getInstance().getCommonAtlas().findRegion("boss"));
			bossIcon.setScale(2);
			bossIcon.setPosition(10, getHeight() - 80f);
			addActor(bossIcon);
		}

		return true;
	}

	@Override
	public boolean hide() {
		if (super.hide()) {
			// An interstitial is shown only when the ad helper allows one and one is ready; video
			// pause is turned off before it shows, and the showing is logged by the flurry and
			// adShow calls.
			if (getGame().getAdHelper().checkShowInterstitial()) {
				if (getGame().getDoodleHelper().hasInterstitialAdsReady()) {
					BubbleGame.getGame().getAdHelper().setShowVideoPause(false);
					getGame().getDoodleHelper().showInterstitial();
					getGame().getDoodleHelper().flurry("View", "Ads_show", "Ads_show");
					getGame().getDdnaHelper().adShow("insert", "show", "insert",getGame().screenLogic.customNum);
				}
			}
		}
		return true;
	}
}
