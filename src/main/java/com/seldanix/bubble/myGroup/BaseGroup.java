package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.util.MyClickEvent;

public class BaseGroup extends Group {

    /**
     * Makes any actor a button: press calls touchDown, release inside calls touchUp, release
     * outside or a cancelled touch (e.g. the map starts scrolling) calls touchCanel.
     */
    public static void actorAddListener(Actor actor, final MyClickEvent event) {
        actor.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent e, float x, float y, int pointer, int button) {
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                event.touchDown();
                return true;
            }

            @Override
            public void touchUp(InputEvent e, float x, float y, int pointer, int button) {
                Actor target = e.getListenerActor();
                // x,y are local to the actor; a cancel arrives with far-off coordinates
                if (x >= 0 && y >= 0 && x < target.getWidth() && y < target.getHeight()) {
                    event.touchUp();
                } else {
                    event.touchCanel();
                }
            }
        });
    }
}
