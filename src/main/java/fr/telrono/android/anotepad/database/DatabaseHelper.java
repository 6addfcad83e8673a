package fr.telrono.android.anotepad.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import fr.telrono.android.anotepad.R;
import fr.telrono.android.anotepad.objects.ONotesColor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The notes database: one open database shared by every screen, its tables, and its backup and
 * restore as a copy of the database file.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "anotepad.db";
	private static final int DATABASE_VERSION = 1;

	private static DatabaseHelper instance = null;

	private final Context context;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * @return the shared database, opened on the first call; null when it can't be opened
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context) {
		try {
			if (instance == null)
				instance = new DatabaseHelper(context.getApplicationContext());
			return instance.getWritableDatabase();
		} catch (SQLException e) {
			return null;
		}
	}

	public static synchronized void closeDatabase() {
		if (instance != null)
			instance.close();
		instance = null;
	}

	/**
	 * Copies the database file to backupFile, once every saved note is in that file.
	 */
	public static synchronized boolean backupDatabase(Context context, File backupFile) {
		SQLiteDatabase database = getDatabase(context);
		if (database == null)
			return false;
		// In write-ahead mode the last notes may still be in the log: move them into the file.
		Cursor cursor = database.rawQuery("PRAGMA wal_checkpoint(TRUNCATE)", null);
		cursor.moveToFirst();
		cursor.close();
		return copy(context.getDatabasePath(DATABASE_NAME), backupFile);
	}

	/**
	 * Puts backupFile in the database's place; the next getDatabase opens it.
	 */
	public static synchronized boolean restoreDatabase(Context context, File backupFile) {
		closeDatabase();
		File databaseFile = context.getDatabasePath(DATABASE_NAME);
		for (String suffix : new String[] { "-journal", "-wal", "-shm" })
			new File(databaseFile.getPath() + suffix).delete();
		return copy(backupFile, databaseFile);
	}

	private static boolean copy(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE notes ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, color INTEGER, body TEXT, cryptedBody BLOB, "
				+ "date_add INTEGER, date_upd INTEGER, on_sd_card INTEGER, is_crypted INTEGER)");
		db.execSQL("CREATE TABLE note_colors (color INTEGER, title TEXT, color_order INTEGER)");

		// Light colours, so that the black text of the notes stays readable on each.
		int[] colors = { 0xFFCCFFCC, 0xFFCCE5FF, 0xFFCCCCCC, 0xFFFFE0B2, 0xFFFFCDD2 };
		int[] titles = { R.string.colorLowestPriority, R.string.colorLowPriority, R.string.colorNormalPriority,
				R.string.colorHighPriority, R.string.colorHighestPriority };
		for (int i = 0; i < colors.length; i++)
			new ONotesColor(colors[i], this.context.getString(titles[i]), i).save(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
