/*
 * Shows the list of message type 1, fetched a page at a time over AnsySocketTask with request
 * SocketEntry.MSG_LIST. Pull-down and pull-up both call getMessageList. That method puts the
 * request parameters on the shared UserCommonInfoClass instance, parses the reply with Gson into
 * SysInfo, merges the page into listMessage, sorts it and refreshes SysMsgAdapter. onCreateView
 * builds the views, and onActivityCreated then creates the list and adapter and asks for a header
 * refresh, so a callback never sees a null list. Tapping an item marks it read and opens
 * MsgDetailActivity. tv_show_msg is shown only while the list is empty, and tapping it refreshes
 * again.
 */
package com.lorrirex.carit.module.message;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.lorrirex.carit.R;
import com.lorrirex.carit.base.BaseFilterFragment;
import com.lorrirex.carit.model.MsgOrderCompare;
import com.lorrirex.carit.model.MsgOrderCompareByData;
import com.lorrirex.carit.model.SysInfo;
import com.lorrirex.carit.module.FilterFragmentActivity;
import com.lorrirex.carit.module.message.adapter.SysMsgAdapter;
import com.lorrirex.carit.module.message.db.MsgInfo;
import com.lorrirex.carit.net.AnsySocketTask;
import com.lorrirex.carit.net.SocketEntry;
import com.lorrirex.carit.net.entry.BaseInfoClass;
import com.lorrirex.carit.net.entry.UserCommonInfoClass;
import com.lorrirex.carit.utils.ActivityManage;
import com.lorrirex.carit.utils.JsonUtil;
import com.lorrirex.carit.utils.NetWorkCheck;
import com.lorrirex.carit.utils.SharePreferenceUtils;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.PullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 车辆消息碎片
 * 
 */
public class CarAllFragment extends BaseFilterFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener {
    private PullToRefreshView p2rv;
    private ListView lvMessage;
    private BaseAdapter adapter;
    private List<MsgInfo> listMessage;
    private TextView tv_show_msg;
    /**
     * Kept as strings because they are passed straight to UserCommonInfoClass. pageNum starts at 1
     * and moves up only after a full page.
     */
    private String pageNum = "1";
    private String pageSize = "10";

    public static CarAllFragment getInstance(Bundle args) {
        CarAllFragment fragment = new CarAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState) {
        mContentView = pInflater.inflate(R.layout.fragment_msg, null);
        initView();
        return mContentView;
    }

