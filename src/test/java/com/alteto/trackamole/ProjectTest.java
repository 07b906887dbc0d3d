/*
 * Robolectric tests of a project's screen, NewProjectActivity, and the screens it opens: the title
 * and frames dialogs, the camera, EditActivity and PlayVideoActivity. Each test starts through
 * Ui.newProject, which answers the title dialog and feeds in solid-colour photos, so a photo is
 * identified by its colour. Stored data is checked straight in the database through Ui.row. Dialog
 * helpers always act on the latest dialog, so after a refused answer the next answer goes to the
 * dialog that came back.
 */
package com.alteto.trackamole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A project's screen: its title, photos, playback, settings and deletion. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

	/**
	 * Button ids of AlertDialog, so the tests can say which answer they give.
	 */
	private static final int YES = AlertDialog.BUTTON_POSITIVE;
	private static final int NO = AlertDialog.BUTTON_NEGATIVE;

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * The resource id or the photo colour shown in the project's preview image.
	 */
	private static int preview(Activity project) {
		return Ui.shown((ImageView) project.findViewById(R.id.imageViewFirstPic));
	}

	/** Each answer {typed, toast} is refused with its toast, and the dialog comes back. */
	private static void assertRefused(String[][] refusals) {
		// assertNotSame proves that a new dialog was shown after the refusal, rather than the old
		// one simply being left open.
		for (String[] refusal : refusals) {
			AlertDialog before = Ui.dialog();
			Ui.answer(refusal[0], YES);
			assertEquals(refusal[1], toast());
			assertNotSame(before, Ui.dialog());
			assertTrue(Ui.dialog().isShowing());
		}
	}

	/** Taps a photo's thumbnail in the editor and answers Yes to deleting it. */
	private static void deletePhoto(LinearLayout thumbnails, int index) {
		// idle lets the Yes/No dialog that the tap opens appear before Yes is pressed on it.
		thumbnails.getChildAt(index).performClick();
		Ui.idle();
		Ui.press(YES);
	}

	/** A good title is shown and saved; Cancel goes Home. */
	@Test
	public void newProjectSavesItsTitle() throws Exception {
		NewProjectActivity project = Ui.newProject("Left arm");
		assertEquals("Project Saved", toast());
		assertEquals("Left arm", Ui.text(project, R.id.textViewProjectTitle));
		// A new project is stored as In Progress with a rate of 3 frames per second.
		assertEquals("In Progress|3", Ui.row("SELECT status, frames FROM projecttitles WHERE title=?", "Left arm"));

		Activity cancelled = Robolectric.buildActivity(NewProjectActivity.class).setup().get();
		// No answers the title dialog with Cancel; the empty text is never checked.
		Ui.answer("", NO);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(cancelled).getNextStartedActivity().getComponent().getClassName());
		assertTrue(cancelled.isFinishing());
	}

	/** The title dialog refuses an empty title, quotes and an existing title in any case, and comes back. */
	@Test
	public void titleDialogRefusesBadTitles() throws Exception {
		Ui.newProject("Left arm");
		// A second project screen opens its own title dialog, which the refusals below then
		// answer.
		Robolectric.buildActivity(NewProjectActivity.class).setup();
		String[][] refusals = { { " ", "Please enter project name" },
				{ "Bob's", "(') & (\") are not allowed in the project title." },
				{ "The \"big\" one", "(') & (\") are not allowed in the project title." },
				{ "LEFT ARM", "Project already exists!!! Enter different project name" } };
		assertRefused(refusals);
		// Only Left arm is stored, so no refused title was saved.
		assertEquals("1", Ui.row("SELECT count(*) FROM projecttitles"));
	}

	/** The camera's bitmap is stored as a PNG, and the first stored photo is the preview. */
	@Test
	public void takePhotoStoresAPngAndPreviewsTheFirst() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole");
		Intent camera = Ui.takePhoto(project, Color.RED);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals("Image Saved", toast());
		Ui.takePhoto(project, Color.BLUE);
		// 89504E47 is the start of the PNG signature, so the stored blob is PNG data and not the
		// raw bitmap.
		assertEquals("2|89504E47", Ui.row("SELECT count(*), hex(substr(min(image), 1, 4)) FROM projects WHERE projectname=?", "Mole"));
		// The preview stays on the first photo, red, after blue is taken.
		assertEquals(Color.RED, preview(project));
	}

	/** Each photo can be deleted; after the last, Edit closes and the preview is empty_logo. */
	@Test
	public void editPhotosDeletesThem() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole");
		Ui.click(project, "Edit Photos");
		assertEquals("Empty project!!!", toast());
		// With no photos the editor is never started.
		assertNull(shadowOf(project).getNextStartedActivityForResult());

		Ui.takePhoto(project, Color.RED);
		Ui.click(project, "Edit Photos");
		// The editor is started for a result, so the project learns when it closes.
		Intent edit = shadowOf(project).getNextStartedActivityForResult().intent;
		Activity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
		assertEquals("Edit Mole", Ui.text(editor, R.id.textViewEditTitle));
		LinearLayout thumbnails = (LinearLayout) editor.findViewById(R.id.linearLayoutHorizontalImage);
		assertEquals(1, thumbnails.getChildCount());
		deletePhoto(thumbnails, 0);
		assertEquals("Image Deleted", toast());
		assertTrue(editor.isFinishing());

		// Handing Edit's result back makes the project reload its preview, which turns to
		// empty_logo once no photo is left.
		shadowOf(project).receiveResult(edit, Activity.RESULT_OK, null);
		assertEquals(R.drawable.empty_logo, preview(project));
	}

	/** Deleting a photo removes the row with that photo's id, and only that row. */
	@Test
	public void deletingAPhotoRemovesThatOne() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole", Color.RED, Color.GREEN, Color.BLUE);
		// The ids come out in row order, the order in which the three photos were taken.
		String ids = "SELECT group_concat(id) FROM projects";
		String[] before = Ui.row(ids).split(",");
		Ui.click(project, "Edit Photos");
		Activity editor = Robolectric.buildActivity(EditActivity.class,
				shadowOf(project).getNextStartedActivityForResult().intent).setup().get();
		LinearLayout thumbnails = (LinearLayout) editor.findViewById(R.id.linearLayoutHorizontalImage);
		deletePhoto(thumbnails, 1);
		// Deleting the middle thumbnail leaves the first and the third ids.
		assertEquals(before[0] + "," + before[2], Ui.row(ids));
		assertEquals(2, thumbnails.getChildCount());
		// The editor stays open while any photo is left.
		assertFalse(editor.isFinishing());
	}

	/** Play shows each photo for 1000/frames ms, then closes. */
	@Test
	public void playShowsEachPhotoInTurn() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole");
		Ui.click(project, "Play");
		assertEquals("Empty project!!!", toast());
		assertNull(shadowOf(project).getNextStartedActivity());

		Ui.takePhoto(project, Color.RED);
		Ui.takePhoto(project, Color.BLUE);
		Ui.click(project, "Play");
		long start = System.currentTimeMillis();
		assertEquals(Arrays.asList(Color.RED, Color.BLUE), Ui.play(shadowOf(project).getNextStartedActivity()));
		// Two frames at the default 3 per second take at least 2 × 1000 / 3 = 666 ms in integer
		// maths.
		assertTrue(System.currentTimeMillis() - start >= 2 * 1000 / 3);
	}

	/** The frames dialog shows the stored rate, saves a new one, and playback follows it. */
	@Test
	public void framesPerSecondIsSavedAndPlayed() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole", Color.RED, Color.BLUE);
		Ui.click(project, "Settings");
		Ui.chooseItem(0);
		// The frames dialog shows the stored rate as a float, 3.0.
		assertEquals("3.0", ((EditText) shadowOf(Ui.dialog()).getView()).getText().toString());
		Ui.answer("1.5", YES);
		assertEquals("Saved", toast());
		assertEquals("1.5", Ui.row("SELECT frames FROM projecttitles"));

		Ui.click(project, "Play");
		long start = System.currentTimeMillis();
		assertEquals(2, Ui.play(shadowOf(project).getNextStartedActivity()).size());
		// At 1.5 frames per second, two frames take at least 2 × 1000 / 1.5 ≈ 1333 ms.
		assertTrue(System.currentTimeMillis() - start >= 2 * 1000 / 1.5);

		// at a high rate the frames' turns come late, and each still shows its own photo
		Ui.click(project, "Settings");
		Ui.chooseItem(0);
		Ui.answer("1000", YES);
		Ui.click(project, "Play");
		List<Integer> shown = Ui.play(shadowOf(project).getNextStartedActivity());
		// At 1000 per second a frame lasts 1 ms, so frames may be merged within one idle; only the
		// last shown, blue, is checked.
		assertEquals(Color.BLUE, (int) shown.get(shown.size() - 1));
	}

	/** The frames dialog refuses a blank value and one that is no number, and comes back. */
	@Test
	public void framesDialogRefusesNonNumbers() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole");
		Ui.click(project, "Settings");
		Ui.chooseItem(0);
		String[][] refusals = { { " ", "Field cannot be left blank!!" },
				{ "1.2.3", "Please Enter Integer/Decimal Value" } };
		assertRefused(refusals);
		// Both refusals left the stored rate at 3.
		assertEquals("3", Ui.row("SELECT frames FROM projecttitles"));
	}

	/** Delete Project removes the title and its photos, then goes Home. */
	@Test
	public void deleteProjectRemovesItAndGoesHome() throws Exception {
		NewProjectActivity project = Ui.newProject("Mole", Color.RED);
		Ui.newProject("Other", Color.BLUE);
		Ui.click(project, "Settings");
		Ui.chooseItem(1);
		Ui.press(YES);
		assertEquals("Project Deleted", toast());
		// The subquery lists the photos' projectnames; both columns hold only Other, so Mole's
		// title row and its photo rows are gone.
		assertEquals("Other|Other", Ui.row("SELECT group_concat(title), (SELECT group_concat(projectname) FROM projects) FROM projecttitles"));
		assertEquals(HomeActivity.class.getName(), shadowOf(project).getNextStartedActivity().getComponent().getClassName());
		assertTrue(project.isFinishing());
	}
}
