/*
 * The constructor builds a hidden full-screen group: a dim mask, a picture and a spinning circle
 * below the picture. Each call to start restarts the spinner and shows the group on top. After one
 * second it shows an interstitial if one is ready, stops the spinner and hides the group.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;

/**
 * The full-screen "loading" overlay shown when the player comes back after a long pause. It
 * blocks input for a moment, then shows the resume interstitial if one is ready, and hides.
 */
public class ResumeLoadingGroup extends Group {
    private final Image circle;

    public ResumeLoadingGroup() {
        // The group is sized to the extend viewport's world so the mask also covers any extra
        // screen area; its centre is then placed at (360, 640).
        setSize(BubbleGame.getShipeiExtendViewport().getWorldWidth(), BubbleGame.getShipeiExtendViewport().getWorldHeight());
        setPosition(360, 640, Align.center);
        addActor(new MaskActor(getWidth(), getHeight(), 0.7f));
        Image pic = new Image(Assets.getInstance().getCommonAtlas().findRegion("loadadpic"));
        pic.setPosition(getWidth() / 2, getHeight() / 2, Align.center);
        addActor(pic);
        circle = new Image(Assets.getInstance().getCommonAtlas().findRegion("loadadcircle"));
        circle.setOrigin(Align.center);
        // The circle's centre sits one circle height below the picture's bottom edge, which leaves
        // a gap of half a circle height.
        circle.setPosition(getWidth() / 2, getHeight() / 2 - pic.getHeight() / 2 - circle.getHeight(), Align.center);
        addActor(circle);
        setVisible(false);
    }

    public void start() {
        // Clearing first means that a second start cancels the pending sequence. The ad check and
        // the hide then run only once, timed from the latest call.
        clearActions();
        circle.clearActions();
        // The rotation is reset so that each showing starts the spinner from the same angle.
        circle.setRotation(0);
        circle.addAction(Actions.forever(Actions.rotateBy(-360, 1f)));
        toFront();
        setVisible(true);
        addAction(Actions.sequence(Actions.delay(1f), Actions.run(() -> {
            BubbleGame game = BubbleGame.getGame();
            // When no interstitial is ready, the overlay simply hides after its second with
            // nothing else shown.
            if (game.getDoodleHelper().hasInterstitialAdsReady()) {
                game.getAdHelper().setShowVideoPause(false);
                game.getDoodleHelper().showInterstitial();
            }
            circle.clearActions();
        }), Actions.visible(false)));
    }
}
