/*
 * Stores package entries in one SQLite table with two text columns, a package name and a number.
 * Each public method opens a writable database, does one insert, delete or full read, and closes
 * the database before returning, so callers need no open or close order. Raising the schema
 * version drops the table and recreates it empty, so all stored rows are lost on upgrade.
 */
package apps.fortuneappsdev.appsbackuprestoreshareuninstaller.dbhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apps.fortuneappsdev.appsbackuprestoreshareuninstaller.model.Un_DB_Item;

import java.util.ArrayList;
import java.util.List;

public class Un_DatabaseHelper extends SQLiteOpenHelper {

    public static final String KEY_TABLE_NAME = "easy";

    public static final String KEY_NAME = "package";
    public static final String KEY_NO = "pkg_no";


    public static final String DB_NAME = "All_Apps";

    /**
     * Any increase here makes onUpgrade run on the next open, which discards every stored row.
     */
    public static final int DB_VERSION = 3;

    public Un_DatabaseHelper(Context context) {

        super(context, DB_NAME, null, DB_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or unique constraint, so adding the same package twice
        // stores two rows.
        final String CREATE_TABLE_SCRIPT = "CREATE TABLE " + KEY_TABLE_NAME + "(" + KEY_NAME + " TEXT,"+ KEY_NO + " TEXT)";

        db.execSQL(CREATE_TABLE_SCRIPT);

    }

    public void addItem(Un_DB_Item item)
    {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_NAME, item.getPkg_name());
        contentValues.put(KEY_NO, item.getPkg_no());
        // Only the name and number fields of the item are written; both columns are stored as
        // text.
        db.insert(KEY_TABLE_NAME, null, contentValues);
        if (db.isOpen())
        {
            db.close();
        }
    }

    public void deleteAll()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(KEY_TABLE_NAME, null, null);
        db.execSQL("delete from "+ KEY_TABLE_NAME);
        if (db.isOpen())
        {
            db.close();
        }

    }
    public void deleteItem(Un_DB_Item item)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose package column equals the item's name, so duplicates are all
        // deleted together.
        db.delete(KEY_TABLE_NAME, KEY_NAME + "=? ", new String[] { String.valueOf(item.getPkg_name()) });
        if (db.isOpen()) {
            db.close();
        }
    }

    public List<Un_DB_Item> getallData() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<Un_DB_Item> itemList = new ArrayList<Un_DB_Item>();
        final String SELECT_QUERY = "SELECT * FROM " + KEY_TABLE_NAME;

        // SELECT * returns columns in creation order, which is why the loop below reads the name
        // at index 0 and the number at index 1.
        Cursor cursor = db.rawQuery(SELECT_QUERY, null);

        try
        {
            // moveToFirst is false for an empty table, so an empty list is returned.
            if (cursor.moveToFirst())
            {
                do
                {
                    Un_DB_Item item = new Un_DB_Item();
                    item.setPkg_name(cursor.getString(0));
                    item.setPkg_no(cursor.getString(1));

                    itemList.add(item);
                }
                while (cursor.moveToNext());
            }

        } catch (Exception e)
        {
            // An error while reading is only printed, and whatever rows were read before it are
            // still returned.
            e.printStackTrace();
        } finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        if (db.isOpen())
        {
            db.close();
        }
        return itemList;
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating ignores both version numbers, so every upgrade path ends with an
        // empty table.
        db.execSQL("DROP TABLE IF EXISTS " + KEY_TABLE_NAME);

        onCreate(db);

    }

}
