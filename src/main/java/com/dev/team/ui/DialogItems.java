/*
 * Shows one list dialog whose content is chosen by settingType: single-choice pickers for the
 * water, weight and language settings, plus a reset list, a drink-kind list and a drink-icon list.
 * onCreate picks the title, labels, codes and saved selection for the type, builds itemData rows
 * and hands them to ItemTextListAdapter. Row taps either pass the position to YourselfActivity or
 * move the check mark. OK either saves the checked codes and refreshes all views, or requests
 * storage permission and resets the database in InitDBTask.
 */
package com.dev.team.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.activity.YourselfActivity;
import com.dev.team.adapter.ItemTextListAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LoadingDialog;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.value.CodeValues;
import com.dev.team.vo.WaterAlarmData;
import com.dev.team.vo.itemData;
import com.teltator.water15.R;

import java.util.ArrayList;

/**
 * 리스트 커스텀 Dialog UI
 * 
 */
public class DialogItems extends Dialog {
	private static final String TAG = "[DialogSettings]";
	/**
	 * settingType values; any other value leaves the label array null in onCreate.
	 */
	public static final int TYPE_WATER_SET = 0;
	public static final int TYPE_WEIGHT_SET = 1;
	public static final int TYPE_LANGUAGE_SET = 2;
	public static final int TYPE_RESET = 3;
	public static final int TYPE_WATER_KIND = 4;
	public static final int TYPE_WATER_ICON = 5;
	private Context context;
	private DialogItems dialog;

	private Button btnOk, btnClose;
	private ListView listview;
	private ArrayList<itemData> itemDataList;
	private ItemTextListAdapter checkTextListAdapter;
	/**
	 * Set once by the constructor and read by onCreate and both listeners.
	 */
	private int settingType;
	/**
	 * onCreate sets both flags again for each type: check boxes are on only for the water, weight
	 * and language types, and icons only for TYPE_WATER_ICON.
	 */
	private boolean isCheckBox = false;
	private boolean isIcon = false;
	
	private boolean isShowButton = false;
	private TextView textTitle;

