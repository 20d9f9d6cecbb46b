/*
 * Lists the alarms read from the connected device and opens AlarmEditActivity to add or change
 * one, passing the alarm as JSON along with an add flag. The list is fetched again in every
 * onResume, which covers both the first show and each return from the editor.
 */
package com.jieli.aimate.alarm;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.jieli.ac693x.util.UIHelper;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.ui.base.BaseActivity;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.interfaces.IActionCallback;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The alarms the connected device holds. The right icon creates an alarm and a tap on a row edits
 * it; both open the editor, and the list is read again on return.
 */
public class AlarmListActivity extends BaseActivity {
    /**
     * Intent extra keys read on the editor side: the first holds the alarm as Gson JSON, and the
     * second is true for a new alarm and false for an existing row.
     */
    public static final String KEY_ALARM_EDIT = "KEY_ALARM_EDIT";
    public static final String KEY_ALARM_EDIT_FLAG = "KEY_ALARM_EDIT_FLAG";
    private static final int REQUEST_EDIT_ALARM = 1301;
    private BaseQuickAdapter<AlarmBean, BaseViewHolder> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        UIHelper.updateTopBar(this, getString(R.string.alarm_manager), R.mipmap.ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.ic_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new alarm starts with the default name at the current hour and minute; the
                // byte casts lose nothing, since hours run 0 to 23 and minutes 0 to 59.
                Calendar now = Calendar.getInstance();
                AlarmBean alarm = new AlarmBean();
                alarm.setName(getString(R.string.alarm_default_name));
                alarm.setHour((byte) now.get(Calendar.HOUR_OF_DAY));
                alarm.setMin((byte) now.get(Calendar.MINUTE));
                edit(alarm, true);
            }
        });
        mAdapter = new BaseQuickAdapter<AlarmBean, BaseViewHolder>(R.layout.item_alarm) {
            @Override
            protected void convert(BaseViewHolder helper, AlarmBean item) {
                // Zero-padded to two digits under a fixed locale, so hour 7 and minute 5 show as
                // 07:05.
                helper.setText(R.id.item_alarm_time, String.format(Locale.CHINA, "%02d:%02d", item.getHour(), item.getMin()));
                helper.setText(R.id.item_alarm_name, item.getName());
                helper.setText(R.id.item_alarm_repeat, AlarmBean.getRepeatDescsModify(item));
                helper.setText(R.id.item_alarm_state, getString(item.isOpen() ? R.string.alarm_on : R.string.alarm_off));
            }
        };
        RecyclerView list = findViewById(R.id.alarm_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        mAdapter.bindToRecyclerView(list);
        // The adapter shows this view while its data is empty, for example before the first reply
        // or when the device holds no alarms.
        mAdapter.setEmptyView(R.layout.view_alarm_empty);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                edit(mAdapter.getItem(position), false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On success the rows are replaced with the device's current list; on error the rows stay
        // as they were.
        BluetoothClient.getInstance().getAlarmList(new IActionCallback<List<AlarmBean>>() {
            @Override
            public void onSuccess(List<AlarmBean> alarms) {
                mAdapter.setNewData(alarms);
            }

            @Override
            public void onError(BaseError error) {
            }
        });
    }

    private void edit(AlarmBean alarm, boolean isAdd) {
        // The alarm travels as a JSON string and the add flag as a boolean under the two keys
        // above, and the editor is started with request code REQUEST_EDIT_ALARM.
        Intent intent = new Intent(this, AlarmEditActivity.class);
        intent.putExtra(KEY_ALARM_EDIT, new Gson().toJson(alarm));
        intent.putExtra(KEY_ALARM_EDIT_FLAG, isAdd);
        startActivityForResult(intent, REQUEST_EDIT_ALARM);
    }
}
