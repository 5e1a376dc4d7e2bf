package com.lansaren.android.sdk.model;

/**
 * 充值比率的请求参数，sign = md5(game+payway+time+盐)
 */
public class RatioData extends BaseData {
	private static final long serialVersionUID = 1L;

	public RatioData(String game, String payway, int time, String sign) {
		super("");
		// Null game or payway is sent as "". The sign is stored as given.
		put("game", game == null ? "" : game);
		put("payway", payway == null ? "" : payway);
		put("time", time);
		put("sign", sign);
	}

	@Override
	protected void initMap() {
	}
}
