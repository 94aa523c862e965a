/*
 * Builds the settings dialog shared by the map and the pause menu: a close button, a sound toggle
 * spine and, only when inGame, live Resume and Map buttons. The sound toggle flips the stored
 * switch, calls SoundPlayer.updateMusic, then redraws the spine from the stored value, so the
 * picture follows storage rather than a local flag. Map closes this dialog and then leaves the
 * level through the lose dialog's closeDlg.
 */
package com.seldanix.bubble.dialog;

import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

/**
 * Settings on the map; the pause menu in a level (inGame), which adds Resume and Map.
 */
public class SettingDlg extends BaseDialog {
    private final MySpineActor voiceBtn;

    public SettingDlg(BubbleGame game, boolean inGame) {
        super(game, "settingDlg");

        ClickButton closeBtn = new ClickButton("closeannu", 565, 665, new MyClickEvent() {
            @Override
            public void touchUp() {
                hide();
            }
        });
        getGroup().addActor(closeBtn);

        voiceBtn = new MySpineActor(Constant.SPINE_VOICEANNU, null, 430, 500, 160, 90);
        updateVoice();
        actorAddListener(voiceBtn, new MyClickEvent() {
            @Override
            public void touchUp() {
                getGame().getGameData().setSoundOn(!getGame().getGameData().isSoundOn());
                SoundPlayer.instance.updateMusic();
                updateVoice();
            }
        });
        getGroup().addActor(voiceBtn);

        if (inGame) {
            actorAddListener(getGroup().findActor("resumeBtn"), new MyClickEvent() {
                @Override
                public void touchUp() {
                    hide();
                }
            });
            actorAddListener(getGroup().findActor("mapBtn"), new MyClickEvent() {
                @Override
                public void touchUp() {
                    backToMap();
                }
            });
        } else {
            // Outside a level both buttons stay in the layout but are hidden, and no listeners are
            // attached to them.
            getGroup().findActor("resumeBtn").setVisible(false);
            getGroup().findActor("mapBtn").setVisible(false);
        }
    }

    private void updateVoice() {
        // Called from the constructor and after each toggle, so the button matches the stored
        // sound switch.
        voiceBtn.setAnimation(getGame().getGameData().isSoundOn() ? "open" : "close", false);
    }

    /** Leaves the level for the map the way the lose dialog's close does. */
    private void backToMap() {
        // Closes this dialog first. The cast below requires the current screen to be a GameScreen,
        // and the Map button is only wired when inGame.
        hide();
        ((GameScreen) getGame().getScreen()).getLoseDlg().closeDlg();
    }
}
