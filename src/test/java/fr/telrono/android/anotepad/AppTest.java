package fr.telrono.android.anotepad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.telrono.android.anotepad.database.DatabaseHelper;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Drives the app's screens under Robolectric as a user would, each test on a new database. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void closeDatabase() {
		DatabaseHelper.closeDatabase();
	}

	static Main startMain() {
		return startMain(RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
	}

	static Main startMain(Intent intent) {
		return Robolectric.buildActivity(Main.class, intent).setup().get();
	}

	/** Opens the activity that the given one started for a result. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		return Robolectric.buildActivity(type, started.intent).setup().get();
	}

	/** Hands the result of a finished activity back to the one that started it. */
	static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	/** Creates a note through Main and Edit as a user does. */
	static void createNote(Main main, String title, String body) {
		click(main.findViewById(R.id.btnCreateNote));
		Edit edit = next(main, Edit.class);
		type(edit, R.id.editTextEditTitle, title);
		type(edit, R.id.editTextEditBody, body);
		click(edit.findViewById(R.id.btnSave));
		returnTo(main, edit);
	}

	/** Each row of Main's list as "title: body". */
	static List<String> rows(Main main) {
		ListView list = main.findViewById(R.id.listViewNote);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = row(main, i);
			rows.add(text(row, R.id.listNoteItemTitle) + ": " + text(row, R.id.listNoteItemBody));
		}
		return rows;
	}

	static View row(Main main, int position) {
		ListView list = main.findViewById(R.id.listViewNote);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of Main's list and opens the editor that it starts. */
	static Edit openRow(Main main, int position) {
		ListView list = main.findViewById(R.id.listViewNote);
		list.performItemClick(row(main, position), position, list.getAdapter().getItemId(position));
		return next(main, Edit.class);
	}

	/** Taps the preference's row in the settings screen. */
	static Preference clickPreference(PreferenceActivity prefs, String key) {
		ListView list = prefs.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) == prefs.findPreference(key))
				list.performItemClick(null, i, i);
		return prefs.findPreference(key);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static void type(Activity activity, int id, String text) {
		type(activity.getWindow().getDecorView(), id, text);
	}

	static void type(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}

	static void click(View view) {
		assertTrue(view.performClick());
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Presses the positive button (Yes, OK) of the dialog on top. */
	static void confirm() {
		click(dialog().getButton(DialogInterface.BUTTON_POSITIVE));
	}

	static String string(int id, Object... args) {
		return RuntimeEnvironment.getApplication().getString(id, args);
	}
}
