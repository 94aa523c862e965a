/*
 * Android implementation of DoodleHelper. It forwards ad calls to DoodleAds, analytics to
 * FlurryAgent, string storage to SPUtils with the activity, memory figures to android.os.Debug,
 * and device or UI requests to the activity when it is an AndroidLauncher. Most methods catch
 * exceptions, print them and return a fallback such as false or null instead of throwing.
 * Callbacks passed to showVideoAds and showInterstitial are not run here; they are stored in the
 * static toRun.
 */
package com.seldanix.bubble;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;

import com.doodlemobile.helper.DoodleAds;
import com.flurry.android.FlurryAgent;
import com.seldanix.bubble.ad.DoodleHelper;

import java.io.File;
import java.io.FileFilter;
import java.util.HashMap;
import java.util.regex.Pattern;

public class DoodleHelperAndroid extends DoodleHelper {
	private final Activity activity;
	/**
	 * Shared by all instances; each ad call that takes a callback overwrites the previous one.
	 */
	public static Runnable toRun;

	public DoodleHelperAndroid(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void showVideoAds(Runnable torun) {
		try {
			DoodleHelperAndroid.toRun = torun;
			DoodleAds.showVideoAds();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public File getFileDir() {
		try {
			if (activity instanceof AndroidLauncher) {
				AndroidLauncher alc = (AndroidLauncher) activity;
				return alc.getFileDir();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Also reached when the activity is not an AndroidLauncher.
		return null;
	}

	@Override
	public long getNativeHeapAllocatedSize() {
		// Debug reports these native heap figures in bytes.
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public long getNativeHeapFreeSize() {
		return Debug.getNativeHeapFreeSize();
	}

	@Override
	public long getNativeHeapSize() {
		return Debug.getNativeHeapSize();
	}

	@Override
	public boolean isVideoAdsReady() {
		try {
			// A throw from the ad library gives false, the same answer as not ready.
			return DoodleAds.isVideoAdsReady();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public boolean hasInterstitialAdsReady() {
		try {
			return DoodleAds.hasInterstitialAdsReady();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void showBanner(boolean isBelow) {
		try {
			DoodleAds.showBanner(isBelow);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showBanner(int height, boolean isBelow) {
		DoodleAds.showBanner(height, isBelow);
	}

	@Override
	public boolean isBannerLoaded() {
		try {
			return DoodleAds.isBannerLoaded();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void showInterstitial(Runnable torun) {
		try {
			DoodleHelperAndroid.toRun = torun;
			DoodleAds.showInterstitial();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void showInterstitial() {
		try {
			DoodleAds.showInterstitial();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void flurry(String event, String key, String value) {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, value);
			FlurryAgent.logEvent(event, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String syncGetString(String key, String defaultValue) {
		// Stays empty, not defaultValue, when SPUtils throws.
		String str = "";
		try {
			str = SPUtils.getString(activity, key, defaultValue);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	@Override
	public void syncPutString(String key, String value) {

		try {
			SPUtils.putString(activity, key, value);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	@Override
	public int getNumCores() {
		int nCPU = 1;
		try {
			// Private Class to display only CPU devices in the directory
			// listing
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}

			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// If listFiles returns null, the NullPointerException is swallowed and the initial 1
			// is returned; a listing with no matches yields 0.
			nCPU = files.length;
		} catch (Exception e) {

		}

		// Return the number of cores (virtual CPU devices)
		return nCPU;
	}

	@Override
	public String getABVersion() {

		return AndroidLauncher.getAbVersionName(activity
				.getApplicationContext());
	}

	@Override
	public void levelFlurry(String event, String key, int level) {
		// Rounds the level up to a multiple of 45 and appends it to the event name: level 45 gives
		// bucket 1 and suffix 45, level 46 gives bucket 2 and suffix 90, level 0 gives suffix 0.
		int eventgroup = level / 45 + 1;
		int bucket = level % 45 == 0 ? eventgroup - 1 : eventgroup;
		try {

			HashMap<String, String> map = new HashMap<String, String>();
			map.put(key, String.valueOf(level));
			FlurryAgent.logEvent(event + bucket * 45, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void goToRate() {
		try {
			final int MY_REQUEST_CODE = 304174129;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=com.sweet.popb"));
			// On SDK level 10 or lower the store is not opened and the message shows instead, as
			// it does when starting the activity throws.
			if (Build.VERSION.SDK_INT > 10) {
				activity.startActivityForResult(intent, MY_REQUEST_CODE);
			} else {
				if (activity instanceof AndroidLauncher) {
					AndroidLauncher alc = (AndroidLauncher) activity;
					alc.showTextExit("Market not work!");
				}
			}
		} catch (Exception e) {
			if (activity instanceof AndroidLauncher) {
				AndroidLauncher alc = (AndroidLauncher) activity;
				alc.showTextExit("Market not work!");
			}
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			throw e;
		}

	}

	@Override
	public void showText() {
		try {
			if (activity instanceof AndroidLauncher) {
				AndroidLauncher alc = (AndroidLauncher) activity;
				alc.showTextExit("Press BACK again to exit!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getModel() {
		try {
			if (activity instanceof AndroidLauncher) {
				AndroidLauncher alc = (AndroidLauncher) activity;
				return alc.getModel();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
