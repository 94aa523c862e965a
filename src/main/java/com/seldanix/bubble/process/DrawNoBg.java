package com.seldanix.bubble.process;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.seldanix.bubble.actor.CrossProcessActor;
import com.seldanix.bubble.dialog.WinDlg;

/**
 * A WinDlg track segment: no background; when the segment has filled it marks slot index as
 * reached (isS: the 4-step track).
 */
public class DrawNoBg implements ProcessDrawer {
    private final WinDlg dlg;
    private final int index;
    private final boolean isS;

    public DrawNoBg(WinDlg dlg, int index, boolean isS) {
        this.dlg = dlg;
        this.index = index;
        this.isS = isS;
    }

    @Override
    public void draw(Batch batch, CrossProcessActor bar, float parentAlpha) {
    }

    @Override
    public void complete(CrossProcessActor bar) {
        dlg.processComplete(index, isS);
    }
}
