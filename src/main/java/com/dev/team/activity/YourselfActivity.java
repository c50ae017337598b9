/*
 * Form for adding a custom water kind: a name chosen from a preset list or typed in, a volume in
 * the user's unit with at most one decimal digit, an icon and a checkbox flag. The kind and icon
 * buttons open a DialogItems; the public methods setEditKindText and setImageIcon update the form
 * from a chosen position. Save first requests the two storage permissions: if they are granted,
 * saveData validates the input, converts the volume to ml and inserts a row through AppDB while
 * fewer than 20 kinds exist. If they are denied, the screen returns RESULT_OK and closes.
 */
package com.dev.team.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.ui.DialogItems;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.value.CodeValues;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import java.util.ArrayList;

/**
 * 직접 추가 화면
 */
public class YourselfActivity extends Activity {
	public static final String TAG = YourselfActivity.class.getSimpleName();

	/** 물 종류 DB 최대 크기 */
	private static final int WATER_KIND_DB_MAX = 20;

	/** 뒤로 버튼 */
	private Button btnBack;
	/** 물 종류 버튼 */
	private RelativeLayout layoutKind;
	/** 물 종류 버튼 이미지 */
	private ImageView imageKind;
	/** 물 종류 버튼 입력 EditText */
	private EditText editWaterKind;
	/** 물 종류 버튼 TextView */
	private TextView textWaterKind;
	/** 물 용량 입력창 */
	private EditText editWaterVolume;
	/** 단위 텍스트 */
	private TextView unitText;
	/** 물 아이콘 버튼 */
	private LinearLayout layoutIcon;
	/** 물 아이콘 이미지 */
	private ImageView imageIcon;
	/** 물 아이콘 버튼 TextView */
	private TextView textValue;
	/** 아이콘 문구 버튼 */
	private TextView textClick;
	/** 아이콘 Text Array */
	private String[] arrayWaterIcon;
	/** 아이콘 Image resource Index */
	private int selectedIconResIndex = 0;
	/** 아이콘에서 추가하기 */
	private LinearLayout layoutCheck;
	/** 체크박스 */
	private CheckBox checkbox;
	/** 물 종류 선택 다이얼로그 */
	private DialogItems dialogItems;
	/** 물 종류 Array */
	private String[] arrayWaterKind;
	/** 저장 */
	private Button btnSave;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LogUtil.d(TAG, "onCreate::START");

		/** 기본 데이터를 초기화한다. */
		initDefaultData();

		super.onCreate(savedInstanceState);

		/** 기본 설정을 한다. */
		setContentView(R.layout.activity_yourself);

