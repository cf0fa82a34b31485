/*
 * Shows a game's images in a RecyclerView, each row loading its Image's url through
 * UrlConfig.resolveUrl. The adapter is the click listener for every row view. It reads the
 * position stored in the view's tag at bind time and passes it to the optional ImageClickListener
 * set through setImageClickListener. Without a listener, taps do nothing.
 */
package com.melvifen.discout.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvifen.discout.R;
import com.melvifen.discout.model.game.Image;
import com.melvifen.discout.utils.UrlConfig;

import java.util.List;

public class GameImageAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private List<Image> images ;

    public interface ImageClickListener {
        void onImageClick(View view, int position);
    }

    private ImageClickListener listener = null;

    public GameImageAdapter(Context context
            , LayoutInflater inflater
            , List<Image> images) {

        this.context = context;
        this.inflater = inflater;
        this.images = images ;
    }

    public ImageViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_image, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        // One listener instance, this adapter, is shared by all rows; the tag set in bindHolder
        // tells them apart.
        view.setOnClickListener(this);
        return holder;
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.listener = listener;
    }

    public void bindHolder(ImageViewHolder holder, int position) {
        // The tag is rewritten on every bind, so a recycled view reports its current position.
        holder.itemView.setTag(position);

        holder.imageView.setImageURI(UrlConfig.resolveUrl(images.get(position).imageurl));
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return (images == null || images.size() == 0) ? 0 : images.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ImageViewHolder) holder, position);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onImageClick(view, (int) view.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView imageView;

        public ImageViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.game_image);
        }
    }

}
