/*
 * Base for fragments that inflate a layout chosen by the subclass and build their views in
 * initViews. rootView is set in onCreateView and context in onActivityCreated, and both are set
 * before initViews runs.
 */
package com.melvifen.discout.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    public View rootView;
    public Context context;

    public abstract int getLayoutId(LayoutInflater inflater, ViewGroup container);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(inflater, container), container, false);
        return rootView;
    }

    public abstract void initViews();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = getContext();
        initViews();
    }
}
