/*
 * Backs a RecyclerView whose first row is a profile header for the current user and whose
 * remaining rows are task cards. getItemViewType sends position 0 to the header layout and every
 * other position to the task layout. onCreateViewHolder inflates the matching holder, and
 * onBindViewHolder dispatches on the holder's class to bindUserItem or bindTaskItem. Both bind
 * methods cast entries of the shared items list by position, so callers must place a User (or null
 * for a signed-out visitor) at index 0 and TaskBean objects after it. The list is replaced through
 * setItems or extended through appendItems.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvifen.discout.R;
import com.melvifen.discout.activity.WebViewActivity;
import com.melvifen.discout.model.task.TaskBean;
import com.melvifen.discout.model.user.User;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.SysConfigManager;
import com.melvifen.discout.utils.image.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class MineTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Untyped list shared by both row kinds: index 0 is the header entry and may be null, and
     * later indices are TaskBean. setItems and appendItems change it in place, and it is only
     * swapped for a new list when it is null.
     */
    private List items = new ArrayList();

    /**
     * Fills the header row. A null entry means no user is signed in, so a placeholder User is
     * built with the "立即登录" (log in now) prompt as its name and VIP level "0", and the avatar and
     * nickname lead to the login screen.
     */
    public void bindUserItem(final UserViewHolder holder, final int position) {
        User user = (User)this.items.get(position);
        if (user == null) {
            user = new User();
            user.username = "立即登录";
            user.vipLevel = "0";
        }
        holder.avatarView.setImageURI(user.getWxavatar());
        // This listener checks the list again at click time, so on a signed-in row it stays
        // attached but opens login only if the entry has since become null.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (MineTaskAdapter.this.items.get(position) == null) {
                    Navigator.openLoginMain(holder.itemView.getContext());
                }
            }
        });
        holder.nicknameView.setText(user.username);
        // These login listeners are attached only for the signed-out entry; a signed-in one drops
        // the nickname's.
        if (this.items.get(position) == null) {
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Navigator.openLoginMain(holder.itemView.getContext());
                }
            });
            holder.nicknameView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    Navigator.openLoginMain(holder.itemView.getContext());
                }
            });
        } else {
            holder.nicknameView.setOnClickListener(null);
        }
        // The VIP badge drawable is looked up by name at run time; for example, level "3" resolves
        // "jzqvip3". getIdentifier returns 0 when no drawable has that name.
        String drawableName = "jzqvip" + user.vipLevel;
        int resId = holder.itemView.getContext().getResources().getIdentifier(drawableName, "drawable", holder.itemView.getContext().getPackageName());
        holder.vipLevelView.setImageResource(resId);
        // The invite line is hidden for a user without a code and shown with the "邀请码：" (invite
        // code) prefix otherwise.
        if (!TextUtils.isEmpty(user.userCode)) {
            holder.inviteView.setText("邀请码：" + user.userCode);
            holder.inviteView.setVisibility(View.VISIBLE);
        } else {
            holder.inviteView.setVisibility(View.GONE);
        }
        holder.coinView.setText(user.goldCoin);
        holder.monthPointView.setText(user.pointMonth);
        holder.totalPointView.setText(user.pointTotal);
        holder.taskTotalView.setText(user.taskCount);
        // The course icon depends on getXinshouUrl. When it is empty the icon is hidden; otherwise
        // clicking it opens that URL in a WebView titled "新手教程" (beginner tutorial), and the URL
        // is read again at click time rather than captured here.
        if (TextUtils.isEmpty(SysConfigManager.getInstance().getXinshouUrl())) {
            holder.courseView.setVisibility(View.GONE);
        } else {
            holder.courseView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    WebViewActivity.start(holder.itemView.getContext(), SysConfigManager.getInstance().getXinshouUrl(), "新手教程");
                }
            });
        }
        // The total-points area opens the main domain page in a WebView titled as the points
        // rules.
        holder.pointTotalLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebViewActivity.start(holder.itemView.getContext(), SysConfigManager.getInstance().getMainDomain(), "积分规则");
            }
        });
    }


    /**
     * Fills a task card from the TaskBean at position and wires its click. Every view state is set
     * on each bind because the holder may be recycled from another card.
     */
    public void bindTaskItem(final TaskViewHolder holder, final int position) {
        final TaskBean bean = (TaskBean)this.items.get(position);
        ImageLoaderProvider.getInstance().displayImage(holder.iconView, bean.getIcon(), null);
        holder.nameView.setText(bean.getTaskname());
        // An empty score or "0" hides the points line; a recycled card shows it again for a score.
        if ((TextUtils.isEmpty(bean.getScore())) || (bean.getScore().equalsIgnoreCase("0"))) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.VISIBLE);
        }
        holder.descView.setText("+" + bean.getScore() + "积分");
        holder.coinView.setText("+" + bean.getAllCoin() + "金币");
        // A task count of 0 means unlimited and is shown as "不限". Otherwise the remaining count is
        // shown; for example, a surplus of 5 gives "剩余5份".
        if (bean.getTaskcount() == 0) {
            holder.sizeView.setText("不限");
        } else {
            holder.sizeView.setText("剩余" + bean.getSurplusCount() + "份");
        }
        // Type 1 is a download task, which shows neither status nor remaining count. Any other
        // type is treated as a screenshot task with both shown.
        if (bean.getTasktype() == 1) {
            holder.taskView.setText("下载任务");
            holder.statusView.setVisibility(View.GONE);
            holder.sizeView.setVisibility(View.GONE);
        } else {
            holder.taskView.setText("截图任务");
            holder.statusView.setVisibility(View.VISIBLE);
            holder.sizeView.setVisibility(View.VISIBLE);
            // Status codes map to labels: "0" is in progress (the only enabled state), "1"
            // completed, "2" awaiting review, "9" expired and "3" rejected. An empty status means
            // the task has not been claimed.
            if (!TextUtils.isEmpty(bean.getTaskstatus())) {
                if (bean.getTaskstatus().equalsIgnoreCase("0")) {
                    holder.statusView.setText("进行中");
                    holder.statusView.setEnabled(true);
                } else if (bean.getTaskstatus().equalsIgnoreCase("1")) {
                    holder.statusView.setText("已完成");
                    holder.statusView.setEnabled(false);
                } else if (bean.getTaskstatus().equalsIgnoreCase("2")) {
                    holder.statusView.setText("待审核");
                    holder.statusView.setEnabled(false);
                } else if (bean.getTaskstatus().equalsIgnoreCase("9")) {
                    holder.statusView.setText("已过期");
                    holder.statusView.setEnabled(false);
                } else if (bean.getTaskstatus().equalsIgnoreCase("3")) {
                    holder.statusView.setText("未通过");
                    holder.statusView.setEnabled(false);
                }
            } else {
                holder.statusView.setText("未领取");
                holder.statusView.setEnabled(false);
            }
        }
        // The route is decided from the bean at click time. Download tasks open the download page,
        // rejected screenshot tasks (status "3") reopen the completion page in mode 1, and all
        // others open the screenshot task page with the full bean. The context is cast to
        // Activity, so the list must be hosted directly in an Activity.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view) {
                if (bean.getTasktype() == 1) {
                    Navigator.openTaskDownLoad((Activity)holder.itemView.getContext(), bean.getTaskid() + "");
                } else if ((!TextUtils.isEmpty(bean.getTaskstatus())) && (bean.getTaskstatus().equalsIgnoreCase("3"))) {
                    Navigator.openTaskImageComplete((Activity)holder.itemView.getContext(), bean.getTaskid() + "", 1);
                } else {
                    Navigator.openTaskImage((Activity)holder.itemView.getContext(), bean);
                }
            }
        });
    }

    /**
     * Copies the given list into items and redraws everything. Passing the adapter's own list does
     * nothing, because clearing it first would empty the source before addAll reads it.
     */
    public void setItems(List list) {
        if (this.items != list) {
            this.items.clear();
            this.items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the new entries after the current ones and notifies the inserted range, then also
     * requests a full redraw. A null or empty list only triggers the redraw.
     */
    public void appendItems(List list) {
        int start = this.items.size();
        if ((list != null) && (list.size() > 0)) {
            if (this.items == null) {
                this.items = new ArrayList();
            }
            this.items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if ((this.items == null) || (this.items.size() == 0)) {
            return 0;
        }
        return this.items.size();
    }

    /**
     * Position 0 always maps to type 0 (header) and every other position to type 1 (task card),
     * whatever the list holds.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if ((viewHolder instanceof UserViewHolder)) {
            bindUserItem((UserViewHolder)viewHolder, position);
        } else {
            bindTaskItem((TaskViewHolder)viewHolder, position);
        }
    }

    /**
     * Inflates item_task_mine for the header type and adapter_task_item for any other type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        if (viewType == 0)
        {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_mine, parent, false);
            viewHolder = new UserViewHolder(itemView);
        }
        else {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_task_item, parent, false);
            viewHolder = new TaskViewHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * Holds the header row views. The fields are private but are read directly by the enclosing
     * adapter's bind method.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder
    {
        private SimpleDraweeView avatarView;
        private TextView coinView;
        private ImageView courseView;
        private TextView inviteView;
        private TextView monthPointView;
        private TextView nicknameView;
        private LinearLayout pointTotalLayout;
        private TextView taskTotalView;
        private TextView totalPointView;
        private ImageView vipLevelView;

        public UserViewHolder(View view) {
            super(view);
            this.avatarView = view.findViewById(R.id.user_avatar_icon_image_view);
            this.nicknameView = view.findViewById(R.id.tv_nickname);
            this.vipLevelView = view.findViewById(R.id.tv_viplevel);
            this.inviteView = view.findViewById(R.id.tv_invite);
            this.coinView = view.findViewById(R.id.tv_usercoin);
            this.monthPointView = view.findViewById(R.id.tv_point_month);
            this.totalPointView = view.findViewById(R.id.tv_point_total);
            this.taskTotalView = view.findViewById(R.id.tv_task_total);
            this.courseView = view.findViewById(R.id.iv_course);
            pointTotalLayout = view.findViewById(R.id.ll_point_total);
        }
    }

    /**
     * Holds a task card's views. They are looked up once when the holder is created and reused on
     * every rebind.
     */
    public class TaskViewHolder extends RecyclerView.ViewHolder
    {
        private TextView coinView;
        private TextView descView;
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private TextView statusView;
        private TextView taskView;

        public TaskViewHolder(View view) {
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
