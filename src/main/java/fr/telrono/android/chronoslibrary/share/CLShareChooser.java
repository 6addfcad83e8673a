/*
 * Shows a dialog that lists share targets from CLOShareIntent.GetAllShareIntent and sends the
 * given text to the one the user taps. Each shorter overload fills its missing arguments with
 * empty arrays and passes the call on, so every call ends in the five-argument version. When the
 * chosen package name contains "twitter", each keyword in the text gets a "#" in front of it
 * before sending.
 */
package fr.telrono.android.chronoslibrary.share;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import fr.telrono.android.chronoslibrary.quickaction.R;

import java.util.List;

public class CLShareChooser {

	private Context context;

	public CLShareChooser(Context context) {
		this.context = context;
	}

	public void showThenSend(String title, String data) {
		showThenSend(title, data, new String[0]);
	}

	public void showThenSend(String title, String data,
			String[] pNameExclusion) {
		showThenSend(title, data, pNameExclusion,
				new CLOShareIntent[0]);
	}

	public void showThenSend(String title, String data,
			CLOShareIntent[] installIfNotInstalled) {
		showThenSend(title, data, new String[0], installIfNotInstalled);
	}

	/**
	 * The empty array here means no twitter keywords are applied on this path.
	 */
	public void showThenSend(String title, String data,
			String[] pNameExclusion,
			CLOShareIntent[] installIfNotInstalled) {
		showThenSend(title, data, new String[0], pNameExclusion,
				installIfNotInstalled);
	}

	public void showThenSend(String title, String data,
			String[] twitterKeywords, String[] pNameExclusion,
			CLOShareIntent[] installIfNotInstalled) {
		final List<CLOShareIntent> shareApps = CLOShareIntent
				.GetAllShareIntent(this.context, pNameExclusion,
						installIfNotInstalled);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				this.context);
		alertDialogBuilder.setTitle(title);

		@SuppressWarnings("unchecked")
		ArrayAdapter<CLOShareIntent> arrayAdapter = new ArrayAdapter<CLOShareIntent>(
				this.context, R.layout.cl_list_intent_item, shareApps) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row;

				// A recycled row is reused as it is, and its text and icon are overwritten below.
				if (null == convertView) {
					LayoutInflater inflater = LayoutInflater
							.from(getContext());
					row = inflater.inflate(R.layout.cl_list_intent_item,
							null);
				} else {
					row = convertView;
				}

				CLOShareIntent oShareIntent = getItem(position);

				TextView textViewAppName = (TextView) row
						.findViewById(android.R.id.text1);
				// The rescaled icon is placed to the left of the full label in the layout's
				// android.R.id.text1 view.
				textViewAppName.setText(oShareIntent.getFullLabel());
				textViewAppName.setCompoundDrawablesWithIntrinsicBounds(
						oShareIntent.getIcon(), null, null, null);

				return row;
			}
		};
		alertDialogBuilder.setAdapter(arrayAdapter,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The adapter is backed by this same list, so the tapped index maps
						// directly to the entry.
						CLOShareIntent oShareIntent = shareApps.get(which);
						String textFormated = data;

						if (oShareIntent.getPackageName().toLowerCase()
								.contains("twitter")) {
							// Replacement is literal and applies to every occurrence, so the
							// keyword "news" turns "news, newsletter" into "#news, #newsletter".
							for (CharSequence tkw : twitterKeywords) {
								CharSequence repl = "#" + tkw;
								textFormated = textFormated.replace(tkw, repl);
							}
						}

						oShareIntent
								.sendText(CLShareChooser.this.context,
										textFormated);
					}
				});

		alertDialogBuilder.show();
	}

}
