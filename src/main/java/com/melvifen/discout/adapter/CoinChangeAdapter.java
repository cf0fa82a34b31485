/*
 * Overrides only the row binding of PointChangeAdapter. Its items must therefore be CoinBean
 * objects, or the cast in bindHolder throws.
 */
package com.melvifen.discout.adapter;

import com.melvifen.discout.R;
import com.melvifen.discout.model.CoinBean;

/**
 * 金币明细适配器: the rows and paging of PointChangeAdapter, showing CoinBean items.
 */
public class CoinChangeAdapter extends PointChangeAdapter {

    @Override
    public void bindHolder(PointChangeAdapter.ViewHolder holder, int pos) {
        final CoinBean bean = (CoinBean) items.get(pos);
        holder.tv_title.setText(bean.getMsg());
        holder.tv_size.setText(bean.getCoinnum() + "金币");
        // The amount is always drawn in green, whatever its value.
        holder.tv_size.setTextColor(holder.itemView.getResources().getColor(R.color.green));
        holder.tv_time.setText(bean.getAddtime());
    }
}
