/*
 * Shows the user's own tasks as a single-type list of TaskMyBean cards, using the same card layout
 * as the task list. onCreateViewHolder and onBindViewHolder delegate to createMyTaskViewHolder and
 * bindMyTaskItem, which read from one items list filled by setItems or appendItems.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.model.TaskMyBean;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.image.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class MyTaskAdapter extends RecyclerView.Adapter
{
    private List items = new ArrayList();

    public MyTaskViewHolder createMyTaskViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_task_item, parent, false);
        return new MyTaskViewHolder(itemView);
    }

    /**
     * Every card is labelled a screenshot task, and the status and remaining-count views are
     * hidden, so only the icon, name, summary and coin reward show; for example, a total coin of
     * 20 reads "+20金币".
     */
    public void bindMyTaskItem(MyTaskViewHolder holder, int position) {
        final TaskMyBean bean = (TaskMyBean)items.get(position);
        ImageLoaderProvider.getInstance().displayImage(holder.iconView, bean.getTaskicon(), null);
        holder.nameView.setText(bean.getTaskname());
        holder.descView.setText(bean.getSummary());
        holder.coinView.setText("+" + bean.getTotalcoin() + "金币");
        holder.sizeView.setText("剩余" + bean.getLimittime() + "份");
        holder.taskView.setText("截图任务");
        holder.statusView.setVisibility(View.GONE);
        holder.sizeView.setVisibility(View.GONE);
        // A task whose status is "3" reopens the completion page in mode 1. Any other status,
        // including empty, opens the screenshot task page for a result, identified by the task id
        // as a string. The context is cast to Activity, so the list must sit directly in an
        // Activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if ((!TextUtils.isEmpty(bean.getStatus())) && (bean.getStatus().equalsIgnoreCase("3")))
                    Navigator.openTaskImageComplete((Activity)holder.itemView.getContext(), bean.getTaskid() + "", 1);
                else
                    Navigator.openTaskImageForResult((Activity)holder.itemView.getContext(), bean.getTaskid() + "");
            }
        });
    }

    /**
     * Does nothing when given its own list, since clearing it would empty the source. Otherwise it
     * copies the entries and redraws all rows.
     */
    public void setItems(List list) {
        if (this.items != list) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies the inserted range for non-empty input, then always requests a full redraw as well.
     */
    public void appendItems(List list) {
        int start = this.items.size();
        if ((list != null) && (list.size() > 0)) {
            if (this.items == null)
                this.items = new ArrayList();
            this.items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if ((this.items == null) || (this.items.size() == 0))
            return 0;
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindMyTaskItem((MyTaskViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyTaskViewHolder(parent, viewType);
    }

    /**
     * Performs the same view lookups as MineTaskAdapter's task card holder, against the shared
     * adapter_task_item layout.
     */
    public class MyTaskViewHolder extends RecyclerView.ViewHolder
    {
        private TextView coinView;
        private TextView descView;
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private TextView statusView;
        private TextView taskView;

        public MyTaskViewHolder(View view) {
            super(view);
            this.nameView = view.findViewById(R.id.tv_name);
            this.taskView = view.findViewById(R.id.tv_task);
            this.statusView = view.findViewById(R.id.tv_status);
            this.descView = view.findViewById(R.id.tv_desc);
            this.coinView = view.findViewById(R.id.tv_coin);
            this.sizeView = view.findViewById(R.id.tv_size);
            this.iconView = view.findViewById(R.id.iv_icon);
        }
    }
}
