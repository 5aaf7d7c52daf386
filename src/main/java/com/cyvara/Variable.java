/*
 * Static fields that let the posting screens reach one another and share the chosen address and
 * channel.
 */
package com.cyvara;

import java.util.HashMap;
import java.util.Map;

import selnotia.dfmh.SelectPinDaoActivity;

/**
 * 发帖各页面共用的状态
 */
public class Variable {
	public static PostedActivity postedActivity;
	public static AddPhotosActivity addPhotosActivity;
	/** 发帖选的地点 */
	public static Map<String, String> selectAddress = new HashMap<String, String>();
	/** 发帖选的频道：和 SelectPinDaoActivity.selectPindao 是同一张表 */
	public static Map<String, String> selectPindao = SelectPinDaoActivity.selectPindao;
}
