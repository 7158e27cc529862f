package com.cy.milktea.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的心情列表：与 HappyData 同样格式的数据，每一项为 MyItem
 */
public class MyHappyData {

	private int code;
	private String message;
	private int hasnext;
	private List<MyItem> list = new ArrayList<MyItem>();

	public MyHappyData(String jsonData) {
		HappyData data = new HappyData(jsonData);
		code = data.getCode();
		message = data.getMessage();
		hasnext = data.getHasnext();
		for (HappyData.Item row : data.getList()) {
			MyItem item = new MyItem();
			item.id = row.id;
			item.userId = row.userId;
			item.nickName = row.nickName;
			item.loveCount = row.loveCount;
			item.content = row.content;
			item.picUrl = row.picUrl;
			item.publishTime = row.publishTime;
			list.add(item);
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
