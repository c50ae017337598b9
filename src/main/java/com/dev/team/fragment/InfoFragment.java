/*
 * Collects sex, age, height, current weight and goal weight, saves them to the app database, and
 * shows derived figures: BMI with a grade, a standard weight, a lighter target weight, the gap to
 * the standard, a basal metabolism estimate and a daily water amount. onCreateView binds the views
 * and asks for storage permissions. When App.checkPermission passes, onResume loads the stored
 * record and shows either the empty input panel or the result panel. Measure reads the input
 * panel, writes the record and switches to results, while MeasureRedo switches back. Conversions
 * between weight and water units are delegated to App helpers chosen by the stored unit settings.
 */
package com.dev.team.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dev.team.App;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.db.AppDB;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.MyInfoData;
import com.teltator.water15.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class InfoFragment extends BaseTabChildFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	/**
	 * Set from getActivity in onCreateView and passed to every App and AppDB call below.
	 */
	private Context context = null;

	/**
	 * One of these two panels is shown and the other hidden: initInput and MeasureRedo show the
	 * input panel, Measure and viewResult show the result panel.
	 */
	private LinearLayout inputView = null;
	private LinearLayout resultView = null;

	private EditText edit_age;
	private EditText edit_height;
	private EditText edit_weight;
	private EditText edit_goal_weight;

	private RadioGroup sexualGroup;

	private Button button_measure;
	private Button beforButton;
	/**
	 * Updated by onCheckedChanged to "M" or "F"; Measure stores it and basicMetabolism reads it to
	 * pick a formula.
	 */
	private String sexual = "F";

	private TextView text_height_kg;
	private TextView text_goal_height_kg;
	private TextView text_basic_weight_kg;
	private TextView text_control_weight_kg;
	private TextView text_beauty_weight_kg;
	private TextView text_basic_metabolism_weight_kg;
	private TextView text_day_avg_water;
	private TextView text_info_bmi2;
	private TextView text_water_measure;
	
	private TextView Bmi_text;
	private TextView Bmi_grade_text;
	private TextView basic_weight_text;
	private TextView control_weight_text;
	private TextView beauty_text;
	private TextView basic_metabolism_text;
	private EditText water_goal_text;
	private String waterGoal = "";

	private ScrollView scrollview;

	private ImageView icon1;
	private ImageView icon2; 
	private ImageView icon3;
	private ImageView icon4;
	private ImageView icon5;

	private DecimalFormat df = new DecimalFormat("###,###.####");
	
	public static InfoFragment instance;

	/**
	 * Figures cached by Measure and viewResult so setWeightType can show them again in a new unit
	 * without recalculating; the weights are kept in kg and converted only when shown.
	 */
	private String BMI;
	private float basicWeight = 0F;
	private float beautyWeight = 0F;
	private float control_weight = 0F;
	private int eatGoalWater = 0;
	
	/**
	 * Armed by Measure and by touching the goal field; updateGoalDay writes only while it is set
	 * and then clears it, so a focus change with no edit does not write.
	 */
	private boolean isGoalDaySave = false;

	/**
	 * Record loaded by onResumeAction; a dbid above 0 means a saved profile exists.
	 */
	private MyInfoData data;

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.e("************************************************************");
		// attachToRoot is false because the fragment host attaches the returned view itself.
		View view = inflater.inflate(R.layout.fragment_info, container, false);

		// If binding fails, the error is logged and the partly bound view is still returned, and
		// the permission request below still runs.
		try {

			context = getActivity();
			// Static reference to the fragment whose view was created last. onDestroy clears it.
			instance = this;
			
			inputView = (LinearLayout)view.findViewById(R.id.input_view);
			resultView = (LinearLayout)view.findViewById(R.id.result_view);
	
			scrollview = (ScrollView) view.findViewById(R.id.scrollview);
	
			sexualGroup = (RadioGroup)view.findViewById(R.id.sexual_radio_group);
			sexualGroup.setOnCheckedChangeListener(this);
			
			edit_age = (EditText) view.findViewById(R.id.edit_birthday);
			// Touching the field clears it so the user types a fresh value; returning false lets
			// the EditText still take focus and place the cursor.
			edit_age.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						edit_age.setText("");
					}
		
					return false;
				}
			});
	
			edit_height = (EditText) view.findViewById(R.id.edit_height);
			edit_height.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						edit_height.setText("");
					}
		
					return false;
				}
			});
	
			edit_weight = (EditText) view.findViewById(R.id.edit_weight);
			edit_weight.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						edit_weight.setText("");
					}
		
					return false;
				}
			});
			edit_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Round the entered weight to one decimal place when leaving the field
					if (!hasFocus) {
						if (edit_weight != null) {
							if (!TextUtils.isEmpty(edit_weight.getText().toString().trim())) {
								// Example: "65.46" becomes round(654.6) = 655, then 655 / 10 =
								// 65.5.
								float Weight = Float.valueOf(edit_weight.getText().toString().trim());
								Weight = Math.round(Weight * 10) / 10F;
								edit_weight.setText(Weight + "");
							}
						}
					}
				}
			});
	
			text_height_kg = (TextView)view.findViewById(R.id.text_height_kg);
			text_goal_height_kg = (TextView)view.findViewById(R.id.text_goal_height_kg);
	
			edit_goal_weight = (EditText) view.findViewById(R.id.edit_goal_height);
			edit_goal_weight.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						edit_goal_weight.setText("");
					}
		
					return false;
				}
			});
			edit_goal_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// Round the entered goal weight to one decimal place when leaving the field
					if (!hasFocus) {
						if (edit_goal_weight != null) {
							if (!TextUtils.isEmpty(edit_goal_weight.getText().toString().trim())) {
								float Weight = Float.valueOf(edit_goal_weight.getText().toString().trim());
								Weight = Math.round(Weight * 10) / 10F;
								edit_goal_weight.setText(Weight + "");
							}
						}
					}
				}
			});
	
			text_basic_weight_kg = (TextView)view.findViewById(R.id.text_basic_weight_kg);
			text_control_weight_kg = (TextView)view.findViewById(R.id.text_control_weight_kg);
			text_beauty_weight_kg = (TextView)view.findViewById(R.id.text_beauty_weight_kg);
			text_basic_metabolism_weight_kg = (TextView)view.findViewById(R.id.text_basic_metabolism_weight_kg);
	
			button_measure = (Button) view.findViewById(R.id.measure_button);
			button_measure.setOnClickListener(this);
	
			Bmi_text =  (TextView)view.findViewById(R.id.bmi_value);
			Bmi_grade_text =  (TextView)view.findViewById(R.id.bmi_grade);
			basic_weight_text = (TextView)view.findViewById(R.id.text_basic_weight);
			control_weight_text = (TextView)view.findViewById(R.id.text_control_weight); 
			beauty_text = (TextView)view.findViewById(R.id.text_beauty_weight);
			basic_metabolism_text = (TextView)view.findViewById(R.id.text_basic_metabolism_weight);
			
			text_water_measure = (TextView)view.findViewById(R.id.water_measure);
	
			water_goal_text = (EditText) view.findViewById(R.id.day_goal_water);
			// Leaving the goal field saves it, but updateGoalDay writes only if a touch or Measure
			// armed isGoalDaySave.
			water_goal_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					LogUtil.d("onFocusChange - " + data.getGoalDay());
					if (!hasFocus) {
						updateGoalDay();
					}
				}						
			});
			
			// The keyboard action key also saves; returning false leaves the event unconsumed so
			// the default action still runs.
			water_goal_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	            @Override  
	            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            	updateGoalDay();
	                return false;
	            } 
			});
			
			water_goal_text.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						water_goal_text.setText("");
						
						// Arms the save so the focus loss or editor action that follows this edit
						// is written.
						isGoalDaySave = true;
					}
					return false;
				}
			});
			
			text_day_avg_water = (TextView)view.findViewById(R.id.text_day_avg_water);
	
			icon1 = (ImageView)view.findViewById(R.id.fragment_bmi_graph_icon1);
			icon2 = (ImageView)view.findViewById(R.id.fragment_bmi_graph_icon2);
			icon3 = (ImageView)view.findViewById(R.id.fragment_bmi_graph_icon3);
			icon4 = (ImageView)view.findViewById(R.id.fragment_bmi_graph_icon4);
			icon5 = (ImageView)view.findViewById(R.id.fragment_bmi_graph_icon5);
			
			beforButton = (Button) view.findViewById(R.id.measure_redo_button);
			beforButton.setOnClickListener(this);
			
		} catch (Throwable e) {
			LogUtil.e(e);
			e.printStackTrace();
		}
		

		// Asks for external storage read and write; App.initSettingDB runs only once they are
		// granted.
		new TedPermission(getActivity())
				.setPermissionListener(new PermissionListener() {
					@Override
					public void onPermissionGranted() {
						App.initSettingDB(getActivity());
					}

					@Override
					public void onPermissionDenied(ArrayList<String> deniedPermissions) {
						// On denial, switching back to the main tab is posted with a 100 ms delay
						// rather than run inline; the cast requires the host to be a
						// MainFragmentActivity.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								((MainFragmentActivity) getActivity()).goMainTab();
							}
						}, 100);
					}

				})
				.setDeniedTitle(R.string.label_notification)
				.setDeniedCloseButtonText(R.string.label_cancel)
				.setDeniedMessage(String.format(getString(R.string.string_permissions_text), getString(R.string.app_name)))
				
				.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.check();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The record is read only when storage permission is held, so before permission the panels
		// keep their current state.
		if (App.checkPermission(context)) {
			LogUtil.d("InfoFragment onResume()");
			onResumeAction();
		}
	}
	
	private void onResumeAction() {
		try {
			
			data = AppDB.getInstance(context).sMyInfoT();
	
			LogUtil.d("data = " + data.toString());
	
			// A missing record or a dbid of 0 gives an empty input form; any exception is logged
			// and leaves the screen unchanged.
			if ((data != null) && (data.getDbid() > 0)) {
				viewResult();
			} else {
				initInput();
			}
	
		} catch (Exception e) {
			LogUtil.e(e);
		}

	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		// Cleared only when this fragment is still the registered one, so a newer fragment's
		// reference survives.
		if (instance == this) instance = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		LogUtil.d("v = " + v.toString());
		
		switch(v.getId()) {
		
		case R.id.measure_button :
			Measure();
			break;
			
		case R.id.measure_redo_button :
			MeasureRedo();
			break;
		}
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves sexual as it was.
		switch (checkedId) {
		case R.id.radio_man:
			sexual = "M";
			break;
			
		case R.id.radio_woman:
			sexual = "F";
			break;
		}
	}
	
	/**
	 * Saves the goal field as the daily water goal. Commas are stripped because toNumFormat
	 * inserts them, so "1,980" parses as 1980. Empty or unparseable text gives 0, and nothing is
	 * written. In a non-ml unit the value goes through App.getWaterTransValueFromOzToMl first, so
	 * on this path the record keeps the goal in ml. SQLiteException from the insert is swallowed.
	 */
	private void updateGoalDay() {
		if (data != null && isGoalDaySave) {
			isGoalDaySave = false;
			String waterUnit = App.getWaterUnit(context);
			
			double goalDay = 0;
			try {
				goalDay = Double.parseDouble(water_goal_text.getText().toString().replaceAll("\\,", ""));
			} catch (Exception e) {
			}
			
			if (goalDay > 0) {
				if (waterUnit.equals("ml")) {
					data.setGoalDay(goalDay);
				}
				else {
					data.setGoalDay(App.getWaterTransValueFromOzToMl(context, goalDay));
				}
				
				LogUtil.e("iWaterInfoT = " + data.toString());
				try {
					AppDB.getInstance(context).iWaterInfoT("I", data);
				} catch (SQLiteException e) {
				}
				
			}
		}
	}

	/**
	 * Refills the weight fields from the record in the current unit and copies the goal field back
	 * into data as ml without writing to the database. An empty field stores 0 in data, which
	 * later makes the result panel show the calculated amount instead.
	 */
	private void MeasureRedo(){
		edit_weight.setText(App.getWeightTypeTransValue(context, data.getNowWeight(), false));
		edit_goal_weight.setText(App.getWeightTypeTransValue(context, data.getGoalWeight(), false));
		
		String waterType = App.getWaterUnit(context);
		double goalDay = 0;
		try {
			goalDay = Double.parseDouble(water_goal_text.getText().toString().replaceAll("\\,", ""));
		} catch (Exception e) {
		}
		
		if (waterType.equals("ml")) {
			data.setGoalDay(goalDay);
		}
		else {
			data.setGoalDay(App.getWaterTransValueFromOzToMl(context, goalDay));
		}
		
		inputView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);
	}

	private void Measure() {
		// Set before validation, so the goal field saves on its next focus loss even if a field
		// below is empty.
		isGoalDaySave = true;
		// Fields are checked in order age, height, weight, goal weight; the first empty one shows
		// its toast and nothing is saved.
		if (edit_age.getText().toString() != null && !edit_age.getText().toString().equals("")){
			if (edit_height.getText().toString() != null && !edit_height.getText().toString().equals("")){
				if (edit_weight.getText().toString() != null && !edit_weight.getText().toString().equals("")){
					if (edit_goal_weight.getText().toString() != null && !edit_goal_weight.getText().toString().equals("")){
						
						data.setSex(sexual);
						
						// Age and height are parsed as whole numbers with Integer.parseInt.
						data.setAge(Integer.parseInt(edit_age.getText().toString()));
						
						data.setHeight(Integer.parseInt(edit_height.getText().toString()));
						
						String weightType = App.getWeightUnit(context);
						// kg input is stored as typed; any other unit goes through
						// App.getWeightTypeTransValueLB so the record holds the weight calBMI
						// expects.
						if (weightType.equals("kg")) {
							data.setNowWeight(Float.parseFloat(edit_weight.getText().toString()));
							data.setGoalWeight(Float.parseFloat(edit_goal_weight.getText().toString()));
						}
						else {
							
							data.setNowWeight(App.getWeightTypeTransValueLB(context, Float.parseFloat(edit_weight.getText().toString())));
							data.setGoalWeight(App.getWeightTypeTransValueLB(context, Float.parseFloat(edit_goal_weight.getText().toString())));
						}
						
						try {
							AppDB.getInstance(context).iWaterInfoT("I", data);
						} catch (SQLiteException e) {
						}

						BMI = calBMI(data.getHeight(), data.getNowWeight());
						String bmiGrade = gradeBMI(BMI);
						basicWeight = basicWeight(data.getHeight());
						beautyWeight = beautyWeight(basicWeight);
						String basicMetabolismValue = basicMetabolism(sexual, data.getAge(), data.getHeight(), data.getNowWeight());
						// Negative when the current weight is above standard. Example: 170 cm
						// gives standard (170 − 100) × 0.9 = 63, beauty weight 57, and at 65 kg
						// the gap is 63 − 65 = −2.
						control_weight = basicWeight - data.getNowWeight();
						eatGoalWater = WaterEat(data.getNowWeight());
						// The calculated amount goes through App.getWaterTypeTransML, the same
						// helper used on the stored goal below, so both figures are shown in the
						// same unit setting.
						eatGoalWater = App.getWaterTypeTransML(context, eatGoalWater);
						
						
						
						inputView.setVisibility(View.GONE);
						resultView.setVisibility(View.VISIBLE);
						scrollview.scrollTo(0, 0);

						LogUtil.e("Measure() data.getGoalDay() - " + data.getGoalDay());
						// A goal of 0 means none has been set, so the field shows the calculated
						// amount; either way the value passes through toNumFormat, which needs an
						// integer string.
						if (data.getGoalDay() == 0F)
							water_goal_text.setText((toNumFormat(String.valueOf(eatGoalWater))));
						else 
							water_goal_text.setText((toNumFormat(String.valueOf(App.getWaterTypeTransML(context, data.getGoalDay())))));
						
						
						Bmi_text.setText(BMI);
						// The grade is shown wrapped in single quotes.
						Bmi_grade_text.setText("'" + bmiGrade + "'");
						
						basic_weight_text.setText(App.getWeightTypeTransValue(context, basicWeight, false));
						control_weight_text.setText(App.getWeightTypeTransValue(context, control_weight, false));
						beauty_text.setText(App.getWeightTypeTransValue(context, beautyWeight, false));
						
						basic_metabolism_text.setText(toNumFormat(basicMetabolismValue));
						
						text_day_avg_water.setText(toNumFormat(String.valueOf(eatGoalWater)) + App.getWaterUnit(context));
						
						initResult(BMI);
					}else {
						Toast.makeText(context, getString(R.string.message_goal_weight_input), Toast.LENGTH_LONG).show();
					}
				}else {
					Toast.makeText(context, getString(R.string.message_weight_input), Toast.LENGTH_LONG).show();
				}
			}else {
				Toast.makeText(context, getString(R.string.message_height_input), Toast.LENGTH_LONG).show();	
			}
		}else {
			Toast.makeText(context, getString(R.string.message_age_input), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Input must be a plain integer string without separators, or parseInt throws. Example: "1980"
	 * becomes "1,980" in every locale, as the goal field's readers strip exactly ",".
	 */
	private String toNumFormat(String num) {
		
		int number = Integer.parseInt(num);
		DecimalFormat form = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance(Locale.US));
		
		return form.format(number);
	}

	/**
	 * Removes grouping commas so a formatted number such as "1,980" can be parsed.
	 */
	private String commaDel(String value) {
		return value.replaceAll("\\,", "");
	}

	// Recommended daily water intake: 33 ml per kg of body weight
	private int WaterEat(float num) {
		// The cast truncates: 65.5 kg gives 65.5 × 33 = 2161.5 ml, stored as 2161.
		return (int)(num * 0.033 * 1000);
	}
	/**
	 * Height is in cm and weight in kg. Example: 170 cm and 65 kg give 65 / (1.7 × 1.7) = 22.49,
	 * shown as "22.5" in every locale, as gradeBMI and initResult parse it. The "#.#" pattern drops
	 * a trailing zero, so 23.0 becomes "23".
	 */
	private String calBMI(int height,float weight) {
		float h = (float) (height * 0.01);
		return (new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US))).format(weight/(h*h));
	}

	/**
	 * Bands: 18.5 and below under, above 18.5 and below 23 good, 23 to below 25 over, 25 to below
	 * 30 obese, 30 and above the last grade. Example: 18.5 is under and 23.0 is over. getString
	 * needs the fragment attached, so a detached fragment gets "".
	 */
	private String gradeBMI(String value) {
		double num;
		num = Double.parseDouble(commaDel(value));
		if (isAdded()) {
			String grade = "";
			if (num <= 18.5) grade = getString(R.string.my_info_under);
			else if (num > 18.5 && num < 23.0) grade = getString(R.string.my_info_good);
			else if (num >= 23.0 && num < 25.0) grade = getString(R.string.my_info_over);
			else if (num >= 25.0 && num < 30.0) grade = getString(R.string.my_info_obese);
			else grade = getString(R.string.my_info_fat);
			return grade;
		}
		return "";
	}

	private float basicWeight(float height) {
		// Example: 160 cm gives (160 − 100) × 0.9 = 54.
		return (float) ((height - 100F) * 0.9);
	}

	private float beautyWeight(float basicWeight) {
		return basicWeight - 6F;
	}

	/**
	 * "F", in any letter case, picks the first formula and every other value the second. Example:
	 * F, 30 years, 165 cm, 55 kg gives 247 − 80.1 + 662.475 + 473 = 1302.375, returned as "1302",
	 * an integer string that toNumFormat accepts.
	 */
	private String basicMetabolism(String sexual,int age, int height,float weight) {
		double basicMetabolism = 0 ;
		
		if (sexual.equalsIgnoreCase("F")) {
			basicMetabolism =  (247 - 2.67 * age + (401.5 * (height / 100F)) + 8.6 * weight);
		}else {
			basicMetabolism =  (293 - 3.8 * age + (456.4 * (height / 100F)) + 10.12 * weight);
		}
		
		
		return String.valueOf(((int)Math.round(basicMetabolism)));
	} 
	
	/**
	 * Picks one of five markers by BMI band, the same bands as gradeBMI: ≤18.5, (18.5, 23), [23, 25),
	 * [25, 30), then 30 and above.
	 * Sub-thresholds then place it left, centre or right within the band. Example: 22.5 falls in
	 * band two and is above 21.5, so icon2 goes right.
	 */
	private void initResult(String value) {
		// Example: 17.0 is in band one and above 12.5, so icon1 goes right.
		if(Double.parseDouble(value) <= 18.5) {
			if (Double.parseDouble(value) <= 6.0) {
				setIconAddRule(icon1, RelativeLayout.ALIGN_PARENT_LEFT);
			}else if (Double.parseDouble(value) > 6.0 && Double.parseDouble(value) <= 12.5 ){
				setIconAddRule(icon1, RelativeLayout.CENTER_IN_PARENT);
			}else {setIconAddRule(icon1, RelativeLayout.ALIGN_PARENT_RIGHT);}	
		}
		else if(Double.parseDouble(value) > 18.5 && Double.parseDouble(value) < 23.0) {
			if (Double.parseDouble(value) <= 20.0) {
				setIconAddRule(icon2, RelativeLayout.ALIGN_PARENT_LEFT);
			}else if (Double.parseDouble(value) > 20.0 && Double.parseDouble(value) <= 21.5 ){
				setIconAddRule(icon2, RelativeLayout.CENTER_IN_PARENT);
			}else {setIconAddRule(icon2, RelativeLayout.ALIGN_PARENT_RIGHT);}	
		}
		else if(Double.parseDouble(value) >= 23.0 && Double.parseDouble(value) < 25.0) {
			if (Double.parseDouble(value) <= 23.6) {
				setIconAddRule(icon3, RelativeLayout.ALIGN_PARENT_LEFT);
			}else if (Double.parseDouble(value) > 23.6 && Double.parseDouble(value) <= 24.3 ){
				setIconAddRule(icon3, RelativeLayout.CENTER_IN_PARENT);
			}else {setIconAddRule(icon3, RelativeLayout.ALIGN_PARENT_RIGHT);}	
		}
		else if(Double.parseDouble(value) >= 25.0 && Double.parseDouble(value) < 30.0) {
			if (Double.parseDouble(value) <= 26.7) {
				setIconAddRule(icon4, RelativeLayout.ALIGN_PARENT_LEFT);
			}else if (Double.parseDouble(value) > 26.7 && Double.parseDouble(value) <= 28.4 ){
				setIconAddRule(icon4, RelativeLayout.CENTER_IN_PARENT);
			}else {setIconAddRule(icon4, RelativeLayout.ALIGN_PARENT_RIGHT);}	
		}
		else{
			// The last band has no upper bound; 35 and 40 split it into left, centre and right.
			if (Double.parseDouble(value) <= 35.0) {
				setIconAddRule(icon5, RelativeLayout.ALIGN_PARENT_LEFT);
			}else if (Double.parseDouble(value) > 35.0 && Double.parseDouble(value) <= 40.0 ){
				setIconAddRule(icon5, RelativeLayout.CENTER_IN_PARENT);
			}else {setIconAddRule(icon5, RelativeLayout.ALIGN_PARENT_RIGHT);}	
		}
		
	}

	/**
	 * Hides all five markers and shows only the one given, then places it with the single rule.
	 */
	public void setIconAddRule(ImageView icon, final int rule) {
		icon1.setVisibility(View.INVISIBLE);
		icon2.setVisibility(View.INVISIBLE); 
		icon3.setVisibility(View.INVISIBLE); 
		icon4.setVisibility(View.INVISIBLE); 
		icon5.setVisibility(View.INVISIBLE); 
		
		if (icon.equals(icon1)) {
			icon1.setVisibility(View.VISIBLE);
		}
		else if (icon.equals(icon2)) {
			icon2.setVisibility(View.VISIBLE);
		}else if (icon.equals(icon3)) {
			icon3.setVisibility(View.VISIBLE);
		}else if (icon.equals(icon4)) {
			icon4.setVisibility(View.VISIBLE);
		}else if (icon.equals(icon5)) {
			icon5.setVisibility(View.VISIBLE);
		}
		// getLayoutParams is typed ViewGroup.LayoutParams, so this constructor copies only width
		// and height; the new params carry just this rule, replacing any rule set by an earlier
		// call.
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(icon.getLayoutParams());
		params.addRule(rule);
		icon.setLayoutParams(params);
	}
	
	/**
	 * Reloads through onResume, then relabels units and redraws figures; action is passed on so
	 * setWeightType resets the input form when no record exists.
	 */
	public void currentChildViewReflresh(boolean action){
		onResume();
		setWeightType(action);
	}
	
	/**
	 * Relabels every unit caption from the current settings. With a saved record it rewrites the
	 * weight fields and cached figures in the new unit and recalculates the water amounts from the
	 * stored weight; without one it resets the form only when action is true.
	 */
	public void setWeightType(boolean action){
		String weightType = App.getWeightUnit(context);
		String waterType = App.getWaterUnit(context);
		LogUtil.d("weightType - " + weightType);
		text_height_kg.setText(weightType);
		text_goal_height_kg.setText(weightType);
		text_basic_weight_kg.setText(weightType);
		text_control_weight_kg.setText(weightType);
		text_beauty_weight_kg.setText(weightType);
		text_water_measure.setText(waterType);
		
		if ((data != null) && (data.getDbid() > 0)) {
			LogUtil.d("setWeightType data - " + data.toString());
			
			BMI = calBMI(data.getHeight(), data.getNowWeight());
			String bmiGrade = gradeBMI(BMI);
			Bmi_grade_text.setText("'" + bmiGrade + "'");
			
			edit_weight.setText(App.getWeightTypeTransValue(context, data.getNowWeight(), false));
			edit_goal_weight.setText(App.getWeightTypeTransValue(context, data.getGoalWeight(), false));
			basic_weight_text.setText(App.getWeightTypeTransValue(context, basicWeight, false));
			control_weight_text.setText(App.getWeightTypeTransValue(context, control_weight, false));
			beauty_text.setText(App.getWeightTypeTransValue(context, beautyWeight, false));
			
			eatGoalWater = WaterEat(data.getNowWeight());
			eatGoalWater = App.getWaterTypeTransML(context, eatGoalWater);
			LogUtil.e("setWeightType() data.getGoalDay() - " + data.getGoalDay());
			if (data.getGoalDay() == 0F) {
				water_goal_text.setText((toNumFormat(String.valueOf(eatGoalWater))));
			}
			else {
				water_goal_text.setText((toNumFormat(String.valueOf(App.getWaterTypeTransML(context, data.getGoalDay())))));
			}
			
			text_day_avg_water.setText(toNumFormat(String.valueOf(eatGoalWater)) + App.getWaterUnit(context));
			
		}
		else if (action) {
			initInput();
		}
	}
	
	/**
	 * Empties the input and result fields and sets unit captions; focus goes to the age field
	 * first.
	 */
	private void initInput() {
		inputView.setVisibility(View.VISIBLE);
		resultView.setVisibility(View.GONE);

		edit_age.requestFocus();
		edit_age.setText("");
		
		edit_height.setText("");
		edit_weight.setText("");
		edit_goal_weight.setText("");
		
		String weightType = App.getWeightUnit(context);
		text_height_kg.setText(weightType);
		text_goal_height_kg.setText(weightType);
		text_basic_weight_kg.setText(weightType);
		text_control_weight_kg.setText(weightType);
		text_beauty_weight_kg.setText(weightType);
		text_water_measure.setText(App.getWaterUnit(context));
		
		basic_weight_text.setText("");
		control_weight_text.setText("");
		beauty_text.setText("");
		water_goal_text.setText("");
		text_day_avg_water.setText("");
		
		water_goal_text.setText("");
	}
	
	/**
	 * Rebuilds the result panel from the stored record without writing to the database, filling
	 * the input fields too so MeasureRedo starts from the saved values.
	 */
	private void viewResult() {
		LogUtil.d("viewResult !!!!!!!!!!!!!!");
		
		if (data.getSex().equalsIgnoreCase("F")) {
			// check normally calls onCheckedChanged, which updates sexual before basicMetabolism
			// reads it below.
			sexualGroup.check(R.id.radio_woman);
		}
		else {
			sexualGroup.check(R.id.radio_man);
		}
		
		String weightType = App.getWeightUnit(context);
		String waterType = App.getWaterUnit(context);
		
		edit_age.setText(String.valueOf(data.getAge()));
        
        edit_height.setText(String.valueOf(data.getHeight()));
        
        edit_weight.setText(App.getWeightTypeTransValue(context, data.getNowWeight(), false));
        edit_goal_weight.setText(App.getWeightTypeTransValue(context, data.getGoalWeight(), false));
        
        LogUtil.d("weightType - " + weightType);
        LogUtil.d("waterType - " + waterType);
		text_height_kg.setText(weightType);
		text_goal_height_kg.setText(weightType);
		text_basic_weight_kg.setText(weightType);
		text_control_weight_kg.setText(weightType);
		text_beauty_weight_kg.setText(weightType);
		text_water_measure.setText(waterType);
		
		
		// Kept local; unlike Measure, the BMI field is not updated here.
		String bmi = calBMI(data.getHeight(), data.getNowWeight());
		String bmiGrade = gradeBMI(bmi);
		
		basicWeight = basicWeight(data.getHeight());
		beautyWeight = beautyWeight(basicWeight);
		
		String basicMetabolismValue = basicMetabolism(sexual, data.getAge(), data.getHeight(), data.getNowWeight());
		control_weight = basicWeight - data.getNowWeight();
		eatGoalWater = WaterEat(data.getNowWeight());
		eatGoalWater = App.getWaterTypeTransML(context, eatGoalWater);
		
		
		inputView.setVisibility(View.GONE);
		resultView.setVisibility(View.VISIBLE);
		scrollview.scrollTo(0, 0);

		LogUtil.e("viewResult() data.getGoalDay() - " + data.getGoalDay());
		LogUtil.e("viewResult() String.valueOf(App.getWaterTypeTransML(context, data.getGoalDay())) - " + String.valueOf(App.getWaterTypeTransML(context, data.getGoalDay())));
		LogUtil.e("viewResult() toNumFormat(String.valueOf(App.getWaterTypeTransML(context, data.getGoalDay()))) - " + toNumFormat(String.valueOf(App.getWaterTypeTransML(context, data.getGoalDay()))));
		// Same rule as in Measure: a stored goal of 0 falls back to the calculated amount.
		if (data.getGoalDay() == 0F)
			water_goal_text.setText((toNumFormat(String.valueOf(eatGoalWater))));
		else {
			
			water_goal_text.setText((toNumFormat(String.valueOf(App.getWaterTypeTransML(context, data.getGoalDay())))));
		}
		
		LogUtil.e("viewResult() water_goal_text.getText().toString() - " + water_goal_text.getText().toString());
		
		Bmi_text.setText(bmi);
		Bmi_grade_text.setText("'" + bmiGrade + "'");
		
		basic_weight_text.setText(App.getWeightTypeTransValue(context, basicWeight, false));
		control_weight_text.setText(App.getWeightTypeTransValue(context, control_weight, false));
		beauty_text.setText(App.getWeightTypeTransValue(context, beautyWeight, false));
		
		basic_metabolism_text.setText(toNumFormat(basicMetabolismValue));
		
		text_day_avg_water.setText(toNumFormat(String.valueOf(eatGoalWater)) + App.getWaterUnit(context));
		
		initResult(bmi);
	}
}
