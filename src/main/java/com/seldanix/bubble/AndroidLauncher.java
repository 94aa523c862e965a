package com.seldanix.bubble;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.doodlemobile.helper.DoodleAds;
import com.seldanix.bubble.game.BubbleGame;

import java.io.File;

/**
 * The Android start: hosts BubbleGame, forwards the ad SDK's lifecycle and callbacks, and schedules
 * the reminders while the player is away.
 */
public class AndroidLauncher extends AndroidApplication implements DoodleAds.AdsListener {
    private BubbleGame game;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DoodleAds.onCreate(this, this);
        game = new BubbleGame(new DoodleHelperAndroid(this), new DdnaHelperAndroid());
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        initialize(game, config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DoodleAds.onResume();
        Receiver.cancelAll(this);
    }

    @Override
    protected void onPause() {
        DoodleAds.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Receiver.add(this);
    }

    @Override
    protected void onDestroy() {
        DoodleAds.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onVideoAdsClosed(boolean watched) {
        game.setVideoSkip(!watched);
        adClosed("video", watched ? 1 : 0);
    }

    @Override
    public void onInterstitialAdsClosed() {
        adClosed("insert", 1);
    }

    // Records the closed ad, then runs its callback once, on the game thread (it touches the stage).
    private void adClosed(String adType, int done) {
        game.getDdnaHelper().adClosed(game.getScreen().getClass().getSimpleName(), adType, done);
        final Runnable r = DoodleHelperAndroid.toRun;
        DoodleHelperAndroid.toRun = null;
        if (r != null)
            Gdx.app.postRunnable(r);
    }

    public File getFileDir() {
        return getFilesDir();
    }

    public String getModel() {
        return Build.MODEL;
    }

    public void showTextExit(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AndroidLauncher.this, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The A/B version: the name stored under "ddnaVersionName" (Level reads it too), "local" when none is. */
    public static String getAbVersionName(Context context) {
        return SPUtils.getString(context, "ddnaVersionName", "local");
    }
}
