/*
 * Drives the home screen of three study groups: it shows how many stored items in each group are
 * due for review, opens the group's mode dialog or activity on tap, and builds the options menu
 * whose choices HomeMenuListener and the confirmation listeners carry out. Those listeners read
 * the public context, dbHelper and view fields, so onCreateView must have run before any of them
 * is used. Storage permission requests go out with code 101 or 102 and come back to
 * onRequestPermissionsResult, which finishes the backup or restore.
 */
package app.account.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import app.box.BoxRepository;
import app.box.DatabaseBackup;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.R;
import com.jallerex.konkoorbox.views.activities.ArabicModeActivity;
import com.jallerex.konkoorbox.views.activities.ShopActivity;
import com.jallerex.konkoorbox.views.activities.UnitActivity;
import com.jallerex.konkoorbox.views.activities.YearActivity;

import androidx.appcompat.widget.PopupMenu;

public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Set to the hosting activity in onCreateView. The listeners read it too, and the casts to
     * Activity below depend on it being one.
     */
    public Context context;
    public TextView farsiReadyText;
    public TextView arabicReadyText;
    public TextView englishReadyText;
    /**
     * Opened and closed around each query in updateReadyCounts; ResetConfirmListener also calls
     * resetBoxes on it.
     */
    public BoxRepository dbHelper;
    public ConstraintLayout farsiGroup;
    public ConstraintLayout arabiGroup;
    public ConstraintLayout englishGroup;
    public LinearLayout shopButton;
    public ImageView optionsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        //binding views
        View groups = inflater.inflate(R.layout.fragment_groups, container, false);
        context = getActivity();
        context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);
        dbHelper = new BoxRepository(context);
        farsiGroup = groups.findViewById(R.id.group_farsi);
        arabiGroup = groups.findViewById(R.id.group_arabi);
        englishGroup = groups.findViewById(R.id.group_english);
        farsiReadyText = groups.findViewById(R.id.tv_ready_farsi);
        arabicReadyText = groups.findViewById(R.id.tv_ready_arabic);
        englishReadyText = groups.findViewById(R.id.tv_ready_english);
        shopButton = groups.findViewById(R.id.shop);

        //listeners
        shopButton.setOnClickListener(this);
        farsiGroup.setOnClickListener(this);
        englishGroup.setOnClickListener(this);
        arabiGroup.setOnClickListener(this);

        // Runs once when the view is built; the reset and restore listeners call it again so the
        // counts follow database changes.
        updateReadyCounts();

        optionsButton = groups.findViewById(R.id.options);
        optionsButton.setOnClickListener(this);

        return groups;
    }

    @Override
    public void onClick(View view) {

        Intent intent;
        // Dispatches on each view's tag, not its id, so the tags set in the layout must match
        // these strings exactly. A view without a tag would throw a NullPointerException on
        // toString, and an unknown tag falls through and does nothing.
        switch (view.getTag().toString()) {

            case "options":

                // Built fresh on every tap, so the first item's label reflects the current
                // night_mode preference.
                PopupMenu Menu = new PopupMenu(context, view, Gravity.START, 0, R.style.customMenu);
                SharedPreferences sp = context.getSharedPreferences("konkoorbox", Context.MODE_PRIVATE);

                if (sp.getBoolean("night_mode", false)) {
                    // Item ids 11 to 14 are what HomeMenuListener switches on; changing one here
                    // needs the same change there.
                    Menu.getMenu().add(1, 11, 0, "حالت روز");
                } else {
                    Menu.getMenu().add(1, 11, 0, "حالت شب");
                }
                Menu.getMenu().add(1, 12, 0, "بکاپ گیری");
                Menu.getMenu().add(1, 13, 0, "بازیابی بکاپ");
                Menu.getMenu().add(1, 14, 0, "ریست");

                Menu.setOnMenuItemClickListener(new HomeMenuListener(this));

                Menu.show();

                break;

            case "shop":
                intent = new Intent(context, ShopActivity.class);
                // The overridePendingTransition call after this applies the slide-in animation to
                // this launch, and casting context requires the host to be an Activity.
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                break;

            case "farsi":
                showModeDialog("farsi");
                break;

            case "english":
                showModeDialog("english");
                break;

            case "arabi":
                // The Arabic group skips the mode dialog and opens its own activity directly.
                intent = new Intent(context, ArabicModeActivity.class);
                startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                break;
        }
    }

    /**
     * Shows a cancelable dialog without a title, with two choices that open YearActivity or
     * UnitActivity and pass mode as the group_name extra. Only farsi and english are handled; any
     * other mode still shows the dialog, but its buttons do nothing.
     */
    public final void showModeDialog(final String mode) {

        final Dialog dialog = new Dialog(context, R.style.customDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_mode);
        dialog.setCancelable(true);

        TextView allButton = dialog.findViewById(R.id.btn_all);
        TextView unitButton = dialog.findViewById(R.id.btn_unit);

        allButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        switch (mode) {
                            case "farsi":
                                intent = new Intent(context, YearActivity.class);
                                startActivity(intent.putExtra("group_name", "farsi"));
                                dialog.dismiss();
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                                break;

                            case "english":
                                intent = new Intent(context, YearActivity.class);
                                startActivity(intent.putExtra("group_name", "english"));
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                                dialog.dismiss();
                                break;
                        }
                    }
                });

        unitButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        switch (mode) {
                            case "farsi":
                                intent = new Intent(context, UnitActivity.class);
                                startActivity(intent.putExtra("group_name", "farsi"));
                                dialog.dismiss();
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                                break;

                            case "english":
                                intent = new Intent(context, UnitActivity.class);
                                startActivity(intent.putExtra("group_name", "english"));
                                dialog.dismiss();
                                ((Activity) context).overridePendingTransition(R.anim.slide_in_up, R.anim.none);
                                break;
                        }
                    }
                });

        dialog.show();
    }


    /**
     * Counts due items per group and writes them into the three ready labels. The time is in hours
     * since the epoch: 1,700,000,000,000 ms divided by 3,600,000 gives 472,222, so date and
     * review_date are compared in hours. COUNT skips the nulls that the CASE yields, so it counts
     * only rows where box_num is not 0 and date plus review_date is at or before now; rows in box
     * 0 never count.
     */
    public final void updateReadyCounts() {

        String query;
        Cursor c;

        query = "select count(case when (date+review_date)<=" + System.currentTimeMillis() / (1000 * 60 * 60) + " and box_num!=0 then 1 else null end) as ready from g_6";
        // Each query opens the database and closes it after reading, so no connection stays open
        // between the three counts.
        dbHelper.openDatabase("konkoor.db");
        c = dbHelper.database.rawQuery(query, null);
        // An aggregate query yields exactly one row, so moveToFirst succeeds and getInt returns 0
        // for an empty table.
        c.moveToFirst();
        int englishReadyCount = c.getInt(0);
        c.close();
        dbHelper.database.close();

        englishReadyText.setText(TextHelper.newBuilderOf("آماده مرور:  ").append(englishReadyCount).toString());

        // The Arabic label sums four per-table counts: with 3, 0, 5 and 2 due rows in g_3, g_4,
        // g_1 and g_2 it shows 10. UNION ALL keeps equal counts, while plain UNION would drop
        // duplicates such as two tables both at 5.
        query = "select sum(EachTableCount) from (select count(case when (date+review_date)<=" + System.currentTimeMillis() / (1000 * 60 * 60) + " and box_num!=0 then 1 else null end) as EachTableCount from g_3 " +
                "UNION All " +
                "select count(case when (date+review_date)<=" + System.currentTimeMillis() / (1000 * 60 * 60) + " and box_num!=0 then 1 else null end) as EachTableCount from g_4 " +
                "UNION ALL " +
                "select count(case when (date+review_date)<=" + System.currentTimeMillis() / (1000 * 60 * 60) + " and box_num!=0 then 1 else null end) as EachTableCount from g_1 " +
                "UNION ALL " +
                "select count(case when (date+review_date)<=" + System.currentTimeMillis() / (1000 * 60 * 60) + " and box_num!=0 then 1 else null end) as EachTableCount from g_2)";
        dbHelper.openDatabase("konkoor.db");
        c = dbHelper.database.rawQuery(query, null);
        c.moveToFirst();
        int arabicReadyCount = c.getInt(0);
        c.close();
        dbHelper.database.close();

        arabicReadyText.setText(TextHelper.newBuilderOf("آماده مرور:  ").append(arabicReadyCount).toString());

        // Farsi reads only g_5, just as English reads only g_6.
        query = "select count(case when (date+review_date)<=" + System.currentTimeMillis() / (1000 * 60 * 60) + " and box_num!=0 then 1 else null end) as ready from g_5";
        dbHelper.openDatabase("konkoor.db");
        c = dbHelper.database.rawQuery(query, null);
        c.moveToFirst();
        int farsiReadyCount = c.getInt(0);
        c.close();
        dbHelper.database.close();

        farsiReadyText.setText(TextHelper.newBuilderOf("آماده مرور:  ").append(farsiReadyCount).toString());
    }

    //پیمیشن ها
    public static void requestStoragePermission(HomeFragment fragment, int code) {

        // Asks for read and write storage together. The code returns in onRequestPermissionsResult, where
        // 101 exports and 102 imports.
        final String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        Object fragmentManager = fragment.getHost();
        // Throws IllegalStateException when the host is null, meaning the fragment is not attached.
        if (fragmentManager == null) {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
        }
        fragment.requestPermissions(PERMISSIONS_STORAGE, code);
    }

    /**
     * Finishes a backup or restore that waited for permission. Only grantResults[0] is checked,
     * and that is the read permission, given the order in requestStoragePermission. An empty
     * array, as when the request is interrupted, counts as refused and shows the failure toast;
     * codes other than 101 and 102 are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String message;
        Toast toast;
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DatabaseBackup databaseBackup1 = new DatabaseBackup(context);
                    // A failed export returns without any toast, so the user sees neither success
                    // nor failure.
                    if (!databaseBackup1.exportDatabase()) {
                        return;
                    }
                    message = "بکاپ گیری با موفقیت انجام شد.";
                    toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                    toast.show();
                    return;
                }
                message = "بکاپ گیری انجام نشد.";
                toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.show();
                return;

            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DatabaseBackup databaseBackup2 = new DatabaseBackup(context);
                    // No message is shown after the import, whatever its outcome.
                    databaseBackup2.importDatabase();
                    return;
                }
                message = "بازیابی بکاپ انجام نشد.";
                toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.show();
        }
    }
}
