/*
 * Base fragment that builds its view in a fixed order and sets up a shared top bar for one of four
 * main pages. onCreateView has the subclass inflate its root view, binds the top-bar views from
 * that root, and lets the subclass bind its own views. It then sets the top bar for the page
 * chosen by fragmentId and finally has the subclass attach listeners. Data loading runs later,
 * from onActivityCreated, once the activity and the views exist.
 */
package com.lorrirex.carit.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.view.roundedimageview.RoundedImageView;

/**
 * Fragment 的基类，抽取了一些方法
 */
public abstract class BaseIndicatorFragment extends Fragment {

    /**
     * Root view returned by initLayoutView; initHeadView and getViewById look up views inside it,
     * so it is set first in onCreateView.
     */
    protected View mContentView;

    private String title;

    /**
     * Held only for callers through its getter and setter; nothing in this class reads it.
     */
    private int iconId;

    /**
     * Page number passed to setHeadLayout when the view is created, so it must be set before
     * onCreateView runs. Only the values 1 to 4 change the top bar.
     */
    private int fragmentId;

    private String skinIconName;    //皮肤图标

    protected TextView tvMainTitle;

    protected ImageView ivMainTitle;

    protected RoundedImageView rivMainHead;

    protected RelativeLayout rlMainMsg;

    protected TextView tvMainMsgDot;

    protected Button btMainEmergency;

    public String getSkinIconName() {
        return skinIconName;
    }

    public void setSkinIconName(String skinIconName) {
        this.skinIconName = skinIconName;
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    protected Context mContext;

    protected Bundle mBundle;   // 传入数据

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here because the fragment is attached at this point; subclasses use it instead of
        // calling getActivity() each time.
        mContext = getActivity();
        // May be null when the fragment was created without arguments.
        mBundle = getArguments();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass must return the inflated root here, because every later step in this method
        // searches it.
        mContentView = initLayoutView(inflater);
        initHeadView();
        initViews();
        // Runs after initViews, so the page-specific top-bar state is applied after the subclass
        // has bound its views.
        setHeadLayout(getFragmentId());
        setEvents();
        return mContentView;
    }

    /******************************
     * Fragment 不能像Activity那样自动调用initView
     * <p>
     * 通过 子类继承实现
     ***************************/
    public abstract View initLayoutView(LayoutInflater inflater);

    /**
     * Any of these may be null when the subclass layout lacks the id; setHeadLayout for pages 1 to
     * 4 then fails, so layouts using those pages must include the whole top bar.
     */
    protected void initHeadView() {
        rivMainHead = (RoundedImageView) mContentView.findViewById(R.id.riv_main_top_bar_head);
        ivMainTitle = (ImageView) mContentView.findViewById(R.id.iv_main_top_bar_title);
        tvMainTitle = (TextView) mContentView.findViewById(R.id.tv_main_top_bar_title);
        rlMainMsg = (RelativeLayout) mContentView.findViewById(R.id.rl_main_message);
        tvMainMsgDot = (TextView) mContentView.findViewById(R.id.tv_main_message_dot);
        btMainEmergency = (Button) mContentView.findViewById(R.id.bt_main_emergency);
    }

    public abstract void initViews();

    @SuppressWarnings("unchecked")
    public final <E extends View> E getViewById(int id) {
        try {
            return (E) mContentView.findViewById(id);
        } catch (ClassCastException ex) {
            throw new IllegalStateException("Could not cast View to concrete class.");
        }
    }

    protected abstract void setEvents();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here rather than in onCreateView so the activity's own creation has finished
        // before subclasses load data.
        initDatas();
    }

    public abstract void initDatas();

    /**
     * Chooses the top-bar state by page. For example, page 2 hides the head image and the message
     * area, removes the title image from the layout, and shows the emergency button. INVISIBLE
     * keeps a view's space while GONE frees it. Any value other than 1 to 4 leaves the views as
     * the layout inflated them.
     */
    public void setHeadLayout(int currentPage) {
        switch (currentPage) {
            case 1:
                rivMainHead.setVisibility(View.VISIBLE);
                ivMainTitle.setVisibility(View.VISIBLE);
                tvMainTitle.setText("智慧车管家");
                rlMainMsg.setVisibility(View.VISIBLE);
                btMainEmergency.setVisibility(View.INVISIBLE);
                break;
            case 2:
                rivMainHead.setVisibility(View.INVISIBLE);
                ivMainTitle.setVisibility(View.GONE);
                tvMainTitle.setText("爱车");
                rlMainMsg.setVisibility(View.INVISIBLE);
                btMainEmergency.setVisibility(View.VISIBLE);
                break;
            case 3:
                rivMainHead.setVisibility(View.INVISIBLE);
                ivMainTitle.setVisibility(View.GONE);
                tvMainTitle.setText("预约查询");
                rlMainMsg.setVisibility(View.INVISIBLE);
                btMainEmergency.setVisibility(View.INVISIBLE);
                break;
            case 4:
                rivMainHead.setVisibility(View.INVISIBLE);
                ivMainTitle.setVisibility(View.GONE);
                tvMainTitle.setText("我的");
                rlMainMsg.setVisibility(View.INVISIBLE);
                btMainEmergency.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /******************************
     * 设置消息点是否显示
     ***************************/
    protected void setMsgDotVisible(boolean enable) {
        // INVISIBLE rather than GONE, so the surrounding message layout keeps its size whether or
        // not the dot shows.
        tvMainMsgDot.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }
}
