/*
 * Lets the user create or open a named project, add camera photos to it, set its frames per
 * second, schedule a reminder and delete it, all stored in an SQLite database through
 * DatabaseHelper. onCreate branches on the "from" extra: "saved" and "alarm" load an existing
 * project's images, and anything else loads the known titles and prompts for a new, unique title.
 * Project settings live in the projecttitles table and images in the projects table, matched by
 * title, so every query needs projectTitle to be set first. Each database method opens and closes
 * its own connection, and after photos change the images are reloaded and the first is shown.
 */
package com.alteto.trackamole;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class NewProjectActivity extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell a camera capture apart from a return from
	 * EditActivity.
	 */
	private static final int CAMERA_PIC_REQUEST = 67;
	private static final int EDIT_PICS_REQUEST = 111;
	/**
	 * Titles already in the database, filled by getSavedProjectTitles and used by populateViews to
	 * reject duplicates.
	 */
	private ArrayList<String> projectTitles;
	private String projectTitle;
	/**
	 * Decoded images of the current project, rebuilt by getImagesFromDatabase; the play and edit
	 * buttons refuse to act while it is empty.
	 */
	private ArrayList<Bitmap> imageArray;
	private ImageView firstPic;
	/**
	 * Caller tag from the launching intent; it picks the startup path in onCreate and the
	 * destination in onBackPressed.
	 */
	private String from;
	private double numberOfFramesPerSecond;
	private TimePickerDialog alarmTimePickerDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.newproject);

		imageArray = new ArrayList<Bitmap>();
		// Prefixing "" turns a missing extra into the string "null", so a launch without "from"
		// takes the new-project branch instead of throwing on equalsIgnoreCase.
		from = "" + getIntent().getStringExtra("from");

		if (from.equalsIgnoreCase("saved")
				|| from.equalsIgnoreCase("alarm")) {
			if (from.equalsIgnoreCase("alarm")) {
				// A launch from a reminder also clears that reminder's notification before the
				// project is shown.
				cancelNotification();
			}
			projectTitle = getIntent().getStringExtra("title");
			TextView tv = (TextView) findViewById(R.id.textViewProjectTitle);
			tv.setText(projectTitle);
			firstPic = (ImageView) findViewById(R.id.imageViewFirstPic);

			getImagesFromDatabase(projectTitle);
			// A project with no stored images shows a placeholder logo instead of its first photo.
			if (imageArray.isEmpty()) {
				firstPic.setImageResource(R.drawable.empty_logo);
			} else {
				firstPic.setImageBitmap(imageArray.get(0));
			}
		} else {
			// Titles must be loaded before the dialog so that populateViews can check the entered
			// name against them.
			getSavedProjectTitles();
			showEnterProjectTitleDialog();
		}

	}

	/**
	 * Reads column index 0 of every projecttitles row into projectTitles; on any database error
	 * the list stays empty, and the new title is then saved without a duplicate check.
	 */
	private void getSavedProjectTitles() {
		projectTitles = new ArrayList<String>();
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(this,
					getString(R.string.DBName), null, 1);
			db = helper.getWritableDatabase();
			Cursor result = db.query("projecttitles", null,
					null, null, null, null, null);
			if (result.getCount() > 0) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					projectTitles.add(result.getString(0));
					result.moveToNext();
				}
			}
			result.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * The dialog cannot be dismissed by tapping outside it, so the user must either save a valid
	 * title or cancel back to HomeActivity.
	 */
	private void showEnterProjectTitleDialog() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(false);
		final EditText input = new EditText(this);
		alert.setTitle("Enter Project Title");
		TextView tv = new TextView(this);
		tv.setText("Warning, do not use an apostrophe ( ' ) in the title of the project.");

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(input);
		linearLayout.addView(tv);

		alert.setView(linearLayout);
		alert.setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						String value = input.getText().toString().trim();
						// A blank or whitespace-only name builds and shows a fresh dialog, since
						// pressing a button has already dismissed this one.
						if (value.equals("")) {
							Toast.makeText(getApplicationContext(),
									"Please enter project name",
									Toast.LENGTH_LONG).show();
							showEnterProjectTitleDialog();
							return;
						}
						// Titles containing a single or double quote are refused and the prompt is
						// shown again.
						if (value.contains("'") || value.contains("\"")) {
							Toast.makeText(
									getApplicationContext(),
									"(') & (\") are not allowed in the project title.",
									Toast.LENGTH_LONG).show();
							showEnterProjectTitleDialog();
						} else {
							projectTitle = value.trim();
							populateViews();
						}
					}
				});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
						Intent intent = new Intent(NewProjectActivity.this,
								HomeActivity.class);
						startActivity(intent);
						finish();
					}
				});

		alert.show();
	}

	/**
	 * Compares case-insensitively, so "Garden" clashes with a stored "garden". With stored titles
	 * [A, B] and input "c", index 0 does not match and is not the last, and index 1 does not match
	 * and is the last, so the title is shown and saved once. A match at any index re-prompts and
	 * returns.
	 */
	private void populateViews() {
		if (projectTitles.isEmpty()) {
			TextView tv = (TextView) findViewById(R.id.textViewProjectTitle);
			tv.setText(projectTitle);
			saveProjectTitle(projectTitle);
		} else {
			for (int i = 0; i < projectTitles.size(); i++) {
				if (projectTitles.get(i).equalsIgnoreCase(projectTitle)) {
					Toast.makeText(
							getApplicationContext(),
							"Project already exists!!! Enter different project name",
							Toast.LENGTH_LONG).show();
					showEnterProjectTitleDialog();
					return;
				} else if (i == projectTitles.size() - 1) {
					TextView tv = (TextView) findViewById(R.id.textViewProjectTitle);
					tv.setText(projectTitle);
					saveProjectTitle(projectTitle);
				}
			}
		}
	}

	/**
	 * Playback gets only the title; PlayVideoActivity is given no images and has to look them up
	 * by that title.
	 */
	public void onPlayVideoClick(View v) {
		if (imageArray.isEmpty()) {
			Toast.makeText(this, "Empty project!!!", Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("title", projectTitle);
			startActivity(intent);
		}
	}

	public void onEditPhotosClick(View v) {
		if (imageArray.isEmpty()) {
			Toast.makeText(this, "Empty project!!!", Toast.LENGTH_LONG)
					.show();
		} else {
			Intent intent = new Intent(this, EditActivity.class);
			intent.putExtra("title", projectTitle);
			// Started for a result so that onActivityResult can reload the images after edits.
			startActivityForResult(intent, EDIT_PICS_REQUEST);
		}
	}

	/**
	 * Inserts the new project row with status "In Progress" and a default of 3 frames, the value
	 * the frames dialog later shows as "3.0".
	 */
	private void saveProjectTitle(String title) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(this, getString(
					R.string.DBName).trim(), null, 1);
			db = helper.getWritableDatabase();
			ContentValues vals = new ContentValues();
			vals.put("title", title);
			vals.put("status", "In Progress");
			vals.put("frames", 3);
			db.insert("projecttitles", null, vals);
			Toast.makeText(this, "Project Saved", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error Saving Project", e.toString());
			Toast.makeText(this, "Project Not Saved", Toast.LENGTH_LONG)
					.show();
		} finally {
			if (db != null) {
				db.close();
			}
		}

	}

	/**
	 * Stores one PNG image row for the project; the id column is the current time in milliseconds,
	 * and uri is the path the camera result reported, which may be null.
	 */
	private void saveImageInDatabase(String projectName, byte[] imageBytes,
			String uri) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(this, getString(
					R.string.DBName).trim(), null, 1);
			db = helper.getWritableDatabase();
			ContentValues vals = new ContentValues();
			vals.put("projectname", projectName);
			vals.put("image", imageBytes);
			vals.put("id", new Date().getTime());
			vals.put("uri", uri);
			db.insert("projects", null, vals);
			Toast.makeText(this, "Image Saved", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error Saving Message", e.toString());
			Toast.makeText(this, "Image Not Saved", Toast.LENGTH_LONG)
					.show();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Replaces imageArray with a new list, so no stale images remain after a reload. The query
	 * gives no ordering, so index 0, shown as the first picture, is whichever row the database
	 * returns first. An error partway leaves the images decoded so far.
	 */
	private void getImagesFromDatabase(String projectName) {
		imageArray = new ArrayList<Bitmap>();
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(this,
					getString(R.string.DBName), null, 1);
			db = helper.getWritableDatabase();
			Cursor result = db.query(
					"projects",
					new String[] { "image" },
					"projectname=?", new String[] { projectName },
					null, null, null);
			if (result.getCount() > 0) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					byte[] image = result.getBlob(0);
					Bitmap bm = BitmapFactory.decodeByteArray(image, 0,
							image.length);
					imageArray.add(bm);
					result.moveToNext();
				}
			}
			result.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void onTakePhotoClick(View v) {
		// The hint is shown before the camera opens, since a capture is stored only after the
		// camera returns a result.
		Toast.makeText(this,
				"You must press done to save each photo taken.",
				Toast.LENGTH_LONG).show();
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {
		try {
			if (reqCode == CAMERA_PIC_REQUEST) {
				// Reads the optional "path" extra and the "data" thumbnail bitmap; if the camera
				// returns no data, the exception is caught below and nothing is saved.
				String uri = (String) data.getExtras().get("path");
				Log.e("PATH hereeeeee: ", "" + uri);
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the bytes stored.
				photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] image = stream.toByteArray();
				saveImageInDatabase(projectTitle, image, uri);
				firstPic = (ImageView) findViewById(R.id.imageViewFirstPic);
				// The images are reloaded from the database instead of appending the new bitmap,
				// so the preview always matches what was stored.
				getImagesFromDatabase(projectTitle);
				if (imageArray.isEmpty()) {
					firstPic.setImageResource(R.drawable.empty_logo);
				} else {
					firstPic.setImageBitmap(imageArray.get(0));
				}
			}

			// The reload runs whatever result code EditActivity returns, picking up any deletions
			// or reordering made there.
			if (reqCode == EDIT_PICS_REQUEST) {
				firstPic = (ImageView) findViewById(R.id.imageViewFirstPic);
				getImagesFromDatabase(projectTitle);
				if (imageArray.isEmpty()) {
					firstPic.setImageResource(R.drawable.empty_logo);
				} else {
					firstPic.setImageBitmap(imageArray.get(0));
				}
			}
		} catch (Exception e) {
		}

	}

	private void showDeleteAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to delete this project?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								// Runs only after an explicit Yes; No just closes the
								// confirmation.
								onDeleteProjectClick();
							}
						})
				.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public void onReminderClick(View v) {
		showTimePickerDialog();
	}

	/**
	 * The chosen time is stored in alarmTime so that the frequency dialog's click handler, which
	 * runs later, can schedule that exact moment.
	 */
	OnTimeSetListener onTimeSetListener = new OnTimeSetListener() {
		private long alarmTime;

		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

			// The calendar starts on today's date, and a time already past today moves to
			// tomorrow, so the alarm does not fire at once. Milliseconds stay as they were when
			// getInstance was called.
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
			calendar.set(Calendar.MINUTE, minute);
			calendar.set(Calendar.SECOND, 0);
			if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}

			alarmTime = calendar.getTimeInMillis();

			final CharSequence[] items = { "Daily", "Weekly", "Monthly" };
			AlertDialog.Builder builder = new AlertDialog.Builder(
					NewProjectActivity.this);
			builder.setTitle("Select Alarm frequency");
			builder.setCancelable(false);
			// With -1 no item starts checked, and tapping any item sets the alarm, saves the
			// settings and closes the dialog in one step. Choices map to 1, 7 and 30 days, for
			// example "Weekly" at index 1 stores 7.
			builder.setSingleChoiceItems(items, -1,
					new DialogInterface.OnClickListener() {

						private long frequency;

						@Override
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
							case 0:
								frequency = 1;
								break;
							case 1:
								frequency = 7;
								break;
							case 2:
								frequency = 30;
								break;
							}
							// Only a single one-shot alarm is scheduled here; the frequency is
							// written to the database alongside the hour and minute.
							setAlarm(alarmTime);
							saveAlarmInDatabase(hourOfDay, minute, frequency);
							dialog.dismiss();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
	};

	private void showTimePickerDialog() {
		Calendar calendar = Calendar.getInstance();
		// The picker opens at the current time and uses a 12-hour display, because the last
		// argument is false.
		alarmTimePickerDialog = new TimePickerDialog(this,
				onTimeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), false);

		alarmTimePickerDialog.show();
	}

	@SuppressWarnings("deprecation")
	private void setAlarm(long alarmTime) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent intent = new Intent(this, NotificationService.class);
		intent.putExtra("from", "alarm");
		intent.putExtra("title", projectTitle);
		// The request code is the title's hash, so each project has its own PendingIntent, and a
		// new reminder replaces only this project's earlier alarm. FLAG_UPDATE_CURRENT keeps its
		// extras current.
		PendingIntent pendingIntent = PendingIntent.getService(this, projectTitle.hashCode(),
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// RTC_WAKEUP measures alarmTime in wall-clock milliseconds and wakes the device to start
		// NotificationService.
		alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
		Toast.makeText(NewProjectActivity.this,
				"Alarm set for " + new Date(alarmTime).toLocaleString(),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Updates the alarm columns on the current project's row; if no row has that title, the update
	 * changes nothing and reports no error.
	 */
	private void saveAlarmInDatabase(int hourOfDay, int minute,
			long alarmFrequency) {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(this, getString(
					R.string.DBName).trim(), null, 1);
			db = helper.getWritableDatabase();
			ContentValues vals = new ContentValues();
			vals.put("hour", hourOfDay);
			vals.put("min", minute);
			vals.put("alarmfrequency",
					alarmFrequency);
			db.update("projecttitles", vals,
					"title=?", new String[] { projectTitle });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error Saving Alarm", e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void onSettingsClick(View v) {

		// Item positions matter: index 0 opens the frames dialog and index 1 the delete
		// confirmation.
		final CharSequence[] items = { "Frames Per Second", "Delete Project" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					onFramePerSecondClick();
					break;
				case 1:
					showDeleteAlert();
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Deletes the project row and then all of its image rows. The toast and navigation run in
	 * finally, so the screen leaves after the attempt whether or not the deletes succeeded.
	 */
	private void onDeleteProjectClick() {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(this, getString(
					R.string.DBName).trim(), null, 1);
			db = helper.getWritableDatabase();
			db.delete("projecttitles",
					"title=?", new String[] { projectTitle });
			db.delete("projects",
					"projectname=?", new String[] { projectTitle });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error Saving Project", e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
			Toast.makeText(getApplicationContext(), "Project Deleted",
					Toast.LENGTH_LONG).show();
			onBackPressed();
		}
	}

	/**
	 * Returns the frames value of the matching row, or 0 when no row matches or the query fails;
	 * if several rows match, the last one read wins.
	 */
	private double getNumberOfFrames() {
		SQLiteDatabase db = null;
		double numberOfFrames = 0;
		try {
			DatabaseHelper helper = new DatabaseHelper(this,
					getString(R.string.DBName), null, 1);
			db = helper.getWritableDatabase();
			Cursor result = db.query("projecttitles",
					new String[] { "frames" },
					"title=?", new String[] { projectTitle },
					null, null, null);
			if (result.getCount() > 0) {
				result.moveToFirst();
				while (!result.isAfterLast()) {
					numberOfFrames = result.getDouble(0);
					result.moveToNext();
				}
			}
			result.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (db != null) {
				db.close();
			}
		}
		return numberOfFrames;
	}

	private void onFramePerSecondClick() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		final EditText input = new EditText(this);
		// The double is shown with its decimal point, so a stored 3 appears as "3.0".
		input.setText("" + getNumberOfFrames());
		// The keyboard allows digits and a decimal point, and parseDouble below still rejects text
		// it cannot parse by showing the dialog again.
		input.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		alert.setTitle("Enter number of Frames Per Second");
		alert.setView(input);
		alert.setPositiveButton("Save",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						String value = input.getText().toString().trim();
						if (value.equals("")) {
							Toast.makeText(getApplicationContext(),
									"Field cannot be left blank!!",
									Toast.LENGTH_LONG).show();
							onFramePerSecondClick();
						} else {
							try {
								// The field is set before updateFramesInDatabase runs, because
								// that method reads the value from the field rather than from a
								// parameter.
								numberOfFramesPerSecond = Double
										.parseDouble(value);
								updateFramesInDatabase();
								Toast.makeText(getApplicationContext(),
										"Saved", Toast.LENGTH_LONG).show();
							} catch (Exception e) {
								Toast.makeText(
										getApplicationContext(),
										"Please Enter Integer/Decimal Value",
										Toast.LENGTH_LONG).show();
								onFramePerSecondClick();
							}
						}
					}
				});
		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.cancel();
					}
				});

		alert.show();
	}

	public void cancelNotification() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
		// Only the reminder's notification, posted under NotificationService's id, is removed.
		// Opening from an alarm clears it.
		mNotificationManager.cancel(NotificationService._ID);
	}

	/**
	 * Writes numberOfFramesPerSecond into the frames column of the current project's row.
	 */
	private void updateFramesInDatabase() {
		SQLiteDatabase db = null;
		try {
			DatabaseHelper helper = new DatabaseHelper(this, getString(
					R.string.DBName).trim(), null, 1);
			db = helper.getWritableDatabase();
			ContentValues vals = new ContentValues();
			vals.put("frames",
					numberOfFramesPerSecond);
			db.update("projecttitles", vals,
					"title=?", new String[] { projectTitle });
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Error Saving Project", e.toString());
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The superclass call finishes this activity, and the matching list or home screen is then
		// started explicitly: "saved" returns to the saved list, while "alarm" and new projects go
		// home.
		super.onBackPressed();
		if (from.equalsIgnoreCase("saved")) {
			Intent intent = new Intent(NewProjectActivity.this,
					SavedProjectsListActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(NewProjectActivity.this,
					HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// An analytics session is opened for each onStart and closed in onStop, so starts and
		// stops stay paired.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
