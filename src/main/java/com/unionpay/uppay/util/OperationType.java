/*
 * Lists operations, each holding the int code passed to its constructor; the codes run 0x00 to
 * 0x09 in declaration order, so each equals its constant's ordinal.
 */
package com.unionpay.uppay.util;

public enum OperationType {
	
	/** 不执行任何操作 **/
	OPERATION_DO_NOTHING(0x00),
	/** 退出 **/
	OPERATION_EXIT(0x01), 
	
	/** 输入卡号 **/
	OPERATION_INPUT_CARD_NUMBER(0x02),
	/** 获取验证码 **/
	OPERATION_FETCH_VERFIY_CODE(0x03),
	
	/** 输入密码 **/
	OPERATION_INPUT_PASSWORD(0x04),
	
	/** 输入手机号 **/
	OPERATION_INPUT_PHONENUM (0x05),
	
	/** 输入信用卡相关信息 **/
	OPERATION_INPUT_CREDITCARD_INFO(0x06),
	
	/** 选择卡 **/
	OPERATION_SELECT_CARD(0x07),
	
	/** 限制支付 **/
	OPERATION_PAYAMOUNT_LIMITED(0x08),
	
	/** 升级后退出 **/
	OPERATION_UPGRADE_EXIT(0x09)
	
	;
	public int code;
	
	private OperationType(int _code){
		code = _code;
	}
}
