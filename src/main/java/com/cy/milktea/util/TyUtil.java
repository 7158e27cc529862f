package com.cy.milktea.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TyUtil {

	/** 服务器发布时间的格式 **/
	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/**
	 * 设备号：电话的 IMEI，读不到时用系统的 ANDROID_ID
	 */
	@SuppressWarnings("deprecation")
	public static String getDeviceId(Context context) {
		String id = null;
		try {
			id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (id == null) {
			id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return id == null ? "" : id;
	}

	/**
	 * 相册返回的 content URI 对应的文件路径；file URI 直接取路径
	 */
	public static String getRealPath(Uri uri, Context context) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return uri.getPath();
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 解码照片并缩放到屏幕宽度
	 */
	public static Bitmap getBitmap(File file, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		while (width > 0 && options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		return bitmap == null ? null : ImageUtil.adjustSize(bitmap, width);
	}

	/**
	 * 照片加相框：frameTop 画在顶部，frameBottom 画在底部，都拉伸到照片宽度
	 */
	public static Bitmap createBitmap(Bitmap photo, Bitmap frameTop, Bitmap frameBottom) {
		int w = photo.getWidth();
		int h = photo.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(photo, 0, 0, null);
		int topHeight = frameTop.getHeight() * w / frameTop.getWidth();
		canvas.drawBitmap(frameTop, null, new Rect(0, 0, w, topHeight), null);
		int bottomHeight = frameBottom.getHeight() * w / frameBottom.getWidth();
		canvas.drawBitmap(frameBottom, null, new Rect(0, h - bottomHeight, w, h), null);
		return result;
	}

	private static Date parse(String time) {
		try {
			return new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(time);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 发布时间显示为 "yyyy-MM-dd HH:mm"
	 */
	public static String formatTime(String time) {
		return formatTime(time, "yyyy-MM-dd HH:mm");
	}

	/**
	 * 发布时间按给定格式显示；无法解析时原样返回
	 */
	public static String formatTime(String time, String pattern) {
		Date date = parse(time);
		return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 发布时间是星期几
	 */
	public static String getWeekOfDate(String time) {
		Date date = parse(time);
		if (date == null) {
			return "";
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}
}
