package com.cy.milktea.waterfall;

/**
 * 加载一张图片的参数：地址、显示宽度(0 不调整高度)和显示方式(flag，默认 0)
 */
public class ImageParam {

	private String url;
	private int itemWidth;
	private int flag = 0;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
