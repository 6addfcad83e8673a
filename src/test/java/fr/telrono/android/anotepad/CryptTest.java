/*
 * Locks notes with a password through Edit, then checks both the raw stored row and what the
 * screens show. createLockedNote drives the editor with a fixed title and body. lock fills the two
 * fields of the set-password dialog and confirms. enterPassword answers the dialog that asks for
 * the current password. stored reads the columns straight from the shared database rather than
 * through the app's screens.
 */
package fr.telrono.android.anotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.view.View;

import fr.telrono.android.anotepad.database.DatabaseHelper;

import org.junit.Test;

import java.util.Arrays;

public class CryptTest extends AppTest {

	/** Creates a note locked with the password, through Main and Edit. */
	static void createLockedNote(Main main, String password) {
		click(main.findViewById(R.id.btnCreateNote));
		Edit edit = next(main, Edit.class);
		type(edit, R.id.editTextEditTitle, "Secret");
		type(edit, R.id.editTextEditBody, "the code is 1234");
		lock(edit, password, password);
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);
	}

	static void lock(Edit edit, String password, String confirmation) {
		click(edit.findViewById(R.id.btnLock));
		// The password fields live in the dialog's window, not the activity's, so they are looked
		// up from the dialog's decor view.
		type(dialog().getWindow().getDecorView(), R.id.editTextSetPassword, password);
		type(dialog().getWindow().getDecorView(), R.id.editTextConfirmPassword, confirmation);
		confirm();
	}

	static void enterPassword(String password) {
		type(dialog().getWindow().getDecorView(), R.id.editTextCurrentPassword, password);
		confirm();
	}

	/** body, cryptedBody and is_crypted of the only note. */
	static Object[] stored(Main main) {
		// Only the first row is read, so the table is expected to hold the single note of the
		// test.
		Cursor cursor = DatabaseHelper.getDatabase(main).rawQuery("SELECT body, cryptedBody, is_crypted FROM notes", null);
		cursor.moveToFirst();
		Object[] row = { cursor.getString(0), cursor.getBlob(1), cursor.getInt(2) };
		cursor.close();
		return row;
	}

	@Test
	public void lockedNoteIsStoredEncryptedAndListedAsSuch() {
		Main main = startMain();
		createLockedNote(main, "tiger");

		Object[] row = stored(main);
		// A locked note keeps no plain body: the text exists only in cryptedBody, is_crypted is 1,
		// and the list row shows a fixed placeholder plus the lock icon.
		assertNull(row[0]);
		assertNotNull(row[1]);
		assertEquals(1, row[2]);
		assertEquals(Arrays.asList("Secret: " + string(R.string.encryptedBody)), rows(main));
		assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.listNoteImageCrypted).getVisibility());
	}

	@Test
	public void encryptedNoteOpensOnlyWithItsPassword() {
		Main main = startMain();
		createLockedNote(main, "tiger");
		Edit edit = openRow(main, 0);
		// The body stays empty until the right password is given. A wrong one brings an error, and
		// its OK still leaves the body empty.
		assertEquals("", text(edit, R.id.editTextEditBody));

		enterPassword("lion");
		assertEquals(string(R.string.enableEncryptNotePwdWrong), message());
		confirm();
		assertEquals("", text(edit, R.id.editTextEditBody));

		enterPassword("tiger");
		assertEquals("the code is 1234", text(edit, R.id.editTextEditBody));
	}

	@Test
	public void decryptingWithTheCurrentPasswordSavesThePlainNote() {
		Main main = startMain();
		createLockedNote(main, "tiger");
		Edit edit = openRow(main, 0);
		enterPassword("tiger");

		// The lock button on an unlocked-for-reading note asks for the current password before
		// removing the lock. Only after the right one does saving store plain text, with
		// cryptedBody null and is_crypted 0.
		click(edit.findViewById(R.id.btnLock));
		enterPassword("lion");
		assertEquals(string(R.string.errorBadCurrentCode), message());
		confirm();
		enterPassword("tiger");
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);

		Object[] row = stored(main);
		assertEquals("the code is 1234", row[0]);
		assertNull(row[1]);
		assertEquals(0, row[2]);
	}

	@Test
	public void passwordsThatDifferAreRefused() {
		Main main = startMain();
		click(main.findViewById(R.id.btnCreateNote));
		Edit edit = next(main, Edit.class);
		type(edit, R.id.editTextEditBody, "text");
		// "tiger" and "tigre" differ, so the lock is refused with the not-similar error.
		lock(edit, "tiger", "tigre");
		assertEquals(string(R.string.errorCodeNotSimilar), message());
		confirm();
		// The error's OK asks again, with empty fields.
		assertEquals("", text(dialog().getWindow().getDecorView(), R.id.editTextSetPassword));
	}
}
