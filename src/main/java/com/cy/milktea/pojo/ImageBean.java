package com.cy.milktea.pojo;

/**
 * 图片：地址和 HTML 说明（广告、上传的照片）
 */
public class ImageBean {

	private String url;
	private String content;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
