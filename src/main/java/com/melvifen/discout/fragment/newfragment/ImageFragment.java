/*
 * Shows a game's images in a horizontal list and its profile text rendered from HTML, both taken
 * from the Game that newInstance puts into the arguments bundle. Tapping an image opens a
 * full-screen view of that image's resolved URL. A game with no images hides the list, and a game
 * with a null profile leaves the text view as the layout defines it.
 */
package com.melvifen.discout.fragment.newfragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.activity.FullImageViewActivity;
import com.melvifen.discout.adapter.GameImageAdapter;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.model.game.Game;
import com.melvifen.discout.utils.UrlConfig;

/**
 * 游戏图片
 */
public class ImageFragment extends BaseFragment {

    //轮播图片
    private RecyclerView imageList;
    private TextView descView;

    private Game game;

    /**
     * Stores the game as a Serializable under the "game" key, and initViews reads it back under
     * the same key.
     */
    public static ImageFragment newInstance(Game game) {

        ImageFragment imageFragment = new ImageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("game", game);
        imageFragment.setArguments(bundle);

        return imageFragment;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {

        return R.layout.fragment_image_list;
    }

    @Override
    public void initViews() {

        game = (Game) getArguments().getSerializable("game");

        imageList = rootView.findViewById(R.id.rv_image);
        descView = rootView.findViewById(R.id.tv_expand_desc_detail);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        imageList.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        if (game.images == null || game.images.size() == 0) {
            imageList.setVisibility(View.GONE);
        } else {
            GameImageAdapter imageAdapter = new GameImageAdapter(getContext(), getLayoutInflater(), game.images);
            imageAdapter.setImageClickListener(
                    (view, position) -> {
                        // position is the tapped index into game.images, the same list the adapter
                        // was given, so the lookup finds the tapped image.
                        FullImageViewActivity.start(getActivity(), UrlConfig.resolveUrl(game.images.get(position).imageurl));
                    }
            );
            imageList.setAdapter(imageAdapter);
        }

        if (game.profile != null) {
            // From API 24 the overload with the compact-mode flag is used. Older releases only
            // have the one-argument fromHtml.
            if (Build.VERSION.SDK_INT >= 24) {
                descView.setText(Html.fromHtml(game.profile, Html.FROM_HTML_MODE_COMPACT));
            } else {
                descView.setText(Html.fromHtml(game.profile));
            }
        }
    }
}
