/*
 * Offers coins for a rewarded video. The watch button calls watchVideo, which asks the platform
 * helper to play a video; its callback credits VIDEO_COINS only when the video was not skipped.
 * The stored total is read, raised and written back before the analytics events and the coin
 * animation, and the dialog closes when that animation ends. show and hide pair the coin panel
 * with the dialog's own open state.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.util.MyClickEvent;

/**
 * The "get more coins" dialog: a rewarded video grants VIDEO_COINS coins.
 */
public class AdDlg extends BaseDialog {
    private static final int VIDEO_COINS = 50;

    public AdDlg(BubbleGame game) {
        super(game, "adDlg");

        ClickButton closeBtn = new ClickButton("closeannu", 565, 525, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });
        getGroup().addActor(closeBtn);

        ((Label) getGroup().findActor("content")).setText("Watch a video\nto get " + VIDEO_COINS + " coins!");
        actorAddListener(getGroup().findActor("watchBtn"), new MyClickEvent() {
            @Override
            public void touchUp() {
                watchVideo();
            }
        });
    }

    private void watchVideo() {
        getGame().getAdHelper().setShowVideoPause(false);
        getGame().getDoodleHelper().showVideoAds(() -> {
            // A skipped video credits nothing and leaves the dialog open with its watch button
            // still there.
            if (!getGame().isVideoSkip()) {
                // With 120 coins stored this writes 170, and that same total of 170 is what
                // itemCollect reports.
                long coin = getGame().getGameData().getCoinNum() + VIDEO_COINS;
                getGame().getGameData().setCoinNum(coin);
                getGame().getDdnaHelper().adShow("coinVideo", "show", "video", getGame().screenLogic.customNum);
                getGame().getDdnaHelper().itemCollect("6", StatisticaData.PropName[5], VIDEO_COINS, getGame().screenLogic.customNum,
                        4, StatisticaData.ItemCollect[3], (int) coin);
                // the coin label counts up to the new total
                ((BaseScreen) getGame().getScreen()).addCoinAnimation("gift", VIDEO_COINS, () -> hide());
            }
        });
    }

    @Override
    public boolean show() {
        if (super.show()) {
            // opens over the dialog that sent the player here
            toFront();
            ((BaseScreen) getGame().getScreen()).showCoinPanel(true);
        }
        // Returns true even when the dialog was already open, unlike BaseDialog.show; the coin
        // panel is shown only when super.show actually opened it.
        return true;
    }

    @Override
    public boolean hide() {
        // The coin panel is hidden only when this call really closed the dialog, so a second hide
        // leaves it alone.
        if (super.hide()) {
            ((BaseScreen) getGame().getScreen()).showCoinPanel(false);
        }
        return true;
    }
}
