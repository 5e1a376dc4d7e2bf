/*
 * Builds the parameters of a statistics request. The constructor puts each argument under its key,
 * puts an empty string or 0 in place of a null, and lowercases the sign. Unlike BindEmailData, it
 * keeps no fields of its own and leaves initMap empty, so the values put by the constructor are
 * the only copy.
 */
package com.lansaren.android.sdk.model;

public class ActionStatisticData extends BaseData {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "ActionStatisticData";
	public static final String GAME = "game";
	public static final String OPERATOR = "operator";
	public static final String SOURCE = "source";
	public static final String DEVICENO = "deviceno";
	public static final String ACTION = "action";
	public static final String TIME = "time";
	public static final String DSID = "dsid";
	public static final String UID = "uid";
	public static final String PASSPORT = "passport";
	public static final String PAYWAY = "payway";
	public static final String ROLE = "role";
	public static final String PEXT = "pext";
	public static final String DEBUG = "debug";
	public static final String SIGN = "sign";

	// 统计请求参数，空值以默认值代替
	public ActionStatisticData(String game, String operator, String source, String deviceno, String action, Integer time,
			String dsid, Integer uid, String passport, String payway, String role, String pext, String debug,
			String sign) {
		super("");
		put(GAME, game != null ? game : "");
		put(OPERATOR, operator != null ? operator : "");
		put(SOURCE, source != null ? source : "");
		put(DEVICENO, deviceno != null ? deviceno : "");
		put(ACTION, action != null ? action : 0);
		put(TIME, time != null ? time : 0);
		put(DSID, dsid != null ? dsid : "");
		put(UID, uid != null ? uid : 0);
		put(PASSPORT, passport != null ? passport : "");
		put(PAYWAY, payway != null ? payway : "");
		put(ROLE, role != null ? role : "");
		put(PEXT, pext != null ? pext : "");
		put(DEBUG, debug != null ? debug : "");
		// Sign is the only value that is transformed; a value such as "AbC1" is stored as "abc1".
		put(SIGN, sign != null ? sign.toLowerCase() : "");
	}

	/**
	 * Has nothing to copy, since the constructor puts every value itself.
	 */
	@Override
	protected void initMap() {
		return;
	}

}
