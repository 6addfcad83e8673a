/*
 * Exercises notes kept as files in a notes folder on external storage, chosen by the
 * defaultStorage preference. The tests check the file written and the empty database body, moving
 * a note back to the phone, and file names built from titles. They also check the sync menu item,
 * which imports unknown files or reports an unusable folder, and the folder browser reached from
 * the preferences. body reads the body column of the first notes row.
 */
package fr.telrono.android.anotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import fr.telrono.android.anotepad.database.DatabaseHelper;
import fr.telrono.android.anotepad.database.MyPreferences;
import fr.telrono.android.anotepad.objects.ONote;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class SdCardTest extends AppTest {

	static final String FOLDER = "/data/aNotePad/";

	static File notesFolder() {
		return new File(Environment.getExternalStorageDirectory(), FOLDER);
	}

	static String body(Main main) {
		Cursor cursor = DatabaseHelper.getDatabase(main).rawQuery("SELECT body FROM notes", null);
		cursor.moveToFirst();
		String body = cursor.getString(0);
		cursor.close();
		return body;
	}

	@Test
	public void noteStoredOnTheCardAndMovedBack() throws Exception {
		// The preferences are written before Main starts so the note is created with them. The
		// windows line ending makes the file hold CR LF, while the list still shows a bare line
		// feed.
		MyPreferences preferences = new MyPreferences(RuntimeEnvironment.getApplication());
		preferences.putString("defaultStorage", "sdcard");
		preferences.putString("EOLType", "windows");
		Main main = startMain();
		createNote(main, "Shopping", "eggs\nmilk");

		File file = new File(notesFolder(), "Shopping.txt");
		assertEquals("eggs\r\nmilk", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// A card note's body column is null; the list takes its text from the file.
		assertNull(body(main));
		assertEquals(Arrays.asList("Shopping: eggs\nmilk"), rows(main));

		Edit edit = openRow(main, 0);
		// btnStorage switches where the note is kept. Saving after it deletes the file and puts
		// the body back into the database.
		click(edit.findViewById(R.id.btnStorage));
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);
		assertFalse(file.exists());
		assertEquals("eggs\nmilk", body(main));
	}

	@Test
	public void cardNoteMarkedForThePhoneKeepsItsBody() throws Exception {
		new MyPreferences(RuntimeEnvironment.getApplication()).putString("defaultStorage", "sdcard");
		Main main = startMain();
		createNote(main, "Shopping", "eggs");
		SQLiteDatabase database = DatabaseHelper.getDatabase(main);
		ONote note = new ONote(database, ((ListView) main.findViewById(R.id.listViewNote)).getItemIdAtPosition(0));

		// The same move done on ONote directly: after moveToPhone, getBody still gives the text,
		// and save writes it into the column and removes the file.
		note.moveToPhone();
		assertEquals("eggs", note.getBody(main));
		note.save(main, database, "\n");
		assertEquals("eggs", body(main));
		assertFalse(new File(notesFolder(), "Shopping.txt").exists());
	}

	@Test
	public void cardTitlesAreMadeSafeAndUniqueAndAMissingFileIsShown() throws Exception {
		new MyPreferences(RuntimeEnvironment.getApplication()).putString("defaultStorage", "sdcard");
		Main main = startMain();
		createNote(main, "to do: a/b", "first");
		createNote(main, "to do: a/b", "second");

		// Example: "to do: a/b" becomes "to do_ a_b.txt", with the colon and slash replaced by
		// underscores. The second note with the same title gets "to do_ a_b (1).txt", and its
		// listed title gains " (1)". The names are sorted because File.list gives no fixed order.
		assertEquals(Arrays.asList("to do_ a_b (1).txt", "to do_ a_b.txt"), Arrays.asList(sorted(notesFolder().list())));
		assertEquals(Arrays.asList("to do_ a_b: first", "to do_ a_b (1): second"), rows(main));

		// Deleting the first file outside the app makes its row show the file-not-found text
		// instead of a body.
		new File(notesFolder(), "to do_ a_b.txt").delete();
		assertEquals("to do_ a_b: " + string(R.string.fileNotFoundBody), rows(main).get(0));
	}

	static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}

	@Test
	public void unreachableFolderIsReportedBySync() throws Exception {
		// A plain file created where the notes folder should be makes the folder unusable, so sync
		// reports the SD card error.
		notesFolder().getParentFile().mkdirs();
		notesFolder().createNewFile();
		Main main = startMain();
		// AsyncTask work then runs at once in the calling thread, and idle() runs what it posts
		// back to the main looper, so the message is ready for the assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(main).clickMenuItem(4);
		idle();
		assertEquals(string(R.string.errorIOSDCard), message());
	}

	@Test
	public void unknownNotesOfTheFolderAreImportedOnce() throws Exception {
		new MyPreferences(RuntimeEnvironment.getApplication()).putString("defaultStorage", "sdcard");
		Main main = startMain();
		createNote(main, "Known", "known");
		Files.write(new File(notesFolder(), "a.txt").toPath(), "alpha".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(notesFolder(), "b.crypted").toPath(), new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 });
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		shadowOf(main).clickMenuItem(4);
		idle();
		// Both files unknown to the database are found and named in the message. The .txt is
		// imported with its text and the .crypted file is listed as encrypted, each titled by its
		// file name without extension. A second sync finds nothing new and adds no row.
		assertEquals(string(R.string.syncNotesNewNotesFound, 2, FOLDER) + "\n\na.txt\nb.crypted\n\n"
				+ string(R.string.syncNotesToChangeNotesFolder), message());
		assertEquals(Arrays.asList("Known: known", "a: alpha", "b: " + string(R.string.encryptedBody)), rows(main));

		shadowOf(main).clickMenuItem(4);
		idle();
		assertEquals(string(R.string.syncNotesNoNewNotes, FOLDER) + "\n\n" + string(R.string.syncNotesToChangeNotesFolder), message());
		assertEquals(3, rows(main).size());
	}

	@Test
	public void browserCreatesAndSelectsTheNotesFolder() throws Exception {
		Main main = startMain();
		shadowOf(main).clickMenuItem(5);
		AppPrefs prefs = next(main, AppPrefs.class);
		clickPreference(prefs, "storageDir");
		Browser browser = next(prefs, Browser.class);

		// Creating a folder with an empty name is refused. The error's OK reopens the name dialog,
		// where Work is then typed.
		click(browser.findViewById(R.id.btnCreateFolderHere));
		confirm();
		assertEquals(string(R.string.createFolderErrorSetAName), message());
		confirm();
		((EditText) shadowOf(dialog()).getView()).setText("Work");
		confirm();
		// Up a level and back: a name that exists is refused.
		ListView folders = browser.findViewById(R.id.listViewBrowser);
		// Row 0 is ".." and goes up a level, where Work is listed. Creating Work again gives the
		// name-exists error. Row 1 then opens Work before it is selected.
		folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
		assertEquals("..", folders.getAdapter().getItem(0));
		assertEquals("Work", folders.getAdapter().getItem(1));
		click(browser.findViewById(R.id.btnCreateFolderHere));
		((EditText) shadowOf(dialog()).getView()).setText("Work");
		confirm();
		assertEquals(string(R.string.createFolderErrorNameExist), message());
		folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
		click(browser.findViewById(R.id.btnSelectCurrentFolder));
		returnTo(prefs, browser);

		File work = new File(notesFolder(), "Work");
		String summary = prefs.findPreference("storageDir").getSummary().toString();
		// The summary is the chosen folder's path relative to the external storage directory.
		assertEquals(work, new File(Environment.getExternalStorageDirectory() + summary));
		prefs.finish();
		returnTo(main, prefs);

		click(main.findViewById(R.id.btnCreateNote));
		Edit edit = next(main, Edit.class);
		type(edit, R.id.editTextEditTitle, "Plan");
		type(edit, R.id.editTextEditBody, "step");
		// btnStorage sends this new note to the card, and its file lands in the chosen Work folder
		// rather than the default one.
		click(edit.findViewById(R.id.btnStorage));
		click(edit.findViewById(R.id.btnSave));
		assertEquals(Arrays.asList("Plan.txt"), Arrays.asList(work.list()));
	}
}
