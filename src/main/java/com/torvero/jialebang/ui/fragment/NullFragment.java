/*
 * Empty Fragment with no layout or behaviour; newInstance builds one without arguments.
 */
package com.torvero.jialebang.ui.fragment;

import androidx.fragment.app.Fragment;

public class NullFragment extends Fragment {


    public static NullFragment newInstance() {
        NullFragment fragment = new NullFragment();
        return fragment;
    }
}
