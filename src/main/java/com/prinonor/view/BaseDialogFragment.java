package com.prinonor.view;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog whose subclass gives the layout and binds its views in initViews, through rootView.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected View rootView;

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        return rootView;
    }

    public void show(FragmentManager manager) {
        show(manager, getClass().getName());
    }

    /**
     * Whether the dialog is still added and its activity alive.
     */
    public boolean isActive() {
        return isAdded() && getActivity() != null && !getActivity().isFinishing();
    }
}
