/*
 * Holds one popup entry: an icon fixed at construction and an optional listener that can be set or
 * replaced later. QuickAction reads both fields directly through package access.
 */
package fr.telrono.android.chronoslibrary.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One item of a QuickAction, shown by its icon.
 */
public class ActionItem {

	final Drawable icon;
	OnClickListener onClickListener;

	public ActionItem(Drawable icon) {
		this.icon = icon;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public interface OnClickListener {
		boolean onSelectActionItem(ActionItem actionItem);
	}
}
