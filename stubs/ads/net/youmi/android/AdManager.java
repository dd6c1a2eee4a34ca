// Stand-in for the ad SDK that the app initialises; no registry serves it. It shows no ads.
package net.youmi.android;

public class AdManager {

	public static void init(String appId, String appSecret, int refreshSeconds, boolean testMode) {
	}
}
