package com.lansaren.android.sdk.model;

import org.json.JSONObject;

/**
 * Request parameters for a password change, kept both in fields and in the BaseData key/value
 * store. Getters read the store, not the fields, so every write must go through put as well.
 */
public class PasswordData extends BaseData  {
	// 所需参数key
	public static final String UID = "uid"; // 用户uid
	public static final String DEBUG = "debug";
	public static final String DSID = "dsid"; // 在中心申请的游戏id
	public static final String GAME = "game";
	public static final String SIGN = "sign"; // 验证sign
	public static final String TIME = "time"; // 验证时间time
	public static final String DEVICENO = "deviceno"; // 手机终端id
	public static final String OPERATOR = "operator"; // 运营商id
	public static final String PEXT = "pext"; // 平台扩展参数
	public static final String SOURCE = "source"; // 渠道来源id
	public static final String PASSPORT = "passport"; // 通行证
	public static final String OLDP = "oldp"; // 原始密码
	public static final String NEWP = "newp"; // 新密码
	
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
	private String oldp;
	private String newp;
	
	/**
	 * Builds from a JSON text. Missing keys become 0 or "" through optInt/optString, and a parse
	 * failure is swallowed, leaving all fields null.
	 */
	public PasswordData(String jsonObject) {
		super(jsonObject);
		try {
			JSONObject json = new JSONObject(jsonObject);
			// optInt gives 0 for an absent or non-numeric uid, so 0 cannot be told apart from a
			// missing value.
			this.uid = json.optInt(UID)  ;
			this.debug = json.optString(DEBUG);
			this.dsid = json.optString(DSID);
			this.game = json.optString(GAME);
			this.sign = json.optString(SIGN);
			this.time = json.optInt(TIME);
			this.deviceno = json.optString(DEVICENO);
			this.operator = json.optString(OPERATOR);
			this.pext = json.optString(PEXT);
			this.source = json.optString(SOURCE);
			this.passport = json.optString(PASSPORT);
			this.oldp = json.optString(OLDP);
			this.newp = json.optString(NEWP);

		} catch (Exception e) {
		}
		// Runs even after a failed parse, so the store still holds every key, with 0 or "" in
		// place of null.
		initMap();
	}
	
	public PasswordData(Integer uid, String debug, String dsid, String game,
			String sign, Integer time, String deviceno, String operator,
			String pext, String source, String passport, String oldp,
			String newp) {
		// An empty string is passed up because this constructor takes its values as arguments
		// rather than from JSON.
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
		this.oldp = oldp;
		this.newp = newp;
		
		// Without this call the getters would find no entries, since they read the store and not
		// the fields.
		initMap();
	}

	@Override
	protected void initMap() {
		put(UID, this.uid == null ? 0:this.uid); 
		put(DEBUG, this.debug == null ? "":this.debug); 
		put(DSID, this.dsid == null ? "":this.dsid); 
		put(GAME, this.game == null ? "":this.game); 
		put(SIGN, this.sign == null ? "":this.sign);
		put(TIME, this.time == null ? 0:this.time);
		put(DEVICENO,this.deviceno == null ? "":this.deviceno);
		put(OPERATOR,this.operator == null ? "":this.operator);
		put(PEXT, this.pext == null ? "":this.pext );
		put(SOURCE, this.source == null ? "":this.source);
		put(PASSPORT, this.passport == null ? "":this.passport);
		put(OLDP, this.oldp == null ? "":this.oldp);
		put(NEWP, this.newp == null ? "":this.newp);
	}

	/**
	 * @return the uid
	 */
	public Integer getUid() {
		// The cast holds because UID is only ever stored as an Integer. Putting another type under
		// UID would make this throw ClassCastException.
		return (Integer) get(UID);
	}

	/**
	 * @param uid the uid to set
	 */
	public void setUid(Integer uid) {
		this.uid = uid;
		// The store must be kept in step with the field, or getUid would return the old value.
		put(UID, this.uid == null ? 0:this.uid); 
	}

	/**
	 * @return the debug
	 */
	public String getDebug() {
		return (String) get(DEBUG);
	}

	/**
	 * @param debug the debug to set
	 */
	public void setDebug(String debug) {
		this.debug = debug;
		put(DEBUG, this.debug == null ? "":this.debug); 
	}

	/**
	 * @return the dsid
	 */
	public String getDsid() {
		return (String) get(DSID);
	}

	/**
	 * @param dsid the dsid to set
	 */
	public void setDsid(String dsid) {
		this.dsid = dsid;
		put(DSID, this.dsid == null ? "":this.dsid); 
	}

	/**
	 * @return the game
	 */
	public String getGame() {
		return (String) get(GAME);
	}

	/**
	 * @param game the game to set
	 */
	public void setGame(String game) {
		this.game = game;
		put(GAME, this.game == null ? "":this.game); 
	}

	/**
	 * @return the sign
	 */
	public String getSign() {
		return (String) get(SIGN);
	}

	/**
	 * @param sign the sign to set
	 */
	public void setSign(String sign) {
		this.sign = sign;
		put(SIGN, this.sign == null ? "":this.sign);
	}

	/**
	 * @return the time
	 */
	public Integer getTime() {
		// As with uid, TIME must stay an Integer in the store for this cast to hold.
		return (Integer) get(TIME);
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(Integer time) {
		this.time = time;
		put(TIME, this.time == null ? 0:this.time);
	}

	/**
	 * @return the deviceno
	 */
	public String getDeviceno() {
		return (String) get(DEVICENO);
	}

	/**
	 * @param deviceno the deviceno to set
	 */
	public void setDeviceno(String deviceno) {
		this.deviceno = deviceno;
		put(DEVICENO,this.deviceno == null ? "":this.deviceno);
	}

	/**
	 * @return the operator
	 */
	public String getOperator() {
		return (String) get(OPERATOR);
	}

	/**
	 * @param operator the operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
		put(OPERATOR,this.operator == null ? "":this.operator);
	}

	/**
	 * @return the pext
	 */
	public String getPext() {
		return (String) get(PEXT);
	}

	/**
	 * @param pext the pext to set
	 */
	public void setPext(String pext) {
		this.pext = pext;
		put(PEXT, this.pext == null ? "":this.pext );
	}

	/**
	 * @return the source
	 */
	public String getSource() {
		return (String) get(SOURCE);
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(String source) {
		this.source = source;
		put(SOURCE, this.source == null ? "":this.source);
	}

	/**
	 * @return the passport
	 */
	public String getPassport() {
		return (String) get(PASSPORT);
	}

	/**
	 * @param passport the passport to set
	 */
	public void setPassport(String passport) {
		this.passport = passport;
		put(PASSPORT, this.passport == null ? "":this.passport);
	}

	/**
	 * @return the oldp
	 */
	public String getOldp() {
		return (String) get(OLDP);
	}

	/**
	 * @param oldp the oldp to set
	 */
	public void setOldp(String oldp) {
		this.oldp = oldp;
		put(OLDP, this.oldp == null ? "":this.oldp);
	}

	/**
	 * @return the newp
	 */
	public String getNewp() {
		return (String) get(NEWP);
	}

	/**
	 * @param newp the newp to set
	 */
	public void setNewp(String newp) {
		this.newp = newp;
		put(NEWP, this.newp == null ? "":this.newp);
	}
	


}
