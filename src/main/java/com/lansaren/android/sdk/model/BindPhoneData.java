/*
 * Builds the parameter set for a request whose "action" key is always "verifycode", carrying
 * identity, device, signature and verification-code values. Either constructor fills the private
 * fields. Then initMap copies those fields into the key/value store inherited from BaseData,
 * writing 0 or an empty string in place of null. From then on, getters read the store, not the
 * fields. Each setter writes both the field and the store, so a later initMap call writes back the
 * same values.
 */
package com.lansaren.android.sdk.model;

import org.json.JSONObject;

public class BindPhoneData extends BaseData {

	/**
	 * These key names are used to read the incoming JSON and to write the store. ACTION is only
	 * ever written; it is never read from the JSON.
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
	public static final String CODE = "code";
	
	/**
	 * Staging values that only initMap reads. They may be null, but initMap never stores null.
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
	private String code;

	public BindPhoneData(String jsonString) {
		super(jsonString);
		// If parsing throws, every field stays null and initMap stores defaults. optInt gives 0
		// and optString gives an empty string for a missing key, so the input {"uid":7} stores uid
		// 7, time 0 and every string key as empty.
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
			this.code = jsonObj.optString(CODE);
		} catch (Exception e) {
		}
		// This must follow the assignments above, because it copies the fields into the store.
		initMap();
	}

	/**
	 * Builds the request from values already in hand. Any argument may be null; it is stored as 0
	 * for the two Integer keys and as an empty string otherwise.
	 */
	public BindPhoneData(Integer uid,
			String debug,
			String dsid,
			String game,
			String sign,
			Integer time,
			String deviceno,
			String operator,
			String pext,
			String source,
			String passport,
			String code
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
		this.code = code;
		initMap();
	}
	
	/**
	 * Writes all thirteen keys, each from its field except ACTION, which is fixed. Calling it
	 * again after setters is harmless, because each setter also updates the field it reads.
	 */
	@Override
	protected void initMap() {
		put(BindPhoneData.UID, uid != null ? uid : 0);
		put(BindPhoneData.DEBUG, debug != null ? debug : "");
		put(BindPhoneData.DSID, dsid != null ? dsid : "");
		put(BindPhoneData.GAME, game != null ? game : "");
		put(BindPhoneData.SIGN, sign != null ? sign : "");
		put(BindPhoneData.TIME, time != null ? time : 0);
		put(BindPhoneData.DEVICENO, deviceno != null ? deviceno : "");
		put(BindPhoneData.OPERATOR, operator != null ? operator : "");
		put(BindPhoneData.PEXT, pext != null ? pext : "");
		put(BindPhoneData.SOURCE, source != null ? source : "");
		put(BindPhoneData.PASSPORT, passport != null ? passport : "");
		put(BindPhoneData.ACTION, "verifycode");
		put(BindPhoneData.CODE, code != null ? code : "");
	}

	/**
	 * Reads the store, not the field, so after setUid(null) this returns 0 rather than null. The
	 * cast holds because only Integer values are put under this key.
	 */
	public Integer getUid() {
		return (Integer) get(BindPhoneData.UID);
	}

	public void setUid(Integer uid) {
		this.uid = uid;
		put(BindPhoneData.UID, uid != null ? uid : 0);
	}

	public String getDebug() {
		return (String) get(BindPhoneData.DEBUG);
	}

	public void setDebug(String debug) {
		this.debug = debug;
		put(BindPhoneData.DEBUG, debug != null ? debug : "");
	}

	public String getDsid() {
		return (String) get(BindPhoneData.DSID);
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
		put(BindPhoneData.DSID, dsid != null ? dsid : "");
	}

	public String getGame() {
		return (String) get(BindPhoneData.GAME);
	}

	public void setGame(String game) {
		this.game = game;
		put(BindPhoneData.GAME, game != null ? game : "");
	}

	public String getSign() {
		return (String) get(BindPhoneData.SIGN);
	}

	public void setSign(String sign) {
		this.sign = sign;
		put(BindPhoneData.SIGN, sign != null ? sign : "");
	}

	/**
	 * Like getUid, this returns 0 rather than null once time has been set to null.
	 */
	public Integer getTime() {
		return (Integer) get(BindPhoneData.TIME);
	}

	public void setTime(Integer time) {
		this.time = time;
		put(BindPhoneData.TIME, time != null ? time : 0);
	}

	public String getDeviceno() {
		return (String) get(BindPhoneData.DEVICENO);
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
		put(BindPhoneData.DEVICENO, deviceno != null ? deviceno : "");
	}

	public String getOperator() {
		return (String) get(BindPhoneData.OPERATOR);
	}

	public void setOperator(String operator) {
		this.operator = operator;
		put(BindPhoneData.OPERATOR, operator != null ? operator : "");
	}

	public String getPext() {
		return (String) get(BindPhoneData.PEXT);
	}

	public void setPext(String pext) {
		this.pext = pext;
		put(BindPhoneData.PEXT, pext != null ? pext : "");
	}

	public String getSource() {
		return (String) get(BindPhoneData.SOURCE);
	}

	public void setSource(String source) {
		this.source = source;
		put(BindPhoneData.SOURCE, source != null ? source : "");
	}

	public String getPassport() {
		return (String) get(BindPhoneData.PASSPORT);
	}

	public void setPassport(String passport) {
		this.passport = passport;
		put(BindPhoneData.PASSPORT, passport != null ? passport : "");
	}

	/**
	 * Returns an empty string, never null, when no code was supplied.
	 */
	public String getCode() {
		return (String) get(BindPhoneData.CODE);
	}

	/**
	 * A null code is kept in the field but stored as an empty string, and getCode returns the
	 * stored value.
	 */
	public void setCode(String code) {
		this.code = code;
		put(BindPhoneData.CODE, code != null ? code : "");
	}
}
