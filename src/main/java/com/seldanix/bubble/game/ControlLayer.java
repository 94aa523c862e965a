package com.seldanix.bubble.game;

import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Touch listener of the aiming surface: GameScreen overrides touchDown (aim), touchDragged (move
 * the aim line) and touchUp (shoot).
 */
public class ControlLayer extends InputListener {
}
