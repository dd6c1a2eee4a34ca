/*
 * Shows the first vehicle's details and the results that CarManager holds, one row per
 * CarResoultInfo. Each row gives the time, place, offence and handling state, and the offence line
 * is a tappable link to the record's url. The screen only reads data the manager already filled
 * before it was started. If the result list is empty, the manager's error text is shown instead.
 * SpeechListAdapter builds a SpeechView for each new row and rewrites the text of recycled ones,
 * so a reused view never keeps an older record's values.
 */
package com.velrerio.ciq;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrerio.ciq.data.CarResoultInfo;
import com.velrerio.ciq.manager.CarManager;
import com.velrerio.utils.BaseActivity;

import java.util.List;

public class CarResoultList extends BaseActivity implements AdapterView.OnItemClickListener {
	private Context mContext;
	private ListAdapter mAdapter;
	private ListView mListView;
	private TextView mCarColor, mCarDate, mCarNo, mCarStyle, mCarState;
	private TextView time, style, no, space, state;
	private List<CarResoultInfo> mCarResoultList;
	private CarManager mCarManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setNoTitle();
		setContentView(R.layout.car_resoultlist);
		mContext = this;
		mCarManager = CarManager.getInstance(this);
		// The details header reads element 0 of the car list, so it must be non-empty whenever
		// results exist.
		if (!mCarManager.getmCarResoultList().isEmpty()) {
			initCarInfo();
			initCarResoult();
		} else {
			TextView mTextView = (TextView) findViewById(R.id.errorstring);
			mTextView.setText(mCarManager.getmExceptionString());
			mTextView.setVisibility(View.VISIBLE);
		}
	}

	public void initCarInfo() {
		mCarColor = (TextView) findViewById(R.id.color1);
		mCarDate = (TextView) findViewById(R.id.date1);
		mCarNo = (TextView) findViewById(R.id.no1);
		mCarStyle = (TextView) findViewById(R.id.style1);
		mCarState = (TextView) findViewById(R.id.state1);
		mCarColor.setText(mCarManager.getCarInfoList().get(0).mCarColor);
		mCarDate.setText(mCarManager.getCarInfoList().get(0).mCarPeriod);
		mCarNo.setText(mCarManager.getCarInfoList().get(0).mCarNo);
		mCarStyle.setText(mCarManager.getCarInfoList().get(0).mCarStyle);
		mCarState.setText(mCarManager.getCarInfoList().get(0).mCarState);
	}

	public void initCarResoult() {
		mCarResoultList = mCarManager.getmCarResoultList();
		// Prints the first record's url to standard output; get(0) cannot fail here because
		// onCreate checked the list is non-empty.
		System.out.println(mCarResoultList.get(0).url);

		mListView = (ListView) findViewById(R.id.errorlist);
		mListView.setAdapter(new SpeechListAdapter(this));
		mListView.setOnItemClickListener(this);
	}

	/**
	 * Row taps do nothing; the link in each row is opened by that TextView's movement method
	 * instead.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private class SpeechListAdapter extends BaseAdapter {

		/**
		 * Sets the enclosing activity's mContext, which getView then passes to each new
		 * SpeechView.
		 */
		public SpeechListAdapter(Context context) {
			mContext = context;
		}

		public int getCount() {
			return mCarResoultList.size();
		}

		/**
		 * Returns the position itself, boxed, rather than the CarResoultInfo at that position.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SpeechView sv;
			if (convertView == null) {
				// The constructor receives raw values without labels; the setters below overwrite
				// them straight away with labelled text.
				sv = new SpeechView(mContext,
						mCarResoultList.get(position).time,
						mCarResoultList.get(position).space,
						mCarResoultList.get(position).style,
						mCarResoultList.get(position).state);
			} else {
				// The cast holds because this adapter only ever returns SpeechView rows.
				sv = (SpeechView) convertView;
			}
			// labels and the link are set for new and recycled rows alike
			sv.setTime("违法时间 : " + mCarResoultList.get(position).time);
			sv.setSpace("违法地点 : " + mCarResoultList.get(position).space);
			sv.setWhy("违法行为 : " + mCarResoultList.get(position).style,
					mCarResoultList.get(position).url);
			sv.setState("处理情况 : " + mCarResoultList.get(position).state);
			return sv;
		}

	}

	/**
	 * A vertical stack of four full-width text lines, for time, place, offence and state, in that
	 * order.
	 */
	private class SpeechView extends LinearLayout {

		private TextView mTime, mSpace, mWhy, mState;

		public SpeechView(Context context, String time, String space,
				String why, String state) {
			super(context);
			this.setOrientation(VERTICAL);
			mTime = new TextView(context);
			mTime.setText(time);
			addView(mTime, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			mSpace = new TextView(context);
			mSpace.setText(space);
			addView(mSpace, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			mWhy = new TextView(context);
			mWhy.setText(why);
			addView(mWhy, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			mState = new TextView(context);
			mState.setText(state);
			addView(mState, new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
		}

		public void setTime(String time) {
			mTime.setText(time);
		}

		public void setSpace(String Space) {
			mSpace.setText(Space);
		}

		/**
		 * Builds an anchor whose href is url and whose text is why. LinkMovementMethod makes that
		 * span respond to taps, so a tap opens the link.
		 */
		public void setWhy(String why, String url) {
			Spanned link = Html.fromHtml("<a href=\"" + url + "\">" + why
					+ "</a> ");
			mWhy.setText(link);
			mWhy.setMovementMethod(LinkMovementMethod.getInstance());
		}

		public void setState(String state) {
			mState.setText(state);
		}
	}
}
