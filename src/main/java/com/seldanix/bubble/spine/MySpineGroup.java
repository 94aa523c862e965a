/*
 * Wraps one MySpineActor in a group of the same size, so scale, rotation and actions on the group
 * carry the skeleton. The actor draws the root at its own centre, so a w by h group shows the root
 * in its middle. Every public constructor goes through the private one, and the accessors and
 * setAnimation calls forward to the inner actor.
 */
package com.seldanix.bubble.spine;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;

/**
 * A group holding one MySpineActor that fills it, so a spine can be scaled and rotated. With
 * size 0 the skeleton root is the group's origin.
 */
public class MySpineGroup extends Group {
    private final MySpineActor actor;

    public MySpineGroup(String path) {
        this(new MySpineActor(path), 0, 0);
    }

    /** x,y is the centre. */
    public MySpineGroup(String path, float x, float y, float w, float h) {
        this(new MySpineActor(path), w, h);
        setPosition(x, y, Align.center);
    }

    public MySpineGroup(String path, float w, float h) {
        this(new MySpineActor(path), w, h);
    }

    public MySpineGroup(SkeletonData data) {
        this(new MySpineActor(data), 0, 0);
    }

    /**
     * The actor gets the group's own size at position 0,0 inside it, so their centres match.
     */
    private MySpineGroup(MySpineActor actor, float w, float h) {
        this.actor = actor;
        setSize(w, h);
        actor.setSize(w, h);
        addActor(actor);
    }

    public MySpineActor getActor() {
        return actor;
    }

    public AnimationState getAnimationState() {
        return actor.getAnimationState();
    }

    public Skeleton getSkeleton() {
        return actor.getSkeleton();
    }

    public void setAnimation(String name) {
        actor.setAnimation(name);
    }

    public void setAnimation(String name, boolean loop) {
        actor.setAnimation(name, loop);
    }

    public void setAnimation(String name, boolean loop, int track) {
        actor.setAnimation(name, loop, track);
    }
}
