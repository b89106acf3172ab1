/*
 * Shows one guide page by inflating the layout "two".
 */
package com.lorrirex.carit.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrirex.carit.R;

/**
 * A guide page before GuideFour: shows its picture.
 */
public class GuideTwo extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the container attaches the returned view itself.
        return inflater.inflate(R.layout.two, container, false);
    }

    /**
     * The bundle becomes the fragment's arguments, which are kept across recreation, though this
     * class never reads them.
     */
    public static GuideTwo getInstance(Bundle bundle) {
        GuideTwo fg = new GuideTwo();
        fg.setArguments(bundle);
        return fg;
    }
}
