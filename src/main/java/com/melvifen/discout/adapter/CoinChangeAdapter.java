package com.melvifen.discout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.model.CoinBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 金币明细适配器; rows as in PointChangeAdapter.
 */
public class CoinChangeAdapter extends RecyclerView.Adapter<CoinChangeAdapter.ViewHolder> {

    /**
     * Holds CoinBean rows.
     */
    private List items = new ArrayList();
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_size;
        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            tv_size = view.findViewById(R.id.tv_size);
            tv_time = view.findViewById(R.id.tv_time);
        }
    }

    @Override
    public CoinChangeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_point, parent, false);
        return new CoinChangeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoinChangeAdapter.ViewHolder holder, int position) {
        final CoinBean bean = (CoinBean) items.get(position);
        holder.tv_title.setText(bean.getMsg());
        holder.tv_size.setText(bean.getCoinnum() + "金币");
        holder.tv_size.setTextColor(context.getResources().getColor(R.color.green));
        holder.tv_time.setText(bean.getAddtime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replaces the rows. Passing the adapter's own list does nothing.
     */
    public void setItems(List items) {
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends the next page; a null or empty list adds nothing.
     */
    public void addItems(List items) {
        if (items != null && items.size() > 0) {
            int size = this.items.size();
            this.items.addAll(items);
            notifyItemRangeInserted(size, items.size());
        }
    }
}
