package com.seldanix.bubble.game;

import com.seldanix.bubble.ad.DoodleHelper;

/**
 * Player data kept across runs: coins, boosters, per-level flags and best scores, ad counters and
 * the sound switch. Each value is a string under its own key in the platform string storage.
 */
public class GameData {
    // A new player starts with enough coins for about three boosters (100-200 each in the shop).
    private static final long START_COIN = 500;

    private final DoodleHelper store;

    public GameData(DoodleHelper store) {
        this.store = store;
    }

    private String get(String key, Object def) {
        String value = store.syncGetString(key, String.valueOf(def));
        // DoodleHelperAndroid answers "" when the read fails
        return value.isEmpty() ? String.valueOf(def) : value;
    }

    private long getLong(String key, long def) {
        return Long.parseLong(get(key, def));
    }

    private int getInt(String key, int def) {
        return Integer.parseInt(get(key, def));
    }

    private boolean getBoolean(String key, boolean def) {
        return Boolean.parseBoolean(get(key, def));
    }

    private void put(String key, Object value) {
        store.syncPutString(key, String.valueOf(value));
    }

    public long getNoAdTime() {
        return getLong("noAdTime", 0);
    }

    public void setNoAdTime(long time) {
        put("noAdTime", time);
    }

    public long getCoinNum() {
        return getLong("coinNum", START_COIN);
    }

    public void setCoinNum(long coinNum) {
        put("coinNum", coinNum);
    }

    public int getPropNum(int prop) {
        return getInt("propNum" + prop, 0);
    }

    public void setPropNum(int prop, int num) {
        put("propNum" + prop, num);
    }

    public boolean getlevelStartFirst(int level) {
        return getBoolean("levelStartFirst" + level, true);
    }

    public void setlevelStartFirst(int level, boolean first) {
        put("levelStartFirst" + level, first);
    }

    public boolean getlevelWinFirst(int level) {
        return getBoolean("levelWinFirst" + level, true);
    }

    public void setlevelWinFirst(int level, boolean first) {
        put("levelWinFirst" + level, first);
    }

    // Opposite polarity: true once the level has been lost
    public boolean getlevelLoseFirst(int level) {
        return getBoolean("levelLoseFirst" + level, false);
    }

    public void setlevelLoseFirst(int level, boolean lost) {
        put("levelLoseFirst" + level, lost);
    }

    public int getHighScore(int level) {
        return getInt("highScore" + level, 0);
    }

    public void setHighScore(int level, int score) {
        put("highScore" + level, score);
    }

    public boolean getIsFirstPlayOn() {
        return getBoolean("firstPlayOn", true);
    }

    public void setIsFirstPlayOn(boolean first) {
        put("firstPlayOn", first);
    }

    public boolean isFirstAdCount() {
        return getBoolean("firstAdCount", true);
    }

    public void setFirstAdCount(boolean first) {
        put("firstAdCount", first);
    }

    public int getAdAnnuCount() {
        return getInt("adAnnuCount", 0);
    }

    public void setAdAnnuCount(int count) {
        put("adAnnuCount", count);
    }

    public boolean getHasSwitchOrderInLevelOne() {
        return getBoolean("switchInLevelOne", false);
    }

    public void setHasSwitchOrderInLevelOne(boolean has) {
        put("switchInLevelOne", has);
    }

    // Signed streak: n > 0 after n wins in a row, n < 0 after -n losses in a row
    public int getVictoryCount() {
        return getInt("victoryCount", 0);
    }

    public void setVictoryCount(int count) {
        put("victoryCount", count);
    }

    public boolean isLevelRecordClear(int level) {
        return !getlevelWinFirst(level);
    }

    public void setLevelUseFreeProp(int level, int propType, boolean used) {
        put("levelUseFreeProp" + level + "_" + propType, used);
    }

    public boolean isSoundOn() {
        return getBoolean("soundOn", true);
    }

    public void setSoundOn(boolean on) {
        put("soundOn", on);
    }
}
