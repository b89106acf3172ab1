/*
 * Last intro page, which offers two ways to leave the guide: tapping the button or the start
 * frame, or swiping left across the start frame. Both paths open the splash screen and finish the
 * host activity. The touch listener records the x coordinate at press and at each move. On release
 * or cancel it compares the leftward distance against a quarter of the screen width, measured when
 * the view was built.
 */
package com.lorrirex.carit.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lorrirex.carit.R;
import com.lorrirex.carit.utils.ActivityManage;

public class GuideFour extends Fragment {

    private View view;
    private Button bt_start;
    private FrameLayout start;
    private DisplayMetrics dm;
    /**
     * Screen width in pixels, read once in initView and used as the base of the swipe threshold.
     */
    private int mScreenW;

    /**
     * startX is the x at press; endX is the latest x seen while moving.
     */
    private float startX;
    private float endX;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.four, container, false);
        initView();
        return view;
    }

    /**
     * GuideActivity calls this with null, so no arguments are set in that case.
     */
    public static GuideFour getInstance(Bundle bundle) {
        GuideFour fg = new GuideFour();
        fg.setArguments(bundle);
        return fg;
    }

    private void initView() {
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        mScreenW = dm.widthPixels;

        start = (FrameLayout) view.findViewById(R.id.start);
        bt_start = (Button) view.findViewById(R.id.bt_start);
        // Button and frame taps follow the same exit path: they launch the splash screen through
        // ActivityManage.startSpalsh, then finish the host activity so that back does not return
        // to the guide.
        bt_start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityManage.startSpalsh(getActivity());
                getActivity().finish();
            }
        });
        start.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ActivityManage.startSpalsh(getActivity());
                getActivity().finish();
            }
        });
        start.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchBegain(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_MOVE:
                        onTouchMove(event.getX(), event.getY());
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        onTouchDone(event.getX(), event.getY());
                        break;
                }
                // Returning false leaves the event unconsumed, so the frame's own handling,
                // including its click listener, still runs.
                return false;
            }
        });

    }

    /**
     * Resetting endX here means a press and release without movement gives a distance of zero.
     */
    private void onTouchBegain(float x, float y) {
        this.startX = x;
        this.endX = x;
    }

    private void onTouchMove(float x, float y) {
        // Only DOWN and MOVE events update endX; the coordinates passed to onTouchDone are ignored.
        this.endX = x;
    }

    // Swiping left by more than a quarter of the screen width opens the splash screen
    private void onTouchDone(float x, float y) {
        // mScreenW / 4 is integer division, so on a 1080-pixel-wide screen the threshold is 270. A
        // press at x=800 moved to x=500 (distance 300) opens the splash screen. A rightward swipe
        // gives a negative distance and never does.
        if (startX - endX > mScreenW / 4) {
            Intent intent = new Intent(getActivity(),
                    SpalshActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }
}
