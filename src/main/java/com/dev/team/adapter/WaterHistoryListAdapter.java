/*
 * Shows logged drink records, one row per WaterHistoryData: the kind's name in its kind color, the
 * volume text, a caffeine/sugar marker, the time of day and a delete button. All of these are read
 * from the record's WaterKindData and history date. getView recycles rows through a ViewHolder
 * kept in each row's tag and sets the fields again on each bind. Tapping delete opens a confirm
 * dialog. On confirm, AppDB.iWaterHistoryT receives "d" with the record, the record is removed
 * from objectList, the list redraws, and DrinkFragment.instance runs currentChildViewReflresh.
 */
package com.dev.team.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.DrinkFragment;
import com.dev.team.util.DateUtil;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.value.CodeValues;
import com.dev.team.vo.WaterHistoryData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class WaterHistoryListAdapter extends ArrayAdapter<WaterHistoryData> {

    private static final String TAG = "WaterHistoryListAdapter";

    private static final int rowLayoutResourceId = R.layout.row_popup_history_list;

    private Context context = null;
    /**
     * Overwritten on every getView call. The delete handlers do not use it; they read their record
     * from the button's tag.
     */
    private ViewHolder viewHolder = null;

    private LayoutInflater inflater = null;

    /**
     * With the two-argument constructor this is the list ArrayAdapter reads, so removing an
     * element from it drops that row after notifyDataSetChanged.
     */
    private ArrayList<WaterHistoryData> objectList;


    public WaterHistoryListAdapter(Context context) {
        super(context, rowLayoutResourceId);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public WaterHistoryListAdapter(Context context, ArrayList<WaterHistoryData> objectList) {
        super(context, rowLayoutResourceId, objectList);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objectList = objectList;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final WaterHistoryData data = getItem(position);

        if (data != null) {

            // Views are inflated and looked up only for a fresh row; a recycled row brings its
            // holder in its tag.
            if (convertView == null) {

                convertView = this.inflater.inflate(rowLayoutResourceId, parent, false);
                this.viewHolder = new ViewHolder();

                /** [S] controller */
                this.viewHolder.textWaterKind = (TextView) convertView.findViewById(R.id.text_water_kind);
                this.viewHolder.textWaterVolume = (TextView) convertView.findViewById(R.id.text_water_volume);
                this.viewHolder.textWaterCaffeinesugar = (TextView) convertView.findViewById(R.id.text_water_caffeinesugar);
                this.viewHolder.textHistoryTime = (TextView) convertView.findViewById(R.id.text_history_time);
                this.viewHolder.btnDelete = (Button) convertView.findViewById(R.id.btn_delete);
                /** [E] controller */

                convertView.setTag(this.viewHolder);

            } else {
                this.viewHolder = (ViewHolder) convertView.getTag();
            }

            LogUtil.d("data = " + data.toString());
            try {
                // Name and color both come from CodeValues, keyed by the kind code.
                // getWaterKindColor must return a string that Color.parseColor accepts; otherwise
                // the exception stops this row's binding at the outer catch.
                if (!TextUtils.isEmpty(data.getKindData().getWaterKind())) {
                    viewHolder.textWaterKind.setText(CodeValues.getWaterKindValue(context, data.getKindData().getWaterKind()));
                    viewHolder.textWaterKind.setTextColor(Color.parseColor(CodeValues.getWaterKindColor(context, data.getKindData().getWaterKind())));
                }
                // The volume text is set before the positive check, so a zero or negative volume
                // still shows what getWaterTypeTransValue returns for it.
                viewHolder.textWaterVolume.setText(App.getWaterTypeTransValue(context, data.getKindData().getWaterVolume(), true));
                // The marker shows only when the volume is positive and the caffeine/sugar flag is
                // set. It is hidden in every other case so that a recycled row does not keep it.
                if(data.getKindData().getWaterVolume() > 0) {
                    if(data.getKindData().isCaffeineSugar()) {
                        viewHolder.textWaterCaffeinesugar.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.textWaterCaffeinesugar.setVisibility(View.GONE);
                    }
                    viewHolder.textWaterVolume.setText(App.getWaterTypeTransValue(context, data.getKindData().getWaterVolume(), true));
                }else{
                    viewHolder.textWaterCaffeinesugar.setVisibility(View.GONE);
                }
                if(!TextUtils.isEmpty(data.getHistoryDate())) {
                    // The stored stamp is parsed as yyyyMMddHHmm and only its hour and minute are
                    // shown; a stamp ending in 1405 shows as 14:05.
                    viewHolder.textHistoryTime.setText(DateUtil.dateForm(data.getHistoryDate(), "yyyyMMddHHmm", "HH:mm"));
                }

                // The record is put on the button's tag again on every bind, so a click on a
                // recycled row acts on the item it shows now, not on the one it was first built
                // for.
                viewHolder.btnDelete.setTag(data);
                // Each bind replaces the button's previous listener with a new one.
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            final WaterHistoryData dbData = (WaterHistoryData)view.getTag();
                            // Nothing is deleted until the user confirms in the dialog. This try
                            // only covers showing it; the delete on confirm has its own.
                            DialogUtils.showDialog(context
                                    , "", context.getString(R.string.common_delete_msg)
                                    , context.getString(R.string.common_delete_ok)
                                    , new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The database delete runs first. If it throws
                                            // SQLiteException, objectList and the fragment are
                                            // left as they were and a storage message dialog is
                                            // shown instead.
                                            if(dbData != null) {
                                                try {
                                                    AppDB.getInstance(context).iWaterHistoryT("d", dbData);
                                                    // Removal by equals on the same object taken from
                                                    // the tag; only then is the list redrawn.
                                                    objectList.remove(dbData);
                                                    notifyDataSetChanged();
                                                    // The fragment refresh runs last, once both the
                                                    // database and this list no longer hold the record.
                                                    DrinkFragment.instance.currentChildViewReflresh();
                                                } catch (SQLiteException e) {
                                                    DialogUtils.showDialog(context
                                                            , ""
                                                            , context.getString(R.string.message_app_not_externalstoragestate)
                                                            , "확인");
                                                }
                                            }

                                        }
                                    }, context.getString(R.string.common_delete_cancle), new DialogInterface.OnClickListener() {
                                        // Cancel only dismisses the dialog; the record and the
                                        // list are untouched.
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                        }catch (SQLiteException e) {
                            // This catch covers only showing the confirm dialog; any other
                            // exception there is only logged.
                            DialogUtils.showDialog(context
                                    , ""
                                    , context.getString(R.string.message_app_not_externalstoragestate)
                                    , "확인");
                        } catch (Exception e) {
                            LogUtil.e(e);
                        }

                    }
                } );


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return convertView;
    }


    public static class ViewHolder {
        /** [S] controller */
        public TextView textWaterKind = null;             // 음료종류
        public TextView textWaterVolume = null;           // 몇 ml
        public TextView textHistoryTime = null;           // 몇시에
        public TextView textWaterCaffeinesugar = null;    // 카페인타입 확인
        public Button btnDelete = null;
        /** [E] controller */
    }


    public ArrayList<WaterHistoryData> getObjectList() {
        return objectList;
    }

    /**
     * Replaces only this field; getItem keeps reading the list that was given to the superclass
     * constructor.
     */
    public void setObjectList(ArrayList<WaterHistoryData> objectList) {
        this.objectList = objectList;
    }
}
