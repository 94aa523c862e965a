/*
 * Each override passes its event name and an alternating list of parameter names and values to
 * log. log builds a fresh string map from that list and hands it to FlurryAgent.logEvent. No state
 * is kept between calls, so the overrides can be called in any order and any number of times.
 */
package com.seldanix.bubble;

import com.flurry.android.FlurryAgent;
import com.seldanix.bubble.ad.DdnaHelper;
import com.seldanix.bubble.ad.DoodleHelper;

import java.util.HashMap;

/**
 * Records each DdnaHelper event through the analytics SDK: the event's name with its parameters
 * under their declared names.
 */
public class DdnaHelperAndroid extends DdnaHelper {

    /**
     * keyValues must alternate key and value: every even index holds a String key and the next
     * index its value, so the list always has an even length.
     */
    private static void log(String event, Object... keyValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2)
            map.put((String) keyValues[i], String.valueOf(keyValues[i + 1]));
        FlurryAgent.logEvent(event, map);
    }

    @Override
    public void adClosed(String adwhread, String adtype, int done) {
        // done is 1 for a watched video or a closed interstitial and 0 for a skipped video, as
        // AndroidLauncher.adClosed passes it; adwhread there is the simple class name of the
        // current screen.
        log("adClosed", "adwhread", adwhread, "adtype", adtype, "done", done);
    }

    @Override
    public void adShow(String adRead, String adID, String placement, int price) {
        log("adShow", "adRead", adRead, "adID", adID, "placement", placement, "price", price);
    }

    @Override
    public void itemCollect(String itemLog, String itemID, int amount, int source, int balance,
                            String whread, int iswin) {
        log("itemCollect", "itemLog", itemLog, "itemID", itemID, "amount", amount, "source", source,
                "balance", balance, "whread", whread, "iswin", iswin);
    }

    @Override
    public void itemUsed(String itemLog, String itemID, int times, int pay, boolean win,
                         int source, String freeState, int payment) {
        log("itemUsed", "itemLog", itemLog, "itemID", itemID, "times", times, "pay", pay, "win", win,
                "source", source, "freeState", freeState, "payment", payment);
    }

    @Override
    public void itemFreeCollect(String itemLog, String itemID, int amount, int source) {
        log("itemFreeCollect", "itemLog", itemLog, "itemID", itemID, "amount", amount, "source", source);
    }

    @Override
    public void itemFreeUsed(String itemLog, String itemID, int round, int pay, boolean startTab) {
        log("itemFreeUsed", "itemLog", itemLog, "itemID", itemID, "round", round, "pay", pay,
                "startTab", startTab);
    }

    @Override
    public void levelCompleted(boolean showBoyfriend, int round, int score, int movesleft,
                               int startType, String timeSpend) {
        log("levelCompleted", "showBoyfriend", showBoyfriend, "round", round, "score", score,
                "movesleft", movesleft, "startType", startType, "timeSpend", timeSpend);
    }

    @Override
    public void levelStarted(int round, boolean startType, int afterLevels, String payType) {
        log("levelStarted", "round", round, "startType", startType, "afterLevels", afterLevels,
                "payType", payType);
    }

    @Override
    public void recordEvent(DoodleHelper doodleHelper) {
        // Unlike the other events, this one carries no per-event data: both values are read from
        // the given DoodleHelper at the moment of the call.
        log("recordEvent", "abVersion", doodleHelper.getABVersion(), "model", doodleHelper.getModel());
    }
}
