package com.cy.milktea.pojo;

/**
 * 用户信息：昵称、头像地址、向日葵数
 */
public class UserInfo {

	private String userName;
	private String userIcon;
	private int userScore;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public int getUserScore() {
		return userScore;
	}

	public void setUserScore(int userScore) {
		this.userScore = userScore;
	}

}
