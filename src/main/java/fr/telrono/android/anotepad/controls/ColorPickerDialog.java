package fr.telrono.android.anotepad.controls;

/**
 * The colour circle picker; Edit listens to it through OnColorChangedListener.
 */
public class ColorPickerDialog {

	public interface OnColorChangedListener {
		void colorChanged(int color);
	}
}
