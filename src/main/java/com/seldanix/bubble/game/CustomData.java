package com.seldanix.bubble.game;

import com.seldanix.bubble.ad.DoodleHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Map data kept across runs: level progress, stars, the 7-day reward and the levels that have a
 * downloaded (ddna) variant. Each value is a string under its own key in the platform string
 * storage.
 */
public class CustomData {
    private final DoodleHelper store;

    public CustomData(DoodleHelper store) {
        this.store = store;
    }

    private int getInt(String key, int def) {
        String value = store.syncGetString(key, String.valueOf(def));
        // DoodleHelperAndroid answers "" when the read fails
        return value.isEmpty() ? def : Integer.parseInt(value);
    }

    private void put(String key, Object value) {
        store.syncPutString(key, String.valueOf(value));
    }

    // Next level to play; above Datas.maxCustomNum once every level is cleared
    public int getCustomNum() {
        return getInt("customNum", 1);
    }

    public void setCustomNum(int customNum) {
        put("customNum", customNum);
    }

    public int getCustomStarNum(int level) {
        return getInt("customStar" + level, 0);
    }

    public void setCustomStarNum(int level, int stars) {
        put("customStar" + level, stars);
    }

    public int getCustomAllStarNum() {
        return getInt("customAllStar", 0);
    }

    public void setCustomAllStarNum(int stars) {
        put("customAllStar", stars);
    }

    public int get7DayNum() {
        checkNewDay();
        return getInt("day7Num", 1);
    }

    public boolean isTodayComplete() {
        checkNewDay();
        return getInt("todayComplete", 0) == 1;
    }

    public void setTodayComplete(boolean complete) {
        checkNewDay();
        put("todayComplete", complete ? 1 : 0);
    }

    /**
     * On the first read of a new calendar day, a completed day moves the reward on to the next day
     * and clears today's claim. An unclaimed day stays; a claimed day 7 ends the row for good.
     */
    private void checkNewDay() {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
        int last = getInt("day7Date", 0);
        if (last == today) return;
        put("day7Date", today);
        int day = getInt("day7Num", 1);
        if (last != 0 && day < 7 && getInt("todayComplete", 0) == 1) {
            put("day7Num", day + 1);
            put("todayComplete", 0);
        }
    }

    // Null when no level is stored; the stored list is "3,7,9," or "9"
    public ArrayList<Integer> getDdnaLevelNum() {
        String value = store.syncGetString("ddnaLevelNum", "");
        if (value.isEmpty()) return null;
        ArrayList<Integer> levels = new ArrayList<Integer>();
        for (String s : value.split(",")) {
            if (!s.isEmpty()) levels.add(Integer.parseInt(s));
        }
        return levels;
    }

    public void setDdnaLevelNum(String levels) {
        store.syncPutString("ddnaLevelNum", levels);
    }
}
