package com.cy.milktea.app;

/**
 * 用户行为
 */
public  enum UserAction {
	/**
	 * ShareWindow reports shareSns after a successful share.
	 */
	open,//开门
	shareSns,//分享社交圈
	shareRange,//分享到范围
	sharePreview,//访问分享预览页面
	shareResult,//访问分享结果页面
	qrCode,//访问登陆二维码页面
	logo,//访问任务logo页面
	harvest,//点击收获
	egg;//开彩蛋
}
