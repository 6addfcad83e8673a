package fr.telrono.android.anotepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import fr.telrono.android.anotepad.controls.ColorPickerDialog;
import fr.telrono.android.anotepad.database.DatabaseHelper;
import fr.telrono.android.anotepad.database.MyPreferences;
import fr.telrono.android.anotepad.objects.ONote;
import fr.telrono.android.anotepad.objects.ONote.CryptException;
import fr.telrono.android.anotepad.objects.ONote.ONoteDifferences;
import fr.telrono.android.anotepad.objects.ONote.SDCardException;
import fr.telrono.android.anotepad.objects.ONotesColor;
import fr.telrono.android.chronoslibrary.helper.Helper;
import fr.telrono.android.chronoslibrary.quickaction.ActionItem;
import fr.telrono.android.chronoslibrary.quickaction.QuickAction;
import fr.telrono.android.chronoslibrary.share.CLOShareIntent;
import fr.telrono.android.chronoslibrary.share.CLShareChooser;

import java.io.FileNotFoundException;

public class Edit extends Activity implements View.OnClickListener, ColorPickerDialog.OnColorChangedListener, ActionItem.OnClickListener
{
  private final static int OPTION_MENU_SHARE = 0;
  
  /**
   * Result codes returned to the caller through setResult.
   */
  public final static int RESULT_SAVE = 0;
  public final static int RESULT_CANCEL = 1;
  public final static int RESULT_DELETE = 2;

  private EditText          editTextTitle;
  private EditText          editTextBody;

  private ViewFlipper       viewFlipperCtrls;
  private ImageView         btnColor;
  private ImageView         btnLock;
  private ImageView         btnStorage;

  private ONote             currentONote;       // This is our current note
  private ONote             oldONote;           // This is a save of our current note, used to detect the changes

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
	super.onCreate(savedInstanceState);

	// Views
	setContentView(R.layout.edit);
	editTextTitle = (EditText) findViewById(R.id.editTextEditTitle);
	editTextBody = (EditText) findViewById(R.id.editTextEditBody);

	// Get all callers informations
	long oNoteId = getIntent().getExtras().getLong("oNoteId");

	// A null database leads to a new, empty note even when an id was passed.
	SQLiteDatabase db = DatabaseHelper.getDatabase(this);

	// A saved state takes precedence over the database, so edits and the original copy survive a
	// recreation of the activity.
	if(savedInstanceState != null)
	{
	  // Get the stored informations
	  oldONote = (ONote) savedInstanceState.getSerializable("oldONote");
	  currentONote = (ONote) savedInstanceState.getSerializable("currentONote");
	}
	else if(oNoteId > 0 && db != null)
	{
	  // Get the informations from the database
	  oldONote = new ONote(db, oNoteId);
	}
	else
	{
	  // Create a new ONote here
	  oldONote = new ONote();
	  MyPreferences preferences = new MyPreferences(this);
	  if(preferences.storeOnSdCard())
	  {
		// New notes start on the SD card when the user preference asks for it.
		oldONote.moveToSdCard();
	  }
	}
	// currentONote must be a separate copy of oldONote, because every change check compares the
	// two. If both names pointed to one object, no difference would ever show. When restoring,
	// both objects come back from the bundle instead.
	if(savedInstanceState == null)
	{
	  // Please take care of the reference.
	  currentONote = oldONote.clone();
	}

	// If there is a intent from share, inject the title and the body to our ONote.
	if(getIntent().hasExtra(Intent.EXTRA_SUBJECT))
	{
	  currentONote.setTitle(getIntent().getExtras().getString(Intent.EXTRA_SUBJECT));
	}
	if(getIntent().hasExtra(Intent.EXTRA_TEXT))
	{
	  currentONote.setBody(getIntent().getExtras().getString(Intent.EXTRA_TEXT));
	}

