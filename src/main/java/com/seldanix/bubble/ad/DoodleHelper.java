/*
 * Abstract platform bridge for services outside the game code. These include synchronous key-value
 * string storage with defaults, event logging, and banner, interstitial and video ads. It also
 * covers a rating page, the app file directory and device facts such as core count, model and
 * native heap sizes.
 */
package com.seldanix.bubble.ad;

import java.io.File;

public  abstract  class DoodleHelper {
    public abstract  void syncPutString(String key, String value);
    public abstract  void flurry(final String event, final String key, String value);
    public abstract  String syncGetString(String key, String defaultValue);
    public abstract  String getABVersion();
    public abstract  boolean isBannerLoaded();
    public abstract  int  getNumCores();
    public abstract  void showText();
    public abstract  String getModel();
    public abstract  void  levelFlurry(String event,String key,int level);
    /**
     * When the Runnable runs is left to the implementation.
     */
    public abstract  void showVideoAds(Runnable r);
    public abstract  void  goToRate();
    public abstract  boolean isVideoAdsReady();
    public abstract  boolean hasInterstitialAdsReady();
    public abstract  void showBanner(int height,boolean isShow);
    public abstract  void showBanner(boolean isShow);
    public abstract  void showInterstitial();
    public abstract  void showInterstitial(final Runnable r);
    public abstract  File getFileDir();
    public abstract  long getNativeHeapSize();
    public abstract  long getNativeHeapAllocatedSize();
    public abstract  long getNativeHeapFreeSize();
}
