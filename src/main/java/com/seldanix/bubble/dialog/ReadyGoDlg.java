/*
 * Pre-level dialog for one level. setCustomNum sets the level, and show then fills the star row,
 * level label, prop slots and boss icon for it. Each of the three prop slots records itself and
 * opens the CustomScreen's prop shop for the prop mapped to that slot. After a purchase the shop
 * calls updatePropNum, which refreshes that slot. Completing Play's animation3 writes the level
 * into the shared screenLogic and switches to a GameScreen, or to a LoadingScreen on phones
 * flagged as bad.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.DlgPropState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Datas;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.Level;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.screen.LoadingScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.util.MyClickEvent;

public class ReadyGoDlg extends BaseDialog{
    /** 关卡 */
    private final Label levelLab;


    /** 星星数量 */
    private final Actor[] stars;

    /** 道具状态 */
    private final DlgPropState dlgPropState;

    /**
     * Level shown by the dialog, capped at Datas.maxCustomNum by setCustomNum; there is no lower
     * bound.
     */
    private int customNum = 1;
    /**
     * Kept so the icon from the previous show can be removed before a new one is added.
     */
    private Image bossIcon;

    public ReadyGoDlg(BubbleGame game) {
        super(game,"readyGoDlg");

        ClickButton closeBtn = new ClickButton("closeannu",607.5f,798.5f,new MyClickEvent(){
            @Override
            public void touchUp() {
                ReadyGoDlg.this.hide();
            }
        });
        getGroup().addActor(closeBtn);

        levelLab = getGroup().findActor("level");

        MySpineActor play = new MySpineActor("spine/anniu_1.json","play",323.5f,120.5f,469,145f);
        play.setAnnu();
        play.setAnimation("animation2",false,0);
        play.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);


                if ("animation3".equals(entry.getAnimation().getName())){
                    // The chosen level goes into the shared screenLogic before the screen switch.
                    getGame().screenLogic.customNum = customNum;

                    if (getGame().isBadPhone()){
                        // On bad phones the loading stage is reset to 0 and the switch goes
                        // through LoadingScreen instead of building the GameScreen directly.
                        getGame().setLoadingLoad(0);
                        ((BaseScreen) getGame().getScreen()).setEnterScreen(new LoadingScreen(getGame()),false);
                    }else {
                        ((BaseScreen) getGame().getScreen()).setEnterScreen(new GameScreen(getGame()),false);
                    }
                    ReadyGoDlg.this.hide();
                }
            }
        });

        stars = new Actor[3];
        for (int i = 0; i < stars.length; i++) {
            stars[i] = getGroup().findActor("star"+(i+1));
        }

        Group[] props = new Group[3];
        for (int i = 0; i < props.length; i++) {
            props[i] = getGroup().findActor("FileNode_"+(i+1));
            // The loop index is copied into a final local so each listener keeps its own slot.
            final int slot = i;
            actorAddListener(props[i],new MyClickEvent(){
                @Override
                public void touchUp() {
                    // Records the slot so updatePropNum knows which one to refresh. getWhichBuy
                    // maps the slot to the prop index that the shop sells.
                    dlgPropState.setCurrentBuy(slot);
                    ((CustomScreen)getGame().getScreen()).getPropShopDlg().setProp(dlgPropState.getWhichBuy(slot));
                    ((CustomScreen)getGame().getScreen()).getPropShopDlg().show();
                    ((CustomScreen)getGame().getScreen()).getPropShopDlg().setInGame(false);
                }
            });
        }
        // Created after the listeners, which is fine because they read dlgPropState only when
        // clicked.
        dlgPropState = new DlgPropState(getGame(),props);



        getGroup().addActor(play);
        addMaskListener();
    }

    public void updatePropNum(){
        dlgPropState.setProp(dlgPropState.getCurrentBuy());
    }

    public void setCustomNum(int customNum) {
        // For example, with a value above Datas.maxCustomNum the last level is used instead.
        this.customNum = customNum>Datas.maxCustomNum?Datas.maxCustomNum:customNum;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public boolean show() {
        if (super.show()){
            int starNum = getGame().getCustomData().getCustomStarNum(customNum);
            for (int i = 0; i < stars.length; i++) {
                // With starNum 2, star1 and star2 show and star3 is hidden.
                stars[i].setVisible(starNum>=i+1);
            }

            // Maps the three slots to props for this level before any of them can be clicked.
            dlgPropState.setWhichBuy(customNum);
            levelLab.setText(String.valueOf(customNum));
            calcTitleCenter(getGroup().findActor("level_39"),levelLab);

        }

        // Sits outside the super.show() check, so the boss icon is rebuilt on every call. The
        // earlier icon is removed first so only one exists.
        if (bossIcon != null){bossIcon.remove(); }
        if (Level.isBoss(customNum)){
            bossIcon = new Image(Assets.getInstance().getCommonAtlas().findRegion("boss"));
            bossIcon.setScale(2);
            // Placed 10 units from the left and 80 below the dialog's top; it is added to the
            // dialog itself rather than to getGroup().
            bossIcon.setPosition(10,getHeight()-80);
            addActor(bossIcon);

        }


        return true;
    }

    /**
     * Counts decimal digits by repeated division by 10: 305 gives 3, and zero or a negative number
     * gives 0.
     */
    int getNumDigit(int num){
        int r = 0;
        while (num>0){
            r++;
            num = num/10;
        }
        return r;
    }
}
