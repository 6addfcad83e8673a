/*
 * Shows note rows from a cursor in list_note_item views and gives alphabetical sections for fast
 * scrolling. For each row, bindView builds an ONote from the current cursor position and asks it
 * for the body. If reading the body fails, the row gets fallback text and a text colour instead.
 * Section lookups go to one AlphabetIndexer built over the "title" column of the cursor passed to
 * the constructor.
 */
package fr.telrono.android.anotepad.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import fr.telrono.android.anotepad.R;
import fr.telrono.android.anotepad.objects.ONote;

import java.io.FileNotFoundException;

public class ListNoteCursorAdapter extends CursorAdapter implements SectionIndexer {

    private String encryptedBody;
    private String fileNotFoundBody;
    private String errorIOSDCardBody;

    private AlphabetIndexer alphabetIndexer;
    
    public ListNoteCursorAdapter(Context context, Cursor c) {
    	super(context, c);
    	loadDefaultBody(context, c);
    }

    public ListNoteCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        loadDefaultBody(context, c);
    }
    
    /**
     * Both constructors call this, so the fallback strings are read once and reused for every row.
     */
    private void loadDefaultBody(Context context, Cursor c) {
    	encryptedBody = context.getString(R.string.encryptedBody);
        fileNotFoundBody = context.getString(R.string.fileNotFoundBody);
        errorIOSDCardBody = context.getString(R.string.errorIOSDCardBody);
        // The alphabet string starts with a space, so titles that sort before 'A' fall into
        // section 0. AlphabetIndexer finds positions by binary search, so the cursor is expected
        // to be ordered by title.
        alphabetIndexer = new AlphabetIndexer(c, c.getColumnIndex("title"), " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Extract properties from cursor
    	final ONote oNote = new ONote(cursor);
        // Get the views
    	final TextView textViewTitle = (TextView) view.findViewById(R.id.listNoteItemTitle);
    	final TextView textViewDate = (TextView) view.findViewById(R.id.listNoteItemDate);
    	final TextView textViewBody = (TextView) view.findViewById(R.id.listNoteItemBody);
    	final ImageView listNoteImageCrypted = (ImageView) view.findViewById(R.id.listNoteImageCrypted);
    	final ImageView listNoteImageSDCard = (ImageView) view.findViewById(R.id.listNoteImageSDCard);

        // Populate the data into the template view using the data object
		textViewTitle.setText(oNote.getTitle());
        textViewDate.setText(oNote.getDateUpd().toLocaleString());
        String body;
        int color;
		// Each failure from getBody maps to its own fallback text. An encrypted note shows grey; a
		// missing file or an SD card error shows red.
		try {
			body = oNote.getBody(context);
			// color holds a colour resource id, not a colour value. It is resolved through
			// getResources().getColor only when the text colour is set.
			color = R.color.black;
		} catch (ONote.CryptException ce) {
			body = encryptedBody;
			color = R.color.grey;
		} catch (FileNotFoundException fnfe) {
			body = fileNotFoundBody;
			color = R.color.red;
		} catch (ONote.SDCardException se) {
			body = errorIOSDCardBody;
			color = R.color.red;
		}
        listNoteImageCrypted.setVisibility(oNote.isCrypted() ? View.VISIBLE : View.GONE);
        listNoteImageSDCard.setVisibility(oNote.isOnSDCard() ? View.VISIBLE : View.GONE);
        // Unlike the body text, the background takes oNote.getColor() directly as a colour value.
        view.setBackgroundColor(oNote.getColor());
        textViewBody.setText(body);
    	textViewBody.setTextColor(context.getResources().getColor(color));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflate the view, bind the data and return it
        View view = LayoutInflater.from(context).inflate(R.layout.list_note_item, parent, false);
        bindView(view, context, cursor);
        return view;
    }

	@Override
	public Object[] getSections() {
		return alphabetIndexer.getSections();
	}

	@Override
	public int getPositionForSection(int section) {
		// Section numbers index into the alphabet string. For example, section 2 is 'B' (0 is the
		// space, 1 is 'A').
		return alphabetIndexer.getPositionForSection(section);
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return alphabetIndexer.getSectionForPosition(position);
	}
}
