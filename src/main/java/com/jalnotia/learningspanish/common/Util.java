/*
 * Static helpers shared by the screens. They find the database file, tint the status bar on older
 * devices, copy files, format times and pick random indexes. They also schedule repeating reminder
 * alarms, play asset audio clips and open the dictionary screen for a word.
 */
package com.jalnotia.learningspanish.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.jalnotia.learningfrench.R;
import com.jalnotia.learningspanish.receiver.AlarmLearnKoreanReceiver;
import com.jalnotia.learningspanish.receiver.AlarmReceiver;
import com.jalnotia.learningspanish.translate.DictionaryActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import eaglecs.lib.common.UtilFunction;
import eaglecs.lib.common.UtilLanguage;
import eaglecs.lib.common.UtilMyToast;
import eaglecs.lib.common.UtilStorage;
import eaglecs.lib.controler.ReferenceControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {	

	public static String getDatabasePath(Context context)
	{
		// Asks for a storage directory with at least 5 × 1024 × 1024 = 5,242,880 bytes free.
		File fDirData = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 5 * 1024 * 1024, true);

		if(fDirData == null)
		{
			return null;
		}

		File fileDB = new File(fDirData, Def.SDCARD_DATA_FOLDER + File.separator + Def.SDCARD_DB_NEW);

		// Null means either no storage met the free-space limit or the database file has not been
		// placed there yet.
		if(!fileDB.exists())
		{
			return null;
		}

		return fileDB.getAbsolutePath();
	}

	public static String getDatabaseName()
	{
		return Def.SDCARD_DB_NEW;
	}
	
	public static void changeSystemStatusBar(int id, Activity a)
	{
		// Lollipop and later are left untouched. KitKat gets a translucent status bar before
		// tinting, and older versions are only tinted.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			return;
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
        {
            Window window = a.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            window.setAttributes(winParams);
        }
        
        SystemBarTintManager tintManager = new SystemBarTintManager(a);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(id);//status bar color
	}
	public static String decryption(String str, int key) {
		if (str == null || str.equals("")) {
			return "";
		}
		// The key is reduced to 49 plus its last digit, so key 3 gives 52. Java keeps the sign of
		// %, so a negative key such as −3 gives 46.
		key = 49 + (key % 10);
		String newStr = "";
		char[] strChars = str.toCharArray();
		for (char strChar : strChars) {
			int ord = strChar - key;
			// Each character's code is lowered by the key, and a result of 64 becomes 32 (a
			// space). With key 52, code 116 gives 64, which turns into a space.
			if (ord == 64)
				ord = 32;
			newStr += Character.toString((char) ord);
		}
		return newStr;
	}

	public static void copyFile(File oldLocation, File newLocation) throws IOException { 

		// A null target is also reported with the same "does not exist" message.
		if( newLocation == null || oldLocation == null || !oldLocation.exists() )
		{ 
			throw new IOException( "Old location does not exist when transferring " 
					+ oldLocation + " to " 
					+ newLocation ); 
		} 

		if( !newLocation.exists()) 
		{ 
			newLocation.createNewFile();
		} 

		BufferedInputStream reader = new BufferedInputStream( new FileInputStream(oldLocation) ); 
		BufferedOutputStream writer = null; 
		try { 
			// Opened with append false, so an existing target is truncated and overwritten.
			writer = new BufferedOutputStream( new FileOutputStream(newLocation, 
					false)); 
			byte[] buff = new byte[8192]; 
			int numChars; 
			while ( (numChars = reader.read( buff, 0, buff.length ) ) != -1) { 
				writer.write( buff, 0, numChars ); 
			} 
		} catch( IOException ex ) { 
			// Any read or write failure is rethrown with both paths in the message.
			throw new IOException("IOException when transferring " 
					+ oldLocation.getPath() + " to " 
					+ newLocation.getPath()); 
		} finally { 
			// A failed close of the writer, such as a failed final flush, is reported. The reader
			// is closed either way, and an error closing it is ignored.
			try { 
				if ( writer != null ){ 
					writer.close(); 
				}    
			} finally { 
				try { 
					reader.close(); 
				} catch ( IOException ex ){
				}
			}
		} 
	}
	
	public static String toMinuteString(int seconds)
	{	
		// Splits seconds into minutes and seconds, so 125 gives "02:05". Minutes over 99 keep all
		// their digits.
		int minute = seconds / 60;		
		int second = seconds % 60;
		String strMin = String.format("%02d", minute);
		String strSec = String.format("%02d", second);
		return strMin + ":" + strSec;
	}
	
	public static int getImageId(Context context, String strImageName)
	{
		// Resolves a drawable by name, and Android returns 0 when no such drawable exists.
		return context.getResources().getIdentifier(strImageName, "drawable", context.getPackageName());
	}

	
	public static int getSreenWidth(Context context, double percent)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		// percent is a fraction of the screen width, so 0.5 on a 1080-pixel screen gives 540.
		return (int)(percent * width); 
	}
	

	public static String getPrimaryKey(String clef, String merkmal)
	{
		return clef + "|" + merkmal;
	}
	
	public static void setAlarmLearnDaily(Context context, int number_days_alarm)
	{
		Intent intent = new Intent(context, AlarmLearnKoreanReceiver.class);
		// The same receiver and request code 0 give the same pending intent, so the cancel removes
		// the alarm set earlier before rescheduling.
		PendingIntent pendingIntent = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_IMMUTABLE );
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel( pendingIntent );
		// One day is 86,400,000 ms, so the first alarm fires one interval from now and repeats at
		// that interval.
		long timePromt = System.currentTimeMillis() + (number_days_alarm * 24 * 60 * 60 * 1000L);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timePromt, (number_days_alarm * 24 * 60 * 60 * 1000L), pendingIntent );
	}
	
	public static void setAlarmLearnWordFav(Context context)
	{
		Intent intent = new Intent(context, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast( context, 0, intent, PendingIntent.FLAG_IMMUTABLE );
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel( pendingIntent );
		// The stored interval counts half hours, so a value of 2 gives 2 × 30 × 60 × 1000 =
		// 3,600,000 ms.
		int number_days_alarm = ReferenceControl.getIntervalHaftHourReminder(context);
		long timePromt = System.currentTimeMillis() + ( number_days_alarm * 30 * 60 * 1000L);
		alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, timePromt, ( number_days_alarm * 30 * 60 * 1000L), pendingIntent );
	}
	
	public static int random(int min, int max)
	{
		long millisecond = System.currentTimeMillis();		
		// Discards between 0 and 99 values, depending on the current millisecond, before drawing.
		long m = millisecond % 100;	
		
		for (int i = 0; i < m; i++)
		{
			Math.random();
		}
		// For min 2 and max 5 the product lies in 2 to just under 6, and truncation gives 2 to 5.
		int randomNum = (int) (Math.random() * (max - min + 1) + min);
		
		// The clamps keep the result inside min and max.
		if (randomNum > max)
		{
			randomNum = max;
		}
		
		if (randomNum < min)
		{
			randomNum = min;
		}
		
		return randomNum;
	}
	
	public static int getRandomIndex(int exceptIndex, int min, int max)
	{
		int rs = 0;
		
		// The range must hold some value other than exceptIndex, or this loop never ends. When min
		// equals max equals exceptIndex, it spins forever.
		while(true)
		{
			rs = Util.random(min, max);
			
			if (rs != exceptIndex)
			{
				break;
			}
		}
		
		return rs;
	}

	/** Releases the old player and plays the asset clip with a new one; null when it can't be played. */
	public static MediaPlayer playAsset(Context context, MediaPlayer old, String path) {
		// The old player is released before the new clip is tried, so callers must replace their
		// reference with the return value even when it is null.
		if (old != null) old.release();
		MediaPlayer mp = new MediaPlayer();
		try (AssetFileDescriptor descriptor = context.getAssets().openFd(path)) {
			mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			mp.prepare();
			mp.start();
			return mp;
		} catch (Exception e) {
			// On any failure, such as a missing asset or a failed prepare, the new player is
			// released before returning null.
			mp.release();
			return null;
		}
	}

	public static void translate(Activity activity, String word, String language_code) {

		if (!UtilFunction.isOnline(activity)) {

			// Offline, a toast is shown and no screen opens.
			UtilMyToast.showMyMessage(activity, activity.getString(R.string.no_internet_connect_translate));
			return;
		}

		Intent intent = new Intent(activity, DictionaryActivity.class);
		intent.putExtra(Def.EXTRA_WORD_TRANSLATE, word);
		intent.putExtra(Def.EXTRA_FROM_TRANSLATE, language_code);
		// Translation targets the language code from UtilLanguage for this activity, and the
		// source is the code passed in.
		intent.putExtra(Def.EXTRA_TO_TRANSLATE, UtilLanguage.getLanguageCode(activity));
		activity.startActivity(intent);
		activity.overridePendingTransition(com.eaglecs.library.R.animator.zoom_enter, com.eaglecs.library.R.animator.zoom_exit);
	}


}