		/** 기본 뷰를 설정한다. */
		initDefaultView();
	}

	/**
	 * 기본 데이터를 초기화한다.
	 */
	private void initDefaultData() {
		// Positions in arrayWaterKind are the ones setEditKindText receives; arrayWaterIcon is
		// indexed together with CodeValues.WATERICONRES in setImageIcon.
		arrayWaterKind = getResources().getStringArray(R.array.water_kind_item);
		arrayWaterIcon = getResources().getStringArray(R.array.water_icon_item);
	}

	/**
	 * 기본 뷰를 설정한다.
	 */
	private void initDefaultView() {

		// 기본 뷰들
		// 버튼
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(onClickListener);

		// 물 종류
		layoutKind = (RelativeLayout) findViewById(R.id.layout_kind);
		layoutKind.setOnClickListener(onClickListener);

		imageKind = (ImageView) findViewById(R.id.image_kind);
		imageKind.setOnClickListener(onClickListener);

		textWaterKind = (TextView) findViewById(R.id.text_water_kind);
		if (arrayWaterKind.length > 0) {
			// The form opens on preset 1, because position 0 is the free-text choice in
			// setEditKindText.
			textWaterKind.setText(arrayWaterKind[1]);
		}
		
		// Shown only after position 0 is chosen; saveData reads its text before the preset label.
		editWaterKind = (EditText) findViewById(R.id.edit_water_kind);

		// 물 양
		editWaterVolume = (EditText) findViewById(R.id.edit_water_volume);
		editWaterVolume.setOnClickListener(onClickListener);
		editWaterVolume.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable v) { }
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 소수점 이하 한 자리까지만 허용
				String str = s.toString();
				int posDot = str.indexOf(".");
				// Trims one character per call while more than one digit follows the dot. Setting
				// the text fires this again, so "1.234" becomes "1.23" and then "1.2". A leading
				// dot (posDot 0) is not checked.
				if (posDot > 0 && s.length() > (posDot + 2) ) {
					CharSequence csNew = s.subSequence(0, s.length() -1);
					editWaterVolume.setText(csNew);
					// setText moves the cursor to the start, so it is put back at the end.
					editWaterVolume.setSelection(editWaterVolume.getText().toString().length());
				}
			}
		});
		editWaterVolume.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				  if (actionId == EditorInfo.IME_ACTION_DONE) {
					  InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					  imm.hideSoftInputFromWindow(editWaterVolume.getWindowToken(), 0);
				  }
				  // Returning false lets the editor still run its default handling of the action.
				  return false;
			  }
		});

		unitText = (TextView) findViewById(R.id.unit_text);
		// The label comes from App.getWaterUnit, while saveData decides the conversion from the
		// "WaterType" preference.
		unitText.setText(App.getWaterUnit(this));

		// 아이콘
		layoutIcon = (LinearLayout) findViewById(R.id.layout_icon);
		layoutIcon.setOnClickListener(onClickListener);

		imageIcon = (ImageView) findViewById(R.id.image_icon);
		// Matches the initial selectedIconResIndex of 0.
		imageIcon.setBackgroundResource(CodeValues.WATERICONRES[0]);

		textValue = (TextView) findViewById(R.id.text_value);
		if (arrayWaterKind.length > 0) {
			textValue.setText(arrayWaterIcon[0]);
		}

		textClick = (TextView) findViewById(R.id.text_click);
		textClick.setOnClickListener(onClickListener);

		// 아이콘에서 추가하기
		layoutCheck = (LinearLayout) findViewById(R.id.layout_check);
		layoutCheck.setOnClickListener(onClickListener);

		// Its state is stored as the last field of the new WaterKindData; the layoutCheck row
		// toggles it.
		checkbox = (CheckBox) findViewById(R.id.checkbox);

		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(onClickListener);
	}

	/** 클릭 리스너 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.equals(btnBack)) {
				// 화면 종료
				finish();

			} else if (v.equals(btnSave)) {
				/** 권한 체크 설정 */
				new TedPermission(YourselfActivity.this).setPermissionListener(new PermissionListener() {

					@Override
					public void onPermissionGranted() {
						// saveData runs only after both storage permissions are granted.
						saveData();
					}
					@Override
					public void onPermissionDenied(ArrayList<String> deniedPermissions) {
						// The original intent goes back with RESULT_OK, which makes
						// WaterKindDrinkListActivity finish as well; any exception here is
						// ignored.
						try {
							Intent intent = getIntent();
							setResult(RESULT_OK, intent);
							finish();
						} catch (Exception e) {
						}
					}
				}).setDeniedTitle(R.string.label_notification).setDeniedCloseButtonText(R.string.label_cancel)
						.setDeniedMessage(String.format(getString(R.string.string_permissions_text), getString(R.string.app_name)))
						.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
			} else if (v.equals(layoutKind) || v.equals(imageKind)) {
				// 물 종류 버튼
				showDialogSettings(DialogItems.TYPE_WATER_KIND);

			} else if (v.equals(layoutIcon) || v.equals(textClick)) {
				// 아이콘 버튼
				showDialogSettings(DialogItems.TYPE_WATER_ICON);

			} else if (v.equals(layoutCheck)) {
				// 아이콘에서 추가하기
				 if (checkbox.isChecked()) {
			        	// Tapping anywhere on the row flips the checkbox.
			        	checkbox.setChecked(false);
			        } else {
			        	checkbox.setChecked(true);
			        }

			}
		}
	};

	private void showDialogSettings(int type) {
		// A new dialog is created on every tap, for either the kind type or the icon type.
		dialogItems = new DialogItems(YourselfActivity.this, type, false);
		dialogItems.show();
	}

	public void setEditKindText(int position) {
		// Position 0 switches to free text; any other position picks a preset and clears typed
		// text, so saveData uses the label. Example: position 2 shows arrayWaterKind[2] and hides
		// the edit box.
		if (position > 0) {
			editWaterKind.setText("");
			textWaterKind.setText(arrayWaterKind[position]);
			textWaterKind.setVisibility(View.VISIBLE);
			editWaterKind.setVisibility(View.GONE);
		} else {
			editWaterKind.setText("");
			// The label is emptied as well, so a blank edit box makes saveData show the
			// missing-kind message.
			textWaterKind.setText("");
			textWaterKind.setVisibility(View.GONE);
			editWaterKind.setVisibility(View.VISIBLE);
			
			// The field gets focus now, and the keyboard is requested 500 ms later through
			// postDelayed on the field.
			editWaterKind.requestFocus();
            LogUtil.e("~~~~~~~~~~~~~~~~~~~~~~~~");
			// 키보드를 지연 후 표시 ( 0.5sec )
			editWaterKind.postDelayed(new Runnable() {
				@Override
				public void run() {
					((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(editWaterKind, InputMethodManager.SHOW_FORCED);
				}
			}, 500L);
		}
	}

	public void setImageIcon(int position) {
		// The index is kept for saveData and also indexes WATERICONRES and arrayWaterIcon, so it
		// must be valid in both.
		selectedIconResIndex = position;
		
		imageIcon.setBackgroundResource(CodeValues.WATERICONRES[selectedIconResIndex]);
		textValue.setText(arrayWaterIcon[selectedIconResIndex]);
	}

	private void saveData() {
		try {
			int count = AppDB.getInstance(this).sWaterKindCount();
			// At most 20 kinds: with a count of 19 one more row is inserted, and at 20 the limit
			// message is shown instead.
			if (count < WATER_KIND_DB_MAX) {

				// 물 종류
				String kindName = "";
				// Non-empty typed text takes precedence over the preset label; choosing a preset
				// clears the typed text.
				if (!TextUtils.isEmpty(editWaterKind.getText().toString().trim())) {
					kindName = editWaterKind.getText().toString().trim();
				} else {
					kindName = textWaterKind.getText().toString().trim();
				}
				// With neither typed text nor a preset label, the message is shown and nothing is
				// saved.
				if (TextUtils.isEmpty(kindName)) {
					// 다이얼로그 물 종류 확인할 수 없습니다.
					DialogUtils.showDialog(this, "", getString(R.string.input_activity_dialog_msg02), getString(R.string.common_delete_ok));
					editWaterKind.requestFocus();
					return;
				}
				
				// 물 용량
				if (TextUtils.isEmpty(editWaterVolume.getText().toString().trim())) {
					// 다이얼로그 용량을 확인해 주세요.
					DialogUtils.showDialog(this, "", getString(R.string.input_activity_dialog_msg03), getString(R.string.common_delete_ok));
					editWaterVolume.requestFocus();
					return;
				}
				
				String WaterType = StringUtil.getAppPreferences(this, "WaterType");
				// A missing unit is written back as "ml", so later reads of the preference agree
				// with this save.
				if (TextUtils.isEmpty(WaterType)) {
					// 단위를 설정하지 않은 경우 ml로 기본 설정한다.
					WaterType = "ml";
					StringUtil.setAppPreferences(this, "WaterType", WaterType);
				}

				// DB 저장
				WaterKindData waterKindData = null;
				// Volumes are always stored in ml; any other unit is converted with
				// App.getWaterTransValueFromOzToMl. Text such as "." makes Double.valueOf throw,
				// which shows the volume message below.
				if (WaterType.equalsIgnoreCase("ml")) {
					// The kind name and icon resource are turned into codes by CodeValues.
					// Example: "250" with unit ml is stored as 250.0.
					waterKindData = new WaterKindData(CodeValues.getWaterKindCode(this, kindName), CodeValues.getWaterIconCode(this, CodeValues.WATERICONRES[selectedIconResIndex]), Double.valueOf(editWaterVolume.getText().toString().trim()), checkbox.isChecked());
				} else {
					waterKindData = new WaterKindData(CodeValues.getWaterKindCode(this, kindName), CodeValues.getWaterIconCode(this, CodeValues.WATERICONRES[selectedIconResIndex]), App.getWaterTransValueFromOzToMl(this, Double.valueOf(editWaterVolume.getText().toString().trim())), checkbox.isChecked());
				}
				// finish is called without setResult, so the list screen gets RESULT_CANCELED,
				// stays open and reloads in onResume.
				AppDB.getInstance(this).iWaterKindT("i", waterKindData);

				finish();
			} else {
				// 최대 개수 초과
				DialogUtils.showDialog(this, "", getString(R.string.input_activity_dialog_msg01), getString(R.string.common_ok));
			}
		} catch (SQLiteException e) {
			// A database error shows the storage message, and the form stays open for another try.
			DialogUtils.showDialog(this, "", getString(R.string.message_app_not_externalstoragestate), getString(R.string.common_ok));
		} catch (NumberFormatException e) {
			// 다이얼로그 용량을 확인해 주세요.
			DialogUtils.showDialog(this, "", getString(R.string.input_activity_dialog_msg03), getString(R.string.common_delete_ok));
			editWaterVolume.requestFocus();
		} catch (Exception e) {
			// Any other failure is only logged, and the form stays open.
			e.printStackTrace();
			LogUtil.e(e);
		}
	}

}
