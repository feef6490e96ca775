/*
 * Runs an hourly review reminder. Each broadcast first re-arms a one-shot wake-up alarm to this
 * receiver just after the next whole hour. It then counts the cards whose due hour is exactly the
 * current hour: in one table for English, one for Farsi, and four tables summed for Arabic. It
 * posts a notification for each subject with a nonzero count. Times are whole hours since the
 * epoch, matching the date and review_date columns.
 */
package com.jallerex.konkoorbox.models.receivers;

import app.box.ReviewNotifier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class AlertReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);
        // Hours since the epoch, plus one. At 10:20 UTC this is the 11:00 boundary, and adding
        // 5000 ms schedules 11:00:05, so the hour computed when it fires is the new one.
        long hours =(System.currentTimeMillis() / 3600000) + 1;
        long timeMill= (hours*3600000) + 5000;
        Intent intentReceiver = new Intent(context, AlertReceiver.class);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The fixed request code 1 and the same Intent give the same PendingIntent, so each set
        // replaces the pending alarm instead of adding another.
        alarmManager.set(AlarmManager.RTC_WAKEUP,timeMill, PendingIntent.getBroadcast(context.getApplicationContext(), 1, intentReceiver, PendingIntent.FLAG_UPDATE_CURRENT));

//---------------------------------------english_notification------------------------------------------------
        SQLiteDatabase database = SQLiteDatabase.openDatabase("/data/data/com.jallerex.konkoorbox/databases/" + "konkoor.db", null, SQLiteDatabase.OPEN_READWRITE);
        // Equality, not <=, so each card is counted only in the hour it falls due; overdue cards
        // were counted in earlier runs.
        String sqlQuery ="select count(id) from g_6 where (date+review_date)="+(System.currentTimeMillis() / 3600000);
        Cursor cursor = database.rawQuery(sqlQuery,null);
        cursor.moveToFirst();
        int englishCount = cursor.getInt(0);
        cursor.close();
        database.close();

//---------------------------------------farsi_notification------------------------------------------------
        database = SQLiteDatabase.openDatabase("/data/data/com.jallerex.konkoorbox/databases/" + "konkoor.db", null, SQLiteDatabase.OPEN_READWRITE);
        String sqlQuery1 ="select count(id) from g_5 where (date+review_date)="+(System.currentTimeMillis() / 3600000);
        cursor = database.rawQuery(sqlQuery1,null);
        cursor.moveToFirst();
        int farsiCount = cursor.getInt(0);
        cursor.close();
        database.close();

//---------------------------------------arabic_notification------------------------------------------------
        database = SQLiteDatabase.openDatabase("/data/data/com.jallerex.konkoorbox/databases/" + "konkoor.db", null, SQLiteDatabase.OPEN_READWRITE);
        // count over a CASE counts only matching rows, because count skips nulls, and each
        // subquery yields one row even when it is zero. UNION ALL keeps equal counts; a plain
        // UNION would merge two tables that both had, say, 2, and sum to 2 instead of 4.
        String sqlQuery2 ="select sum(EachTableCount) from (" +

                "select count(case when (date+review_date)="+(System.currentTimeMillis() / 3600000)+" then 1 else null end) as EachTableCount from g_3 " +
                "UNION All " +
                "select count(case when (date+review_date)="+(System.currentTimeMillis() / 3600000)+" then 1 else null end) as EachTableCount from g_4 " +
                "UNION ALL " +
                "select count(case when (date+review_date)="+(System.currentTimeMillis() / 3600000)+" then 1 else null end) as EachTableCount from g_1 " +
                "UNION ALL " +
                "select count(case when (date+review_date)="+(System.currentTimeMillis() / 3600000)+" then 1 else null end) as EachTableCount from g_2" +

                ")";
        cursor = database.rawQuery(sqlQuery2,null);
        cursor.moveToFirst();
        int arabicCount = cursor.getInt(0);
        cursor.close();
        database.close();

        // A zero count posts nothing for that subject; each subject passes its own text and
        // distinct trailing arguments.
        if (englishCount>0) {
            ReviewNotifier reviewNotifier = new ReviewNotifier(context, "یادآوری مرور",englishCount+" کارت از درس زبان انگلیسی آماده مرور است.", "11", "english");
            reviewNotifier.showReviewNotification();
        }
        if (farsiCount>0) {
            ReviewNotifier reviewNotifier = new ReviewNotifier(context, "یادآوری مرور",farsiCount+" کارت از درس ادبیات آماده مرور است.", "12", "farsi");
            reviewNotifier.showReviewNotification();
        }
        if (arabicCount>0) {
            ReviewNotifier reviewNotifier = new ReviewNotifier(context, "یادآوری مرور",arabicCount+" کارت از درس عربی آماده مرور است.", "13", "arabic");
            reviewNotifier.showReviewNotification();
        }

    }
}
