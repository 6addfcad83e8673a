/*
 * Models one row of the "notes" table whose body lives either in the database (plain text in body
 * or encrypted bytes in cryptedBody) or in a .txt or .crypted file named after the title in a
 * preference-chosen folder on external storage. A note is loaded from a cursor or by id, and
 * getBody lazily reads the file and decrypts with the key given to setCryptKey. moveToPhone and
 * moveToSdCard only record a pending move in storageAction; save applies it, rewrites or deletes
 * files, then inserts or updates the row. Because SD card files are keyed by title, save may
 * sanitize and renumber the title to keep file names unique. getDifferences compares two notes
 * field by field, reading and decrypting both bodies.
 */
package fr.telrono.android.anotepad.objects;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import fr.telrono.android.anotepad.R;
import fr.telrono.android.anotepad.database.MyPreferences;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class ONote implements Cloneable, Serializable {
	private static final long serialVersionUID = -7405570663227328555L;
	/* Constants */
	private static final String tableName			= "notes";
	/**
	 * A pending move relative to onSDCard, recorded by moveToPhone/moveToSdCard and applied by
	 * save.
	 */
	private static final int    STORAGE_CONSERVE_CURRENT	= 0;
	private static final int    STORAGE_MOVE_TO_SDCARD		= 1;
	private static final int    STORAGE_MOVE_TO_PHONE		= 2;
	/* Variables */
	// Storage infos
	private boolean onSDCard			= false;
	private int storageAction			= STORAGE_CONSERVE_CURRENT;
	// Viewer, editable part
	private long id				= 0;	// Note ID
	private String title			= "";	// Note title
	/**
	 * ARGB colour with full alpha.
	 */
	private int color			= 0xFFCCCCCC; 	// Note color
	/**
	 * Null means not loaded yet for SD card notes; getBody reads the file only while both body
	 * fields are null.
	 */
	private String body			= null;	// Note body (if decrypted or plain text)
	private boolean isCrypted		= false;// Does the note must be crypted
	private String cryptKey			= null; // The Encryption/Decryption Key
	// Other
	private byte[] cryptedBody		= null; // Crypted body. Note that if cryptedBody is not null, the body field will be empty	
	private Date   date_add			= new Date();	// Date added
	private Date   date_upd			= new Date();	// Date updated
	
	
	/* Constructors */
	/**
	 * Construct an object empty
	 */
	public ONote (){}
	
	/**
	 * Load a note from a cursor
	 * @param cursor associated to an element of the database
	 */
	public ONote (final Cursor cursor){
		loadFromCursor(cursor);
	}
	
	/**
	 * Get a note
	 * @param db The database engine
	 * @param id ID of the note
	 */
	public ONote (final SQLiteDatabase db, final long id) {
		/* Get the selected note */
		final Cursor notes = db.query(
				ONote.tableName, 
				null,
				"_id=" + id,
				null,
				null,
				null,
				null);
		// When no row has this id, only the id is set and every other field keeps its default, so
		// a later save updates zero rows and returns false.
		if (notes.moveToFirst())
			loadFromCursor(notes);
		else
			this.id = id;
		notes.close();
	}
	
	/* STATIC METHODS */
	/**
	 * Get all notes
	 * @param db the database 
	 * @param sortBy the field on which order
	 * @param sortOrder ASC or DESC
	 * @return a cursor using with all notes
	 */
	public static Cursor getAll(final SQLiteDatabase db, final String sortBy, final String sortOrder) {
		// The order clause is built by plain concatenation, e.g. the MyPreferences defaults give
		// "title ASC".
		return db.query(
				ONote.tableName,
				null,
				null,
				null,
				null,
				null,
				sortBy + " " + sortOrder);
	}
	
	/**
	 * Registers a note whose content is already a file on the SD card: both body columns stay null
	 * and the file is found later by title and crypt flag. Returns the reloaded note, or null when
	 * insert returns -1.
	 */
	public static ONote AddPlainTextNoteFromSDCard(final SQLiteDatabase db, final String title, final boolean isCrypted) {
		final ContentValues values  = new ContentValues();
		values.put("date_add", Long.valueOf(System.currentTimeMillis()));
		values.put("date_upd", Long.valueOf(System.currentTimeMillis()));
		values.put("color", Integer.valueOf(0xFFCCCCCC));
		values.put("body", (String) null);
		values.put("cryptedBody", (String) null);
		values.put("title", title);
		values.put("on_sd_card", 1);
		values.put("is_crypted", (isCrypted ? 1 : 0));
		final long noteId = db.insert(ONote.tableName, null, values);
		return ((noteId > -1) ? new ONote(db,noteId) : null);
	}

	/* Getters / Setters */
	public long getId() {
		return id;
	}

	public void setId(final long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(final String title) {
		this.title = (null == title) ? "" : title;
	}
	
	public void setCryptKey(final String cryptKey) {
		this.cryptKey = cryptKey;
	}
	
	public boolean hasKey() {
		return (this.cryptKey != null);
	}
	
	public boolean isOnSDCard() {
		// Gives the location after any pending move, e.g. onSDCard true with STORAGE_MOVE_TO_PHONE
		// gives false; save uses the same test.
		return ((this.onSDCard && (this.storageAction != STORAGE_MOVE_TO_PHONE)) 
				|| (this.storageAction == STORAGE_MOVE_TO_SDCARD));
	}
	
	/** Mark the note to be moved to the phone */
	public void moveToPhone(){
		// A note already on the phone gets STORAGE_CONSERVE_CURRENT, which also cancels a pending
		// move to the SD card.
		this.storageAction = this.onSDCard ? STORAGE_MOVE_TO_PHONE : STORAGE_CONSERVE_CURRENT;
	}
	
	/** Mark the note to be moved to the sd card */
	public void moveToSdCard() {
		this.storageAction = this.onSDCard ? STORAGE_CONSERVE_CURRENT : STORAGE_MOVE_TO_SDCARD;
	}
	
	/** Get the body of the note. 
	 * Loads it from SD Card if needed and uncrypt it if needed.
	 */
	public String getBody(final Context context) throws CryptException, FileNotFoundException, SDCardException {
		// The file is read only once; if either field already holds content it is reused.
		if (this.onSDCard && (this.cryptedBody == null) && (this.body == null))
			loadBodyFromSdCard(context);
		
		if (this.cryptedBody != null) {
			this.body = null;
			// With a wrong or missing key, decrypt throws before cryptedBody is cleared, so the
			// encrypted bytes stay and a later call with the right key can retry.
			this.body = decrypt(this.cryptedBody, this.cryptKey);
			this.cryptedBody = null; // release memory
		}
		
		if (this.body == null)
			this.body = "";
		return this.body;
	}

	public void setBody(final String body) {
		this.body = (null == body) ? "" : body;
	}

	public Date getDateAdd() {
		return date_add;
	}

	public Date getDateUpd() {
		return date_upd;
	}

	public boolean hasTitle() {
		return !this.title.equals("");
	}

	public int getColor() {
		return color;
	}

	public void setColor(final int color) {
		this.color = color;
	}

	public boolean isCrypted() {
		return isCrypted;
	}
	
	public Bitmap getBitmapColor(final int w, final int h) {
		final Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bmp);
		canvas.drawColor(getColor());
		return bmp;
	}	
	
	//*******************************//
	//         PUBLIC METHODS        //
	//*******************************//
	
	public boolean save(final Context context, final SQLiteDatabase db, final String eol) throws CryptException, SDCardException{
		// The title also names the SD card file, so it must not be empty.
		if (this.title.equals(""))
			this.title = context.getString(R.string.untitled);
		
		final ContentValues values = new ContentValues();
		// Existing rows keep their creation time; a new note (id 0) gets the current time.
		values.put("date_add", Long.valueOf((this.id > 0) ? this.date_add.getTime() : System.currentTimeMillis()));
		values.put("date_upd", Long.valueOf(System.currentTimeMillis()));
		values.put("color", Integer.valueOf(this.color));
		
		if ((this.onSDCard && (this.storageAction != STORAGE_MOVE_TO_PHONE)) || (this.storageAction == STORAGE_MOVE_TO_SDCARD)){ // sdcard storage
			// With neither body field set, nothing was loaded or edited, so the existing file is
			// left as is and only the row's metadata is updated.
			if ((this.cryptedBody != null) || (this.body != null)){ // at least one user's modification
				String pathOnSdCard = determinePathOnSDCard(context);
				// Deletes the file under the title and crypt flag still stored in the row, before
				// the title can change below, so a renamed note leaves no stale file.
				if (this.onSDCard) // Delete old files
					deleteOldFiles(db, pathOnSdCard);
				
				// The title is made file-safe and unique among the other rows before it names the
				// file.
				determineUniqueTitle(db);
				
				// cryptedBody still set means the body was never decrypted, so the encrypted bytes
				// are written unchanged and isCrypted keeps its stored value.
				if (this.cryptedBody != null) { // Manual crypted write
					writeCryptedFile(pathOnSdCard, this.cryptedBody);
				} else { // Check if has to be crypted or Rewrite
					// Having a key decides the format: a key set with setCryptKey encrypts, and a
					// null key writes plain text.
					this.isCrypted = this.hasKey(); // Change crypted or use
					if (this.isCrypted) // Crypt write
						writeCryptedFile(pathOnSdCard, this.encrypt(this.body, this.cryptKey));
					else // Plain text write
						writePlainTextFile(pathOnSdCard, this.body, eol);
				}
			}
			// The body now lives only in the file, so the database copies are cleared.
			values.put("body", (String) null); // Reset database content
			values.put("cryptedBody", (String) null);
			this.onSDCard = true;
		}
		else { // Database storage
			// Moving to the phone removes the file; the body is stored in the row below.
			if (this.onSDCard && (this.storageAction == STORAGE_MOVE_TO_PHONE))
				deleteOldFiles(db, determinePathOnSDCard(context));
						
			if (cryptedBody != null) { // Direct manual write
				this.body = null;
				values.put("body", this.body);
				values.put("cryptedBody", this.cryptedBody);
			} else { // Simple rewrite
				this.isCrypted = this.hasKey(); // Change crypted or use
				values.put("body", (this.isCrypted ? null : this.body));
				// save only reaches encrypt when hasKey() is true, so the key passed here is
				// non-null.
				values.put("cryptedBody", (this.isCrypted ? this.encrypt(this.body, this.cryptKey) : null));
			}
			this.onSDCard = false;
		}
		
		values.put("title", this.title);
		values.put("on_sd_card", (this.onSDCard ? 1 : 0));
		values.put("is_crypted", (this.isCrypted ? 1 : 0));

		
		boolean saved = false;
		
		// insert returns -1 on failure, which sets id to -1 and returns false.
		if (this.id > 0) // Update
			saved = (db.update(ONote.tableName, values, "_id="+id, null) > 0);
		else {
			this.id	= db.insert(ONote.tableName, null, values);
			saved = (this.id > 0);
		}
				
		return saved;
	}
	
	public boolean delete(final Context context, final SQLiteDatabase db) throws SDCardException{
		// The file must go before the row, because deleteOldFiles reloads the row to learn the
		// file name.
		if (this.onSDCard) // Delete files if on sdcard
			deleteOldFiles(db, determinePathOnSDCard(context));
		return db.delete(ONote.tableName, "_id="+this.id, null) > 0;
	}
	
	//*******************************//
	//         PRIVATE METHODS       //
	//*******************************//
	private void loadFromCursor(final Cursor cursor){
		this.id				= cursor.getLong(cursor.getColumnIndex("_id"));
		this.color			= cursor.getInt(cursor.getColumnIndex("color"));
		this.title			= cursor.getString(cursor.getColumnIndex("title"));
		this.body			= cursor.getString(cursor.getColumnIndex("body"));
		this.cryptedBody	= cursor.getBlob(cursor.getColumnIndex("cryptedBody"));
		this.date_add.setTime(cursor.getLong(cursor.getColumnIndex("date_add")));
		this.date_upd.setTime(cursor.getLong(cursor.getColumnIndex("date_upd")));
		// Flags are stored as integers, and only 1 counts as true.
		this.onSDCard		= (cursor.getInt(cursor.getColumnIndex("on_sd_card")) == 1);
		this.isCrypted		= (cursor.getInt(cursor.getColumnIndex("is_crypted")) == 1);
	}
	
	private String determinePathOnSDCard(final  Context context) throws SDCardException {
		String rtn = null;
		final MyPreferences mPrefs = new MyPreferences(context);
		final String notesDir =  mPrefs.getSdCardFolder();
		
		
		// The preference path is appended as is, e.g. the default gives the external storage root
		// followed by "/data/aNotePad/".
		final String absoluteNotesDir = Environment.getExternalStorageDirectory().getAbsolutePath() + notesDir;
		final File notesFolder = new File(absoluteNotesDir);
		try {
			// An existing directory is accepted, otherwise it is created with its parents. If both
			// fail, rtn stays null and an SDCardException without a cause is thrown.
			if ( notesFolder.exists() && notesFolder.isDirectory() || notesFolder.mkdirs() )			
				rtn = absoluteNotesDir;
		} catch (final SecurityException e){
			throw new SDCardException(e);
		}
		if (null == rtn) 
			throw new SDCardException();
		
		return rtn;
	}
	
	private void determineUniqueTitle(final SQLiteDatabase db){
		sanitizeTitle();
		
		// Each pass yields a new title, e.g. "Shopping" taken gives "Shopping (1)", then "Shopping
		// (2)".
		while (titleIsAlreadyUsed(db))
			incrementTitle();
	}
	
	private void deleteOldFiles(final SQLiteDatabase db, final String notesPath) throws SDCardException{
		try {
			if (this.onSDCard){
				// Reloads the row so the file name comes from the title and crypt flag last saved,
				// not from the edited fields in memory.
				final ONote oldNote = new ONote(db, this.id); 
				final File noteFile = oldNote.isCrypted ? 
										new File(notesPath, oldNote.getTitle() +".crypted") : 
										new File(notesPath, oldNote.getTitle() +".txt");
						
				if (noteFile.exists() && noteFile.isFile())
					noteFile.delete();
			}
		} catch(final SecurityException e){
			throw new SDCardException(e);
		}
	}
	
	private void writePlainTextFile(final String dirPath, final String body, final String eol) throws SDCardException {
		try {
			// Both CRLF and LF become the chosen line ending, e.g. "a\nb" with CRLF gives
			// "a\r\nb".
			final String newBody = body.replaceAll("\\r\\n|\\n", eol);
			File noteFile = new File(dirPath, this.title+".txt");
			// An existing file is never overwritten. The title is incremented until the name is
			// free, and the new title is what save then writes to the row.
			while(noteFile.exists()){
				this.incrementTitle();
				noteFile  = new File(dirPath, this.title+".txt");
			}
			try (final FileWriter fw = new FileWriter(noteFile); final BufferedWriter bw = new BufferedWriter(fw)) {
				bw.write(newBody);
			}
		} catch(final SecurityException e){
			throw new SDCardException(e);
		} catch (final IOException e) {
			throw new SDCardException(e);
		}
	}
	
	private void writeCryptedFile(final String dirPath, final byte[] cryptedBody) throws SDCardException {
		
		try {
			// Same free-name search as for plain text files, using the .crypted extension.
			File noteFile = new File(dirPath, this.title+".crypted"); 
			while(noteFile.exists()){
				this.incrementTitle();
				noteFile  = new File(dirPath, this.title+".crypted");
			}
			try (final FileOutputStream fos = new FileOutputStream(noteFile); final BufferedOutputStream bos = new BufferedOutputStream(fos)) {
				bos.write(cryptedBody);
			}
		} catch (final SecurityException e){
			throw new SDCardException(e);
		} catch (final IOException e){
			throw new SDCardException(e);
		}
	}
	
	private void loadBodyFromSdCard(final Context context) throws SDCardException, FileNotFoundException{
		final String dirPath = this.determinePathOnSDCard(context);
		try {
			// The file is where the note is stored now, even when it is marked to move to the phone.
			if (this.onSDCard){
				if (!this.isCrypted){
					final File noteFile = new File(dirPath, this.title+".txt");
					try (final FileReader fr = new FileReader(noteFile); final BufferedReader br = new BufferedReader(fr)) {
						String currentLine = null;
						// Lines are joined with "\n" whatever ending the file uses, so CRLF reads
						// back as LF and a final newline is dropped. An empty file leaves body
						// null, which getBody turns into "".
						while ((currentLine = br.readLine()) != null)
							if (null == this.body)
								this.body = currentLine;
							else
								this.body += "\n"+currentLine;
					}
				} else {
					final File noteFile = new File(dirPath, this.title+".crypted");
					try (final FileInputStream fis = new FileInputStream(noteFile); final BufferedInputStream bis = new BufferedInputStream(fis)) {
						// The buffer is sized to the whole file and filled by one read call.
						final int fileLength = (int)noteFile.length();
						this.cryptedBody = new byte[fileLength];
						bis.read(this.cryptedBody);
					}
				}
			}   
		} catch(final FileNotFoundException e){
			// Rethrown unwrapped so callers can tell a missing file from other I/O errors, which
			// become SDCardException.
			throw e;
		} catch (final IOException e) {
			throw new SDCardException(e);
		}
	}
	
	private void sanitizeTitle() {
		// A plain list of characters, not a regex; each one becomes an underscore, e.g. "a/b.c"
		// gives "a_b_c".
		final String invalidCharacters 	= "[]\\/=+<>:;\",*.";
		final int invalidCharactersLength = invalidCharacters.length();
		for (int i = 0; i < invalidCharactersLength ; i++)
			this.title = this.title.replace(invalidCharacters.charAt(i), '_');
	}
	
	private boolean titleIsAlreadyUsed(final SQLiteDatabase db) {
		// Excluding this note's own id lets a note be saved again under its current title.
		final String[] args = new String[] {String.valueOf(this.id), this.title};
		final Cursor cursor = db.query(
				ONote.tableName, 
				null, "_id != ? AND title = ?", 
				args, 
				null, 
				null, 
				null);
		final boolean used = (cursor.getCount() > 0); 
		cursor.close();
		return used;
	}
	
	private void incrementTitle() {
		// Only a bracketed number that ends the title is increased, e.g. "Note (2)" gives "Note
		// (3)". "Note (2) x" and "Note" have no such ending and get " (1)" appended.
		final Pattern p = Pattern.compile("\\([0-9]+\\)");
		final Matcher m = p.matcher(this.title);
		boolean hasIncremented = false;
		while(m.find()){
			if (m.end() >= this.title.length()){
				final String titleWithoutIncrement = this.title.substring(0, m.start());
				final String currentNumberStr = m.group().substring(1,m.group().length() - 1);
				final int currentNumber = Integer.parseInt(currentNumberStr);
				final int nextNumber = currentNumber+1;
				this.title = titleWithoutIncrement + "("+ String.valueOf(nextNumber) +")";
				hasIncremented = true;
			}
		}
		if (!hasIncremented)
			this.title += " (1)";
	}
	
	//*******************************//
	//         CRYPTO STUFF          //
	//*******************************//
	
	public class CryptException extends Exception{
		/**
		 * The wrapped exception and its message are kept in these fields and are not passed to the
		 * Exception superclass.
		 */
		private static final long serialVersionUID = 7878481234025121586L;
		String message = "";		
		Exception e = null;

		public CryptException(final InvalidAlgorithmParameterException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}

		public CryptException(final InvalidKeyException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}

		public CryptException(final NoSuchAlgorithmException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}

		public CryptException(final InvalidKeySpecException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}

		public CryptException(final BadPaddingException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}

		public CryptException(final IllegalBlockSizeException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}

		public CryptException(final NoSuchPaddingException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}
	}
	
	/**
	 * A non-static inner class, so each instance is created from an ONote instance method.
	 */
	public class SDCardException extends Exception{
		private static final long serialVersionUID = 7041639383843611519L;
		String message = "";		
		Exception e = null;
		
		
		public SDCardException() {}
		
		public SDCardException(final IOException e){
			this.message  = e.getMessage();
			this.e 	      = e;
		}
		
		public SDCardException(final SecurityException e) {
			this.message  = e.getMessage();
			this.e 	      = e;
		}

		public void showErrorDialog(final Context context){
			final AlertDialog.Builder adb = new AlertDialog.Builder(context);
			// The cause is null only when the folder could not be found or created; then just the
			// generic resource text is shown.
			if (this.e != null)
				adb.setMessage(context.getString(R.string.errorIOSDCard) +"\n\n"+this.message);
			else
				adb.setMessage(R.string.errorIOSDCard);
			// The listener does nothing, so OK only dismisses the dialog.
			adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {}
			});
			adb.show();
		}
	}
	
	private byte[] encrypt(final String plainText, final String key) throws CryptException {
		try {
			final PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray());
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			final SecretKey secretKey = keyFactory.generateSecret(keySpec);
			final Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			// The salt is the key's bytes and the iteration count is the key's length, e.g. a
			// 4-character key gives 4 iterations.
			final PBEParameterSpec params = new PBEParameterSpec(key.getBytes(), key.length());
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, params);
			// Uses the platform default charset, which decrypt also uses to rebuild the string.
			final byte[] input = plainText.getBytes();
			return cipher.doFinal(input);
			
		} catch (final IllegalBlockSizeException e) {
			throw new CryptException(e);
		} catch (final NoSuchAlgorithmException e) {
			throw new CryptException(e);
		} catch (final InvalidKeySpecException e) {
			throw new CryptException(e);
		} catch (final NoSuchPaddingException e) {
			throw new CryptException(e);
		} catch (final InvalidKeyException e) {
			throw new CryptException(e);
		} catch (final BadPaddingException e) {
			throw new CryptException(e);
		} catch (final InvalidAlgorithmParameterException e) {
			throw new CryptException(e);
		}
	}
	
	private String decrypt(final byte[] encodedText, String key) throws CryptException {
		try {
			// A null key becomes an empty one so the key spec and parameters can be built.
			if (key == null) key = "";
			final PBEKeySpec keySpec = new PBEKeySpec(key.toCharArray());
			final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
			final SecretKey secretKey = keyFactory.generateSecret(keySpec);
			final Cipher cipher = Cipher.getInstance("PBEWithMD5AndDES");
			final PBEParameterSpec params = new PBEParameterSpec(key.getBytes(), key.length());
			cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
			return new String(cipher.doFinal(encodedText));
		} catch (final IllegalBlockSizeException e) {
			throw new CryptException(e);
		} catch (final NoSuchAlgorithmException e) {
			throw new CryptException(e);
		} catch (final InvalidKeySpecException e) {
			throw new CryptException(e);
		} catch (final NoSuchPaddingException e) {
			throw new CryptException(e);
		} catch (final InvalidKeyException e) {
			throw new CryptException(e);
		} catch (final BadPaddingException e) {
			throw new CryptException(e);
		} catch (final InvalidAlgorithmParameterException e) {
			throw new CryptException(e);
		}
	}

	@Override
	public ONote clone() {
		ONote rtn = null; 		
		try {
			// Object.clone copies fields shallowly, so the Date objects and the cryptedBody array
			// are shared with the clone.
			rtn = ((ONote)super.clone());
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			rtn = new ONote();
		}
		return rtn;
	}
	
	public boolean checkCryptKey(final String cryptKey) {
		boolean matches = false;
		// Two null keys match; a null and a non-null key never do.
		if (this.cryptKey == null){
			if (cryptKey == null)
				matches = true;
		} else
			if (cryptKey != null)
				matches = this.cryptKey.equals(cryptKey);
		return matches;
	}
	
	/** This class permits the user to compare a ONote */  
	public class ONoteDifferences {
		public boolean hasChangedCrypted	= false;
		public boolean hasChangedKey		= false;
		public boolean hasChangedStorage	= false;
		public boolean hasChangedColor		= false;
		public boolean hasChangedTitle		= false;
		public boolean hasChangedBody		= false;
		
		public boolean hasDifference(){
			return (this.hasChangedCrypted
				 || this.hasChangedKey
				 || this.hasChangedStorage
				 || this.hasChangedColor
				 || this.hasChangedTitle
				 || this.hasChangedBody);
		}
	}
	
	public ONoteDifferences getDifferences(final Context context, final ONote oNote) {
		final ONoteDifferences rtn = new ONoteDifferences();
		boolean hasChangedBody = false;
		
		// XOR is true when exactly one note has a key, i.e. encryption was turned on or off.
		rtn.hasChangedCrypted = (hasKey() ^ oNote.hasKey());
		// A key change is checked only when both notes have keys.
		rtn.hasChangedKey     = (!rtn.hasChangedCrypted && hasKey() && !oNote.checkCryptKey(this.cryptKey));
		rtn.hasChangedStorage = (isOnSDCard() ^ oNote.isOnSDCard());
		rtn.hasChangedColor   = (this.getColor() != oNote.getColor());
		rtn.hasChangedTitle   = (!this.getTitle().equals(oNote.getTitle()));
		
		try {
			// Reading the bodies may load files and decrypt, filling the body cache of both notes.
			// If this note's body fails to read, hasChangedBody stays false.
			final String currentBody = this.getBody(context);
			hasChangedBody = true; // once this body reads, a stored body that cannot be read counts as changed
			hasChangedBody = (!currentBody.equals(oNote.getBody(context)));
		} catch (final CryptException e) {
		} catch (FileNotFoundException e) {
		} catch (SDCardException e) {
		}
		rtn.hasChangedBody = (hasChangedBody);
		return rtn;
	}
}
