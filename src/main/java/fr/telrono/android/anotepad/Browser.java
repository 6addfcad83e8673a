/*
 * Lets the user walk the folder tree below external storage, create folders and pick one,
 * returning its path to the caller. currentFolder holds a path relative to the external storage
 * root, with "/" meaning the root itself. Item clicks and folder creation change currentFolder and
 * then call refreshFolders, which relists subfolders and, through refreshButtons, relabels both
 * buttons with the path. selectFolder sends the path back in the "selectedFolder" extra together
 * with Browser's own RESULT_OK and closes the screen.
 */
package fr.telrono.android.anotepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Classe d'affichage du navigateur d'arborescence.
 */
public class Browser extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener
{

	/**
	 * Every absolute path is built by appending this value to the storage root's path, so it has
	 * to start with the separator for the join to be correct.
	 */
	private String currentFolder = File.separator;

	/**
	 * These differ from Activity's result constants, so callers compare against Browser.RESULT_OK.
	 */
	public static final int RESULT_OK = 1;
	public static final int RESULT_CANCEL = 0;

	private ListView listViewBrowser;
	private Button btnCreateFolderHere;
	private Button btnSelectCurrentFolder;

	/**
	 * Création de la vue.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.browser );

		listViewBrowser = (ListView) findViewById( R.id.listViewBrowser );
		btnCreateFolderHere = (Button) findViewById( R.id.btnCreateFolderHere );
		btnSelectCurrentFolder = (Button) findViewById( R.id.btnSelectCurrentFolder );

		listViewBrowser.setOnItemClickListener( this );
		btnCreateFolderHere.setOnClickListener( this );
		btnSelectCurrentFolder.setOnClickListener( this );

		if ( getIntent().hasExtra( "currentFolder" ) )
		{
			String currentFolder = getIntent().getExtras().getString( "currentFolder" );
			if ( currentFolder != null )
			{
				// The extra is appended directly to the storage root, so it is taken as a relative
				// path beginning with the separator.
				File currentFolderFile = new File( Environment.getExternalStorageDirectory().getAbsolutePath() + currentFolder );
				// A missing folder is created first; if it cannot be created or names a plain
				// file, browsing starts at the root instead.
				if ( ( !currentFolderFile.exists() && currentFolderFile.mkdirs() ) || currentFolderFile.isDirectory() )
					this.currentFolder = currentFolder;
			}
		}

		// Set now so that leaving with Back reports RESULT_CANCEL; only selectFolder replaces it.
		setResult( RESULT_CANCEL );

		setTitle( getString( R.string.app_name ) + " - " + getString( R.string.browserActivityTitle ) );
		refreshFolders();
	}

	/**
	 * Ecoute du clic.
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick( AdapterView<?> parent, View view, int position, long id )
	{
		// The row text is the folder name or "..", since the adapter holds plain strings shown in
		// simple_list_item_1 rows.
		String selectedFolder = ( (TextView) view ).getText().toString();
		if ( selectedFolder.equals( ".." ) )
		{
			// Going up rebuilds the path from all segments but the last and skips empty ones. For
			// example, "/Documents/notes" splits into "", "Documents" and "notes" and becomes
			// "/Documents", while "/Documents" yields an empty path that becomes "/".
			String[] foldersArray = currentFolder.split( File.separator );
			String newPath = "";
			for ( int i = 0; i < ( foldersArray.length - 1 ); i++ )
			{
				if ( foldersArray[i].length() > 0 )
				{
					newPath = newPath + File.separator + foldersArray[i];
				}
			}
			if ( newPath.equals( "" ) )
				newPath = File.separator;
			currentFolder = newPath;
		}
		else
		{
			// The separator is added only below the root, so entering "Music" from "/" gives
			// "/Music" rather than "//Music".
			if ( !currentFolder.equals( File.separator ) )
			{
				currentFolder += File.separator;
			}
			currentFolder += selectedFolder;
		}
		refreshFolders();
	}

	/**
	 * Rafraichissement de la liste.
	 */
	private void refreshFolders()
	{
		String currentAbsoluteDir = Environment.getExternalStorageDirectory().getAbsolutePath() + currentFolder;
		File currentFileDir = new File( currentAbsoluteDir );
		String[] arrayItems;

		if ( currentFileDir.isDirectory() )
		{
			int currentIndex = 0;

			// Directories only
			FileFilter fileFilterFolder = new FileFilter()
			{
				public boolean accept( File pathname )
				{
					if ( pathname.isDirectory() )
					{
						return true;
					}
					return false;
				}
			};
			// Only subfolders are listed; the filter hides files.
			File[] items = currentFileDir.listFiles( fileFilterFolder );

			// listFiles returns null when the folder cannot be read, which is treated here as an
			// empty folder.
			if ( items == null )
				items = new File[0];

			// The root gets no ".." entry, so the user cannot climb above the storage root.
			if ( currentFolder.equals( File.separator ) )
				arrayItems = new String[items.length]; // root folder
			else
				arrayItems = new String[items.length + 1]; // 1 position for ".."

			if ( !currentFolder.equals( File.separator ) )
			{
				arrayItems[0] = "..";
				currentIndex++;
			}

			for ( int i = 0; i < items.length; i++ )
			{
				arrayItems[currentIndex] = items[i].getName();
				currentIndex++;
			}
		}
		else
		{
			// When the path no longer names a folder, only ".." is shown so the user can still go
			// back up.
			if ( currentFolder.equals( File.separator ) )
				arrayItems = new String[0]; // root folder
			else
				arrayItems = new String[1]; // 1 position for ".."

			if ( !currentFolder.equals( File.separator ) )
			{
				arrayItems[0] = "..";
			}
		}

		// ".." is sorted along with the names rather than kept first, so its position follows
		// String ordering.
		Arrays.sort( arrayItems );

		listViewBrowser.setAdapter( new ArrayAdapter<>( this, android.R.layout.simple_list_item_1, arrayItems ) );

		refreshButtons();
	}

