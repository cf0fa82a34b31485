/*
 * Renders the steps of a single task. Each row shows a numbered label, the step summary, a
 * horizontal strip of example images and an optional action button. Steps arrive through
 * appendSteps, while the TaskBean given to the constructor supplies the URL, name, icon and
 * summary used by every button action, so all steps in one adapter act on the same task. The
 * step's button action code chooses what the button does: copy the task URL, open it in a WebView,
 * download it, or share it to WeChat through Umeng.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.melvifen.discout.R;
import com.melvifen.discout.activity.WebViewActivity;
import com.melvifen.discout.model.task.TaskBean;
import com.melvifen.discout.utils.webapp.DownloadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TaskStepsAdapter extends RecyclerView.Adapter {
    private TaskBean task;
    /**
     * Reassigned on every bind, so it refers only to the image adapter of the most recently bound
     * row; each row owns its own instance.
     */
    private TaskImageAdapter imageAdapter;
    private List<TaskBean.WorkflowsBean> steps = new ArrayList();

    public TaskStepsAdapter(TaskBean task) {
        this.task = task;
    }

    /**
     * Builds a Umeng web share of url with the icon as its thumbnail; an empty description falls
     * back to the title. Only the start callback does anything, showing a toast. Any exception
     * from building or launching the share is caught and dropped, so a failed share shows the user
     * no message.
     */
    private void shareWeb(Activity activity, SHARE_MEDIA shareMedia,
                          String icon, String url, String title, String description) {

        UMImage umImage = new UMImage(activity, icon);
        UMWeb umWeb = new UMWeb(url);
        umWeb.setTitle(title);
        umWeb.setThumb(umImage);
        if (TextUtils.isEmpty(description)) {
            umWeb.setDescription(title);
        } else {
            umWeb.setDescription(description);
        }

        try {
            new ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(umWeb).setCallback(new UMShareListener() {
                @Override
                public void onResult(SHARE_MEDIA platform) {
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {

                }

                @Override
                public void onStart(SHARE_MEDIA platform) {
                    Toast.makeText(activity, "正在分享", Toast.LENGTH_SHORT)
                            .show();
                }
            }).share();
        } catch (Exception e) {
        }
    }

    /**
     * Copies text as plain clip data under the label "taskcopy" and confirms with a toast.
     */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("taskcopy", text);
        // 把数据集设置（复制）到剪贴板
        cm.setPrimaryClip(clipData);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends after the existing steps and notifies only that range, so earlier rows keep their
     * state. The list must be non-null for addAll.
     */
    public void appendSteps(List<TaskBean.WorkflowsBean> list) {
        int pos = this.steps.size();
        this.steps.addAll(list);
        notifyItemRangeInserted(pos, list.size());
    }

    public StepViewHolder createStepViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_steps, parent, false);
        return new StepViewHolder(itemView);
    }

    public void bindStepItem(final StepViewHolder holder, final int position) {
        // The tag stores the bound position for any code that reads it back from the row view.
        holder.itemView.setTag(Integer.valueOf(position));
        holder.stepsView.setText("步骤" + (position + 1));
        holder.titleView.setText((steps.get(position)).getSummary());
        // A fresh horizontal layout manager and image adapter are set on each bind, so a recycled
        // row never shows the images of the step it held before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(holder.itemView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.imagesView.setLayoutManager(layoutManager);
        imageAdapter = new TaskImageAdapter();
        holder.imagesView.setAdapter(imageAdapter);
        try {
            // The step's images field is a JSON array string; for example, ["a.png","b.png"] gives
            // two entries, which are passed to the image adapter as strings. An empty array or a
            // parse error hides the strip.
            JSONArray images = new JSONArray((steps.get(position)).getImages());
            if (images.length() != 0) {
                holder.imagesView.setVisibility(View.VISIBLE);
                List imageList = new ArrayList();
                for (int i = 0; i < images.length(); i++)
                    imageList.add(images.get(i).toString());
                imageAdapter.setImages(imageList);
            } else {
                holder.imagesView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            holder.imagesView.setVisibility(View.GONE);
        }
        // An empty action or "0" hides the button. Codes "1" to "4" label it copy, open, download
        // or WeChat share respectively.
        final String action = (steps.get(position)).getButtonaction();
        if ((TextUtils.isEmpty(action)) || (action.equalsIgnoreCase("0"))) {
            holder.buttonView.setVisibility(View.GONE);
        } else {
            holder.buttonView.setVisibility(View.VISIBLE);
            if (action.equalsIgnoreCase("1"))
                holder.buttonView.setText("点击复制");
            else if (action.equalsIgnoreCase("2"))
                holder.buttonView.setText("点击打开");
            else if (action.equalsIgnoreCase("3"))
                holder.buttonView.setText("点击下载");
            else if (action.equalsIgnoreCase("4"))
                holder.buttonView.setText("微信分享");
            // The branch is chosen by the captured step code, but every target (URL, name, icon,
            // summary) comes from the adapter's task, not from the step. Opening and sharing cast
            // the context to Activity.
            holder.buttonView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (action.equalsIgnoreCase("1")) {
                        TaskStepsAdapter.copyToClipboard(holder.itemView.getContext(), task.getTaskurl());
                    } else if (action.equalsIgnoreCase("2")) {
                        WebViewActivity.startForResult((Activity) holder.itemView.getContext(), task.getTaskurl(), task.getTaskname());
                    } else if (action.equalsIgnoreCase("3")) {
                        DownloadUtils.startDownload(holder.itemView.getContext(), task.getTaskname(), task.getTaskurl());
                    } else if (action.equalsIgnoreCase("4")) {
                        TaskStepsAdapter.this.shareWeb((Activity) holder.itemView.getContext(), SHARE_MEDIA.WEIXIN, task.getIcon(), task.getTaskurl(), task.getTaskname(), task.getSummary());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        if ((steps == null) || (steps.size() == 0))
            return 0;
        return steps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindStepItem((StepViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStepViewHolder(parent, viewType);
    }

    /**
     * Holds one step row, including the nested RecyclerView that receives a new adapter on every
     * bind.
     */
    public class StepViewHolder extends RecyclerView.ViewHolder {
        private TextView buttonView;
        private RecyclerView imagesView;
        private TextView stepsView;
        private TextView titleView;

        public StepViewHolder(View view) {
            super(view);
            this.stepsView = view.findViewById(R.id.tv_steps);
            this.titleView = view.findViewById(R.id.tv_title);
            this.buttonView = view.findViewById(R.id.tv_btn);
            this.imagesView = view.findViewById(R.id.rv_steps_images);
        }
    }
}
