/*
 * Shows the paged history of a user's point tasks, with pull-down refresh and pull-up loading. A
 * request starts in onCreate and again from the header and footer listeners. Each request passes
 * the user id, the request type, a page number and a page size to the history task, which answers
 * through onNetWorkSuccess or onNetWorkError. The reply's arg1 is matched against the request
 * types: a refresh replaces the shared list and a load-more appends to it, and then the grouping
 * adapter regroups.
 */
package com.lorrirex.carit.carserver.bluecoin;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorrirex.carit.CarItApplication;
import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.bluecoin.model.TaskDetailItem;
import com.lorrirex.carit.carserver.bluecoin.task.GetTaskHistoryTask;
import com.lorrirex.carit.carserver.bluecoin.task.OnNetWorkListener;
import com.lorrirex.carit.utils.ToastUtil;
import com.lorrirex.carit.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TaskDetailFragment extends Fragment implements OnNetWorkListener {

    private static final String TAG = TaskDetailFragment.class.getSimpleName();

    /**
     * Request types, also matched against the reply's arg1.
     */
    public static final int REFRESH_ALL = 0x10;
    public static final int LOAD_MORE = 0x11;
    /**
     * Next page to request; requestData sends it and then advances it.
     */
    private int pageNum = 1;
    /**
     * Rows requested per page.
     */
    private final int pageRows = 20;

    private PullToRefreshView p2rv_task_detail;
    private ListView listview;
    private List<TaskDetailItem> data;
    private BaseAdapter adapter;
    private GetTaskHistoryTask task;
    /**
     * Limits the header's refreshing state to the first view creation, so rebuilding the view does
     * not show it again.
     */
    private boolean firstEnter = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        task = new GetTaskHistoryTask(getActivity(), this);
        data = new ArrayList<TaskDetailItem>();
        adapter = new TaskDetailAdapter(getActivity(), data);
        requestData(REFRESH_ALL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_task_detail, null);
        p2rv_task_detail = (PullToRefreshView) root.findViewById(R.id.p2rv_task_detail);
        listview = (ListView) root.findViewById(R.id.listview);

        p2rv_task_detail.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                requestData(REFRESH_ALL);
            }
        });
        p2rv_task_detail.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
            @Override
            public void onFooterRefresh(PullToRefreshView view) {
                requestData(LOAD_MORE);
            }
        });
        listview.setAdapter(adapter);

        if (firstEnter) {
            // Shows the refreshing header while the request started in onCreate is running.
            p2rv_task_detail.headerRefreshing();
            firstEnter = false;
        }

        return root;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNetWorkSuccess(Object result) {
        Log.i(TAG, "请求数据成功\n" + result.toString());
        p2rv_task_detail.setRefreshComplete();
        // The result must be a Message carrying the type in arg1 and the page's list in obj. Any
        // other arg1 leaves the list unchanged but still redraws.
        Message msg = (Message) result;
        switch (msg.arg1) {
        case REFRESH_ALL:
            data.clear();
            data.addAll((List<TaskDetailItem>) msg.obj);
            break;
        case LOAD_MORE:
            data.addAll((List<TaskDetailItem>) msg.obj);
            break;
        }
        // TaskDetailAdapter overrides notifyDataSetChanged to regroup, so this also rebuilds the
        // date groups.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNetWorkError(int code, String msg) {
        Log.e(TAG, "请求数据失败\n" + msg);
        // The page was not received, so request it again next time.
        pageNum--;
        p2rv_task_detail.setRefreshComplete();
        // The toast text is fixed; msg and code only reach the log.
        ToastUtil.getInstance(getActivity()).showToast("获取数据失败");
    }

    private void requestData(int type) {
        CarItApplication ciApp = (CarItApplication) getActivity().getApplication();
        if (type == REFRESH_ALL) {
            // A refresh restarts at page 1. With the post-increment below, a refresh sends page 1
            // and leaves pageNum at 2, so the next load-more asks for page 2.
            pageNum = 1;
        }
        task.execute(ciApp.getCurrentUserId(), type, pageNum++, pageRows);
    }

}
