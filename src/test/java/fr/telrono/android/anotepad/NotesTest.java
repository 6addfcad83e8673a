/*
 * Covers a note's life through Main and Edit: create, edit, delete from both screens, cancel with
 * and without changes, share, and colour picking through the QuickAction popup. Each test starts
 * Main afresh and reads results back from Main's list rows. A test therefore passes only when both
 * the save and Main's refresh after the editor returns work.
 */
package fr.telrono.android.anotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ViewFlipper;

import fr.telrono.android.anotepad.database.DatabaseHelper;
import fr.telrono.android.anotepad.objects.ONotesColor;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NotesTest extends AppTest {

	@Test
	public void createNote() {
		Main main = startMain();
		createNote(main, "Groceries", "eggs\nmilk");
		// The newline inside the body comes back unchanged in the row.
		assertEquals(Arrays.asList("Groceries: eggs\nmilk"), rows(main));
	}

	@Test
	public void newNoteOffersNoDeleteAndIsSavedUntitled() {
		Main main = startMain();
		click(main.findViewById(R.id.btnCreateNote));
		Edit edit = next(main, Edit.class);
		// A note not yet saved shows neither delete button. A blank title is listed with the
		// untitled label.
		assertEquals(View.GONE, edit.findViewById(R.id.btnDel1).getVisibility());
		assertEquals(View.GONE, edit.findViewById(R.id.btnDel2).getVisibility());
		type(edit, R.id.editTextEditBody, "no title");
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);
		assertEquals(Arrays.asList(string(R.string.untitled) + ": no title"), rows(main));
	}

	@Test
	public void editNote() {
		Main main = startMain();
		createNote(main, "Groceries", "eggs");
		Edit edit = openRow(main, 0);
		assertEquals("eggs", text(edit, R.id.editTextEditBody));
		type(edit, R.id.editTextEditBody, "eggs and bread");
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);
		assertEquals(Arrays.asList("Groceries: eggs and bread"), rows(main));
	}

	@Test
	public void deleteFromMainsContextMenu() {
		Main main = startMain();
		createNote(main, "Groceries", "eggs");
		createNote(main, "Ideas", "a boat");
		ListView list = main.findViewById(R.id.listViewNote);
		// Long-pressing the first row, Groceries, opens the context menu, whose second entry is
		// delete. Its confirmation names the note's title, and only Ideas remains.
		list.showContextMenuForChild(list.getChildAt(0));
		ListView menu = dialog().getListView();
		assertEquals(string(R.string.delNote), ((MenuItem) menu.getAdapter().getItem(1)).getTitle());
		menu.performItemClick(null, 1, 1);
		idle();
		assertEquals(string(R.string.questionForDeleteANote) + " Groceries ?", message());
		confirm();
		assertEquals(Arrays.asList("Ideas: a boat"), rows(main));
	}

	@Test
	public void deleteFromEditsButton() {
		Main main = startMain();
		createNote(main, "Groceries", "eggs");
		Edit edit = openRow(main, 0);
		// btnDel1 asks for confirmation and then finishes the editor, leaving the list empty.
		click(edit.findViewById(R.id.btnDel1));
		confirm();
		returnTo(main, edit);
		assertEquals(Collections.emptyList(), rows(main));
	}

	@Test
	public void cancelAsksALinePerChangeAndClosesAtOnceWithoutOne() {
		Main main = startMain();
		createNote(main, "Groceries", "eggs");
		Edit edit = openRow(main, 0);
		type(edit, R.id.editTextEditTitle, "Shopping");
		type(edit, R.id.editTextEditBody, "bread");
		// Cancel with a changed title and body lists one line per change under the question and
		// keeps the editor open. btnClose on an unchanged note finishes at once without a new
		// dialog, so the latest dialog is still the earlier one.
		click(edit.findViewById(R.id.btnCancel));
		assertEquals(string(R.string.questionForDiscard) + "\n\n - " + string(R.string.updateChangeTitle)
				+ "\n - " + string(R.string.updateChangeBody), message());
		assertFalse(edit.isFinishing());
		AlertDialog asked = dialog();

		Edit unchanged = openRow(main, 0);
		click(unchanged.findViewById(R.id.btnClose));
		assertTrue(unchanged.isFinishing());
		assertSame(asked, dialog());
	}

	@Test
	public void shareNoteSendsItsBody() {
		Main main = startMain();
		createNote(main, "Groceries", "eggs");
		Edit edit = openRow(main, 0);
		// Edit's menu item 0 opens the share chooser. Its second entry is this app, and only the
		// note's body goes into EXTRA_TEXT.
		shadowOf(edit).clickMenuItem(0);
		assertEquals(string(R.string.app_name), text(dialog().getListView().getAdapter().getView(1, null, null), android.R.id.text1));
		shadowOf(dialog()).clickOnItem(1);
		Intent sent = shadowOf(edit).getNextStartedActivity();
		assertEquals(Main.class.getName(), sent.getComponent().getClassName());
		assertEquals("eggs", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // draws the colour button's bitmap for real
	public void colourPickedInThePopupIsSaved() {
		Main main = startMain();
		createNote(main, "Groceries", "eggs");
		Edit edit = openRow(main, 0);
		click(edit.findViewById(R.id.btnColor));

		// The popup is not a dialog, so it is found as the newest window view registered with the
		// window manager.
		List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		View popup = windows.get(windows.size() - 1);
		ViewGroup tracks = popup.findViewById(R.id.tracks);
		// Five icons, one per colour row that DatabaseHelper seeds on creation.
		assertEquals(5, tracks.getChildCount());
		// btnColor stands in the middle third of the screen.
		assertEquals(R.style.Animations_PopDownMenu_Center, ((WindowManager.LayoutParams) popup.getLayoutParams()).windowAnimations);
		// The expected colour is the second row of ONotesColor.getAll, matching the second icon
		// tapped below.
		Cursor colours = ONotesColor.getAll(DatabaseHelper.getDatabase(edit));
		colours.moveToPosition(1);
		int second = new ONotesColor(colours).getColor();
		colours.close();
		click(tracks.getChildAt(1));

		// After the tap the popup is detached, the colour button's bitmap starts with the picked
		// colour, and the controls flipper shows its second child. After saving, the list row's
		// background carries the same colour.
		assertFalse(popup.isAttachedToWindow());
		Bitmap shown = ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.btnColor)).getDrawable()).getBitmap();
		assertEquals(second, shown.getPixel(0, 0));
		assertEquals(1, ((ViewFlipper) edit.findViewById(R.id.flipperControls)).getDisplayedChild());
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);
		assertEquals(second, ((ColorDrawable) row(main, 0).getBackground()).getColor());
	}
}
