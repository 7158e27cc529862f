/*
 * Turns a JSON reply into header values and a list of Item objects, all inside the constructor.
 * Each inner array of data is read by position, so its entry order must match the assignments
 * below; getList hands out the live list.
 */
package com.cy.milktea.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 "code", "message", "hasnext", "data":[[...]] 格式的数据，
 * data 中每一项依次为 id、userId、nickName、loveCount、content、picUrl、publishTime
 */
public class HappyData {

	public class Item {
		public String id;
		public String userId;
		public String nickName;
		public String loveCount;
		public String content;
		public String picUrl;
		public String publishTime;
	}

	private int code;
	private String message;
	/**
	 * Starts at 1 rather than 0, so if parsing fails before hasnext is read, getHasnext still
	 * reports 1.
	 */
	private int hasnext = 1;
	private List<Item> list = new ArrayList<Item>();

	public HappyData(String jsonData) {
		// A JSONException, for example from an inner array with fewer than seven entries, is
		// printed and ends parsing; items already added remain in list.
		try {
			JSONObject obj = new JSONObject(jsonData);

			code = obj.getInt("code");
			message = obj.getString("message");
			hasnext = obj.getInt("hasnext");

			JSONArray array = obj.getJSONArray("data");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONArray infoArray = array.getJSONArray(i);
				Item item = new Item();
				int j = 0;
				item.id = infoArray.getString(j++);
				item.userId = infoArray.getString(j++);
				item.nickName = infoArray.getString(j++);
				item.loveCount = infoArray.getString(j++);
				item.content = infoArray.getString(j++);
				item.picUrl = infoArray.getString(j++);
				item.publishTime = infoArray.getString(j++);

				list.add(item);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getHasnext() {
		return hasnext;
	}

	public void setHasnext(int hasnext) {
		this.hasnext = hasnext;
	}

	public List<Item> getList() {
		return list;
	}

	public void setList(List<Item> list) {
		this.list = list;
	}

}
