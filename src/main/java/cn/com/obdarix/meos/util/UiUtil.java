/*
 * Static helpers for alpha fades, ending the process or sending the user to the home screen, and
 * converting between millisecond durations, timer strings and progress percentages.
 */
package cn.com.obdarix.meos.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class UiUtil {

	public static final Integer CONST_ANIMATION_DURATION  = 3000;
	
	
	public static  void commonBeginAnimation(View parentView) {
		// The default fade lasts 3000 ms.
		commonBeginAnimation(parentView, CONST_ANIMATION_DURATION);
	}
	
	public static  void commonBeginAnimation(View parentView, int duration) {
		commonAnimation(parentView, duration, (float) 0.1, (float) 1.0);
	}
	
	public static  void commonEndAnimation(View parentView) {
		
		commonEndnAnimation(parentView, CONST_ANIMATION_DURATION);
	}
	
	public static void commonEndnAnimation(View parentView, int duration) {

		commonAnimation(parentView, duration, (float) 1.0, (float) 0.1);
	}
	
	/**
	 * No fill-after is set, so once the animation ends the view is drawn at its own alpha again.
	 */
	public static void commonAnimation(View parentView, int duration, float from, float to) {
		AlphaAnimation aa = new AlphaAnimation(from, to);
		aa.setDuration(duration);
		parentView.startAnimation(aa);
	}
	
	public static void exit() {
		android.os.Process.killProcess(android.os.Process.myPid());
		// Runs only if killProcess on the current pid returns.
		exit1();
	}

	public static void exit1() {
		System.exit(0);
	}
	/**
	 * 回到系统主界面(模拟被强杀)
	 * @param con 
	 */
	public static void exit2(Context con) {
	    Intent backHome =new Intent(Intent.ACTION_MAIN);
	    backHome.addCategory(Intent.CATEGORY_HOME);
	    backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    // The home screen is launched first, then the process is killed.
	    con.startActivity(backHome);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/**
	 * 时间格式转化
	 * @param ms
	 * @return 00:00:00
	 */
	public static String conventTimeFormat(long ms) {  
		String strRet = null;
		long temp = ms / 1000;
		long hh = temp / 60 / 60;
		long mm = temp / 60 - hh * 60;
		// Example: 3725000 ms gives 3725 s, hh 1, mm 62 - 60 = 2 and ss 5, so the result is
		// "01:02:05". Hours are padded to two digits but not capped, so 100 hours prints as "100".
		long ss = temp % 60 % 60;
		
		StringBuffer sf = new StringBuffer();
		if (hh < 10) {
			sf.append("0" + hh);
		} else {
			sf.append(hh);
		}
		sf.append(":");
		if (mm < 10) {
			sf.append("0" + mm);
		} else {
			sf.append(mm);
		}
		sf.append(":");
		if (ss < 10) {
			sf.append("0" + ss);
		} else {
			sf.append(ss);
		}
		
		strRet = sf.toString();
		return strRet;
	} 
	
	/**
	 * 时间格式转化
	 * @param ms 毫秒
	 * @param j 分隔符
	 * @return 时j分j秒，后接毫秒数的最后三位
	 */
	public static String conventTimeFormat(long ms, String j) {  
		String strRet = null;
		// Any value under one second returns "00:00:00" with colons, whatever separator was
		// passed.
		if (ms < 1000) {
			strRet = new String("00:00:00");
			return strRet;
		}
		String msStr = String.valueOf(ms);
		long temp = ms / 1000;
		long hh = temp / 60 / 60;
		long mm = temp / 60 - hh * 60;
		long ss = temp % 60;
		
		StringBuffer sf = new StringBuffer();
		if (hh < 10) {
			sf.append("0" + hh);
		} else {
			sf.append(hh);
		}
		sf.append(j);
		if (mm < 10) {
			sf.append("0" + mm);
		} else {
			sf.append(mm);
		}
		sf.append(j);
		if (ss < 10) {
			sf.append("0" + ss);
		} else {
			sf.append(ss);
		}
		// The last three digits of the millisecond count follow the seconds with no separator:
		// 3725123 with ":" gives "01:02:05123". The early return above guarantees at least four
		// digits here.
		sf.append(msStr.substring(msStr.length() - 3));
		
		strRet = sf.toString();
		return strRet;
	} 
	
	/**
	 * Function to convert milliseconds time to Timer Format
	 * Hours:Minutes:Seconds
	 * */
	public static String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";

        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           // Example: 3725000 gives hours 1, remainder 125000, minutes 2 and seconds 5, so
           // "1:2:05". Hours are dropped when zero (65000 gives "1:05"), and minutes are never
           // padded.
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
           if(hours > 0){
               finalTimerString = hours + ":";
           }

           // Prepending 0 to seconds if it is one digit
           if(seconds < 10){
               secondsString = "0" + seconds;
           }else{
               secondsString = "" + seconds;}

           finalTimerString = finalTimerString + minutes + ":" + secondsString;

        // return timer string
        return finalTimerString;
    }
    
    /**
     * Function to get Progress percentage
     * @param currentDuration
     * @param totalDuration
     * */
	public static int getProgressPercentage(long currentDuration, long totalDuration){
        Double percentage = (double) 0;
        
        long currentSeconds = (int) (currentDuration / 1000);
        // Both values are truncated to whole seconds first: 30500 of 120000 gives 30 / 120 * 100 =
        // 25. A total under one second makes the divisor zero. That yields Infinity, which
        // intValue turns into Integer.MAX_VALUE, or NaN when the current value is also zero, which
        // becomes 0.
        long totalSeconds = (int) (totalDuration / 1000);
        // calculating percentage
        percentage =(((double)currentSeconds)/totalSeconds)*100;
        
        // return percentage
        return percentage.intValue();
    }

	/**
     * Function to change progress to timer
     * @param progress -
     * @param totalDuration
     * returns current duration in milliseconds
     * */
	public static int progressToTimer(int progress, int totalDuration) {
        int currentDuration = 0;
        totalDuration = totalDuration / 1000;
        // The total is truncated to whole seconds and the result is rounded down. For example,
        // progress 25 of 125500 ms gives 125 s, then 31.25 becomes 31, returned as 31000.
        currentDuration = (int) ((((double)progress) / 100) * totalDuration);
        
        // return current duration in milliseconds
        return currentDuration * 1000;
    }
}
