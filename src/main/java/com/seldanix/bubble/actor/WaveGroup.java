/*
 * Draws four wave sprites into an off-screen frame buffer on every frame. It then draws that
 * buffer as one texture through a custom shader. The sprites form two pairs, and each pair shares
 * one atlas region and tint. The second sprite of a pair sits one width to the left of the first.
 * A progress value raises all four together with moveTo actions, from below the group's bottom
 * edge towards its top, timed by the speed v. The buffer and shader are created in the constructor
 * and released by dispose.
 */
package com.seldanix.bubble.actor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.seldanix.bubble.assets.Assets;

public class WaveGroup extends Group implements com.seldanix.bubble.process.Process {
    private final Matrix4 savedProjection = new Matrix4();
    private final Matrix4 savedTransform = new Matrix4();
    private final Matrix4 idt = new Matrix4();

    /**
     * Speed in group units per second. Each move lasts the absolute target y divided by this
     * value.
     */
    private float v = 200;

    /**
     * Only setProcess(float) writes this, clamped at 1. The overload taking a Runnable leaves it
     * unchanged.
     */
    float process = 0;

    private final String vertexShader = Gdx.files.internal("shader/circleV.glsl").readString();
    private final String fragmentShader = Gdx.files.internal("shader/circleF.glsl").readString();
    private ShaderProgram shaderProgram;
    private final int frameWidth;
    private final int frameHeight;
    private FrameBuffer fbo;

    private final WaveActor image1;
    private final WaveActor image2;
    private final WaveActor image3;
    private final WaveActor image4;
    private final Vector2 startPos;

    public WaveGroup(float width, float height, Color waveColor1, Color waveColor2) {
        // With pedantic off, setting a uniform the shader does not declare, such as outWidth in
        // draw, is ignored instead of throwing.
        ShaderProgram.pedantic = false;
        shaderProgram = new ShaderProgram(vertexShader, fragmentShader);
        this.setSize(width, height);
        // The buffer size is the group size truncated to whole pixels, so a width of 480.7 gives
        // 480. Draw reads back exactly this region.
        frameWidth = (int) width;
        frameHeight = (int) height;
        // If the RGBA8888 buffer throws IllegalStateException, an RGBA4444 buffer of the same size
        // is created instead.
        try {
            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, frameWidth, frameHeight, false);
        } catch (IllegalStateException e) {
            fbo = new FrameBuffer(Pixmap.Format.RGBA4444, frameWidth, frameHeight, false);
            e.printStackTrace();
        }

        TextureAtlas.AtlasRegion wave1 = Assets.getInstance().getGameSpineAtlas().findRegion("wave1");
        TextureAtlas.AtlasRegion wave2 = Assets.getInstance().getGameSpineAtlas().findRegion("wave2");
        image1 = new WaveActor(wave2, waveColor2);
        image2 = new WaveActor(wave2, waveColor2);
        image3 = new WaveActor(wave1, waveColor1);
        image4 = new WaveActor(wave1, waveColor1);

        startPos = new Vector2(0, -image3.getHeight());

        image1.setPosition(startPos.x, startPos.y);
        image2.setPosition(startPos.x - image2.getWidth(), startPos.y);
        image3.setPosition(startPos.x, startPos.y);
        image4.setPosition(startPos.x - image4.getWidth(), startPos.y);

        // Both images of a pair get the same right edge of the first copy and the same left x
        // of the second copy.
        image1.setEdgex(image1.getX(Align.right));
        image1.setOrix(image2.getX());
        image2.setEdgex(image1.getX(Align.right));
        image2.setOrix(image2.getX());

        image3.setEdgex(image3.getX(Align.right));
        image3.setOrix(image4.getX());
        image4.setEdgex(image3.getX(Align.right));
        image4.setOrix(image4.getX());

        addActor(image1);
        addActor(image2);
        addActor(image3);
        addActor(image4);

        this.image1.setSpeed(1f);
        this.image2.setSpeed(1f);
        this.image3.setSpeed(1f);
        this.image4.setSpeed(1f);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // This flush sends sprites already queued in the batch to the current target, so they are
        // not captured in the frame buffer.
        batch.flush();
        fbo.begin();

