/*
 * Holds the payment screens' shared sizes, colors, corner-radius arrays and Chinese interface
 * texts as public static fields for other classes to read. No field is final and each array is a
 * single shared instance. Assigning a field or changing an array element anywhere therefore
 * changes the value for every later reader in the process. Several fields hold the same value
 * under different names, for example payNowButton and payNow. Changing one of them leaves the
 * other untouched.
 */
package com.unionpay.uppay.util;

import android.graphics.Color;

public final class UiStrings {
	/**
	 * The sizes are bare numbers with no unit; the unit comes from the code that reads them.
	 */
	public static int mediumGap = 10;
	public static int titleTextSize = 18;
	public static int invalidValue = -1;
	public static int smallTextSize = 15;
	public static int buttonHeight = 50;
	public static int inputHeight = 50;
	public static int labelTextSize = 15;
	public static int hintTextSize = 15;
	public static String orderInfoHeader = "订单信息";
	public static String cardAndPhoneLabel = "银行卡及手机号";
	public static String cardTransactionInfo = "银行卡交易信息";
	/**
	 * The spaces around the colon are part of the value, so trimming them changes the spacing
	 * wherever this separator is joined to other text.
	 */
	public static String colonSeparator = " :   ";
	public static String friendlyTipTitle = "友情提示";
	public static String whatIsCvn2 = "什么是 CVN2 ?";
	public static String verifyOrderWarning = "请仔细核对订单信息，以防虚假交易";
	public static String pluginSecurityWarning = "初次或长时间未使用，请验证插件安全性";
	public static String pluginSecurityCheck = "插件安全验证";
	public static String yes = "是";
	public static String no = "否";
	public static String expiryLabel = "有效期";
	public static String monthUnit = "月";
	public static String yearUnit = "年";
	public static String payNowButton = "立即支付";
	public static String payLaterButton = "暂不支付";
	public static String returnOrderInfo = "返回订单信息";
	public static String nextButton = "下一步";
	public static String backButton = "返回";
	public static String confirmPayButton = "确认支付";
	public static String queryButton = "查询";
	public static String returnMerchant = "返回商户";
	public static int gapSize = 10;
	/**
	 * Each radii array holds eight floats, an x and a y radius for the top-left, top-right,
	 * bottom-right and bottom-left corners in turn. This is the layout that
	 * GradientDrawable.setCornerRadii and RoundRectShape take. Here the first four values round
	 * only the two top corners.
	 */
	public static float[] cornerRadiiTopRounded = new float[]{10, 10, 10, 10, 0, 0, 0, 0};
	/**
	 * This mirrors the previous array: only the last four values are non-zero, so only the
	 * bottom-right and bottom-left corners are rounded.
	 */
	public static float[] cornerRadiiBottomRounded = new float[]{0, 0, 0, 0, 10, 10, 10, 10};
	public static float[] cornerRadiiAll = new float[]{10, 10, 10, 10, 10, 10, 10, 10};
	public static float[] cornerRadiiNone = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Colors are packed ARGB ints; the leading 0xFF byte makes each one fully opaque.
	 */
	public static int colorLightGray = 0xFFF0F0F0; 
	public static int colorPrimaryBlue = 0xFF003054; 
	public static int colorBlack = Color.BLACK;
	/**
	 * This holds the same value as colorBlack, which is Color.BLACK, but the two are separate
	 * fields.
	 */
	public static int colorOpaqueBlack = 0xFF000000; 
	public static int colorGrayDivider = 0xFFBBBBBB; 
	public static int colorWhite = Color.WHITE;
	public static int colorDarkGray = 0xFF0A2D50;
	public static int colorMediumGray = 0xFF647791;
	public static int colorSilverGray = 0xFF797979;
	public static int headerTextSize = 22;
	/**
	 * headerHeight starts with the same number as headerTextSize but is an independent field.
	 */
	public static int headerHeight = 22;
	public static int subtitleTextSize = 20;
	public static int bodyTextSize = 16;
	public static int captionTextSize = 16;
	public static int smallLabelTextSize = 14;
	public static int smallBodyTextSize = 14;
	public static int tinyTextSize = 12;
	public static int menuTextSize = 18;
	public static int iconTextSize = 13;
	public static int listTextSize = 18;
	public static int rowHeight = 40;
	public static int logoHeight = 25;
	public static int bannerHeight = 38;
	public static int footerTextSize = 13;
	public static int leftPadding = 15;
	public static int rightPadding = 15;
	public static int topPadding = 15;
	public static int bottomPadding = 15;
	public static int smallGap = 5;
	public static int zeroValue = 0;
	public static String agreeUserAgreement = "同意用户协议";
	public static String unlockedDeviceWarning = "您的手机已被解锁,存在安全隐患,是否继续支付？";
	public static String pleaseNoticeReceive = "请注意接收";
	public static String issuerMustBeSupported = "银行卡发卡行须在支持的列表中";
	public static String hintTransactionPassword = "请输入您的交易密码";
	public static String moreButton = "更多..";
	public static String monthlyRemainingLimit = "本月剩余交易限额：";
	public static String errorCardNumber = "银行卡卡号错误，请重新输入";
	public static String errorPhoneNumber = "手机号错误，请重新输入";
	public static String errorSmsCode = "短信验证码错误，请重新输入";
	public static String errorPassword = "密码错误，请重新输入";
	public static String errorCvn2 = "CVN2错误，请重新输入";
	public static String errorExpiry = "有效期错误，请重新输入";
	public static String hintCardNumber = "请输入银行卡卡号";
	/**
	 * This has the same text as hintCardNumber. Likewise, hintCvn2Entry, hintExpiryEntry and
	 * hintSmsCodeEntry repeat earlier hints.
	 */
	public static String hintCardNumberEntry = "请输入银行卡卡号";
	public static String hintPhoneNumber = "请输入手机号";
	public static String hintSmsCode = "请输入短信验证码";
	public static String hintPassword = "请输入密码";
	public static String hintCvn2 = "请输入CVN2";
	public static String hintExpiry = "请输入有效期";
	public static String readAgreementPrompt = "请阅读用户协议，并同意";
	public static String confirmNewCardPrompt = "您确定需要用新的银行卡支付吗?";
	public static String rememberCardPrompt = "记住银行卡卡号,下次无需再输入卡号和手机号";
	public static String submittingTransactionMsg = "正在发起交易请求,请稍候...";
	public static String processingMsg = "正在处理,请稍候...";
	/**
	 * A single middle-dot character, not a sentence.
	 */
	public static String dot = "·";
	public static String orderInfoError = "订单信息错误，请退出重试";
	public static String smartCardReadFailed = "智能卡读取失败，请退出重试";
	public static String smartCardNotFound = "未发现支持此次交易的智能卡，请退出重试";
	public static String userAgreementLabel = "用户协议 ";
	public static String balanceQueryFailed = "查询余额操作失败";
	public static String phoneVerifyFailed = "手机号校验失败，请重新输入支付信息！";
	public static String abandonTransactionPrompt = "交易尚未完成，确定放弃？";
	public static String cardPaymentFailed = "有卡支付失败";
	public static String noCardNotSupported = "该商户不支持无卡支付！";
	public static String bankCardNotFound = "未发现银行卡，请退出重试";
	/**
	 * The spaces between the two characters are part of these button texts and widen the short
	 * labels.
	 */
	public static String confirmButton = "确    定";
	public static String cancelButton = "取    消";
	public static String exitButton = "退    出";
	public static String copyrightNotice = "© 2013 示例支付版权所有";
	public static String unpaidOrderWarning = "请先完成老订单的支付，然后进行新的订单支付！";	
	public static String submittingOrderMsg = "正在提交订单信息，请稍候...";
	public static String orderConfirmTitle = "订单确认";
	public static String selectBankCard = "选择银行卡";
	public static String fillBankCardInfo = "填写银行卡信息";
	/**
	 * The trailing spaces here, and the leading space in yuanSuffix, are part of the values.
	 */
	public static String balanceLabel = "银行卡余额:   ";
	public static String yuanSuffix = " 元";
	public static String paymentSucceeded = "支付成功";
	public static String supportedBanks = "支持银行";
	public static String smsSentToLabel = "短信验证码将发送至";
    public static String hintReservedPhone = "请输入在银行预留的手机号";
    public static String hintCvn2Entry = "请输入CVN2";
    public static String hintExpiryEntry = "请输入有效期";
    /**
     * The help text states the expected expiry format, month then two-digit year with no slash, so
     * a card showing 12/19 is entered as 1219.
     */
    public static String expiryHelpText = "卡正面有效期,如12/19请输入1219";
    public static String cvn2HelpText = "CVN2为信用卡背栏末三位数字";
    public static String expiryFormatHelp = "有效期为信用卡正面月年";
    public static String userAgreementTitle = "用户协议";
	public static String bankListTitle = "银行列表";
	/**
	 * This text ends in "greater than", and amountNeedsSmsSuffix begins with "yuan". Each is
	 * therefore a sentence fragment that needs an amount placed between them.
	 */
	public static String amountExceedsPrefix = "支付金额大于";
	public static String amountNeedsSmsSuffix = "元需验证码";
	public static String creditCardPhoneHint = "信用卡、借记卡须输入在银行预留的手机号";
	public static String prepaidPhoneHint = "预付费卡须输入常用手机号";
	public static String hintSmsCodeEntry = "请输入短信验证码";
	public static String getSmsCodeButton = "获取短信验证码";
	/**
	 * This is also a fragment: it begins with "seconds", so a count has to come before it.
	 */
	public static String resendCountdownSuffix = "秒后再次获取";
	public static String confirmPaymentButton = "确认付款";
	public static String payButton = "付款";
	public static String accountManagement = "账户管理";
	public static String queryBalanceButton = "查询余额";
	public static String orderInfoTitle = "订单信息";
	public static String merchantName = "商户名称";
	public static String orderNumber = "订单编号";
	public static String purchaseTime = "购买时间";
	public static String amountDue = "应付金额";
	public static String amountPaid = "支付金额";
	public static String yuanRmbLabel = "元  人民币";
	public static String creditRepayment = "信用卡还款";
    public static String paymentTime = "支付时间";
    public static String clearButton = "清除";
    public static String separatorDash = " - ";
    public static String creditCardNumberLabel = "信用卡卡号";
    public static String repaymentAmount = "还款金额";
    public static String submitTime = "提交时间";
    public static String paymentResult = "支付结果";
    public static String paymentSuccess = "付款成功";
    public static String bankListLabel = "银行列表";
    public static String debitCardBanks = "借记卡所支持的银行";
    public static String creditCardBanks = "信用卡所支持的银行";
    public static String prepaidCardBanks = "预付卡所支持的银行";
    public static String viewButton = "查看";
    public static String bankCardInfo = "银行卡信息";
    public static String balanceQuery = "余额查询";
    public static String issuingBankLabel = "发 卡 行 ";
    public static String bankCardNumberLabel = "银行卡卡号";
    public static String noCardPayment = "无卡支付";
    public static String smartCardPayment = "智能卡支付";
    /**
     * payNow and payLater repeat the texts of payNowButton and payLaterButton.
     */
    public static String payNow = "立即支付";
    public static String payLater = "暂不支付";
    public static String debitCardTag = "(借记卡)";
    public static String creditCardTag = "(信用卡)";
    public static String prepaidCardTag = "(预付卡)";
}
