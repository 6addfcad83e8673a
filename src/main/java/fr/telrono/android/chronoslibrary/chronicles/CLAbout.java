/*
 * Shows the About screen: one text view gets the application label and another the package's
 * version name. A tap on the Back button closes the activity.
 */
package fr.telrono.android.chronoslibrary.chronicles;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * The About screen: the application's name and version, and a Back button.
 */
public class CLAbout extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cl_about);

		((TextView) findViewById(R.id.cl_aboutName)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		// getPackageInfo declares NameNotFoundException, so the catch is needed even for the app's
		// own package. On that path the version view keeps its layout text.
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.cl_aboutVersion)).setText(version);
		} catch (PackageManager.NameNotFoundException e) {
			// Our own package is always installed.
		}
		findViewById(R.id.cl_btnBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
