/*
 * Holds one set of values as a plain bean. Every field is a String except the boolean useTestUrl,
 * and each getter or setter only reads or writes its own field, with no check, trimming or
 * conversion.
 */
package com.unionpay.uppay.model;

public class PAAInfo
{
    /**
     * Leaves every String field null and useTestUrl false. PaymentState.reset puts in such an
     * empty instance, which drops all earlier values.
     */
    public PAAInfo()
    {
    }

    public String getAccountNumber2()
    {
        return accountNumber2;
    }

    public String getAccountUniqueID()
    {
        return accountUniqueID;
    }

    public String getCardholderIdInfo()
    {
        return cardholderIdInfo;
    }

    public String getContentProvide()
    {
        return contentProvide;
    }

    public String getDigest()
    {
        return digest;
    }

    public String getMerchantCountry()
    {
        return merchantCountry;
    }

    public String getMerchantId()
    {
        return merchantId;
    }

    public String getMerchantName()
    {
        return merchantName;
    }

    public String getOrderContent()
    {
        return orderContent;
    }

    /**
     * The time is kept as text in whatever form it was set; no format is checked here, and the
     * same holds for submitTime.
     */
    public String getOrderGeneratedTime()
    {
        return orderGeneratedTime;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getSecurityChipType()
    {
        return securityChipType;
    }

    public String getServiceInfo()
    {
        return serviceInfo;
    }

    /**
     * Returns the stored text exactly as it was set. No signing or checking of signature, digest
     * or signatureEncoding happens in this class.
     */
    public String getSignature()
    {
        return signature;
    }

    public String getSignatureEncoding()
    {
        return signatureEncoding;
    }

    public String getSpId()
    {
        return spId;
    }

    public String getSubmitTime()
    {
        return submitTime;
    }

    public String getSysProvide()
    {
        return sysProvide;
    }

    public String getTerminalId()
    {
        return terminalId;
    }

    /**
     * The amount comes back as the text that was set; nothing here parses it into a number or
     * checks it against transCurrency.
     */
    public String getTransAmount()
    {
        return transAmount;
    }

    public String getTransCurrency()
    {
        return transCurrency;
    }

    public String getType()
    {
        return type;
    }

    public String getUserProvide()
    {
        return userProvide;
    }

    /**
     * Uses the is-prefix form for a boolean. It returns false until setUseTestUrl(true) is called.
     */
    public boolean isUseTestUrl()
    {
        return useTestUrl;
    }

    /**
     * Like every setter here, this stores the given reference, null included, and replaces any
     * earlier value.
     */
    public void setAccountNumber2(String accountNumber2)
    {
        this.accountNumber2 = accountNumber2;
    }

    public void setAccountUniqueID(String accountUniqueID)
    {
        this.accountUniqueID = accountUniqueID;
    }

    public void setCardholderIdInfo(String cardholderIdInfo)
    {
        this.cardholderIdInfo = cardholderIdInfo;
    }

    public void setContentProvide(String contentProvide)
    {
        this.contentProvide = contentProvide;
    }

    public void setDigest(String digest)
    {
        this.digest = digest;
    }

    public void setMerchantCountry(String merchantCountry)
    {
        this.merchantCountry = merchantCountry;
    }

    public void setMerchantId(String merchantId)
    {
        this.merchantId = merchantId;
    }

    public void setMerchantName(String merchantName)
    {
        this.merchantName = merchantName;
    }

    public void setOrderContent(String orderContent)
    {
        this.orderContent = orderContent;
    }

    public void setOrderGeneratedTime(String orderGeneratedTime)
    {
        this.orderGeneratedTime = orderGeneratedTime;
    }

    public void setOrderId(String orderId)
    {
        this.orderId = orderId;
    }

    public void setSecurityChipType(String securityChipType)
    {
        this.securityChipType = securityChipType;
    }

    public void setServiceInfo(String serviceInfo)
    {
        this.serviceInfo = serviceInfo;
    }

    public void setSignature(String signature)
    {
        this.signature = signature;
    }

    public void setSignatureEncoding(String signatureEncoding)
    {
        this.signatureEncoding = signatureEncoding;
    }

    public void setSpId(String spId)
    {
        this.spId = spId;
    }

    public void setSubmitTime(String submitTime)
    {
        this.submitTime = submitTime;
    }

    public void setSysProvide(String sysProvide)
    {
        this.sysProvide = sysProvide;
    }

    public void setTerminalId(String terminalId)
    {
        this.terminalId = terminalId;
    }

    public void setTransAmount(String transAmount)
    {
        this.transAmount = transAmount;
    }

    public void setTransCurrency(String transCurrency)
    {
        this.transCurrency = transCurrency;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setUseTestUrl(boolean useTestUrl)
    {
        this.useTestUrl = useTestUrl;
    }

    public void setUserProvide(String userProvide)
    {
        this.userProvide = userProvide;
    }

    /**
     * The fields are declared after the accessors; their order has no effect on behaviour.
     */
    private String accountNumber2;

    private String accountUniqueID;

    private String cardholderIdInfo;

    private String contentProvide;

    private String digest;

    private String merchantCountry;

    private String merchantId;

    private String merchantName;

    private String orderContent;

    private String orderGeneratedTime;

    private String orderId;

    private String securityChipType;

    private String serviceInfo;

    private String signature;

    private String signatureEncoding;

    private String spId;

    private String submitTime;

    private String sysProvide;

    private String terminalId;

    private String transAmount;

    private String transCurrency;

    private String type;

    /**
     * This is the only non-String field, so an unset value reads as false rather than null.
     */
    private boolean useTestUrl;

    private String userProvide;
}
