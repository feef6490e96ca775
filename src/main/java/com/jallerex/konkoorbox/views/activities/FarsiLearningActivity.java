/*
 * Runs a flashcard review session for one box. onCreate loads the cards from table g_5 that are
 * due in that box, optionally filtered by year and lesson, and shows the first card's decrypted
 * word. Tapping the meaning reveals it and sets answerShown, which both answer buttons require. A
 * correct answer moves the card up one box with a longer interval and drops it from the session,
 * while a wrong answer sends it to box 0 but keeps it in the rotation. cardIndex points into cards
 * throughout, and the session ends when the list empties.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxRepository;
import app.box.Option;
import app.box.ProgressAnimation;
import app.crypto.CryptoHelper;
import app.listeners.FarsiBoxResetListener;
import app.listeners.FarsiCancelListener;
import app.listeners.SessionEndAnimationListener;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.jallerex.konkoorbox.R;

import androidx.appcompat.widget.PopupMenu;

import java.util.ArrayList;
import java.util.List;

public class FarsiLearningActivity extends AppCompatActivity {
    public static final int DEFAULT_ORDER = 0;
    /**
     * Filters taken from the launching intent; -1 means the intent did not supply the value, which
     * leaves that filter out of the query.
     */
    public int unit, year, boxNumber;
    public BoxRepository cardDb;
    public List<Option> cards = new ArrayList<>();
    public ImageView btnCardOptions;
    public ImageView btnClose;
    public ProgressBar progressBar;
    public TextView tvCardWord;
    public TextView tvCardMeaning;
    public LinearLayout btnCorrect;
    public LinearLayout btnWrong;
    /**
     * Set by the first tap on the meaning view and cleared by resetAnswerView; both answer buttons
     * refuse to act while it is false.
     */
    public Boolean answerShown = false;
    public int cardIndex = 0;
    /**
     * Progress added per correct answer, 10000 divided by the number of loaded cards; e.g. 20
     * cards give 500 and 3 cards give 3333, so integer division can leave the total a little short
     * of 10000.
     */
    public int progressStep;
    /**
     * Hours since the Unix epoch, fixed once in onCreate and written as the date of every card
     * answered correctly in this session.
     */
    public int epochHour;
    public int reviewSpeed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farsi_learning);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, R.color.bgWindow));
        // dark system bar icons in day mode
        if (!getSharedPreferences("konkoorbox", MODE_PRIVATE).getBoolean("night_mode", false)) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
        epochHour = (int) (System.currentTimeMillis() / 3600000);
        reviewSpeed = getSharedPreferences("konkoorbox", MODE_PRIVATE).getInt("review_speed_farsi", 1);
        cardDb = new BoxRepository(this);

        // intent data
        unit = getIntent().getIntExtra("unit", -1);
        year = getIntent().getIntExtra("year", -1);
        boxNumber = getIntent().getIntExtra("position", -1);

        // load due cards of the selected box
        List<Option> loaded = new ArrayList<>();
        // A card is due when its last date plus its interval, both in hours, is at or before the
        // current hour; e.g. date 1000 with review_date 48 is due from hour 1048 on.
        String query = "select id,m1,m2 from g_5 where box_num=" + boxNumber + " and (date+review_date)<="
                + System.currentTimeMillis() / 3600000L;
        if (year != -1 && unit != -1) {
            query = query + " and year=" + year + " and lesson=" + unit;
        } else if (year != -1) {
            query = query + " and year=" + year;
        } else if (unit != -1) {
            query = query + " and lesson=" + unit;
        }
        // Caps the session at the cards_count preference, 20 when unset.
        query = query + " limit " + cardDb.context.getSharedPreferences("konkoorbox", MODE_PRIVATE).getInt("cards_count", 20);
        cardDb.openDatabase("konkoor.db");
        Cursor cursor = cardDb.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                loaded.add(new Option(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        cardDb.database.close();
        cards = loaded;

        btnCardOptions = findViewById(R.id.card_options);
        btnClose = findViewById(R.id.btn_close);
        progressBar = findViewById(R.id.progress);
        tvCardWord = findViewById(R.id.tv_card_word);
        tvCardMeaning = findViewById(R.id.tv_card_fa_meaning);
        btnCorrect = findViewById(R.id.btn_correct);
        btnWrong = findViewById(R.id.btn_wrong);

        btnCardOptions.setOnClickListener(v -> {
            // Box 13 gets no menu.
            if (boxNumber == 13)
                return;

            PopupMenu popupMenu = new PopupMenu(FarsiLearningActivity.this, v, Gravity.END, 0, R.style.customMenu);
            popupMenu.getMenu().add(1, 11, 0, "انتقال به خانه آخر");
            popupMenu.setOnMenuItemClickListener(menuItem -> {
                if (menuItem.getItemId() == 11) {
                    final AlertDialog alertDialog = new AlertDialog.Builder(FarsiLearningActivity.this).create();
                    alertDialog.setMessage("آیا از انتقال این کارت به خانه آخر اطمینان دارید؟");
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "بله",
                            new FarsiBoxResetListener(FarsiLearningActivity.this));
                    alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "نه",
                            new FarsiCancelListener(FarsiLearningActivity.this));
                    alertDialog.show();
                }
                return false;
            });
            popupMenu.show();
        });

        btnClose.setOnClickListener(v -> {
            finish();
            overridePendingTransition(R.anim.none, R.anim.slide_out_down);
        });
        btnCorrect.setOnClickListener(v -> {
            if (!answerShown) {
                Toast.makeText(FarsiLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (cards.isEmpty())
                return;
            // Animates one progressStep from the bar's current value, and the animation starts
            // before the card is removed.
            ProgressAnimation anim = new ProgressAnimation(progressBar, progressBar.getProgress(),
                    progressBar.getProgress() + progressStep);
            anim.setDuration(500);
            progressBar.startAnimation(anim);

            // next review after 24 * 2^box hours, scaled by the review speed
            int newDate = epochHour;
            int newBox = boxNumber + 1;
            // The interval doubles with each box and is divided by reviewSpeed: box 0 at speed 1
            // gives 24 hours, box 3 gives 192, and box 3 at speed 2 gives 96; the double is
            // truncated by the cast.
            int newReviewDate = (int) ((24 * Math.pow(2, boxNumber)) / reviewSpeed);
            int cardId = cards.get(cardIndex).id;
            cardDb.openDatabase("konkoor.db");
            cardDb.database.execSQL("update g_5 set review_date=" + newReviewDate + ",box_num=" + newBox
                    + ",date=" + newDate + " where id=" + cardId);
            cardDb.database.close();
            // Removing the card shifts the next one into cardIndex, so the index stays put unless
            // it now points past the end, in which case it wraps to 0.
            cards.remove(cardIndex);

            if (cards.isEmpty()) {
                // no more cards, user has completed this session
                anim.setAnimationListener(new SessionEndAnimationListener(FarsiLearningActivity.this));
                return;
            }
            if (cardIndex == cards.size())
                cardIndex = 0;
            resetAnswerView();
            showWord();

        });
        btnWrong.setOnClickListener(v -> {
            if (!answerShown) {
                Toast.makeText(FarsiLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (cards.isEmpty())
                return;
            // send the card back to the first box
            int cardId = cards.get(cardIndex).id;
            cardDb.openDatabase("konkoor.db");
            // Zeroing date and review_date makes their sum 0, so the card is due on any later
            // load; it also stays in cards and comes back in this session once the index wraps.
            cardDb.database.execSQL("update g_5 set review_date=0, date=0, box_num=0 where id=" + cardId);
            cardDb.database.close();
            cardIndex++;
            if (cards.size() == cardIndex)
                cardIndex = 0;
            resetAnswerView();
            showWord();
        });
        tvCardMeaning.setOnClickListener(v -> {
            if (!answerShown) { // safety guard if user press multiple times
                answerShown = true;
                // Decrypts the meaning only on the first tap; further taps do nothing until
                // resetAnswerView restores the prompt.
                tvCardMeaning.setText(CryptoHelper.create("SECRET_PLACEHOLDER_1", "SECRET_PLACEHOLDER_2", new byte[16])
                        .decrypt(cards.get(cardIndex).value));
            }
        });
        // Listeners are registered before this check, but with no due cards the activity closes
        // before progressStep is computed, which would otherwise divide by zero.
        if (cards.isEmpty()) {
            finish();
            return;
        }
        progressStep = 10000 / cards.size();
        showWord();
    }

    /**
     * Reads cards at cardIndex, so callers must keep the list non-empty and the index in range.
     */
    public final void showWord() { // show current word from cards
        tvCardWord.setText(CryptoHelper.create("SECRET_PLACEHOLDER_1", "SECRET_PLACEHOLDER_2", new byte[16])
                .decrypt(cards.get(cardIndex).label));
    }

    /**
     * Puts the meaning view back to its prompt and re-arms the reveal tap; both answer buttons
     * call it before showWord.
     */
    public final void resetAnswerView() {
        tvCardMeaning.setText("مشاهده پاسخ");
        answerShown = false;
    }
}
