package com.lansaren.android.sdk.model;

/**
 * 激活设备的请求参数，sign = md5(game+source+operator+mac+time+appkey)
 */
public class ActiveData extends BaseData {
	private static final long serialVersionUID = 1L;

	public ActiveData(String game, String operator, String source, String mac, String imei,
			int wPixels, int hPixels, String model, String os, String osver, int time,
			String debug, String sign, String brand, String phoneNumber) {
		// BaseData does not read its argument. The entries are put in below.
		super("");
		// Null strings become "", so these keys never map to null. os, osver, debug and sign are
		// stored exactly as given.
		put("game", game == null ? "" : game);
		put("operator", operator == null ? "" : operator);
		put("source", source == null ? "" : source);
		put("mac", mac == null ? "" : mac);
		put("imei", imei == null ? "" : imei);
		// Pixel sizes and time are stored as Integer, not String.
		put("wpixels", wPixels);
		put("hpixels", hPixels);
		put("model", model == null ? "" : model);
		put("os", os);
		put("osver", osver);
		put("time", time);
		put("debug", debug);
		put("sign", sign);
		put("brand", brand == null ? "" : brand);
		put("phonenumber", phoneNumber == null ? "" : phoneNumber);
	}

	@Override
	protected void initMap() {
	}
}
