/*
 * Holds the outcome of one server call. operationCode starts at 0, and the four Strings stay null
 * until their setters run; no getter supplies a default.
 */
package com.unionpay.uppay.model;

public class ResponseInfo
{
	/**
	 * Unlike the other fields this is an int, so an unset value reads as 0 rather than null.
	 */
	private int operationCode;

	private String responseCode;

	private String errMessage;

	private String tsn;

	private String balance;

	public String getBalance()
	{
		return balance;
	}

	public String getErrMessage()
	{
		return errMessage;
	}

	public int getOperationCode()
	{
		return operationCode;
	}

	public String getResponseCode()
	{
		return responseCode;
	}

	public String getTsn()
	{
		return tsn;
	}

	public void setBalance(String balance)
	{
		this.balance = balance;
	}

	public void setErrMessage(String errMessage)
	{
		this.errMessage = errMessage;
	}

	public void setOperationCode(int operationCode)
	{
		this.operationCode = operationCode;
	}

	public void setResponseCode(String responseCode)
	{
		this.responseCode = responseCode;
	}

	public void setTsn(String tsn)
	{
		this.tsn = tsn;
	}
}