    private void initView() {
        p2rv = (PullToRefreshView) mContentView.findViewById(R.id.p2rv_car_message);
        lvMessage = (ListView) mContentView.findViewById(R.id.lv_car_p2rv_car_message);
        tv_show_msg = (TextView)mContentView.findViewById(R.id.tv_show_msg);
        // isTimeToClick from ForbitDoubleClickEvent filters out quick repeat taps, so the detail
        // screen is not opened twice.
        lvMessage.setOnItemClickListener(new ForbitDoubleClickEvent() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (NetWorkCheck.isNetworkConnected(mContext)) {
                    if (isTimeToClick()) {
                        //更新已读状态
                        ((MsgInfo)listMessage.get(position)).setIsRead(1);
                        // Redraws the row so its read state shows at once, before the detail
                        // screen opens.
                        adapter.notifyDataSetChanged();
                        Bundle data = new Bundle();
                        // The message is cast to Serializable and sent with infoType 1, so the
                        // detail screen knows which kind of message it got.
                        data.putSerializable("info", (Serializable) listMessage.get(position));
                        data.putInt("infoType", 1);
                        ActivityManage.startActivityWithData(mContext, MsgDetailActivity.class, data);
                    }
                } else {
                    ToastUtil.getInstance(mContext).showToast("检查网络状态");
                }
            }
        });
        lvMessage.setOnItemLongClickListener(this);
        tv_show_msg.setOnClickListener(this);
        p2rv.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                getMessageList(1);
            }
        });
        p2rv.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                // Pull-up runs the same request as pull-down. It gets the next page only if the
                // last page was full; otherwise it asks for the same page again.
                getMessageList(1);
            }

        });
    }

    @Override
    public void onActivityCreated(Bundle pSavedInstanceState) {
        super.onActivityCreated(pSavedInstanceState);
        listMessage = new ArrayList<MsgInfo>();
        adapter = new SysMsgAdapter(mContext, listMessage);
        lvMessage.setAdapter(adapter);
        // Asks for a header refresh on the pull-to-refresh view once the list and adapter exist.
        p2rv.headerRefreshing();
    }

    /**
     * 获取消息内容
     */
    private void getMessageList(int type) {
        if (NetWorkCheck.isNetworkConnected(mContext)) {
            // Parameters go on the shared UserCommonInfoClass instance before loadData; here the
            // message type is 1, the user id is the saved "userId" and the order number is 0.
            UserCommonInfoClass mUser = UserCommonInfoClass.getInstance();
            mUser.setMsgType(String.valueOf(1));
            mUser.setUserId(SharePreferenceUtils.getInstance(mContext).getString("userId"));
            mUser.setPageNum(pageNum);
            mUser.setPageSize(pageSize);
            mUser.setOrderNo(String.valueOf(0));
            AnsySocketTask mTask = new AnsySocketTask();
            try{
                mTask.loadData(mContext, SocketEntry.MSG_LIST, new AnsySocketTask.BCallback() {
                    @Override
                    public void bcallback(String pRecvmsg) {
                        Log.e("back", pRecvmsg + "------get carALL list--------");
                        // A null, "null" or empty reply counts as no data: the empty hint is
                        // updated, refreshing stops and load-more is turned off.
                        if (pRecvmsg != null && !pRecvmsg.equals("null") && !pRecvmsg.equals("")) {
                            try {
                                Gson gson = new Gson();
                                SysInfo msgInfo = gson.fromJson(pRecvmsg, SysInfo.class);
                                String errCode = msgInfo.getErrCode();
                                String errDesc = msgInfo.getErrDesc();
                                // errCode "0" means success; any other code shows errDesc as a
                                // toast and keeps the current rows.
                                if (errCode.equals("0")) {
                                    List<MsgInfo> listdeatil = msgInfo.getSysInfoLst();
                                    if (listdeatil != null && listdeatil.size() != 0) {
                                        // Collections.sort is stable, so after the second sort the
                                        // order follows MsgOrderCompareByData, and ties keep the
                                        // MsgOrderCompare order.
                                        Collections.sort(listdeatil, new MsgOrderCompare());
                                        Collections.sort(listdeatil, new MsgOrderCompareByData());
                                    } else {
                                        // An empty page leaves listMessage as it is and only stops
                                        // refreshing and turns off load-more.
                                        notifyInterface();
                                        p2rv.setRefreshComplete();
                                        p2rv.setEnablePullLoadMoreDataStatus(false);
                                        return;
                                    }
                                    // The page asked for replaces the rows it gave before. A full
                                    // page (10 of 10) moves pageNum on; a shorter one (7 of 10)
                                    // leaves it where it is.
                                    listMessage.subList(Math.min(listMessage.size(), (Integer.valueOf(pageNum) - 1) * Integer.valueOf(pageSize)), listMessage.size()).clear();
                                    if (listdeatil.size() == Integer.valueOf(pageSize)) {
                                        pageNum = String.valueOf(Integer.valueOf(pageNum) + 1);
                                    }
                                    listMessage.addAll(listdeatil);
                                    if (listMessage != null && listMessage.size() != 0) {
                                        // The merged list is sorted again with the same two
                                        // comparators, so the old rows and the new page end up in
                                        // one order.
                                        Collections.sort(listMessage, new MsgOrderCompare());
                                        Collections.sort(listMessage, new MsgOrderCompareByData());
                                    }
                                    adapter.notifyDataSetChanged();
                                    notifyInterface();
                                } else {
                                    ToastUtil.getInstance(mContext).showToast(errDesc);
                                }
                            } catch (JsonParseException e) {
                            }
                            // Runs after every parsed reply, error codes included, and also after
                            // a swallowed JsonParseException, so the refresh spinner always stops.
                            p2rv.setRefreshComplete();
                            p2rv.setEnablePullLoadMoreDataStatus(false);
                        } else {
                            notifyInterface();
                            p2rv.setRefreshComplete();
                            p2rv.setEnablePullLoadMoreDataStatus(false);
                        }
                    }
                });
            }catch (Exception e) {

            }
        } else {
            // With no network nothing is fetched; the current rows are redrawn and refreshing
            // stops.
            adapter.notifyDataSetChanged();
            notifyInterface();
            p2rv.setRefreshComplete();
        }
    }
    
    /**
     * 根据数据设置界面
     */
    private void notifyInterface(){
        // Hides the empty-list hint when there are rows and shows it when there are none.
        if(listMessage.size() != 0){
            tv_show_msg.setVisibility(View.GONE);
        }else {
            tv_show_msg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assumes the host activity is a FilterFragmentActivity; back closes that whole activity.
     */
    @Override
    public void onBackPressed() {
        ((FilterFragmentActivity)mContext).finish();
    }


    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        switch (viewID) {
        case R.id.tv_show_msg:
            p2rv.headerRefreshing();
            break;
        case R.id.bt_top_bar_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends request pType for the message at position, after putting its sysInfoId on the shared
     * UserCommonInfoClass. Only a MSG_DEL reply is acted on.
     */
    private void doItemDetail(final int position, final int pType){

        UserCommonInfoClass info = UserCommonInfoClass.getInstance();
        info.setSysInfoId(listMessage.get(position).getSysInfoId());
        // The item is captured now, so removal goes by object, not by a position that may have
        // shifted by the time the reply comes back.
        final MsgInfo item = listMessage.get(position);
        AnsySocketTask mTask = new AnsySocketTask();
        try{
            mTask.loadData(mContext, pType, new AnsySocketTask.BCallback() {
                @Override
                public void bcallback(String pRecvmsg) {
                    Log.e("msg", pRecvmsg + "-------------");
                    // A reply that is not JSON is ignored, and the list stays unchanged.
                    if (JsonUtil.isJson(pRecvmsg)) {
                        switch (pType) {
                        case SocketEntry.MSG_DEL:
                            try {
                                Gson gson = new Gson();
                                BaseInfoClass msgInfo = gson.fromJson(pRecvmsg, BaseInfoClass.class);
                                String errCode = msgInfo.getErrCode();
                                String errDesc = msgInfo.getErrDesc();
                                if (errCode.equals("0")) {
                                    // On success, the item that was at the position at call time
                                    // is removed.
                                    listMessage.remove(item);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtil.getInstance(mContext).showToast(errDesc);
                                }
                                
                            } catch (JsonParseException e) {
                            }
                           
                            break;
                        default:
                            break;
                        }
                    }
                }
            });
        }catch (Exception e) {

        }
    }
    
    /**
     * Long press never deletes; it only shows a toast. Returning true consumes the event, so no
     * item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> pAdapterView, View pView, int pPosition, long pId) {                
        if (NetWorkCheck.isNetworkConnected(mContext)) {
            ToastUtil.getInstance(mContext).showToast("系统消息无法删除");
        } else {
            ToastUtil.getInstance(mContext).showToast("检查网络状态");
        }
        return true;
    }
    
    /**
     * Confirming sends MSG_DEL for the given position through doItemDetail; cancelling just closes
     * the dialog.
     */
    public void showDeleteDialog(final int position){
        Dialog dialog = new AlertDialog.Builder(mContext).setTitle("删除对话框").setIcon(R.drawable.ic_launcher)
                .setMessage("确认删除吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doItemDetail(position, SocketEntry.MSG_DEL);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }
}
