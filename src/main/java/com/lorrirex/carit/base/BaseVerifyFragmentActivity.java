/*
 * Activity base that checks the login state each time the screen is created or resumed, and closes
 * itself on a rightward swipe. Every touch passes through dispatchTouchEvent, which feeds a
 * VelocityTracker and compares the finger's travel from the down point against fixed thresholds.
 * When the user is not logged in, verifyUser opens the login screen and finishes. Otherwise it
 * copies the stored session into the static fields of SocketConstant.
 */
package com.lorrirex.carit.base;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Toast;

import com.lorrirex.carit.module.LoginActivity;
import com.lorrirex.carit.net.SocketConstant;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.SPOrderUtils;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;

import java.io.UnsupportedEncodingException;

public class BaseVerifyFragmentActivity extends BaseFragmentActivity {

    /**
     * Minimum rightward travel in pixels before the swipe closes the page.
     */
    private static final int XDISTANCE_MIN = 300;

    /**
     * Vertical travel must stay strictly between minus and plus this many pixels.
     */
    private static final int YDISTANCE_MIN = 50;

    /**
     * Vertical speed limit in pixels per second, matching the 1000 ms unit used in
     * getScrollVelocity.
     */
    private static final int YSPEED_MIN = 1000;

    private float xDown;

    private float xMove;

    private float yDown;

    private float yMove;

    private VelocityTracker mVelocityTracker;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 创建VelocityTracker对象，并将触摸界面的滑动事件加入到VelocityTracker当中。
        createVelocityTracker(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getRawX();
                yDown = event.getRawY();
                break;
            // Example: down at (100, 400), then a move to (450, 420) gives distanceX 350 and
            // distanceY 20. With a vertical speed under 1000 this finishes the activity. Casting
            // to int drops the fractional part of each distance.
            case MotionEvent.ACTION_MOVE:
                xMove = event.getRawX();
                yMove = event.getRawY();
                // 滑动的距离
                int distanceX = (int) (xMove - xDown);
                int distanceY = (int) (yMove - yDown);
                // 获取瞬时速度
                int ySpeed = getScrollVelocity();
                // 向右滑动的距离大于设定的最小距离，且Y方向的偏移和速度都小于设定值时，关闭当前页面
                if (distanceX > XDISTANCE_MIN && distanceY < YDISTANCE_MIN && distanceY > -YDISTANCE_MIN
                        && ySpeed < YSPEED_MIN) {
                    finish();
                }
                break;
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // The event is always passed on, so child views still receive touches whether or not a
        // swipe was detected.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 创建VelocityTracker对象，并将触摸content界面的滑动事件加入到VelocityTracker当中。
     *
     * @param event
     */
    private void createVelocityTracker(MotionEvent event) {
        // The tracker is obtained on the first event after each recycle, so it is fresh for every
        // gesture.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
    }

    /**
     * 回收VelocityTracker对象。
     */
    private void recycleVelocityTracker() {
        // Called only on ACTION_UP; the field is then nulled so the next event obtains a new
        // tracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    /**
     * 获取Y方向的滑动速度的绝对值
     *
     * @return Y方向的滑动速度
     */
    private int getScrollVelocity() {
        // The unit of 1000 makes the velocity pixels per second; the absolute value means an
        // upward or downward flick counts the same.
        mVelocityTracker.computeCurrentVelocity(1000);
        int velocity = (int) mVelocityTracker.getYVelocity();
        return Math.abs(velocity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Repeated in onResume, so returning to this screen after logging out also sends the user
        // to the login screen.
        verifyUser();
    }

    /**
     * 验证用户的登录状态 </br>
     */
    protected void verifyUser() {
        UserManager mUserManager = UserManager.getInstance(this);
        if (!mUserManager.isIsLogin()) {
            SocketConstant.loginMode = 1;
            ActivityManage.startActivityWithoutData(this, LoginActivity.class);
            Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT).show();
            finish();
        } else {
            SocketConstant.loginMode = 0;
            String userId = SharePreferenceUtils.getInstance(this).getString("userId", null);
            if (userId != null) {
                // The talk id is the session the login stored. When no userId is saved, talkID
                // keeps its previous value.
                String talkId = SPOrderUtils.getInstance(this).getString("sessionID");
                try {
                    // Stores the UTF-8 bytes of the session string in a static field shared across
                    // the app.
                    SocketConstant.talkID = talkId.getBytes("utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getViewById(int id) {
        try {
            return (E) findViewById(id);
        } catch (ClassCastException ex) {
            throw new IllegalStateException("Could not cast View to concrete class.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the same check every time the activity returns to the foreground.
        verifyUser();
    }

}
