/*
 * Calls BundleParser.parseBundle directly on bundles in each input layout, then checks its boolean
 * answer and the fields it writes into PaymentState, its paaInfo and its uiState. The layouts
 * covered are XML orders under paydata or PayData, numeric TNs, reqOriginalId calls with extra
 * keys, flat keys under SwitcherTag, and uppayuri strings whose paydata holds Base64 comma pairs.
 * A TN or token order marks the state dirty, while a fully parsed order leaves it clean.
 */
package com.unionpay.uppay.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.unionpay.uppay.model.PAAInfo;
import com.unionpay.uppay.model.PaymentState;

import java.net.URLEncoder;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BundleParserTest {
	static final String XML = "<upomp><transaction type=\"01.00\"><submitTime>20131212101010</submitTime>"
			+ "<order id=\"A1001\">gems</order><transAmount currency=\"156\">600</transAmount>"
			+ "<terminal id=\"T9\"/><merchant country=\"156\" id=\"M7\" name=\"Shop\"/></transaction>"
			+ "<senderSignature>c2ln</senderSignature></upomp>";

	/**
	 * Replaced by each parse, so checks after a refused parse read a fresh state, not the previous
	 * one.
	 */
	private PaymentState state;

	/**
	 * Creates a new PaymentState with a new PAAInfo each time, since parseBundle writes the order
	 * into paaInfo.
	 */
	private boolean parse(Bundle b) {
		state = new PaymentState();
		state.paaInfo = new PAAInfo();
		return BundleParser.parseBundle(state, b);
	}

	/**
	 * Takes key, value pairs. Integer values go in with putInt and all others with putString; an
	 * odd count throws.
	 */
	private static Bundle bundle(Object... pairs) {
		Bundle b = new Bundle();
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] instanceof Integer) {
				b.putInt((String) pairs[i], (Integer) pairs[i + 1]);
			} else {
				b.putString((String) pairs[i], (String) pairs[i + 1]);
			}
		}
		return b;
	}

	private static String uri(String style, String order) {
		// percent-encoded, since URLDecoder turns '+' into ' '
		String data = URLEncoder.encode(Base64.getEncoder().encodeToString(order.getBytes()));
		// Yields the uppay scheme URI with the style and the encoded paydata as query parameters.
		return "uppay://pay?style=" + style + "&paydata=" + data;
	}

	@Test
	public void xmlOrderFillsPaaInfo() {
		// The key is accepted as PayData as well as paydata, and spid fills the SP id. Type
		// "01.00" comes out as "01", and so does the security chip type.
		assertTrue(parse(bundle("PayData", XML, "spid", "S1")));
		PAAInfo paa = state.paaInfo;
		assertFalse(state.dirty);
		assertEquals(0, state.uiState.invokePluginMethod);
		assertEquals("01", paa.getType());
		assertEquals("20131212101010", paa.getSubmitTime());
		assertEquals("A1001", paa.getOrderId());
		assertEquals("gems", paa.getOrderContent());
		assertEquals("600", paa.getTransAmount());
		assertEquals("156", paa.getTransCurrency());
		assertEquals("T9", paa.getTerminalId());
		assertEquals("M7", paa.getMerchantId());
		assertEquals("Shop", paa.getMerchantName());
		assertEquals("c2ln", paa.getSignature());
		assertEquals("S1", paa.getSpId());
		assertEquals("01", paa.getSecurityChipType());
	}

	@Test
	public void badXmlAndTnOrders() {
		// A type without its dot, a missing signature, a blank string and unclosed XML are each
		// refused. A 21-digit TN is accepted and marks the state dirty.
		assertFalse(parse(bundle("paydata", XML.replace("01.00", "0100"))));
		assertFalse(parse(bundle("paydata", XML.replace("<senderSignature>c2ln</senderSignature>", ""))));
		assertFalse(parse(bundle("paydata", " ")));
		assertFalse(parse(bundle("paydata", "<upomp>")));
		assertTrue(parse(bundle("paydata", "201312121010100000001")));
		assertTrue(state.dirty);
		// With reqOriginalId 3, the XML alone is refused. It passes only once tencentWID and
		// cardNo are present, which sets invokePluginMethod to 3 and fills tencentWid.
		assertFalse(parse(bundle("reqOriginalId", 3, "paydata", XML)));
		assertTrue(parse(bundle("reqOriginalId", 3, "paydata", XML, "tencentWID", "W1", "cardNo", "6222")));
		assertEquals(3, state.uiState.invokePluginMethod);
		assertEquals("W1", state.tencentWid);
	}

	@Test
	public void ucFlatKeys() {
		// SwitcherTag 1 sets both invokePluginMethod and browserType to 1, and ResultURL is
		// percent-decoded into resultUrlPrefix.
		assertTrue(parse(bundle("SwitcherTag", 1, "OrderId", "A1002", "MerchantName", "Shop",
				"TransAmount", "600", "Type", "01.00", "ResultURL", "http%3A%2F%2Fshop.example%2Fback%3Fok%3D")));
		assertEquals(1, state.uiState.invokePluginMethod);
		assertEquals(1, state.uiState.browserType);
		assertEquals("http://shop.example/back?ok=", state.uiState.resultUrlPrefix);
		assertEquals("A1002", state.paaInfo.getOrderId());
		assertEquals("01", state.paaInfo.getType());
		// Flat keys are case-sensitive here: lower-case orderid is refused, and the fresh state
		// keeps no order id.
		assertFalse(parse(bundle("SwitcherTag", 1, "orderid", "A1002")));
		assertEquals(null, state.paaInfo.getOrderId());
	}

	@Test
	public void uppayUriWithBase64() {
		// Inside paydata, spaces around names and "=" are trimmed, key case is ignored
		// ("transamount" fills TransAmount), and an unknown key is skipped.
		assertTrue(parse(bundle("reqOriginalId", 1, "ResultIntentAction", "com.example.PAY_RESULT",
				"uppayuri", uri("original", "OrderId = A1003, transamount=600,Type=01.00,Unknown=x,"
						+ "ResultURL=http%3A%2F%2Fshop.example%2Fweb%3Fok%3D"))));
		assertEquals(1, state.uiState.invokePluginMethod);
		assertEquals(0, state.uiState.browserType);
		assertEquals("com.example.PAY_RESULT", state.uiState.resultIntentAction);
		assertEquals("http://shop.example/web?ok=", state.uiState.resultUrlPrefix);
		assertEquals("A1003", state.paaInfo.getOrderId());
		assertEquals("600", state.paaInfo.getTransAmount());
		assertEquals("01", state.paaInfo.getType());
		assertFalse(state.dirty);

		// Token style sets dirty. An unknown style, a URI without a query, and one without paydata
		// are each refused.
		assertTrue(parse(bundle("reqOriginalId", 1, "uppayuri", uri("token", "T0KEN"))));
		assertTrue(state.dirty);
		assertFalse(parse(bundle("reqOriginalId", 1, "uppayuri", uri("other", "OrderId=A1"))));
		assertFalse(parse(bundle("reqOriginalId", 1, "uppayuri", "uppay://pay")));
		assertFalse(parse(bundle("reqOriginalId", 1, "uppayuri", "uppay://pay?style=original")));
	}

	@Test
	public void base64KeepsZeroBytes() {
		// The decoded bytes must keep their zeros at the start and in the middle; decoding must
		// neither stop at a zero byte nor drop it.
		assertArrayEquals(new byte[] {0, 1, 0, 2}, Base64Util.decode("AAEAAg=="));
	}
}
