/*
 * Lists cash records, one row per RecourdBean with description, amount, response message and time.
 * The list is public and untyped, and bindHolder casts each element to RecourdBean, so only such
 * beans may be put in it. setItems replaces the contents and addItems appends; both redraw the
 * list.
 */
package com.melvifen.discout.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvifen.discout.R;
import com.melvifen.discout.model.RecourdBean;

import java.util.ArrayList;
import java.util.List;

public class RecountAdapter extends RecyclerView.Adapter<RecountAdapter.ViewHolder> {

    public List items = new ArrayList();

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_size)
        TextView tv_size;
        @BindView(R.id.tv_status)
        TextView tv_status;
        @BindView(R.id.tv_time)
        TextView tv_time;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }

    public RecountAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recount, parent, false);
        RecountAdapter.ViewHolder holder = new RecountAdapter.ViewHolder(view);
        return holder;
    }

    public void bindHolder(RecountAdapter.ViewHolder holder, int pos) {
        final RecourdBean bean = (RecourdBean) items.get(pos);
        holder.tv_title.setText(bean.getCashDes());
        // Example: an amount of 12.5 shows as ￥ 12.5.
        holder.tv_size.setText("￥ " + bean.getAmount());
        holder.tv_status.setText(bean.getCashRespMsg());
        holder.tv_time.setText(bean.getAddTime());
    }

    public void setItems(List items) {
        // Same-list check: clearing this.items first would empty an argument that is this very
        // list, leaving nothing to copy back. A null argument throws on addAll.
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * @param items 添加数据
     */
    public void addItems(List items) {
        int size = this.items.size();
        // Null or empty input adds nothing; the full redraw below still runs.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            this.notifyItemRangeInserted(size, items.size());
        }
        notifyDataSetChanged();

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecountAdapter.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public RecountAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
