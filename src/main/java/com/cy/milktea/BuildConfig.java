package com.cy.milktea;

public final class BuildConfig {

	public final static boolean DEBUG = false;
}
