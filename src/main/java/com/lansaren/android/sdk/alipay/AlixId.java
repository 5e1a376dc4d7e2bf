/*
 * Request ids offset from BASE_ID: RQF_PAY is 1 and RQF_INSTALL_CHECK is 2.
 */
package com.lansaren.android.sdk.alipay;

final public class AlixId {

    public static final int BASE_ID = 0;
    public static final int RQF_PAY = BASE_ID + 1;
    public static final int RQF_INSTALL_CHECK = BASE_ID + 2;

}
