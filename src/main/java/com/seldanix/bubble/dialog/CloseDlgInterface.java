package com.seldanix.bubble.dialog;

/**
 * Dialogs the game screen's back key closes with their own leave action instead of hide().
 */
public interface CloseDlgInterface {
    void closeDlg();
}
