package com.unionpay.uppay.model;

import com.unionpay.uppay.util.ImageLoader;
import com.unionpay.uppay.util.PayEngine;
import com.unionpay.uppay.util.ScreenManager;
import com.unionpay.uppay.util.UiState;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared state of one payment session, along with the helpers it uses.
 */
public final class PaymentState
{
	public PAAInfo paaInfo;

	public BankCardInfo cardInfo;

	public BankCardInfo selectedCardInfo;

	public PurchaseInfo purchaseInfo;

	public ResponseInfo responseInfo;

	public List cardList;

	public List pendingList;

	public List historyList;

	public List cachedList;

	public String responseMessage;

	public float amount = 0;

	public String tencentWid = "";

	public String tencentUid = "";

	public String bankInfo = "";

	public String cardType = "";

	public String cardNo = "";

	public boolean dirty = false;

	public ScreenManager screenManager;

	public PayEngine payEngine;

	public UiState uiState;

	public ImageLoader resourceManager;

	/**
	 * Before the first reset, paaInfo, cardInfo, selectedCardInfo and the lists are all null.
	 * After a reset they hold new empty objects instead.
	 */
	public PaymentState()
	{
		paaInfo = null;
		cardInfo = null;
		selectedCardInfo = null;
		cardList = null;
		pendingList = null;
		historyList = null;
		cachedList = null;
		screenManager = new ScreenManager();
		payEngine = new PayEngine();
		uiState = new UiState();
		resourceManager = new ImageLoader();
		responseInfo = new ResponseInfo();
		purchaseInfo = new PurchaseInfo();
	}

	/**
	 * This leaves tencentWid and the other fields of the Tencent call alone. Those are cleared only
	 * by clearTexts.
	 */
	public final void reset()
	{
		paaInfo = new PAAInfo();
		cardInfo = new BankCardInfo();
		selectedCardInfo = new BankCardInfo();
		purchaseInfo = new PurchaseInfo();
		responseInfo = new ResponseInfo();
		// cardList gets a new empty list rather than null. The other lists go back to null.
		cardList = new ArrayList(0);
		pendingList = null;
		cachedList = null;
		historyList = null;
		amount = 0;
		screenManager.reset();
		resourceManager.release();
	}

	public final void clearTexts()
	{
		this.tencentWid = "";
		this.tencentUid = "";
		this.bankInfo = "";
		this.cardType = "";
		this.cardNo = "";
	}

}
