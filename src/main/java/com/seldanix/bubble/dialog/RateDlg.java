/*
 * A rating prompt shown over the game screen. Completing the rate button's animation3 opens the
 * rating page, disables the button and hides the dialog; the close button also hides it. Every
 * successful hide then shows the GameScreen's win dialog. That is why the dialog must only be used
 * while a GameScreen is current.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class RateDlg extends BaseDialog{
    public RateDlg(final BubbleGame game) {
        super(game,"rateDlg");



        final MySpineActor rateBtn = new MySpineActor("spine/anniu_2.json","rate2",360f,121f,469,145f);
        rateBtn.setAnnu();
        rateBtn.setAnimation("animation2",false,0);
        rateBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation3".equals(entry.getAnimation().getName())){
                    game.getDoodleHelper().goToRate();
                    // Touch is disabled after the rating page opens, so one press cannot open it
                    // twice.
                    rateBtn.setTouchable(Touchable.disabled);
                    RateDlg.this.hide();
                }
            }
        });

        MySpineActor rate = new MySpineActor("spine/rate.json");
        rate.setAnimation("animation2");
        rate.setPosition(360,566.5f,Align.center);

        ClickButton closeBtn = new ClickButton("closeannu",681.5f,668f,new MyClickEvent(){
            @Override
            public void touchUp() {
                RateDlg.this.hide();
            }
        });
        getGroup().addActor(closeBtn);

        getGroup().addActor(rate);
        getGroup().addActor(rateBtn);
    }


    @Override
    public boolean hide() {
        // Rating and closing both lead here, so the win dialog follows either way.
        if (super.hide()){
            ((GameScreen)getGame().getScreen()).getWinDlg().show();
        }
        return true;
    }
}
