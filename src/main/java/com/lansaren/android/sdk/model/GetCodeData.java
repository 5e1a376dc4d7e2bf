/*
 * Builds the parameter set for a request whose "action" key is always "getcode", carrying
 * identity, device, signature, passport and email values. Constructors set the private fields and
 * then call initMap. initMap copies the fields into the key/value store inherited from BaseData,
 * replacing null with 0 for uid and time and with an empty string for the others. Getters read
 * from the store. Each setter updates the field and the store together, so a second initMap call
 * changes nothing.
 */
package com.lansaren.android.sdk.model;

import org.json.JSONObject;

public class GetCodeData extends BaseData {

	/**
	 * These keys are looked up in the incoming JSON and used as store keys. ACTION is never read
	 * from JSON; initMap supplies it.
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
	public static final String EMAIL = "email";
	
	/**
	 * Only initMap reads these. They may stay null, which initMap translates into default values.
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
	private String email;

	public GetCodeData(String jsonString) {
		super(jsonString);
		// Any exception from parsing is ignored, leaving the fields null; initMap then stores
		// all-default values. For a missing key optInt gives 0 and optString gives an empty
		// string, so {"email":"a@b"} stores email "a@b" with uid 0 and time 0.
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
			this.email = jsonObj.optString(EMAIL);
		} catch (Exception e) {
		}
		// Must come last, once every field it copies has been assigned.
		initMap();
	}

	/**
	 * Accepts nulls for any parameter. They are stored as 0 for uid and time and as empty strings
	 * for the rest, including email.
	 */
	public GetCodeData(Integer uid,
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
			String email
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
		this.email = email;
		
		initMap();
	}
	
	/**
	 * Fills thirteen keys. ACTION is set to "getcode" whatever the source data held, and EMAIL
	 * defaults to an empty string.
	 */
	@Override
	protected void initMap() {
		put(GetCodeData.UID, uid != null ? uid : 0);
		put(GetCodeData.DEBUG, debug != null ? debug : "");
		put(GetCodeData.DSID, dsid != null ? dsid : "");
		put(GetCodeData.GAME, game != null ? game : "");
		put(GetCodeData.SIGN, sign != null ? sign : "");
		put(GetCodeData.TIME, time != null ? time : 0);
		put(GetCodeData.DEVICENO, deviceno != null ? deviceno : "");
		put(GetCodeData.OPERATOR, operator != null ? operator : "");
		put(GetCodeData.PEXT, pext != null ? pext : "");
		put(GetCodeData.SOURCE, source != null ? source : "");
		put(GetCodeData.PASSPORT, passport != null ? passport : "");
		put(GetCodeData.ACTION, "getcode");
		put(GetCodeData.EMAIL, email != null ? email : "");
	}

	/**
	 * Casting is safe because only Integer values go under this key. A uid set to null reads back
	 * as 0.
	 */
	public Integer getUid() {
		return (Integer) get(GetCodeData.UID);
	}

	/**
	 * Keeping the field current lets initMap run again without reverting this value.
	 */
	public void setUid(Integer uid) {
		this.uid = uid;
		put(GetCodeData.UID, uid != null ? uid : 0);
	}

	public String getDebug() {
		return (String) get(GetCodeData.DEBUG);
	}

	public void setDebug(String debug) {
		this.debug = debug;
		put(GetCodeData.DEBUG, debug != null ? debug : "");
	}

	public String getDsid() {
		return (String) get(GetCodeData.DSID);
	}

	public void setDsid(String dsid) {
		this.dsid = dsid;
		put(GetCodeData.DSID, dsid != null ? dsid : "");
	}

	public String getGame() {
		return (String) get(GetCodeData.GAME);
	}

	public void setGame(String game) {
		this.game = game;
		put(GetCodeData.GAME, game != null ? game : "");
	}

	public String getSign() {
		return (String) get(GetCodeData.SIGN);
	}

	public void setSign(String sign) {
		this.sign = sign;
		put(GetCodeData.SIGN, sign != null ? sign : "");
	}

	/**
	 * Reads back 0 when time was missing or null.
	 */
	public Integer getTime() {
		return (Integer) get(GetCodeData.TIME);
	}

	public void setTime(Integer time) {
		this.time = time;
		put(GetCodeData.TIME, time != null ? time : 0);
	}

	public String getDeviceno() {
		return (String) get(GetCodeData.DEVICENO);
	}

	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
		put(GetCodeData.DEVICENO, deviceno != null ? deviceno : "");
	}

	public String getOperator() {
		return (String) get(GetCodeData.OPERATOR);
	}

	public void setOperator(String operator) {
		this.operator = operator;
		put(GetCodeData.OPERATOR, operator != null ? operator : "");
	}

	public String getPext() {
		return (String) get(GetCodeData.PEXT);
	}

	public void setPext(String pext) {
		this.pext = pext;
		put(GetCodeData.PEXT, pext != null ? pext : "");
	}

	public String getSource() {
		return (String) get(GetCodeData.SOURCE);
	}

	public void setSource(String source) {
		this.source = source;
		put(GetCodeData.SOURCE, source != null ? source : "");
	}

	public String getPassport() {
		return (String) get(GetCodeData.PASSPORT);
	}

	public void setPassport(String passport) {
		this.passport = passport;
		put(GetCodeData.PASSPORT, passport != null ? passport : "");
	}
	
	/**
	 * Returns an empty string when no email was given, because null is never stored.
	 */
	public String getEmail() {
		return (String) get(GetCodeData.EMAIL);
	}

	/**
	 * The field keeps the raw argument, possibly null, while the store and getEmail see an empty
	 * string instead.
	 */
	public void setEmail(String email) {
		this.email = email;
		put(GetCodeData.EMAIL, email != null ? email : "");
	}
	
}
