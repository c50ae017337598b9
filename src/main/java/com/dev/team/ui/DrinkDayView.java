/*
 * Shows one day's water intake: a date header with arrows and a date picker, the goal and progress
 * toward it, a per-kind breakdown list, the latest drink, a cup graphic and an editable body
 * weight. setCalendar hands a Calendar to initCalendar, which resets every widget, reads the day's
 * goal, history, grouped kinds and weight from AppDB, and fills the widgets; reflashView reruns it
 * for the stored date. One shared click listener sends paging and date changes to
 * DrinkFragment.instance, opens the history dialog or starts the drink list screen. The weight
 * field saves to the database when it loses focus or its editor action fires.
 * setShowDrinkSuccessPopup arms a one-time goal-reached dialog that the next refresh checks.
 */
package com.dev.team.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.team.App;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.activity.WaterKindDrinkListActivity;
import com.dev.team.adapter.WaterDrinkListAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.DrinkFragment;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.util.DateUtil;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.WaterHistoryData;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DrinkDayView extends LinearLayout {
	public static final String TAG = "DrinkDayView";
	
	private DrinkCupView	viewDrinkCup;
	
	private TextView textyyyyMMdd, textGoalMsg01, textGoalMsg02, unitGoalVolume, textWaterVolumePercent, textNoData, textHistoryTime, unitHistoryWater;
	private ImageView imgLeft, imgRight;
	private ProgressBar progressbar;
	private Button btnDrink;
	private LinearLayout layoutHistory;
	private EditText unitEditWeight;
	private ListView listview;
	private WaterDrinkListAdapter waterDrinkListAdapter;

	private ArrayList<WaterHistoryData> waterHistoryList;

	private Context context;
	private double goalDay;
	private String nowDate;
	private Calendar calendar;
	private float dayWeight = 0f;
	/**
	 * Static, so one flag is shared by every DrinkDayView. updateDBDayWeight writes to the
	 * database only while it is true, and each touch on the weight field sets it back to true.
	 */
	public static boolean isWeightSave = true;
	/**
	 * Armed by setShowDrinkSuccessPopup and cleared as soon as the success dialog is shown.
	 */
	private boolean isShowDrinkSuccessPopup = false;
	/**
	 * Total volume snapshot taken when the popup is armed. It keeps its previous value, which
	 * starts at 0, if the history was empty at that moment.
	 */
	private int oldDrinkVolume = 0;
	
	public DrinkDayView(Context context) {
		super(context);
		init(context);
	}

	public DrinkDayView(Context context, AttributeSet attr) {
		super(context, attr);
		init(context);
	}
	
	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override protected void onDraw(Canvas canvas) {
		invalidate();
	}

	/**
	 * Inflates the layout into this view and wires each interactive widget to the shared click
	 * listener or to the weight-field listeners. It then hides the view until initCalendar makes
	 * it visible.
	 */
	private void init(Context context) {
		this.context	= context;
		
		View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_drink_day, this, true);
		textyyyyMMdd = (TextView)v.findViewById(R.id.text_yyyyMMdd);
		textyyyyMMdd.setOnClickListener(mOnClickListener);
		
		imgLeft	= (ImageView)v.findViewById(R.id.img_left);
		imgLeft.setOnClickListener(mOnClickListener);
		imgRight = (ImageView)v.findViewById(R.id.img_right);
		imgRight.setOnClickListener(mOnClickListener);
		
		textGoalMsg01 = (TextView)v.findViewById(R.id.text_goal_msg01);
		unitGoalVolume = (TextView)v.findViewById(R.id.unit_goal_volume);
		textGoalMsg02 = (TextView)v.findViewById(R.id.text_goal_msg02);
		
		progressbar	= (ProgressBar)v.findViewById(R.id.progressbar);
		textWaterVolumePercent	= (TextView)v.findViewById(R.id.text_water_volume_percent);
		viewDrinkCup	= (DrinkCupView)v.findViewById(R.id.view_drinkcup);
		
		listview	= (ListView)v.findViewById(R.id.listview);
		waterDrinkListAdapter = new WaterDrinkListAdapter(context, new ArrayList<WaterKindData>(), 0);
		listview.setAdapter(waterDrinkListAdapter);
		textNoData	= (TextView)v.findViewById(R.id.text_no_data);
		
		layoutHistory	= (LinearLayout)v.findViewById(R.id.layout_history);
		layoutHistory.setOnClickListener(mOnClickListener);
		textHistoryTime	= (TextView)v.findViewById(R.id.text_history_time);
		unitHistoryWater	= (TextView)v.findViewById(R.id.unit_history_water);
		unitEditWeight = (EditText)v.findViewById(R.id.unit_edit_weight);
		unitEditWeight.setMovementMethod(null);
		unitEditWeight.setOnClickListener(mOnClickListener);
		unitEditWeight.setOnFocusChangeListener(onFocusChangeListener);
		unitEditWeight.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
				// Saves the weight when the keyboard action fires. Returning false lets the
				// default action, such as moving focus or closing the keyboard, still run.
				updateDBDayWeight();
				return false;
			}
		});
		unitEditWeight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch wipes the current value and re-enables saving. Returning false lets
				// the EditText still take focus and place the cursor. If the user leaves the field
				// empty, updateDBDayWeight reads 0 and writes nothing.
				unitEditWeight.setText("");
				isWeightSave = true;
				return false;
			}
		});
		unitEditWeight.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Drop the last typed character once an all-digit input exceeds three digits; text
				// with a decimal point or a unit suffix is not cut.
				if(StringUtil.isAllDigits(charSequence.toString()) && charSequence.length() > 3) {
					// Typing "1234" leaves "123". This setText calls onTextChanged again, but the
					// length is now 3, so the trimming stops there.
					unitEditWeight.setText(charSequence.subSequence(0, charSequence.length() - 1));
					// Puts the cursor back at the end, because setText would otherwise leave it at
					// the start.
					unitEditWeight.setSelection(unitEditWeight.getText().toString().length());
				}
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
			
			}
		});
		
		btnDrink	= (Button)v.findViewById(R.id.btn_drink);
		btnDrink.setOnClickListener(mOnClickListener);
		
		// Stays hidden until setCalendar supplies a date.
		this.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Resets each widget to its no-data state first. Only when App.checkPermission passes are the
	 * day's rows loaded and those defaults overridden. The goal text, progress bar, list and
	 * success popup change only when the stored goal is above zero.
	 */
	private void initCalendar(Calendar calendar) {
		try {
			
			this.setVisibility(View.VISIBLE);
			this.calendar	= calendar;
			// Builds the yyyyMMdd key used by every DB query for this view. Calendar months are
			// zero-based, so month index 2 and day 5 give the suffix "0305".
			nowDate	= calendar.get(Calendar.YEAR) + String.format("%02d", (calendar.get(Calendar.MONTH) + 1)) + String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
			textyyyyMMdd	.setText(DateUtil.dateFormLanguageYYMMDD(nowDate, "yyyyMMdd", App.getLocale(context)));
			
			textGoalMsg01	.setText(context.getString(R.string.drink_fragment_text_msg01));
			unitGoalVolume	.setVisibility(View.GONE);
			textGoalMsg02	.setVisibility(View.GONE);
			
			progressbar	.setMax(100);
			progressbar	.setProgress(0);
			textWaterVolumePercent	.setText(App.getWaterTypeTransValue(context, 0, true));
			
			listview	.setVisibility(View.GONE);
			textNoData	.setVisibility(View.VISIBLE);
			if(App.checkPermission(context)) {
				goalDay	= AppDB.getInstance(context).sWaterHistoryGoalDayT(nowDate);
				waterHistoryList	= AppDB.getInstance(context).sDayWaterHistoryT(nowDate);
				ArrayList<WaterKindData>	groupList	= AppDB.getInstance(context).sDayGroupWaterHistoryT(nowDate);
				dayWeight = AppDB.getInstance(context).sDayWeightHistoryT(nowDate);
				if(goalDay > 0) {
					textGoalMsg01	.setText(context.getString(R.string.drink_fragment_text_msg02));
					unitGoalVolume	.setVisibility(View.VISIBLE);
					textGoalMsg02	.setVisibility(View.VISIBLE);
					unitGoalVolume	.setText(App.getWaterTypeTransValue(context, goalDay, true));
					// The bar's maximum is the goal in raw volume units, and ProgressBar clamps
					// progress to that maximum. With a goal of 2000 and a sum of 2500, the bar is
					// full while the text still shows 2500.
					progressbar	.setMax((int)goalDay);
					progressbar	.setProgress(getSumWaterVolume(waterHistoryList));
					textWaterVolumePercent	.setText(App.getWaterTypeTransValue(context, getSumWaterVolume(waterHistoryList), true));
					
					if(groupList.size() > 0) {
						listview	.setVisibility(View.VISIBLE);
						textNoData	.setVisibility(View.GONE);
						
						setListView(transListData(groupList), getSumWaterVolume(waterHistoryList));
					} else {
						listview	.setVisibility(View.GONE);
						textNoData	.setVisibility(View.VISIBLE);
					}
					// The popup shows once per arming. It needs the sum before the drink to be
					// below the goal and the sum now to reach the goal. The flag is cleared
					// first so a later refresh cannot show it again.
					if(isShowDrinkSuccessPopup && oldDrinkVolume < goalDay && goalDay <= getSumWaterVolume(waterHistoryList)) {
						isShowDrinkSuccessPopup = false;
						new DialogSuccess(context).show();
					}
				}
			}
			// Gets whatever list and goal the last permitted load left behind, which are null and
			// 0 if no load has happened yet.
			viewDrinkCup.showDrinkCupView(waterHistoryList, goalDay);
			
			if(waterHistoryList != null && waterHistoryList.size() > 0) {
				// Shows the time (HH:mm taken from the stored yyyyMMddHHmm) and the volume of the
				// list's last entry.
				textHistoryTime	.setText(DateUtil.dateForm(waterHistoryList.get(waterHistoryList.size() - 1).getHistoryDate(), "yyyyMMddHHmm", "HH:mm") + " , ");
				unitHistoryWater.setText(App.getWaterTypeTransValue(context, waterHistoryList.get(waterHistoryList.size() - 1).getKindData().getWaterVolume(), true));
				unitHistoryWater.setTextColor(Color.parseColor("#6e6d6d"));
			} else {
				textHistoryTime	.setText("00:00 , ");
				unitHistoryWater.setText(App.getWaterTypeTransValue(context, 0, true));
				unitHistoryWater.setTextColor(Color.parseColor("#6e6d6d"));
			}
			// Weight is shown in the user's unit through App.getWeightTypeTransValue. An empty
			// field is read later by updateDBDayWeight as 0, which it never saves.
			if(dayWeight > 0) unitEditWeight.setText(App.getWeightTypeTransValue(context, dayWeight, true));
			else unitEditWeight.setText("");
			
			// Holding focus here means a later focus loss fires onFocusChangeListener, which saves
			// the weight.
			unitEditWeight.requestFocus();
		} catch(android.database.sqlite.SQLiteException e) {
			DialogUtils.showDialog(context, "", context.getString(R.string.message_app_not_externalstoragestate), "확인");
		} catch(Exception e) {
			LogUtil.e(e);
		}
	}
	
	public Calendar getCalendar() {
		return calendar;
	}
	
	/**
	 * Keeps the caller's Calendar object itself, so dateSetListener's setTime changes that same
	 * object too.
	 */
	public void setCalendar(Calendar calendar) {
		this.initCalendar(calendar);
	}
	
	/**
	 * Resets the latest-drink line and the weight field to the same empty state as initCalendar's
	 * no-history branch.
	 */
	private void initView() {
		textHistoryTime.setText("00:00 , ");
		unitHistoryWater.setText(App.getWaterTypeTransValue(context, 0, true));
		unitHistoryWater.setTextColor(Color.parseColor("#6e6d6d"));
		unitEditWeight.setText("");
	}
	
	public void reflashView() {
		if(calendar != null) {
			initCalendar(calendar);
		}
	}
	
	private void showDatePickerDialog() {
		try {
			// Presets the picker to the stored date; both sides use zero-based months. If no
			// calendar has been set, the exception is caught and only printed.
			new DatePickerDialog(context, AlertDialog.THEME_HOLO_LIGHT, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Adds up the volume of each history entry. A null or empty list gives 0.
	 */
	private int getSumWaterVolume(ArrayList<WaterHistoryData> list) {
		int sumWaterVolume	= 0;
		if(list != null && list.size() > 0) {
			for(int i=0; i<list.size(); i++) {
				sumWaterVolume += list.get(i).getKindData().getWaterVolume();
			}
		}
		return sumWaterVolume;
	}
	
	/**
	 * Merges kinds whose names match ignoring case and adds their volumes together. It also totals
	 * the volume of caffeine/sugar rows into a "CA" row put first. The caffeine total is taken
	 * from each input row before merging, so nothing is counted twice. For example, water 300,
	 * coffee(caffeine) 200, Water 100 and coffee(caffeine) 150 give CA 350, water 400 and coffee
	 * 350. The first row of each kind is reused, so its volume is changed in the input list too.
	 */
	static ArrayList<WaterKindData> transListData(ArrayList<WaterKindData> list) {
		ArrayList<WaterKindData> newList	= new ArrayList<WaterKindData>();
		
		double addCAWaterVolume	= 0.0;
		boolean isData = false;
		
		if(list != null && list.size() > 0) {
			for(int i=0; i<list.size(); i++) {
				isData = false;
				if(list.get(i).isCaffeineSugar()) {
					addCAWaterVolume	+= list.get(i).getWaterVolume();
				}
				
				for(int j=0; j<newList.size(); j++) {
					if(newList.get(j).getWaterKind().equalsIgnoreCase(list.get(i).getWaterKind())) {
						newList.get(j).setWaterVolume(newList.get(j).getWaterVolume() + list.get(i).getWaterVolume());
						isData = true;
						break;
					}
				}
				
				if(!isData) {
					newList.add(list.get(i));
				}
			}
		}
		
		if(addCAWaterVolume > 0.0) {
			newList.add(0, new WaterKindData("CA", null, addCAWaterVolume, true));
		}
		
		return newList;
	}
	
	private void setListView(ArrayList<WaterKindData> list, double totalVolume) {
		// Clears the adapter, then sets the day total before the per-kind list.
		waterDrinkListAdapter.clear();
		waterDrinkListAdapter.setTotalWaterVolume(totalVolume);
		waterDrinkListAdapter.setObjectList(list);
	}
	
	private DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					try {
						// Rebuilds the picked date as a yyyyMMdd string and parses it to midnight
						// of that day. The shared calendar changes even when
						// DrinkFragment.instance is null, but the views refresh only when it
						// exists.
						Date date = new SimpleDateFormat("yyyyMMdd").parse(year + String.format("%02d", (monthOfYear+1)) + String.format("%02d", dayOfMonth));
						calendar.setTime(date);
						if(DrinkFragment.instance != null) {
							initCalendar(calendar);
							DrinkFragment.instance.initAllCalendarView();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			if(LogUtil.DEBUG) LogUtil.d(TAG, "mListenerClick::v.getId()=" + v.getId());
			switch (v.getId()) {
				case R.id.img_left:
					
					if(DrinkFragment.instance != null) {
						// Refreshes this page for its current date before asking the fragment to
						// move to the previous page.
						initCalendar(calendar);
						DrinkFragment.instance.prePageView();
					}
					
					break;
				case R.id.img_right:
					if(DrinkFragment.instance != null) {
						initCalendar(calendar);
						DrinkFragment.instance.nextPageView();
					}
					break;
				case R.id.layout_history:
					// The history dialog needs at least one entry; otherwise a toast is shown.
					if(waterHistoryList != null && waterHistoryList.size() > 0) {
						DialogHistory dialogHistory = new DialogHistory(context, waterHistoryList);
						dialogHistory.show();
					} else {
						Toast.makeText(context, context.getString(R.string.drink_fragment_toast_msg01), Toast.LENGTH_SHORT).show();
					}
					
					break;
				case R.id.text_yyyyMMdd:
					showDatePickerDialog();
					break;
				case R.id.unit_edit_weight:
					// A click also wipes the field, as a touch does.
					unitEditWeight.setText("");
					break;
				case R.id.btn_drink:
					
					// Asks for the storage permissions. Denial does nothing here. When they are
					// granted, the settings DB is set up and the goal is read again. A positive
					// goal opens the drink list screen for this date. Without a goal, a dialog
					// offers to switch to the first tab.
					new TedPermission(context).setPermissionListener(new PermissionListener() {
						@Override
						public void onPermissionGranted() {
							try {
								
								App.initSettingDB(context);
								goalDay	= AppDB.getInstance(context).sWaterHistoryGoalDayT(nowDate);
								if(goalDay > 0) {
									Intent intent	= new Intent(context, WaterKindDrinkListActivity.class);
									intent.putExtra("INTENT_DATE_YYYYMMDD", nowDate);
									context.startActivity(intent);
								} else {
									DialogUtils.showDialog(context, "", context.getString(R.string.drink_fragment_dialog_msg01), context.getString(R.string.common_delete_ok), new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											((MainFragmentActivity)context).goTab1();
											dialog.dismiss();
										}
									}, context.getString(R.string.common_delete_cancle), new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
								}
							} catch(android.database.sqlite.SQLiteException e) {
								DialogUtils.showDialog(context, "", context.getString(R.string.message_app_not_externalstoragestate), "확인");
							} catch(Exception e) {
								LogUtil.e(e);
							}
						}
						
						@Override public void onPermissionDenied(ArrayList<String> deniedPermissions) {}
					}).setDeniedTitle(R.string.label_notification).setDeniedCloseButtonText(R.string.label_cancel)
							.setDeniedMessage(String.format(context.getString(R.string.string_permissions_text), context.getString(R.string.app_name)))
								.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).check();
					
					break;
				default:
					if(LogUtil.DEBUG) LogUtil.d(TAG, "mListenerClick::switch default!!!!");
					break;
			}
		}
	};
	
	private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Reacts only to the weight field, and saves only when it loses focus.
			if(view.equals(unitEditWeight)) {
				if (!hasFocus) {
					updateDBDayWeight();
				}
			}
		}
	};
	
	/**
	 * Strips "kg"/"lb", parses the number and rounds it to one decimal. For example, "65.37 kg"
	 * becomes 653.7, rounds to 654 and ends as 65.4. The field is then rewritten with the unit
	 * stored in preferences, which defaults to and stores "kg" when missing. Only a positive value
	 * is written, and only while isWeightSave is set. A lb value is converted by
	 * App.getWeightTypeTransValueLB first. Text that is not a number is logged and nothing is
	 * saved.
	 */
	private void updateDBDayWeight() {
		
		if(App.checkPermission(context)) {
			try {
				float dbWeight = 0f;
				if (unitEditWeight == null || TextUtils.isEmpty(unitEditWeight.getText().toString().trim())) {
					dbWeight = 0f;
				} else {
					dbWeight = (float) Math.round(Float.valueOf(unitEditWeight.getText().toString().trim().replace("kg", "").replace("lb", "")) * 10) / 10;
					
					// The rewritten text contains a decimal point and a unit, so onTextChanged
					// leaves it unchanged.
					if(!TextUtils.isEmpty(StringUtil.getAppPreferences(context, "WeightType"))) unitEditWeight.setText(dbWeight + " " + StringUtil.getAppPreferences(context, "WeightType"));
					else {
						StringUtil.setAppPreferences(context, "WeightType", "kg");
						unitEditWeight.setText(dbWeight + " kg");
					}
				}
				
				if (dbWeight > 0f) {
					String weightType = StringUtil.getAppPreferences(context, "WeightType");
					
					if (TextUtils.isEmpty(weightType)) {
						weightType = "kg";
						StringUtil.setAppPreferences(context, "WeightType", "kg");
					}
					
					if(isWeightSave) {
						if (weightType.equalsIgnoreCase("kg")) {
							AppDB.getInstance(context).uDayWeightWaterHistoryT(dbWeight, nowDate);
						} else {
							AppDB.getInstance(context).uDayWeightWaterHistoryT(App.getWeightTypeTransValueLB(context, dbWeight), nowDate);
						}
					}
				}
			} catch(android.database.sqlite.SQLiteException e) {
				DialogUtils.showDialog(context, "", context.getString(R.string.message_app_not_externalstoragestate), "확인");
			} catch(Exception e) {
				LogUtil.e(e);
			}
		}
	}
	
	public boolean isShowDrinkSuccessPopup() {
		return isShowDrinkSuccessPopup;
	}
	
	/**
	 * Call this before a drink is recorded and refresh afterwards. The sum taken here is the
	 * "before" value that initCalendar compares against the goal.
	 */
	public void setShowDrinkSuccessPopup(boolean showDrinkSuccessPopup) {
		isShowDrinkSuccessPopup = showDrinkSuccessPopup;
		if(waterHistoryList != null && waterHistoryList.size() > 0) {
			oldDrinkVolume = getSumWaterVolume(waterHistoryList);
		}
	}
}
