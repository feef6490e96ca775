/*
 * Reads and resets box progress in the konkoor.db SQLite database. It opens the database file by
 * absolute path, runs its query or updates, and closes it again in the same method, so no
 * connection outlives a call. loadBoxCounts maps a language to a word table and builds a grouped
 * SQL query with optional year and lesson filters. It folds the rows into a fixed list of fourteen
 * BoxCount slots. resetBoxes sets box, review and date columns to zero in six tables.
 */
package app.box;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.util.text.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class BoxRepository {
    public SQLiteDatabase database;
    public Context context;

    public BoxRepository(Context context) {
        this.context = context;
        context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);
    }

    /**
     * Open the app database file with the given name.
     */
    public final void openDatabase(String fileName) {
        // Replaces the shared database field on every call, opening the file read-write under the
        // app's fixed databases directory; callers read the field right after this call.
        database = SQLiteDatabase.openDatabase("/data/data/com.jallerex.konkoorbox/databases/" + fileName, null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Load per-box word totals and due-review counts for the given language,
     * optionally filtered by year and lesson (-1 means no filter).
     */
    public List<BoxCount> loadBoxCounts(String lang, String table, int year, int lesson) {
        // The table argument is used only for "arabic"; for example, "english" queries g_6
        // whatever was passed, and an unknown language leaves an empty table name in the SQL.
        switch (lang) {
            case "english":
                table = "g_6";
                break;
            case "arabic":
                // arabic keeps the table passed in
                break;
            case "farsi":
                table = "g_5";
                break;
            default:
                table = "";
                break;
        }

        // Current time in whole hours since the epoch, so date+review_date must also be stored in
        // hours; e.g. 7,200,000 ms gives 2.
        long timeNow = System.currentTimeMillis() / 3600000;
        // The third column counts words whose due hour has passed, excluding box 0, giving the
        // reviewDue value per box.
        String baseQuery = TextHelper.newBuilderOf("select box_num, count(id), ")
                .append("count(case when (date+review_date)<=").append(timeNow)
                .append(" and box_num!=0 then 1 else null end) from ").append(table).toString();

        // At most one WHERE clause is added: both filters are joined with "and", and either one
        // alone is used on its own.
        if (year != -1 && lesson != -1) {
            baseQuery += " where year=" + year + " and lesson=" + lesson;
        } else if (year != -1) {
            baseQuery = TextHelper.concatInt(baseQuery, " where year=", year);
        } else if (lesson != -1) {
            baseQuery = TextHelper.concatInt(baseQuery,  " where lesson=", lesson);
        }

        baseQuery = TextHelper.concat(baseQuery, " group by box_num");

        // Fourteen zeroed slots are indexed by box number, so boxes with no rows still report 0/0.
        // Any box_num outside 0–13 makes result.get throw.
        ArrayList<BoxCount> result = new ArrayList<>();
        for (int i = 0; i < 14; i++) {
            result.add(new BoxCount(0, 0, i));
        }

        openDatabase("konkoor.db");
        SQLiteDatabase db = database;
        Cursor cursor = db.rawQuery(baseQuery, null);
        // Each grouped row overwrites the slot for its box_num with that box's total and due
        // count.
        if (cursor.moveToFirst()) {
            do {
                BoxCount count = result.get(cursor.getInt(0));
                count.total = cursor.getInt(1);
                count.reviewDue = cursor.getInt(2);
            } while (cursor.moveToNext());
        }
        // Both the cursor and the database are closed before returning, so the database field is
        // left holding a closed handle.
        cursor.close();
        db.close();

        return result;
    }


    /**
     * Reset box progress in all word tables.
     */
    public void resetBoxes() {
        // Opens the database and clears progress columns in all six word tables, one statement
        // each. It closes the database afterwards.
        openDatabase("konkoor.db");
        SQLiteDatabase db = database;
        db.execSQL("update g_6 set box_num=0, review_date=0, date=0");
        db.execSQL("update g_5 set box_num=0, review_date=0, date=0");
        db.execSQL("update g_2 set box_num=0, review_date=0, date=0");
        db.execSQL("update g_4 set box_num=0, review_date=0, date=0");
        db.execSQL("update g_1 set box_num=0, review_date=0, date=0");
        db.execSQL("update g_3 set box_num=0, review_date=0, date=0");
        db.close();
    }
}
