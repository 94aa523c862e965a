package com.doodlemobile.helper;

import android.app.Activity;

/**
 * Stand-in for the DoodleMobile ad SDK (not served by any registry): no network, no ads. Every ad is
 * ready at once, a video unless {@link #videoReady} is false; a video "plays" by calling the listener
 * back at once, watched to the end unless {@link #videoWatched} is false; an interstitial closes at
 * once; the banner only records whether it shows.
 * Counts are kept so that tests can read what the game asked for.
 */
public class DoodleAds {
    /** The launcher's callback for closed full-screen ads. */
    public interface AdsListener {
        void onVideoAdsClosed(boolean watched);

        void onInterstitialAdsClosed();
    }

    private static AdsListener listener;
    /** Whether the next videos are watched to the end (false: the player skips them). */
    public static boolean videoWatched = true;
    /** Whether a video has loaded (false: none is ready yet). */
    public static boolean videoReady = true;
    public static boolean bannerShown;
    public static int videosShown;
    public static int interstitialsShown;

    public static void onCreate(Activity activity, AdsListener adsListener) {
        listener = adsListener;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public static void onDestroy() {
        listener = null;
    }

    public static boolean isVideoAdsReady() {
        return listener != null && videoReady;
    }

    public static void showVideoAds() {
        videosShown++;
        listener.onVideoAdsClosed(videoWatched);
    }

    public static boolean hasInterstitialAdsReady() {
        return listener != null;
    }

    public static void showInterstitial() {
        interstitialsShown++;
        listener.onInterstitialAdsClosed();
    }

    public static void showBanner(boolean show) {
        bannerShown = show;
    }

    public static void showBanner(int height, boolean show) {
        bannerShown = show;
    }

    public static boolean isBannerLoaded() {
        return listener != null;
    }
}
