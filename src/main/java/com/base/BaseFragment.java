/*
 * A base fragment whose subclasses supply a layout id and three hooks; the hooks run in a fixed
 * order once each time a view is created.
 */
package com.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Inflates getLayout(), then runs initView, setListener and initData on the view. */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayout();

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView runs first so that setListener and initData can use the views it finds; none of
        // the hooks takes the view as an argument, so they reach it through getView().
        initView();
        setListener();
        initData();
    }

    /**
     * Null while the fragment is not attached to an activity.
     */
    public Context mContext() {
        return getActivity();
    }

    /**
     * Throws instead of returning null when called before onCreateView or after the view is
     * destroyed.
     */
    public View requireView() {
        if (getView() == null) {
            throw new IllegalStateException("Fragment " + this + " has no view");
        }
        return getView();
    }
}
