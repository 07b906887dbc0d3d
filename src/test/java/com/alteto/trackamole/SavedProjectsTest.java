/*
 * Robolectric tests of the saved projects list and its rows' Edit and Share buttons. Projects are
 * made through Ui.newProject before the list is built, since the list reads the database in
 * onCreate. Rows alternate with separators in linearLayoutSavedProjects, so row maps a row number
 * to a child index.
 */
package com.alteto.trackamole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The saved projects list and what its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SavedProjectsTest {

	private static Activity list() {
		return Robolectric.buildActivity(SavedProjectsListActivity.class).setup().get();
	}

	/** A row's view; each row is followed by a separator. */
	private static ViewGroup row(Activity list, int index) {
		// Row i is child 2i: row 1 is child 2, after row 0 and its separator.
		return (ViewGroup) ((ViewGroup) list.findViewById(R.id.linearLayoutSavedProjects)).getChildAt(2 * index);
	}

	/** No projects closes the list; else a row per project with its first photo or empty_logo. */
	@Test
	public void listShowsARowPerProject() throws Exception {
		Activity empty = list();
		assertEquals("No Saved Projects!", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());

		Ui.newProject("Arm", Color.RED, Color.BLUE);
		Ui.newProject("Leg");
		Activity list = list();
		// Four children: two rows, each followed by a separator.
		assertEquals(4, ((ViewGroup) list.findViewById(R.id.linearLayoutSavedProjects)).getChildCount());
		String[] titles = { "Arm", "Leg" };
		// Leg has no photo, so its row shows empty_logo; Arm shows its first photo, red.
		int[] pictures = { Color.RED, R.drawable.empty_logo };
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], ((TextView) row(list, i).findViewById(R.id.textViewPTitle)).getText().toString());
			assertEquals(pictures[i], Ui.shown((ImageView) row(list, i).findViewById(R.id.imageViewSaved)));
		}
	}

	/** Edit opens the project with its title and first photo; Back returns to the list. */
	@Test
	public void editOpensTheSavedProject() throws Exception {
		Ui.newProject("Arm");
		Ui.newProject("Leg", Color.GREEN);
		Activity list = list();
		// Taps Edit inside the second row only, so the button found is Leg's.
		Ui.click(row(list, 1), "Edit");
		// The list finishes as it opens the project.
		assertTrue(list.isFinishing());
		Activity project = Robolectric.buildActivity(NewProjectActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("Leg", Ui.text(project, R.id.textViewProjectTitle));
		assertEquals(Color.GREEN, Ui.shown((ImageView) project.findViewById(R.id.imageViewFirstPic)));

		// A project opened from the list goes back to the list, not Home.
		project.onBackPressed();
		assertEquals(SavedProjectsListActivity.class.getName(),
				shadowOf(project).getNextStartedActivity().getComponent().getClassName());
	}

	/** Share writes each photo as a PNG file and sends their file URIs. */
	@Test
	public void shareSendsEachPhotoAsAPngFile() throws Exception {
		Ui.newProject("Arm", Color.RED, Color.BLUE);
		Activity list = list();
		Ui.click(row(list, 0), "Share");
		// Share is started for a result, so the intent is read from the for-result queue.
		Intent send = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(2, files.size());
		// The folder the PNG files are written to, under external storage.
		File folder = new File(Environment.getExternalStorageDirectory(), "Android/data/com.alteto.timeelapsedvideo");
		for (Uri uri : files) {
			File png = new File(uri.getPath());
			assertEquals(folder, png.getParentFile());
			byte[] head = new byte[4];
			try (FileInputStream in = new FileInputStream(png)) {
				in.read(head);
			}
			// Bytes 1 to 3 of a PNG file are P, N, G, after the first signature byte.
			assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
		}
		// Each photo gets its own file.
		assertNotEquals(files.get(0), files.get(1));
	}
}
