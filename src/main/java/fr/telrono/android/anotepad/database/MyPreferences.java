/*
 * Wraps the app's default SharedPreferences. Getters read fixed keys with built-in defaults, and
 * each put method writes one value with its own editor and a synchronous commit.
 */
package fr.telrono.android.anotepad.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * This class is used to rename the method to get/put of the SharedPreferences.
 * */
public class MyPreferences {
	private SharedPreferences mPrefs;
		
	public MyPreferences(Context context){
				
		this.mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	/* Data getters */
	public String getEOL(){
		// The default "windows" gives CRLF; any other stored value, including an unexpected one,
		// gives LF.
		return (this.mPrefs.getString("EOLType", "windows").equals("windows") ? "\r\n" : "\n");
	}
	
	public boolean storeOnSdCard(){
		// Only the exact value "sdcard" selects external storage, so a missing or unknown value
		// means phone storage.
		return (this.mPrefs.getString("defaultStorage", "phone").equals("sdcard"));
	}
	
	public String getSdCardFolder() {
		// ONote appends this path directly to the external storage root, so the default starts and
		// ends with a slash.
		return this.mPrefs.getString("sdCardFolder", "/data/aNotePad/"); 
	}
	
	public String getSortBy() {
		return this.mPrefs.getString("sortBy", "title");
	}
	
	public String getSortOrder() {
		return this.mPrefs.getString("sortOrder", "ASC");
	}

	/* Actions */
	public void setSdCardFolder(String path){
		putString("sdCardFolder", path);
	}
	
	/* Standards */
	public String getString(String keyname,String defaultValue){
		return this.mPrefs.getString(keyname, defaultValue);
	}


	public void putString(String keyName, String keyValue){
		// A new editor and commit per call means several puts cause several separate synchronous
		// disk writes.
		SharedPreferences.Editor prefsPrivateEditor = this.mPrefs.edit();		
        prefsPrivateEditor.putString(keyName,keyValue);
        prefsPrivateEditor.commit();
	}
	
	public void putInt(String keyName, int keyValue){
		SharedPreferences.Editor prefsPrivateEditor = this.mPrefs.edit();		
        prefsPrivateEditor.putInt(keyName,keyValue);
        prefsPrivateEditor.commit();
	}
	
	public void putBoolean(String keyName,boolean keyValue){
		SharedPreferences.Editor prefsPrivateEditor = this.mPrefs.edit();		
        prefsPrivateEditor.putBoolean(keyName,keyValue);
        prefsPrivateEditor.commit();
	}	
}
