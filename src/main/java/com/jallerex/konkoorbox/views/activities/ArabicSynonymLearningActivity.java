/*
 * Drives a spaced-review session for one box of cards stored in table g_4. It first queries the
 * due cards, filtered by the optional year and lesson extras and limited by a preference, and then
 * presents them one by one. The meaning text reveals the decrypted fields and unlocks grading. A
 * correct answer promotes the card to the next box with a doubled interval, removes it from the
 * session list and steps the progress bar. A wrong answer demotes it to box 0 and moves on without
 * removing it. The click handlers coordinate only through cards, cardIndex and answerShown.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxRepository;
import app.box.QuizItem;
import app.box.ProgressAnimation;
import app.crypto.CryptoHelper;
import app.listeners.ArabicSynonymBoxResetListener;
import app.listeners.ArabicSynonymCancelListener;
import app.listeners.SessionEndAnimationListener;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * Database access is short-lived: every write opens konkoor.db via dbHelper and closes it before
 * the handler returns.
 */
public class ArabicSynonymLearningActivity extends AppCompatActivity {

    // static
    public static final int DEFAULT_POSITION = 0;

    // view
    public ImageView closeButton, optionsButton;
    public TextView wordText, meaningText;
    public LinearLayout correctButton, wrongButton;
    public ProgressBar progressBar;

    // vars
    public int todayHour;
    /**
     * Review speed from "review_speed_arabic", default 1; the interval is divided by it, so higher
     * values mean sooner reviews.
     */
    public int reviewSpeed;
    public int unitId;
    public int yearId;
    /**
     * Box under review, taken from the "position" extra, -1 if missing; on a correct answer the
     * card goes to this value plus one.
     */
    public int boxPosition;
    /**
     * Share of progress granted by each correct answer, fixed at the start from how many cards
     * were loaded.
     */
    public int progressStep;
    /**
     * True only between a reveal tap and the next hideAnswer call; both grading handlers check it
     * first.
     */
    public Boolean answerShown = false;
    /**
     * Index of the displayed card; kept below cards.size() by the wrap-around in both grading
     * handlers.
     */
    public int cardIndex = 0;

    // objects
    public List<QuizItem> cards = new ArrayList<>();

