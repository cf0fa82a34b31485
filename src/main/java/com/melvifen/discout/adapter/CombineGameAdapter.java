/*
 * Shows up to four game icons for one bundle, in a horizontal strip inside a CombineAdapter row.
 * When the bundle has more than four games, the fourth icon is blurred and overlaid with a count
 * of the games not shown, so the strip stands for the whole bundle. Every item, whatever its game,
 * opens the same bundle detail screen by combineId.
 */
package com.melvifen.discout.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.melvifen.discout.R;
import com.melvifen.discout.model.NetWorkFrom;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.utils.Navigator;
import com.melvifen.discout.utils.UrlConfig;

import java.util.List;

public class CombineGameAdapter extends RecyclerView.Adapter<CombineGameAdapter.CombineGameViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<Game> games;
    /**
     * Id of the bundle these games belong to; every item's click opens this bundle, not the single
     * game.
     */
    private int combineId;

    public CombineGameAdapter(Context context, LayoutInflater inflater, List<Game> games,int combineId) {
        this.context = context;
        this.inflater = inflater;
        this.games = games;
        this.combineId = combineId;
    }

    /**
     * Builds a Fresco request with a box-blur post-processor and sets it on the view's controller.
     * The old controller is passed in so Fresco can reuse it. Any exception, such as one from a
     * bad URL, is printed, and the view keeps its current image.
     */
    public static void loadIcon(SimpleDraweeView draweeView, String url, int blurRadius, int sampleSize) {
        try {
            com.facebook.imagepipeline.request.ImageRequest request = com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(new com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor(6, sampleSize))
                    .build();
            com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder dc = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController());
            dc = dc.setImageRequest(request);
            draweeView.setController(dc.build());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public CombineGameAdapter.CombineGameViewHolder createHolder(ViewGroup parent, int type) {
        View view = inflater.inflate(R.layout.item_combine_game_info, parent, false);
        CombineGameAdapter.CombineGameViewHolder holder = new CombineGameAdapter.CombineGameViewHolder(view, type);
        return holder;
    }

    public void bindHolder(CombineGameAdapter.CombineGameViewHolder holder, final int pos) {
        holder.itemView.setTag(pos);
        holder.nameView.setText(games.get(pos).name);
        // The discount label is always hidden in this strip.
        holder.discountView.setVisibility(View.GONE);
        // addView is shown on every item except the first.
        if (pos == 0) {
            holder.addView.setVisibility(View.GONE);
        } else {
            holder.addView.setVisibility(View.VISIBLE);
        }
        // Example: with 7 games only positions 0 to 3 are bound, and position 3 shows a blurred
        // icon with "+4" (7 minus the 3 shown plainly). With exactly 4 games this branch is
        // skipped and all four icons are plain.
        if (games.size() > 4 && pos == 3) {
            loadIcon(holder.iconView, UrlConfig.resolveUrl(games.get(pos).icon), 5, 2);
            holder.moreView.setText("+" + (games.size() - 3));
            holder.moreView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setImageURI(Uri.parse(UrlConfig.resolveUrl(games.get(pos).icon)));
            holder.moreView.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetWorkFrom.getInstence().setFromNew("2"+"-"+0);

                // The context must be an Activity, or this cast throws.
                Navigator.openCombineDetail((Activity) context, combineId+"");

            }
        });
    }


    @Override
    public int getItemCount() {
        // Caps the count at four; a null or empty list gives zero items.
        return games == null || games.size() == 0 ? 0 : (games.size() >= 4 ? 4 : games.size());
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(CombineGameAdapter.CombineGameViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CombineGameAdapter.CombineGameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public class CombineGameViewHolder extends RecyclerView.ViewHolder {
        private SimpleDraweeView iconView;
        private TextView nameView;
        private TextView moreView;
        private TextView discountView;
        private ImageView addView;

        public CombineGameViewHolder(View view, int type) {
            super(view);
            iconView = view.findViewById(R.id.game_icon);
            nameView = view.findViewById(R.id.game_name);
            moreView = view.findViewById(R.id.iv_more);
            discountView = view.findViewById(R.id.game_discount);
            addView = view.findViewById(R.id.iv_add);
        }


    }
}
