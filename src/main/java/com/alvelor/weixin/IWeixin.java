/*
 * Contract for a WeChat share implementation that WeixinMgr loads by class name.
 */
package com.alvelor.weixin;

interface IWeixin{
	void shareContext(String strInfo);
}
