/*
 * Runs the app's main screen. On the first launch it fills private storage from bundled assets,
 * schedules a reminder alarm and may post device details. On every creation it wires the bottom
 * navigation to swap fragments, upgrades the database when the stored version code is below the
 * installed one, and fetches update and message JSON. The fields hold the navigation bar, the
 * shown fragment, its tab name, the window and the preferences; onCreate sets them, and the
 * navigation listener and onResume reuse them. migrateDatabase keeps review progress across a swap
 * of the bundled database, and showUpdateDialog is a static dialog builder.
 */
package com.jallerex.konkoorbox.views.activities;

import app.account.ui.HelpFragment;
import app.account.ui.HomeFragment;
import app.account.ui.OtherFragment;
import app.account.ui.ProfileFragment;
import app.listeners.MessageDialogCallback;
import app.listeners.ShowOnSuccessCallback;
import app.listeners.UpdateButtonClickListener;
import app.listeners.VersionCheckCallback;
import app.util.text.TextHelper;

import com.koushikdutta.ion.Ion;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.models.receivers.AlertReceiver;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MainActivity extends AppCompatActivity{

    public ChipNavigationBar navigationBar;
    public Fragment currentFragment;
    public FragmentManager fragmentManager;
    /**
     * Tab name written by the navigation listener and read by onResume; starting as "groups" makes
     * the first onResume show the home fragment.
     */
    public String currentTab = "groups";
    public Window window;
    public SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Same private "konkoorbox" file SettingsActivity writes, so a night_mode value saved
        // there is applied here on the next start.
        prefs = getSharedPreferences("konkoorbox", MODE_PRIVATE);
        if(prefs.getBoolean("night_mode", false)){
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        window = getWindow();
        // setStatusBarColor in the navigation listener only takes effect while the window draws
        // the system bar backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // Setup runs only while first_entry reads true, which is its default when the key is
        // absent, as on a fresh install.
        if(prefs.getBoolean("first_entry", true)){

            String[] folderNames = new String[]{
                    "/data/data/com.jallerex.konkoorbox/databases",
                    "/data/data/com.jallerex.konkoorbox/files",
                    "/data/data/com.jallerex.konkoorbox/extras"
            };

            File file;
            // mkdir creates a single level; each path sits directly under the app's own data
            // directory.
            for(String folderName : folderNames){
                file = new File(folderName);
                if (!file.exists()) {
                    file.mkdir();
                }
            }

            String[] fileNames = new String[]{
                    "konkoor.db",
                    "1.png",
                    "poster.jpg"
            };

            // All three assets land in the databases directory, and each is copied only when no
            // file of that name exists yet, so this loop never overwrites a database holding
            // progress. A failure on one file is logged and the loop moves on to the next.
            for(String file_name : fileNames){
                File file2 = new File(TextHelper.concat("/data/data/com.jallerex.konkoorbox/databases/", file_name));
                if (!file2.exists()) {
                    AssetManager assetManager = getAssets();
                    try
                    {
                        InputStream in = assetManager.open(file_name);
                        OutputStream out = new FileOutputStream("/data/data/com.jallerex.konkoorbox/databases/"+file_name);
                        byte[] buffer = new byte[1024];
                        int read;
                        // read returns -1 at end of stream, and only the count actually read is
                        // written, so a final partial chunk is not padded.
                        while((read = in.read(buffer)) != -1){
                            out.write(buffer, 0, read);
                        }
                        in.close();
                        out.flush();
                        out.close();
                    }
                    catch (Exception e)
                    {
                        Log.e("why", e+"");
                    }
                }
            }

            // Unpacks every entry of database.zip under files/ with its relative path, overwriting
            // existing files. Unlike the loop above, one IOException ends the whole extraction,
            // leaving entries already written in place.
            AssetManager assetManager = getAssets();
            try {
                InputStream in = assetManager.open("database.zip");
                BufferedInputStream bin = new BufferedInputStream(in);
                ZipInputStream zin = new ZipInputStream(bin);
                ZipEntry ze;
                byte[] buffer = new byte[1024];
                int read;

                while ((ze = zin.getNextEntry()) != null) {
                    String filename = ze.getName();

                    File unzipFile = new File("/data/data/com.jallerex.konkoorbox/files/"+filename);

                    // Directory entries only create folders; file entries go through
                    // FileOutputStream, which needs the parent folder to exist already, for
                    // instance from an earlier directory entry.
                    if (ze.isDirectory()) {
                        unzipFile.mkdirs();
                        continue;
                    }

                    FileOutputStream out = new FileOutputStream("/data/data/com.jallerex.konkoorbox/files/"+filename);

                    while ((read = zin.read(buffer)) != -1){
                        out.write(buffer, 0, read);
                    }

                    out.close();
                    // Ends the current entry before getNextEntry moves to the next one.
                    zin.closeEntry();
                }

                zin.close();
            }
            catch (IOException e) {
                e.printStackTrace();
            }

            // Schedule the reminder for the start of the next hour
            long time = (System.currentTimeMillis()/(1000*60*60) + 1)*(1000*60*60);

            Intent intent = new Intent(MainActivity.this, AlertReceiver.class);

            AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

            // Integer division drops the part of the hour already gone: at 3,725,000 ms, 3,725,000
            // / 3,600,000 = 1, plus 1 is 2, times 3,600,000 is 7,200,000, and the alarm fires 5 s
            // later at 7,205,000. Request code 1 with the same receiver intent matches the
            // PendingIntent SettingsActivity builds, so that screen can replace or cancel this
            // alarm.
            alarmManager.set(AlarmManager.RTC_WAKEUP, time + 5000, PendingIntent.getBroadcast(getApplicationContext(),1,intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // Device details are posted only while the "show" flag reads false, its default.
            if(!prefs.getBoolean("show", false)){

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int width = dm.widthPixels;
                int height = dm.heightPixels;
                float density = dm.density;
                // Pixels over density give dp, e.g. 1920 px at density 3.0 is 640.0 dp.
                float dpHeight = height / density;
                float dpWidth = width / density;

                // Pipe-separated fields: manufacturer, product, model, SDK level, kernel version,
                // pixel height and width, dp height and width, density.
                String phone_info =  Build.MANUFACTURER+"|"+Build.PRODUCT+"|"+Build.MODEL+"|"+Build.VERSION.SDK_INT+"|"+System.getProperty("os.version")+"|"+height+"|"+width+"|"+dpHeight+"|"+dpWidth+"|"+density;
                Log.e("mylog",phone_info);

                // Ion posts asynchronously; the response body arrives as a string in
                // ShowOnSuccessCallback, which gets this activity.
                Ion.with(this)
                        .load("https://service.example/api/dd.php")
                        .setBodyParameter("dd", phone_info)
                        .asString()
                        .setCallback(new ShowOnSuccessCallback(this));

            }

            try {
                // Storing the installed version code here with a synchronous commit makes the
                // check below see equal versions, so a fresh install does not run migrateDatabase.
                int myVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode ;
                prefs.edit().putInt("version", myVersion).commit();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            TextHelper.putBooleanPref(prefs,"first_entry",false);
        }

        navigationBar = findViewById(R.id.bottom_nav);
        fragmentManager = getSupportFragmentManager();
        navigationBar.setOnItemSelectedListener(new ChipNavigationBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int i) {
                // Each case builds a new fragment and records the tab name that onResume uses to
                // rebuild it.
                currentFragment = null;
                switch (i){
                    case R.id.groups: currentFragment = new HomeFragment(); currentTab = "groups";
                        // The status bar colour changes only when the "mode" preference is "day",
                        // or absent since that is the default; otherwise it stays as it is.
                        if(prefs.getString("mode", "day").equals("day"))
                            window.setStatusBarColor(MainActivity.this.getColor(R.color.colorPrimaryDark));
                        break;
                    case R.id.other: currentFragment = new OtherFragment(); currentTab = "other";
                        if(prefs.getString("mode", "day").equals("day"))
                            window.setStatusBarColor(MainActivity.this.getColor(R.color.colorHelp));
                        break;
                    case R.id.help: currentFragment = new HelpFragment(); currentTab = "help";
                        if(prefs.getString("mode", "day").equals("day"))
                            window.setStatusBarColor(MainActivity.this.getColor(R.color.yellowDark));
                        break;
                    case R.id.profile: currentFragment = new ProfileFragment(); currentTab = "profile";
                        if(prefs.getString("mode", "day").equals("day"))
                            window.setStatusBarColor(MainActivity.this.getColor(R.color.yasiDark));
                        break;
                }
                // replace drops whatever fragment is in the container and shows the new one.
                fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
            }
        });

        try {
            int myVersion = getPackageManager()
                    .getPackageInfo(getPackageName(), 0)
                    .versionCode ;
            // A missing value counts as 1, so an install with no stored version code and a higher
            // installed one migrates.
            int previousVersion = prefs.getInt("version", 1);
            if (previousVersion < myVersion) {
                migrateDatabase();
                // The new version code is saved only after migrateDatabase returns, so each
                // upgrade migrates once.
                prefs.edit().putInt("version", myVersion).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both requests run asynchronously with noCache, so each start reads fresh JSON; the
        // parsed object goes to the callback together with this activity.
        Ion.with(this)
                .load("https://service.example/updates.json")
                .noCache()
                .asJsonObject()
                .setCallback(new VersionCheckCallback(this));

        Ion.with(this)
                .load("https://service.example/message.json")
                .noCache()
                .asJsonObject()
                .setCallback(new MessageDialogCallback(this));
    }

    /**
     * Swaps konkoor.db for the bundled copy while keeping progress: the current file is renamed
     * aside, the asset is copied in its place, box data is copied row by row from old to new, and
     * the old file is deleted.
     */
    public final void migrateDatabase(){
        File oldFile = new File("/data/data/com.jallerex.konkoorbox/databases/konkoor.db");
        File newFile = new File("/data/data/com.jallerex.konkoorbox/databases/konkoor_old_2.db");
        // The rename must come first so the copy below writes a new file and the old rows stay
        // readable as konkoor_old_2.db.
        oldFile.renameTo(newFile);

        AssetManager assetManager = getAssets();
        try
        {
            InputStream in = assetManager.open("konkoor.db");
            OutputStream out = new FileOutputStream("/data/data/com.jallerex.konkoorbox/databases/"+ "konkoor" +".db");
            byte[] buffer = new byte[1024];
            int read;
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
            in.close();
            out.flush();
            out.close();
        }
        catch (Exception e)
        {
            Log.e("why", e+"");
        }


        getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);
        String path = "/data/data/com.jallerex.konkoorbox/databases/";
        SQLiteDatabase db1 =  SQLiteDatabase.openDatabase(path+ "konkoor_old_2.db",null,SQLiteDatabase.OPEN_READWRITE);
        // Both databases are opened on the renamed and the fresh file, read-write, and stay open
        // until the loop over the groups ends.
        SQLiteDatabase db2 =  SQLiteDatabase.openDatabase(path+ "konkoor.db",null,SQLiteDatabase.OPEN_READWRITE);

        // Carry the review progress of every group over from the old database
        for(int i=1; i<7; i++) {

            // Tables g_1 to g_6 exist in both files; only rows whose box_num is not 0 are copied,
            // so rows never placed in a box keep the new file's values.
            Cursor cursor = db1.rawQuery("select id, box_num, review_date, date  from g_" + i + " where box_num!=0", null);

            if (cursor.moveToFirst()) {
                do {
                    // Matching is by id, so a row in the old table with no same id in the new one
                    // changes nothing; e.g. id 12 with box 3 and review_date 40 sets exactly those
                    // values on row 12 of the same group.
                    String query = "update g_" + i + " set box_num=" + cursor.getInt(1) + ", review_date=" + cursor.getInt(2) + ", date=" + cursor.getInt(3) + " where id=" + cursor.getInt(0);
                    db2.execSQL(query);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        db1.close();
        db2.close();
        // The old copy is removed only after both handles are closed.
        new File(path+"konkoor_old_2.db").delete();
        Toast.makeText(this, "app updated", Toast.LENGTH_SHORT).show();

    }

    /**
     * Builds a cancelable, untitled dialog in the customDialog style; the second text shows the
     * given version after a fixed prefix, the third shows desc, and the update button gets a
     * listener holding this activity.
     */
    public static void showUpdateDialog(final MainActivity mActivity, String version, String desc) {
        final Dialog dialog = new Dialog(mActivity, R.style.customDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_update);
        dialog.findViewById(R.id.btn_update).setOnClickListener(new UpdateButtonClickListener(mActivity));
        ((TextView)dialog.findViewById(R.id.tv_message_2)).setText("تغییرات نسخه " +version);
        ((TextView)dialog.findViewById(R.id.tv_message_3)).setText(desc);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the home and profile tabs get a new fragment and a reselected chip; for "other" and
        // "help" the fragment already in the container stays.
        switch (currentTab){
            case "groups":
                currentFragment = new HomeFragment();
                fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
                navigationBar.setItemSelected(R.id.groups, true);
                break;
            case "profile":
                currentFragment = new ProfileFragment();
                fragmentManager.beginTransaction().replace(R.id.fragment_container, currentFragment).commit();
                navigationBar.setItemSelected(R.id.profile, true);
                break;
        }
    }
}
