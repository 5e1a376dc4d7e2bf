/*
 * Holds login request parameters in the key/value store inherited from BaseData. The constructor
 * writes every key directly into the store, turning null into an empty string or 0 and lowercasing
 * the signature. initMap therefore has nothing to add and is empty. Getters read only the store.
 */
package com.lansaren.android.sdk.model;

public class LoginData extends BaseData {
    /**
     * Version identifier used by Java serialization for this class.
     */
    private static final long serialVersionUID = 1L;

    private static final String TAG = "LonginModel";
	
	public static final String GAME = "game";
	public static final String DEVICENO = "deviceno";
	public static final String OPERATOR = "operator";
	public static final String SOURCE = "source";
	public static final String PASSPORT = "passport";
	public static final String PASSWORD = "password";
	public static final String TIME = "time";
	public static final String DEBUG = "debug";
	public static final String SIGN = "sign";

	private String game;
	private String deviceno;
	private String operator;
	private String source;
	private String passport;
	private String password;
	private Integer time;
	private String debug;
	private String sign;


	/**
	 * Puts the arguments straight into the store rather than going through the fields, so the
	 * getters work as soon as construction ends.
	 */
	public LoginData(String game,
			String deviceno,
			String operator,
			String source,
			String passport,
			String password,
			Integer time,
			String debug,
			String sign) {
		super("");
		put(GAME, game != null ? game : "");
		put(DEVICENO, deviceno != null ? deviceno : "");
		put(OPERATOR, operator != null ? operator : "");
		put(SOURCE, source != null ? source : "");
		put(PASSPORT, passport != null ? passport : "");
		put(PASSWORD, password != null ? password : "");
		put(TIME, time != null ? time : 0);
		put(DEBUG, debug != null ? debug : "");
		// Stored lowercased, for example "AB12" becomes "ab12"; null becomes an empty string.
		put(SIGN, sign != null ? sign.toLowerCase() : "");
	}

	/**
	 * Empty because the constructor has already written every key.
	 */
	@Override
	protected void initMap() {

	}

	public String getGame() {
		return (String) get(GAME);
	}

	public void setGame(String game) {
		this.game = game;
		put(GAME, game != null ? game : "");
	}

	/**
	 * toString cannot hit a missing entry, because the constructor always puts a value under this
	 * key.
	 */
	public String getDeviceno() {
		return get(DEVICENO).toString();
	}

	public void setDeviceno(String deviceno) {
		put(DEVICENO, deviceno != null ? deviceno : "");
	}

	public String getOperator() {
		return (String) get(OPERATOR);
	}

	public void setOperator(String operator) {
		this.operator = operator;
		put(OPERATOR, operator != null ? operator : "");
	}

	public String getSource() {
		return (String) get(SOURCE);
	}

	public void setSource(String source) {
		this.source = source;
		put(SOURCE, source != null ? source : "");
	}

	public String getPassport() {
		return get(PASSPORT).toString();
	}

	public void setPassport(String passport) {
		put(PASSPORT, passport != null ? passport : "");
	}

	public String getPassword() {
		return get(PASSWORD).toString();
	}

	public void setPassword(String password) {
		put(PASSWORD, password != null ? password : "");
	}

	/**
	 * Returns 0 when time was passed as null.
	 */
	public Integer getTime() {
		return (Integer) get(TIME);
	}

	public void setTime(Integer time) {
		put(TIME, time != null ? time : 0);
	}

	public String getSign() {
		return get(SIGN).toString();
	}

	/**
	 * Lowercases on every write, matching the constructor, so getSign always returns lowercase
	 * text.
	 */
	public void setSign(String sign) {
		put(SIGN, sign != null ? sign.toLowerCase() : "");
	}
}
