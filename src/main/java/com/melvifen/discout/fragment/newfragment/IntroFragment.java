/*
 * Renders the game's categorytag field as HTML into the description text view, reading the Game
 * that newInstance stores in the arguments under the "game" key.
 */
package com.melvifen.discout.fragment.newfragment;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvifen.discout.R;
import com.melvifen.discout.fragment.BaseFragment;
import com.melvifen.discout.model.game.Game;

public class IntroFragment extends BaseFragment {

    private TextView introView;

    private Game game;

    public static IntroFragment newInstance(Game game) {
        IntroFragment fragment = new IntroFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("game", game);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container) {
        return R.layout.fragment_image_intro;
    }

    @Override
    public void initViews() {
        game = (Game) getArguments().getSerializable("game");
        introView = rootView.findViewById(R.id.tv_expand_desc_detail);
        if (game.categorytag != null) {
            // API 24 and later take the compact-mode flag, and older releases fall back to the
            // one-argument fromHtml. A null categorytag leaves the view's layout text.
            if (Build.VERSION.SDK_INT >= 24) {
                introView.setText(Html.fromHtml(game.categorytag, Html.FROM_HTML_MODE_COMPACT));
            } else {
                introView.setText(Html.fromHtml(game.categorytag));
            }
        }
    }
}
