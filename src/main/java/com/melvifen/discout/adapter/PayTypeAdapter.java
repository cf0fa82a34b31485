/*
 * Follows the same append-and-pick pattern as the coin amount grid. The difference is that
 * selectedPosition starts at 0, so row 0 is drawn selected as soon as it is bound. The listener
 * runs only on taps, so the default pick is never reported through it. There is no way to clear
 * the pick, so once items exist one row is always selected.
 */
package com.melvifen.discout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.callback.ItemSelectListener;
import com.melvifen.discout.model.cashout.PayTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of pay methods (icon and name) with one pick. The first item starts picked, as the
 * withdraw screen takes it as the default.
 */
public class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.ViewHolder> {

    private List<PayTypeBean> items = new ArrayList<>();
    private ItemSelectListener<PayTypeBean, PayTypeAdapter.ViewHolder> itemClickListener;
    /**
     * Holds an index into items. It is compared with each bound position to decide which single
     * row is drawn selected.
     */
    private int selectedPosition = 0;

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_name;

        public ViewHolder(View view) {
            super(view);
            iv_icon = view.findViewById(R.id.iv_icon);
            tv_name = view.findViewById(R.id.tv_name);
        }
    }

    public void setItemClickListener(ItemSelectListener<PayTypeBean, PayTypeAdapter.ViewHolder> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void appendItems(List<PayTypeBean> list) {
        // Null or empty lists are ignored. New rows are inserted after the existing ones, starting
        // at the old size.
        if (list != null && list.size() > 0) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    @Override
    public PayTypeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pay_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final PayTypeAdapter.ViewHolder holder, int position) {
        final PayTypeBean bean = items.get(position);
        // getIcon holds a drawable resource id, passed straight to setImageResource.
        holder.iv_icon.setImageResource(bean.getIcon());
        holder.tv_name.setText(bean.getName());
        // Set again on every bind, so recycled views show only the current pick.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(view -> {
            // Uses the holder's position at click time, since appends may have moved it after
            // binding.
            int pos = holder.getAdapterPosition();
            selectedPosition = pos;
            // A full rebind clears the old highlight and draws the new one.
            notifyDataSetChanged();
            if (itemClickListener != null) {
                itemClickListener.onItemSelected(pos, bean, items.size(), holder);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
