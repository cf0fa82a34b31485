/*
 * Supplies two fragment pages for one game, both built from the same Game: page 0 is an
 * IntroFragment and page 1 an ImageFragment. getCount follows the titles list, so adding a page
 * needs both a new title and a new case in getItem.
 */
package com.melvifen.discout.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvifen.discout.fragment.newfragment.ImageFragment;
import com.melvifen.discout.fragment.newfragment.IntroFragment;
import com.melvifen.discout.model.game.Game;

import java.util.ArrayList;
import java.util.List;

public class GamePagerAdapter extends FragmentPagerAdapter {
    private Game game;
    private Context context;
    private List<String> titles;


    public GamePagerAdapter(FragmentManager fm,Context context, Game game) {
        super(fm);
        this.context = context;
        this.game = game;
        titles = new ArrayList<>();
        titles.add("实测体验");
        titles.add("详情简介");
    }

    @Override
    public Fragment getItem(int i) {
        if (i == 0) {
            return IntroFragment.newInstance(game);
        } else if (i == 1){
            return ImageFragment.newInstance(game);
        }else {
            // Any other index falls back to IntroFragment; while the list holds two titles, only 0
            // and 1 are requested.
            return IntroFragment.newInstance(game);
        }
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
