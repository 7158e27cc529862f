/*
 * A single-method callback that receives an untyped Object result; ShareWindow passes one to
 * ClientManger.userAction.
 */
package com.cy.milktea.app;

public interface HttpCallBack {
	void dataCallBack(Object obj);
}
