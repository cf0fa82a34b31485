/*
 * Shows games as icon-and-name tiles; tapping a tile sets a NetWorkFrom source value and opens
 * that game's earn page. The context is cast to Activity on click, so it must be one. Every tile
 * uses the same layout and hides its discount text.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvifen.discout.R;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.UrlConfig;

import java.util.List;

public class GameDiscountAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Game> games;

    public GameDiscountAdapter(Context context
            , LayoutInflater inflater
            , int type
            , List<Game> games) {
        this.context = context;
        this.inflater = inflater;
        this.games = games;
    }

    public DiscountViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_game_info, parent, false);
        DiscountViewHolder holder = new DiscountViewHolder(view, viewType);
        return holder;
    }

    public void bindHolder(DiscountViewHolder holder, final int position) {
        holder.itemView.setTag(position);
        // A new listener is set on each bind and captures the bound position, so the tap reads the
        // list at that index.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
//                Game游戏传递过去
                NetWorkFrom.getInstence().setFromNew("1-101");
                Navigator.openEarnApp((Activity)context, games.get(position));
            }
        });

        holder.nameView.setVisibility(View.VISIBLE);
        holder.nameView.setText(games.get(position).name);
        // The icon path goes through UrlConfig.resolveUrl before it is parsed as a Uri.
        holder.iconView.setImageURI(Uri.parse(UrlConfig.resolveUrl(games.get(position).icon)));
        // The discount label is hidden on every tile, so only the icon and name show.
        holder.discountView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero tiles.
        return (games == null || games.size() == 0) ? 0 : games.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This returns the default view type, so all rows share one holder type.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DiscountViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class DiscountViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameView;
        private TextView discountView;

        public DiscountViewHolder(View v, int viewType) {
            super(v);
            iconView = v.findViewById(R.id.game_icon);
            nameView = v.findViewById(R.id.game_name);
            discountView = v.findViewById(R.id.game_discount);
        }
    }
}
