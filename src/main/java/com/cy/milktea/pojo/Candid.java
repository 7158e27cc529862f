/*
 * Parses a JSON reply whose data field is an array of arrays into Item objects, reading each inner
 * array by position in the order the Item fields are assigned. All parsing happens in the
 * constructor; the getters then expose the header values and the live item list.
 */
package com.cy.milktea.pojo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析 "code", "message", "hasnext", "data":[[...]] 格式的数据
 */
public class Candid {

	public class Item {
		public String id;
		public String status;
		public String name;
		public String description;
		public String price;
		public String startTime;
		public String endTime;
		public String imgUrl;
		public String otherQQ;
		public String otherName;
	}
	
	private int code;
	private String message;
	private int hasnext;
	private List<Item> listItem = new ArrayList<Item>();

	/**
	 * On any JSONException the stack trace is printed and parsing stops. Fields not yet read keep
	 * their defaults (code and hasnext 0, message null), and items added before the failure stay
	 * in the list.
	 */
	public Candid(String jsonData) {
		try {
			JSONObject obj = new JSONObject(jsonData);
			
			code = obj.getInt("code");
			message = obj.getString("message");
			hasnext = obj.getInt("hasnext");
			
			JSONArray array = obj.getJSONArray("data");
			int len = array.length();
			for(int i=0;i<len;i++) {
				JSONArray infoArray = array.getJSONArray(i);
				Item item = new Item();
				// Each inner array needs at least ten entries; a shorter one throws and ends the
				// whole parse.
				int j = 0;
				item.id = infoArray.getString(j++);
				item.status = infoArray.getString(j++);
				item.name = infoArray.getString(j++);
				item.description = infoArray.getString(j++);
				item.price = infoArray.getString(j++);
				item.startTime = infoArray.getString(j++);
				item.endTime = infoArray.getString(j++);
				item.imgUrl = infoArray.getString(j++);
				item.otherQQ = infoArray.getString(j++);
				item.otherName = infoArray.getString(j++);
				
				listItem.add(item);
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

	public List<Item> getListItem() {
		return listItem;
	}

	public void setListItem(List<Item> listItem) {
		this.listItem = listItem;
	}

}
