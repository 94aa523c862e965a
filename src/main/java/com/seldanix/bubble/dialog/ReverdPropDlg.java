/*
 * An overlay that animates props flying from a central halo into a bottom bar of five prop
 * counters. show(index, num) first sets the counter to the saved count minus num. It then launches
 * num balls staggered 0.2 s apart. Each ball flies to the counter, vanishes and adds one to the
 * display, and the last ball's action hides the overlay. updatePropState refreshes every counter
 * and locks any prop whose guide level has not been reached.
 */
package com.seldanix.bubble.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.GuideInfo;
import com.seldanix.bubble.actor.MaskActor;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.myGroup.PropGroup;
import com.seldanix.bubble.spine.MySpineActor;

public class ReverdPropDlg extends Group{
    public MaskActor dark;

    public Group allActor;

    /**
     * One counter per prop index 0 to 4, built in addPanelDown.
     */
    private final PropGroup[] propBalls = new PropGroup[5];
    private Group down;
    /**
     * Three reusable slots, so show supports a num of at most 3.
     */
    public MySpineActor[] propBallsShow;


    private final MySpineActor haloSpine;
    private final Vector2 tmpVector = new Vector2();
    /**
     * Refreshed from custom data on each show and compared with the guide thresholds in
     * updatePropState.
     */
    private int customNum = 1;

