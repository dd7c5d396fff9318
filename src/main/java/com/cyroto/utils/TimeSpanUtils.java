/*
 * Throttles repeated actions by wall-clock time. Each no-argument gate method owns one private
 * static timestamp. It returns true and stores the current time only when more than its fixed
 * interval has passed since the last accepted call; otherwise it returns false and leaves the
 * timestamp alone. The timestamps start at 0, so the first call of each gate passes.
 * isEffectiveClick and isEffectiveTimeSpan keep no state, so the caller holds the last time, while
 * the two set methods move a gate's timestamp to now so its next pass waits a full interval.
 */
package com.cyroto.utils;

/**
 * 时间间隔判断
 */

public class TimeSpanUtils {
	private static final String TAG = "AgNav/TimeSpanUtils";

	/**
	 * 无效时间
	 */
	public static final long UN_EFFECTIVE = -1L;
	/**
	 * 有效时间 5min
	 */
	public static final long CLICK_TIME_SPAN_5_MIN = 5*60*1000L;

	/**
	 * Interval constants in milliseconds, named by their value. The gates in this class use their
	 * own literal intervals rather than these constants.
	 */
	public static final long CLICK_TIME_SPAN_1500 = 1500L;

	public static final long CLICK_TIME_SPAN_60000 = 60000L;

	public static final long CLICK_TIME_SPAN_50000 = 50000L;

	public static final long CLICK_TIME_SPAN_30000 = 30000L;

	public static final long CLICK_TIME_SPAN_10000 = 10000L;

	public static final long CLICK_TIME_SPAN_5000 = 5000L;

	public static final long CLICK_TIME_SPAN_3000 = 3000L;

	public static final long CLICK_TIME_SPAN_2000 = 2000L;

	public static final long CLICK_TIME_SPAN_1000 = 1000L;
	public static final long CLICK_TIME_SPAN_500 = 500L;

	/**
	 * 快速点击 300ms
	 */
	public static final long CLICK_TIME_SPAN_300 = 300L;

	/**
	 * 获取 有效点击 时间 如果 返回值 是 -1 无效 点击 其他 是当前使用时间
	 *
	 * @param lastTime 最近一次用的时间
	 * @param effectiveTime 有效点击 时间间隔
	 * @return 时间差可以设置时返回当前值 否则返回负1
	 */
	public static long isEffectiveClick(long lastTime, long effectiveTime) {

		// Returns the current time on success so the caller can store it as the next lastTime. The
		// test is inclusive: lastTime 1000, now 2500 and effectiveTime 1500 give a difference of
		// exactly 1500, which returns 2500.
		long currentTime = System.currentTimeMillis();
		// Math.abs lets a lastTime in the future, or a clock set back, pass once the gap is large
		// enough in either direction.
		if (Math.abs(currentTime - lastTime) >= effectiveTime) {
			return currentTime;
		} else {
			return UN_EFFECTIVE;
		}
	}

	/**
	 * 判断距最近一次时间是否已超过给定间隔
	 *
	 * @param lastTimeSpan 最近一次用的时间
	 * @param testTime 时间间隔
	 * @return 超过间隔时返回 true
	 */
	public static boolean isEffectiveTimeSpan(long lastTimeSpan, long testTime) {

		long currentTime = System.currentTimeMillis();

		// Unlike isEffectiveClick the comparison is strict and no time is returned: with the same
		// inputs 1000, 2500 and 1500 this yields false. The caller must update its own last time
		// after a true result.
		return Math.abs(currentTime - lastTimeSpan)>testTime;
	}


