package com.alteto.trackamole;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Each start shows a notification, plays the default notification sound and, while the project
 * has a reminder stored, schedules this same service to start again for the same project title.
 */
public class NotificationService extends Service {

	// Unique Identification Number for the Notification.
	static final int _ID = 999;
	private String projectTitle;	
	private MediaPlayer mMediaPlayer; 

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A sticky service that the system killed is restarted with no intent, and so with no
		// project to remind of.
		if (intent == null) {
			return START_NOT_STICKY;
		}
		projectTitle = intent.getStringExtra("title");
		
		createNotification();
		playNotificationSound();
		
		// If no row matches or the query fails, this is 0, and with no reminder stored it is today's
		// midnight. Such a time is already past and would fire at once, again and again, so no alarm
		// is set then.
		long time = getAlarmTime(projectTitle);
		if (time > System.currentTimeMillis()) {
			setAlarm(time);
		}
	
		return super.onStartCommand(intent, flags, startId);
	}
	
		
	/**
	 * Returns today's date at the stored hour and minute, with seconds set to 0, moved forward by
	 * alarmfrequency days. For example, hour 9, min 30 and frequency 7 give 09:30:00 one week from
	 * today. If several rows share the title, the last one wins.
	 */
	private long getAlarmTime(String title)
	{
		SQLiteDatabase db = null;
		
		int hour, min;
		long alarmFrequency;
		long timeInmilis = 0;
			
		try {

			db = new DatabaseHelper(this, getString(R.string.DBName), null, 1).getWritableDatabase();
			
			//get rows from database
	        Cursor result = db.query("projecttitles", new String[]{"hour", "min", "alarmfrequency"}, "title=?", new String[]{title}, null, null, null);
					
	        Log.e("Title", title);
	        Log.e("Result Count", "" + result.getCount());
	        
			if (result.getCount() > 0) 
			{
				result.moveToFirst();			    
			    while (result.isAfterLast() == false) 
			    {
				   hour = result.getInt(0); 
				   min = result.getInt(1);
				   alarmFrequency = result.getLong(2);
				   				   
				   Calendar c = Calendar.getInstance(); 
	               c.set(Calendar.HOUR_OF_DAY, hour);
	               c.set(Calendar.MINUTE, min);
	               c.set(Calendar.SECOND, 0); 
	              
	               //increment the date 
	               c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) + (int) alarmFrequency);
	               timeInmilis = c.getTimeInMillis();
				   
				   result.moveToNext();
			    }
			}
			result.close();
			
			return timeInmilis;
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
				
		return timeInmilis;
	}
	
	/**
	 * Show a notification while this service is running.
	 */
	@SuppressWarnings("deprecation")
    private void createNotification() {
			    
	    String ns = Context.NOTIFICATION_SERVICE;
	    NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);

	    int icon = R.drawable.icon;        
	    CharSequence tickerText = "Time-Lapsed Videos";
	    long when = System.currentTimeMillis();

	    Notification notification = new Notification(icon, tickerText, when);

	    
	    Context context = getApplicationContext();     

	    CharSequence contentTitle = "Time-Lapsed Videos alert Notification";
	    CharSequence contentText = "Click to see the project";
	    
	    //Jumps to Edit Project Activity
	    Intent notificationIntent = new Intent(this, NewProjectActivity.class);
	    notificationIntent.putExtra("from", "alarm");
	    notificationIntent.putExtra("title", projectTitle);
	    // Extras do not take part in PendingIntent matching, so FLAG_UPDATE_CURRENT puts this
	    // project's title into the existing PendingIntent for this activity.
	    PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	    
	    notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();

	    // The fixed id means each alert replaces the previous notification instead of adding
	    // another one.
	    mNotificationManager.notify(_ID, notification);
	}
	
	private void setAlarm(long time)
	{
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		
		//creating a new intent specifying the events to be triggered
		Intent alarmIntent = new Intent(this, NotificationService.class);
		alarmIntent.putExtra("from", "alarm");
		// AlarmManager.set replaces any earlier alarm with a matching PendingIntent, and the
		// request code is the title's hash, so at most one alarm is pending for each project.
		alarmIntent.putExtra("title", projectTitle);
		
		//getting a pending intent to be triggered when the alarm goes on
		PendingIntent operation = PendingIntent.getService(this, projectTitle.hashCode(), alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		//setting it to RTC_WAKEUP which will wake the phone up in case it was sleeping.
		alarmManager.set(AlarmManager.RTC_WAKEUP, time, operation);
			
		Toast.makeText(this, "Alarm set for " + new Date(time).toLocaleString(), Toast.LENGTH_LONG).show();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void playNotificationSound() {
		
		Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		
		// Only the latest alert's player is kept; the one before is released.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
		}
		mMediaPlayer = new MediaPlayer();
		try {
			mMediaPlayer.setDataSource(this,alert);
			final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			
			// The sound plays only when the notification stream volume is not zero, so a muted
			// device stays silent.
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
}
