/*
 * Menu screen for the Arabic card groups. Each time it resumes, one query counts the cards due in
 * the line, synonym, antonym and plural tables and shows each count on its label. A tap on one of
 * those groups picks its table name, and openMode asks in a dialog whether to browse by year or by
 * unit. Either choice starts the next screen with that table as its sub_group extra.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxCount;
import app.box.BoxRepository;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jallerex.konkoorbox.R;

import java.util.ArrayList;
import java.util.List;

public class ArabicModeActivity extends AppCompatActivity implements View.OnClickListener {

    public ImageView btnClose;
    public TextView readyLine, readySynonym, readyAntonym, readyPlural;
    public LinearLayout btnLine, btnSynonym, btnAntonym, btnPlural;
    public BoxRepository db;
    public List<BoxCount> results;

    /**
     * Adds the slide-down exit animation to the normal back behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.none, R.anim.slide_out_down);
    }

    @Override
    public void onResume() {
        super.onResume();
        // total and due card counts of the line, synonym, antonym and plural tables, in that order
        ArrayList<BoxCount> list = new ArrayList<>();
        db.openDatabase("konkoor.db");
        // UNION ALL keeps one row per table in the order g_2, g_4, g_1, g_3, which the indexes 0
        // to 3 below rely on. The second column counts only rows that are due and not in box 0.
        Cursor cursor = db.database.rawQuery("select * from (select count(box_num), count(case when (date+review_date)<="
                + (System.currentTimeMillis() / 3600000L)
                + " and box_num!=0 then 1 else null end) as EachTableCount from g_2 UNION All select count(box_num), count(case when (date+review_date)<="
                + (System.currentTimeMillis() / 3600000L)
                + " and box_num!=0 then 1 else null end) as EachTableCount from g_4 UNION ALL select count(box_num), count(case when (date+review_date)<="
                + (System.currentTimeMillis() / 3600000L)
                + " and box_num!=0 then 1 else null end) as EachTableCount from g_1 UNION ALL select count(box_num), count(case when (date+review_date)<="
                + (System.currentTimeMillis() / 3600000L)
                + " and box_num!=0 then 1 else null end) as EachTableCount from g_3)", null);
        if (cursor.moveToFirst()) {
            do {
                // The first column is the table's count of non-null box_num values, the second its
                // due count.
                list.add(new BoxCount(cursor.getInt(0), cursor.getInt(1), 0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.database.close();
        results = list;
        readyLine.setText("آماده مرور: " + String.valueOf(results.get(0).reviewDue));
        readySynonym.setText("آماده مرور: " + String.valueOf(results.get(1).reviewDue));
        readyAntonym.setText("آماده مرور: " + String.valueOf(results.get(2).reviewDue));
        readyPlural.setText("آماده مرور: " + String.valueOf(results.get(3).reviewDue));
    }

    @Override
    public void onClick(View v) {
        String subGroup;
        // Each group button maps to the same table name that the counts above read for that
        // group's label.
        switch (v.getId()) {
            case R.id.btn_close:
                finish();
                overridePendingTransition(R.anim.none, R.anim.slide_out_down);
                return;
            case R.id.arabic_line:
                subGroup = "g_2";
                break;
            case R.id.arabic_synonym:
                subGroup = "g_4";
                break;
            case R.id.arabic_antonym:
                subGroup = "g_1";
                break;
            case R.id.arabic_plural:
                subGroup = "g_3";
                break;
            default:
                return;
        }
        openMode(subGroup);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arabic_mode);

        db = new BoxRepository(this);

        btnClose = findViewById(R.id.btn_close);
        btnLine = findViewById(R.id.arabic_line);
        btnSynonym = findViewById(R.id.arabic_synonym);
        btnAntonym = findViewById(R.id.arabic_antonym);
        btnPlural = findViewById(R.id.arabic_plural);
        readyLine = findViewById(R.id.ready_line);
        readySynonym = findViewById(R.id.ready_synonym);
        readyAntonym = findViewById(R.id.ready_antonym);
        readyPlural = findViewById(R.id.ready_plural);

        btnClose.setOnClickListener(this);
        btnLine.setOnClickListener(this);
        btnSynonym.setOnClickListener(this);
        btnAntonym.setOnClickListener(this);
        btnPlural.setOnClickListener(this);
    }

    /**
     * The chosen table travels to the next screen as sub_group, together with the fixed group name
     * "arabic".
     */
    public final void openMode(final String subGroup) {
        final Dialog dialog = new Dialog(this, R.style.customDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mode);
        dialog.setCancelable(true);
        TextView btnAll = dialog.findViewById(R.id.btn_all);
        TextView btnUnit = dialog.findViewById(R.id.btn_unit);

        btnAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The all choice opens YearActivity, while the unit choice below opens
                // UnitActivity; both close the dialog after starting the screen.
                startActivity(new Intent(ArabicModeActivity.this, YearActivity.class).putExtra("group_name", "arabic").putExtra("sub_group", subGroup));
                overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                dialog.dismiss();
            }
        });

        btnUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ArabicModeActivity.this, UnitActivity.class).
                        putExtra("group_name", "arabic").putExtra("sub_group", subGroup));
                overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
