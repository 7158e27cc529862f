/*
 * Static app constants; loading the class creates the ROOT_DIR folder under external storage, with
 * any missing parents, if it does not exist.
 */
package com.cy.milktea.util;

import android.os.Environment;

import java.io.File;

public class Constant {
	
	public static final String APP_ID = "222222";
	public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ty/";
	public static String photoCachePath = "cyPhotoCache.png";				//照片缓存文件名
	
	
	static {
		
		File f = new File(ROOT_DIR);
		if(!f.exists()) {
			f.mkdirs();
		}
	}

}
