/*
 * Robolectric tests of a project's reminder: the alarm the Reminder button sets, and what
 * NotificationService does when that alarm fires. remind walks the time picker and the frequency
 * list, and fire plays the device's part, dropping the fired alarm and starting the service with
 * its saved intent. After that, any alarm left in the shadow AlarmManager is one the service set
 * itself. Trigger times are compared in whole seconds.
 */
package com.alteto.trackamole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A project's reminder: the alarm it sets and what the alarm does when it fires. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/** Taps Reminder, picks the time and the frequency (0 Daily, 1 Weekly, 2 Monthly). */
	private static void remind(Activity project, int hour, int minute, int frequency) {
		// idle after OK lets the frequency list, which the picker's answer opens, appear before an
		// item is chosen.
		Ui.click(project, "Reminder");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		Ui.chooseItem(frequency);
	}

	private static AlarmManager alarmManager() {
		return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
	}

	private static List<ScheduledAlarm> alarms() {
		return shadowOf(alarmManager()).getScheduledAlarms();
	}

	/**
	 * peekNextScheduledAlarm reads the alarm without removing it, so the tests below can call it
	 * more than once.
	 */
	private static ScheduledAlarm alarm() {
		return shadowOf(alarmManager()).peekNextScheduledAlarm();
	}

	/** This project's alarm fires: the device drops it and starts the service with its intent. */
	private static void fire(String title) {
		// Alarms are matched by the title extra of their saved intent, so each project's alarm can
		// be fired on its own.
		for (ScheduledAlarm alarm : alarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (title.equals(intent.getStringExtra("title"))) {
				// Cancelling first mimics the device dropping a one-shot alarm, so any alarm found
				// later was set by the service.
				alarmManager().cancel(alarm.operation);
				Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("no alarm for " + title);
	}

	private static Notification notification() {
		// The service posts under NotificationService._ID, so this reads the service's one
		// notification, or null once it is cleared.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(NotificationService._ID);
	}

	/**
	 * Seconds since the epoch for hour:minute:00, days days from today; for example, today(21, 5,
	 * 1) is tomorrow at 21:05:00.
	 */
	private static long today(int hour, int minute, int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.getTimeInMillis() / 1000;
	}

	/** The time this many minutes from now, seconds dropped. */
	private static Calendar minutesFromNow(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		c.set(Calendar.SECOND, 0);
		return c;
	}

	/** A wake-up alarm for the service at the chosen time; time and frequency stored. */
	@Test
	public void reminderSetsAnAlarm() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole");
		// Two minutes ahead keeps the chosen time in the future even if the test runs across a
		// minute boundary.
		Calendar later = minutesFromNow(2);
		remind(project, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));
		assertEquals(AlarmManager.RTC_WAKEUP, alarm().type);
		// Seconds are compared because the picker takes no seconds and triggerAtTime is in ms.
		assertEquals(later.getTimeInMillis() / 1000, alarm().triggerAtTime / 1000);
		Intent service = shadowOf(alarm().operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		// Weekly, item 1, is stored as 7 in alarmfrequency, beside the chosen hour and minute.
		assertEquals(later.get(Calendar.HOUR_OF_DAY) + "|" + later.get(Calendar.MINUTE) + "|7",
				Ui.row("SELECT hour, min, alarmfrequency FROM projecttitles WHERE title=?", "Mole"));

		// a time already past today is set for tomorrow, not at once
		Calendar earlier = minutesFromNow(-2);
		remind(project, earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE), 1);
		// A time two minutes past is expected a day on, at the same hour and minute.
		earlier.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(earlier.getTimeInMillis() / 1000, alarm().triggerAtTime / 1000);
	}

	/** The fired alarm notifies, its tap opens the project, and the next alarm is a day on. */
	@Test
	public void firedReminderNotifiesAndOpensTheProject() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole", Color.RED);
		remind(project, 21, 5, 0);
		fire("Mole");
		assertEquals("Time-Lapsed Videos alert Notification",
				notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// The next trigger is expected at tomorrow's 21:05, whether the test runs before or after
		// 21:05 today.
		assertEquals(today(21, 5, 1), alarm().triggerAtTime / 1000);

		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(NewProjectActivity.class.getName(), tap.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(NewProjectActivity.class, tap).setup().get();
		// Opening the project from the tap clears the notification.
		assertNull(notification());
		assertEquals("Mole", Ui.text(opened, R.id.textViewProjectTitle));
		assertEquals(Color.RED, Ui.shown((ImageView) opened.findViewById(R.id.imageViewFirstPic)));
	}

	/** Two projects keep a reminder each, and each alert opens its own project. */
	@Test
	public void eachProjectKeepsItsOwnReminder() throws Exception {
		remind(Ui.newProject("First"), 8, 0, 0);
		remind(Ui.newProject("Second"), 8, 0, 0);
		// Two alarms at the same time coexist, so each project's alarm is kept apart from the
		// other's.
		assertEquals(2, alarms().size());
		fire("First");
		fire("Second");
		// The second firing replaces the notification, and its tap opens Second.
		assertEquals("Second", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("title"));
		// Each firing set its next alarm, so there are still two.
		assertEquals(2, alarms().size());
	}

	/** An alarm with no project behind it sets no new alarm, and a restart with no intent does nothing. */
	@Test
	public void alarmWithNoProjectStops() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole");
		remind(project, 8, 0, 0);
		Ui.click(project, "Settings");
		Ui.chooseItem(1);
		Ui.press(AlertDialog.BUTTON_POSITIVE);
		fire("Mole");
		// After Delete Project, the fired alarm finds no project and sets no new alarm.
		assertNull(alarm());

		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		// A restart with a null intent does nothing and returns START_NOT_STICKY.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 2));
	}
}
