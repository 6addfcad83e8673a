/*
 * Represents one target for sharing plain text: either an installed activity that answers a
 * text/plain ACTION_SEND, or a placeholder built from a package name, label and icon.
 * GetAllShareIntent asks the package manager for matching activities and drops excluded packages
 * or activity classes. It sorts the rest by full label and puts the caller's preferred entries
 * first, in their given order. A preferred entry uses the installed activity when one exists and
 * the placeholder otherwise. sendText then either launches that exact activity with the text or,
 * for a placeholder, opens a market search for its package.
 */
package fr.telrono.android.chronoslibrary.share;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import fr.telrono.android.chronoslibrary.helper.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class CLOShareIntent implements Comparable<Object> {
	private String label = "";
	private String applicationName = "";
	private String packageName = "";
	private Drawable icon;
	private String intent;
	private ResolveInfo resolveInfo;
	private Context context;

	/**
	 * Copies the label, activity class name, application label and package from the resolved
	 * activity. The context must be stored before setIcon runs, because the icon is rescaled using
	 * it.
	 */
	public CLOShareIntent(Context context, PackageManager pm,
			ResolveInfo resolveInfo) {
		this.context = context;
		this.resolveInfo = resolveInfo;
		this.label = resolveInfo.loadLabel(pm).toString();
		this.setIcon(resolveInfo.loadIcon(pm));
		this.intent = resolveInfo.activityInfo.name;
		this.applicationName = resolveInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
		this.packageName = resolveInfo.activityInfo.applicationInfo.packageName;
	}

	/**
	 * Builds a placeholder for an app that may not be installed. Because resolveInfo stays null,
	 * sendText opens a market search. The icon is stored as given, without the rescaling that
	 * setIcon applies.
	 */
	public CLOShareIntent(Context context, String pname, String aName,
			Drawable icon) {
		this.context = context;
		this.packageName = pname;
		this.label = aName;
		this.applicationName = aName;
		this.icon = icon;
		this.intent = null;
		this.resolveInfo = null;
	}

	public static List<CLOShareIntent> GetAllShareIntent(Context context) {
		return GetAllShareIntent(context, new String[0]);
	}

	public static List<CLOShareIntent> GetAllShareIntent(Context context,
			String[] pNameExclusion) {
		return GetAllShareIntent(context, pNameExclusion,
				new CLOShareIntent[0]);
	}

	public static List<CLOShareIntent> GetAllShareIntent(Context context,
			CLOShareIntent[] installIfNotInstalled) {
		return GetAllShareIntent(context, new String[0],
				installIfNotInstalled);
	}

	public static List<CLOShareIntent> GetAllShareIntent(Context context,
			String[] pNameExclusion,
			CLOShareIntent[] installIfNotInstalled) {
		// Used only as a set of names. One entry can exclude either a whole package or a single
		// activity class.
		HashMap<String, String> pNameExclHashMap = new HashMap<String, String>();
		for (String string : pNameExclusion) {
			if (!pNameExclHashMap.containsKey(string))
				pNameExclHashMap.put(string, string);
		}

		HashMap<String, CLOShareIntent> reportedPNameHashMap = new HashMap<String, CLOShareIntent>();
		HashMap<String, CLOShareIntent> hashMapInstallIfNotInstalled = new HashMap<String, CLOShareIntent>();
		List<CLOShareIntent> shareApps = new ArrayList<CLOShareIntent>();

		final PackageManager pManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The "body" extra only shapes the query; the real text is supplied later by sendText.
		intent.putExtra(Intent.EXTRA_TEXT, "body");

		for (CLOShareIntent cLOShareIntent : installIfNotInstalled) {
			hashMapInstallIfNotInstalled.put(cLOShareIntent.getPackageName(),
					cLOShareIntent);
		}

		final List<ResolveInfo> apps = pManager.queryIntentActivities(intent,
				0);

		for (ResolveInfo resolveInfo : apps) {
			// An entry excludes a whole package, or one activity by its class name.
			if (!pNameExclHashMap.containsKey(resolveInfo.activityInfo.name)
					&& !pNameExclHashMap.containsKey(resolveInfo.activityInfo.packageName)) {
				// Installed activities of preferred packages are set aside so they are not sorted
				// with the others. If a package has several matching activities, only the last one
				// seen is kept in the map.
				if (hashMapInstallIfNotInstalled.containsKey(resolveInfo.activityInfo.packageName))
					reportedPNameHashMap.put(resolveInfo.activityInfo.packageName,new CLOShareIntent(context, pManager, resolveInfo));
				else
					shareApps.add(new CLOShareIntent(context, pManager,	resolveInfo));
			}
		}
		// Sort the list
		Collections.sort(shareApps);

		// Inserting at increasing positions keeps the preferred entries at the head in array
		// order. For example, preferences [A, B] ahead of the sorted list [X, Y] give [A, B, X,
		// Y].
		int position = 0;
		for (CLOShareIntent cLOShareIntent : installIfNotInstalled) {
			if (reportedPNameHashMap.containsKey(cLOShareIntent.getPackageName()))
				shareApps.add(position, reportedPNameHashMap.get(cLOShareIntent.getPackageName()));
			else {
				shareApps.add(position, cLOShareIntent);
			}
			position++;
		}

		return shareApps;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}

	/**
	 * For example, label "Message" with application "Mail" gives "Message (Mail)". When the
	 * application name is null, empty or the same as the label, only the label is returned.
	 */
	public String getFullLabel() {
		return applicationName == null || applicationName.equals(label)
				|| applicationName.equals("") ? label : label + " (" + applicationName + ")";
	}

	public Drawable getIcon() {
		return icon;
	}

	/**
	 * Draws the drawable onto a new 48 dip square ARGB bitmap, so every icon in the list has the
	 * same size. The bounds set here stay on the passed drawable.
	 */
	public void setIcon(Drawable ico) {
		
		int iconSize = Helper.dipToPx(context, 48);
	
		Bitmap bmp = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		
		ico.setBounds(0,0,iconSize,iconSize);
		ico.draw(canvas);
		
		this.icon = new BitmapDrawable(bmp);
	}

	public String getIntent() {
		return intent;
	}

	public void setIntent(String intent) {
		this.intent = intent;
	}

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	/**
	 * Sorts by full label using String.compareTo, which is case-sensitive. Passing anything other
	 * than a CLOShareIntent throws ClassCastException.
	 */
	public int compareTo(Object another) {

		CLOShareIntent a = (CLOShareIntent) another;

		return this.getFullLabel().compareTo(a.getFullLabel());
	}
	
	
	public void sendText(Context context,String text){
		ResolveInfo resolveInfo =  this.getResolveInfo();
		if(resolveInfo != null){
			Intent intent = new Intent(Intent.ACTION_SEND);
			Log.d("resolveInfo.activityInfo.applicationInfo.packageName",resolveInfo.activityInfo.applicationInfo.packageName);
			Log.d("resolveInfo.activityInfo.name",resolveInfo.activityInfo.name);
			
			// Naming the exact activity makes the intent go straight to it, so no system chooser
			// is shown.
			ComponentName component = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName,resolveInfo.activityInfo.name);
			intent.setComponent(component);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			context.startActivity(intent);
		}
		else{
			// This is the placeholder path: a market search for the stored package name.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pname:"+packageName));
			context.startActivity(intent);
		}
	}
	


	
}
