/*
 * Plain holder of public string fields for one record, plus an isFirst flag that defaults to
 * false.
 */
package com.cy.milktea.pojo;

/**
 * 瀑布流的每一条记录
 */
public class MyItem {
	public String id;
	public String content;
	public String picUrl;
	public String nickName;
	public String loveCount;
	public String userId;
	public String publishTime;
	public String showTime;
	public String weekday;
	public boolean isFirst = false;
	
}
