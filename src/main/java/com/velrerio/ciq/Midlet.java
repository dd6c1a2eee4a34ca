/*
 * Launcher screen. It first plays a splash animation on a full-screen image, then switches to the
 * search form, with its city spinner and plate and engine fields prefilled from saved preferences.
 * A search with both fields filled saves them and sends RETURN_PROGRESS to mHandler. The handler
 * registers this activity as a download listener, shows a dialog and runs getPreviewListCommand on
 * a worker thread. The manager's state callbacks come back through onDownLoadListener as handler
 * messages. RETURN_OK opens CarErrorList and RETURN_ERROR shows a toast, and both dismiss the
 * dialog and unregister the listener.
 */
package com.velrerio.ciq;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.velrerio.ciq.manager.CarDownLoadManager;
import com.velrerio.ciq.manager.CarManager;
import com.velrerio.utils.BaseActivity;

import net.youmi.android.AdManager;

public class Midlet extends BaseActivity implements View.OnClickListener,
		CarDownLoadManager {
	private Spinner mCitySpinner;
	private Context mContext;
	private Button mCarSearch;
	private EditText mCarNo, mCarFdjNo;
	private String no, fdjh;
	// region codes, indexed by the position in the city spinner
	private final String[] CityIndex = { "11", "12", "13", "14", "15", "21",
			"22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42",
			"43", "44", "45", "46", "50", "51", "52", "53", "54", "61", "62",
			"63", "64", "65", "71" };
	private ProgressDialog mProgressDialog;
	private CarManager mCarManager;
	// 车信息
	private String sf;

	private ImageView mFlashView;
	protected Animation mBeginAnim;

	SharedPreferences settings;

	String carfdjh = "";//发动机号
	String carno = "";//车牌号

	static {
		// Runs once, when the class is first loaded, before any instance exists.
		AdManager.init("YOUR_APP_ID", "YOUR_APP_SECRET",
				30, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		super.setNoTitle();
		// The plate and engine numbers saved at the last search are restored, and are empty on
		// first run.
		settings = getPreferences(MODE_PRIVATE);
		carno=settings.getString("no","");
		carfdjh=settings.getString("fdjh", "");
		mProgressDialog = new ProgressDialog(mContext);
		mCarManager = CarManager.getInstance(mContext);
		mBeginAnim = AnimationUtils.loadAnimation(this, R.anim.begin_anim);
		mFlashView = new ImageView(this);
		mFlashView.setBackgroundResource(R.drawable.logo320);
		mFlashView.startAnimation(mBeginAnim);
		mBeginAnim.setAnimationListener(listener);
		setContentView(mFlashView);
	}

	Animation.AnimationListener listener = new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			// The form's views exist only after this layout is set, so initCitySpinner and initCar
			// must follow it, and no search can start before the animation ends.
			setContentView(R.layout.launcher);
			initCitySpinner();
			initCar();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};

	public void initCar() {
		mCarNo = (EditText) findViewById(R.id.editText3);
		mCarFdjNo = (EditText) findViewById(R.id.editText4);
		mCarFdjNo.setText(carfdjh);
		mCarNo.setText(carno);
		mCarSearch = (Button) findViewById(R.id.button1);
		mCarSearch.setOnClickListener(this);
	}

	public void initCitySpinner() {
		mCitySpinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.citys, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mCitySpinner.setAdapter(adapter);
		mCitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A spinner also reports its initial selection once laid out, so sf holds the
				// first code before the user picks anything. There are 32 codes, so the citys
				// array must not have more entries than that.
				sf = CityIndex[position];
			}

			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	private Handler mHandler = new Handler() {
		// RETURN_PROGRESS starts the query, RETURN_OK opens the plate list, RETURN_ERROR reports
		// failure, and any other value is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CarDownLoadManager.ListenerState.RETURN_ERROR:
				Toast.makeText(mContext, "查询失败！", Toast.LENGTH_SHORT).show();
				dismissDialog();
				mCarManager.removeDialListener(Midlet.this);
				break;
			case CarDownLoadManager.ListenerState.RETURN_OK:
				dismissDialog();
				Intent i = new Intent();
				i.setClass(mContext, CarErrorList.class);
				startActivity(i);
				mCarManager.removeDialListener(Midlet.this);
				break;
			case CarDownLoadManager.ListenerState.RETURN_PROGRESS:
				// Registered before the worker thread starts, so a callback from
				// getPreviewListCommand cannot arrive unheard.
				mCarManager.addDialListener(Midlet.this);
				showDialog("正在登录中……");
				new Thread() {
					public void run() {
						// Reads sf, no and fdjh, which the main thread set before sending this
						// message.
						mCarManager.getPreviewListCommand(sf, no, fdjh);
					}
				}.start();
				break;
			default:
				break;
			}
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			no = mCarNo.getText().toString().trim();
			fdjh = mCarFdjNo.getText().toString().trim();

			// Input that is only whitespace counts as empty, because both values were trimmed.
			if(no.equals("")||fdjh.equals("")){
				Toast.makeText(mContext, "汽车牌号或发动机号为空！", Toast.LENGTH_SHORT).show();
			}else{
				// Saved under the same keys onCreate reads, and before the query runs, so the
				// inputs are kept even if the query fails.
				SharedPreferences settings = getPreferences(MODE_PRIVATE);

				// 获取Editor
				SharedPreferences.Editor editor = settings.edit();

				// 得到Editor后，写入需要保存的数据
				editor.putString("no", no);

				editor.putString("fdjh", fdjh);

				// 提交修改
				editor.commit();
				
				Message m = new Message();
				m.what = CarDownLoadManager.ListenerState.RETURN_PROGRESS;
				mHandler.sendMessage(m);
			}
			break;
		default:
			break;
		}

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
	 * The state is forwarded unchanged as the message code, so the handler, bound to the main
	 * thread, does the UI work whichever thread calls this.
	 */
	public void onDownLoadListener(int state) {
		Message m = new Message();
		m.what = state;
		mHandler.sendMessage(m);
	}
	
	
}
