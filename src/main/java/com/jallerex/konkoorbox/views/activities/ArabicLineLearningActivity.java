/*
 * Runs a flashcard review session over table g_2. onCreate reads the box, year and unit from the
 * intent, loads the cards of that box whose review time has come, and shows the current card's
 * decrypted word. Tapping the meaning view decrypts and reveals the answer and sets answerShown,
 * which the correct and wrong buttons require before they act. A correct answer moves the card to
 * the next box with a longer delay and drops it from the session list. A wrong answer resets it to
 * box 0 and keeps it in the list, so it comes around again.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxRepository;
import app.box.LessonInfo;
import app.box.ProgressAnimation;
import app.listeners.ArabicLineBoxResetListener;
import app.listeners.ArabicLineCancelListener;
import app.listeners.SessionEndAnimationListener;
import app.crypto.CryptoHelper;

import android.app.AlertDialog;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.jallerex.konkoorbox.R;

import java.util.ArrayList;
import java.util.List;

public class ArabicLineLearningActivity extends AppCompatActivity {

    // Constants
    public static final int START_INDEX = 0;

    // Field Variables
    public int unitId, year, boxNum, hoursSinceEpoch, reviewSpeed;
    /**
     * Cards still due in this session; correct answers remove entries, so its size shrinks as the
     * session goes on.
     */
    public List<LessonInfo> cards = new ArrayList<>();
    /**
     * Set only by tapping the meaning view and cleared by resetAnswerHint, so each card must be
     * revealed before it can be graded.
     */
    public Boolean answerShown = false;
    /**
     * Position of the shown card in cards; the grading handlers wrap it back to START_INDEX when
     * it runs past the end.
     */
    public int cardIndex = START_INDEX;
    /**
     * Progress added per correct answer, set once from the starting card count so the steps stay
     * the same size as cards are removed.
     */
    public int progressStep;
    public BoxRepository db;

    // UI Components
    public ImageView cardOptions, btnClose;
    public ProgressBar progressBar;
    public TextView tvCardWord, tvCardFaMeaning;
    public LinearLayout btnCorrect, btnWrong;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arabic_line_learning);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(R.color.bgWindow));
        // The light status bar flag is applied only when night mode is off; on API 26 and later
        // the second call sets both light status and light navigation bar flags, replacing the
        // first value.
        if (!getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("night_mode", false)) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= 26) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        // Hours since the epoch, fixed at creation; a graded card gets this as its date, so it is
        // due again once date + review_date hours have passed.
        hoursSinceEpoch = (int) (System.currentTimeMillis() / 3600000);
        // Divides every review delay, so a speed of 2 halves the wait before a card is due again.
        reviewSpeed = getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getInt("review_speed_arabic", 1);
        db = new BoxRepository(this);

        // A missing extra gives -1, which for year and unit means that filter is left out of the
        // query below.
        unitId = getIntent().getIntExtra("unit", -1);
        year = getIntent().getIntExtra("year", -1);
        boxNum = getIntent().getIntExtra("position", -1);

        // load the due cards of this box, filtered by year and unit when given
        ArrayList<LessonInfo> list = new ArrayList<>();
        // A card is due when its stored date plus its review delay, both counted in hours, is at
        // most the current hour.
        String query = "select id,m1,m2 from g_2 where box_num=" + boxNum + " and (date+review_date)<="
                + (System.currentTimeMillis() / 3600000L);
        // Year and unit filters are combined with AND when both are given; with neither, the whole
        // box is used.
        if (year != -1 && unitId != -1) {
            query = query + " and year=" + year + " and lesson=" + unitId;
        } else if (year != -1) {
            query = query + " and year=" + year;
        } else if (unitId != -1) {
            query = query + " and lesson=" + unitId;
        }
        // Caps the session at the saved card count, which defaults to 20.
        query = query + " limit " + db.context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getInt("cards_count", 20);
        db.openDatabase("konkoor.db");
        Cursor cursor = db.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new LessonInfo(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.database.close();
        cards = list;

        cardOptions = findViewById(R.id.card_options);
        btnClose = findViewById(R.id.btn_close);
        progressBar = findViewById(R.id.progress);
        tvCardWord = findViewById(R.id.tv_card_word);
        tvCardFaMeaning = findViewById(R.id.tv_card_fa_meaning);
        btnCorrect = findViewById(R.id.btn_correct);
        btnWrong = findViewById(R.id.btn_wrong);

        cardOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No move-to-last-box menu is offered when boxNum is 13.
                if (boxNum == 13) return;
                PopupMenu pop = new PopupMenu(ArabicLineLearningActivity.this, v, Gravity.END, 0, R.style.customMenu);
                pop.getMenu().add(1, 11, 0, "انتقال به خانه آخر");
                pop.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case 11:

                                AlertDialog alertDialog = new AlertDialog.Builder(ArabicLineLearningActivity.this).create();
                                alertDialog.setMessage("آیا از انتقال این کارت به خانه آخر اطمینان دارید؟");
                                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "بله", new ArabicLineBoxResetListener(ArabicLineLearningActivity.this));
                                alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "نه", new ArabicLineCancelListener(ArabicLineLearningActivity.this));
                                alertDialog.show();

                                break;
                        }
                        return false;
                    }
                });
                pop.show();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.slide_out_down);
            }
        });

        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grading is refused with a toast until the answer has been revealed.
                if (!answerShown) {
                    Toast.makeText(ArabicLineLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                } else {
                    if (cards.isEmpty()) return;
                    ProgressAnimation anim = new ProgressAnimation(progressBar, progressBar.getProgress(), progressBar.getProgress() + progressStep);
                    anim.setDuration(500);
                    progressBar.startAnimation(anim);
                    // move the card to the next box; its review delay doubles with each box
                    int cardId = cards.get(cardIndex).id;
                    // Delay doubles with each box: boxNum 2 at speed 1 gives 4 * 24 = 96 hours,
                    // and at speed 2 gives 48 hours.
                    int reviewHours = (int) (Math.pow(2.0, boxNum) * 24.0 / reviewSpeed);
                    db.openDatabase("konkoor.db");
                    db.database.execSQL("update g_2 set review_date=" + reviewHours + ",box_num=" + (boxNum + 1)
                            + ",date=" + hoursSinceEpoch + " where id=" + cardId);
                    db.database.close();
                    // After removal the same index already points at the next card, so the index
                    // is not advanced here, only wrapped when it now equals the size.
                    cards.remove(cardIndex);
                    if (cards.isEmpty()) {
                        // no cards left
                        anim.setAnimationListener(new SessionEndAnimationListener(ArabicLineLearningActivity.this));
                        return;
                    }
                    if (cardIndex == cards.size()) {
                        cardIndex = START_INDEX;
                    }
                    resetAnswerHint();
                    showCurrentWord();
                }
            }
        });

        btnWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerShown) {
                    Toast.makeText(ArabicLineLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                } else {
                    if (cards.isEmpty()) return;
                    // send the card back to the first box
                    int cardId = cards.get(cardIndex).id;
                    db.openDatabase("konkoor.db");
                    // Zeroing date and review_date makes the card due again right away, but in box
                    // 0.
                    db.database.execSQL("update g_2 set review_date=0, date=0, box_num=0 where id=" + cardId);
                    db.database.close();
                    // The wrong card stays in the list, so stepping past it and wrapping at the
                    // end brings it back later in the same session.
                    cardIndex++;
                    if (cards.size() == cardIndex) {
                        cardIndex = START_INDEX;
                    }
                    resetAnswerHint();
                    showCurrentWord();
                }
            }
        });

        tvCardFaMeaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerShown) {
                    answerShown = true;
                    // The meaning is decrypted only on the first tap; later taps leave the text as
                    // it is.
                    tvCardFaMeaning.setText(CryptoHelper.create("CRYPTO_KEY_PLACEHOLDER", "CRYPTO_SALT_PLACEHOLDER",
                            new byte[16]).decrypt(cards.get(cardIndex).detail));
                }
            }
        });

        // Runs after the listeners are set up; an empty session closes at once and never reaches
        // the division below.
        if (cards.isEmpty()) {
            finish();
            return;
        }
        // Splits 10000 evenly over the starting cards with integer division, so 20 cards give 500
        // each and 3 cards give 3333 each.
        progressStep = 10000 / cards.size();
        showCurrentWord();
    }

    /**
     * Reads cards at cardIndex, so callers must first make sure the list is not empty and the
     * index is in range.
     */
    public final void showCurrentWord() {
        tvCardWord.setText(CryptoHelper.create("CRYPTO_KEY_PLACEHOLDER", "CRYPTO_SALT_PLACEHOLDER",
                new byte[16]).decrypt(cards.get(cardIndex).title));
    }

    /**
     * Puts back the reveal prompt and clears answerShown, so the next card must be revealed before
     * it can be graded.
     */
    public final void resetAnswerHint() {
        tvCardFaMeaning.setText("مشاهده پاسخ");
        answerShown = false;
    }
}
