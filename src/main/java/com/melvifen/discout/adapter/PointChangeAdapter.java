/*
 * Shows point change records, one row per PointBean with remark, points, time and an arrow image.
 * Items are kept in a raw list and cast to PointBean on bind, so every element added must be a
 * PointBean. The Context is taken from the parent in createHolder and used by bindHolder to
 * resolve the green colour.
 */
package com.melvifen.discout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melvifen.discout.R;
import com.melvifen.discout.model.PointBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换适配器
 */

public class PointChangeAdapter extends RecyclerView.Adapter<PointChangeAdapter.ViewHolder> {


    /**
     * Untyped list; any element that is not a PointBean throws ClassCastException when bound.
     */
    protected List items = new ArrayList();
    private Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_title)
        TextView tv_title;
        @BindView(R.id.tv_size)
        TextView tv_size;
        @BindView(R.id.tv_time)
        TextView tv_time;
        @BindView(R.id.iv_go)
        ImageView iv_go;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this,view);
        }
    }


    public PointChangeAdapter.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Captured here because bindHolder needs resources and the adapter has no constructor that
        // takes a context. This works because RecyclerView creates a holder before binding it.
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_point, parent, false);
        PointChangeAdapter.ViewHolder holder = new PointChangeAdapter.ViewHolder(view);
        return holder;
    }

    public void bindHolder(PointChangeAdapter.ViewHolder holder, int pos) {
        final PointBean bean = (PointBean) items.get(pos);
        holder.tv_title.setText(bean.getRemark());
        // Example: 120 points show as 120积分, always in green.
        holder.tv_size.setText(bean.getPoint() + "积分");
        holder.tv_size.setTextColor(context.getResources().getColor(R.color.green));
        holder.tv_time.setText(bean.getAddtime());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List items) {
        // The same-list check matters: clearing this.items would also empty an argument that is
        // this very list, before addAll could copy it. A null argument throws on addAll.
        if (this.items != items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }


    public void addItems(List items) {
        int size = this.items.size();
        // Null or empty input adds nothing, but the whole list is still redrawn below in every
        // case.
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            this.notifyItemRangeInserted(size, items.size());

        }
        notifyDataSetChanged();
    }


    @Override
    public void onBindViewHolder(PointChangeAdapter.ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public PointChangeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
