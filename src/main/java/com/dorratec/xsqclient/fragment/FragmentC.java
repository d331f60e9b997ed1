/*
 * Shows a menu of five rows. initData registers this fragment as the click listener for each row,
 * and onClick maps each row id to a destination: four rows open app screens and one opens an
 * external link through the system.
 */
package com.dorratec.xsqclient.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorratec.xsqclient.R;
import com.dorratec.xsqclient.activity.NewTaskActivity;
import com.dorratec.xsqclient.activity.ShowCommodityActivity;
import com.dorratec.xsqclient.activity.YAOActivity;
import com.dorratec.xsqclient.activity.YqhyActivity;

public class FragmentC extends BaseFragment implements View.OnClickListener{

    private RelativeLayout ttyj_RL;
    private RelativeLayout yqyj_RL;
    private RelativeLayout tjb_RL;
    private RelativeLayout rwzq_RL;
    private RelativeLayout xsrw_RL;

    /**
     * Reused by the two cases that build an intent, optionally add extras and start it; the other
     * cases use local intents.
     */
    private Intent intent;

    @Override
    public int getMainLayout() {
        return R.layout.fragment_c;
    }

    @Override
    protected void initView() {
        super.initView();

        ttyj_RL = (RelativeLayout) contentView.findViewById(R.id.c_ttyj_RL);
        yqyj_RL = (RelativeLayout) contentView.findViewById(R.id.c_yqhy_RL);
		tjb_RL = (RelativeLayout) contentView.findViewById(R.id.c_tjb_RL);
		rwzq_RL = (RelativeLayout) contentView.findViewById(R.id.c_rwzq_RL);
		xsrw_RL = (RelativeLayout) contentView.findViewById(R.id.c_xsrw_RL);
    }

    @Override
    protected void initData() {
        super.initData();

        ttyj_RL.setOnClickListener(this);
        yqyj_RL.setOnClickListener(this);
        tjb_RL.setOnClickListener(this);
		rwzq_RL.setOnClickListener(this);
		xsrw_RL.setOnClickListener(this);
    }

	@Override
	protected void initAction() {
		super.initAction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){

            case R.id.c_ttyj_RL:
                Intent intent1 = new Intent(activity,YAOActivity.class);
                startActivity(intent1);
                break;
            case R.id.c_yqhy_RL:
                Intent intent2 = new Intent(activity,YqhyActivity.class);
                startActivity(intent2);
                break;
			case R.id.c_tjb_RL:

				intent = new Intent(activity,ShowCommodityActivity.class);
				// ShowCommodityActivity receives its heading through the "TITLE" extra and the
				// page to load through "URL".
				intent.putExtra("TITLE", "店铺红包");
				intent.putExtra("URL","http://ai.m.taobao.com/hongbao/list.html?pid=YOUR_TAOBAO_PID");
				startActivity(intent);
				break;
			case R.id.c_rwzq_RL:

				Uri uri2 = Uri.parse("http://partner.example/t/PARTNER_CODE");
				// ACTION_VIEW hands the URI to whichever app the system resolves for it, rather
				// than to a screen inside this app.
				Intent intent4 = new Intent(Intent.ACTION_VIEW, uri2);
				startActivity(intent4);
				break;
			case R.id.c_xsrw_RL:

				intent = new Intent(activity,NewTaskActivity.class);
				startActivity(intent);
				break;
        }
	}

}
