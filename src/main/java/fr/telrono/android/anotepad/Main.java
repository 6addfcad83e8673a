/*
 * Shows the notes stored in the database in a list, sorted by the user's preferences, and routes
 * every action on them from here. A tap, the context menu or the create button opens the Edit
 * screen for result. Deleting asks for confirmation, and text shared in by another app opens a new
 * editor. The options menu starts a scan of the SD card folder for unknown notes, opens settings,
 * shares the app and backs up or restores the database file in that same folder. Every path that
 * may change the stored notes ends in refreshNotesList(), which rebinds the list to a fresh
 * cursor.
 */
package fr.telrono.android.anotepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import fr.telrono.android.anotepad.adapters.ListNoteCursorAdapter;
import fr.telrono.android.anotepad.database.DatabaseHelper;
import fr.telrono.android.anotepad.database.MyPreferences;
import fr.telrono.android.anotepad.objects.ONote;
import fr.telrono.android.anotepad.tasks.SDNoteSync;
import fr.telrono.android.chronoslibrary.chronicles.CLAbout;
import fr.telrono.android.chronoslibrary.helper.Helper;
import fr.telrono.android.chronoslibrary.share.CLOShareIntent;
import fr.telrono.android.chronoslibrary.share.CLShareChooser;

import java.io.File;

/**
 * Acts as its own click, item click and sync-result listener, so the handlers below are wired to
 * `this` instead of separate objects.
 */
public class Main extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SDNoteSync.SDNoteSyncHandler {

	static private final int OPTION_MENU_LOAD_UNKNOWN_NOTES         = 4;
	static private final int OPTION_MENU_ABOUT                      = 3;
	static private final int OPTION_MENU_SETTINGS                   = 5;
	static private final int OPTION_MENU_SHARE_APP                  = 6;
	static private final int OPTION_MENU_BATCH_MODE                 = 7;
	static private final int OPTION_MENU_BACKUP_RESTORE_DATABASE    = 8;
	static private final int OPTION_MENU_BACKUP_DATABASE            = 9;
	static private final int OPTION_MENU_RESTORE_DATABASE           = 10;

	static private final int CONTEXT_MENU_EDIT   = Menu.FIRST;
	static private final int CONTEXT_MENU_DELETE = Menu.FIRST + 1;

	/**
	 * Both request codes start at RESULT_FIRST_USER, so they do not clash with the platform's
	 * reserved values; onActivityResult tells the two callers apart by them.
	 */
	static private final int REQUEST_CODE_EDIT        = Activity.RESULT_FIRST_USER;
	static private final int REQUEST_CODE_PREFERENCES = Activity.RESULT_FIRST_USER+1;

