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
public class MyHappyData {

	private int code;
	private String message;
	private int hasnext = 1;
	private List<MyItem> list = new ArrayList<MyItem>();

	public MyHappyData(String jsonData) {
		try {
			JSONObject obj = new JSONObject(jsonData);

			code = obj.getInt("code");
			message = obj.getString("message");
			hasnext = obj.getInt("hasnext");

			JSONArray array = obj.getJSONArray("data");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONArray infoArray = array.getJSONArray(i);
				MyItem item = new MyItem();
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

	public String getMessage() {
		return message;
	}

	public int getHasnext() {
		return hasnext;
	}

	public List<MyItem> getList() {
		return list;
	}

}
