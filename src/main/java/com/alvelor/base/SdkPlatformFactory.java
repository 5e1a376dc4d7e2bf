package com.alvelor.base;

import com.alvelor.game.EyuSdkPlatform;

/**
 * Creates the account SDK platform named by the EY_OPERATOR_TYPE meta-data.
 */
public class SdkPlatformFactory {
	private static SdkPlatformFactory sdkPlatformFactory = null;

	public static SdkPlatformFactory getSingleton() {
		if (sdkPlatformFactory == null)
			sdkPlatformFactory = new SdkPlatformFactory();
		return sdkPlatformFactory;
	}

	public ISdkPlatform createSdkPlatform(String strType) {
		if ("Eyu".equalsIgnoreCase(strType))
			return new EyuSdkPlatform();
		return null;
	}
}
