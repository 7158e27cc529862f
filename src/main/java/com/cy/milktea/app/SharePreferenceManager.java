/*
 * Keeps app state in the private SharedPreferences file cycontact: named timestamps, per-date
 * scores, a process level counter, task flags, tunable intervals and limits, and first-login
 * markers. The handle is a static field set in afterInject once TyApplication is injected, so
 * every getter and setter fails until that has happened. Each setter writes one key and commits
 * synchronously. All keys share one namespace, so a date, task id or login id equal to a fixed key
 * such as notice or IntervalTime would overwrite it.
 */
package com.cy.milktea.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.solmenia.bean.inject.value.Bean;
import com.solmenia.bean.inject.value.Inject;

import java.util.Date;

@Bean
public class SharePreferenceManager {
	/**
	 * The level that means not started; clearData writes it back.
	 */
	public final static int start=0;//未开始

	public final static String lastTime="lastTime";

	public final static String processLevel="procesStep";//环节进度

	private final static String myScore="score";

	public final static String seed="seed";
	public final static String kettleWater="kettleWater";
	public final static String fertilizer="fertilizer";
	public final static String pesticides="pesticides";

	@Inject
	private TyApplication application;
	/**
	 * Static even though an instance method sets it, so all static calls use the handle from the
	 * most recently injected instance.
	 */
	private static SharedPreferences contactShared=null; 

	@Inject
	public void afterInject() {
		contactShared=application.getSharedPreferences("cycontact", Context.MODE_PRIVATE);
	}

	//获得时间
	public static Long getTime(String id){
		// An id that is not stored returns new Date(0).getTime(), which is 0.
		return contactShared.getLong(id, new Date(0).getTime());
	}
	//保存时间
	public static void setTime(String id,long backUpTime){
		Editor editor=contactShared.edit();
		editor.putLong(id, backUpTime);
		// commit writes on the calling thread, and its success flag is ignored.
		editor.commit();
	}
	//保存环节进度 0 未开始 ，1种子 2水壶 3肥料 4 杀虫剂
	public static void saveProcessLevel(int processlevel){
		Editor editor=contactShared.edit();
		editor.putInt(processLevel, processlevel);
		editor.commit();
	}
	//每日分数 key是日期
	public static int getDayScore(String time){
		return contactShared.getInt(time, 0);
	}
	public static void setDayScore(String time,int score){
		Editor editor=contactShared.edit();
		editor.putInt(time, score);
		editor.commit();
	}
	//每次相应操作加的分数
	public static void updateScore(String time,int score){
		// The read and the write are separate steps. For example, a stored 10 plus a score of 5
		// stores 15. Calls for the same date should not overlap across threads.
		setDayScore(time, getDayScore(time)+score);
	}

	public static void processStep(){
		// Adds one to the stored level, so 2 becomes 3; nothing stops it from going past 4.
		saveProcessLevel(getProcessLevel()+1);
	}
	//环节进度 0 未开始 ，1种子 2水壶 3肥料 4 杀虫剂
	public static int getProcessLevel(){
		return contactShared.getInt(processLevel, 0);
	}

	/**
	 * Resets only the level and the four task flags; day scores, times and settings are kept.
	 */
	public  void clearData(){
		SharePreferenceManager.saveProcessLevel(start);
		setProcessStatus(seed, false);
		setProcessStatus(kettleWater, false);
		setProcessStatus(fertilizer, false);
		setProcessStatus(pesticides, false);
	}
	/**
	 * 设置能量生成的时间间隔(秒)
	 */
	public static void saveIntervalTime(int intervalTime){
		Editor editor=contactShared.edit();
		editor.putInt("IntervalTime", intervalTime);
		editor.commit();
	}
	public static int getIntervalTime(){
		// Returns 30 when the value was never saved.
		return contactShared.getInt("IntervalTime", 30);
	}

	/**登录超时时间**/
	public static void saveOverTime(int overTime){
		Editor editor=contactShared.edit();
		editor.putInt("OverTime", overTime);
		editor.commit();
	}
	public static int getOverTime(){
		return contactShared.getInt("OverTime", 7200);//2小时
	}

	/**设置显示最大能量值**/
	public static void saveMaxScore(int maxScore){
		Editor editor=contactShared.edit();
		editor.putInt("maxScore", maxScore);
		editor.commit();
	}
	public static int getMaxScore(){
		return contactShared.getInt("maxScore", 2000);
	}

	/**
	 * 记录任务完成状态
	 */
	public void setProcessStatus(String taskId,boolean isFinish){
		Editor editor=contactShared.edit();
		editor.putBoolean(taskId, isFinish);
		editor.commit();
	}
	public boolean getProcessStatus(String taskId){
		return contactShared.getBoolean(taskId, false);
	}
	public void setNoticeStatus(boolean isNotice){
		Editor editor=contactShared.edit();
		editor.putBoolean("notice", isNotice);
		editor.commit();
	}
	public boolean getNoticeStatus(){
		return contactShared.getBoolean("notice", false);
	}

	/**
	 * 判断是否第一次登录
	 * @param id
	 */
	public boolean isFirstLogin(String id){
		// The first call for an id returns true and stores false, so every later call returns
		// false.
		boolean isFirst = contactShared.getBoolean(id, true);
		if(isFirst){
			Editor editor=contactShared.edit();
			editor.putBoolean(id, false);  
			editor.commit();   
		}
		return isFirst;
	}
}
