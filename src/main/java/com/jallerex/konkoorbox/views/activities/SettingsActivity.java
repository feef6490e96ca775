/*
 * Shows the user settings and writes each change straight back to the shared "konkoorbox"
 * preferences. onCreate loads the stored values into four seek bars and two switches, then
 * attaches listeners. The card count bar only saves its value; each review speed bar also rescales
 * review_date in its own group tables through the BoxRepository database. The notification switch
 * sets or cancels the same reminder alarm MainActivity schedules, the night mode switch changes
 * the app-wide theme, and both the back key and the on-screen back button close with a fade-out.
 */
package com.jallerex.konkoorbox.views.activities;

import app.box.BoxRepository;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.models.receivers.AlertReceiver;
import com.xw.repo.BubbleSeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

public class SettingsActivity extends AppCompatActivity {

    public BubbleSeekBar cardsSeekBar, farsiSpeedSeekBar, englishSpeedSeekBar, arabicSpeedSeekBar;
    public Switch nightModeSwitch, notificationsSwitch;
    public BoxRepository dbHelper;
    public ImageView backButton;
    public SharedPreferences prefs;

    @Override
    public void onBackPressed() {
        // After super.onBackPressed(), this closes with the same fade as the back button below,
        // which skips that call.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.none, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getWindow().setStatusBarColor(getColor(R.color.colorHelpDark));

        prefs = getSharedPreferences("konkoorbox", MODE_PRIVATE);

        // The repository is kept for the whole screen; each speed listener opens its database,
        // runs its updates and closes it again.
        dbHelper = new BoxRepository(this);

        cardsSeekBar = findViewById(R.id.seekbar);
        farsiSpeedSeekBar = findViewById(R.id.seekbar_speed_farsi);
        arabicSpeedSeekBar = findViewById(R.id.seekbar_speed_arabic);
        englishSpeedSeekBar = findViewById(R.id.seekbar_speed_english);
        nightModeSwitch = findViewById(R.id.switch_night);
        notificationsSwitch = findViewById(R.id.switch_notifications);
        backButton = findViewById(R.id.btn_back);

        // Defaults used before anything is saved: 20 cards, speed 1 for each language,
        // notifications on, night mode off.
        cardsSeekBar.setProgress(prefs.getInt("cards_count", 20));
        farsiSpeedSeekBar.setProgress(prefs.getInt("review_speed_farsi", 1));
        arabicSpeedSeekBar.setProgress(prefs.getInt("review_speed_arabic", 1));
        englishSpeedSeekBar.setProgress(prefs.getInt("review_speed_english", 1));
        notificationsSwitch.setChecked(prefs.getBoolean("show_notifications", true));
        nightModeSwitch.setChecked(prefs.getBoolean("night_mode", false));

        cardsSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            // Only the action-up callback saves, so a drag writes once when the finger lifts
            // rather than on every step; the other two callbacks are left empty.
            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("cards_count", progress);
                editor.apply();
            }
        });
        farsiSpeedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                // The database must be opened before dbHelper.database is used and is closed right
                // after, so every release opens it fresh.
                dbHelper.openDatabase("konkoor.db");
                // Each reviewed row gets the power of its box divided by the chosen speed, e.g. a
                // power of 8 with speed 2 gives 4; rows with review_date 0 are left alone.
                String query = "update g_5 set review_date=((select power from power where num=box_num)/" + progress +") where review_date!=0";
                dbHelper.database.execSQL(query);
                dbHelper.database.close();
                // The speed is saved only after the table update has run.
                prefs.edit().putInt("review_speed_farsi", progress).apply();
            }
        });
        arabicSpeedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                dbHelper.openDatabase("konkoor.db");
                // The Arabic speed rescales four tables, g_1 to g_4, the same way the Farsi bar
                // rescales g_5.
                String query1 = "update g_2 set review_date=((select power from power where num=box_num)/" + progress +") where review_date!=0";
                String query2 = "update g_1 set review_date=((select power from power where num=box_num)/" + progress +") where review_date!=0";
                String query3 = "update g_4 set review_date=((select power from power where num=box_num)/" + progress +") where review_date!=0";
                String query4 = "update g_3 set review_date=((select power from power where num=box_num)/" + progress +") where review_date!=0";
                dbHelper.database.execSQL(query1);
                dbHelper.database.execSQL(query2);
                dbHelper.database.execSQL(query3);
                dbHelper.database.execSQL(query4);
                dbHelper.database.close();
                prefs.edit().putInt("review_speed_arabic", progress).apply();
            }
        });
        englishSpeedSeekBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {

            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                dbHelper.openDatabase("konkoor.db");
                // The English speed covers only table g_6.
                String query = "update g_6 set review_date=((select power from power where num=box_num)/" + progress +") where review_date!=0";
                dbHelper.database.execSQL(query);
                dbHelper.database.close();
                prefs.edit().putInt("review_speed_english", progress).apply();
            }
        });

        notificationsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // b is the new checked state, and it is stored under show_notifications on both
                // branches.
                if(b) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("show_notifications", b);
                    editor.apply();
                    // Schedule the reminder for the start of the next hour
                    long time = (System.currentTimeMillis()/(1000*60*60) + 1)*(1000*60*60);

                    Intent intent2 = new Intent(SettingsActivity.this, AlertReceiver.class);

                    AlarmManager alarmManager2 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

                    // Same next-hour time, receiver intent, request code 1 and FLAG_UPDATE_CURRENT
                    // as MainActivity, so this replaces that alarm rather than adding a second
                    // one.
                    alarmManager2.set(AlarmManager.RTC_WAKEUP, time + 5000, PendingIntent.getBroadcast(getApplicationContext(),1,intent2, PendingIntent.FLAG_UPDATE_CURRENT));
                }
                else {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("show_notifications", b);
                    editor.apply();
                    Intent intent2 = new Intent(SettingsActivity.this, AlertReceiver.class);

                    AlarmManager alarmManager2 = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

                    // Cancel matches a PendingIntent by request code and intent, so the alarm set
                    // here or by MainActivity is removed.
                    alarmManager2.cancel(PendingIntent.getBroadcast(getApplicationContext(),1,intent2, 0));
                }
            }
        });
        nightModeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The default night mode applies to the whole app, and night_mode is the key
                // MainActivity reads at startup to set it again.
                AppCompatDelegate.setDefaultNightMode(b ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("night_mode", b);
                editor.apply();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same close and fade as the back key, without super.onBackPressed().
                finish();
                overridePendingTransition(R.anim.none, R.anim.fade_out);
            }
        });
    }
}
