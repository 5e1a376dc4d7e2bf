/*
 * Holds the parameters of a statistics report in the store inherited from BaseData, filled
 * entirely by its constructors with put; it has no getters or setters of its own. Null text
 * becomes an empty string, a null time becomes 0 and the sign is lower-cased when stored.
 */
package com.lansaren.android.sdk.model;

public class StatisticsData extends BaseData {
	private static final long serialVersionUID = 1L;
	@SuppressWarnings("unused")
	private static final String TAG = "StaticModel";
	// 所需参数key
	public static final String GAME = "game"; // 在中心申请的游戏id
	public static final String DEVICENO = "deviceno";
	public static final String OPERATOR = "operator";
	public static final String SOURCE = "source";
	public static final String UID = "uid";
	public static final String PASSPORT = "passport";
	public static final String TIME = "time";
	public static final String DSID = "dsid";
	public static final String SIGN = "sign";
	public static final String DEBUG = "debug";

	private String game, deviceno, operator, source, uid, dsid, debug, sign,
			passport;
	private Integer time;

	public StatisticsData(String game, String deviceno, String operator,
			String source, String uid, String passport, Integer time,
			String dsid, String debug, String sign) {
		super("");
		// Unlike the other text keys, a null game is stored as the Integer 0, not as an empty
		// string.
		put(GAME, game == null ? 0 : game);
		put(DEVICENO, deviceno == null ? "" : deviceno);
		put(OPERATOR, operator == null ? "" : operator);
		put(SOURCE, source == null ? "" : source);
		put(UID, uid == null ? "" : uid);
		put(PASSPORT, passport == null ? "" : passport);
		put(TIME, time == null ? 0 : time);
		put(DSID, dsid == null ? "" : dsid);
		put(DEBUG, debug == null ? "" : debug);
		put(SIGN, sign == null ? "" : sign.toLowerCase());
	}

	/**
	 * This shorter form never puts UID or DSID, so those keys are absent on objects built this
	 * way.
	 */
	public StatisticsData(String game, String deviceno, String operator,
			String source, String passport, Integer time, String debug,
			String sign) {
		super("");
		put(GAME, game == null ? 0 : game);
		put(DEVICENO, deviceno == null ? "" : deviceno);
		put(OPERATOR, operator == null ? "" : operator);
		put(SOURCE, source == null ? "" : source);
		put(PASSPORT, passport == null ? "" : passport);
		put(TIME, time == null ? 0 : time);
		put(DEBUG, debug == null ? "" : debug);
		put(SIGN, sign == null ? "" : sign.toLowerCase());
	}

	/**
	 * Empty because both constructors write all their entries directly.
	 */
	@Override
	protected void initMap() {

	}

}
