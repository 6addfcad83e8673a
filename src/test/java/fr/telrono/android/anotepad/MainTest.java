/*
 * Tests Main's start-up list, text shared in from other apps, the share and About menu items, and
 * the sort order chosen in the preferences screen. Notes are either saved directly with ONote
 * before Main starts or created through the screens with the AppTest helpers.
 */
package fr.telrono.android.anotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.widget.ListAdapter;

import fr.telrono.android.anotepad.database.DatabaseHelper;
import fr.telrono.android.anotepad.objects.ONote;
import fr.telrono.android.chronoslibrary.chronicles.CLAbout;
import fr.telrono.android.chronoslibrary.share.CLOShareIntent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class MainTest extends AppTest {

	@Test
	public void startListsTheNotesAlreadySaved() throws Exception {
		// These are saved before Main starts, so the list can show them only by reading the
		// database on start. The expected order puts Appointments first although it was saved
		// second.
		for (String title : new String[] { "Groceries", "Appointments" }) {
			ONote note = new ONote();
			note.setTitle(title);
			note.setBody("body of " + title);
			note.save(RuntimeEnvironment.getApplication(), DatabaseHelper.getDatabase(RuntimeEnvironment.getApplication()), "\n");
		}

		Main main = startMain();

		assertEquals(Arrays.asList("Appointments: body of Appointments", "Groceries: body of Groceries"), rows(main));
	}

	@Test
	public void sharedTextOpensTheEditorAndIsSaved() {
		// A plain-text ACTION_SEND opens the editor straight away, with the subject as title and
		// the text as body. Saving it adds exactly one row.
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, "Link").putExtra(Intent.EXTRA_TEXT, "http://example.org");
		Main main = startMain(send);

		Edit edit = next(main, Edit.class);
		assertEquals("Link", text(edit, R.id.editTextEditTitle));
		assertEquals("http://example.org", text(edit, R.id.editTextEditBody));
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);

		assertEquals(Arrays.asList("Link: http://example.org"), rows(main));
	}

	@Test
	public void shareThisAppSendsItsTextToThePickedReceiver() {
		Main main = startMain();
		// Menu item 6 opens a chooser of two entries: the fbshare label first, then this app's own
		// name. The app is the one share target found here, as the next test counts.
		shadowOf(main).clickMenuItem(6);

		ListAdapter choices = dialog().getListView().getAdapter();
		assertEquals(2, choices.getCount());
		assertEquals(string(R.string.fbshare), text(choices.getView(0, null, null), android.R.id.text1));
		assertEquals(string(R.string.app_name), text(choices.getView(1, null, null), android.R.id.text1));

		shadowOf(dialog()).clickOnItem(1);
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// Picking the app's entry sends the fixed share text to Main itself.
		assertEquals(Main.class.getName(), sent.getComponent().getClassName());
		assertEquals(string(R.string.shareAppText), sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPackageNamedForExclusionLeavesTheShareList() {
		Main main = startMain();
		// Naming the package for exclusion removes its only entry, leaving zero.
		assertEquals(1, CLOShareIntent.GetAllShareIntent(main).size());
		assertEquals(0, CLOShareIntent.GetAllShareIntent(main, new String[] { main.getPackageName() }).size());
	}

	@Test
	public void aboutShowsTheNameAndVersionAndBackCloses() {
		Main main = startMain();
		shadowOf(main).clickMenuItem(3);

		Intent started = shadowOf(main).getNextStartedActivity();
		CLAbout about = Robolectric.buildActivity(CLAbout.class, started).setup().get();
		// Name and version come from the package's label and versionName. The Back button finishes
		// the screen.
		assertEquals("aNotePad", text(about, R.id.cl_aboutName));
		assertEquals("1.0", text(about, R.id.cl_aboutVersion));
		click(about.findViewById(R.id.cl_btnBack));
		assertTrue(about.isFinishing());
	}

	@Test
	public void sortOrderChosenInSettingsOrdersTheList() {
		Main main = startMain();
		createNote(main, "Alpha", "first");
		createNote(main, "Beta", "second");
		shadowOf(main).clickMenuItem(5);
		AppPrefs prefs = next(main, AppPrefs.class);

		ListPreference sortOrder = (ListPreference) clickPreference(prefs, "sortOrder");
		// Position 1 of the sort-order choices sets the summary to Descending. Main, once the
		// preferences screen returns, lists Beta before Alpha.
		dialog().getListView().performItemClick(null, 1, 1);
		// ListPreference closes its dialog through a post that Robolectric doesn't run: close it.
		sortOrder.getDialog().dismiss();
		idle();
		assertEquals("Descending", sortOrder.getSummary());

		// The test finishes the preferences screen itself, because returnTo requires a finishing
		// activity before it hands back the result.
		prefs.finish();
		returnTo(main, prefs);
		assertEquals(Arrays.asList("Beta: second", "Alpha: first"), rows(main));
	}
}
