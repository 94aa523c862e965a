/*
 * Abstract contract for reporting game events to an implementation: ad shows and closes, item
 * collection and use, and level starts and completions. Each event is passed as plain strings,
 * ints and flags. recordEvent receives a DoodleHelper, so an implementation can reach the platform
 * bridge while recording.
 */
package com.seldanix.bubble.ad;

public abstract class DdnaHelper {
    public abstract void adClosed(String adwhread, String adtype, int done);

    public abstract void adShow(String adRead, String adID, String placement, int price);

    public abstract void itemCollect(String itemLog, String itemID, int amount, int source, int balance,
                                     String whread, int iswin);

    public abstract void itemUsed(String itemLog, String itemID, int times, int pay, boolean win,
                                  int source, String freeState, int payment);

    public abstract void itemFreeCollect(String itemLog, String itemID, int amount, int source);

    public abstract void itemFreeUsed(String itemLog, String itemID, int round, int pay,
                                      boolean startTab);

    public abstract void levelCompleted(boolean showBoyfriend, int round, int score, int movesleft,
                                        int startType, String timeSpend);

    public abstract void levelStarted(int round, boolean startType, int afterLevels, String payType);

    public abstract void recordEvent(final DoodleHelper doodleHelper);
}