	// Get the views
	btnColor = (ImageView) findViewById(R.id.btnColor);
	btnLock = (ImageView) findViewById(R.id.btnLock);
	btnStorage = (ImageView) findViewById(R.id.btnStorage);
	viewFlipperCtrls = (ViewFlipper) findViewById(R.id.flipperControls);

	// Refresh the different buttons
	refreshColorBtn();
	refreshLockBtn();
	refreshStorageBtn();
	// This runs after refreshLockBtn and overrides it. On opening, the lock shows whether the
	// stored note is encrypted (isCrypted), while later refreshes use hasKey.
	btnLock.setBackgroundResource(currentONote.isCrypted() ? R.drawable.btn_background_enable : R.drawable.btn_background);
	btnLock.setImageResource(currentONote.isCrypted() ? android.R.drawable.ic_lock_lock : R.drawable.ic_lock_unlock);

	// Display the informations in the view.
	editTextTitle.setText(currentONote.getTitle());
	// If the body cannot be decrypted without a key, it stays empty until askPassword succeeds.
	// File and SD card errors leave it empty too.
	try
	{
	  editTextBody.setText(currentONote.getBody(this));
	}
	catch(CryptException e)
	{
	  // Asks the password to decrypt the note.
	  askPassword();
	}
	catch(FileNotFoundException e)
	{
	  showErrorDialog(R.string.errorIOSDCardFileNotFound);
	}
	catch(SDCardException e)
	{
	  e.showErrorDialog(this);
	}

