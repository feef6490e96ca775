/*
 * Shows one RecyclerView row per study unit, with its card total, cards due for review, lesson
 * number and a badge picked by school year. Taps on a row go to the hosting context. As with the
 * level list, the host fills units before display. Binding reads the item at each position, and
 * the holder reports clicks through the listener cast from the context.
 */
package app.adapters;

import app.box.UnitCount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.util.text.TextHelper;

import com.jallerex.konkoorbox.R;

import java.util.List;

public class UnitAdapter extends RecyclerView.Adapter {

    public List<UnitCount> units;
    /**
     * Badges for years 10, 11 and 12, in that order; the switch in onBindViewHolder maps each year
     * to its index here.
     */
    public int[] unitBadges = {
            R.drawable.badge10, R.drawable.badge11, R.drawable.badge12
    };

    public Context context;
    public UnitClickListener listener;

    public interface UnitClickListener {
        void onUnitClick(UnitCount unit, int pos);
    }

    public UnitAdapter(Context context) {
        this.context = context;
        // Construction throws ClassCastException unless the context implements UnitClickListener.
        this.listener = (UnitClickListener) context;
    }

    @Override
    public int getItemCount() {
        // units must be assigned before the list is laid out; an empty list gives no rows.
        return units.size();
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_unit, parent, false);
        return new UnitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        UnitViewHolder holder = (UnitViewHolder) viewHolder;
        TextHelper.appendAndShow(TextHelper.newBuilderOf("کارت ها:  "), holder.adapter.units.get(pos).total, holder.cardsCountView);

        TextHelper.appendAndShow(TextHelper.newBuilderOf("آماده مرور:  "), holder.adapter.units.get(pos).reviewDue, holder.readyCountView);

        // The lesson label is a fixed prefix followed by the unit's lesson number.
        TextHelper.appendAndShow(TextHelper.newBuilderOf("درس "), holder.adapter.units.get(pos).lesson, holder.lessonView);

        // Set level icon
        switch (holder.adapter.units.get(pos).year) {
            // Year 10 takes badge index 0, 11 index 1 and 12 index 2. Any other year matches no
            // case, so setImageResource is not called and the view keeps the image it already had.
            case 10:
                holder.levelImage.setImageResource(holder.adapter.unitBadges[0]); break;
            case 11:
                holder.levelImage.setImageResource(holder.adapter.unitBadges[1]); break;
            case 12:
                holder.levelImage.setImageResource(holder.adapter.unitBadges[2]); break;
        }

        // The holder itself is the click handler, so rebinding only reattaches the same object.
        holder.rootView.setOnClickListener(holder);
    }

    public class UnitViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView cardsCountView;
        public TextView readyCountView;
        public TextView lessonView;
        public ImageView levelImage;
        public View rootView;
        UnitAdapter adapter;
        public UnitViewHolder(View view) {
            super(view);
            adapter = UnitAdapter.this;
            cardsCountView = view.findViewById(R.id.tv_cards_num);
            readyCountView = view.findViewById(R.id.tv_ready_num);
            lessonView = view.findViewById(R.id.lesson);
            levelImage = view.findViewById(R.id.img_level);
            rootView = view;
        }

        @Override
        public void onClick(View v) {
            // Position is read when tapped, so the unit reported follows the row's current adapter
            // position.
            listener.onUnitClick(units.get(getAdapterPosition()), getAdapterPosition());
        }
    }
}
