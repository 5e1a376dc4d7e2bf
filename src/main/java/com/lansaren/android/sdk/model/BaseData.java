package com.lansaren.android.sdk.model;

import java.util.HashMap;

/**
 * 请求的表单参数，子类把参数放进这个表里
 */
public abstract class BaseData extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public BaseData(String json) {
	}

	/**
	 * The subclasses shown leave this empty and fill the map in their constructors.
	 */
	protected abstract void initMap();
}
