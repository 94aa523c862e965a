/*
 * Builds each actor from one shared SkeletonData and AnimationStateData and records every obtained
 * actor, so freeComplete can hand back those whose animations have ended. reset also restores
 * white colour, visibility and the setup pose, so the next obtain gets a fresh-looking actor.
 */
package com.seldanix.bubble.spine;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;

/**
 * Pool of MySpineActors sharing one skeleton, like spine's SkeletonActorPool. A freed actor is
 * detached and loses its listeners, tracks and actions.
 */
public class MySpineActorPool extends Pool<MySpineActor> {
    private final SkeletonData skeletonData;
    private final AnimationStateData stateData;
    /**
     * Unordered, so removeValue fills the gap with the last element instead of shifting the rest.
     */
    private final Array<MySpineActor> obtained = new Array<>(false, 16);

    public MySpineActorPool(SkeletonData skeletonData, AnimationStateData stateData) {
        this.skeletonData = skeletonData;
        this.stateData = stateData;
    }

    @Override
    protected MySpineActor newObject() {
        return new MySpineActor(skeletonData, stateData);
    }

    @Override
    public MySpineActor obtain() {
        MySpineActor actor = super.obtain();
        obtained.add(actor);
        return actor;
    }

    @Override
    protected void reset(MySpineActor actor) {
        obtained.removeValue(actor, true);
        actor.remove();
        actor.clearActions();
        actor.getColor().set(Color.WHITE);
        actor.setVisible(true);
        AnimationState state = actor.getAnimationState();
        state.clearListeners();
        state.clearTracks();
        actor.getSkeleton().setToSetupPose();
    }

    /** Frees every obtained actor that has no animation on any track. */
    public void freeComplete() {
        // Walks backwards because free removes the actor from obtained; the element swapped into
        // the freed slot comes from the end, which was already checked. One non-null track is
        // enough to skip the actor.
        outer:
        for (int i = obtained.size - 1; i >= 0; i--) {
            MySpineActor actor = obtained.get(i);
            Array<AnimationState.TrackEntry> tracks = actor.getAnimationState().getTracks();
            for (int t = 0; t < tracks.size; t++) {
                if (tracks.get(t) != null) {
                    continue outer;
                }
            }
            free(actor);
        }
    }
}