	// Listen to key pressed on EditTitle the title
	editTextTitle.addTextChangedListener(new TextWatcher()
	{

	  @Override
	  public void onTextChanged(CharSequence s, int start, int before, int count)
	  {
		currentONote.setTitle(s.toString());
		refreshControlsBar();
	  }

	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count, int after)
	  {
	  }

	  @Override
	  public void afterTextChanged(Editable s)
	  {
	  }
	});
	// Listen to key pressed on EditBody the body...
	editTextBody.addTextChangedListener(new TextWatcher()
	{

	  @Override
	  public void onTextChanged(CharSequence s, int start, int before, int count)
	  {
		currentONote.setBody(s.toString());
		refreshControlsBar();
	  }

	  @Override
	  public void beforeTextChanged(CharSequence s, int start, int count, int after)
	  {
	  }

	  @Override
	  public void afterTextChanged(Editable s)
	  {
	  }
	});

	// Existing notes open with the cursor in the body, and new notes keep the default focus.
	if(oNoteId > 0)
	{
	  editTextBody.requestFocus();
	}

	// Listen to buttons
	Button btnCancel = (Button) findViewById(R.id.btnCancel);
	Button btnClose = (Button) findViewById(R.id.btnClose);
	Button btnSave = (Button) findViewById(R.id.btnSave);
	Button btnDel1 = (Button) findViewById(R.id.btnDel1);
	Button btnDel2 = (Button) findViewById(R.id.btnDel2);

	// Delete is offered only for notes that already have a database id; a new note has nothing to
	// delete.
	btnDel1.setVisibility(oNoteId > 0 ? View.VISIBLE : View.GONE);
	btnDel2.setVisibility(oNoteId > 0 ? View.VISIBLE : View.GONE);

	// Listen to click on button
	btnColor.setOnClickListener(this);
	btnLock.setOnClickListener(this);
	btnStorage.setOnClickListener(this);
	btnCancel.setOnClickListener(this);
	btnClose.setOnClickListener(this);
	btnSave.setOnClickListener(this);
	btnDel1.setOnClickListener(this);
	btnDel2.setOnClickListener(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
	super.onSaveInstanceState(outState);

	// Save the different ONote to reuse if the Activity is restored.
	outState.putSerializable("oldONote", oldONote);
	outState.putSerializable("currentONote", currentONote);
  }

  /**
   * This function can listen to all buttons clicks
   */
  public void onClick(View v)
  {
	switch(v.getId())
	{
	  case R.id.btnColor:
		changeColor();
		break;
	  case R.id.btnLock:
		changeLock();
		break;
	  case R.id.btnStorage:
		changeStorage();
		break;
	  case R.id.btnDel1:
		askUserForDelete();
		break;
	  case R.id.btnClose:
		askUserForCancel();
		break;
	  case R.id.btnDel2:
		askUserForDelete();
		break;
	  case R.id.btnCancel:
		askUserForCancel();
		break;
	  case R.id.btnSave:
		saveNote();
		break;
	  // We don't need to test default here because, I can just listen to buttons here.
	}
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
	boolean ret = false;

	// Back goes through the same discard confirmation as Cancel. Returning true stops the system
	// from closing the activity itself.
	if(keyCode == KeyEvent.KEYCODE_BACK)
	{
	  askUserForCancel();
	  ret = true;
	}
	else
	{
	  // We just made what we have did, if the key pressed is not used for us, the system can do what he want.
	  ret = super.onKeyDown(keyCode, event);
	}

	return ret;
  }

  /**
   * This function just ask the user if he is sure to cancel all his updated work. If the user has no updated his work
   * no dialog is displayed.
   */
  private void askUserForCancel()
  {
	// With no differences the activity closes at once, without asking. Otherwise the message lists
	// one line for each kind of change.
	ONoteDifferences oNoteDiff = currentONote.getDifferences(this, oldONote);
	if(oNoteDiff.hasDifference())
	{
	  String questionForDiscard = getString(R.string.questionForDiscard) + "\n";

	  if(oNoteDiff.hasChangedCrypted)
	  {
		// A key on the current note means the pending change is an encryption, and no key means a
		// decryption.
		questionForDiscard += "\n - " + (currentONote.hasKey() ? getString(R.string.updateChangeCrypt) : getString(R.string.updateChangeDeCrypt));
	  }
	  if(oNoteDiff.hasChangedKey)
	  {
		questionForDiscard += "\n - " + getString(R.string.updateChangePwd);
	  }
	  if(oNoteDiff.hasChangedStorage)
	  {
		questionForDiscard += "\n - "
				+ (currentONote.isOnSDCard() ? getString(R.string.updateChangeStorageToSDCard) : getString(R.string.updateChangeStorageToPhone));
	  }
	  if(oNoteDiff.hasChangedColor)
	  {
		questionForDiscard += "\n - " + getString(R.string.updateChangeColor);
	  }
	  if(oNoteDiff.hasChangedTitle)
	  {
		questionForDiscard += "\n - " + getString(R.string.updateChangeTitle);
	  }
	  if(oNoteDiff.hasChangedBody)
	  {
		questionForDiscard += "\n - " + getString(R.string.updateChangeBody);
	  }

	  AlertDialog.Builder ad = new AlertDialog.Builder(this);
	  ad.setMessage(questionForDiscard);
	  ad.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
	  {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		  setResult(Edit.RESULT_CANCEL);
		  Edit.this.finish();
		}
	  });
	  ad.setNegativeButton(android.R.string.no, null);
	  ad.show();
	}
	else
	{
	  setResult(Edit.RESULT_CANCEL);
	  finish();
	}
  }

  /**
   * Ask the user if he realy want to delete the current note. I there is a yes event, we delete the note from the
   * database, and we close the activity.
   */
  private void askUserForDelete()
  {
	final SQLiteDatabase db = DatabaseHelper.getDatabase(this);
	if(db != null)
	{
	  AlertDialog.Builder ad = new AlertDialog.Builder(this);
	  ad.setMessage(R.string.questionForDeleteThisNote);
	  ad.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
	  {
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
		  try
		  {
			// The result is set and the activity is closed only after the delete succeeds. An SD
			// card error keeps the editor open.
			currentONote.delete(Edit.this, db);
			setResult(Edit.RESULT_DELETE);
			Edit.this.finish();
		  }
		  catch(SDCardException e)
		  {
			e.showErrorDialog(Edit.this);
		  }
		}
	  });
	  ad.setNegativeButton(android.R.string.no, null);
	  ad.show();
	}
  }

  /**
   * Saves the note and closes the activity, or shows an error popup
   */
  private void saveNote()
  {
	SQLiteDatabase db = DatabaseHelper.getDatabase(this);
	if(db != null)
	{
	  try
	  {
		MyPreferences prefs = new MyPreferences(this);
		// RESULT_SAVE is set and the activity is closed only if save returns normally. On failure
		// the editor stays open.
		currentONote.save(this, db, prefs.getEOL());
		setResult(Edit.RESULT_SAVE);
		finish();
	  }
	  catch(CryptException e)
	  {
		showErrorDialog(R.string.enableEncryptNote);
		// Rewriting the title from the note also fires the title watcher, which re-checks the
		// controls bar.
		editTextTitle.setText(currentONote.getTitle());
	  }
	  catch(SDCardException e)
	  {
		e.showErrorDialog(this);
		editTextTitle.setText(currentONote.getTitle());
	  }
	}
  }

  /**
   * To create the Share item into the option menu.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
	menu.add(0, OPTION_MENU_SHARE, 0, R.string.shareNote).setIcon(android.R.drawable.ic_menu_share);
	return super.onCreateOptionsMenu(menu);
  }

  /**
   * What we have to do when the user choose a items in the menu Options
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
	switch(item.getItemId())
	{
	  case OPTION_MENU_SHARE:
		shareNote();
		break;
	}
	// The selection is still passed on to the superclass after sharing.
	return super.onOptionsItemSelected(item);
  }

  /**
   * Encrypt the note with a new password, asked twice.
   */
  private void encryptNote()
  {
	LayoutInflater factory = LayoutInflater.from(this);
	final View view = factory.inflate(R.layout.setpassword, null, false);

	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	adb.setTitle(R.string.encryptNote);
	adb.setView(view);
	adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
	{
	  public void onClick(DialogInterface dialog, int whichButton)
	  {
		// Do nothing!!
	  }
	});
	adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	{
	  public void onClick(DialogInterface dialog, int whichButton)
	  {
		EditText editTextSetPassword = (EditText) view.findViewById(R.id.editTextSetPassword);
		EditText editTextConfirmPassword = (EditText) view.findViewById(R.id.editTextConfirmPassword);

		String password = editTextSetPassword.getText().toString();
		String confirmPassword = editTextConfirmPassword.getText().toString();
		// If the two entries differ, the error dialog reopens this prompt. An empty password is
		// ignored without a message, and the note stays unencrypted.
		if(!password.equals(confirmPassword))
		{
		  showErrorDialog(R.string.errorCodeNotSimilar, "encryptNote");
		}
		else if(!password.equals(""))
		{
		  currentONote.setCryptKey(password);
		  refreshLockBtn();
		}
	  }
	});
	adb.show();
  }

  /**
   * Decrypt the note and check the current password.
   */
  private void decryptNote()
  {
	LayoutInflater factory = LayoutInflater.from(this);
	final View view = factory.inflate(R.layout.unsetpassword, null, false);

	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	adb.setTitle(R.string.decryptNote);
	adb.setView(view);
	adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
	{
	  public void onClick(DialogInterface dialog, int whichButton)
	  {
		// Do nothing!!!
	  }
	});
	adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	{
	  public void onClick(DialogInterface dialog, int whichButton)
	  {
		EditText editTextCurrentPassword = (EditText) view.findViewById(R.id.editTextCurrentPassword);
		String password = editTextCurrentPassword.getText().toString();
		// Removing encryption requires the current key. On success the key is cleared and the lock
		// button is refreshed.
		if(currentONote.checkCryptKey(password))
		{
		  currentONote.setCryptKey(null);
		  refreshLockBtn();
		}
		else
		{
		  showErrorDialog(R.string.errorBadCurrentCode, "decryptNote");
		}
	  }
	});
	adb.show();
  }

  /**
   * We ask the password if we open the view and the note is crypted
   */
  private void askPassword()
  {
	LayoutInflater factory = LayoutInflater.from(this);
	final View view = factory.inflate(R.layout.unsetpassword, null, false);

	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	adb.setTitle(R.string.enterThePassword);
	adb.setView(view);
	adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
	{
	  public void onClick(DialogInterface dialog, int whichButton)
	  {
		// Cancel closes the editor, since an encrypted body cannot be shown or edited without its
		// key.
		Edit.this.finish();
	  }
	});
	adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	{
	  public void onClick(DialogInterface dialog, int whichButton)
	  {
		EditText editTextCurrentPassword = (EditText) view.findViewById(R.id.editTextCurrentPassword);
		String password = editTextCurrentPassword.getText().toString();
		// The key is set on both notes so that entering it does not count as a key change.
		// oldONote is decrypted first, so a wrong password throws before the body field is filled.
		// The error dialog's OK button then reopens this prompt.
		oldONote.setCryptKey(password);
		currentONote.setCryptKey(password);
		try
		{
		  oldONote.getBody(Edit.this);
		  editTextBody.setText(currentONote.getBody(Edit.this));
		  refreshLockBtn();
		}
		catch(CryptException e)
		{
		  showErrorDialog(R.string.enableEncryptNotePwdWrong, "askPassword");
		}
		catch(FileNotFoundException e)
		{
		  showErrorDialog(R.string.errorIOSDCardFileNotFound);
		}
		catch(SDCardException e)
		{
		  e.showErrorDialog(Edit.this);
		}
	  }
	});
	adb.show();
  }

  private void shareNote()
  {
  	CLShareChooser shareChooser = new CLShareChooser(this);
  	CLOShareIntent[] cLOShareIntents = new CLOShareIntent[]{ new CLOShareIntent(this, "fr.telrono.android.sharetofriends", getString(R.string.fbshare), getResources().getDrawable(R.drawable.fbshare_icon))};
  	try
  	{
  	  shareChooser.showThenSend(getString(R.string.shareNote), currentONote.getBody(this), new String[]{ "com.facebook.katana.ShareLinkActivity" }, cLOShareIntents);
  	}
  	catch(FileNotFoundException e)
  	{
  	  showErrorDialog(R.string.errorIOSDCardFileNotFound);
  	}
  	catch(CryptException e)
  	{
  	  showErrorDialog(R.string.enableEncryptNotePwdWrong);
  	}
  	catch(SDCardException e)
  	{
  	  e.showErrorDialog(this);
  	}
  }
  /**
   * Shows an error dialog
   */
  public void showErrorDialog(int ressourceStr)
  {
	showErrorDialog(ressourceStr, null);
  }

  /**
   * Shows an error dialog
   */
  public void showErrorDialog(int ressourceStr, String function)
  {
	AlertDialog.Builder adb = new AlertDialog.Builder(this);
	adb.setMessage(ressourceStr);
	adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
	{
	  public void onClick(DialogInterface dialog, int whichButton)
	  {
		if(function != null)
		{
		  if(function.equals("encryptNote"))
		  {
			encryptNote();
		  }
		  else if(function.equals("decryptNote"))
		  {
			decryptNote();
		  }
		  else if(function.equals("askPassword"))
		  {
			askPassword();
		  }
		}
	  }
	});
	adb.show();
  }

  /**
   * Show the color changer, to change the note color
   */
  private void changeColor()
  {
	QuickAction qa = new QuickAction(btnColor);

	SQLiteDatabase db = DatabaseHelper.getDatabase(this);
	if(db != null)
	{
	  // Each row of the colour table becomes one item. An empty table, or no database, shows the
	  // QuickAction with no items.
	  Cursor cursor = ONotesColor.getAll(db);
	  cursor.moveToFirst();
	  while(!cursor.isAfterLast())
	  {
		final ONotesColor oNoteColor = new ONotesColor(cursor);
		MyActionItem ai = new MyActionItem(oNoteColor);
		ai.setOnClickListener(this);
		qa.addActionItem(ai);
		cursor.moveToNext();
	  }
	  cursor.close();
	}

	qa.setAnimStyle(QuickAction.ANIM_AUTO);
	qa.show();
  }

  /**
   * Toggles the encryption of the note.
   */
  private void changeLock()
  {
	if(currentONote.hasKey())
	{
	  decryptNote();
	}
	else
	{
	  encryptNote();
	}
  }

  /**
   * Change the note from SD Card, to the Phone or to the contrary!
   */
  private void changeStorage()
  {
	// This only flips the pending storage location of currentONote. Nothing moves on disk until
	// the note is saved.
	if(currentONote.isOnSDCard())
	{
	  currentONote.moveToPhone();
	}
	else
	{
	  currentONote.moveToSdCard();
	}
	refreshStorageBtn();
  }

  /**
   * Refresh the color button
   */
  private void refreshColorBtn()
  {
	btnColor.setImageBitmap(currentONote.getBitmapColor(20, 40));
	refreshControlsBar();
  }

  /**
   * Refresh the Lock button
   */
  private void refreshLockBtn()
  {
	btnLock.setBackgroundResource(currentONote.hasKey() ? R.drawable.btn_background_enable : R.drawable.btn_background);
	btnLock.setImageResource(currentONote.hasKey() ? android.R.drawable.ic_lock_lock : R.drawable.ic_lock_unlock);
	refreshControlsBar();
  }

  /**
   * Refresh the storage button
   */
  private void refreshStorageBtn()
  {
	btnStorage.setBackgroundResource(currentONote.isOnSDCard() ? R.drawable.btn_background_enable : R.drawable.btn_background);
	refreshControlsBar();
  }

  /**
   * Refresh the Controls bar
   */
  private void refreshControlsBar()
  {
	ONoteDifferences ret = currentONote.getDifferences(this, oldONote);
	int displayed = viewFlipperCtrls.getDisplayedChild();
	// Child 0 of the flipper is shown while the note is unchanged and child 1 once it differs, so
	// the layout must keep that order. The animation runs only when the shown child actually
	// changes.
	int needed = !ret.hasDifference() ? 0 : 1;
	if(displayed != needed)
	{
	  viewFlipperCtrls.setAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_right));
	  viewFlipperCtrls.setDisplayedChild(needed);
	}
  }

  /**
   * Color changed from the ColorPickerDialog color circle
   */
  public void colorChanged(int color)
  {
	currentONote.setColor(color);
	refreshColorBtn();
  }

  /**
   * Color changed from the quickaction menu.
   */
  public boolean onSelectActionItem(ActionItem ai)
  {
	// The cast holds because changeColor only adds MyActionItem instances to the QuickAction.
	MyActionItem myActionItem = (MyActionItem) ai;
	currentONote.setColor(myActionItem.getONotesColor().getColor());
	refreshColorBtn();
	return true;
  }

  /*
   * We herite of ActionItem to store directly the color inside the ActionItem. So when we need to know if which color
   * we have chozen we just have to call getONotesColor and we have access to all the informations
   */
  private class MyActionItem extends ActionItem
  {
	private ONotesColor	oNoteColor;

	public MyActionItem(final ONotesColor oNoteColor)
	{
	  // The icon is 40 dp square, converted to pixels for the current screen.
	  super(oNoteColor.getDrawableColor(Helper.dipToPx(Edit.this, 40), Helper.dipToPx(Edit.this, 40)));
	  this.oNoteColor = oNoteColor;
	}

	public ONotesColor getONotesColor()
	{
	  return oNoteColor;
	}
  }

}
