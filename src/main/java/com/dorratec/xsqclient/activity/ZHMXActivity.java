/*
 * Shows account records in two tabs, income and withdrawal, each backed by its own list and
 * adapter and fetched page by page from the URL of the selected tab. getMXData posts a page
 * number. Its callback parses the reply into the tab's list, replacing the list on a refresh and
 * appending on a pull-up, then messages the handler, which shows either the list with the matching
 * header or an empty-state image. TAG, URL, isFresh and loadId are shared state that decide which
 * tab and page a reply belongs to; switching tabs resets all four before page 1 is requested. A
 * progress dialog appears only for first-page requests and is closed by the handler, on failure,
 * or in onPause.
 */
package com.dorratec.xsqclient.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dorratec.xsqclient.api.API;
import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.adapter.ZHMX_SRAdapter;
import com.dorratec.xsqclient.adapter.ZHMX_TXAdapter;
import com.dorratec.xsqclient.app.AppContext;
import com.dorratec.xsqclient.bean.SR;
import com.dorratec.xsqclient.bean.TX;
import com.dorratec.xsqclient.ui.weight.prodialog.CustomProgressDialog;
import com.dorratec.xsqclient.util.json_util.JsonParse;
import com.dorratec.xsqclient.util.net.AsyncHttpClientUtil;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 主要功能 : 学生券的资金流入流出明细
 */
public class ZHMXActivity extends BaseActivity{

    private int TAG;             // TAG=0：收入，1：提现
    private int loadId = 1;      // 上拉刷新加载ID, 为了获取下一页内容
    private String URL;          // 根据点击按钮动态改变此URL, 进而获取不同的数据
    /**
     * Created in initAction on the UI thread. Message 0 means the current list is empty and
     * message 1 means it has rows.
     */
    private Handler handler;
    private ImageButton topSR;
    private ImageButton topTX;
    private ImageView hintIV;
    /**
     * True for pull-down and tab switches, which clear the list before adding the reply; false for
     * pull-up, which appends. onFailure also reads it to decide whether to roll back loadId.
     */
    private boolean isFresh = false;
    private ZHMX_SRAdapter srAdapter;
    private ZHMX_TXAdapter txAdapter;
    /**
     * Both lists are handed to the adapters in initData and are only changed in place, by being
     * cleared and appended to, never reassigned.
     */
    private ArrayList<SR> SRList = new ArrayList<SR>();
    private ArrayList<TX> TXList = new ArrayList<>();

    private LinearLayout SRtitle;
    private LinearLayout TXtitle;
    /**
     * Null whenever no dialog is open. Each dismissal nulls it, so getMXData's page-1 check can
     * open a new one.
     */
    private CustomProgressDialog dialog;
    private PullToRefreshListView pullListView;

    @Override
    protected int getContentLayout() {
        return R.layout.activity_zhmx;
    }

    @Override
    protected void initGui() {
        topSR = (ImageButton) findViewById(R.id.zhmx_top_sr_IB);
        topTX = (ImageButton) findViewById(R.id.zhmx_top_tx_IB);
        hintIV = (ImageView) findViewById(R.id.zhmx_no_content_hit_IV);
        SRtitle = (LinearLayout) findViewById(R.id.zhmx_center_title_SR);
        TXtitle = (LinearLayout) findViewById(R.id.zhmx_center_title_TX);
        pullListView = (PullToRefreshListView) findViewById(R.id.zhmx_pulltofresh_listview);
        // BOTH enables a pull-down to reload page 1 and a pull-up to fetch the next page.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);

    }

