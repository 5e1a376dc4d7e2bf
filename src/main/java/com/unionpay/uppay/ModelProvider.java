/*
 * Gives callers the owner's model as a plain Object, which they must cast themselves.
 */
package com.unionpay.uppay;

public interface ModelProvider {
	public Object getModel();
}
