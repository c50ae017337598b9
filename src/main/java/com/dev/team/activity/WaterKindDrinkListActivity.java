/*
 * Lists the stored water kinds for a date taken from the "INTENT_DATE_YYYYMMDD" extra, or today
 * when it is missing, and opens YourselfActivity to add one. Each onResume reloads the list from
 * AppDB when App.checkPermission passes; otherwise it requests the two storage permissions and
 * finishes if they are denied. When YourselfActivity comes back with RESULT_OK, this screen clears
 * isAction and finishes as well.
 */
package com.dev.team.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dev.team.App;
import com.dev.team.adapter.WaterKindDrinkListAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.util.DateUtil;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import java.util.ArrayList;

/**
 * 물 종류 목록
 */
public class WaterKindDrinkListActivity extends Activity {

	public static final String TAG = WaterKindDrinkListActivity.class.getSimpleName();

	/** 직접 입력 액티비티 요청 코드 */
	public final static int ACTIVITY_REQUEST_CODE_YOURSELF = 0;

	/** 뒤로 버튼 */
	private Button btnBack;

	private Button btnYourself;
	/** 물 종류 리스트 뷰 */
	private ListView listview;
	/** 물 종류 리스트 Adapter */
	private WaterKindDrinkListAdapter drinkListAdapter;

	/**
	 * Passed to the adapter when it is built; it is read only once, in initDefaultData.
	 */
	private String nowDate;

	/**
	 * Latest rows read by getWaterKindList; setListView copies them into the adapter's list.
	 */
	private ArrayList<WaterKindData> waterKindList;

	/**
	 * Cleared in onActivityResult just before finish, so onResume no longer starts a permission
	 * request on a screen that is closing.
	 */
	private boolean isAction = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The launching intent is already set before super.onCreate, so reading extras here works.
		LogUtil.d(TAG, "onCreate::START");

		/** 기본 데이터를 초기화한다. */
		initDefaultData();

		super.onCreate(savedInstanceState);

		/** 기본 설정을 한다. */
		setContentView(R.layout.activity_drink_list);

		/** 기본 뷰를 설정한다. */
		initDefaultView();
	}

	@Override
	protected void onResume() {
		LogUtil.d("WaterKindDrinkListActivity onResume()");

		// Loading in onResume rather than onCreate refreshes the list each time the user comes
		// back from YourselfActivity.
		if (App.checkPermission(this)) {
			/** 물 종류 목록을 업데이트 한다. */
			getWaterKindList();
		} else {
			if (isAction) {
				/** 권한 체크 설정 */
				new TedPermission(this).setPermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted() {
					}

					@Override
					public void onPermissionDenied(ArrayList<String> deniedPermissions) {
						
						// Without the storage permissions the screen closes instead of showing an
						// empty list.
						finish();

					}
				}).setDeniedTitle(R.string.label_notification).setDeniedCloseButtonText(R.string.label_cancel)
						.setDeniedMessage(String.format(getString(R.string.string_permissions_text), getString(R.string.app_name)))
						.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
			}
		}

		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other result, such as the default RESULT_CANCELED, keeps this list open, and
		// onResume reloads it.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ACTIVITY_REQUEST_CODE_YOURSELF:
				LogUtil.d("WaterKindDrinkListActivity onActivityResult()");
				isAction = false;
				finish();

				break;
			}

		}

	}

	/**
	 * 기본 데이터를 초기화한다.
	 */
	private void initDefaultData() {
		nowDate = getIntent().getStringExtra("INTENT_DATE_YYYYMMDD");
		// An empty or missing extra falls back to DateUtil.getDate.
		if (TextUtils.isEmpty(nowDate)) {
			nowDate = DateUtil.getDate();
		}
	}

	/**
	 * 기본 뷰를 설정한다.
	 */
	private void initDefaultView() {

		// 기본 뷰들
		// 버튼
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(onClickListener);

		listview = (ListView) findViewById(R.id.listview);
		// The adapter starts with an empty list that setListView later fills in place.
		drinkListAdapter = new WaterKindDrinkListAdapter(this, new ArrayList<WaterKindData>(), nowDate);
		listview.setAdapter(drinkListAdapter);

		btnYourself = (Button) findViewById(R.id.btn_yourself);
		btnYourself.setOnClickListener(onClickListener);
	}

	/** 클릭 리스너 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btnBack)) {
				// 화면 종료
				finish();
			} else if (v.equals(btnYourself)) {
				
				// 물 종류 추가 직접 입력
				Intent intent = new Intent(WaterKindDrinkListActivity.this, YourselfActivity.class);
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_YOURSELF);

			}
		}
	};

	private void setListView() {
		// Clears and refills the list returned by getObjectList, then notifies, rather than
		// building a new adapter.
		ArrayList<WaterKindData> adapterList = drinkListAdapter.getObjectList();
		adapterList.clear();
		adapterList.addAll(waterKindList);

		drinkListAdapter.notifyDataSetChanged();
	}

	/**
	 * 물 종류 목록을 가져온다.
	 */
	public void getWaterKindList() {
		try {
			// An SQLiteException shows the storage message; any other exception is only logged and
			// leaves the current list as it was.
			waterKindList = AppDB.getInstance(this).sALLWaterKindT();
			setListView();
		} catch (SQLiteException e) {
			DialogUtils.showDialog(this, "", getString(R.string.message_app_not_externalstoragestate), getString(R.string.common_ok));
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e(e);
		}

	}
}
