/*
 * Shows how many cards each Leitner box of one subject holds, optionally narrowed by year and
 * unit, and opens the matching learning screen when a box row is tapped. onCreate reads the group,
 * the Arabic subgroup, the year and the unit from the launching intent, then binds the list to an
 * empty adapter. onResume reloads the counts from BoxRepository on every return, so answers given
 * in a learning screen show up here. onCardClick, called back by the adapter, checks the tapped
 * box and forwards year, unit and box index to a screen chosen by group and subgroup.
 */
package com.jallerex.konkoorbox.views.activities;

import app.adapters.LeitnerAdapter;
import app.box.BoxCount;
import app.box.BoxRepository;
import app.listeners.BoxMenuItemClickListener;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;

public class BoxActivity extends AppCompatActivity implements LeitnerAdapter.LeitnerClickListener {
    /**
     * subGroup stays "" unless the group is "arabic"; both values go unchanged to loadBoxCounts in
     * onResume.
     */
    public String groupName = "", subGroup = "";
    public BoxRepository dbHelper;
    public LeitnerAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView backButton, optionsButton;
    /**
     * Both default to -1 when the intent lacks them and are forwarded as-is; the English learning
     * screen reads -1 as "no filter" on that column.
     */
    public int year, unit;

    /**
     * Checks run in order: an empty box is refused first, then a box with nothing due, except box
     * 0. For example, index 2 with total 5 and reviewDue 0 shows the not-ready toast, while index
     * 0 with the same counts opens the learning screen.
     */
    @Override
    public void onCardClick(BoxCount card, int index) {
        Intent intent;
        if (card.total == 0) {
            Toast.makeText(this, "لغتی در این خانه وجود ندارد!", Toast.LENGTH_SHORT).show();
        } else if (card.reviewDue == 0 && index != 0) {
            // Only the first box may be opened while none of its cards is due
            Toast.makeText(this, "لغات آماده مرور نیستند!", Toast.LENGTH_SHORT).show();
        } else {
            // An unmatched group, or an Arabic subgroup other than g_1 to g_4, falls through and
            // starts nothing.
            switch (groupName) {
                case "farsi":
                    intent = new Intent(BoxActivity.this, FarsiLearningActivity.class)
                            .putExtra("year", year).putExtra("unit", unit)
                            .putExtra("position", index);
                    startActivity(intent);
                    break;
                case "english":
                    intent = new Intent(BoxActivity.this, EnglishLearningActivity.class)
                            .putExtra("year", year).putExtra("unit", unit)
                            .putExtra("position", index);
                    startActivity(intent);
                    break;
                case "arabic":
                    // Within Arabic, the subgroup key picks which kind of exercise screen opens
                    // for the same year, unit and box.
                    switch (subGroup) {
                        case "g_1":
                            intent = new Intent(BoxActivity.this, ArabicAntonymLearningActivity.class)
                                    .putExtra("year", year).putExtra("unit", unit)
                                    .putExtra("position", index);
                            startActivity(intent);
                            break;
                        case "g_2":
                            intent = new Intent(BoxActivity.this, ArabicLineLearningActivity.class)
                                    .putExtra("year", year).putExtra("unit", unit)
                                    .putExtra("position", index);
                            startActivity(intent);
                            break;
                        case "g_3":
                            intent = new Intent(BoxActivity.this, ArabicPluralLearningActivity.class)
                                    .putExtra("year", year).putExtra("unit", unit)
                                    .putExtra("position", index);
                            startActivity(intent);
                            break;
                        case "g_4":
                            intent = new Intent(BoxActivity.this, ArabicSynonymLearningActivity.class)
                                    .putExtra("year", year).putExtra("unit", unit)
                                    .putExtra("position", index);
                            startActivity(intent);
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide-down exit animation runs here too, so leaving by the system back key looks the
        // same as leaving through the back button.
        overridePendingTransition(R.anim.none, R.anim.slide_out_down);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
        getSharedPreferences("konkoorbox", MODE_PRIVATE);
        groupName = getIntent().getStringExtra("group_name");
        // groupName must be present in the intent, since equals is called on it before anything
        // else; only Arabic reads a subgroup.
        if (groupName.equals("arabic")) subGroup = getIntent().getStringExtra("sub_group");
        year = getIntent().getIntExtra("year", -1);
        unit = getIntent().getIntExtra("unit", -1);
        dbHelper = new BoxRepository(BoxActivity.this);
        adapter = new LeitnerAdapter(BoxActivity.this);
        // An empty list lets the RecyclerView bind the adapter in onCreate before onResume fills
        // in real counts.
        adapter.cards = new ArrayList<>();
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxActivity.this.finish();
                overridePendingTransition(R.anim.none, R.anim.slide_out_down);
            }
        });
        optionsButton = findViewById(R.id.options);
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu p = new PopupMenu(BoxActivity.this, v, Gravity.START, 0, R.style.customMenu);
                // The menu's only item has group 1 and id 11; its handling is left to
                // BoxMenuItemClickListener, which is given this activity.
                p.getMenu().add(1, 11, 0, "ریست");
                p.setOnMenuItemClickListener(new BoxMenuItemClickListener(BoxActivity.this));
                p.show();
            }
        });

        recyclerView = findViewById(R.id.list_box);
        TextView tvGroupName = findViewById(R.id.group_name);
        LinearLayoutManager manager = new LinearLayoutManager(BoxActivity.this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume, not once in onCreate, keeps the counts in step with changes
        // made in the learning screens.
        adapter.cards = dbHelper.loadBoxCounts(groupName, subGroup, year, unit);
        adapter.notifyDataSetChanged();
    }
}