        savedProjection.set(batch.getProjectionMatrix());
        savedTransform.set(batch.getTransformMatrix());
        // Inside the buffer, 0..width and 0..height map onto its pixels, and the identity
        // transform drops any parent transform. Children are therefore drawn at their group-local
        // positions.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, getWidth(), getHeight());
        batch.setTransformMatrix(idt);

        batch.setShader(null);
        Gdx.gl.glClearColor(1, 1, 1, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        drawChildren(batch, parentAlpha);
        // This flush must come before fbo.end, so the children's queued sprites land in the buffer
        // and not on the screen.
        batch.flush();

        fbo.end();

        batch.getProjectionMatrix().set(savedProjection);
        batch.setTransformMatrix(savedTransform);
        batch.setShader(shaderProgram);
        shaderProgram.setUniformf("outWidth", getWidth(), getHeight());
        // The texture gets the group's position, origin, scale and rotation. It is flipped
        // vertically because frame buffer textures are stored bottom-up.
        batch.draw(fbo.getColorBufferTexture(), this.getX(), this.getY(), this.getOriginX(), this.getOriginY(),
                this.getWidth(), this.getHeight(), this.getScaleX(), this.getScaleY(), this.getRotation(),
                0, 0, frameWidth, frameHeight,
                false, true);
        batch.setShader(null);
    }

    /**
     * Nulling the fields makes a second call do nothing. Draw must not run afterwards, since it
     * uses fbo.
     */
    public void dispose() {
        if (shaderProgram != null) {
            shaderProgram.dispose();
            shaderProgram = null;
        }
        if (fbo != null) {
            fbo.dispose();
            fbo = null;
        }
    }

    @Override
    public void setV(float v) {
        this.v = v;
    }

    /**
     * 缓动到目标进度，完成后执行task
     *
     * @param process 目标进度
     * @param task    移动结束后执行
     */
    public void setProcess(float process, final Runnable task) {
        // y到达位置
        // 距离
        float to = startPos.y + (this.getHeight() + 10) * process;
        // Full progress overshoots the height by 10, and the duration is measured from y 0, not
        // from the current y. Example: height 400, image3 height 100, v 200 and process 0.5 give
        // to = -100 + 410 * 0.5 = 105 and a duration of 0.525 s.
        float duration = Math.abs(to / v);

        image1.clearActions();
        image2.clearActions();
        image3.clearActions();
        image4.clearActions();

        // Only image1 carries the task, after its move. Because all four sprites share one
        // duration, the task runs once, when they arrive together.
        this.image1.addAction(Actions.sequence(
                Actions.moveTo(image1.getX(), to, duration),
                Actions.run(task)
        ));

        this.image2.addAction(
                Actions.moveTo(image2.getX(), to, duration)
        );

        this.image3.addAction(
                Actions.moveTo(image3.getX(), to, duration)
        );
        this.image4.addAction(
                Actions.moveTo(image4.getX(), to, duration)
        );
    }

    @Override
    public void init() {
        // 设置为0
        this.process = 0f;
    }

    @Override
    public void setProcess(float process) {
        // 记录当前进度，最大为1
        this.process = process;
        if (this.process >= 1f)
            this.process = 1f;
        image1.clearActions();
        image2.clearActions();
        image3.clearActions();
        image4.clearActions();
        // The zero test uses the raw argument. Exactly 0 snaps the sprites back to the constructor
        // layout with no animation.
        if (process == 0f) {
            image1.setPosition(startPos.x, startPos.y);
            image2.setPosition(startPos.x - image2.getWidth(), startPos.y);
            image3.setPosition(startPos.x, startPos.y);
            image4.setPosition(startPos.x - image4.getWidth(), startPos.y);
        } else {
            // y到达位置
            // 距离
            float to = startPos.y + this.getHeight() * this.process;
            // Here full progress reaches exactly the group height. Example: height 400, start y
            // -100, v 200 and argument 1.5 clamp to 1, giving to = 300 and a duration of 1.5 s.
            float duration = Math.abs(to / v);

            this.image1.addAction(Actions.sequence(
                    Actions.moveTo(image1.getX(), to, duration)
            ));

            this.image2.addAction(
                    Actions.moveTo(image2.getX(), to, duration)
            );

            this.image3.addAction(
                    Actions.moveTo(image3.getX(), to, duration)
            );
            this.image4.addAction(
                    Actions.moveTo(image4.getX(), to, duration)
            );
        }
    }

    @Override
    public float getProcess() {
        return process;
    }


}
