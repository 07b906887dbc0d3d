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
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.ImageView;
import java.util.Calendar;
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
		Ui.click(project, "Reminder");
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Ui.idle();
		Ui.chooseItem(frequency);
	}

	private static ScheduledAlarm alarm() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** The alarm fires: the device starts the service with the alarm's intent. */
	private static void fire() {
		Robolectric.buildService(NotificationService.class, shadowOf(alarm().operation).getSavedIntent())
				.create().startCommand(0, 1);
	}

	private static Notification notification() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999);
	}

	private static long today(int hour, int minute, int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.getTimeInMillis() / 1000;
	}

	/** Job 11: a wake-up alarm for the service at today's chosen time; time and frequency stored. */
	@Test
	public void reminderSetsAnAlarm() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole");
		remind(project, 9, 30, 1);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alarm set for "));
		assertEquals(AlarmManager.RTC_WAKEUP, alarm().type);
		assertEquals(today(9, 30, 0), alarm().triggerAtTime / 1000);
		Intent service = shadowOf(alarm().operation).getSavedIntent();
		assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
		assertEquals("9|30|7", Ui.row("SELECT hour, min, alarmfrequency FROM projecttitles WHERE title=?", "Mole"));
	}

	/** Job 12: the fired alarm notifies, its tap opens the project, and the next alarm is a day on. */
	@Test
	public void firedReminderNotifiesAndOpensTheProject() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole", Color.RED);
		remind(project, 21, 5, 0);
		fire();
		assertEquals("Time-Lapsed Videos alert Notification",
				notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(today(21, 5, 1), alarm().triggerAtTime / 1000);

		Intent tap = shadowOf(notification().contentIntent).getSavedIntent();
		assertEquals(NewProjectActivity.class.getName(), tap.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(NewProjectActivity.class, tap).setup().get();
		assertNull(notification());
		assertEquals("Mole", Ui.text(opened, R.id.textViewProjectTitle));
		assertEquals(Color.RED, Ui.shown((ImageView) opened.findViewById(R.id.imageViewFirstPic)));
	}

	/** A reminder set for a second project carries that project's title, in the alarm and the tap. */
	@Test
	public void secondProjectsReminderCarriesItsTitle() throws Exception {
		remind(Ui.newProject("First"), 8, 0, 0);
		fire();
		remind(Ui.newProject("Second"), 8, 0, 0);
		assertEquals("Second", shadowOf(alarm().operation).getSavedIntent().getStringExtra("title"));
		fire();
		assertEquals("Second", shadowOf(notification().contentIntent).getSavedIntent().getStringExtra("title"));
	}
}
