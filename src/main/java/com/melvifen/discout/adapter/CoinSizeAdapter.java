/*
 * Rows are added only through appendItems, and each one shows its coin amount followed by "金币". A
 * tap stores the row's current position in selectedPosition and rebinds every row, so only that
 * row shows as selected. It then reports the position, item, item count and holder to the
 * listener. clearSelection returns the adapter to having nothing picked.
 */
package com.melvifen.discout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.callback.ItemSelectListener;
import com.melvifen.discout.model.cashout.PaySizeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of withdrawal amounts with one pick. The picked item view is shown selected.
 */
public class CoinSizeAdapter extends RecyclerView.Adapter<CoinSizeAdapter.ViewHolder> {

    private Context context;
    /**
     * Both callers pass 1.
     */
    private int mode;
    private List<PaySizeBean> items = new ArrayList<>();
    private ItemSelectListener<PaySizeBean, CoinSizeAdapter.ViewHolder> itemClickListener;
    /**
     * -1 while nothing is picked.
     */
    private int selectedPosition = -1;

    public CoinSizeAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_size;

        public ViewHolder(View view) {
            super(view);
            tv_size = view.findViewById(R.id.tv_size);
        }
    }

    public void setItemClickListener(ItemSelectListener<PaySizeBean, CoinSizeAdapter.ViewHolder> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void appendItems(List<PaySizeBean> list) {
        // Null or empty lists are ignored, so no empty insert is announced. The insert starts at
        // the old size: with 3 items, appending 2 gives notifyItemRangeInserted(3, 2).
        if (list != null && list.size() > 0) {
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    /**
     * Drops the pick, so no item is shown selected.
     */
    public void clearSelection() {
        selectedPosition = -1;
        // Every row is rebound, so the row that was selected loses its selected state.
        notifyDataSetChanged();
    }

    @Override
    public CoinSizeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_coin_size, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CoinSizeAdapter.ViewHolder holder, int position) {
        final PaySizeBean bean = items.get(position);
        holder.tv_size.setText(bean.getCoin() + "金币");
        // The selected state is set on every bind, so a recycled view does not keep another item's
        // highlight.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(view -> {
            // Reads the position at click time rather than using the bind-time position, because
            // later inserts may have shifted the row.
            int pos = holder.getAdapterPosition();
            selectedPosition = pos;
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
