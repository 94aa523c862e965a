/*
 * Builds a fixed-size group that ignores touches and holds one spine halo, centred, which it draws
 * only inside the group's own w x h rectangle. The constructor starts the halo and registers a
 * completion listener that chains each opening animation into its follow-on. draw applies the
 * group transform, then flushes the batch around the scissor so that only the halo's sprites are
 * clipped.
 */
package com.seldanix.bubble.myGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Align;
import com.esotericsoftware.spine.AnimationState;
import com.seldanix.bubble.assets.Constant;
import com.seldanix.bubble.spine.MySpineActor;

/**
 * A w x h window that clips the guangquan halo playing inside it.
 */
public class ClipGroup extends Group {

    public ClipGroup(float w, float h) {
        this(w, h, "animation");
    }

    /** Starts the halo with the given animation ("animation" runs into "animation2", "animation3" into "animation4"). */
    public ClipGroup(float w, float h, String animation) {
        setSize(w, h);
        setTouchable(Touchable.disabled);
        final MySpineActor halo = new MySpineActor(Constant.SPINE_ADD10HALO);
        halo.setAnimation(animation, false);
        // complete fires when a track's animation finishes; only the two names checked lead on,
        // and any other finished animation leaves the halo as it is.
        halo.getAnimationState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void complete(AnimationState.TrackEntry entry) {
                super.complete(entry);
                if ("animation".equals(entry.getAnimation().getName())) {
                    halo.setAnimation("animation2");
                } else if ("animation3".equals(entry.getAnimation().getName())) {
                    halo.setAnimation("animation4");
                }
            }
        });
        halo.setPosition(w / 2, h / 2, Align.center);
        addActor(halo);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The transform goes on first because clipBegin works out the scissor from the batch's
        // transform, so local (0,0,w,h) lands where the group is drawn.
        if (isTransform()) applyTransform(batch, computeTransform());
        // Flushes sprites queued by earlier actors so the scissor does not cut them.
        batch.flush();
        // clipBegin returns false for an empty area, such as a zero size; then nothing is drawn
        // and clipEnd is skipped.
        if (clipBegin(0, 0, getWidth(), getHeight())) {
            drawChildren(batch, parentAlpha);
            // Flushes the halo's sprites while the scissor is still on; without this they would be
            // drawn later, unclipped.
            batch.flush();
            clipEnd();
        }
        if (isTransform()) resetTransform(batch);
    }
}