    @Override
    protected void initAction() {
        // Both cases close the progress dialog. Case 0 swaps the list for the empty-state image,
        // while case 1 refreshes the adapter for the current TAG and shows that tab's column
        // header.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        hintIV.setVisibility(View.VISIBLE);
                        pullListView.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (TAG == 0) {
                            srAdapter.notifyDataSetChanged();
                            TXtitle.setVisibility(View.INVISIBLE);
                            SRtitle.setVisibility(View.VISIBLE);
                        } else if (TAG == 1) {
                            txAdapter.notifyDataSetChanged();
                            SRtitle.setVisibility(View.INVISIBLE);
                            TXtitle.setVisibility(View.VISIBLE);
                        }
                        pullListView.setVisibility(View.VISIBLE);
                        hintIV.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        break;
                }

            }
        };

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFresh = true;
                // A pull-down restarts paging, so the next pull-up asks for page 2.
                loadId = 1;
                getMXData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                isFresh = false;
                // The page counter advances before the request, so loadId 1 becomes 2 and page 2
                // is asked for.
                loadId++;
                getMXData(loadId);
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    @Override
    protected void initData() {
        topSR.setSelected(true);
        topTX.setSelected(false);

        // Both adapters exist before the first request because the reply callback calls
        // notifyDataSetChanged on them.
        srAdapter = new ZHMX_SRAdapter(SRList, activity);
        txAdapter = new ZHMX_TXAdapter(TXList, activity);
        URL = API.GET_MINGXI_SR;
        TAG = 0;
        // isFresh is still false here, so the first page is appended to the empty list rather than
        // replacing it.
        getMXData(1);
        pullListView.setAdapter(srAdapter);

    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.zhmx_top_goback_IV:
                finish();
                break;
            case R.id.zhmx_top_sr_IB:
                // Changing TAG makes any reply still in flight for the other tab fail the tag
                // check in onSuccess and be dropped.
                pullListView.setAdapter(srAdapter);
                topSR.setSelected(true);
                topTX.setSelected(false);
                URL = API.GET_MINGXI_SR;
                TAG = 0;
                isFresh = true;
                loadId = 1;
                getMXData(1);
                break;
            case R.id.zhmx_top_tx_IB:
                pullListView.setAdapter(txAdapter);
                topSR.setSelected(false);
                topTX.setSelected(true);
                URL = API.GET_MINGXI_TX;
                TAG = 1;
                isFresh = true;
                loadId = 1;
                getMXData(1);
                break;
            case R.id.zhmx_get30money:
                startActivity(new Intent(activity, YqhyActivity.class));
                break;
            default:
                break;
        }
    }

    // 请求数据
    private void getMXData(int page) {
        // The dialog opens only for page 1 and only when none is open, so pull-ups never show it
        // and repeated page-1 requests do not stack dialogs.
        if (page == 1 && dialog == null) {
            dialog = CustomProgressDialog.createDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage("努力加载...");
            dialog.show();
        }
        RequestParams params = new RequestParams();
        // The page number is sent as a string form field.
        params.put("page",page + "");
        final int tag = TAG;
        AsyncHttpClientUtil.post(AppContext.mainApp, URL, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                // A reply that comes after its tab was left is dropped. isFresh is read when the
                // response arrives, not when the request was sent.
                if (tag != TAG) {
                    return;
                }
                if (TAG == 0) {
                    Log.d("--sr-->", s);
                    ArrayList<SR> sr = JsonParse.parseJsonToSRList(s);
                    if (isFresh) {
                        // Removing the list's own contents from itself empties it before the
                        // refreshed page is added.
                        SRList.removeAll(SRList);
                    }
                    SRList.addAll(sr);
                    // The list must hear of the change before the next layout pass.
                    srAdapter.notifyDataSetChanged();

                    // The check runs on the merged list, not on the reply. An empty later page
                    // keeps the existing rows visible, and the hint appears only when the tab has
                    // no rows at all.
                    if (SRList.size() == 0) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                        // Each branch stops the pull indicator once the reply has been applied.
                        pullListView.onRefreshComplete();
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        pullListView.onRefreshComplete();
                    }

                } else if (TAG == 1) {
                    Log.d("--tx-->", s);
                    // Mirrors the income branch, using the withdrawal list, parser and adapter.
                    ArrayList<TX> tx = JsonParse.parseJsonToTXList(s);
                    if (isFresh) {
                        TXList.removeAll(TXList);
                    }
                    TXList.addAll(tx);
                    txAdapter.notifyDataSetChanged();

                    if (TXList.size() == 0) {
                        Message message = new Message();
                        message.what = 0;
                        handler.sendMessage(message);
                        pullListView.onRefreshComplete();
                    } else {
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        pullListView.onRefreshComplete();
                    }
                }

            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // The lists are left unchanged on failure; the dialog and the pull indicator are
                // closed, and a failed pull-up's page is asked again by the next one.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                if (!isFresh) {
                    // For example, if the request for page 3 fails, loadId returns to 2, and the
                    // next pull-up asks for page 3 again.
                    loadId--;
                }
                pullListView.onRefreshComplete();
                Toast.makeText(activity, "获取明细列表失败...", 700).show();
            }
        });
    }

    @Override
    protected void onPause() {
        // The dialog is closed when the activity leaves the foreground. The field is then nulled
        // so a later page-1 request can open a new one.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        super.onPause();
    }
}
