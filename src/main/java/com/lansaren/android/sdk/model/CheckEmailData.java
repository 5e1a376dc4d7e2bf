/*
 * Builds the parameter set for a request whose "action" key is always "checkemail", carrying
 * identity, device, signature and passport values. Both constructors assign the private fields and
 * then call initMap. initMap copies the fields into the key/value store inherited from BaseData,
 * turning null into 0 for Integer keys and an empty string for String keys. Getters return what
 * the store holds. Setters update the field and the store together, which keeps any later initMap
 * call consistent.
 */
package com.lansaren.android.sdk.model;

import org.json.JSONObject;

public class CheckEmailData extends BaseData {

	/**
	 * These keys name both the JSON properties read by the parsing constructor and the store
	 * entries. ACTION is only written, with a fixed value.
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
	 * Read only by initMap; they are null until a constructor or setter assigns them.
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

	public CheckEmailData(String jsonString) {
		super(jsonString);
		// Malformed input is swallowed here, and the fields stay null, so the store ends up
		// holding 0 or an empty string for every key. Absent keys parse to 0 via optInt and to an
		// empty string via optString, so {"passport":"p1"} leaves uid and time at 0.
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
		// Has to come after the field assignments, because it reads them.
		initMap();
	}

	/**
	 * Every argument may be null; initMap replaces null with 0 for uid and time and with an empty
	 * string for the rest.
	 */
	public CheckEmailData(Integer uid,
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
	 * Puts twelve keys. ACTION always gets "checkemail", even if the parsed JSON carried a
	 * different action.
	 */
	@Override
	protected void initMap() {
		put(CheckEmailData.UID, uid != null ? uid : 0);
		put(CheckEmailData.DEBUG, debug != null ? debug : "");
		put(CheckEmailData.DSID, dsid != null ? dsid : "");
		put(CheckEmailData.GAME, game != null ? game : "");
		put(CheckEmailData.SIGN, sign != null ? sign : "");
		put(CheckEmailData.TIME, time != null ? time : 0);
		put(CheckEmailData.DEVICENO, deviceno != null ? deviceno : "");
		put(CheckEmailData.OPERATOR, operator != null ? operator : "");
		put(CheckEmailData.PEXT, pext != null ? pext : "");
		put(CheckEmailData.SOURCE, source != null ? source : "");
		put(CheckEmailData.PASSPORT, passport != null ? passport : "");
		put(CheckEmailData.ACTION, "checkemail");
	}

	/**
	 * The cast is sound because the store only ever receives an Integer here. A null set through
	 * setUid comes back as 0.
	 */
	public Integer getUid() {
		return (Integer) get(CheckEmailData.UID);
	}

	/**
	 * Updating the field as well as the store means a repeat initMap call cannot undo this change.
	 */
	public void setUid(Integer uid) {
		this.uid = uid;
		put(CheckEmailData.UID, uid != null ? uid : 0);
	}

	public String getDebug() {
		return (String) get(CheckEmailData.DEBUG);
	}

	public void setDebug(String debug) {
		this.debug = debug;
		put(CheckEmailData.DEBUG, debug != null ? debug : "");
	}

	public String getDsid() {
		return (String) get(CheckEmailData.DSID);
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
		put(CheckEmailData.DSID, dsid != null ? dsid : "");
	}

	public String getGame() {
		return (String) get(CheckEmailData.GAME);
	}

	public void setGame(String game) {
		this.game = game;
		put(CheckEmailData.GAME, game != null ? game : "");
	}

	public String getSign() {
		return (String) get(CheckEmailData.SIGN);
	}

	public void setSign(String sign) {
		this.sign = sign;
		put(CheckEmailData.SIGN, sign != null ? sign : "");
	}

	/**
	 * Returns 0, not null, when time was absent or set to null.
	 */
	public Integer getTime() {
		return (Integer) get(CheckEmailData.TIME);
	}

	public void setTime(Integer time) {
		this.time = time;
		put(CheckEmailData.TIME, time != null ? time : 0);
	}

	public String getDeviceno() {
		return (String) get(CheckEmailData.DEVICENO);
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
		put(CheckEmailData.DEVICENO, deviceno != null ? deviceno : "");
	}

	public String getOperator() {
		return (String) get(CheckEmailData.OPERATOR);
	}

	public void setOperator(String operator) {
		this.operator = operator;
		put(CheckEmailData.OPERATOR, operator != null ? operator : "");
	}

	public String getPext() {
		return (String) get(CheckEmailData.PEXT);
	}

	public void setPext(String pext) {
		this.pext = pext;
		put(CheckEmailData.PEXT, pext != null ? pext : "");
	}

	public String getSource() {
		return (String) get(CheckEmailData.SOURCE);
	}

	public void setSource(String source) {
		this.source = source;
		put(CheckEmailData.SOURCE, source != null ? source : "");
	}

	public String getPassport() {
		return (String) get(CheckEmailData.PASSPORT);
	}

	/**
	 * Stores an empty string for null while the field keeps null; callers reading through
	 * getPassport see the empty string.
	 */
	public void setPassport(String passport) {
		this.passport = passport;
		put(CheckEmailData.PASSPORT, passport != null ? passport : "");
	}
}
