/*
 * Turns two parallel arrays into grid cells and passes cell taps on by adapter position. The label
 * array sets the item count, so the image array must be at least as long or binding throws. Each
 * holder inflates grid_item once, looks up its icon and label, and registers itself as the cell's
 * click listener. A tap goes to whichever ItemClickListener was set last.
 */
package com.braratro.routefinder.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.braratro.routefinder.R;

/**
 * Grid of places, each an icon over its label. Labels and icons are paired by index.
 */
public class NearbyRVAdapter extends RecyclerView.Adapter<NearbyRVAdapter.ViewHolder> {
    private final LayoutInflater mInflater;
    private final String[] mLabels;
    private final int[] mImages;
    private ItemClickListener mClickListener;

    public NearbyRVAdapter(Context context, String[] labels, int[] images) {
        this.mInflater = LayoutInflater.from(context);
        this.mLabels = labels;
        this.mImages = images;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell to itself.
        return new ViewHolder(mInflater.inflate(R.layout.grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Index 2, for example, shows mImages[2] with mLabels[2]; the pairing holds only while
        // both arrays keep the same order.
        holder.icon.setImageResource(mImages[position]);
        holder.label.setText(mLabels[position]);
    }

    @Override
    public int getItemCount() {
        return mLabels.length;
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView icon;
        final TextView label;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.grid_icon);
            label = itemView.findViewById(R.id.grid_label);
            // Set once per holder; recycled holders keep it, so taps always report the current
            // position rather than the one bound first.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps made before setClickListener, or after it is given null, are dropped.
            if (mClickListener != null) {
                mClickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
