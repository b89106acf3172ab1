/*
 * Shows a full-screen forced-logout prompt as a system overlay window and clears the user's
 * session at the same moment. The static showDialog works only through the application context, so
 * no activity is needed to call it. The static flag IS_SHOWING is the state shared between calls
 * and the button handler. The overlay appears only when this app's package owns the top running
 * task; otherwise the call returns without showing anything or logging out. Pressing the confirm
 * button removes the overlay, reopens MainActivity in a new task and lets the prompt be shown
 * again.
 */
package com.lorrirex.carit.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.module.MainActivity;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.UserManager;

public class OffLineDialog extends Activity {
    /**
     * Set after the overlay is added, and cleared only when the confirm handler finishes without
     * an exception, so repeated calls while the prompt is up add nothing.
     */
    private static boolean IS_SHOWING = false;

    private static OffLineDialog mOffLineDialog;

    public static OffLineDialog getInstance() {
        if (mOffLineDialog == null) {
            mOffLineDialog = new OffLineDialog();
        }
        return mOffLineDialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key, including Back, so key presses count as handled and never
        // reach the default handling.
        return true;
    }

    /**
     * 显示弹窗
     */
    @SuppressWarnings("deprecation")
    public static void showDialog() {
        if (!IS_SHOWING) {
            ActivityManager am = (ActivityManager) CarItApplication
                    .getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            // getRunningTasks(1) yields at most the topmost task; its top activity's package is
            // compared with this app's own package name.
            String packageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
            String packageOfMine = CarItApplication.getInstance().getApplicationContext().getPackageName();
            if (packageName.equals(packageOfMine)) {
                final WindowManager wm = (WindowManager) CarItApplication
                        .getInstance().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

                WindowManager.LayoutParams para = new WindowManager.LayoutParams();
                para.height = WindowManager.LayoutParams.MATCH_PARENT;
                para.width = WindowManager.LayoutParams.MATCH_PARENT;
                para.format = 1;
                para.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN;
                // A system alert window type sits above ordinary application windows, so the
                // overlay covers whichever activity is in front.
                para.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                final View dialog = LayoutInflater.from(
                        CarItApplication.getInstance().getApplicationContext()).inflate(
                        R.layout.froce_logout_dialog, null);
                wm.addView(dialog, para);
                IS_SHOWING = true;
                TextView title = (TextView) dialog.findViewById(R.id.title);
                TextView message = (TextView) dialog.findViewById(R.id.message);
                Button comfirm = (Button) dialog.findViewById(R.id.confirm_btn);
                title.setText("账号已退出，请重新登录");
                title.getPaint().setFakeBoldText(true);
                message.setGravity(Gravity.CENTER);
                message.setVisibility(View.GONE);
                comfirm.setText("确定");
                comfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            wm.removeView(dialog);
                            Intent intent = new Intent(CarItApplication
                                    .getInstance().getApplicationContext(), MainActivity.class);
                            // The new-task flag is required because the start comes from the
                            // application context, not from an activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            CarItApplication.getInstance().getApplicationContext()
                                    .startActivity(intent);
                            IS_SHOWING = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // These logout steps run right after the overlay is added, not on confirm, so the
                // session is already cleared while the prompt is still visible.
                UserManager.getInstance(
                        CarItApplication.getInstance().getApplicationContext()).setIsLogin(false);
                CarItApplication.getInstance().logOut();
                SharePreferenceUtils.getInstance(
                        CarItApplication.getInstance().getApplicationContext()).clearData();
                ActivityManage.getInstance().clearUserInfo(
                        CarItApplication.getInstance().getApplicationContext());
            }
        }
    }
}
