/*
 * Shows a four-page swipeable introduction. Four guide fragments are created in order, collected
 * into a list and handed to an MFPagerAdapter that backs the ViewPager, which starts on the first
 * page.
 */
package com.lorrirex.carit.module;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.lorrirex.carit.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends FragmentActivity {
    private ViewPager vpFuns;
    private MFPagerAdapter vpAdapter;
    private List<Fragment> listFg = null;

    private Fragment one;
    private Fragment two;
    private Fragment three;
    private Fragment four;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        vpFuns = (ViewPager) findViewById(R.id.vp_splash);

        // List order is page order: index 0 is GuideOne and index 3 is GuideFour, the page that
        // holds the exit gestures.
        listFg = new ArrayList<Fragment>();
        one = GuideOne.getInstance(null);
        two = GuideTwo.getInstance(null);
        three = GuideThree.getInstance(null);
        four = GuideFour.getInstance(null);

        listFg.add(one);
        listFg.add(two);
        listFg.add(three);
        listFg.add(four);

        // The adapter receives the support FragmentManager, which it uses to attach the pages.
        vpAdapter = new MFPagerAdapter(this,getSupportFragmentManager(), listFg);
        vpFuns.setAdapter(vpAdapter);

        // All three callbacks are empty, so page changes trigger no extra behaviour.
        vpFuns.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
            }
        });
        vpFuns.setCurrentItem(0);
    }

}
