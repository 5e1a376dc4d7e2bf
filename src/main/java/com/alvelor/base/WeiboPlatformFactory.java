package com.alvelor.base;

import com.alvelor.weibo.TecentWeiboPlatform;

/**
 * Creates the Weibo platform named by the share request's "platform".
 */
public class WeiboPlatformFactory {
	private static WeiboPlatformFactory weiboPlatformFactory = null;

	public static WeiboPlatformFactory getSingleton() {
		if (weiboPlatformFactory == null)
			weiboPlatformFactory = new WeiboPlatformFactory();
		return weiboPlatformFactory;
	}

	public IWeiboPlatform createWeiboPlatform(String strPlatform) {
		if ("tencent".equalsIgnoreCase(strPlatform))
			return new TecentWeiboPlatform();
		return null;
	}
}