    public ReverdPropDlg(){
        setVisible(false);
        setOrigin(Align.center);
        // Covers the extended viewport's world size, centred on 360,640.
        setSize(BubbleGame.getShipeiExtendViewport().getWorldWidth(),BubbleGame.getShipeiExtendViewport().getWorldHeight());
        setPosition(360,640,Align.center);

        // The mask goes in first and is given z-index 0 so allActor draws over it.
        addDarkActor();
        allActor = new Group();
        allActor.setSize(getWidth(),getHeight());

        haloSpine = new MySpineActor("spine/guangquan.json");
        haloSpine.setAnimation("animation",false);
        haloSpine.getAnimationState().addListener(new AnimationState.AnimationStateAdapter(){
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation".equals(entry.getAnimation().getName())){
                    haloSpine.setAnimation("animation2");
                }else if ("animation3".equals(entry.getAnimation().getName())){
                    haloSpine.setAnimation("animation4");
                }
            }
        });
        // allActor sits at the origin, so this is its centre, raised by 200.
        haloSpine.setPosition(allActor.getX(Align.center),allActor.getY(Align.center)+200,Align.center);
        allActor.addActor(haloSpine);

        propBallsShow = new MySpineActor[3];


        addActor(allActor);
        addPanelDown();
    }



    public void show(final int index, final int num){
        SoundPlayer.instance.playsound("sound/reward2.ogg");
        customNum = BubbleGame.getGame().getCustomData().getCustomNum();
        setVisible(true);
        updatePropState();

        // A one-element array lets the action lambdas change the count. Example: saved count 5 and
        // num 1 shows 4, then 5 when the ball lands. The value is clamped at 0.
        final int[] sharedCount = {BubbleGame.getGame().getGameData().getPropNum(index) - num};
        if (sharedCount[0] < 0){
            sharedCount[0] = 0;
        }
        propBalls[index].updatePropNum(sharedCount[0]);

        float time = 0;
        for (int i = 0; i < num; i++) {
            // A ball left in this slot by an earlier show is removed before the slot is reused.
            if (propBallsShow[i] != null)propBallsShow[i].remove();
            propBallsShow[i] = new MySpineActor(Constant.SPINE_PROPBALLS[index]);
            propBallsShow[i].setPosition(haloSpine.getX(Align.center),haloSpine.getY(Align.center),Align.center);
            tmpVector.set(propBalls[index].getX(Align.center),propBalls[index].getY(Align.center));
            // The counter centre is converted from down's space into allActor's space, where the
            // balls live. moveToAligned takes the floats when called, so reusing tmpVector on the
            // next pass is harmless.
            down.localToParentCoordinates(tmpVector);
            propBallsShow[i].toBack();

            final int ballIndex = i;
            // Ball i waits 0.2·i + 0.6 s, flies for 0.5 s, hides, bumps the counter and waits 0.1
            // s. With num 3 the last ball lands at 1.5 s and hides the overlay at 1.6 s.
            propBallsShow[i].addAction(Actions.sequence(Actions.delay(time),Actions.delay(0.6f),Actions.moveToAligned(tmpVector.x,tmpVector.y,Align.center,0.5f, Interpolation.sineOut),
                    Actions.visible(false),Actions.run(()->propBalls[index].updatePropNum(++sharedCount[0])),
                    Actions.delay(0.1f),Actions.run(()->{
                        // All balls share the same durations and the last one starts last, so
                        // hiding on it waits for every ball.
                        if (ballIndex == num-1){
                            hide();
                        }
                    }),Actions.removeActor()));
            time+=0.2f;
            allActor.addActor(propBallsShow[i]);
        }
    }

    /**
     * Only clears visibility; the flying balls remove themselves through their action sequences.
     */
    void hide(){
        setVisible(false);

    }

    public void addPanelDown(){
        down = new Group();
        down.setSize(allActor.getWidth(),126f);
        down.setOrigin(Align.center);
        down.setPosition(allActor.getX(),allActor.getY());
        // The bar is lifted by half the viewport's extra height plus 53.
        down.setY(BubbleGame.getShipeiExtendViewport().getYmore()*0.5f + 53);
        Image bk = new Image(Assets.getInstance().getCommonAtlas().findRegion("tuceng_7"));
        bk.setWidth(down.getWidth());
        // The background is stretched by 200 plus the extra height so it still reaches the bottom
        // on taller screens.
        bk.setHeight(bk.getHeight()+200+BubbleGame.getShipeiExtendViewport().getYmore()+2);
        bk.setY(53+40+25+16,Align.top);
        down.addActor(bk);

        // 道具
        for (int i = 0; i < propBalls.length; i++) {
            propBalls[i] = new PropGroup(BubbleGame.getGame(),i,BubbleGame.getRender());
            // Each counter is shifted right by the viewport's extra width.
            propBalls[i].setX(propBalls[i].getX() + BubbleGame.getShipeiExtendViewport().getXmore());
            down.addActor(propBalls[i]);
        }


        allActor.addActor(down);
    }

    /**
     * Each lock check is separate: prop 0 needs GUIDE_BOOM, 4 GUIDE_RAYCOMBO, 1 GUIDE_COLORFUL, 2
     * GUIDE_CROSS and 3 GUIDE_SAME. A locked prop also loses touch.
     */
    void updatePropState(){
        for (PropGroup propBall : propBalls) {
            propBall.setInfinity(false);
            propBall.updatePropNum();
            propBall.hideProcess();
        }
        if (customNum < GuideInfo.GUIDE_BOOM){
            propBalls[0].setTouchable(Touchable.disabled);
            propBalls[0].clearState();
            propBalls[0].setlock(true);
        }
        if (customNum < GuideInfo.GUIDE_RAYCOMBO){
            propBalls[4].setTouchable(Touchable.disabled);
            propBalls[4].clearState();
            propBalls[4].setlock(true);
        }

        if (customNum < GuideInfo.GUIDE_COLORFUL){
            propBalls[1].setTouchable(Touchable.disabled);
            propBalls[1].clearState();
            propBalls[1].setlock(true);
        }
        if (customNum < GuideInfo.GUIDE_CROSS){
            propBalls[2].setTouchable(Touchable.disabled);
            propBalls[2].clearState();
            propBalls[2].setlock(true);
        }
        if (customNum < GuideInfo.GUIDE_SAME){
            propBalls[3].setTouchable(Touchable.disabled);
            propBalls[3].clearState();
            propBalls[3].setlock(true);
        }
    }


    public void addDarkActor(){
        dark = new MaskActor(getWidth(),getHeight(),0.8f);
        // The mask is aligned by its top edge to the group's height, so it spans the full overlay.
        dark.setY(getHeight(),Align.top);
        dark.setVisible(true);
        addActor(dark);
        dark.setZIndex(0);
    }

}
