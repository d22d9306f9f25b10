/*
 * Base fragment that gives subclasses typed access to the running MagentoApplication. View
 * creation is left to the Fragment default.
 */
package com.quanero.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanero.application.MagentoApplication;

public class BaseFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Casts the hosting activity's Application to MagentoApplication. The fragment must be
     * attached when this is called, because getActivity() supplies the Application.
     */
    protected MagentoApplication getSampleApplication() {
        return ((MagentoApplication) getActivity().getApplication());
    }
}
