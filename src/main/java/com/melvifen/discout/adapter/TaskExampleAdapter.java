/*
 * Lists the items a user must submit for a task; each row is either a text field or an image slot
 * with an example picture. bindExampleItem picks the row form from the item's exampleaccount.
 * Every user action is forwarded to the ItemSelectListener as (position, value, kind, holder),
 * where kind 0 carries typed text and kind 1 is an image-slot tap with an empty value. The
 * listener set with setItemClickListener may be null, in which case input is not reported. Rows
 * are added only through appendItems.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.melvifen.discout.R;
import com.melvifen.discout.activity.FullImageViewActivity;
import com.melvifen.discout.callback.ItemSelectListener;
import com.melvifen.discout.model.task.TaskResult;
import com.melvifen.discout.utils.image.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class TaskExampleAdapter extends RecyclerView.Adapter {
    private List items = new ArrayList();
    private ItemSelectListener<String, ExampleViewHolder> itemClickListener;
    /**
     * Glide options for uploaded images loaded from a URL: a solid color placeholder while
     * loading, and disk caching of both the source and the transformed images.
     */
    private com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().placeholder(R.color.color_f6).diskCacheStrategy(DiskCacheStrategy.ALL);

    /**
     * Turns a Base64 string with default flags into a Bitmap. Base64.decode throws
     * IllegalArgumentException on malformed input, and decodeByteArray returns null when the bytes
     * are not an image.
     */
    private Bitmap decodeBase64(String data) {
        byte[] bytes = Base64.decode(data, 0);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public ItemSelectListener<String, ExampleViewHolder> getItemClickListener() {
        return this.itemClickListener;
    }

    public ExampleViewHolder createExampleViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_task_example, parent, false);
        return new ExampleViewHolder(itemView);
    }

    public void setItemClickListener(ItemSelectListener<String, ExampleViewHolder> itemSelectListener) {
        this.itemClickListener = itemSelectListener;
    }

    /**
     * Row labels are numbered from 1; for example, position 2 reads "上传图片3" (upload image 3).
     */
    public void bindExampleItem(final ExampleViewHolder holder, final int position) {
        final TaskResult.ItemsBean exampleBean = (TaskResult.ItemsBean)this.items.get(position);
        holder.stepsView.setText("上传图片" + (position + 1));
        // A recycled holder drops the watcher of the row it showed before.
        holder.textInput.removeTextChangedListener(holder.textWatcher);
        // A non-empty example account makes this a text row: the account prompt becomes the title,
        // and any previously entered account is restored into the field.
        if (!TextUtils.isEmpty(exampleBean.getExampleaccount())) {
            holder.titleView.setText(exampleBean.getExampleaccount());
            holder.imageContainer.setVisibility(View.GONE);
            holder.textContainer.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(exampleBean.getAccount())) {
                holder.textInput.setText(exampleBean.getAccount());
            } else {
                holder.textInput.setText("");
            }
            // The watcher is created and attached only after setText, so restoring the saved value
            // is not reported back to the listener. After that, each change sends the whole
            // current text as kind 0 for this position.
            holder.textWatcher = new TextWatcher() {
                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence text, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    String input = holder.textInput.getText().toString();
                    if (TaskExampleAdapter.this.getItemClickListener() != null)
                        TaskExampleAdapter.this.getItemClickListener().onItemSelected(position, input, 0, holder);
                }
            };
            holder.textInput.addTextChangedListener(holder.textWatcher);
        } else {
            // Otherwise the row is an image slot: the example picture can be opened full screen,
            // and the user's image is shown next to it when one is present.
            holder.textContainer.setVisibility(View.GONE);
            holder.imageContainer.setVisibility(View.VISIBLE);
            ImageLoaderProvider.getInstance().displayImage(holder.exampleView, exampleBean.getExampleimage(), null);
            holder.exampleView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    FullImageViewActivity.start((Activity) holder.itemView.getContext(), exampleBean.getExampleimage());
                }
            });
            if (!TextUtils.isEmpty(exampleBean.getImage())) {
                holder.imageView.setVisibility(View.VISIBLE);
                // A value starting with "http" is treated as a remote URL and loaded through
                // Glide. Any other non-empty value is taken to be Base64 image data and decoded in
                // place.
                if (exampleBean.getImage().startsWith("http")) {
                    com.bumptech.glide.Glide.with(holder.itemView.getContext()).load(exampleBean.getImage()).apply(this.requestOptions).into(holder.imageView);
                } else {
                    holder.imageView.setImageBitmap(decodeBase64(exampleBean.getImage()));
                }
            } else {
                holder.imageView.setVisibility(View.GONE);
            }
            // Tapping the slot reports kind 1 with an empty value. Choosing and setting the image
            // is left to the listener, which receives the holder and can write to its public
            // imageView.
            holder.imageLayout.setOnClickListener(view -> {
                if (getItemClickListener() != null)
                    getItemClickListener().onItemSelected(position, "", 1, holder);
            });
        }
    }

    /**
     * Adds entries after the current ones and notifies that range for non-empty input, then always
     * requests a full redraw as well.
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
        bindExampleItem((ExampleViewHolder)viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExampleViewHolder(parent, viewType);
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout imageContainer;
        private RelativeLayout imageLayout;
        private EditText textInput;
        private LinearLayout textContainer;
        private ImageView exampleView;
        public ImageView imageView;
        private TextView stepsView;
        private TextView titleView;
        /**
         * Watcher currently attached to textInput, kept so the next bind can remove it before the
         * holder is reused.
         */
        private TextWatcher textWatcher;

        public ExampleViewHolder(View view) {
            super(view);
            this.imageContainer = view.findViewById(R.id.ll_image);
            this.textContainer = view.findViewById(R.id.ll_text);
            this.exampleView = view.findViewById(R.id.iv_example);
            this.imageView = view.findViewById(R.id.iv_image);
            this.stepsView = view.findViewById(R.id.tv_steps);
            this.titleView = view.findViewById(R.id.tv_text_title);
            this.textInput = view.findViewById(R.id.et_text);
            this.imageLayout = view.findViewById(R.id.rl_image);
        }
    }
}
