/*
 * Runs one Leitner-style review session of Arabic antonym cards from one box. onCreate loads up to
 * cards_count due cards, optionally filtered by year and lesson, and wires the buttons. Tapping
 * the answer area reveals the decrypted answer. Correct promotes the card one box with a longer
 * interval and removes it from the session. Wrong resets the card to box 0 and keeps it in the
 * rotation. Each card is updated in the database immediately, and the session ends when the list
 * empties.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxRepository;
import app.box.ProgressAnimation;
import app.box.WordEntry;
import app.crypto.CryptoHelper;
import app.listeners.ArabicAntonymBoxResetListener;
import app.listeners.ArabicAntonymCancelListener;
import app.listeners.SessionEndAnimationListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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

public class ArabicAntonymLearningActivity extends AppCompatActivity {
    public BoxRepository dbHelper;
    public List<WordEntry> cards = new ArrayList<>();
    public LinearLayout btnCorrect, btnWrong;
    public TextView tvCardWord, tvCardMeaning;
    /**
     * Gates both answer buttons until the answer has been revealed for the current card.
     */
    public Boolean meaningShown = false;
    /**
     * cardIndex always points into cards; progressStep is the bar increment per card; todayHours
     * is hours since the epoch, the unit of the date column.
     */
    public int boxNumber, cardIndex = 0, progressStep, unit, year, todayHours, reviewSpeed;
    public ProgressBar progressBar;
    public ImageView btnClose, cardOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arabic_antonym_learning);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(R.color.bgWindow));

        if (!getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getBoolean("night_mode", false)) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }

        // Taken once per session, so every promotion in this session stamps the same date hour.
        todayHours = (int) (System.currentTimeMillis() / 3600000);
        // Divides the review interval, so speed 2 halves every wait.
        reviewSpeed = this.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getInt("review_speed_arabic", 1);
        dbHelper = new BoxRepository(this);
        // -1 means the extra was absent, which drops that filter below.
        unit = getIntent().getIntExtra("unit", -1);
        year = getIntent().getIntExtra("year", -1);
        boxNumber = getIntent().getIntExtra("position", -1);

        // Load the cards of this box that are due for review
        ArrayList<WordEntry> list = new ArrayList<>();
        // Uses <=, so overdue cards are included as well as those due this hour.
        String sql = "select id,m1,m2,m3,m4 from g_1 where box_num=" + boxNumber + " and (date+review_date)<=" + (System.currentTimeMillis() / 3600000);
        if (year != -1 && unit != -1) {
            sql = sql + " and year=" + year + " and lesson=" + unit;
        } else if (year != -1) {
            sql = sql + " and year=" + year;
        } else if (unit != -1) {
            sql = sql + " and lesson=" + unit;
        }
        // Caps the session size; the default is 20 when the preference is unset.
        sql = sql + " limit " + dbHelper.context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE).getInt("cards_count", 20);
        dbHelper.openDatabase("konkoor.db");
        Cursor cursor = dbHelper.database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new WordEntry(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.database.close();
        cards = list;

        cardOptions = findViewById(R.id.card_options);
        btnClose = findViewById(R.id.btn_close);
        progressBar = findViewById(R.id.progress);
        tvCardWord = findViewById(R.id.tv_card_word);
        tvCardMeaning = findViewById(R.id.tv_card_fa_meaning);
        btnCorrect = findViewById(R.id.btn_correct);
        btnWrong = findViewById(R.id.btn_wrong);

        cardOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No move option is offered for box 13.
                if (boxNumber == 13) {
                    return;
                }
                PopupMenu popup = new PopupMenu(ArabicAntonymLearningActivity.this, view, Gravity.END, 0, R.style.customMenu);
                popup.getMenu().add(1, 11, 0, "انتقال به خانه آخر");
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {

                            case 11:
                                AlertDialog dialog = new AlertDialog.Builder(ArabicAntonymLearningActivity.this).create();
                                dialog.setMessage("آیا از انتقال این کارت به خانه آخر اطمینان دارید؟");
                                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "بله", new ArabicAntonymBoxResetListener(ArabicAntonymLearningActivity.this));
                                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "نه", new ArabicAntonymCancelListener(ArabicAntonymLearningActivity.this));
                                dialog.show();
                                break;
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.slide_out_down);
            }
        });

        btnCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!meaningShown) {
                    Toast.makeText(ArabicAntonymLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cards.isEmpty()) {
                    return;
                }
                ProgressAnimation anim = new ProgressAnimation(progressBar, progressBar.getProgress(), progressBar.getProgress() + progressStep);
                anim.setDuration(500);
                progressBar.startAnimation(anim);
                // Move the card to the next box and schedule its next review
                int reviewDate = (int) (Math.pow(2, boxNumber) * 24 / reviewSpeed);
                // The interval doubles per box: box 0 at speed 1 waits 24 hours, and box 3 at
                // speed 2 waits 8*24/2 = 96. The card is due again when todayHours + review_date
                // is reached.
                dbHelper.openDatabase("konkoor.db");
                dbHelper.database.execSQL("update g_1 set review_date=" + reviewDate + ",box_num=" + (boxNumber + 1)
                        + ",date=" + todayHours + " where id=" + cards.get(cardIndex).id);
                dbHelper.database.close();
                // Removal shifts later cards down, so cardIndex already names the next card; it
                // wraps to 0 only when the removed card was last.
                cards.remove(cardIndex);
                if (cards.isEmpty()) {
                    // Attached to the already running 500 ms animation, so the end of the session
                    // is handled after the bar finishes filling.
                    anim.setAnimationListener(new SessionEndAnimationListener(ArabicAntonymLearningActivity.this));
                } else {
                    if (cardIndex == cards.size()) {
                        cardIndex = 0;
                    }
                    showMeaningPrompt();
                    showCurrentWord();
                }
            }
        });

        btnWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!meaningShown) {
                    Toast.makeText(ArabicAntonymLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (cards.isEmpty()) {
                    return;
                }

                // Send the card back to the first box
                dbHelper.openDatabase("konkoor.db");
                // Zero date and review_date sum to 0, which is at or below every current hour, so
                // the card is due again at once.
                dbHelper.database.execSQL("update g_1 set review_date=0, date=0, box_num=0 where id=" + cards.get(cardIndex).id);
                dbHelper.database.close();
                // The card stays in the list and progress does not advance. With 3 cards at index
                // 2, the index becomes 3 equal to size and wraps to 0.
                cardIndex++;
                if (cards.size() == cardIndex) {
                    cardIndex = 0;
                }
                showMeaningPrompt();
                showCurrentWord();
            }
        });

        tvCardMeaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reveals only once per card, so repeated taps don't decrypt again.
                if (meaningShown) {
                    return;
                }
                meaningShown = true;
                // Shows the example, then the antonym pair built from the meaning and hint fields.
                tvCardMeaning.setText(
                        decrypt(ArabicAntonymLearningActivity.this, cards.get(cardIndex).example) + "\n\nمتضاد:  " +
                                decrypt(ArabicAntonymLearningActivity.this, cards.get(cardIndex).meaning) + "  =  " +
                                decrypt(ArabicAntonymLearningActivity.this, cards.get(cardIndex).hint)
                );
            }
        });
        // Returning here also keeps the progressStep division below from dividing by zero when
        // nothing is due.
        if (cards.isEmpty()) {
            finish();
            return;
        }
        // E.g. 20 cards give 500 per card, while 3 give 3333 and end at 9999.
        progressStep = 10000 / cards.size();
        showCurrentWord();
    }

    /**
     * Requires a nonempty list; the current cardIndex selects the word.
     */
    public final void showCurrentWord() {
        tvCardWord.setText(decrypt(this, cards.get(cardIndex).word));
    }

    /**
     * Restores the prompt text and re-locks the answer buttons for the next card.
     */
    public final void showMeaningPrompt() {
        tvCardMeaning.setText("مشاهده پاسخ");
        meaningShown = false;
    }

    public static String decrypt(ArabicAntonymLearningActivity activity, String dataToDecrypt) {
        // A new helper is built on every call, so one reveal builds three.
        CryptoHelper secretKeySpec = CryptoHelper.create("ENCRYPTION_KEY_PLACEHOLDER", "ENCRYPTION_SALT_PLACEHOLDER", new byte[16]);
        String decryptedData = secretKeySpec.decrypt(dataToDecrypt);
        return decryptedData;
    }
}
