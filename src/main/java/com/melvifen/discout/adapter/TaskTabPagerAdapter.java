/*
 * Supplies four task tabs with type codes "0" to "3". Each code gets its own TaskTypeFragment, and
 * the raw code is used as the tab title.
 */
package com.melvifen.discout.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.melvifen.discout.fragment.newfragment.TaskTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class TaskTabPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private List<String> tabTypes;

    public TaskTabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.tabTypes = new ArrayList<>();
        tabTypes.add("0");
        tabTypes.add("1");
        tabTypes.add("2");
        tabTypes.add("3");
    }

    /**
     * FragmentPagerAdapter calls this only when the manager does not already hold the fragment for
     * a position, so each code normally yields one fragment.
     */
    @Override
    public Fragment getItem(int position) {
        String typeName = getTabType(position);
        return TaskTypeFragment.newInstance(typeName);
    }
    /**
     * Positions outside 0 to 3 throw IndexOutOfBoundsException from the list.
     */
    public String getTabType(int position){
        return tabTypes.get(position);
    }

    @Override
    public int getCount() {
        return tabTypes.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getTabType(position);
    }

}