    // repository
    public BoxRepository dbHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arabic_synonym_learning);

        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(R.color.bgWindow));
        SharedPreferences pref = this.getSharedPreferences("konkoorbox", MODE_PRIVATE);
        boolean nightMode = pref.getBoolean("night_mode", false);
        if (!nightMode) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        // hours since epoch
        todayHour = (int) (System.currentTimeMillis() / 3600000L);

        // get review speed
        reviewSpeed = this.getSharedPreferences("konkoorbox", MODE_PRIVATE).getInt("review_speed_arabic", 1);

        // repository
        dbHelper = new BoxRepository(this);

        // get intents
        unitId = getIntent().getIntExtra("unit", -1);
        yearId = getIntent().getIntExtra("year", -1);
        // Any filter whose extra stays at -1 is simply not added to the query.
        boxPosition = getIntent().getIntExtra("position", -1);

        // get cards that are due for review in this box
        ArrayList<QuizItem> list = new ArrayList<>();
        // Both time columns hold hours since the epoch; a card qualifies when date plus
        // review_date is not after the current hour, which holds for a demoted card whose columns
        // are 0.
        String query = "select id,m1,m2,m3 from g_4 where box_num=" + boxPosition
                + " and (date+review_date)<=" + System.currentTimeMillis() / 3600000L;
        if (yearId != -1 && unitId != -1) {
            query = query + " and year=" + yearId + " and lesson=" + unitId;
        } else if (yearId != -1) {
            query = query + " and year=" + yearId;
        } else if (unitId != -1) {
            query = query + " and lesson=" + unitId;
        }
        // Row limit comes from the "cards_count" preference, 20 when unset.
        query = query + " limit " + dbHelper.context.getSharedPreferences("konkoorbox", MODE_PRIVATE).getInt("cards_count", 20);
        dbHelper.openDatabase("konkoor.db");
        Cursor cursor = dbHelper.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                // Columns are passed to QuizItem in select order: id, m1, m2, m3.
                list.add(new QuizItem(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.database.close();
        cards = list;

        optionsButton = findViewById(R.id.card_options);
        closeButton = findViewById(R.id.btn_close);
        progressBar = findViewById(R.id.progress);

        wordText = findViewById(R.id.tv_card_word);
        meaningText = findViewById(R.id.tv_card_fa_meaning);
        correctButton = findViewById(R.id.btn_correct);
        wrongButton = findViewById(R.id.btn_wrong);

        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // box 13 has no move option
                if (boxPosition == 13) {
                    return;
                }
                // The popup opens at the end side of the tapped view and offers a single item, id
                // 11.
                PopupMenu popupmenu = new PopupMenu(ArabicSynonymLearningActivity.this, v, Gravity.END, 0, R.style.customMenu);
                popupmenu.getMenu().add(1, 11, 0, "انتقال به خانه آخر");
                popupmenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        if (menuItem.getItemId() == 11) {
                            showResetBoxDialog();
                        }
                        // The item is reported as not consumed; showResetBoxDialog has already run
                        // for id 11.
                        return false;
                    }
                });
                popupmenu.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Overrides the exit transition of the finishing activity with a downward slide.
                overridePendingTransition(R.anim.none, R.anim.slide_out_down);
            }
        });

        correctButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!answerShown) {
                    Toast.makeText(ArabicSynonymLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!cards.isEmpty()) {

                    // set progress
                    ProgressAnimation anim = new ProgressAnimation(progressBar, progressBar.getProgress(), progressBar.getProgress() + progressStep);
                    anim.setDuration(500);
                    progressBar.startAnimation(anim);

                    // move card to the next box and schedule its next review
                    int cardId = cards.get(cardIndex).id;
                    // Hours until next review, 2^box * 24 / speed: box 2 at speed 1 is 96 hours,
                    // box 0 at speed 3 is 8, with any fraction truncated.
                    int reviewDate = (int) (Math.pow(2.0, boxPosition) * 24.0 / reviewSpeed);
                    dbHelper.openDatabase("konkoor.db");
                    // Setting date to todayHour restarts the clock, so the card becomes due when
                    // the current hour reaches todayHour plus reviewDate.
                    dbHelper.database.execSQL("update g_4 set review_date=" + reviewDate + ",box_num=" + (boxPosition + 1)
                            + ",date=" + todayHour + " where id=" + cardId);
                    dbHelper.database.close();

                    // remove card
                    cards.remove(cardIndex);
                    // Removing the card shifts later cards down, so cardIndex needs a reset only
                    // when it now equals the shorter size.
                    if (cards.isEmpty()) {
                        // Attached to the animation already running for this last answer, so the
                        // listener hears about its end.
                        anim.setAnimationListener(new SessionEndAnimationListener(ArabicSynonymLearningActivity.this));
                    } else {
                        // Removing the last of 4 cards at index 3 leaves size 3, so the index
                        // returns to 0.
                        if (cardIndex == cards.size()) {
                            cardIndex = 0;
                        }
                        hideAnswer();
                        showCard();
                    }
                }
            }
        });

        wrongButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerShown) {
                    Toast.makeText(ArabicSynonymLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!cards.isEmpty()) {
                    // send card back to the first box
                    int cardId = cards.get(cardIndex).id;
                    dbHelper.openDatabase("konkoor.db");
                    // Resets all three columns to 0, so the card lands in box 0 and is due
                    // immediately; it is not removed here and will be shown again this session.
                    dbHelper.database.execSQL("update g_4 set review_date=0, date=0, box_num=0 where id=" + cardId);
                    dbHelper.database.close();
                    // Moving on without removal means only correct answers shorten the list and
                    // can end the session.
                    cardIndex++;
                    if (cards.size() == cardIndex) {
                        cardIndex = 0;
                    }
                    hideAnswer();
                    showCard();
                }

            }
        });

        meaningText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerShown) {
                    answerShown = true;
                    meaningText.setText("مترادف:  "
                            + CryptoHelper.create("gVkYp3s6v9y$B&E)H@McQfThWmZq4t7w",
                            "B&E)H@McQfTjWnZr4u7w!z%C*F-JaNdR", new byte[16]).decrypt(cards.get(cardIndex).question)
                            + "\n\n"
                            + CryptoHelper.create("gVkYp3s6v9y$B&E)H@McQfThWmZq4t7w",
                            "B&E)H@McQfTjWnZr4u7w!z%C*F-JaNdR", new byte[16]).decrypt(cards.get(cardIndex).answer));
                }
            }
        });

        // With an empty result the activity closes before showCard runs, because get(cardIndex) on
        // an empty list throws.
        if (cards.isEmpty()) {
            finish();
            return;
        }
        // Divides 10000 by the card count with integer division: 4 cards give 2500 each, 7 cards
        // give 1428, reaching 9996 in total.
        progressStep = 10000 / cards.size();

        showCard();
    }

    /**
     * Shows the decrypted name of the current card; it relies on cards being non-empty and
     * cardIndex being in range.
     */
    public final void showCard() {
        wordText.setText(CryptoHelper.create("gVkYp3s6v9y$B&E)H@McQfThWmZq4t7w",
                "B&E)H@McQfTjWnZr4u7w!z%C*F-JaNdR", new byte[16]).decrypt(cards.get(cardIndex).name));
    }

    /**
     * Puts the placeholder back and clears the flag so the next card must be revealed again before
     * grading.
     */
    public final void hideAnswer() {
        meaningText.setText("مشاهده پاسخ");
        answerShown = false;
    }

    // dialogs
    private void showResetBoxDialog() {
        // Confirmation dialog for moving the card; its button handlers receive this activity and
        // their effects are defined in those listener classes.
        AlertDialog alertDialog = new AlertDialog.Builder(ArabicSynonymLearningActivity.this).create();
        alertDialog.setMessage("آیا از انتقال این کارت به خانه آخر اطمینان دارید؟");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "بله", new ArabicSynonymBoxResetListener(ArabicSynonymLearningActivity.this));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "نه", new ArabicSynonymCancelListener(ArabicSynonymLearningActivity.this));
        alertDialog.show();
    }
}
