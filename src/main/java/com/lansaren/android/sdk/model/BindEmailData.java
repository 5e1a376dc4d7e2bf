/*
 * Holds the parameters of a request whose action is always "verifycode". Each value is kept both
 * in a field and, through put, in the base data. Either constructor fills the fields, from a JSON
 * string or from arguments, and then initMap copies them in, putting 0 or an empty string in place
 * of a null. Getters read the stored values, not the fields, and every setter updates both so the
 * two stay in step.
 */
package com.lansaren.android.sdk.model;

import org.json.JSONObject;

public class BindEmailData extends BaseData {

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

	/**
	 * optInt gives 0 and optString gives an empty string for a missing key; for example {"uid":7}
	 * yields uid 7, time 0 and empty strings elsewhere.
	 */
	public BindEmailData(String json) {
		super(json);
		// If the text is not valid JSON, the exception is swallowed and the remaining fields stay
		// null, so initMap stores its defaults for them.
		try {
			JSONObject jo = new JSONObject(json);
			uid = jo.optInt(UID);
			debug = jo.optString(DEBUG);
			dsid = jo.optString(DSID);
			game = jo.optString(GAME);
			sign = jo.optString(SIGN);
			time = jo.optInt(TIME);
			deviceno = jo.optString(DEVICENO);
			operator = jo.optString(OPERATOR);
			pext = jo.optString(PEXT);
			source = jo.optString(SOURCE);
			passport = jo.optString(PASSPORT);
		} catch (Exception e) {
		}
		initMap();
	}

	/**
	 * Fills the fields from the arguments, then initMap stores them, so null arguments become 0 or
	 * an empty string.
	 */
	public BindEmailData(Integer uid, String debug, String dsid, String game, String sign, Integer time,
			String deviceno, String operator, String pext, String source, String passport) {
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

	@Override
	protected void initMap() {
		// Defaults make getUid and getTime return 0 rather than null after a null argument.
		put(UID, uid != null ? uid : 0);
		put(DEBUG, debug != null ? debug : "");
		put(DSID, dsid != null ? dsid : "");
		put(GAME, game != null ? game : "");
		put(SIGN, sign != null ? sign : "");
		put(TIME, time != null ? time : 0);
		put(DEVICENO, deviceno != null ? deviceno : "");
		put(OPERATOR, operator != null ? operator : "");
		put(PEXT, pext != null ? pext : "");
		put(SOURCE, source != null ? source : "");
		put(PASSPORT, passport != null ? passport : "");
		// Action has no field, setter or JSON parsing; any action in the input text is ignored,
		// and every instance stores "verifycode".
		put(ACTION, "verifycode");
	}

	public Integer getUid() {
		// Reads the stored value, so after setUid(null) this returns 0 while the field holds null.
		return (Integer) get(UID);
	}

	/**
	 * Each setter updates the field and the stored value with the same null defaults as initMap;
	 * for example, setTime(null) stores 0.
	 */
	public void setUid(Integer uid) {
		this.uid = uid;
		put(UID, uid != null ? uid : 0);
	}

	public String getDebug() {
		return (String) get(DEBUG);
	}

	public void setDebug(String debug) {
		this.debug = debug;
		put(DEBUG, debug != null ? debug : "");
	}

	public String getDsid() {
		return (String) get(DSID);
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
		put(DSID, dsid != null ? dsid : "");
	}

	public String getGame() {
		return (String) get(GAME);
	}

	public void setGame(String game) {
		this.game = game;
		put(GAME, game != null ? game : "");
	}

	public String getSign() {
		return (String) get(SIGN);
	}

	public void setSign(String sign) {
		this.sign = sign;
		put(SIGN, sign != null ? sign : "");
	}

	public Integer getTime() {
		return (Integer) get(TIME);
	}

	public void setTime(Integer time) {
		this.time = time;
		put(TIME, time != null ? time : 0);
	}

	public String getDeviceno() {
		return (String) get(DEVICENO);
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
		put(DEVICENO, deviceno != null ? deviceno : "");
	}

	public String getOperator() {
		return (String) get(OPERATOR);
	}

	public void setOperator(String operator) {
		this.operator = operator;
		put(OPERATOR, operator != null ? operator : "");
	}

	public String getPext() {
		return (String) get(PEXT);
	}

	public void setPext(String pext) {
		this.pext = pext;
		put(PEXT, pext != null ? pext : "");
	}

	public String getSource() {
		return (String) get(SOURCE);
	}

	public void setSource(String source) {
		this.source = source;
		put(SOURCE, source != null ? source : "");
	}

	public String getPassport() {
		return (String) get(PASSPORT);
	}

	public void setPassport(String passport) {
		this.passport = passport;
		put(PASSPORT, passport != null ? passport : "");
	}

}
