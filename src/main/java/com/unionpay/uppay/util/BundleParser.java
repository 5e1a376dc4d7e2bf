/*
 * Turns the Bundle that launches a payment into a PaymentState, filling its paaInfo and uiState,
 * and reports with a boolean whether the order was accepted. parseBundle picks one of three
 * routes: flat Bundle keys through parseUcBundle, XML paydata through parseXmlPaa, or a uppay URI.
 * That URI's query either carries a URL- and Base64-encoded comma list for parsePayInfo or names
 * token style. The static currentSession is set by parseBundle and read by the token path and the
 * non-XML paydata path. Those two paths only set its dirty flag and return true, without filling
 * paaInfo.
 */
package com.unionpay.uppay.util;

import android.os.Bundle;

import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.model.PaymentState;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class BundleParser {

    /**
     * Holds the state passed to the most recent parseBundle call. Being static, it is shared by
     * every parse. The token and non-XML branches mark it dirty rather than any argument they
     * receive.
     */
    private static PaymentState currentSession = null;

    /**
     * Finds the Bundle's own spelling of key by comparing ignoring case, so "PayData" is returned
     * for "paydata". If several keys differ only in case, whichever the key set yields first wins.
     * If none matches, the argument comes back unchanged, and the caller's getString then returns
     * null.
     */
    private static String getKey(Bundle bundle, String key) {
        Logger.debug("uppay", "getKey() +++ \n");
        Iterator<String> iterator = bundle.keySet().iterator();

        while (iterator.hasNext()) {
            String tmpKey = iterator.next();
            if (tmpKey.equalsIgnoreCase(key)) {
                key = tmpKey;
                break;
            }
        }

        Logger.debug("uppay", "getKey() key is: " + key + "---");
        return key;
    }

    private static boolean parseUPPayProtocol(PaymentState state, Bundle bundle) {
        Logger.debug("uppay", "parserUPPayProtocol() +++ ");

        boolean fRtn = false;
        String str = bundle.getString("uppayuri");
        if (str != null) {
            String[] tokens = str.split("\\?");
            if (tokens.length < 2) {
                Logger.error("uppay", "uppay protocol params error!");
                Logger.debug("uppay", "parserUPPayProtocol() --- ");
                return fRtn;
            }

            Logger.debug("uppay", tokens[0]);
            Logger.debug("uppay", tokens[1]);

            fRtn = parseUPPayUriParams(state, tokens[1]);
        }
        Logger.debug("uppay", "parserUPPayProtocol() --- ");
        return fRtn;
    }

    /**
     * URL-decodes, then Base64-decodes, and builds a String with the platform default charset.
     * Null input, an encoding error or a null result from Base64Util all give null, which
     * parsePayInfo then rejects. URLDecoder turns a raw '+' into a space first, so a Base64 '+'
     * reaches Base64Util intact only when sent as %2B.
     */
    private static String decodePayInfo(String payInfo) {
        Logger.debug("uppay", "decodePayInfo +++ \n");
        String strTemp = null;
        String str = null;

        try {
            if (payInfo != null) {
                strTemp = URLDecoder.decode(payInfo, "UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.error("uppay", "URLDecode error! \n");
        }

        Logger.info("uppay", "url deocode result:" + strTemp + "\n");

        byte[] temp = null;
        if (strTemp != null) {
            temp = Base64Util.decode(strTemp);
        }
        if (temp != null)
            str = new String(temp);

        Logger.debug("uppay", "order info:" + str + "\n");
        Logger.debug("uppay", "decodePayInfo --- \n");

        return str;
    }

    /**
     * Reads "style" and "paydata" from an &-separated query, ignoring case. Pairs without a value
     * are skipped, and a later duplicate overrides an earlier one. A value keeps any further '=':
     * "paydata=QUI=" yields "QUI=".
     */
    private static boolean parseUPPayUriParams(PaymentState state, String paramsInfo) {
        Logger.debug("uppay", "parseUPPayURIParams() +++ ");
        boolean fret = false;
        String style = null;
        String payStr = null;
        String[] paramsToks = paramsInfo.split("&");
        String[] valuesToks;
        for (String token : paramsToks) {
            valuesToks = token.split("=", 2);

            if (valuesToks.length < 2 || valuesToks[1].length() == 0)
                continue;

            if (valuesToks[0].equalsIgnoreCase("style")) {
                style = valuesToks[1];
            } else if (valuesToks[0].equalsIgnoreCase("paydata")) {
                payStr = valuesToks[1];
            }
        }

        // Both parameters are required. A missing one, or a style other than original or token
        // (compared ignoring case), leaves fret false.
        if (style != null && payStr != null) {
            Logger.debug("uppay", " style=" + style + ",paydata=" + payStr);

            if (style.equalsIgnoreCase("original")) {
                // Original style: paydata is the encoded comma list; if decoding yields null,
                // parsePayInfo returns false.
                payStr = decodePayInfo(payStr);
                fret = parsePayInfo(state, payStr);
            } else if (style.equalsIgnoreCase("token")) {
                Logger.error("uppay", " style = token, go2 PayActivityEx now.");

                // Token style fills nothing in state; it marks the session set by parseBundle and
                // reports success.
                currentSession.dirty = true;
                fret = true;
            }
        }
        Logger.debug("uppay", "parseUPPayURIParams() --- ");
        return fret;
    }

    /**
     * Copies flat Bundle keys, matched with exact case, into paaInfo, and an absent key sets null
     * on its field. Fields set before a rejected Type stay set on paaInfo.
     */
    private static boolean parseUcBundle(PaymentState state, Bundle bundle) {

        boolean fret = false;
        PAAInfo paaInfo = state.paaInfo;

        Logger.debug("uppay", "instantiatePAAInfoFromBundle4UC() +++");

        paaInfo.setMerchantId(bundle.getString("MerchantId"));
        paaInfo.setMerchantName(bundle.getString("MerchantName"));
        paaInfo.setTransCurrency(bundle.getString("TransCurrency"));
        paaInfo.setMerchantCountry(bundle.getString("MerchantCountry"));
        paaInfo.setTerminalId(bundle.getString("TerminalId"));
        paaInfo.setOrderId(bundle.getString("OrderId"));
        paaInfo.setTransAmount(bundle.getString("TransAmount"));
        paaInfo.setServiceInfo(bundle.getString("ServiceInfo"));

        paaInfo.setSpId(bundle.getString("SpId"));

        // 签名
        paaInfo.setSignature(bundle.getString("Signature"));
        // Type must contain a '.': "01.00" becomes "01". Without one the order is refused.
        String orderType = bundle.getString("Type");
        if (orderType != null && orderType.indexOf('.') == -1) {
            Logger.debug("uppay", "instantiatePAAInfoFromBundle4UC() ---");
            return fret;
        }
        // A missing Type passes the check above and is stored as null.
        orderType = orderType == null ? null : orderType.substring(0,
                orderType.indexOf('.'));
        paaInfo.setType(orderType);

        paaInfo.setSubmitTime(bundle.getString("SubmitTime"));
        paaInfo.setSysProvide(bundle.getString("SysProvide"));
        paaInfo.setOrderContent(bundle.getString("OrderContent"));
        // UseTestMode is a boolean extra here, defaulting to false when absent; parsePayInfo reads
        // it as text instead.
        paaInfo.setUseTestUrl(bundle.getBoolean("UseTestMode", false));
        paaInfo.setOrderGeneratedTime(bundle.getString("generateTime"));

        // 添加可选参数
        paaInfo.setAccountNumber2(bundle.getString("accountNumber2"));
        paaInfo.setContentProvide(bundle.getString("contentProvide"));
        paaInfo.setUserProvide(bundle.getString("userProvide"));

        // Past the Type check, only ResultURL decides the result. A missing ResultURL makes decode
        // throw, which is caught, so false is returned even though the fields above are already set.
        try {
            state.uiState.resultUrlPrefix = URLDecoder.decode(
                    bundle.getString("ResultURL"), "UTF-8");

            fret = true;
        } catch (Exception e) {
            Logger.error("uppay",
                    "instantiatePAAInfoFromBundle4UC() resultURL decode error!");
        }

        Logger.debug("uppay", "instantiatePAAInfoFromBundle4UC() ---");
        return fret;
    }

    /**
     * Fills info from an XML paydata extra whose key is matched ignoring case, and blank paydata
     * returns false. Paydata not starting with '<' is not parsed: the session is marked dirty and
     * true is returned. That check is made before any trim, so leading spaces count. Any exception
     * while parsing, including a missing element, is logged and returns false, and fields set
     * before it stay on info.
     */
    private static boolean parseXmlPaa(PAAInfo info, Bundle bundle) {
        Logger.debug("uppay", "parserXMLpaa() +++ ");

        boolean fret = false;
        String paydata = bundle.getString(getKey(bundle, "paydata"));
        Logger.debug("uppay", " paydata :" + paydata);
        if (paydata == null || paydata.trim().length() <= 0) {
            Logger.debug("uppay", "parserXMLpaa() --- ");
            return fret;
        }

        Logger.debug("uppay", "charAt(0) = " + paydata.charAt(0));
        if (paydata.charAt(0) != '<') {

            currentSession.dirty = true;
            fret = true;
            return fret;
        }
        Logger.debug("uppay", "paydata = " + paydata);
        ByteArrayInputStream tInputStringStream = new ByteArrayInputStream(
                paydata.getBytes());

        DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
        // reject DOCTYPE declarations so no external entities get resolved
        try {
            domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // the platform parser does not support this feature
        }

        try {
            DocumentBuilder dombuilder = domfac.newDocumentBuilder();
            Document doc = dombuilder.parse(tInputStringStream);
            Element root = doc.getDocumentElement();

            // The first transaction and senderSignature elements at any depth under the root are
            // used. If either is absent, item(0) is null and the later access throws, so false is
            // returned.
            Element transaction = (Element) root
                    .getElementsByTagName("transaction").item(0);

            Element senderSignature = (Element) root.getElementsByTagName(
                    "senderSignature").item(0);

            // "01.00" is stored as "01". A type without '.' makes substring(0, -1) throw, and an
            // absent attribute reads as "", which throws the same way, so both return false.
            String type = new String(transaction.getAttribute("type"));
            info.setType(type.substring(0, type.indexOf('.')));
            NodeList transChildren = transaction.getChildNodes();

            // Only direct element children of transaction are read, with names compared ignoring
            // case. Unknown names are ignored, and a repeated name overwrites the earlier value.
            // The value is the first child's node value: <order id="7">abc</order> gives "abc",
            // while an empty element gives null.
            for (int i = 0; i < transChildren.getLength(); i++) {
                String name;
                String value;

                Node child = transChildren.item(i);

                if (child.getNodeType() == Node.ELEMENT_NODE) {

                    Element el = (Element) child;
                    name = el.getNodeName();

                    Node firstChild = el.getChildNodes().item(0);
                    value = firstChild == null ? null : firstChild
                            .getNodeValue();

                    if (firstChild != null) {
                        Logger.debug("uppay", "value = " + value);
                    }
                    if ("submitTime".equalsIgnoreCase(name)) {
                        info.setSubmitTime(value);
                    } else if ("order".equalsIgnoreCase(name)) {
                        // Attributes absent from the element read as empty strings, not null.
                        info.setOrderId(el.getAttribute("id"));
                        info.setOrderContent(value);
                    } else if ("transAmount".equalsIgnoreCase(name)) {
                        info.setTransCurrency(el.getAttribute("currency"));
                        info.setTransAmount(value);
                    } else if ("terminal".equalsIgnoreCase(name)) {
                        info.setTerminalId(el.getAttribute("id"));
                    } else if ("merchant".equalsIgnoreCase(name)) {
                        info.setMerchantCountry(el.getAttribute("country"));
                        info.setMerchantId(el.getAttribute("id"));
                        info.setMerchantName(el.getAttribute("name"));

                    }
                    else if ("ServiceInfo".equalsIgnoreCase(name)) {
                        info.setServiceInfo(value);
                    }
                    else if ("accountNumber2".equalsIgnoreCase(name)) {
                        info.setAccountNumber2(value);
                    } else if ("contentProvide".equalsIgnoreCase(name)) {
                        info.setContentProvide(value);
                    }else if ("cardholderIdInfo".equalsIgnoreCase(name)) {
                    	Logger.debug("uppay", " YYY");
                        info.setCardholderIdInfo(value);
                    }  
                }
            }
            // An empty senderSignature has no first child, so this throws and the whole parse
            // returns false.
            info.setSignature(senderSignature.getChildNodes().item(0)
                    .getNodeValue());

            // These two come from the Bundle with key case ignored, whereas UseTestMode below
            // needs its exact spelling and defaults to false.
            info.setSysProvide(bundle.getString(getKey(bundle, "SysProvide")));
            info.setSpId(bundle.getString(getKey(bundle, "SpId")));
            // Of the three routes here, only this one sets the security chip type, always to "01".
            info.setSecurityChipType("01");
            info.setUseTestUrl(bundle.getBoolean("UseTestMode", false));

            tInputStringStream.close();
            fret = true;
        } catch (Exception e1) {
            e1.printStackTrace();
            Logger.error("uppay", " " + e1.getMessage());
            Logger.error("uppay", " parserXMLpaa error happened! ");
            fret = false;
        }

        Logger.debug("uppay", "parserXMLpaa() --- ");
        return fret;
    }

    /**
     * Parses "Key=Value" pairs separated by commas. Keys are trimmed and matched ignoring case,
     * and unknown keys are skipped. Any non-empty input returns true, even when no key is
     * recognised, unless its Type has no '.'. Values can hold no comma, but may hold '=', as a Base64 signature does.
     */
    private static boolean parsePayInfo(PaymentState state, String payInfo) {
        Logger.debug("uppay", "parsePayInfo() +++ ");

        boolean fret = false;
        PAAInfo paaInfo = state.paaInfo;

        // Null or empty payInfo, such as a failed decodePayInfo, returns false before any field is
        // touched.
        if (payInfo != null && payInfo.length() > 0) {
            fret = true;

            // "OrderId=12, Signature=ab==" yields OrderId "12" and Signature "ab==". Each token is
            // trimmed and split at its first '=', and the value is trimmed again.
            String[] tokens = payInfo.split(",");
            for (String token : tokens) {
                String[] toks2 = token.trim().split("=", 2);

                if (toks2.length < 2 || toks2[1].length() == 0) {
                    continue;
                }
                String strTemp = toks2[1].trim();
                Logger.debug("uppay", toks2[0].trim() + " = " + strTemp);

                if (toks2[0].trim().equalsIgnoreCase("ResultURL")) {
                    try {
                        // A decode failure is only logged and leaves the previous resultUrlPrefix.
                        state.uiState.resultUrlPrefix = URLDecoder.decode(strTemp,
                                "UTF-8");
                    } catch (Exception e) {
                        Logger.error("uppay",
                                "parsePayInfo resultURL decode error!");
                    }
                } else if (toks2[0].trim().equalsIgnoreCase("UseTestMode")) {
                    // Any value but "true", ignoring case, turns test mode off.
                    paaInfo.setUseTestUrl(strTemp.equalsIgnoreCase("true"));
                } else if (toks2[0].trim().equalsIgnoreCase("SpId")) {
                    paaInfo.setSpId(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("SysProvide")) {
                    paaInfo.setSysProvide(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("TransCurrency")) {
                    paaInfo.setTransCurrency(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("SubmitTime")) {
                    paaInfo.setSubmitTime(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("Type")) {
                    // Type needs a '.': "01.00" gives "01". Without one the order is refused.
                    if (strTemp.indexOf('.') == -1) {
                        // Pairs before Type have already been applied to paaInfo and stay; pairs
                        // after it are never read.
                        Logger.debug("uppay", "parsePayInfo() --- ");
                        return false;
                    }
                    paaInfo.setType(strTemp.substring(0, strTemp.indexOf('.')));
                } else if (toks2[0].trim().equalsIgnoreCase("OrderId")) {
                    paaInfo.setOrderId(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("MerchantName")) {
                    paaInfo.setMerchantName(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("Signature")) {
                    paaInfo.setSignature(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("ServiceInfo")) {
                    paaInfo.setServiceInfo(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("TerminalId")) {
                    paaInfo.setTerminalId(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("TransAmount")) {
                    paaInfo.setTransAmount(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("MerchantId")) {
                    paaInfo.setMerchantId(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("MerchantCountry")) {
                    paaInfo.setMerchantCountry(strTemp);
                } else if (toks2[0].trim().equalsIgnoreCase("OrderContent")) {
                    paaInfo.setOrderContent(strTemp);
                }

                // 添加的可选字段
                else if ("accountNumber2".equalsIgnoreCase(toks2[0].trim())) {
                    paaInfo.setAccountNumber2(strTemp);
                } else if ("contentProvide".equalsIgnoreCase(toks2[0].trim())) {
                    paaInfo.setContentProvide(strTemp);
                }
            }
        }

        Logger.debug("uppay", "parsePayInfo() --- ");
        return fret;
    }

    /**
     * Entry point; it must run before the other parsers because it sets currentSession.
     * SwitcherTag 1 reads the flat Bundle keys with invokePluginMethod forced to 1. Otherwise
     * reqOriginalId chooses: 0 or 2 and above parse XML paydata, 1 parses the uppay URI, and
     * negative values return false.
     */
    public static boolean parseBundle(PaymentState state, Bundle b) {

        Logger.debug("uppay", "parserBundler() +++");
        Logger.debug("uppay", " bundle :" + b);

        boolean fRet = false;
        // Set before any route runs, because the token and non-XML branches reach the state only
        // through this field.
        currentSession = state;
        // An absent SwitcherTag reads as 0, which takes the non-UC branch; SwitcherTag 1 ignores
        // reqOriginalId entirely.
        state.uiState.browserType = b.getInt("SwitcherTag", 0);

        if (state.uiState.browserType == 1) { // 开启UC支付
            state.uiState.invokePluginMethod = 1;
            Logger.debug("uppay", "invokePluginMethod="
                    + state.uiState.invokePluginMethod);
            fRet = parseUcBundle(state, b);
        } else {
            PAAInfo paaInfo = state.paaInfo;

            Logger.debug("uppay", "instantiatePAAInfoFromBundle4NoneUC() +++");

            // An absent reqOriginalId reads as 0, which parses XML paydata.
            state.uiState.invokePluginMethod = b.getInt("reqOriginalId", 0);

            if (state.uiState.invokePluginMethod == 0
                    || state.uiState.invokePluginMethod >= 2) {

                // useUc is true for invokePluginMethod 2 and above.
                state.uiState.useUc = state.uiState.invokePluginMethod >= 2;

                // Mode 3 keeps five extra Bundle strings in the state. It parses paydata only when
                // the value stored in state.tencentWid is non-empty; otherwise it returns false.
                if (state.uiState.invokePluginMethod == 3) {

                    // These five are stored before the tencentWID check, so they stay in the state
                    // even when that check fails.
                    state.tencentWid = b.getString("tencentWID");
                    state.tencentUid = b.getString("tencentUID");
                    state.bankInfo = b.getString("bankInfo");
                    state.cardType = b.getString("cardType");
                    state.cardNo = b.getString("cardNo");

                    if (state.tencentWid != null && state.tencentWid.length() != 0) {
                        fRet = parseXmlPaa(paaInfo, b);

                        Logger.debug("uppay",
                                "instantiatePAAInfoFromBundle4NoneUC() ---");
                    }
                } else {
                    fRet = parseXmlPaa(paaInfo, b);

                    Logger.debug("uppay",
                            "instantiatePAAInfoFromBundle4NoneUC() ---");
                }
            } else {
                if (state.uiState.invokePluginMethod == 1) {
                    Logger.debug("uppay", state.toString()
                            + " invokePluginMethod = "
                            + state.uiState.invokePluginMethod);

                    // Stored before the URI is parsed, so it is kept even if parsing fails; the
                    // key is matched ignoring case.
                    state.uiState.resultIntentAction = b
                            .getString(getKey(b, "resultIntentAction"));
                    Logger.debug("uppay",
                            "result Intent action:" + state.uiState.resultIntentAction);

                    fRet = parseUPPayProtocol(state, b);
                }

                Logger.debug("uppay",
                        "instantiatePAAInfoFromBundle4NoneUC() ---");
            }

            Logger.debug("uppay", "invokePluginMethod="
                    + state.uiState.invokePluginMethod);
        }
        Logger.debug("uppay", "parserBundler() ---");
        return fRet;
    }
}
