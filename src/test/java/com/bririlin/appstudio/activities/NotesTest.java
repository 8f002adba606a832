/*
 * Robolectric tests of notes: AddNoteActivity opened from the reader, with a pager of the page's
 * earlier notes, and the tablet notes page in portrait and in landscape, with tag filtering,
 * editing, deleting and sharing. Notes are written straight through UserNote on the shared
 * database, or through the UI and read back. Activities are built from recorded intents, and the
 * main looper is idled so that pagers and lists have loaded before they are checked.
 */
package com.bririlin.appstudio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bririlin.appstudio.AppStudioCore;
import com.bririlin.appstudio.core.R;
import com.bririlin.appstudio.db.Page;
import com.bririlin.appstudio.db.UserNote;
import com.bririlin.appstudio.db.UserTag;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Notes: AddNoteActivity with the page's earlier notes, and the notes page with its tags, editor,
 * deleting and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

	private final SQLiteDatabase db = AppStudioCore.getInstance().getWritableDatabase();

	/**
	 * The pager's pages are filled only after the main looper runs, so the looper is idled before
	 * the activity is returned.
	 */
	private static AddNoteActivity addNote(Intent request) {
		AddNoteActivity add = Robolectric.buildActivity(AddNoteActivity.class, request).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return add;
	}

	/**
	 * One page for the new note plus one page for each earlier note on the same page in the same
	 * orientation. That is 1, then 2 after one save, then 1 again for the landscape page.
	 */
	private static int pages(AddNoteActivity add) {
		return ((ViewPager) add.findViewById(R.id.add_note_view_pager)).getAdapter().getCount();
	}

	/**
	 * A note on p1 tagged "kitchen", then one on p2.
	 */
	private UserNote writeTwoNotes() throws Exception {
		// A two-page issue gives the portrait page identifiers used below.
		ReaderTest.install("city-weekly-1", "Spring Issue", 2);
		UserNote tagged = UserNote.addUserNote(db, Page.pageForIdentifier(db, "city-weekly-1-p1-portrait"), "Idea", "Try the recipe");
		UserTag tag = new UserTag();
		tag.name = "kitchen";
		tagged.addTag(db, tag);
		UserNote.addUserNote(db, Page.pageForIdentifier(db, "city-weekly-1-p2-portrait"), "Other", "Call Sam");
		// The tagged note is returned so that a test can read it again by its id.
		return tagged;
	}

	@Test
	public void aSavedNoteKeepsItsTextAndTagsAndTheNextNoteOnThePageShowsItInThatOrientationOnly() throws Exception {
		ReaderTest.install("city-weekly-1", "Spring Issue", 2);
		PageViewActivity reader = ReaderTest.open("city-weekly-1").get();
		shadowOf(reader).clickMenuItem(R.id.menu_current_note);
		Intent request = shadowOf(reader).getNextStartedActivity();
		AddNoteActivity add = addNote(request);
		// There is no earlier note yet, so the pager has only the new-note page.
		assertEquals(1, pages(add));
		add.findViewById(R.id.add_note_text).performClick();
		((EditText) add.findViewById(R.id.note_text)).setText("Bring a coat");
		// The tag picker has the same child order as in BookmarksTest: name box first, create
		// button second.
		add.findViewById(R.id.tag_image).performClick();
		ViewGroup tagView = (ViewGroup) add.findViewById(R.id.tag_view);
		((EditText) tagView.getChildAt(0)).setText("festival");
		tagView.getChildAt(1).performClick();
		add.findViewById(R.id.save).performClick();
		assertTrue(add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		UserNote note = UserNote.getAllNote().get(0);
		// The note's name defaults to the title of p1, "Harbour Festival".
		assertEquals("Harbour Festival", note.name);
		assertEquals("Bring a coat", note.text);
		assertEquals("festival", note.getTags(db).get(0).name);

		// A second activity built from the same request shows the saved note as an extra page.
		add = addNote(request);
		assertEquals(2, pages(add));
		assertEquals("Bring a coat", ((TextView) add.findViewById(R.id.pre_note_text)).getText().toString());
		// The same request, pointed at the landscape page with the landscape flag set. The note
		// belongs to the portrait page, so only one page shows.
		Intent landscape = new Intent(request).putExtra(PageViewActivity.EXTRA_KEY_PAGE_ID, "city-weekly-1-p1-landscape")
				.putExtra(AddNoteActivity.EXTRA_KEY_ORIENTATION_IS_LANDSCAPE, true);
		assertEquals(1, pages(addNote(landscape)));

		// Text that is typed and then cancelled adds no note.
		add.findViewById(R.id.add_note_text).performClick();
		((EditText) add.findViewById(R.id.note_text)).setText("Not kept");
		add.findViewById(R.id.cancel).performClick();
		assertTrue(add.isFinishing());
		assertEquals(1, UserNote.getAllNote().size());
	}

	@Test
	public void theNotesPageListsTheNotesOfTheSpinnersTagAndLeavingTheEditorSavesTheText() throws Exception {
		UserNote tagged = writeTwoNotes();
		TabletNoteActivity page = Robolectric.buildActivity(TabletNoteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView notes = (ListView) page.findViewById(R.id.note_list_view);
		assertEquals(2, notes.getAdapter().getCount());
		Spinner tags = (Spinner) page.getActionBar().getCustomView().findViewById(R.id.spinner);
		assertEquals("All notes", tags.getItemAtPosition(0).toString());
		// Position 1 is "kitchen", so only the tagged note is listed.
		tags.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notes.getAdapter().getCount());

		// Tapping a row opens the editor with that note's text.
		notes.getChildAt(0).performClick();
		assertTrue(page.notesFragment.isEditMode());
		View editor = page.findViewById(R.id.edit_note_view);
		EditText text = (EditText) editor.findViewById(R.id.note_text);
		assertEquals("Try the recipe", text.getText().toString());
		text.setText("Try the new recipe");
		// Back leaves edit mode, shows the list again, and saves the edited text, which is read
		// back by the note's id.
		page.onBackPressed();
		assertFalse(page.notesFragment.isEditMode());
		assertEquals(View.VISIBLE, page.findViewById(R.id.notes_view).getVisibility());
		assertEquals("Try the new recipe", UserNote.getNoteById(tagged.getId()).text);
	}

	@Test
	public void deletingTheEditedNoteAsksFirst() throws Exception {
		writeTwoNotes();
		TabletNoteActivity page = Robolectric.buildActivity(TabletNoteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView notes = (ListView) page.findViewById(R.id.note_list_view);
		// "Call Sam" is the note left after the delete, so row 1 was the tagged "Try the recipe"
		// note.
		notes.getChildAt(1).performClick();
		// The fragment's menu handler is called directly with a menu item that carries only the
		// id.
		page.notesFragment.onOptionsItemSelected(new RoboMenuItem(R.id.menu_note_delete));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.delete_note_confirm_text), shadowOf(dialog).getMessage().toString());
		// Nothing is deleted until the dialog is confirmed.
		assertEquals(2, UserNote.getAllNote().size());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the list reload after the confirmed delete.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Call Sam", UserNote.getAllNote().get(0).text);
		assertEquals(1, UserNote.getAllNote().size());
		assertEquals(1, notes.getAdapter().getCount());
		assertFalse(page.notesFragment.isEditMode());
		assertEquals(View.VISIBLE, page.findViewById(R.id.notes_view).getVisibility());
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
	public void inLandscapeTheTagListFiltersAndTheChosenNotesAreSharedWhileTheTagListIsCovered() throws Exception {
		writeTwoNotes();
		TabletNoteActivity page = Robolectric.buildActivity(TabletNoteActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tags = (ListView) page.findViewById(R.id.list);
		ListView notes = (ListView) page.findViewById(R.id.note_list_view);
		assertEquals("All notes", tags.getItemAtPosition(0).toString());
		tags.performItemClick(null, 1, 1);
		assertEquals(1, notes.getAdapter().getCount());
		tags.performItemClick(null, 0, 0);
		assertEquals(2, notes.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();

		View cover = page.findViewById(R.id.tag_list_cover);
		// A long click starts the adapter's action mode with row 0 chosen, and covers the tag
		// list.
		notes.getChildAt(0).performLongClick();
		assertEquals(View.VISIBLE, cover.getVisibility());
		// While the mode runs, a plain click adds row 1 to the choice.
		notes.getChildAt(1).performClick();
		// The adapter keeps its action mode in a private field, so the test reads it by
		// reflection.
		ActionMode mode = ReflectionHelpers.getField(notes.getAdapter(), "mActionMode");
		mode.getMenu().performIdentifierAction(R.id.menu_note_share, 0);
		// The share is started as a chooser, and the share intent itself is carried in
		// EXTRA_INTENT.
		Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Each note is its name, a newline, then its text, with a blank line between notes.
		// "Other" comes first here, ahead of "Idea", the order the list shows them in.
		assertEquals("Other\nCall Sam\n\nIdea\nTry the recipe", share.getStringExtra(Intent.EXTRA_TEXT));
		// Finishing the action removes the cover from the tag list.
		assertEquals(View.GONE, cover.getVisibility());
	}
}
