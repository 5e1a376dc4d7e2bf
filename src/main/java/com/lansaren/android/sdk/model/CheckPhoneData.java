/*
 * Builds the parameter set for a request whose "action" key is always "checkphone", with identity,
 * device, signature and passport values. A constructor first fills the private fields, and initMap
 * then copies them into the key/value store inherited from BaseData. During that copy, null
 * becomes 0 for uid and time and an empty string for every other key. After construction, getters
 * consult only the store. Setters change the field and the store in one step, keeping them
 * consistent.
 */
package com.lansaren.android.sdk.model;

import org.json.JSONObject;

public class CheckPhoneData extends BaseData {

	/**
	 * These names serve as JSON property names when parsing and as store keys. ACTION has no field
	 * and no setter; its value is fixed in initMap.
	 */
	public static final String UID = "uid";
	public static final String DEBUG = "debug";
	public static final String DSID = "dsid";
	public static final String GAME = "game";
	public static final String SIGN = "sign";
	public static final String TIME = "time";
	public static final String DEVICENO = "deviceno";
	public static final String OPERATOR = "operator";
	public static final String PEXT = "pext";
	public static final String SOURCE = "source";
	public static final String PASSPORT = "passport";
	public static final String ACTION = "action";
	
	/**
	 * Intermediate values read only by initMap. Unlike the store, they can hold null.
	 */
	private Integer uid;
	private String debug;
	private String dsid;
	private String game;
	private String sign;
	private Integer time;
	private String deviceno;
	private String operator;
	private String pext;
	private String source;
	private String passport;

	public CheckPhoneData(String jsonString) {
		super(jsonString);
		// A parse failure is caught and ignored, so the fields stay null and initMap stores
		// defaults. For absent keys optInt returns 0 and optString returns an empty string, so
		// input {"uid":3,"game":"g"} yields uid 3, game "g", time 0 and empty strings elsewhere.
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			this.uid = jsonObj.optInt(UID);
			this.debug = jsonObj.optString(DEBUG);
			this.dsid = jsonObj.optString(DSID);
			this.game = jsonObj.optString(GAME);
			this.sign = jsonObj.optString(SIGN);
			this.time = jsonObj.optInt(TIME);
			this.deviceno = jsonObj.optString(DEVICENO);
			this.operator = jsonObj.optString(OPERATOR);
			this.pext = jsonObj.optString(PEXT);
			this.source = jsonObj.optString(SOURCE);
			this.passport = jsonObj.optString(PASSPORT);
		} catch (Exception e) {
		}
		// This call depends on the fields above already being set.
		initMap();
	}

	/**
	 * Direct constructor. Each argument may be null, and nulls are stored as 0 or an empty string
	 * by initMap.
	 */
	public CheckPhoneData(Integer uid,
			String debug,
			String dsid,
			String game,
			String sign,
			Integer time,
			String deviceno,
			String operator,
			String pext,
			String source,
			String passport
			) {
		super("");
		this.uid = uid;
		this.debug = debug;
		this.dsid = dsid;
		this.game = game;
		this.sign = sign;
		this.time = time;
		this.deviceno = deviceno;
		this.operator = operator;
		this.pext = pext;
		this.source = source;
		this.passport = passport;
		initMap();
	}
	
	/**
	 * Writes twelve keys, with ACTION pinned to "checkphone" regardless of what was parsed.
	 */
	@Override
	protected void initMap() {
		put(CheckPhoneData.UID, uid != null ? uid : 0);
		put(CheckPhoneData.DEBUG, debug != null ? debug : "");
		put(CheckPhoneData.DSID, dsid != null ? dsid : "");
		put(CheckPhoneData.GAME, game != null ? game : "");
		put(CheckPhoneData.SIGN, sign != null ? sign : "");
		put(CheckPhoneData.TIME, time != null ? time : 0);
		put(CheckPhoneData.DEVICENO, deviceno != null ? deviceno : "");
		put(CheckPhoneData.OPERATOR, operator != null ? operator : "");
		put(CheckPhoneData.PEXT, pext != null ? pext : "");
		put(CheckPhoneData.SOURCE, source != null ? source : "");
		put(CheckPhoneData.PASSPORT, passport != null ? passport : "");
		put(CheckPhoneData.ACTION, "checkphone");
	}

	/**
	 * Returns the stored Integer. That is 0, never null, when uid was missing or set to null.
	 */
	public Integer getUid() {
		return (Integer) get(CheckPhoneData.UID);
	}

	/**
	 * Writing the field too keeps it equal to the store, so initMap would rewrite the same value.
	 */
	public void setUid(Integer uid) {
		this.uid = uid;
		put(CheckPhoneData.UID, uid != null ? uid : 0);
	}

	public String getDebug() {
		return (String) get(CheckPhoneData.DEBUG);
	}

	public void setDebug(String debug) {
		this.debug = debug;
		put(CheckPhoneData.DEBUG, debug != null ? debug : "");
	}

	public String getDsid() {
		return (String) get(CheckPhoneData.DSID);
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
		put(CheckPhoneData.DSID, dsid != null ? dsid : "");
	}

	public String getGame() {
		return (String) get(CheckPhoneData.GAME);
	}

	public void setGame(String game) {
		this.game = game;
		put(CheckPhoneData.GAME, game != null ? game : "");
	}

	public String getSign() {
		return (String) get(CheckPhoneData.SIGN);
	}

	public void setSign(String sign) {
		this.sign = sign;
		put(CheckPhoneData.SIGN, sign != null ? sign : "");
	}

	/**
	 * Yields 0 when time was absent from the JSON or passed as null.
	 */
	public Integer getTime() {
		return (Integer) get(CheckPhoneData.TIME);
	}

	public void setTime(Integer time) {
		this.time = time;
		put(CheckPhoneData.TIME, time != null ? time : 0);
	}

	public String getDeviceno() {
		return (String) get(CheckPhoneData.DEVICENO);
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
		put(CheckPhoneData.DEVICENO, deviceno != null ? deviceno : "");
	}

	public String getOperator() {
		return (String) get(CheckPhoneData.OPERATOR);
	}

	public void setOperator(String operator) {
		this.operator = operator;
		put(CheckPhoneData.OPERATOR, operator != null ? operator : "");
	}

	public String getPext() {
		return (String) get(CheckPhoneData.PEXT);
	}

	public void setPext(String pext) {
		this.pext = pext;
		put(CheckPhoneData.PEXT, pext != null ? pext : "");
	}

	public String getSource() {
		return (String) get(CheckPhoneData.SOURCE);
	}

	public void setSource(String source) {
		this.source = source;
		put(CheckPhoneData.SOURCE, source != null ? source : "");
	}

	public String getPassport() {
		return (String) get(CheckPhoneData.PASSPORT);
	}

	/**
	 * A null passport reaches getPassport as an empty string.
	 */
	public void setPassport(String passport) {
		this.passport = passport;
		put(CheckPhoneData.PASSPORT, passport != null ? passport : "");
	}
}
