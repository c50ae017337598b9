/*
 * Lists saved drink kinds that can be logged with one tap. Each row has an icon, a volume, a name,
 * a caffeine/sugar marker and a delete button. Rows are recycled through a ViewHolder in each
 * row's tag, and both click targets read their item from their own view tag, which is set on each
 * bind. Tapping the row stores a new WaterHistoryData for that kind, stamped with nowDate plus the
 * current time, sets the success-popup flag on DrinkFragment.instance when one exists, and then
 * finishes the host Activity. Tapping delete asks for confirmation, then removes the kind from
 * AppDB through iWaterKindT with "d" and from objectList, which backs the rows.
 */
package com.dev.team.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.DrinkFragment;
import com.dev.team.util.DateUtil;
import com.dev.team.util.DialogUtils;
import com.dev.team.util.LogUtil;
import com.dev.team.value.CodeValues;
import com.dev.team.vo.WaterHistoryData;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class WaterKindDrinkListAdapter extends ArrayAdapter<WaterKindData> {

    private static final String TAG = "WaterKindDrinkListAdapter";
    
    private static final int rowLayoutResourceId = R.layout.row_water_drink_kind;

    private Context context = null;
    /**
     * Holds the row of the latest getView call only; each call overwrites it and the holder below.
     */
    private View convertView = null;
    private ViewHolder viewHolder = null;
    /**
     * Date prefix for new history records; DateUtil.getTime() is appended to it. Only the
     * three-argument constructor sets it, so otherwise it stays null.
     */
    private String nowDate;
    
    private LayoutInflater inflater = null;

    /**
     * With the three-argument constructor this is the list ArrayAdapter reads, so removing from it
     * removes the row on the next redraw.
     */
    private ArrayList<WaterKindData> objectList;


    public WaterKindDrinkListAdapter(Context context) {
        super(context, rowLayoutResourceId);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public WaterKindDrinkListAdapter(Context context, ArrayList<WaterKindData> objectList, String nowDate) {
        super(context, rowLayoutResourceId, objectList);
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.objectList = objectList;
        this.nowDate = nowDate;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        this.convertView = convertView;
        // A null item skips binding, and the method then returns the view that was passed in,
        // which may be null.
        final WaterKindData data = getItem(position);

        if (data != null) {

            // Views are inflated and looked up only for a fresh row; a recycled row brings its
            // holder in its tag.
            if (this.convertView == null) {

                this.convertView = this.inflater.inflate(rowLayoutResourceId, parent, false);
                this.viewHolder = new ViewHolder();

                /** [S] controller */
                this.viewHolder.layoutClick = (LinearLayout) this.convertView.findViewById(R.id.layout_click);
                this.viewHolder.imageIcon = (ImageView) this.convertView.findViewById(R.id.image_icon);
                this.viewHolder.textWaterVolume = (TextView) this.convertView.findViewById(R.id.text_water_volume);
                this.viewHolder.textWaterKind = (TextView) this.convertView.findViewById(R.id.text_water_kind);
                this.viewHolder.textWaterCaffeinesugar = (TextView) this.convertView.findViewById(R.id.text_water_caffeinesugar);
                this.viewHolder.btnDelete = (Button) this.convertView.findViewById(R.id.btn_delete);
                /** [E] controller */

                this.convertView.setTag(this.viewHolder);

            } else {
                this.viewHolder = (ViewHolder) this.convertView.getTag();
            }

            LogUtil.d("data = " + data.toString());
            try {
                // An empty icon code falls back to the cup icon; otherwise CodeValues maps the
                // code to a drawable.
                if (!TextUtils.isEmpty(data.getWaterIconCode())) {
                    viewHolder.imageIcon.setBackgroundResource(CodeValues.getWaterIconValue(context, data.getWaterIconCode()));
                } else {
                    viewHolder.imageIcon.setBackgroundResource(R.drawable.list_cup_ico_cup);
                }

                // Volume text and the caffeine/sugar marker show only for a positive volume.
                if(data.getWaterVolume() > 0) {
                    if(data.isCaffeineSugar()) {
                        viewHolder.textWaterCaffeinesugar.setVisibility(View.VISIBLE);
                    }else{
                        viewHolder.textWaterCaffeinesugar.setVisibility(View.GONE);
                    }
                    viewHolder.textWaterVolume.setText(App.getWaterTypeTransValue(context, data.getWaterVolume(), true));
                }else{
                    viewHolder.textWaterCaffeinesugar.setVisibility(View.GONE);
                    viewHolder.textWaterVolume.setText("");
                }
                // The name is set only for a non-empty kind code, through CodeValues.
                if(!TextUtils.isEmpty(data.getWaterKind())) {
                    viewHolder.textWaterKind.setText(CodeValues.getWaterKindValue(context, data.getWaterKind()));
                }

                // The tag is set again on every bind, so a delete on a recycled row targets the
                // kind it shows now.
                viewHolder.btnDelete.setTag(data);
                viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final WaterKindData dbData = (WaterKindData)view.getTag();
                        LogUtil.e("data = " + dbData.toString());
                        // No delete happens until the confirm listener runs; the cancel listener
                        // only dismisses.
                        DialogUtils.showDialog(context
                                , "", context.getString(R.string.common_delete_msg)
                                , context.getString(R.string.common_delete_ok)
                                , new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The database delete runs before the list change. A
                                            // SQLiteException therefore keeps the row and opens a
                                            // second dialog with the storage message, while this
                                            // dialog stays open.
                                            AppDB.getInstance(context).iWaterKindT("d", dbData);
                                            objectList.remove(dbData);
                                            notifyDataSetChanged();
                                            // Dismiss is reached only after the delete and the
                                            // redraw both succeed.
                                            dialog.dismiss();
                                        }catch (SQLiteException e) {
                                            DialogUtils.showDialog(context
                                                    , ""
                                                    , context.getString(R.string.message_app_not_externalstoragestate)
                                                    , context.getString(R.string.common_ok));

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            LogUtil.e(e);
                                        }

                                    }
                                }, context.getString(R.string.common_delete_cancle), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                } );

                // Same per-bind tag rule as the delete button, so a tap logs the kind the row
                // shows now.
                viewHolder.layoutClick.setTag(data);
                viewHolder.layoutClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final WaterKindData dbData = (WaterKindData)view.getTag();
                        LogUtil.e("data = " + dbData.toString());
                        try {
                            // The history record points at the kind by its dbid, with nowDate
                            // followed by DateUtil.getTime() as its date. WaterHistoryListAdapter
                            // parses history dates as yyyyMMddHHmm when it shows the time.
                            WaterHistoryData historyData = new WaterHistoryData(dbData.getDbid(), nowDate + DateUtil.getTime());
                            // The insert comes before the popup flag and finish, so a
                            // SQLiteException leaves the screen open and shows the storage
                            // message.
                            AppDB.getInstance(context).iWaterHistoryT("i", historyData);

                            // Without a live fragment the popup flag is skipped, but the record is
                            // already saved. The finish below casts context to Activity; any other
                            // context throws ClassCastException into the generic catch, and the
                            // screen stays open.
                            if (DrinkFragment.instance != null) DrinkFragment.instance.setShowDrinkSuccessPopup(true);

                            ((Activity)context).finish();

                        }catch (SQLiteException e) {
                            DialogUtils.showDialog(context
                                    , ""
                                    , context.getString(R.string.message_app_not_externalstoragestate)
                                    , context.getString(R.string.common_ok));

                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtil.e(e);
                        }
                    }
                } );


            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        return this.convertView;
    }


    public static class ViewHolder {
        /** [S] controller */
        public LinearLayout layoutClick = null;
        public ImageView imageIcon = null;
        public TextView textWaterVolume = null;
        public TextView textWaterKind = null;
        public TextView textWaterCaffeinesugar = null;
        public Button btnDelete = null;
        /** [E] controller */
    }


    public ArrayList<WaterKindData> getObjectList() {
        return objectList;
    }

    /**
     * Replaces only this field; getItem keeps reading the list that was given to the superclass
     * constructor.
     */
    public void setObjectList(ArrayList<WaterKindData> objectList) {
        this.objectList = objectList;
    }
}
