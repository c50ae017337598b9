/*
 * Shows a grid of banners whose images are loaded by URL through AQuery, and attaches a click
 * handler to each cell. A click first sends a click-log request for the banner id. It then
 * launches the installed app named by the banner's target, or else opens the target as a web or
 * market link through StringUtil.callBrowser. One AQuery instance serves both the image loads and
 * the log request.
 */
package com.dev.team.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.BannerData;
import com.teltator.water15.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class GridAdapter extends ArrayAdapter<BannerData> {

	private static final String TAG = "GridAdapter";

	public static class ViewHolder {
		public ImageView gridImage;
	}

	private LayoutInflater inflater = null;
	private ArrayList<BannerData> arrayListData = null;
	private Context context;

	/**
	 * Created once in the constructor from the adapter's context and reused for every image load
	 * and log call.
	 */
	AQuery ajaxQuery = null;

	public GridAdapter(Context context, int textViewResourceId, ArrayList<BannerData> objects) {
		super(context, textViewResourceId, objects);

		this.inflater 			= LayoutInflater.from(context);
		this.context 			= context;
		this.arrayListData 		= objects;
		this.ajaxQuery 			= new AQuery(context);
	}

	@Override
	public int getCount() {
		LogUtil.d("super.getCount() = " + super.getCount());
		return super.getCount();
	}

	@Override
	public BannerData getItem(int position) {
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogUtil.d("position = " + position);

		ViewHolder viewHolder;

		View mView;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			mView = inflater.inflate(R.layout.row_grid, null);

			try {
				viewHolder.gridImage 		= (ImageView) mView.findViewById(R.id.grid_image);

				mView.setTag(viewHolder);
			} catch (Exception e) {
				LogUtil.e("getView = ", e);
			}

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			mView = convertView;
		}

		final BannerData data = arrayListData.get(position);

		// AQuery's two true flags turn on memory and file caching for the image. The target view
		// is set before each load, so a recycled cell shows the banner now at this position.
		ajaxQuery.id(viewHolder.gridImage).image(data.getCloseImageUrl(), true, true);
		// A new listener on every bind ties the cell to the current banner; otherwise a recycled
		// cell would act on the banner it showed earlier.
		mView.setOnClickListener(new BannerClickListener(context, data));

		return mView;
	}

	/**
	 * 배너클릭시 로그 요청
	 */
	private void requestBannerClickLog(int bannerId) {
		// The resource string is used as a format pattern with bannerId as its only argument;
		// String.format ignores an argument that has no matching specifier.
		String apiUrl = context.getString(R.string.url_api_banner_click_log);

		apiUrl = String.format(apiUrl, bannerId);
		LogUtil.d("requestBannerClickLog::apiUrl = " + apiUrl);

		// Only the url and the result type are set, so the response is not handled here.
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
		cb.url(apiUrl).type(JSONObject.class);

		this.ajaxQuery.ajax(cb);
	}

	/**
	 * 유저 에이전트 만들기
	 */
	private String makeUserAgent() {
		// Builds a browser-style agent string from the OS release version and the device model.
		StringBuilder builder = new StringBuilder();

		String version = android.os.Build.VERSION.RELEASE;
		builder.append("Mozilla/5.0 (Linux; U; Android ").append(version).append("; ko-kr; );");
		String device = android.os.Build.MODEL;
		builder.append(device).append(";");

		return builder.toString();
	}

	/**
	 * 배너 클릭 시 설치된 앱을 실행하거나, 마켓/브라우저로 이동한다.
	 */
	public class BannerClickListener implements View.OnClickListener {

		private BannerData data;
		private Context context;

		public BannerClickListener(Context context, BannerData bannerData) {
			this.context = context;
			this.data = bannerData;
		}

		@Override
		public void onClick(View v) {
			String packageName = data.getCloseGoUrl().replace("market://details?id=", "");
			LogUtil.d(TAG, "packageName = " + packageName);
			
			// 인텐트 생성.
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);

			LogUtil.d(TAG, "intent= " + intent);

			// Sent before the branch, so each click is logged whether an app launches or a page
			// opens.
			requestBannerClickLog(data.getCloseBannerID());
			
			// A non-null launch intent means the package manager knows a launchable app under that
			// name.
			if (intent != null) {
				Toast.makeText(context.getApplicationContext(), context.getString(R.string.message_app_marketgo), Toast.LENGTH_SHORT).show();
				Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
				context.startActivity(launchIntent);
			} else {
				String goUrl = "";

				// Targets starting with http open as given; anything else is treated as a package
				// name and turned back into a market URL.
				if (data.getCloseGoUrl().startsWith("http")) {
					goUrl = data.getCloseGoUrl();
				} else {
					goUrl = "market://details?id=" + packageName;
					
					Toast.makeText(context, R.string.message_move_market_detail, Toast.LENGTH_SHORT).show();
				}

				StringUtil.callBrowser(context, goUrl);
			}


		}
	}

}
