package com.seldanix.bubble.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.seldanix.bubble.assets.Assets;
import com.seldanix.bubble.game.BubbleGame;
import com.seldanix.bubble.music.SoundPlayer;
import com.seldanix.bubble.util.MyClickEvent;

/**
 * An actor that plays one Spine skeleton. The skeleton root sits at the actor's centre, so an
 * actor of size 0 is placed by its root with setPosition(x, y).
 */
public class MySpineActor extends Actor {
    private final Skeleton skeleton;
    private final AnimationState state;

    public MySpineActor(String path) {
        this(Assets.getManager().get(path, SkeletonData.class));
    }

    /**
     * x,y is the centre; w,h are the bounds and the touch area. A null skin keeps the default one.
     */
    public MySpineActor(String path, String skinOrNull, float x, float y, float w, float h) {
        this(path);
        if (skinOrNull != null) {
            skeleton.setSkin(skinOrNull);
        }
        setSize(w, h);
        setPosition(x, y, Align.center);
    }

    MySpineActor(SkeletonData data) {
        this(data, new AnimationStateData(data));
    }

    /** Used by MySpineActorPool: every actor of a pool shares the data and the mix times. */
    public MySpineActor(SkeletonData data, AnimationStateData stateData) {
        skeleton = new Skeleton(data);
        state = new AnimationState(stateData);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        state.update(delta);
        state.apply(skeleton);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        drawSpecial(batch, parentAlpha);
    }

    /**
     * Draws the skeleton at the actor's current bounds in the batch's current space. The world
     * transform is computed here, so an actor moved after act (CustomScreen draws its map spines
     * that way) is drawn where it is now.
     */
    public void drawSpecial(Batch batch, float parentAlpha) {
        skeleton.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2);
        skeleton.updateWorldTransform();
        Color color = skeleton.getColor();
        color.set(getColor());
        color.a *= parentAlpha;
        int src = batch.getBlendSrcFunc(), dst = batch.getBlendDstFunc();
        int srcAlpha = batch.getBlendSrcFuncAlpha(), dstAlpha = batch.getBlendDstFuncAlpha();
        BubbleGame.getRender().draw(batch, skeleton);
        batch.setBlendFunctionSeparate(src, dst, srcAlpha, dstAlpha);
    }

    public AnimationState getAnimationState() {
        return state;
    }

    public Skeleton getSkeleton() {
        return skeleton;
    }

    /** Loops the animation on track 0. */
    public void setAnimation(String name) {
        state.setAnimation(0, name, true);
    }

    public void setAnimation(String name, boolean loop) {
        state.setAnimation(0, name, loop);
    }

    public void setAnimation(String name, boolean loop, int track) {
        state.setAnimation(track, name, loop);
    }

    /**
     * Makes this spine a press button: a press locks its touch and plays "animation1"; a release
     * inside plays "animation3" (the caller acts when it completes and unlocks the touch); a
     * release outside plays "animation2" and unlocks the touch.
     */
    public void setAnnu() {
        setAnnuNew(new MyClickEvent());
    }

    /** As setAnnu, also telling ev: touchDown on press, touchUp / touchCanel on release in / out. */
    public void setAnnuNew(final MyClickEvent ev) {
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setTouchable(Touchable.disabled);
                SoundPlayer.instance.playsound("sound/ui_button1.ogg");
                state.setAnimation(0, "animation1", false);
                ev.touchDown();
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (x > 0 && x < getWidth() && y > 0 && y < getHeight()) {
                    state.setAnimation(0, "animation3", false);
                    ev.touchUp();
                } else {
                    setTouchable(Touchable.enabled);
                    state.setAnimation(0, "animation2", false);
                    ev.touchCanel();
                }
            }
        });
    }

    /** Prepares a pooled actor: sets the skin (null leaves none) and centres it at (x,y). */
    public void init(String skinOrNull, float x, float y) {
        if (skinOrNull == null) {
            skeleton.setSkin((Skin) null);
        } else {
            skeleton.setSkin(skinOrNull);
        }
        skeleton.setSlotsToSetupPose();
        setPosition(x, y, Align.center);
    }
}
