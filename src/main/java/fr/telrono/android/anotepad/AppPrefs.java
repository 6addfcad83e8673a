/*
 * Shows the app's settings screen from the preferences XML. Each list setting's summary shows its
 * chosen entry, and the storage folder's summary shows the folder stored by MyPreferences.
 * Clicking the storage folder opens Browser on the current folder. When Browser comes back with
 * its own RESULT_OK and a "selectedFolder" extra, the folder is saved through MyPreferences and
 * the summary is updated.
 */
package fr.telrono.android.anotepad;

import android.content.Intent;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import fr.telrono.android.anotepad.database.MyPreferences;

/**
 * Classe des préférences de l'application
 */
public class AppPrefs extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{

	/**
	 * Kept as a field because onActivityResult must update its summary after the folder browser
	 * returns.
	 */
	private Preference storageDir;

	@SuppressWarnings( "deprecation" )
	@Override
	/**
	 * Initialisation des préférences.
	 * @param savedInstanceState
	 */
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		addPreferencesFromResource( R.xml.preferences );

		// Each key must exist in R.xml.preferences, otherwise findPreference yields null and the
		// listener calls below throw.
		ListPreference defaultStorage = (ListPreference) findPreference( "defaultStorage" );
		ListPreference EOLType = (ListPreference) findPreference( "EOLType" );
		ListPreference sortBy = (ListPreference) findPreference( "sortBy" );
		ListPreference sortOrder = (ListPreference) findPreference( "sortOrder" );
		storageDir = findPreference( "storageDir" );

		defaultStorage.setOnPreferenceChangeListener( this );
		EOLType.setOnPreferenceChangeListener( this );
		sortBy.setOnPreferenceChangeListener( this );
		sortOrder.setOnPreferenceChangeListener( this );
		storageDir.setOnPreferenceClickListener( this );

		MyPreferences mPrefs = new MyPreferences( this );
		storageDir.setSummary( mPrefs.getSdCardFolder() );
		refreshListSummary( sortBy );
		refreshListSummary( sortOrder );
		refreshListSummary( defaultStorage );
		refreshListSummary( EOLType );
	}

	/**
	 * Rafraichissement des résumés des préférences de type ListPreference.
	 * @param pref préférence à rafraichir
	 */
	private void refreshListSummary( ListPreference pref )
	{
		// getEntry gives the label of the selected value rather than the stored value, so the
		// summary shows what the user picked.
		pref.setSummary( pref.getEntry() );
	}

	/**
	 * Changement de valeur de préférence.
	 * Valable seulement pour les préférences de type liste.
	 * @param preference Préférence changeante.
	 * @param newValue Nouvelle valeur de la préférence.
	 */
	public boolean onPreferenceChange( Preference preference, Object newValue )
	{
		// The exact class name is compared, so only plain ListPreference instances get their
		// summary refreshed; subclasses are still accepted by the return below.
		if ( preference.getClass().getName().equals( ListPreference.class.getName() ) )
		{
			ListPreference listPreference = (ListPreference) preference;
			// The value is set before the refresh because getEntry reads the current value, which
			// the framework would otherwise only store after this listener returns.
			listPreference.setValue( (String) newValue );
			refreshListSummary( listPreference );
		}
		// Returning true lets the framework keep the new value.
		return true;
	}

	/**
	 * Clique sur une préférence.
	 * @param preference Préférence cliquée.
	 */
	public boolean onPreferenceClick( Preference preference )
	{
		if ( preference.getKey().equals( "storageDir" ) )
		{
			MyPreferences mPrefs = new MyPreferences( this );
			Intent it = new Intent( this, Browser.class );
			it.putExtra( "currentFolder", mPrefs.getSdCardFolder() );
			// Request code 0 is not checked on return; onActivityResult relies on the result code
			// and the extra alone.
			startActivityForResult( it, 0 );
		}
		return true;
	}

	@Override
	/**
	 * Retour du répertoire choisi.
	 */
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );
		// Browser.RESULT_OK is Browser's own constant 1, which Browser sets only when a folder is
		// chosen; leaving Browser otherwise keeps RESULT_CANCEL and nothing is saved.
		if ( ( resultCode == Browser.RESULT_OK ) && ( data.hasExtra( "selectedFolder" ) ) )
		{
			MyPreferences mPrefs = new MyPreferences( this );
			mPrefs.setSdCardFolder( data.getExtras().getString( "selectedFolder" ) );
			storageDir.setSummary( mPrefs.getSdCardFolder() );
		}
	}

}
