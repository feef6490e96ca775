/*
 * Static helpers that build strings, run small side-effecting calls such as saving a preference,
 * running SQL and setting TextView text, and compute a linear mapping. Several append to a
 * caller-supplied StringBuilder and return its full contents, so text already in the builder stays
 * at the front of the result.
 */
package app.util.text;

import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.xmlpull.v1.XmlPullParser;

public class TextHelper {
    /** Returns (input - inputStart) * interpolationCoef + outputStart. */
    public static float mapRange(float input, float inputStart, float interpolationCoef, float outputStart) {
        // E.g. input 80, inputStart 20, coef 0.5, outputStart 20 gives (60 * 0.5) + 20 = 50.
        return (input - inputStart) * interpolationCoef + outputStart;
    }

    public static String appendAll(int pageOffset, int activePage, StringBuilder stringBuilder, String slash, int mPageCount, String s, int offset) {
        // The first number is the sum pageOffset + activePage; e.g. 2, 3, "/", 10, " ", 4 yields
        // "5/10 4" after any existing builder text.
        stringBuilder.append(pageOffset + activePage);
        stringBuilder.append(slash);
        stringBuilder.append(mPageCount);
        stringBuilder.append(s);
        stringBuilder.append(offset);
        return stringBuilder.toString();
    }

    public static StringBuilder newBuilderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    public static void putBooleanPref(SharedPreferences prefs, String s, boolean b) {
        // apply() writes the preference asynchronously, so the call returns before the value
        // reaches disk.
        prefs.edit().putBoolean(s, b).apply();
    }

    public static void execSqlWithSuffix(String sql, int id, SQLiteDatabase database) {
        // The id is appended directly after the SQL text, so sql must end where a number belongs,
        // e.g. "delete from t where id=" plus 7.
        database.execSQL(sql + id);
    }

    public static void appendAndShow(StringBuilder stringBuilder, int number, TextView textView) {
        // Replaces the TextView's text with the builder's whole contents, including anything
        // appended before this call.
        stringBuilder.append(number);
        textView.setText(stringBuilder.toString());
    }

    public static String appendViewInfo(RecyclerView recyclerView, StringBuilder builder) {
        // Appends the view, adapter, layout manager and context using their toString forms, with
        // null printed as "null".
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String concatFragment(String string, Fragment currentFragment, String string2) {
        return string + currentFragment + string2;
    }

    public static String concat(String string, String string1) {
        return string + string1;
    }

    public static String concatInt(String string, String s, int number) {
        // String concatenation; e.g. "q", " where year=", 1399 gives "q where year=1399".
        return string+s+number;
    }

    public static String concat3(String string, String s, String separator) {
        return string + s + separator;
    }

    public static String appendPosition(XmlPullParser xpp, StringBuilder builder, String s) {
        builder.append(xpp.getPositionDescription());
        builder.append(s);
        return builder.toString();
    }

    public static StringBuilder newBuilderOf(String s) {
        return new StringBuilder().append(s);
    }

    public static StringBuilder buildString(String prefix, int number, String suffix) {
        return new StringBuilder().append(prefix).append(number).append(suffix);
    }
}