	/**
	 * onCreate reads context, which this constructor leaves unset; the three-argument constructor
	 * sets it along with the type.
	 */
	public DialogItems(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * 기본 생성자 이며 기본 테마로 생성함
	 * 
	 * @param context
	 * @param settingType 팝업 종류
	 * @param isShowButton 확인 버튼 표시 여부
	 */
	public DialogItems(Context context, int settingType, boolean isShowButton) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.settingType = settingType;
		this.isShowButton = isShowButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_item);
		textTitle = (TextView) findViewById(R.id.text_title);
		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(onClickListener);

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(onItemClickListener);
		isCheckBox = true;
		isIcon = false;
		String[] array = null;
		String[] arrayCode = null;
		String selectText = null;
		switch (settingType) {
		case TYPE_WATER_SET:
			textTitle.setText(context.getString(R.string.dialog_setting_text_water_set_title));
			textTitle.setTag(R.string.dialog_setting_text_water_set_title);
			array = context.getResources().getStringArray(R.array.water_set_item);
			arrayCode = context.getResources().getStringArray(R.array.water_set_code);
			// selectText is the saved code for this setting; the label and code arrays are
			// parallel and are indexed together below.
			selectText = StringUtil.getAppPreferences(context, "WaterType");
			break;
		case TYPE_WEIGHT_SET:
			textTitle.setText(context.getString(R.string.dialog_setting_text_weight_set_title));
			textTitle.setTag(R.string.dialog_setting_text_weight_set_title);
			array = context.getResources().getStringArray(R.array.weight_set_item);
			arrayCode = context.getResources().getStringArray(R.array.weight_set_code);
			selectText = StringUtil.getAppPreferences(context, "WeightType");
			break;
		case TYPE_LANGUAGE_SET:
			textTitle.setText(context.getString(R.string.dialog_setting_text_language_set_title));
			textTitle.setTag(R.string.dialog_setting_text_language_set_title);
			array = context.getResources().getStringArray(R.array.language_set_item);
			arrayCode = context.getResources().getStringArray(R.array.language_set_code);
			selectText = StringUtil.getAppPreferences(context, "LanguageType");
			break;
		case TYPE_RESET:
			textTitle.setText(context.getString(R.string.dialog_setting_text_reset_set_title));
			textTitle.setTag(R.string.dialog_setting_text_reset_set_title);
			array = context.getResources().getStringArray(R.array.reset_set_item);
			isCheckBox = false;
			break;
		case TYPE_WATER_KIND:
			textTitle.setText(context.getString(R.string.water_kind_title));
			textTitle.setTag(R.string.water_kind_title);
			array = context.getResources().getStringArray(R.array.water_kind_item);
			isCheckBox = false;
			break;
		case TYPE_WATER_ICON:
			textTitle.setText(context.getString(R.string.water_icon_title));
			textTitle.setTag(R.string.water_icon_title);
			array = context.getResources().getStringArray(R.array.water_icon_item);
			isCheckBox = false;
			isIcon=true;
			break;

		default:
			break;
		}
		// For an unknown settingType, dismiss is requested but the rest of onCreate still runs, so
		// the adapter receives a null list.
		if (array != null && array.length > 0) {
			itemDataList = new ArrayList<itemData>();
			for (int i = 0; i < array.length; i++) {
				LogUtil.d("array[i] = " + array[i]);
				itemData data = new itemData();
				data.setContents(array[i]);
				switch (settingType) {
				case TYPE_WATER_SET:
				case TYPE_WEIGHT_SET:
				case TYPE_LANGUAGE_SET:
					data.setCode(arrayCode[i]);
					// Checks the row whose code equals the saved value, ignoring case: with codes
					// {a, b, c} and saved "B", only row 1 is checked. With nothing saved, row 0 is
					// checked. A saved value that matches no code leaves every row unchecked.
					if(!TextUtils.isEmpty(selectText)){
						if(selectText.equalsIgnoreCase(data.getCode())){
							data.setChecked(true);
						}else{
							data.setChecked(false);
						}
					}else{
						if(i==0)
							data.setChecked(true);
						else data.setChecked(false);
					}
					break;
				case TYPE_WATER_ICON:
					// Icons are looked up by label index, so CodeValues.POPUP_WATERICONRES needs
					// at least as many entries as water_icon_item.
					data.setImgRes(CodeValues.POPUP_WATERICONRES[i]);
					break;
				case TYPE_RESET:
					break;
				case TYPE_WATER_KIND:
					break;
				default:
					break;
				}
				//음료종류 팝업이고 수동 입력인 경우 직접 입력할 수 있게 표시하지 않는다.
				if(settingType == TYPE_WATER_KIND && i == array.length-1){
					continue;
				}
				itemDataList.add(data);
			}
		}else{
			this.dismiss();
		}

		checkTextListAdapter = new ItemTextListAdapter(context,itemDataList,isShowButton,isCheckBox,isIcon);
		listview.setAdapter(checkTextListAdapter);
		
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(onClickListener);
		