	/**
	 * Rafraichissement des boutons.
	 */
	private void refreshButtons()
	{
		// Both labels show the current path so the user sees which folder each button acts on.
		btnCreateFolderHere.setText( getString( R.string.btnCreateFolderHere ) + " " + currentFolder );
		btnSelectCurrentFolder.setText( getString( R.string.btnSelectCurrentFolder ) + " " + currentFolder );
	}

	/**
	 * Ecoute de clic.
	 * @param v
	 */
	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.btnCreateFolderHere:
			createFolder();
			break;
		case R.id.btnSelectCurrentFolder:
			selectFolder();
			break;
		}
	}

	/**
	 * Création de nouveau répertoire.
	 */
	private void createFolder()
	{
		createFolder( null );
	}
	
	/**
	 * Création de nouveau répertoire, avec un nom proposé.
	 * @param text Nom proposé.
	 */
	private void createFolder( String text )
	{
		final EditText editText = new EditText( this );
		// A proposed name is passed when the dialog reopens after an error, so the user can edit
		// what was typed.
		if ( text != null ) editText.setText( text );
		AlertDialog.Builder adb = new AlertDialog.Builder( this );
		adb.setTitle( R.string.folderName );
		adb.setView( editText );
		adb.setNegativeButton( R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				// Do nothing
			}
		} );
		adb.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				String currentAbsoluteDir = Environment.getExternalStorageDirectory().getAbsolutePath() + currentFolder;
				// The name is trimmed, so a name made only of spaces counts as empty.
				final String currentText = editText.getText().toString().trim();
				String error = null;
				if ( currentText.equals( "" ) )
					error = Browser.this.getString( R.string.createFolderErrorSetAName );
				else if ( ( new File( currentAbsoluteDir, currentText ) ).exists() )
					error = Browser.this.getString( R.string.createFolderErrorNameExist );

				if ( error == null )
				{
					File newDir = new File( currentAbsoluteDir, currentText );
					// mkdir creates a single level; on success the browser moves into the new
					// folder and relists it.
					if ( newDir.mkdir() )
					{
						if ( !currentFolder.equals( File.separator ) )
						{
							currentFolder += File.separator;
						}
						currentFolder += currentText;
						refreshFolders();
					}
					else
						error = Browser.this.getString( R.string.createFolderError );
				}

				// Any error shows a message whose OK button reopens the name dialog with the
				// rejected text.
				if ( error != null )
				{
					AlertDialog.Builder adbe = new AlertDialog.Builder( Browser.this );
					adbe.setMessage( error );
					adbe.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener()
					{
						public void onClick( DialogInterface dialog, int which )
						{
							createFolder( currentText );
						}
					} );
					adbe.show();
				}
			}
		} );
		adb.show();
	}

	/**
	 * Sélection du répertoire actuel.
	 */
	private void selectFolder()
	{
		Intent intent = new Intent();
		// The path sent back is relative to the storage root, for example "/Documents", not
		// absolute.
		intent.putExtra( "selectedFolder", currentFolder );
		setResult( RESULT_OK, intent );
		finish();
	}

}
