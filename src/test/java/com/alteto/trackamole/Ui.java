/*
 * Helpers that play the user's and the device's part in the Robolectric tests: taps by text,
 * answers to the latest dialog, camera results and playback. After each action, idle runs the main
 * looper's posted work, so dialogs and handlers have run before a test asserts. Photos are solid 8
 * × 8 bitmaps of one colour, so shown can name a photo by one pixel. row opens the app's database
 * on its own to read stored values, and closes it each time.
 */
package com.alteto.trackamole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Plays the user's and the device's part in the tests: taps, dialog answers, the camera. */
final class Ui {

	static void idle() {
		// Runs every task posted to the main looper, such as a dialog's show or a handler's frame,
		// before returning.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the button with this text, which reaches its android:onClick handler. */
	static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches text that contains the given text, ignoring case, so the
		// first match is the one that gets tapped.
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	static void click(Activity activity, String text) {
		click(activity.getWindow().getDecorView(), text);
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the latest dialog's text field and presses one of its buttons. */
	static void answer(String text, int button) {
		View view = shadowOf(dialog()).getView();
		// A dialog's view is either the EditText itself or a group whose first child is the
		// EditText.
		EditText input = (EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(0));
		input.setText(text);
		press(button);
	}

	/** Presses one of the latest dialog's buttons. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static void chooseItem(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The id of the resource picture that the view shows, or the colour of its photo. */
	static int shown(ImageView view) {
		Drawable d = view.getDrawable();
		int resource = shadowOf(d).getCreatedFromResId();
		// A positive id means a resource picture; otherwise the photo is one solid colour, so
		// pixel (1, 1) gives that colour.
		return resource > 0 ? resource : ((BitmapDrawable) d).getBitmap().getPixel(1, 1);
	}

	/** Opens a new project, names it through the title dialog and takes photos of these colours. */
	static NewProjectActivity newProject(String title, int... photos) throws Exception {
		NewProjectActivity activity = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
		answer(title, AlertDialog.BUTTON_POSITIVE);
		for (int colour : photos) {
			takePhoto(activity, colour);
		}
		return activity;
	}

	/** Taps Take Photo and answers as the camera does; returns the camera intent. */
	static Intent takePhoto(Activity activity, int colour) throws Exception {
		// a photo's id is the time in ms: a person takes no two in the same ms
		Thread.sleep(2);
		click(activity, "Take Photo");
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		// An 8 × 8 bitmap filled with one colour, passed back in the data extra as the camera's
		// thumbnail would be.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		photo.eraseColor(colour);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		return camera;
	}

	/** Plays until the player closes itself; returns the colour of each frame in turn. */
	static List<Integer> play(Intent intent) throws Exception {
		Activity player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get();
		ImageView screen = (ImageView) player.findViewById(R.id.imageViewVideo);
		List<Integer> frames = new ArrayList<Integer>();
		Drawable last = null;
		// Caps playback at 10 s, so a player that never finishes cannot hang the test.
		long end = System.currentTimeMillis() + 10000;
		boolean finished;
		do {
			// once the player has finished, one more turn shows the frames it sent before
			finished = player.isFinishing();
			idle();
			// Records a frame only when the shown drawable changes, so each frame is counted once
			// however many turns it stays.
			if (screen.getDrawable() != last) {
				last = screen.getDrawable();
				frames.add(shown(screen));
			}
			Thread.sleep(1);
		} while (!finished && System.currentTimeMillis() < end);
		return frames;
	}

	/** The first row that the query finds, its columns joined by '|', or null. */
	static String row(String sql, String... args) {
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Opens the same database the app uses, by its DBName string and version 1.
		SQLiteDatabase db = new DatabaseHelper(app, app.getString(R.string.DBName), null, 1).getReadableDatabase();
		try {
			Cursor c = db.rawQuery(sql, args);
			// An empty result gives null.
			if (!c.moveToFirst()) {
				return null;
			}
			StringBuilder row = new StringBuilder(c.getString(0));
			for (int i = 1; i < c.getColumnCount(); i++) {
				row.append('|').append(c.getString(i));
			}
			return row.toString();
		} finally {
			db.close();
		}
	}
}
