/*
 * Lists the lessons of one vocabulary group with the number of cards each holds and how many are
 * due, and opens the card box for a tapped lesson. onCreate reads the group, plus a table name for
 * arabic, from the launching intent and attaches an empty adapter. onResume runs that group's
 * count query on every return and replaces the adapter's list, so due counts stay current after
 * reviewing. Tapping a row forwards group, subgroup, year and lesson to BoxActivity.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.UnitCount;
import app.box.BoxRepository;
import app.adapters.UnitAdapter;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class UnitActivity extends AppCompatActivity implements UnitAdapter.UnitClickListener {
    public ImageView closeButton;
    public RecyclerView unitList;
    public UnitAdapter adapter;
    /**
     * Stays empty for every group except arabic, where it names the table to query.
     */
    public String subGroup = "";
    public String group;
    public BoxRepository dbHelper;

    @Override
    public void onUnitClick(UnitCount unit, int position) {
        // The unit extra is the lesson number.
        startActivity(new Intent(UnitActivity.this, BoxActivity.class)
                .putExtra("group_name", group)
                .putExtra("sub_group", subGroup)
                .putExtra("year", unit.year)
                .putExtra("unit", unit.lesson));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After finishing, replaces the default back animation with a slide out downwards,
        // matching the close button.
        overridePendingTransition(R.anim.none, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_unit);

        // The "group_name" extra is required: without it group is null, and the equals call below
        // throws.
        group = getIntent().getStringExtra("group_name");

        // Only arabic reads sub_group, because farsi and english each query one fixed table.
        if (group.equals("arabic")) {
            subGroup = getIntent().getStringExtra("sub_group");
        }

        dbHelper = new BoxRepository(this);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.slide_out_down);
            }
        });

        unitList = findViewById(R.id.list_units);
        unitList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        adapter = new UnitAdapter(UnitActivity.this);
        // Starts with an empty list so the RecyclerView has something to bind before onResume
        // supplies rows.
        adapter.units = new ArrayList<>();
        unitList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // per (year, lesson): total cards and cards due for review; times are in hours
        ArrayList<UnitCount> units = null;
        // For any group other than these three, units stays null and is handed to the adapter as
        // null.
        switch (group) {
            case "english": {
                units = new ArrayList<>();
                dbHelper.openDatabase("konkoor.db");
                // Dividing epoch milliseconds by 3,600,000 gives whole hours; for example,
                // 7,200,000 ms becomes 2. A card is ready when box_num is not 0 and date plus
                // review_date is at or before that hour, so date 100 with review_date 24 becomes
                // ready at hour 124. count(box_num) counts every row whose box_num is not null.
                // Rows come sorted by year, then lesson.
                Cursor cursor = dbHelper.database.rawQuery("SELECT year, lesson, count(box_num),count(case when (date+review_date)<="
                        + System.currentTimeMillis() / 3600000L
                        + " and box_num!=0 then 1 else null end) as ready from g_6 GROUP by lesson,year ORDER by year,lesson;", null);
                if (cursor.moveToFirst()) {
                    do {
                        // Column order follows the SELECT: year, lesson, total count, ready count.
                        units.add(new UnitCount(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                // The database is opened and closed on each resume, so nothing stays open while
                // another screen is shown.
                dbHelper.database.close();
                break;
            }
            case "arabic": {
                units = new ArrayList<>();
                dbHelper.openDatabase("konkoor.db");
                // The table name comes from the intent and is passed through quoteIdentifier,
                // while the numeric hour is concatenated directly.
                Cursor cursor = dbHelper.database.rawQuery("SELECT year, lesson, count(box_num),count(case when box_num!=0 and (date+review_date)<="
                        + System.currentTimeMillis() / 3600000L
                        + " then 1 else null end) as ready from "
                        + quoteIdentifier(subGroup) + " GROUP by lesson,year ORDER by year,lesson;", null);
                if (cursor.moveToFirst()) {
                    do {
                        units.add(new UnitCount(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dbHelper.database.close();
                break;
            }
            case "farsi": {
                units = new ArrayList<>();
                dbHelper.openDatabase("konkoor.db");
                Cursor cursor = dbHelper.database.rawQuery("SELECT year, lesson, count(box_num),count(case when (date+review_date)<="
                        + System.currentTimeMillis() / 3600000L
                        + " and box_num!=0 then 1 else null end) as ready from g_5 GROUP by lesson, g_5.year ORDER by year,lesson;", null);
                if (cursor.moveToFirst()) {
                    do {
                        units.add(new UnitCount(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getInt(3)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dbHelper.database.close();
                break;
            }
        }

        adapter.units = units;
        adapter.notifyDataSetChanged();
    }

    /**
     * Wraps the name in double quotes and doubles any quote inside, so a"b becomes "a""b" and
     * SQLite reads it as one identifier. String.valueOf turns a null name into the text "null"
     * inside quotes.
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }
}
