/*
 * Keeps its own list, filled by copying in setItems, and binds each AboutAsBean's name and value
 * into an item_about row. The list starts empty, so getItemCount returns 0 until setItems is
 * called.
 */
package com.melvifen.discout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.model.AboutAsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * "About us" rows: a label and its value.
 */
public class AboutAsAdapter extends RecyclerView.Adapter<AboutAsAdapter.ViewHolder> {

    private List<AboutAsBean> items = new ArrayList<>();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_value;

        public ViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_value = view.findViewById(R.id.tv_value);
        }
    }

    /**
     * Replaces the rows. Passing the adapter's own list does nothing.
     */
    public void setItems(List<AboutAsBean> items) {
        // The identity check matters because clear followed by addAll on the same list would empty
        // it first and then copy nothing, leaving zero rows.
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public AboutAsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_about, parent, false);
        return new AboutAsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AboutAsAdapter.ViewHolder holder, int position) {
        // position is always below getItemCount, which is items.size(), so this get stays in
        // range.
        AboutAsBean bean = items.get(position);
        holder.tv_name.setText(bean.getName());
        holder.tv_value.setText(bean.getValue());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