	private ListView listViewNotes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);

		Button btnCreateNote = (Button) this.findViewById(R.id.btnCreateNote);
		btnCreateNote.setOnClickListener(this);

		this.listViewNotes = (ListView) this.findViewById(R.id.listViewNote);
		this.listViewNotes.setOnItemClickListener(this);
		this.listViewNotes.setOnCreateContextMenuListener(this);

		// The list is filled before any shared text is handled, so it is already populated behind
		// the editor that may open next.
		this.refreshNotesList();


		// When another app shares text into this activity, the text and an optional subject are
		// copied into a new Edit intent. No note id is passed, and the result comes back under the
		// same code as a normal edit.
		if(this.getIntent().hasExtra(Intent.EXTRA_TEXT)) {
			Intent intent = new Intent(this, Edit.class);
			intent.putExtra(Intent.EXTRA_TEXT, this.getIntent().getStringExtra(Intent.EXTRA_TEXT));

			if(this.getIntent().hasExtra(Intent.EXTRA_SUBJECT)) {
				intent.putExtra(Intent.EXTRA_SUBJECT, this.getIntent().getStringExtra(Intent.EXTRA_SUBJECT));
			}

			this.startActivityForResult(intent, REQUEST_CODE_EDIT);
		}
	}


	@Override
	protected void onDestroy() {
		// The database handle is shared through DatabaseHelper's static accessors, so it is closed
		// only once this activity is finished with it.
		DatabaseHelper.closeDatabase();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For the editor, only RESULT_SAVE and RESULT_DELETE reload the list. RESULT_SAVE is 0, the
		// same as RESULT_CANCELED, so an editor closed without a result reloads it too. Any other
		// code, including RESULT_OK (-1), leaves the list as it is.
		switch(requestCode) {
			case REQUEST_CODE_EDIT:
				switch(resultCode) {
					case Edit.RESULT_SAVE: {
						this.refreshNotesList();
						super.onActivityResult(requestCode, resultCode, data);
					} break;

					case Edit.RESULT_DELETE: {
						this.refreshNotesList();
						super.onActivityResult(requestCode, resultCode, data);
					} break;

					default: {
						super.onActivityResult(requestCode, resultCode, data);
					} break;
				}
			break;

			case REQUEST_CODE_PREFERENCES: {
				// Sort field and order are read from preferences on every refresh, so coming back
				// from settings re-sorts the list whatever result code is returned.
				this.refreshNotesList();
				super.onActivityResult(requestCode, resultCode, data);
			} break;

			default: {
				super.onActivityResult(requestCode, resultCode, data);
			} break;
		}
	}

	/**
	 * OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The id is the adapter's row id for the tapped item, the same value editNote loads the
		// note by.
		editNote(id);
	}


	/**
	 * OnClickListener
	 */
	@Override
	public void onClick(View v) {
		// On ajoute une nouvelle note
		createNote();
	}


	/**
	 * Fonction pour créer une nouvelle note
	 */
	private void createNote() {
		// A freshly built ONote supplies the id sent to the editor for a new note; nothing is
		// written to the database here.
		openNote(new ONote());
	}


	/**
	 * Fonction pour éditer / voir une note
	 */
	private void editNote(long oNoteId) {
		SQLiteDatabase database = DatabaseHelper.getDatabase(this);

		if(database != null) {
			// If no database can be obtained, the tap silently does nothing.
			openNote(new ONote(database, oNoteId));
		}
	}

	
	/**
	 * Open a ONote
	 */
	private void openNote(ONote oNote) {
		Intent intent = new Intent(this, Edit.class);
		// The editor receives only the note id under the "oNoteId" key, not the note's contents.
		intent.putExtra("oNoteId", oNote.getId());

		this.startActivityForResult(intent, REQUEST_CODE_EDIT);
	}


	/**
	 * Fonction pour supprimer une note
	 */
	private void deleteNote(final long oNoteId) {
		final SQLiteDatabase database = DatabaseHelper.getDatabase(this);

		if(database != null) {
			final ONote oNote = new ONote(database, oNoteId);

			AlertDialog.Builder ad = new AlertDialog.Builder(this);

			String question = this.getString(R.string.questionForDeleteANote) + " " + oNote.getTitle() + " ?";
			ad.setMessage(question);

			ad.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// The list reloads only when delete reports true; an SDCardException
						// instead shows its own error dialog, and the list is left as it was.
						if(oNote.delete(Main.this, database)) {
							Main.this.refreshNotesList();
						}
					} catch (ONote.SDCardException e) {
						e.showErrorDialog(Main.this);
					}
				}
			});

			// A null listener on the negative button just dismisses the dialog.
			ad.setNegativeButton(android.R.string.no, null);

			ad.show();
		}
	}


	/**
	 * Method for refreshing the ListNotes
	 */
	private void refreshNotesList() {
		SQLiteDatabase database = DatabaseHelper.getDatabase(this);

		if(database != null) {
			MyPreferences myPreferences = new MyPreferences(this);

			Cursor cursorONotes = ONote.getAll(
				database,
				myPreferences.getSortBy(),
				myPreferences.getSortOrder()
			);

			// The adapter is replaced, so the cursor of the one before is closed.
			ListNoteCursorAdapter previous = (ListNoteCursorAdapter) this.listViewNotes.getAdapter();
			ListNoteCursorAdapter lnca = new ListNoteCursorAdapter(this, cursorONotes);
			// The new adapter is set before the previous cursor is closed, so the list is never
			// bound to a closed cursor. The cast assumes this method is the only place that sets
			// the list's adapter.
			this.listViewNotes.setAdapter(lnca);
			if(previous != null) {
				previous.getCursor().close();
			}
			this.listViewNotes.setFastScrollEnabled(true);
		}
	}


	/**
	 * Methode pour afficher à propos
	 */
	private void showAbout() {
		Intent intent = new Intent(this, CLAbout.class);

		this.startActivity(intent);
	}


	/**
	 * Method for loading unknown annotations in SDCard
	 */
	private void loadUnknownNotes() {
		SDNoteSync sdNoteSync = new SDNoteSync(this);
		// Passing this activity as the handler makes the sync report back through
		// onFinishSDNoteSync when it ends.
		sdNoteSync.start(this);
	}


	/**
	 * Methode d'activation du mode batch (pas encore implémentée)
	 */
	private void enableBatchMode() {

	}


	/**
	 * Fonction pour afficher le menu contextuel
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		menu.setHeaderTitle(R.string.actions);
		menu.setHeaderIcon(android.R.drawable.ic_menu_more);
			
		// Both items share group 0 and order 0, so they appear in the order added; the ids are
		// matched in onContextItemSelected.
		menu.add(0, CONTEXT_MENU_EDIT, 0, R.string.editNote);
		menu.add(0, CONTEXT_MENU_DELETE, 0, R.string.delNote);

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Fonction en fonction de l'item sélectionné
	 */
	@Override
	public boolean onContextItemSelected (MenuItem item) {

		// The context menu is registered only on the notes list, so its menu info is the adapter's
		// kind and its id is the row id of the long-pressed note.
		AdapterView.AdapterContextMenuInfo selectedItem = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		switch(item.getItemId()) {
			case CONTEXT_MENU_EDIT:
				editNote(selectedItem.id);
			break;

			case CONTEXT_MENU_DELETE:
				deleteNote(selectedItem.id);
			break;
		}

		// The super call runs for every item, handled or not, and its result is returned.
		return super.onContextItemSelected(item);
	}


	/**
	 * Fonction qui ajoute les menus (Recharger les notes, Partager, Paramètres, About et Sauvegarde / Restauration)
	 *
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, OPTION_MENU_LOAD_UNKNOWN_NOTES, 0, R.string.loadUnknownNotes)
		    .setIcon(R.drawable.ic_menu_refresh);

		menu.add(0, OPTION_MENU_SHARE_APP, 0, R.string.shareThisApp)
		.setIcon(android.R.drawable.ic_menu_share);

		menu.add(0, OPTION_MENU_SETTINGS, 0, R.string.settings)
		.setIcon(android.R.drawable.ic_menu_preferences);

		menu.add(0, OPTION_MENU_ABOUT, 0, R.string.about)
		.setIcon(android.R.drawable.ic_menu_info_details);


		// The submenu header has id 8, which the selection switch does not handle, so tapping it
		// only opens the submenu.
		SubMenu subMenu = menu.addSubMenu(0, OPTION_MENU_BACKUP_RESTORE_DATABASE, 0, R.string.backupRestoreDatabase)
        .setIcon(android.R.drawable.ic_menu_manage);

		// Backup and restore use the header's id as their group id; their own ids are the ones
		// onOptionsItemSelected reacts to.
		subMenu.add(OPTION_MENU_BACKUP_RESTORE_DATABASE, OPTION_MENU_BACKUP_DATABASE, 0, R.string.backup);
		subMenu.add(OPTION_MENU_BACKUP_RESTORE_DATABASE, OPTION_MENU_RESTORE_DATABASE, 0, R.string.restore);

		
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Fonction pour tenir compte du choix des menus
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		switch (item.getItemId()) {
			case OPTION_MENU_ABOUT:
				showAbout();
			break;

			case OPTION_MENU_LOAD_UNKNOWN_NOTES:
				this.loadUnknownNotes();
			break;

			case OPTION_MENU_SETTINGS: {
				Intent intent = new Intent(this, AppPrefs.class);
				this.startActivityForResult(intent, REQUEST_CODE_PREFERENCES);
			} break;

			case OPTION_MENU_SHARE_APP: {
				CLShareChooser shareChooser = new CLShareChooser(this);

				// One extra share target is built from a package name, a label and an icon, then
				// handed to the chooser with the title, text and a list of activity class names.
				CLOShareIntent[] cLOShareIntents = {
					new CLOShareIntent(this, "fr.telrono.android.sharetofriends", this.getString(R.string.fbshare),   this.getResources().getDrawable(R.drawable.fbshare_icon))
				};

				shareChooser.showThenSend(
					this.getString(R.string.shareAppTitle),
					this.getString(R.string.shareAppText),
					new String[] { "com.facebook.katana.ShareLinkActivity" },
					cLOShareIntents
				);
			} break;

			case OPTION_MENU_BATCH_MODE:
				this.enableBatchMode();
			break;

			case OPTION_MENU_BACKUP_DATABASE: {
				this.backupDatabase();
			} break;

			case OPTION_MENU_RESTORE_DATABASE: {
				this.restoreDatabase();
			} break;
		}
		// As with the context menu, super is always called and its result returned, whichever
		// branch ran.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFinishSDNoteSync(ONote[] oNotes) {
		String message;

		// Si c'est null, la SDCard n'a pas pu être lue
		if(oNotes == null) {
			message = this.getString(R.string.errorIOSDCard);

		} else {

			MyPreferences myPreferences = new MyPreferences(this);

			if(oNotes.length == 0) {
				message =
					this.getString(R.string.syncNotesNoNewNotes, myPreferences.getSdCardFolder()) + "\n"
				;

			} else {
				message =
					this.getString(R.string.syncNotesNewNotesFound, oNotes.length, myPreferences.getSdCardFolder()) + "\n\n"
				;

				for(ONote oNote: oNotes) {
					// Each found note is listed by title plus an extension taken from its crypted
					// flag; e.g. note "a" crypted and note "b" plain give the lines "a.crypted"
					// and "b.txt".
					message += oNote.getTitle() + (oNote.isCrypted() ? ".crypted" : ".txt") + "\n";
				}
			}

			// The hint on changing the notes folder is added only after a successful read, not to
			// the I/O error.
			message += "\n" + this.getString(R.string.syncNotesToChangeNotesFolder);
		}

		Helper.createSimpleAlertDialog(this, message).show();

		// The list is reloaded after every sync, even a failed one, so notes it imported show up
		// at once.
		this.refreshNotesList();
	}

	private void backupDatabase()
	{
		MyPreferences myPreferences = new MyPreferences(this);

		// Vérifie que le dossier de la SDCard est accessible
		final File backupFileFolder = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath() +
			myPreferences.getSdCardFolder()
		);

		// The folder is created if missing, even if the user then declines. The isDirectory check
		// turns away a plain file that already has that name.
		if((backupFileFolder.exists() || backupFileFolder.mkdirs()) && backupFileFolder.isDirectory()) {


			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setMessage(R.string.areYouSureForBackup);

			adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			});

			adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The file name is fixed, and restoreDatabase reads the same name from the
					// same folder.
					final File backupFile = new File(backupFileFolder, "database.sqlite");
					final boolean success = DatabaseHelper.backupDatabase(Main.this, backupFile);
					if(success) {
						String message = Main.this.getString(R.string.backupSuccess, backupFile.getAbsolutePath());
						Helper.createSimpleAlertDialog(Main.this, message).show();
					} else {
						Helper.createSimpleAlertDialog(Main.this, R.string.backupError).show();
					}
				}
			});

			adb.show();

			
		} else {
			String message = this.getString(R.string.unreacheableBackupFolder, backupFileFolder.getAbsolutePath());
			Helper.createSimpleAlertDialog(this, message).show();
		}

	}

	private void restoreDatabase()
	{
		MyPreferences myPreferences = new MyPreferences(this);

		// Vérifie que le dossier de la SDCard est accessible
		final File backupFileFolder = new File(
			Environment.getExternalStorageDirectory().getAbsolutePath() +
			myPreferences.getSdCardFolder()
		);

		if((backupFileFolder.exists() || backupFileFolder.mkdirs()) && backupFileFolder.isDirectory()) {


			final File backupFile = new File(backupFileFolder, "database.sqlite");

			// The backup file is checked before confirming, so a missing or unreadable file yields
			// the not-found message instead of a failed restore.
			if(backupFile.isFile() && backupFile.exists() && backupFile.canRead()) {
				AlertDialog.Builder adb = new AlertDialog.Builder(this);
				adb.setMessage(R.string.areYouSureForRestore);

				adb.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				});

				adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final boolean success = DatabaseHelper.restoreDatabase(Main.this, backupFile);
						if(success) {
							Helper.createSimpleAlertDialog(Main.this, R.string.restoreSuccess).show();
							// After a successful restore the stored notes have been replaced, so
							// the list is reloaded from a new cursor.
							Main.this.refreshNotesList();
						} else {
							Helper.createSimpleAlertDialog(Main.this, R.string.restoreError).show();
						}
					}
				});

				adb.show();

			} else {
				String message = this.getString(R.string.backupNotFound, backupFile.getAbsolutePath());
				Helper.createSimpleAlertDialog(this, message).show();
			}



		} else {
			// This message is the same as in backupDatabase, since both fail here only when the
			// folder cannot be made or is not a directory.
			String message = this.getString(R.string.unreacheableBackupFolder, backupFileFolder.getAbsolutePath());
			Helper.createSimpleAlertDialog(this, message).show();
		}

	}

}