	/**
	 * Gate with a 3000 ms interval on lastClickTraceTime. If a call was accepted at t=10000, a
	 * call at t=12000 differs by 2000 and returns false without moving the timestamp, so a call at
	 * t=13001 passes and records 13001.
	 */
	public static boolean clickTraceTimeSpan(){
		int clickTraceEffectiveTime = 3000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickTraceTime) > clickTraceEffectiveTime) {
			// Only accepted calls store the time, so rejected calls do not extend the wait and
			// steady calls pass about once per interval.
			lastClickTraceTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean clickFastLineTimeSpan(){
		int clickFastLineEffectiveTime = 3000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickFastTime) > clickFastLineEffectiveTime) {
			lastClickFastTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean clickMoveLineTimeSpan(){
		int clickMoveLineEffectiveTime = 1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastMoveLineClickTime) > clickMoveLineEffectiveTime) {
			lastMoveLineClickTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean clickOneKeyHelpTimeSpan(){
		int clickOneKeyHelpEffectiveTime = 5000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastClickOneKeyHelpTime) > clickOneKeyHelpEffectiveTime) {
			lastClickOneKeyHelpTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean clickDriveTypeTimeSpan(){
		// 300 ms is the shortest fixed interval among these gates.
		int clickDriveTypeEffectiveTime = 300;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - lastDriveTypeChangeTime) > clickDriveTypeEffectiveTime) {
			lastDriveTypeChangeTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The 500 ms interval is written inline, and the gate state lives in crosLastTime.
	 */
	public static boolean crosTimeSpan(){
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime - crosLastTime) > 500) {
			crosLastTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean tailTimeSpan(){
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime -  tailLastTime) > 1000) {
			tailLastTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean clickLeftTimeSpan(){
		long clickCrosEffectiveTime = 1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime- lastClickLeftTime) > clickCrosEffectiveTime) {
			lastClickLeftTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean clickRightTimeSpan(){
		long clickRightTimeSpan = 1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime- lastClickRightTime) > clickRightTimeSpan) {
			lastClickRightTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The limit comes from the caller on each call, but lastClickResetTime is shared, so a pass
	 * under one limit restarts the wait for calls that use any other limit.
	 */
	public static boolean clickResetTimeSpan(long timeSpanLimit){
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime- lastClickResetTime) > timeSpanLimit) {
			lastClickResetTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean applyTableNetTimeSpan(){
		long applyTablesTimeSpan = 3000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime- lastApplyTableNetTime) > applyTablesTimeSpan) {
			lastApplyTableNetTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean swipModeTimeSpan(){
		long swipModeSpan = 5000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastSwipTime) > swipModeSpan) {
			lastSwipTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean applyTimeSpan(){
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastApplyTime) > 1500) {
			lastApplyTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean postTailTimeSpan(){
		long tailTimeSpan = 1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastPostTailTime) > tailTimeSpan) {
			lastPostTailTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean updateCompassTimeSpan(){
		long compassTimeSpan = 1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastUpdateCompassTime) > compassTimeSpan) {
			lastUpdateCompassTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean sendGpggaHeartTimeSpan(){
		long sendHeartTimeSpan = 5000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastSendHeartTime) > sendHeartTimeSpan) {
			lastSendHeartTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean refreshNavLineParamTimeSpan(){
		long refreshNavLineParamTimeSpan = 30000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastRefreshNavLineParamTime) > refreshNavLineParamTimeSpan) {
			lastRefreshNavLineParamTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean refreshSaveTaskTimeSpan(){
		long saveTaskTimeSpan = 60000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastSaveTaskTime) > saveTaskTimeSpan) {
			lastSaveTaskTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean updateTractorPosTimeSpan(){
		long updateTractorPosTimeSpan = 1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastUpdateTractorPosTime) > updateTractorPosTimeSpan) {
			lastUpdateTractorPosTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Stores now without testing, so checkWifiConnectedSpan next returns true only after more than
	 * 300000 ms from this call.
	 */
	public static void setCheckWifiStatusTime(){
		lastCheckWifiStatusTime = System.currentTimeMillis();
	}

	public static boolean checkWifiConnectedSpan(){
		// 5*60*1000 is computed as an int, 300000, which fits and is widened to long.
		long checkWifiTimeSpan = 5*60*1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastCheckWifiStatusTime) > checkWifiTimeSpan) {
			lastCheckWifiStatusTime = currentTime;
			return true;
		} else {
			return false;
		}
	}

	public static boolean postRecoverTimeSpan(){
		long tailTimeSpan = 1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastPostRecoverTime) > tailTimeSpan) {
			lastPostRecoverTime = currentTime;
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Last accepted time of each gate, in epoch milliseconds. Each starts at 0, and being static,
	 * each is shared by every caller in the process.
	 */
	private static long lastClickTraceTime;
	private static long lastClickFastTime;
	private static long lastSendHeartTime;
	private static long lastClickLeftTime;
	private static long lastClickRightTime;
	private static long lastClickResetTime;
	private static long lastApplyTime;
	private static long lastPostTailTime;
	private static long lastPostRecoverTime;
	private static long lastApplyTableNetTime;
	private static long lastMoveLineClickTime;
	private static long lastSwipTime;
	private static long lastDriveTypeChangeTime;
	private static long lastClickOneKeyHelpTime;
	private static long lastRefreshNavLineParamTime;
	private static long lastSaveTaskTime;
	private static long lastUpdateTractorPosTime;
	private static long lastUpdateCompassTime;
	private static long lastCheckWifiStatusTime;
	private static long lastCheckBorderStatusTime;
	private static long lastUpdateBaseInfoTime;
	private static long crosLastTime;
	private static long tailLastTime;


	/**
	 * Like setCheckWifiStatusTime, this delays the next pass of checkBorderCreateSpan by more than
	 * 60000 ms from now.
	 */
	public static void setCheckBorderStatusTime(){
		lastCheckBorderStatusTime = System.currentTimeMillis();
	}

	public static boolean checkBorderCreateSpan(){
		long checkBorderCreateSpan = 60*1000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastCheckBorderStatusTime) > checkBorderCreateSpan) {
			lastCheckBorderStatusTime = currentTime;
			return true;
		} else {
			return false;
		}
	}


	/**
	 * 3000 ms gate on lastUpdateBaseInfoTime, separate from the field of updateTractorPosTimeSpan
	 * even though the local name is the same.
	 */
	public static boolean updateBaseInfoTimeSpan(){
		long updateTractorPosTimeSpan = 3000;
		long currentTime = System.currentTimeMillis();
		if (Math.abs(currentTime-lastUpdateBaseInfoTime) > updateTractorPosTimeSpan) {
			lastUpdateBaseInfoTime = currentTime;
			return true;
		} else {
			return false;
		}
	}
}
