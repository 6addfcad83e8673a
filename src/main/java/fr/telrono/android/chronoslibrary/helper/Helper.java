package fr.telrono.android.chronoslibrary.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;

public class Helper {

	public static int dipToPx(Context ctx, int dp) {
		// Rounds to the nearest pixel instead of truncating, so 3dp at density 1.5 gives 4.5,
		// returned as 5.
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dp,
				ctx.getResources().getDisplayMetrics()));
	}

	public static AlertDialog createSimpleAlertDialog(Context ctx, int msg) {
		// msg is a string resource id, resolved to text before the dialog is built.
		return createSimpleAlertDialog(ctx, ctx.getString(msg));
	}
	
	public static AlertDialog createSimpleAlertDialog(Context ctx, String msg) {
		AlertDialog ad = createSimpleAlertDialog(ctx);
		ad.setMessage(msg);
		return ad;
	}

	public static AlertDialog createSimpleAlertDialog(Context ctx){
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		adb.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// the button only dismisses the dialog
					}
		});
		return adb.create();
	}

}
