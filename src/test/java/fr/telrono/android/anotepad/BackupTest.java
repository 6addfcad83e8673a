/*
 * Drives backup and restore through Main's menu and checks the dialog messages and the notes
 * listed afterwards. The backup file sits at a fixed path under external storage, which backup()
 * builds.
 */
package fr.telrono.android.anotepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

public class BackupTest extends AppTest {

	static String backup() {
		return new File(Environment.getExternalStorageDirectory(), "/data/aNotePad/database.sqlite").getAbsolutePath();
	}

	@Test
	public void restoreBringsBackTheNotesOfTheBackup() {
		Main main = startMain();
		createNote(main, "Kept", "since the backup");
		// Menu item 9 asks for confirmation and then writes the backup. Its success message names
		// the file's path.
		shadowOf(main).clickMenuItem(9);
		confirm();
		assertEquals(string(R.string.backupSuccess, backup()), message());
		createNote(main, "Later", "after the backup");

		// Restore puts back the file as it was written, so the note created after the backup
		// disappears from the list.
		shadowOf(main).clickMenuItem(10);
		confirm();
		assertEquals(string(R.string.restoreSuccess), message());
		assertEquals(Arrays.asList("Kept: since the backup"), rows(main));
	}

	@Test
	public void backupThatCannotBeWrittenIsReported() {
		// A directory in the backup file's place makes the copy fail, and the failure must appear
		// as the error message.
		new File(backup()).mkdirs();
		Main main = startMain();
		shadowOf(main).clickMenuItem(9);
		confirm();
		assertEquals(string(R.string.backupError), message());
	}

	@Test
	public void restoreWithoutBackupChangesNothing() {
		Main main = startMain();
		createNote(main, "Kept", "no backup");
		// There is no confirm here: without a backup file the not-found message comes at once and
		// the notes stay as they are.
		shadowOf(main).clickMenuItem(10);
		assertEquals(string(R.string.backupNotFound, backup()), message());
		assertEquals(Arrays.asList("Kept: no backup"), rows(main));
	}
}
