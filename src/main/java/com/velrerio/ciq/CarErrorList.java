/*
 * Shows the first vehicle's details from the shared CarManager and lists every vehicle's plate
 * number. If the manager's car list is empty, the manager's error text is shown instead. Tapping a
 * row copies that row's link fields into sf..yxqz, shows a spinner dialog and posts a message to
 * mHandler. The handler then runs the result query on a worker thread, and back on the main thread
 * it dismisses the dialog, unregisters this listener and opens CarResoultList.
 */
package com.velrerio.ciq;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerio.ciq.data.CarInfo;
import com.velrerio.ciq.manager.CarDownLoadManager;
import com.velrerio.ciq.manager.CarManager;
import com.velrerio.utils.BaseActivity;

public class CarErrorList extends BaseActivity implements
		AdapterView.OnItemClickListener, CarDownLoadManager {
	private Context mContext;
	private CarManager mCarManager;
	private ListView mListView;
	private ListAdapter mAdapter;
	private String[] mList;
	private TextView mCarColor, mCarDate, mCarNo, mCarStyle, mCarState, mTextView;
	private ProgressDialog mProgressDialog;

	// 车辆信息
	private String sf, hpzl, hphm, fdjh, yxqz;
	private static final int DOWNLOAD_CARRESOULT = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		super.setNoTitle();
		mProgressDialog = new ProgressDialog(mContext);
		setContentView(R.layout.car_errorlist);
		mCarManager = CarManager.getInstance(mContext);
		if (!mCarManager.getCarInfoList().isEmpty()) {
			initCarInfo();
		} else {
			mTextView = (TextView) findViewById(R.id.errorstring);
			mTextView.setText(mCarManager.getmExceptionString());
			mTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only called when the car list is non-empty, since it reads element 0 unguarded. Row i shows
	 * the plate of car i, so with three cars mList holds three plates in list order.
	 */
	public void initCarInfo() {
		mCarColor = (TextView) findViewById(R.id.color);
		mCarDate = (TextView) findViewById(R.id.date);
		mCarNo = (TextView) findViewById(R.id.no);
		mCarStyle = (TextView) findViewById(R.id.style);
		mCarState = (TextView) findViewById(R.id.state);
		mCarColor.setText(mCarManager.getCarInfoList().get(0).mCarColor);
		mCarDate.setText(mCarManager.getCarInfoList().get(0).mCarPeriod);
		mCarNo.setText(mCarManager.getCarInfoList().get(0).mCarNo);
		mCarStyle.setText(mCarManager.getCarInfoList().get(0).mCarStyle);
		mCarState.setText(mCarManager.getCarInfoList().get(0).mCarState);

		int length = mCarManager.getCarInfoList().size();
		mList = new String[length];
		for (int i = 0; i < length; i++) {
			mList[i] = mCarManager.getCarInfoList().get(i).mCarNo;
		}
		mListView = (ListView) findViewById(R.id.errorlist);
		mAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_CARRESOULT:
				// Runs off the main thread and must finish before CarResoultList starts, because
				// that screen reads the result list in its onCreate.
				new Thread() {
					public void run() {
						// Blocks this worker thread until the query returns.
						mCarManager.getResoultListCommand(sf, hpzl, hphm, fdjh, yxqz);
						// mHandler was created on the main thread, so this runnable runs there,
						// where the dialog and startActivity calls are allowed.
						mHandler.post(new Runnable() {
							public void run() {
								dismissDialog();
								mCarManager.removeDialListener(CarErrorList.this);
								startActivity(new Intent().setClass(mContext, CarResoultList.class));
							}
						});
					}
				}.start();
				break;
			default:
				break;
			}
		}
	};

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Registered before the query starts, and removed again only once the query has returned.
		mCarManager.addDialListener(this);
		// The click position indexes the link list directly, so the link list must line up with
		// the car list shown in mListView.
		CarInfo.InfoLink mLink = mCarManager.getInfoLinkList().get(position);
		showDialog("加载中，请稍候……");
		// Each link field must be non-null, because trim is called on it.
		sf = mLink.sf.trim();
		fdjh = mLink.fdjh.trim();
		hphm = mLink.hphm.trim();
		hpzl = mLink.hpzl.trim();
		yxqz = mLink.yxqz.trim();
		// what = 0 selects the DOWNLOAD_CARRESOULT case in mHandler.
		Message m = new Message();
		m.what = DOWNLOAD_CARRESOULT;
		mHandler.sendMessage(m);
	}

	public void showDialog(String message) {
		mProgressDialog.setIcon(android.R.drawable.alert_dark_frame);
		mProgressDialog.setMessage(message);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();
	}

	public void dismissDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Callbacks are ignored here; the next screen opens only after getResoultListCommand returns.
	 */
	public void onDownLoadListener(int state) {
	}

}
