/*
 * Sells a pack of one of five props for coins. The prop is picked by index through setProp before
 * show. show makes the matching spine ball visible and fills the title, description and price from
 * parallel arrays read at that index. A press on the buy button only starts its animations. The
 * purchase runs when the "animation3" release animation completes: it deducts the price, adds
 * three of the prop and refreshes the counters on the current screen. If the player cannot pay, it
 * opens that screen's ad dialog. show and hide also toggle the screen's coin panel.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.actor.ClickButton;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.level.StatisticaData;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myaction.MyActions;
import com.seldanix.bubble.screen.BaseScreen;
import com.seldanix.bubble.screen.CustomScreen;
import com.seldanix.bubble.screen.GameScreen;
import com.seldanix.bubble.spine.MySpineActor;
import com.seldanix.bubble.spine.MySpineGroup;
import com.seldanix.bubble.util.MyClickEvent;

public class PropShopDlg extends BaseDialog{

    private final Label coinLab;
    private final MySpineActor adBtn;
    /**
     * Selects the prop. It indexes titleTexts, coinNums, contentTexts, actors and the saved prop
     * counts, so it must stay within 0 to 4.
     */
    private int index = 0;

    private final String[] titleTexts = new String[]{
            "Firebomb",
            "Rainbow",
            "Lightning",
            "Starlight",
            "Rocketfire"
    };

    /**
     * Coin price per prop, parallel to titleTexts: index 3 (Starlight) costs 200.
     */
    private final  int[] coinNums = new int[]{150,100,150,200,150};

    private final  String[] contentTexts = new String[]{
            "Cast a fire bomb to clear bubbles!",
            "Match bubbles of any color.",
            "Clear a row of bubbles!",
            "Clear bubbles of a color on the screen.",
            "Clear bubbles in a straight line!"
    };


    /**
     * One ball animation per prop, all stacked at the same centre; show hides every one except
     * actors[index].
     */
    private final MySpineGroup[] actors;
    private final Label title;
    private final Label content;

    private int adCountNum = 0;

    /**
     * Read only in the video reward callback: true applies the prop at once on the GameScreen,
     * false shows the reward dialog instead.
     */
    private boolean isInGame = false;

    public PropShopDlg(final BubbleGame game) {
        super(game,"PropShopDlg");

        ClickButton closeBtn = new ClickButton("closeannu",608.5f,798.5f,new MyClickEvent(){
            @Override
            public void touchUp() {
                hide();
            }
        });
        getGroup().addActor(closeBtn);

        coinLab = getGroup().findActor("coin");
        coinLab.toFront();

        adBtn = new MySpineActor("spine/anniu_1.json","buy400",323.5f,120f,493,168f);
        adBtn.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touch is disabled on press so a second tap cannot start another purchase while
                // the animations run. It is re-enabled on a release outside the button or after
                // animation3 completes.
                event.getListenerActor().setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                coinLab.clearActions();
                // The price label shrinks while the button is held and is restored to full size in
                // touchUp.
                coinLab.addAction(MyActions.labelScaleTo(0.9f,0.9f,0.1f));

                adBtn.getAnimationState().setAnimation(0,"animation1",false);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                // Touch x and y are local to the button, while getX and getY with Align give its
                // edges in parent space, so the point is converted before the bounds test.
                Vector2 vector = new Vector2(x,y);
                event.getListenerActor().localToParentCoordinates(vector);
                coinLab.clearActions();
                coinLab.addAction(MyActions.labelScaleTo(1f,1f,0.05f));
                // only a release inside the button bounds counts as a click
                if (vector.x > event.getListenerActor().getX(Align.left) && vector.x < event.getListenerActor().getX(Align.right) &&
                        vector.y > event.getListenerActor().getY(Align.bottom) && vector.y < event.getListenerActor().getY(Align.top)){
                    // The purchase is not made here; it waits for the completion listener on
                    // animation3.
                    adBtn.getAnimationState().setAnimation(0,"animation3",false);
                }else{
                    // A release outside the button cancels the press: touch comes back and the
                    // idle animation2 plays.
                    event.getListenerActor().setTouchable(Touchable.enabled);
                    adBtn.getAnimationState().setAnimation(0,"animation2",false);
                }
            }
        });
        adBtn.setAnimation("animation2",false,0);
        adBtn.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                // Completing animation3 is the only path to a purchase. Touch is re-enabled
                // afterwards even when coins were short and the ad dialog opened.
                if ("animation3".equals(entry.getAnimation().getName())){
                    buyWithCoins();
                    adBtn.setTouchable(Touchable.enabled);
                }
            }
        });

        actors = new MySpineGroup[5];
        for (int i = 0; i < actors.length; i++) {
            // Constant.SPINE_PROPBALLS must hold at least five paths, one per prop slot.
            actors[i] = new MySpineGroup(Constant.SPINE_PROPBALLS[i]);
            getGroup().addActor(actors[i]);
            actors[i].setPosition(324.5f,504.5f,Align.center);
            actors[i].setAnimation("animation");
            actors[i].setScale(1.5f);
        }

        title = getGroup().findActor("title");
        content = getGroup().findActor("content");
        game.getLabelUtil().setLabel(content,54f,248f,536,98f);
        // The buy button is added after the prop balls so it draws above them.
        getGroup().addActor(adBtn);


        final MySpineActor haloSpine = new MySpineActor("spine/guangquan.json");
        haloSpine.setAnimation("animation",false);
        haloSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation".equals(entry.getAnimation().getName())){
                    // The halo plays its intro once and then moves on to animation2; if animation3
                    // ever finishes, animation4 follows.
                    haloSpine.setAnimation("animation2");
                }else if ("animation3".equals(entry.getAnimation().getName())){
                    haloSpine.setAnimation("animation4");
                }
            }
        });
        haloSpine.setPosition(322,504.5f,Align.center);
        // The halo is inserted right after the bb8_1 layout child, so later layout children such
        // as _3 draw over it.
        getGroup().addActorAfter(getGroup().findActor("bb8_1"),haloSpine);
        getGroup().findActor("_3").toFront();
        getGroup().findActor("jia1_50").remove();
    }

    /**
     * Worked example: with 500 coins and index 0 (price 150), coins become 350, the Firebomb count
     * rises by 3, and itemUsed logs price 150 and balance 350. With 120 coins the ad dialog opens
     * and the shop stays open.
     */
    private void buyWithCoins(){
        // The else branches cast to CustomScreen, so this assumes the current screen is either a
        // GameScreen or a CustomScreen.
        BaseScreen screen = (BaseScreen) getGame().getScreen();
        long coin = getGame().getGameData().getCoinNum();
        if (coin >= coinNums[index]){
            getGame().getGameData().setCoinNum(coin-coinNums[index]);
            getGame().getGameData().setPropNum(index,getGame().getGameData().getPropNum(index)+3);
            getGame().getDdnaHelper().itemUsed("6",StatisticaData.PropName[5],coinNums[index],
                    getGame().screenLogic.customNum,!getGame().getGameData().getlevelWinFirst(getGame().screenLogic.customNum),
                    index+1,StatisticaData.UseCoinName[index],(int)(coin-coinNums[index]));
            if (screen instanceof GameScreen){
                GameScreen gameScreen = (GameScreen) screen;
                gameScreen.updatePropBallNum(index);
                gameScreen.getLoseDlg().updatePropNum();
                // In game the analytics use the current level number; on the other screen they
                // pass 0 in that position.
                getGame().getDdnaHelper().itemCollect(String.valueOf(index+1),StatisticaData.PropName[index],3,
                        getGame().screenLogic.customNum,1,StatisticaData.ItemCollect[0],getGame().getGameData().getPropNum(index));
            }else{
                CustomScreen customScreen = (CustomScreen) screen;
                customScreen.getReadyGoDlg().updatePropNum();
                getGame().getDdnaHelper().itemCollect(String.valueOf(index+1),StatisticaData.PropName[index],3,
                        0,1,StatisticaData.ItemCollect[0],getGame().getGameData().getPropNum(index));
            }
            // Hides only after a successful purchase.
            hide();
        }else{
            if (screen instanceof GameScreen){
                GameScreen gameScreen = (GameScreen) screen;
                gameScreen.getAdDlg().show();
            }else{
                CustomScreen customScreen = (CustomScreen) screen;
                customScreen.getAdDlg().show();
            }
        }
    }

    private void rewardFromVideoAd(){
        getGame().getAdHelper().setShowVideoPause(false);
        // The callback runs after the video. The prop is granted only when the video was not
        // skipped, but the tail of the callback runs either way.
        getGame().getDoodleHelper().showVideoAds(()-> {
            if (!getGame().isVideoSkip()) {
                getGame().getDdnaHelper().adShow(StatisticaData.PropName[index]+"Video","show","video",getGame().screenLogic.customNum);
                // propNum is read before the increment, so itemCollect logs the count from before
                // the reward.
                int propNum = getGame().getGameData().getPropNum(index);
                getGame().getGameData().setPropNum(index, propNum+1);

                BaseScreen screen = (BaseScreen) getGame().getScreen();
                if (screen instanceof GameScreen){
                    GameScreen gameScreen = (GameScreen) screen;
                    gameScreen.updatePropBallNum(index);
                    getGame().getDdnaHelper().itemCollect(String.valueOf(index+1),StatisticaData.PropName[index],1,
                            getGame().screenLogic.customNum,4,StatisticaData.ItemCollect[3],propNum);
                    if (isInGame){
                        gameScreen.propBallListener(index,true);
                    }else{
                        // With isInGame false, the gain is shown through the reward dialog with a
                        // count of 1.
                        gameScreen.showReverdPropDlg(index,1);
                        gameScreen.getLoseDlg().updatePropNum();
                    }
                }else{
                    getGame().getDdnaHelper().itemCollect(String.valueOf(index+1),StatisticaData.PropName[index],1,
                            0,4,StatisticaData.ItemCollect[3],propNum);
                    CustomScreen customScreen = (CustomScreen) screen;
                    customScreen.showReverdPropDlg(index,1);
                    customScreen.getReadyGoDlg().updatePropNum();
                }
            }
            // Runs whether or not the video was skipped: the button is left disabled on
            // animation4, and the dialog closes.
            adBtn.getAnimationState().setAnimation(0,"animation4",false);
            adBtn.setTouchable(Touchable.disabled);
            adCountNum = 0;
            hide();
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (!escCtrl){
            return;
        }
    }

    /**
     * Must be called before show, which reads index to choose the ball, texts and price.
     */
    public void setProp(int index){
        this.index = index;
    }

    public void setInGame(boolean isInGame){
        this.isInGame = isInGame;
    }

    @Override
    public boolean show() {
        // Content refreshes only when the base show reports success; the method itself always
        // returns true.
        if (super.show()){
            for (int i = 0; i < actors.length; i++) {
                actors[i].setVisible(i == index);
            }
            title.setText(titleTexts[index]);
            content.setText(contentTexts[index]);
            coinLab.setText(String.valueOf(coinNums[index]));
            coinLab.toFront();

            ((BaseScreen)getGame().getScreen()).showCoinPanel(true);
        }
        return true;
    }

    @Override
    public boolean hide() {
        // The coin panel is hidden only when the base hide actually closed the dialog.
        if (super.hide()){
            ((BaseScreen)getGame().getScreen()).showCoinPanel(false);
        }
        return true;
    }
}
