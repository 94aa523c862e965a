/*
 * Builds a pressable image whose listener owns the press feedback, a smaller scale and a click
 * sound, and passes both ends of the press to a caller-supplied MyClickEvent.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.util.MyClickEvent;

/**
 * An image button from a common.atlas region, centred at (x,y). It shrinks while pressed; a press
 * calls event.touchDown() and the release event.touchUp().
 */
public class ClickButton extends Image {

    public ClickButton(String regionName, float x, float y, final MyClickEvent event) {
        super(Assets.getInstance().getCommonAtlas().findRegion(regionName));
        // The origin is centred so that the 0.9 press scale shrinks the button toward its middle
        // rather than toward its bottom-left corner.
        setOrigin(Align.center);
        setPosition(x, y, Align.center);
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                setScale(0.9f);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                event.touchDown();
                // Returning true claims the touch, so scene2d sends this pointer's touchUp to this
                // listener; without it touchUp would never run and the button would stay at 0.9.
                return true;
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                // touchUp also arrives when the finger is lifted outside the button, so the scale
                // is restored and event.touchUp runs in that case too.
                setScale(1);
                event.touchUp();
            }
        });
    }
}
