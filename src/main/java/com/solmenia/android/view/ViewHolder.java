/*
 * Wraps the Application as a context, owns one content view and injects itself on first
 * initialization. initialize runs onInitialize only once; getContentView and setContentView both
 * trigger it, and setContentView tags the view with this holder.
 */
package com.solmenia.android.view;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;

public class ViewHolder extends ContextWrapper {

	private View contentView;

	private Object tag;

	/**
	 * Requires InjectViewUtils.setApplication to have run first.
	 */
	public ViewHolder() {
		super(InjectViewUtils.getApplication());
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	private boolean init;

	public final synchronized void initialize() {
		if (!init) {
			init = true;
			onInitialize();
		}
	}

	protected void onInitialize() {
		InjectViewUtils.inject(this);
	}

	public View getContentView() {
		if (!init) {
			initialize();
		}

		return contentView;
	}

	public void setContentView(int layerId) {
		@SuppressLint("InflateParams")
		View view = LayoutInflater.from(this).inflate(layerId, null);
		setContentView(view);
	}

	public void setContentView(View view) {
		contentView = view;
		contentView.setTag(this);
		initialize();
	}

}
