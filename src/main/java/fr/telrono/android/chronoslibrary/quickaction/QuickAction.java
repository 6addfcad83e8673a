/*
 * Builds a popup of icons that drops below an anchor view. The constructor inflates the layout and
 * keeps its tracks container. addActionItem adds one inflated view per item there, in call order.
 * show then picks an animation and opens the window under the anchor. A tap on any item view calls
 * that item's listener, if set, and dismisses the window whatever the listener returns.
 */
package fr.telrono.android.chronoslibrary.quickaction;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * A popup that drops below its anchor with one icon per ActionItem. A tap on an item calls the
 * item's listener and closes the popup.
 */
public class QuickAction {

	public static final int ANIM_GROW_FROM_LEFT   = 1;
	public static final int ANIM_GROW_FROM_RIGHT  = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_AUTO             = 4;

	private final View anchor;
	private final PopupWindow window;
	private final ViewGroup tracks;
	private int animStyle = ANIM_AUTO;

	public QuickAction(View anchor) {
		this.anchor = anchor;
		View root = LayoutInflater.from(anchor.getContext()).inflate(R.layout.quickaction, null);
		this.tracks = (ViewGroup) root.findViewById(R.id.tracks);
		this.window = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.window.setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		this.window.setOutsideTouchable(true);
	}

	public void addActionItem(final ActionItem actionItem) {
		View view = LayoutInflater.from(anchor.getContext()).inflate(R.layout.action_item, tracks, false);
		((ImageView) view.findViewById(R.id.icon)).setImageDrawable(actionItem.icon);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional: an item without one still closes the popup.
				if (actionItem.onClickListener != null)
					actionItem.onClickListener.onSelectActionItem(actionItem);
				window.dismiss();
			}
		});
		tracks.addView(view);
	}

	/**
	 * @param animStyle 1 grows from the left, 2 from the right, 3 from the centre, 4 by where the
	 * anchor stands across the screen
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void show() {
		int style = animStyle;
		// ANIM_AUTO picks a style by the anchor's horizontal centre. Example: on a 1080-pixel-wide
		// screen, an anchor at x=400 with width 100 has centre 450. 450 is not below 360 and not
		// above 720, so the popup grows from the centre.
		if (style == ANIM_AUTO) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			int centre = location[0] + anchor.getWidth() / 2;
			int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
			style = centre < screenWidth / 3 ? ANIM_GROW_FROM_LEFT
					: centre > screenWidth * 2 / 3 ? ANIM_GROW_FROM_RIGHT : ANIM_GROW_FROM_CENTER;
		}
		window.setAnimationStyle(style == ANIM_GROW_FROM_LEFT ? R.style.Animations_PopDownMenu_Left
				: style == ANIM_GROW_FROM_RIGHT ? R.style.Animations_PopDownMenu_Right : R.style.Animations_PopDownMenu_Center);
		window.showAsDropDown(anchor);
	}
}
