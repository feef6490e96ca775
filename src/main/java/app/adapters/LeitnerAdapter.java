/*
 * Binds a list of per-level card counts to RecyclerView rows, one row per Leitner level, and
 * reports row taps to the hosting context. The host must assign cards before the list is shown.
 * onCreateViewHolder inflates a row. onBindViewHolder fills its two count labels and its level
 * icon from the item at that position. Each holder sends clicks back through the listener taken
 * from the context.
 */
package app.adapters;

import app.box.BoxCount;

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

public class LeitnerAdapter extends RecyclerView.Adapter {

    public List<BoxCount> cards;
    public Context context;
    public LeitnerClickListener listener;
    /**
     * Icon per level by position: index 0 is the starting level and index 13 the finish level.
     * Because pos indexes this array directly, the list can hold at most 14 entries.
     */
    public int[] badgeIcons = {
            R.drawable.start, R.drawable.badge1, R.drawable.badge2, R.drawable.badge3,
            R.drawable.badge4, R.drawable.badge5, R.drawable.badge6, R.drawable.badge7,
            R.drawable.badge8, R.drawable.badge9, R.drawable.badge10, R.drawable.badge11,
            R.drawable.badge12, R.drawable.finish
    };

    public LeitnerAdapter(Context context) {
        this.context = context;
        // The context must implement LeitnerClickListener, or this cast throws ClassCastException
        // when the adapter is built.
        this.listener = (LeitnerClickListener) context;
    }

    public interface LeitnerClickListener {
        void onCardClick(BoxCount card, int position);
    }

    @Override
    public int getItemCount() {
        // cards must be set before the RecyclerView asks for the count; an empty list shows no
        // rows.
        return cards.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        LeitnerViewHolder holder = (LeitnerViewHolder) viewHolder;
        // Positions 0 and 13 match the first and last entries of the 14-entry icon table.
        if (pos == 0 || pos == 13) {
            // Hide ready cards number of starting level and finish level
            holder.readyCountView.setVisibility(View.GONE);
        } else {
            holder.readyCountView.setVisibility(View.VISIBLE);
        }

        // Each label is a fixed prefix followed by the item's number, built and then shown in the
        // given view.
        TextHelper.appendAndShow(TextHelper.newBuilderOf("کارت ها:  "), holder.adapter.cards.get(pos).total, holder.cardsCountView);

        TextHelper.appendAndShow(TextHelper.newBuilderOf("آماده مرور:  "), holder.adapter.cards.get(pos).reviewDue, holder.readyCountView);

        // Set level icon
        holder.levelImage.setImageResource(holder.adapter.badgeIcons[pos]);
        holder.rootView.setOnClickListener(holder);
    }

    @Override
    public LeitnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_leitner, parent, false);
        return new LeitnerViewHolder(view);
    }

    public class LeitnerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView cardsCountView;
        public TextView readyCountView;
        public ImageView levelImage;
        public View rootView;
        LeitnerAdapter adapter;
        public LeitnerViewHolder(View view) {
            super(view);
            adapter = LeitnerAdapter.this;
            cardsCountView = view.findViewById(R.id.tv_cards_num);
            readyCountView = view.findViewById(R.id.tv_ready_num);
            levelImage = view.findViewById(R.id.img_level);
            rootView = view;
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the item reported matches the row's
            // current place in the list rather than the position it was bound at.
            listener.onCardClick
                    (cards.get(getAdapterPosition()), getAdapterPosition());
        }
    }

}
