/*
 * Shows a list of image URLs in a RecyclerView, one ImageView per row, loading each through the
 * shared ImageLoaderProvider instance. Tapping an image opens FullImageViewActivity with that
 * row's URL. setImages copies the given list into the adapter's own list and refreshes every row,
 * so later changes to the caller's list reach the adapter only through another setImages call.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvifen.discout.R;
import com.melvifen.discout.activity.FullImageViewActivity;
import com.melvifen.discout.utils.image.ImageLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class TaskImageAdapter extends RecyclerView.Adapter<TaskImageAdapter.ImageViewHolder> {

    /**
     * Owned list that is never reassigned: setImages only clears and refills it, so it is never
     * null.
     */
    private List<String> images = new ArrayList<>();

    @Override
    public TaskImageAdapter.ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_task_image, parent, false);
        TaskImageAdapter.ImageViewHolder holder = new TaskImageAdapter.ImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final TaskImageAdapter.ImageViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        ImageLoaderProvider.getInstance().displayImage(holder.imageView, images.get(position),null);


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the item view's context is not an
                // Activity.
                FullImageViewActivity.start((Activity) holder.itemView.getContext(), images.get(position));
            }
        });
    }

    public void setImages(List<String> images) {

        // The reference check skips the copy when the adapter's own list is passed back; otherwise
        // clear() would empty the source before addAll() read it.
        if (this.images != images) {
            this.images.clear();
            // A null argument throws NullPointerException here, after the list has already been
            // cleared.
            this.images.addAll(images);
            notifyDataSetChanged();
        }

    }

    @Override
    public int getItemCount() {
        if (images == null || images.size() == 0) {
            return 0;
        }
        return images.size();
    }

    /**
     * Looks up the ImageView once per inflated row, so binding reuses it.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ImageViewHolder(final View view) {
            super(view);
            imageView = view.findViewById(R.id.tv_image);
        }
    }
}
