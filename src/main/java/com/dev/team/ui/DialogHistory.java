/*
 * Shows the water history list in a dimmed, translucent full-screen dialog and lets the user
 * delete every entry. onCreate binds the given list to a WaterHistoryListAdapter. The delete
 * button opens a confirmation; its positive action removes each record from AppDB, empties the
 * adapter and refreshes DrinkFragment's current view.
 */
package com.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.dev.team.adapter.WaterHistoryListAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.DrinkFragment;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterHistoryData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class DialogHistory extends Dialog {
	private static final String TAG = "DialogHistory";
	private Context context;
	private DialogHistory dialog;
	private Button btnDelete, btnClose;
	private ListView listview;
	private ArrayList<WaterHistoryData> waterHistoryList;
	private WaterHistoryListAdapter waterHistoryListAdapter;

	/**
	 * Leaves context and the history list unset, although onCreate and the delete handler use
	 * both; the two-argument constructor sets them.
	 */
	public DialogHistory(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * 기본 생성자 이며 기본 테마로 생성함
	 * 
	 * @param context
	 * @param waterHistoryList
	 *            데이터
	 */
	public DialogHistory(Context context,
			ArrayList<WaterHistoryData> waterHistoryList) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.waterHistoryList = waterHistoryList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes; FLAG_DIM_BEHIND with dimAmount 0.8
		// dims the content behind the dialog.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.dialog_history);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(onClickListener);
		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(onClickListener);
		listview = (ListView) findViewById(R.id.listview);
		waterHistoryListAdapter = new WaterHistoryListAdapter(context,
				waterHistoryList);
		listview.setAdapter(waterHistoryListAdapter);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_delete:
				// These try blocks cover only building and showing the confirmation; the deletes
				// run later in its positive callback.
				try {
					DialogUtils
							.showDialog(
									context,
									"",
									context.getString(R.string.common_all_delete_msg),
									context.getString(R.string.common_delete_ok),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// With a null or empty list, confirming does nothing:
											// nothing is deleted and neither the adapter nor
											// DrinkFragment is refreshed.
											if (waterHistoryList != null
													&& waterHistoryList.size() > 0) {
												for (int i = 0; i < waterHistoryList
														.size(); i++) {
													// Each record is deleted on its own, and a
													// SQLiteException on one row is swallowed so the
													// loop moves on. The list is cleared even if some
													// deletes failed.
													try {
														AppDB.getInstance(context).iWaterHistoryT(
																"d",
																waterHistoryList
																		.get(i));
													} catch (SQLiteException e) {
														
													}
												}
												waterHistoryListAdapter
														.clear();
												waterHistoryListAdapter
														.notifyDataSetChanged();
												// DrinkFragment.instance is used without a check, so
												// the fragment has to exist when a delete is
												// confirmed.
												DrinkFragment.instance
														.currentChildViewReflresh();
											}
										}
									},
									context.getString(R.string.common_delete_cancle),
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Here dialog is the confirmation's DialogInterface,
											// so only the confirmation closes and the history
											// dialog stays open.
											dialog.dismiss();
										}
									});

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
				break;
			case R.id.btn_close:
				dismiss();
				break;

			default:
				break;
			}
		}
	};

}
