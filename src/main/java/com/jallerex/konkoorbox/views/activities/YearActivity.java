/*
 * Shows, for one subject, how many cards each school year holds and how many are due for review,
 * and opens a card screen for a year when its tile is tapped. onCreate reads the group name from
 * the launching intent, and for the arabic group also a table name. It then binds the views and
 * makes this activity the click listener for the close button and the four tiles. Each onResume
 * opens the database, runs one grouped count query on the subject's table, stores the rows in
 * yearStats and writes images, fixed labels and counts into the tiles, then closes the database.
 * onClick either passes the group, sub-group and chosen year to BoxActivity or finishes with a
 * slide-down animation.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxCount;
import app.box.BoxRepository;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class YearActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Picks the branch in onResume; it is set from the group_name extra in onCreate and passed on
     * unchanged to BoxActivity.
     */
    public String groupName = "";
    /**
     * Name of the table queried for the arabic group; for other groups it stays empty but is still
     * sent to BoxActivity as the sub_group extra.
     */
    public String subGroup = "";
    /**
     * Created once in onCreate; each onResume branch opens and closes its database, so no
     * connection is held between resumes.
     */
    public BoxRepository dbHelper;
    /**
     * Replaced with a new list on every resume, with one entry per year row of the query in
     * ascending year order, so indices 0, 1 and 2 feed the 10, 11 and 12 tiles by position.
     */
    public List<BoxCount> yearStats = new ArrayList<>();
    public ImageView closeButton;
    /**
     * The ready views show due cards, the all views show card counts and the name views show the
     * tile labels; readyTotalText and allTotalText show sums over the three years.
     */
    public TextView readyTenText, readyElevenText, readyTwelveText, readyTotalText, allTenText, allElevenText, allTwelveCountText, allTotalText, nameTenText, nameElevenText, nameTwelveText, nameAllText;
    public ImageView img10, img11, img12, imgAll;
    /**
     * Tappable tiles whose ids are also the cases that onClick switches on.
     */
    public ConstraintLayout group10Layout, group11Layout, group12Layout, groupAllLayout;

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only on back, before the activity finishes.
        super.onBackPressed();
        // overridePendingTransition only affects the transition requested just before it, so it
        // follows finish(); the leaving screen slides down while the one beneath uses R.anim.none.
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_down);
    }

    @Override
    public void onResume() {
        // Runs on first show and again each time this screen returns to the front, for example
        // after BoxActivity closes, so the counts reflect reviews done there.
        super.onResume();
        // A group name other than these three leaves every tile with its layout defaults.
        switch (groupName) {
            case "arabic": {
                // The current time is counted in hours, like date and review_date
                ArrayList<BoxCount> counts = new ArrayList<>();
                dbHelper.openDatabase("konkoor.db");
                // count(box_num) counts rows whose box_num is not null; the CASE yields 1 only for
                // due cards outside box 0 and null otherwise, and count skips nulls. Example: a
                // card with date 400000 and review_date 24 becomes due once the hour value reaches
                // 400024, that is from 1,440,086,400,000 ms on.
                Cursor cursor = dbHelper.database.rawQuery("SELECT count(box_num),count(case when (date+review_date)<=" + System.currentTimeMillis() / 3600000 + " and box_num!=0 then 1 else null end) as ready from " + subGroup + " GROUP by year ORDER by year", null);
                // moveToFirst returns false on an empty result, so nothing is added and counts
                // stays empty.
                if (cursor.moveToFirst()) {
                    do {
                        // One BoxCount per year group, built from the two count columns; the third
                        // argument is always 0 here.
                        counts.add(new BoxCount(cursor.getInt(0), cursor.getInt(1), 0));
                    } while (cursor.moveToNext());
                }
                // The cursor is closed before the database that produced it.
                cursor.close();
                dbHelper.database.close();
                yearStats = counts;
                img10.setImageResource(R.drawable.arabi_10);
                img11.setImageResource(R.drawable.arabi_11);
                img12.setImageResource(R.drawable.arabi_12);
                // The all-years tile reuses the year-12 image.
                imgAll.setImageResource(R.drawable.arabi_12);
                // Fixed tile labels, written as Unicode escapes.
                nameTenText.setText("\u0639\u0631\u0628\u06cc \u0633\u0627\u0644 \u062f\u0647\u0645");
                nameElevenText.setText("\u0639\u0631\u0628\u06cc \u0633\u0627\u0644 \u06cc\u0627\u0632\u062f\u0647\u0645");
                nameTwelveText.setText("\u0639\u0631\u0628\u06cc \u0633\u0627\u0644 \u062f\u0648\u0627\u0632\u062f\u0647\u0645");
                nameAllText.setText("\u0639\u0631\u0628\u06cc \u062a\u0645\u0627\u0645 \u067e\u0627\u06cc\u0647 \u0647\u0627");
                // Reading indices 0 to 2 requires the query to return at least three year groups;
                // rows past the third are not shown and are left out of the sums.
                allTenText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(0).total);
                allElevenText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(1).total);
                allTwelveCountText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(2).total);
                // The all-years total is the sum of the three per-year totals, for example 40 + 35
                // + 25 = 100.
                allTotalText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + (yearStats.get(0).total + yearStats.get(1).total + yearStats.get(2).total));
                readyTenText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(0).reviewDue);
                readyElevenText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(1).reviewDue);
                readyTwelveText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(2).reviewDue);
                // The all-years ready count is summed the same way from the three reviewDue
                // values.
                readyTotalText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + (yearStats.get(0).reviewDue + yearStats.get(1).reviewDue + yearStats.get(2).reviewDue));
                break;
            }
            case "english": {
                ArrayList<BoxCount> counts = new ArrayList<>();
                dbHelper.openDatabase("konkoor.db");
                // Same query as the arabic branch, but on the fixed table g_6 instead of subGroup.
                Cursor cursor = dbHelper.database.rawQuery("SELECT count(box_num),count(case when (date+review_date)<=" + System.currentTimeMillis() / 3600000 + " and box_num!=0 then 1 else null end) as ready from g_6 GROUP by year ORDER by year", null);
                if (cursor.moveToFirst()) {
                    do {
                        counts.add(new BoxCount(cursor.getInt(0), cursor.getInt(1), 0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dbHelper.database.close();
                yearStats = counts;
                // Same tile filling as the arabic branch, with this group's images and labels.
                img10.setImageResource(R.drawable.english_10);
                img11.setImageResource(R.drawable.english_11);
                img12.setImageResource(R.drawable.english_12);
                imgAll.setImageResource(R.drawable.english_12);
                nameTenText.setText("\u0632\u0628\u0627\u0646 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u0633\u0627\u0644 \u062f\u0647\u0645");
                nameElevenText.setText("\u0632\u0628\u0627\u0646 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u0633\u0627\u0644 \u06cc\u0627\u0632\u062f\u0647\u0645");
                nameTwelveText.setText("\u0632\u0628\u0627\u0646 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u0633\u0627\u0644 \u062f\u0648\u0627\u0632\u062f\u0647\u0645");
                nameAllText.setText("\u0632\u0628\u0627\u0646 \u0627\u0646\u06af\u0644\u06cc\u0633\u06cc \u062a\u0645\u0627\u0645 \u067e\u0627\u06cc\u0647 \u0647\u0627");
                allTenText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(0).total);
                allElevenText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(1).total);
                allTwelveCountText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(2).total);
                allTotalText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + (yearStats.get(0).total + yearStats.get(1).total + yearStats.get(2).total));
                readyTenText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(0).reviewDue);
                readyElevenText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(1).reviewDue);
                readyTwelveText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(2).reviewDue);
                readyTotalText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + (yearStats.get(0).reviewDue + yearStats.get(1).reviewDue + yearStats.get(2).reviewDue));
                break;
            }
            case "farsi": {
                ArrayList<BoxCount> counts = new ArrayList<>();
                dbHelper.openDatabase("konkoor.db");
                // Same query on the fixed table g_5; naming the table in GROUP BY does not change
                // the grouping.
                Cursor cursor = dbHelper.database.rawQuery("SELECT count(box_num),count(case when (date+review_date)<=" + System.currentTimeMillis() / 3600000 + " and box_num!=0 then 1 else null end) as ready from g_5 GROUP by g_5.year ORDER by year", null);
                if (cursor.moveToFirst()) {
                    do {
                        counts.add(new BoxCount(cursor.getInt(0), cursor.getInt(1), 0));
                    } while (cursor.moveToNext());
                }
                cursor.close();
                dbHelper.database.close();
                yearStats = counts;
                // Same tile filling as the arabic branch, with this group's images and labels.
                img10.setImageResource(R.drawable.farsi_10);
                img11.setImageResource(R.drawable.farsi_11);
                img12.setImageResource(R.drawable.farsi_12);
                imgAll.setImageResource(R.drawable.farsi_12);
                nameTenText.setText("\u0627\u062f\u0628\u06cc\u0627\u062a \u0633\u0627\u0644 \u062f\u0647\u0645");
                nameElevenText.setText("\u0627\u062f\u0628\u06cc\u0627\u062a \u0633\u0627\u0644 \u06cc\u0627\u0632\u062f\u0647\u0645");
                nameTwelveText.setText("\u0627\u062f\u0628\u06cc\u0627\u062a \u0633\u0627\u0644 \u062f\u0648\u0627\u0632\u062f\u0647\u0645");
                nameAllText.setText("\u0627\u062f\u0628\u06cc\u0627\u062a \u062a\u0645\u0627\u0645 \u067e\u0627\u06cc\u0647 \u0647\u0627");
                allTenText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(0).total);
                allElevenText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(1).total);
                allTwelveCountText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + yearStats.get(2).total);
                allTotalText.setText("\u062a\u0639\u062f\u0627\u062f \u06a9\u0627\u0631\u062a:  " + (yearStats.get(0).total + yearStats.get(1).total + yearStats.get(2).total));
                readyTenText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(0).reviewDue);
                readyElevenText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(1).reviewDue);
                readyTwelveText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + yearStats.get(2).reviewDue);
                readyTotalText.setText("\u0622\u0645\u0627\u062f\u0647 \u0645\u0631\u0648\u0631:  " + (yearStats.get(0).reviewDue + yearStats.get(1).reviewDue + yearStats.get(2).reviewDue));
                break;
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Every registered view shares this handler, so the view id is the only way to tell which
        // one was tapped.
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                // Same exit animation as the back path.
                overridePendingTransition(R.anim.none, R.anim.slide_out_down);
                break;
            case R.id.group_10:
                // BoxActivity starts without this screen finishing, so it stays on the back stack
                // and onResume refreshes the counts when the user comes back.
                startActivity(new Intent(this, BoxActivity.class).putExtra("group_name", groupName).putExtra("sub_group", subGroup).putExtra("year", 10));
                break;
            case R.id.group_11:
                startActivity(new Intent(this, BoxActivity.class).putExtra("group_name", groupName).putExtra("sub_group", subGroup).putExtra("year", 11));
                break;
            case R.id.group_12:
                // The year extra is the plain number 10, 11 or 12 that matches the tapped tile.
                startActivity(new Intent(this, BoxActivity.class).putExtra("group_name", groupName).putExtra("sub_group", subGroup).putExtra("year", 12));
                break;
            case R.id.group_all:
                // No year extra is sent here, so BoxActivity receives only the group and sub-group
                // for the all-years tile.
                startActivity(new Intent(this, BoxActivity.class).putExtra("group_name", groupName).putExtra("sub_group", subGroup));
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below can find these views.
        setContentView(R.layout.activity_year);
        // Only the helper is created here; the database itself is opened later, in onResume.
        dbHelper = new BoxRepository(this);
        groupName = getIntent().getStringExtra("group_name");
        // Only the arabic group reads sub_group; for other groups subGroup keeps its empty default
        // and their onResume branches use fixed tables.
        if (groupName.equals("arabic")) subGroup = getIntent().getStringExtra("sub_group");
        img10 = findViewById(R.id.img_10);
        img11 = findViewById(R.id.img_11);
        img12 = findViewById(R.id.img_12);
        imgAll = findViewById(R.id.img_all);
        readyTenText = findViewById(R.id.tv_ready_10);
        readyElevenText = findViewById(R.id.tv_ready_11);
        readyTwelveText = findViewById(R.id.tv_ready_12);
        readyTotalText = findViewById(R.id.tv_ready);
        allTenText = findViewById(R.id.tv_all_10);
        allElevenText = findViewById(R.id.tv_all_11);
        allTwelveCountText = findViewById(R.id.tv_all_12);
        allTotalText = findViewById(R.id.tv_all);
        nameTenText = findViewById(R.id.tv_name_10);
        nameElevenText = findViewById(R.id.tv_name_11);
        nameTwelveText = findViewById(R.id.tv_name_12);
        nameAllText = findViewById(R.id.tv_name_all);
        closeButton = findViewById(R.id.btn_close);
        group10Layout = findViewById(R.id.group_10);
        group11Layout = findViewById(R.id.group_11);
        group12Layout = findViewById(R.id.group_12);
        groupAllLayout = findViewById(R.id.group_all);
        // Making this activity the single listener sends all five views to onClick.
        closeButton.setOnClickListener(this);
        group10Layout.setOnClickListener(this);
        group11Layout.setOnClickListener(this);
        group12Layout.setOnClickListener(this);
        groupAllLayout.setOnClickListener(this);
    }
}
