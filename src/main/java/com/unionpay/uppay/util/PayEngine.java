/*
 * Declares the Java side of a native payment engine; each native method is a JNI entry point
 * implemented outside Java. They cover setup, bank-list and card queries, SMS verification,
 * password handling, balance enquiry, and purchase or pre-authorization requests. Results come
 * back as return codes or flags, through objects such as ResponseInfo and the List passed into the
 * call, or from argument-free getters whose values come from state held on the native side. The
 * Java code itself keeps only an integer engine handle and a GBK string helper.
 */
package com.unionpay.uppay.util;

import android.app.Activity;

import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.model.PurchaseInfo;
import com.unionpay.uppay.model.ResponseInfo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class PayEngine{

    /**
     * Every native method here needs its native library loaded before it is called; otherwise the
     * JVM throws UnsatisfiedLinkError.
     */
    public native void initJNIEnv(Activity activity, boolean isProductionServ,
    		boolean islol);

    public native String encryptPwdOnce(int pwdLen, int retryTimes);

    public native String decryptPwd(int passwordID, String encoding);

    public native int sendMobileVerifyCode(String phoneNumber);

    public native int verifySmsCode(String phoneNumber, String smsCode);

    public native boolean powerOn();

    public native boolean powerDown();

    public native int init(PAAInfo paaInfo, String cacheDir, String certDir,
            String firmwareDir, int serverIndex);

    public native int requestSupportBankList();

    public native String[] getDebitCardBankList();

    public native String[] getCreditCardBankList();

    public native String[] getPrepaidCardBankList();

    public native int requestCardInfo(String cardNumber, String phoneNumber,
            String extra);

    public native byte[] getBankLogo();

    public native String getBillAmount();

    public native String getBillcurrency();

    public native String getBillconvertRate();

    public native String getBankName();

    public native String getCardNumber();

    public native String getCardType();

    public native String getPhoneNumber();

    public native String getLimitedAmout();

    public native String getMerchantRemainingAmount();

    public native String getMerchantLimitedAmount();

    public native String getPayType();

    public native String getSettleDate();

    public native String getTransSerialNumber();

    public native String getAccountUniqueID();

    public native String getResponseMsg(int[] extra);

    public native String getAccountUniqueIDState();

    public native int purchase(int typeID, PurchaseInfo purchaseInfo);

    public native boolean getBankCardList(String cardNumber,
            List cardList,
            ResponseInfo responseInfo);

    public native boolean balanceEnquiry(String cardNumber,
            int typeID,
            String merchantID,
            String password,
            ResponseInfo responseInfo);

    public native boolean remotePurchase(PAAInfo paaInfo,
            int typeID,
            String cardNumber,
            String password,
            ResponseInfo responseInfo);
    
    public native boolean remotePreAuth(PAAInfo paaInfo,
            int typeID,
            String cardNumber,
            String password,
            ResponseInfo responseInfo);

    public native String getResponseCode();
    
    public native String getUpgradeURL();

    public native void freeNativeData();

    /**
     * Integer handle stored and returned unchanged by the accessor pair below; nothing in this
     * class reads its meaning.
     */
    private int engineId;

    public int getNativePayEngine() {
        return engineId;
    }

    public void setNativePayEngine(int engineId) {
        this.engineId = engineId;
    }
    
    /**
     * Decodes GBK-encoded bytes into a String. If the platform lacks the GBK charset, the
     * exception is swallowed and null is returned, so callers must allow for null.
     */
    public String createStringFromGbk(byte[] bytes) {
    	String res = null;
    	try {
			res = new String(bytes, "GBK");
		} catch (UnsupportedEncodingException e) {
		}
    	return res;
    }
}
