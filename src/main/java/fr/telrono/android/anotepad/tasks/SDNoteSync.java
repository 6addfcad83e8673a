package fr.telrono.android.anotepad.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;

import fr.telrono.android.anotepad.R;
import fr.telrono.android.anotepad.database.DatabaseHelper;
import fr.telrono.android.anotepad.database.MyPreferences;
import fr.telrono.android.anotepad.objects.ONote;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds .txt and .crypted files in the notes folder that no stored note points to, imports them as
 * notes and hands the new notes to the handler.
 */
public class SDNoteSync {
	
	private SDNoteSyncHandler sdNoteSyncHandler;
	private ProgressDialog progressDialog = null;
	private Context context;
	
	public SDNoteSync(Context context) {
		this.context = context;
		
	}
	
	/** Start the SD Note synchronisation */
	public void start(SDNoteSyncHandler sdNoteSyncHandler) {
		this.sdNoteSyncHandler = sdNoteSyncHandler;
		// Each call starts a new task; the handler field is replaced, so results go to the most
		// recent handler.
		SDNoteSyncTask sDNoteSyncTask = new SDNoteSyncTask(this.context, DatabaseHelper.getDatabase(context));
		sDNoteSyncTask.execute();
	}
	
	private void callOnStartSDNoteSync () {
		// Loading progress dialog
		progressDialog = ProgressDialog.show(context, 
									context.getString(R.string.pleaseWait), 
									context.getString(R.string.lookingSdCardNotes));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(true);
	}
	
	private void callOnFinishSDNoteSync (ONote[] oNotes) {
		progressDialog.dismiss();
		this.sdNoteSyncHandler.onFinishSDNoteSync(oNotes);
	}
	
	private class SDNoteSyncTask extends AsyncTask<Void, Integer, ONote[]> {

		private Context context;
		private SQLiteDatabase database;
		
		public SDNoteSyncTask(Context context, SQLiteDatabase database) {
			this.context = context;
			this.database = database;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread, so the dialog shows before the background work starts.
			callOnStartSDNoteSync ();
		}
		
		@Override
		protected ONote[] doInBackground(Void ... params) {
			
			// Get the application preferences
			MyPreferences myPreferences = new MyPreferences(context);
			
			// Notes path
		    String notesPath = myPreferences.getSdCardFolder();

		    // Get folder object
		    File currentFolderFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + notesPath);
		    
			// Check the database and the notes folder
			if (database != null && ((!currentFolderFile.exists() && currentFolderFile.mkdirs()) || currentFolderFile.isDirectory())) {
				
				// New oNotes found
				List<ONote> newONotes = new ArrayList<ONote>();
				
				// Get all files
			    File[] files = currentFolderFile.listFiles( new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						// Only regular files ending in one of the two note extensions count;
						// everything else in the folder is ignored.
						return pathname.isFile() && (pathname.getName().endsWith(".txt") || pathname.getName().endsWith(".crypted"));
					}
		        
		        });
			    // A folder that can't be listed, e.g. without the storage permission, is no usable folder.
			    if (files == null)
			    	return null;
		    	
			    // Get all oNotes
			    Cursor cursor = ONote.getAll(database, "title", "ASC");
			    cursor.moveToFirst();

			    // Hashmap for put oNotes object
			    HashMap<String, ONote> sdCardNotesPlainText = new HashMap<String, ONote>();
			    HashMap<String, ONote> sdCardNotesCrypted = new HashMap<String, ONote>();
			    
			    // Get all oNotes
			    while (!cursor.isAfterLast()) {
			    	ONote oNote = new ONote(cursor);
			    	if (oNote.isOnSDCard()) {
			    		if (oNote.isCrypted()) {
			    			// The key is the title plus the extension the note has on disk, so a
			    			// file name can be looked up as is. Notes of the same kind with the
			    			// same title share one key.
			    			sdCardNotesCrypted.put(oNote.getTitle() + ".crypted", oNote);
			    		} else {
			    			sdCardNotesPlainText.put(oNote.getTitle() + ".txt", oNote);
			    		}
			    	}
			    	cursor.moveToNext();
			    }
			    cursor.close();
			    
			    // Search files not yet known as notes
			    List<String> listNewPlainText = new ArrayList<String>();
			    List<String> listNewCrypted = new ArrayList<String>();
			    // Plain and crypted notes are looked up separately, so "a.txt" is new unless a
			    // plain note is titled "a", even when a crypted note "a" exists.
			    for (int i = 0; i < files.length; i++) {
			    	File file = files[i];
			    	String fileName = file.getName();
			    	// Is that a plain text?
			    	if (fileName.endsWith(".txt")) {
			    		// Search in plain text
			    		if (sdCardNotesPlainText.get(fileName) == null) {
			    			listNewPlainText.add(fileName);
			    		}		    		
			    	} else {
			    		// Search in crypted
			    		if (sdCardNotesCrypted.get(fileName) == null) {
			    			listNewCrypted.add(fileName);
			    		}	
			    	}
			    }
			    
			    // Add new plain text notes
			    for (String fileName : listNewPlainText) {
			    	// Get title
			    	String title = fileName.substring(0, fileName.length() - 4);
			    	// Import new oNote as a plain text note
			    	ONote oNote = ONote.AddPlainTextNoteFromSDCard(this.database, title, false);
			    	newONotes.add(oNote);
			    }
			    
			    // Add new crypted notes
			    for (String fileName : listNewCrypted) {
			    	// Get title
			    	String title = fileName.substring(0, fileName.length() - 8);
			    	// Import new oNote as a crypted note
			    	ONote oNote = ONote.AddPlainTextNoteFromSDCard(this.database, title, true);
			    	newONotes.add(oNote);
			    }
			    
			    // Create the result ONote[]
			    ONote[] result = new ONote[newONotes.size()];
			    int i = 0;
			    for (ONote oNote : newONotes) {
			    	result[i] = oNote;
			    	i++;
			    }
			    
			    // Return new found oNotes
				return result;
				
			}
			
			// Null here means there is no database or no usable folder. An empty array means
			// nothing new was found.
			return null;
			
		}

		@Override
		protected void onPostExecute(ONote[] result) {
			super.onPostExecute(result);
			// Runs on the UI thread: the dialog is dismissed before the handler is called, even on a
			// null result.
			callOnFinishSDNoteSync(result);
		}
		
	}
	
	public static interface SDNoteSyncHandler {
		/** Called on finish */
		public void onFinishSDNoteSync(ONote[] oNotes);
	}

}
