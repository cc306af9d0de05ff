/*
 * Application subclass whose startup defers entirely to QuickSdkApplication.
 */
package org.egret.launcher.JianShengSdk;

import com.quicksdk.QuickSdkApplication;

public class GameApplication extends QuickSdkApplication{
	@Override
	public void onCreate() {
		super.onCreate();
	}
}
