package fr.telrono.android.anotepad.objects;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One row of the note_colors table. The color value is the key used to load, save and delete, so
 * two rows with the same color cannot be told apart.
 */
public class ONotesColor {

    private final static String tableName = "note_colors";

    private int color = Color.LTGRAY;
    private String title = "";
    private int color_order = 0;

    /**
     * Constructor with a color to set
     *
     * @param color The color
     * @param name The color's name
     */
    public ONotesColor(int color, String name) {
        this.color = color;
        this.title = name;
    }

    /**
     * Constructor with a color to set
     *
     * @param color The color
     * @param name The color's name
     * @param order The color's order
     */
    public ONotesColor(int color, String name, int order) {
        this.color = color;
        this.title = name;
        this.color_order = order;
    }

    /**
     * Constructor based on a cursor
     *
     * @param cursor The cursor to load in object
     */
    public ONotesColor(Cursor cursor) {
        // The cursor must already be on a row, as loadFromCursor reads it without moving it.
        loadFromCursor(cursor);
    }

    /**
     * The constructor (Pass the database, this method will load the object from the HashColor)
     *
     * @param database The database to load object
     * @param hashColor The hash color to load
     */
    public ONotesColor(SQLiteDatabase database, int hashColor) {
        // Make the request
        Cursor cursor = database.query(tableName, null, "color=" + hashColor, null, null, null, null);
        // If no row matches, only the color is set; the title stays empty and the order stays 0.
        if (cursor.moveToFirst()) {
            // Load the data
            loadFromCursor(cursor);
        } else {
            // Load only the color code
            this.color = hashColor;
        }
        cursor.close();
    }

    /**
     * Get all color list ordered by its order
     *
     * @param database The database to request
     * @return Cursor cursor
     */
    public static Cursor getAll(SQLiteDatabase database) {
        // Rows come back lowest color_order first. The caller owns the returned cursor and must
        // close it.
        return database.query(tableName, null, null, null, null, null, "color_order ASC");
    }

    /**
     * Delete all colors
     *
     * @param database The database to delete
     */
    public static void deleteAll (SQLiteDatabase database) {
        // Make the request
        String req = "DELETE FROM " + tableName;
        database.execSQL(req);
    }

    /**
     * Delete a hash color
     *
     * @param database The database reference
     * @param hashColor The hash color
     * @return boolean
     */
    public static boolean delete(SQLiteDatabase database, int hashColor) {
        return database.delete(tableName, "color=" + hashColor, null) > 0;
    }

    /**
     * @return the title of the color
     */
    public String getTitle() {
        return title;
    }

    /**
     * Set the title of the color
     *
     * @param title The title of the color
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * @return the color
     */
    public int getColor() {
        return color;
    }

    /**
     * Set the color
     *
     * @param color The color
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * @return the order of the color
     */
    public int getOrder() {
        return color_order;
    }

    /**
     * Set the color order
     *
     * @param order The order
     */
    public void setOrder(int order) {
        this.color_order = order;
    }

    /**
     * @return the bitmap
     * @param width The width
     * @param height The height
     */
    public Bitmap getBitmapColor(int width, int height) {
        // ARGB_8888 keeps the color's alpha and uses 4 bytes per pixel, so a 100x50 swatch takes
        // 20000 bytes.
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(getColor());
        return b;
    }

    /**
     * @return the drawable
     * @param width The width
     * @param height The height
     */
    public Drawable getDrawableColor(int width, int height) {
        return new BitmapDrawable(getBitmapColor(width, height));
    }

    /**
     * Update the color row, or insert it if it doesn't exist yet
     *
     * @param database The database to save
     * @return true if a row was updated or the insert returned a row id
     */
    public boolean save(SQLiteDatabase database) {
        // Create the content values
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("color", color);
        values.put("color_order", color_order);
        // First try to update
        long i = database.update(tableName, values, "color=" + color, null);
        // If no row has this color, insert a new one. Changing the color with setColor before
        // saving adds a new row and leaves the old one in place.
        if (i == 0) {
            // No row updated, it's a new color
            i = database.insert(tableName, null, values);
        }
        // Return the result
        return i > 0;
    }

    /**
     * Delete the current color
     *
     * @param database The database to delete
     */
    public boolean delete(SQLiteDatabase database) {
        // Removes every row with this color; returns true when at least one row went.
        return database.delete(tableName, "color=" + color, null) > 0;
    }

    /**
     * Load the object content from the cursor
     *
     * @param cursor The cursor to load from (must moveToFirst before)
     */
    private void loadFromCursor(Cursor cursor) {
        // Load the data
        color = cursor.getInt(cursor.getColumnIndex("color"));
        // The column names must match the note_colors table exactly.
        title = cursor.getString(cursor.getColumnIndex("title"));
        color_order = cursor.getInt(cursor.getColumnIndex("color_order"));
    }

}
