/*
 * Gates ads on play time. While the static day1PlayedTime counter is under one minute, update adds
 * the elapsed milliseconds to it. After that, update starts a timer, and checkShowInterstitial
 * uses it to allow one interstitial per 15 seconds. The counter is loaded from game data by init
 * and written back on pause. Resume may trigger a resume ad after a two-minute pause.
 */
package com.seldanix.bubble.ad;

import com.seldanix.bubble.game.BubbleGame;

public class AdHelper {
    public static final String[] ADSDKVersion = {
            "17.2.1",
            "5.7.1",
            "3.1.0",
            "NULL",
            "NULL"
    };

    private static final long AD_TIME = 15 * 1000l;
    private static final long PAUSED_TIME_TO_SHOW_INTERSTITIAL = 30 * 1000l;
    private static final long DAY_1_NO_AD_TIME = 60 * 1000l;//Day1 first 1 minute no ad
    private static long day1PlayedTime;
    private long pauseTime;
    private long updateTime;
    private boolean showVideoPause = true;
    long beginTime = 0;
    boolean isTimeStart = false;
    private static final long RESUME_AD_TIME = 2 * 60 * 1000;// 暂停播游戏超过2分钟显示resume重进广告

    BubbleGame game;

    public AdHelper(BubbleGame game) {
        this.game = game;
    }

    public void init() {
        day1PlayedTime = game.getGameData().getNoAdTime();
    }

    public void setShowVideoPause(boolean show) {
        this.showVideoPause = show;
    }

    public void setBeginTimeStart() {
        beginTime = System.currentTimeMillis();
        isTimeStart = true;
    }

    public void pause() {
        if (!game.isLoading()) {
            pauseTime = System.currentTimeMillis();
            // 更新计时
            if (game.getGameData().getNoAdTime() != day1PlayedTime)
                game.getGameData().setNoAdTime(day1PlayedTime);
        }
    }

    public void resume(long pauseTime) {
        if (!game.isLoading()) {
            if (checkPassNoAdTime()) {
                // 更新时间
                // 超过一定时间 更新广告
                long pauseConsume = System.currentTimeMillis() - pauseTime;
                if (pauseConsume >= RESUME_AD_TIME && showVideoPause) {
                    game.showResumeAdAnimation();
                }
                updateTime = System.currentTimeMillis();
            }
        }
        // 恢复后重新允许显示resume广告
        this.showVideoPause = true;
    }

    public void update() {
        if (!game.isLoading()) {
            if (!checkPassNoAdTime()) {
                if (updateTime == 0) {
                    updateTime = System.currentTimeMillis();
                } else {
                    long now = System.currentTimeMillis();
                    long elapsed = now - updateTime;
                    // Each step adds at most 500 ms, so a long gap counts as half a second. Calls
                    // 300 ms apart add 300, and a 5000 ms gap adds 500.
                    if (elapsed > 0)
                        day1PlayedTime += Math.min(elapsed, 500);
                    updateTime = now;
                }
            } else if (!isTimeStart) {
                setBeginTimeStart();
            }
        }
    }

    public boolean checkPassNoAdTime() {
        return day1PlayedTime >= DAY_1_NO_AD_TIME;
    }

    public boolean checkShowInterstitial() {
        long now = System.currentTimeMillis();
        if (checkPassNoAdTime())
            if ((now - beginTime) > AD_TIME) {
                setBeginTimeStart();
                return true;
            }
        return false;
    }

    //    Open Banner ads
    public boolean checkShowBanner() {
        return true;
    }
}
