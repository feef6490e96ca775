/*
 * Resets every card of the shown group back to box_num 0 and review_date 0, then reloads the box
 * counts into BoxActivity's adapter. The table comes from groupName: english uses g_6, farsi uses
 * g_5 and arabic uses the activity's subGroup. A year or unit of -1 means no filter on that
 * column.
 */
package app.listeners;

import android.content.DialogInterface;

import app.box.BoxRepository;
import app.util.text.TextHelper;

import com.jallerex.konkoorbox.views.activities.BoxActivity;

public class BoxResetConfirmListener implements DialogInterface.OnClickListener {
	public final BoxActivity activity;


	public BoxResetConfirmListener(BoxActivity activity) {
		this.activity = activity;
	}


	@Override
	public void onClick(DialogInterface dialog, int which) {
		BoxRepository db = activity.dbHelper;
		String groupName = activity.groupName;
		String subGroup = activity.subGroup;
		int year = activity.year;
		int unit = activity.unit;
		// pick the table of the group; arabic keeps its own sub group table
		switch (groupName) {
			case "english":
				subGroup = "g_6";
				break;
			case "arabic":
				break;
			case "farsi":
				subGroup = "g_5";
				break;
			default:
				subGroup = "";
				break;
		}
		// Example with year 2 and unit -1: only the year branch applies, so " where year=2" is
		// appended.
		String query = TextHelper.concat3("update ", subGroup, " set box_num=0, review_date=0 ");
		if (year != -1 && unit != -1) {
			query = query + " where year=" + year + " and lesson=" + unit;
		} else if (year != -1) {
			query = TextHelper.concatInt(query, " where year=", year);
		} else if (unit != -1) {
			query = TextHelper.concatInt(query, " where lesson=", unit);
		}
		db.openDatabase("konkoor.db");
		db.database.execSQL(query);
		db.database.close();
		// Counts are reloaded with the activity's own fields, not the local subGroup chosen above,
		// and notifyDataSetChanged redraws the list.
		activity.adapter.cards = activity.dbHelper.loadBoxCounts(activity.groupName, activity.subGroup, activity.year, activity.unit);
		activity.adapter.notifyDataSetChanged();
		dialog.dismiss();
	}
}
