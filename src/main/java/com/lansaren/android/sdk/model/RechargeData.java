/*
 * Collects the parameters of a recharge request as entries in the store inherited from BaseData,
 * written with put under the key constants below and read back with get. One constructor takes an
 * order without card details; the other also takes a card number, card password and card amount.
 * Every put replaces null with a default, 0 for numbers and an empty string for text, so each key
 * a constructor writes holds a non-null value, and the sign is lower-cased whenever it is stored.
 * Setters overwrite single entries after construction.
 */
package com.lansaren.android.sdk.model;

public class RechargeData extends BaseData {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "AlipayModel";
	// 所需参数key
	public static final String UID = "uid";
	public static final String DEBUG = "debug";
	public static final String DSID = "dsid"; // 在中心申请的游戏id
	public static final String GAME = "game";
	public static final String SIGN = "sign";
	public static final String TIME = "time";
	public static final String DEVICENO = "deviceno"; // 手机终端id
	public static final String OPERATOR = "operator"; // 运营商id
	public static final String PEXT = "pext";
	public static final String SOURCE = "source";
	public static final String ROLE = "role";
	public static final String MONEY = "money";
	public static final String PAYWAY = "payway";
	public static final String PASSPORT = "passport";
	public static final String CARDNUMBER = "cardnumber"; // 充值卡号
	public static final String CARDPWD = "cardpwd"; // 充值卡密码
	public static final String CARDAMT = "cardamt";
	public static final String OUTORDERID = "outorderid"; // 如果这是第三方平台的充值，那么第三方平台可以将自己的啊订单号传过来

	private String cardamt, outorderid, cardnumber, cardpwd, passport, game,
			dsid, deviceno, operator, source, role, payway, pext, debug, sign;
	private Integer uid;
	private Integer time;

	/**
	 * 支付宝充值（UC充值）
	 * @param game
	 * @param dsid
	 * @param deviceno
	 * @param operator
	 * @param source
	 * @param uid
	 * @param money
	 * @param payway
	 * @param role
	 * @param time
	 * @param passport
	 * @param outorderid
	 * @param pext
	 * @param debug
	 */
	public RechargeData(String game, String dsid, String deviceno,
			String operator, String source, Integer uid, String money,
			String payway, String role, Integer time, String passport,
			String outorderid, String pext, String debug, String sign) {
		super("");
		put(GAME, game == null ? "" : game);
		put(DSID, dsid == null ? "" : dsid);
		put(DEVICENO, deviceno == null ? "" : deviceno);
		put(OPERATOR, operator == null ? "" : operator);
		put(SOURCE, source == null ? "" : source);
		put(UID, uid == null ? 0 : uid);
		// The conditional mixes String and double, so a null amount is stored as the Double 0.0
		// while any other amount stays a String; readers of this entry must not cast it to String.
		put(MONEY, money == null ? 0d : money);
		put(PAYWAY, payway == null ? "" : payway);
		put(ROLE, role == null ? "" : role);
		put(TIME, time == null ? 0 : time);
		put(PASSPORT, passport == null ? "" : passport);
		put(OUTORDERID, outorderid == null ? "" : outorderid);
		put(PEXT, pext == null ? "" : pext);
		put(DEBUG, debug == null ? "" : debug);
		// The sign is lower-cased on the way in, here and in setSign, so "AB12" is stored as
		// "ab12"; toLowerCase uses the default locale.
		put(SIGN, sign == null ? "" : sign.toLowerCase());
	}
	
	/**
	 * UC充值卡充值
	 * 
	 * @param money
	 * @param payway
	 * @param role
	 * @param time
	 * @param cardnumber
	 * @param cardpwd
	 * @param pext
	 * @param debug
	 */
	public RechargeData(String game, String dsid, String deviceno,
			String operator, String source, Integer uid, String money,
			String payway, String role, Integer time, String cardnumber,
			String cardpwd, String passport, String cardamt,
			String outorderid, String pext, String debug, String sign) {
		// Writes the same fifteen keys as the first constructor plus CARDNUMBER, CARDPWD and
		// CARDAMT, eighteen in all.
		super("");
		put(GAME, game == null ? "" : game);
		put(DSID, dsid == null ? "" : dsid);
		put(DEVICENO, deviceno == null ? "" : deviceno);
		put(OPERATOR, operator == null ? "" : operator);
		put(SOURCE, source == null ? "" : source);
		put(UID, uid == null ? 0 : uid);
		put(MONEY, money == null ? 0d : money);
		put(PAYWAY, payway == null ? "" : payway);
		put(ROLE, role == null ? "" : role);
		put(TIME, time == null ? 0 : time);
		put(PASSPORT, passport == null ? "" : passport);
		put(CARDNUMBER, cardnumber == null ? "" : cardnumber);
		put(CARDPWD, cardpwd == null ? "" : cardpwd);
		put(CARDAMT, cardamt == null ? "" : cardamt);
		put(OUTORDERID, outorderid == null ? "" : outorderid);
		put(PEXT, pext == null ? "" : pext);
		put(DEBUG, debug == null ? "" : debug);
		put(SIGN, sign == null ? "" : sign.toLowerCase());
	}

