/*
 * Runs one review session over the English cards of a single Leitner box. onCreate queries table
 * g_6 for the box given as "position", keeps the cards whose review time has passed, filters by
 * year and unit and caps the count, then shows the first card's word. Tapping the meaning decrypts
 * and reveals it. After that, "correct" moves the card up one box with a longer interval and drops
 * it from the session, while "wrong" sends it back to box 0 and moves on. cardIndex and
 * answerShown are the state shared by all click handlers. The session ends once the list is empty.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxRepository;
import app.box.Choice;
import app.box.ProgressAnimation;
import app.crypto.CryptoHelper;
import app.listeners.EnglishBoxResetListener;
import app.listeners.EnglishCancelListener;
import app.listeners.SessionEndAnimationListener;

import android.app.AlertDialog;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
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

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class EnglishLearningActivity extends AppCompatActivity {
    public List<Choice> cards = new ArrayList<>();
    /**
     * Gates both answer buttons until the meaning has been revealed; resetAnswer clears it for
     * each new card.
     */
    public Boolean answerShown = false;
    public TextView tvCardWord, tvCardFaMeaning;
    public LinearLayout btnCorrect, btnWrong;
    public ImageView cardOptions, btnClose, btnAudio;
    public ProgressBar progressBar;
    /**
     * hourSinceEpoch is taken once in onCreate, so every card promoted in this session is stamped
     * with the session's start hour, in the same hour units as the date column.
     */
    public int reviewSpeed, hourSinceEpoch, boxNum, year, unit,
            cardIndex = 0, progressStep;
    public BoxRepository dbHelper;
    public MediaPlayer mp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_english_learning);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getColor(R.color.bgWindow));
        if (!getSharedPreferences("konkoorbox", MODE_PRIVATE).getBoolean("night_mode", false)) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
        // 3,600,000 ms is one hour, so this is whole hours since the epoch, the unit used for both
        // date and review_date.
        hourSinceEpoch = (int) (System.currentTimeMillis() / 3600000);
        // Divides every review interval; the default of 1 keeps the base intervals.
        reviewSpeed = getSharedPreferences("konkoorbox", MODE_PRIVATE).getInt("review_speed_english", 1);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        mp = new MediaPlayer();
        dbHelper = new BoxRepository(EnglishLearningActivity.this);
        unit = getIntent().getIntExtra("unit", -1);
        year = getIntent().getIntExtra("year", -1);
        boxNum = getIntent().getIntExtra("position", -1);
        // Load the cards of this box whose review time has come
        ArrayList<Choice> list = new ArrayList<>();
        // A card is due when its stamp hour plus its interval is at or before now. For example,
        // date 480000 and review_date 48 become due at hour 480048.
        String query = "select id,m1,m2 from g_6 where box_num=" + boxNum + " and (date+review_date)<="
                + System.currentTimeMillis() / 3600000L;
        // Each of year and unit adds a filter only when it is not -1, so either, both or neither
        // may narrow the query.
        if (year != -1 && unit != -1) {
            query = query + " and year=" + year + " and lesson=" + unit;
        } else if (year != -1) {
            query = query + " and year=" + year;
        } else if (unit != -1) {
            query = query + " and lesson=" + unit;
        }
        // At most "cards_count" cards are taken per session, 20 by default.
        query = query + " limit " + dbHelper.context.getSharedPreferences("konkoorbox", MODE_PRIVATE).getInt("cards_count", 20);
        dbHelper.openDatabase("konkoor.db");
        Cursor cursor = dbHelper.database.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                list.add(new Choice(cursor.getInt(0), cursor.getString(1), cursor.getString(2)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dbHelper.database.close();
        cards = list;
        cardOptions = findViewById(R.id.card_options);
        btnClose = findViewById(R.id.btn_close);
        btnAudio = findViewById(R.id.btn_audio);
        progressBar = findViewById(R.id.progress);
        tvCardWord = findViewById(R.id.tv_card_word);
        tvCardFaMeaning = findViewById(R.id.tv_card_fa_meaning);
        btnCorrect = findViewById(R.id.btn_correct);
        btnWrong = findViewById(R.id.btn_wrong);

        cardOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For box 13 no options menu opens at all.
                if (boxNum == 13) return;
                PopupMenu menu = new PopupMenu(EnglishLearningActivity.this, v, Gravity.END, 0, R.style.customMenu);
                menu.getMenu().add(1, 11, 0, "انتقال به خانه آخر");
                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == 11) {
                            AlertDialog openDialog = new AlertDialog.Builder(EnglishLearningActivity.this).create();
                            openDialog.setMessage("آیا از انتقال این کارت به خانه آخر اطمینان دارید؟");
                            openDialog.setButton(AlertDialog.BUTTON_POSITIVE, "بله", new EnglishBoxResetListener(EnglishLearningActivity.this));
                            openDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "نه", new EnglishCancelListener(EnglishLearningActivity.this));
                            openDialog.show();
                        }
                        return false;
                    }
                });
                menu.show();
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
                if (!answerShown) {
                    Toast.makeText(EnglishLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                } else if (cards.isEmpty()) {
                    return;
                } else {
                    // The bar animates from its current value up by one step over 500 ms; only
                    // correct answers advance it.
                    ProgressAnimation pa = new ProgressAnimation(progressBar, progressBar.getProgress(), progressBar.getProgress() + progressStep);
                    pa.setDuration(500);
                    progressBar.startAnimation(pa);
                    int cardId = cards.get(cardIndex).id;
                    // Review interval in hours doubles with each box
                    int reviewDate = (int) (Math.pow(2.0, boxNum) * 24.0 / reviewSpeed);
                    dbHelper.openDatabase("konkoor.db");
                    // Promotes the card one box and restarts its clock at the session hour, so it
                    // is next due reviewDate hours from now.
                    dbHelper.database.execSQL("update g_6 set review_date=" + reviewDate + ",box_num=" + (boxNum + 1)
                            + ",date=" + hourSinceEpoch + " where id=" + cardId);
                    dbHelper.database.close();
                    // Removing shifts the next card into cardIndex, so the index only wraps, not
                    // advances. With 3 cards at index 2, removal leaves 2 cards and index 2, which
                    // wraps to 0.
                    cards.remove(cardIndex);
                    if (cards.isEmpty()) {
                        // On the last card, the end of the session is left to
                        // SessionEndAnimationListener on the progress animation just started.
                        pa.setAnimationListener(new SessionEndAnimationListener(EnglishLearningActivity.this));
                    } else {
                        if (cardIndex == cards.size()) cardIndex = 0;
                        resetAnswer();
                        showCard();
                    }
                }
            }
        });
        btnWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerShown) {
                    Toast.makeText(EnglishLearningActivity.this, "ابتدا معنی کارت را مشاهده کنید!", Toast.LENGTH_SHORT).show();
                } else if (cards.isEmpty()) {
                    return;
                } else {
                    int cardId = cards.get(cardIndex).id;
                    // A wrong answer sends the card back to the first box
                    dbHelper.openDatabase("konkoor.db");
                    // Zeroing date and review_date makes the card due again at once in box 0. It
                    // stays in this session's list, so it comes round again.
                    dbHelper.database.execSQL("update g_6 set review_date=0, date=0, box_num=0 where id=" + cardId);
                    dbHelper.database.close();
                    // Moves to the next card and wraps to the start after the last one; the card
                    // count does not change.
                    cardIndex++;
                    if (cards.size() == cardIndex) {
                        cardIndex = 0;
                    }
                    resetAnswer();
                    showCard();
                }
            }
        });
        tvCardFaMeaning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!answerShown) {
                    answerShown = true;
                    // The meaning is decrypted only on the first tap; further taps do nothing
                    // until resetAnswer runs.
                    tvCardFaMeaning.setText(CryptoHelper.create("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_SALT",
                            new byte[16]).decrypt(cards.get(cardIndex).value));
                }
            }
        });
        btnAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mp.reset();
                    // The file name is the SHA-256 hex of a name built from the card id, stored in
                    // the app's files/database folder.
                    mp.setDataSource("/data/data/com.jallerex.konkoorbox/files/database/"
                            + sha256Hex("konkoor_" + cards.get(cardIndex).id + "_us.mp3"));
                    mp.prepare();
                    mp.start();
                } catch (IOException e) {
                    Toast.makeText(EnglishLearningActivity.this, "" + e, Toast.LENGTH_LONG).show();
                    Log.e("audio", e.toString());
                }
            }
        });
        // With no due cards the screen closes before progressStep is computed, which would
        // otherwise divide by zero.
        if (cards.isEmpty()) {
            finish();
            return;
        }
        // The full run is 10000 units split evenly. 20 cards give 500 per card; 3 cards give 3333,
        // ending at 9999.
        progressStep = (1000 * 10) / cards.size();
        showCard();
    }

    @Override
    public void onDestroy() {
        // Frees the native player held for the whole session.
        mp.release();
        super.onDestroy();
    }

    // Audio files are stored under the SHA-256 hex digest of their name
    public final String sha256Hex(String text) {
        // If SHA-256 is unavailable, the array stays empty and the method returns an empty string.
        byte[] hash = new byte[0];
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : hash) {
            // Masking with 0xff reads the byte as unsigned, so -1 gives "ff". Padding turns a
            // single digit such as "a" into "0a", giving 64 hex characters for 32 bytes.
            String part = Integer.toHexString(b & 0xff);
            if (part.length() == 1) {
                hex.append('0');
            }
            hex.append(part);
        }
        return hex.toString();
    }

    /**
     * Decrypts and shows the word of the card at cardIndex; the list must be non-empty, which the
     * callers ensure.
     */
    public final void showCard() {
        tvCardWord.setText(CryptoHelper.create("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_SALT",
                new byte[16]).decrypt(cards.get(cardIndex).label));
    }

    public final void resetAnswer() {
        // Restores the prompt text that invites a tap to reveal the next card's meaning.
        tvCardFaMeaning.setText("مشاهده پاسخ");
        answerShown = false;
    }
}
