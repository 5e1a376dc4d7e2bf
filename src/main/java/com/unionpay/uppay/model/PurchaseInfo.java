/*
 * Holds the values a user enters for a card purchase, all as Strings. The full constructor sets
 * all seven fields at once and the empty one leaves them null. Each setter replaces one field as
 * given, with no check or formatting.
 */
package com.unionpay.uppay.model;

public class PurchaseInfo
{
	private String bankCardNumber;

	private String uniqueIDCode;

	private String phoneNumber;

	private String msgVerfiyCode;

	private String cvn2;

	private String expireDate;

	private String password;

	/**
	 * PaymentState creates one of these at construction and replaces it with a new empty instance
	 * on every reset.
	 */
	public PurchaseInfo()
	{
	}

	public PurchaseInfo(String bankCardNumber, String uniqueIDCode, String phoneNumber,
			String msgVerfiyCode, String cvn2, String expireDate, String password)
	{
		this.bankCardNumber = bankCardNumber;
		this.uniqueIDCode = uniqueIDCode;
		this.phoneNumber = phoneNumber;
		this.msgVerfiyCode = msgVerfiyCode;
		this.cvn2 = cvn2;
		this.expireDate = expireDate;
		this.password = password;
	}

	public String getBankCardNumber()
	{
		return bankCardNumber;
	}

	public String getCvn2()
	{
		return cvn2;
	}

	public String getExpireDate()
	{
		return expireDate;
	}

	public String getMsgVerfiyCode()
	{
		return msgVerfiyCode;
	}

	public String getPassword()
	{
		return password;
	}

	public String getPhoneNumber()
	{
		return phoneNumber;
	}

	public String getUniqueIDCode()
	{
		return uniqueIDCode;
	}

	/**
	 * Stores the number exactly as given; any separators or spaces stay in place.
	 */
	public void setBankCardNumber(String bankCardNumber)
	{
		this.bankCardNumber = bankCardNumber;
	}

	public void setCvn2(String cvn2)
	{
		this.cvn2 = cvn2;
	}

	public void setExpireDate(String expireDate)
	{
		this.expireDate = expireDate;
	}

	public void setMsgVerfiyCode(String msgVerfiyCode)
	{
		this.msgVerfiyCode = msgVerfiyCode;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setPhoneNumber(String phoneNumber)
	{
		this.phoneNumber = phoneNumber;
	}

	public void setUniqueIDCode(String uniqueIDCode)
	{
		this.uniqueIDCode = uniqueIDCode;
	}

}