	public String getOutorderid() {
		// toString throws NullPointerException if OUTORDERID was never put; both constructors put
		// it. The first constructor never puts the card keys, so the card getters give "" on
		// objects built that way.
		return get(OUTORDERID).toString();
	}

	public void setOutorderid(String outorderid) {

		// Setting null stores an empty string, so getOutorderid then returns "" rather than
		// calling toString on a missing value.
		put(OUTORDERID, outorderid == null ? "" : outorderid);
	}

	public String getPext() {
		return get(PEXT).toString();
	}

	public void setPext(String pext) {

		put(PEXT, pext == null ? "" : pext);
	}

	public String getCardnumber() {
		return get(CARDNUMBER) == null ? "" : get(CARDNUMBER).toString();
	}

	public void setCardnumber(String cardnumber) {

		put(CARDNUMBER, cardnumber == null ? "" : cardnumber);
	}

	public String getCardpwd() {
		return get(CARDPWD) == null ? "" : get(CARDPWD).toString();
	}

	public void setCardpwd(String cardpwd) {

		put(CARDPWD, cardpwd == null ? "" : cardpwd);
	}

	public String getPassport() {
		return get(PASSPORT).toString();
	}

	public void setPassport(String passport) {

		put(PASSPORT, passport == null ? "" : passport);
	}

	/**
	 * A plain cast is enough here because every put of GAME in this class stores a String, with
	 * null turned into an empty string.
	 */
	public String getGame() {
		return (String) get(GAME);
	}

	public void setGame(String game) {

		put(GAME, game == null ? "" : game);
	}

	public String getDsid() {
		return get(DSID).toString();
	}

	public void setDsid(String dsid) {

		put(DSID, dsid == null ? "" : dsid);
	}

	public String getDeviceno() {
		return get(DEVICENO).toString();
	}

	public void setDeviceno(String deviceno) {

		put(DEVICENO, deviceno == null ? "" : deviceno);
	}

	public String getOperator() {
		return get(OPERATOR).toString();
	}

	public void setOperator(String operator) {

		put(OPERATOR, operator == null ? "" : operator);
	}

	public String getSource() {
		return get(SOURCE).toString();
	}

	public void setSource(String source) {

		put(SOURCE, source == null ? "" : source);
	}

	/**
	 * UID is always put as an int boxed to Integer, so the cast holds; a null uid given to a
	 * constructor or to setUid reads back as 0.
	 */
	public Integer getUid() {
		return (Integer) get(UID);
	}

	public void setUid(Integer uid) {

		put(UID, uid == null ? 0 : uid);
	}

	/**
	 * Uses toString rather than a cast because the entry may be a String or a Double; after
	 * setMoney(null) this returns "0.0", not an empty string.
	 */
	public String getMoney() {
		return get(MONEY).toString();
	}

	public void setMoney(String money) {

		put(MONEY, money == null ? 0d : money);
	}

	public String getPayway() {
		return get(PAYWAY).toString();
	}

	public void setPayway(String payway) {

		put(PAYWAY, payway == null ? "" : payway);
	}

	public String getRole() {
		return get(ROLE).toString();
	}

	public void setRole(String role) {

		put(ROLE, role == null ? "" : role);
	}

	/**
	 * Same rule as getUid: a null time is stored and returned as 0.
	 */
	public Integer getTime() {
		return (Integer) get(TIME);
	}

	public void setTime(Integer time) {

		put(TIME, time == null ? 0 : time);
	}

	public String getSign() {
		return get(SIGN).toString();
	}

	public void setSign(String sign) {

		put(SIGN, sign == null ? "" : sign.toLowerCase());
	}

	/**
	 * Left empty because the constructors and setters write every entry with put themselves.
	 */
	@Override
	protected void initMap() {
	}

	/**
	 * @return the cardamt
	 */
	public String getCardamt() {
		return get(CARDAMT) == null ? "" : get(CARDAMT).toString();
	}

	/**
	 * @param cardamt
	 *            the cardamt to set
	 */
	public void setCardamt(String cardamt) {

		// A null cardamt is stored as an empty string, which getCardamt then returns unchanged.
		put(CARDAMT, cardamt == null ? "" : cardamt);
	}
}