		// With OK shown the list gets a plain white background; otherwise it uses the rounded
		// popup background.
		if (isShowButton) {
			btnOk.setVisibility(View.VISIBLE);
			listview.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			btnOk.setVisibility(View.GONE);
			listview.setBackgroundResource(R.drawable.popup_radius_bg);
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Kind and icon taps pass the row position to the host only when it is a
			// YourselfActivity, and close the dialog in every case.
			if(settingType == TYPE_WATER_KIND || settingType == TYPE_WATER_ICON){
				if (context instanceof YourselfActivity) {
					LogUtil.e("itemDataList.get(position).getContents() = "+itemDataList.get(position).getContents());
					if(settingType == TYPE_WATER_KIND)
						((YourselfActivity) context).setEditKindText(position);
					else
						((YourselfActivity) context).setImageIcon(position);
				}
				dismiss();
			}else if (isCheckBox) {
				ArrayList<itemData> itemDataList = checkTextListAdapter
						.getObjectList();
				for (int i = 0; i < itemDataList.size(); i++) {
					if (i==position) {
						itemDataList.get(i).setChecked(true);
					} else {
						itemDataList.get(i).setChecked(false);
					}
				}
				checkTextListAdapter.notifyDataSetChanged();
			}
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_close:
				dismiss();
				break;
			case R.id.btn_ok:
				if (isCheckBox) {
					ArrayList<itemData> itemDataList = checkTextListAdapter
							.getObjectList();
					// Saves the code of each checked row under this type's preference key. The
					// code is read from this dialog's own list at the adapter's index, so the two
					// lists must keep the same order.
					for (int i = 0; i < itemDataList.size(); i++) {
						if (itemDataList.get(i).isChecked()) {
							switch (settingType) {
							case TYPE_WATER_SET:
								StringUtil.setAppPreferences(context, "WaterType",
										DialogItems.this.itemDataList.get(i).getCode());
								break;
							case TYPE_WEIGHT_SET:
								StringUtil.setAppPreferences(context, "WeightType",
										DialogItems.this.itemDataList.get(i).getCode());
								break;
							case TYPE_LANGUAGE_SET:
								StringUtil.setAppPreferences(context, "LanguageType",
										DialogItems.this.itemDataList.get(i).getCode());
								// A language change also applies the new locale at once and, when
								// the main activity exists, redraws its tabs.
								App.setLocale(context, DialogItems.this.itemDataList.get(i).getCode());
								if (MainFragmentActivity.instance != null) {
									MainFragmentActivity.instance.updateTabView();
								}
								break;
							default:
								break;
							}
						}
					}
					// Refreshes all views with false after saving; InitDBTask passes true after a
					// reset.
					App.allViewReflresh(false);
				} else {
					// Any type with check boxes off reaches this branch when OK is pressed.
					// Storage permissions are requested first; InitDBTask runs only when they are
					// granted, and a denial does nothing.
					try {
						new TedPermission( context ).setPermissionListener(new PermissionListener
								() {
							@Override public void onPermissionGranted() {
								new InitDBTask().execute();
							}

							@Override public void onPermissionDenied(ArrayList<String> deniedPermissions) {

							}
						})
								.setDeniedTitle(R.string.label_notification)
								.setDeniedCloseButtonText(R.string.label_cancel)
								.setDeniedMessage(String.format(context.getString(R.string.string_permissions_text),context.getString(R.string.app_name)))
								.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								.check();

					} catch (SQLiteException e) {
						DialogUtils
								.showDialog(
										context,
										"",
										context.getString(R.string.message_app_not_externalstoragestate),
										"확인");
					} catch (Exception e) {
						LogUtil.e(e);
					}
				}
				// Dismisses right after the request, so the permission result, the loading
				// indicator and the final refresh all arrive after this dialog has closed.
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	
    
    /**
     * Resets app data off the main thread. It shows a loading indicator, unregisters every stored
     * alarm, re-initializes all tables, then hides the indicator and refreshes all views.
     */
    private class InitDBTask extends AsyncTask<Void, Void, Void> {
    	
    	@Override
		protected void onPreExecute() {
			LoadingDialog.show(context, false);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Failures while unregistering alarms are swallowed in their own block, so the table
			// reset below still runs. A SQLiteException from that reset is also swallowed, so
			// onPostExecute still hides the indicator and refreshes.
			try {
				AppDB mAppDB = AppDB.getInstance(context);
				ArrayList<WaterAlarmData> waterAlarmDatas = mAppDB.sALLWaterAlarmT();
				for (int i = 0; i < waterAlarmDatas.size(); i++) {
					App.onUnregist(context,waterAlarmDatas.get(i));
				}
			} catch (Exception e) {
			}
			try {
				AppDB.getInstance(context).initAllTableDB();
			} catch (SQLiteException e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void props) {
			LoadingDialog.hide();
			App.allViewReflresh(true);
			super.onPostExecute(props);
		}
	}
}
