package com.mokredit.payment;

import java.io.Serializable;

/**
 * Stand-in for the mo9 (mokredit) plug-in's settings: the pay page that the order gives.
 */
public class MktPluginSetting implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gourl;

	public MktPluginSetting(String gourl) {
		this.gourl = gourl;
	}
}
