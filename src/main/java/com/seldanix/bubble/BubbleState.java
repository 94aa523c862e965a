package com.seldanix.bubble;

/**
 * State of a bubble on the board during one turn.
 */
public enum BubbleState {
    /** Resting on the board. */
    BSTAY,
    /** Sliding during a row shift. */
    BMOVE,
    /** Popped this turn. */
    DEAL,
    /** Detached, falling. */
    BDROP,
    /** Knocked back by the shot. */
    BHIT,
    /** Shot ball swallowed by a hole. */
    BHOLE,
    /** Removed by the colourful effect. */
    BCOLORFUL,
    /** Crystal being dyed by the colourful effect. */
    BCOLORFULDYE,
    /** Ice hit by a prop with layers left. */
    BWOODSTAY
}
