/*
 * Edits one alarm that arrives as JSON in the hosting activity's intent, then sends it to the
 * connected Bluetooth device. onCreate parses the alarm into alarmBean; the wheels, the switch and
 * the dialogs all change that one object in place. refreshAlarmInfo copies dialog choices into it,
 * and refreshView redraws the name and repeat rows. Save checks the name and sends an
 * add-or-change command, while delete, shown only when editing, sends a delete command; on status
 * 0 either one finishes the activity. A Bluetooth listener, registered in onCreateView and removed
 * in onDestroyView, closes the activity on any connection event.
 */
package com.jieli.aimate.alarm;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.google.gson.Gson;
import com.jieli.aimate.R;
import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.CommandCallback;
import com.jieli.component.Logcat;
import com.jieli.component.base.Jl_BaseFragment;
import com.jieli.jl_dialog.Jl_Dialog;
import com.jieli.jl_dialog.interfaces.OnViewClickListener;
import com.kyleduo.switchbutton.SwitchButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DefaultAlarmSettingFragment extends Jl_BaseFragment {
    private WheelView hourPicker, minPicker;
    private TextView tvName, tvRepeat, tvTitle;
    private RelativeLayout rlName, rlRepeat;

    /**
     * Index order matters: refreshAlarmInfo and getRepeatChoseView treat 0 as once, 1 as 0x3e, 2
     * as bit 0 set and 3 as a custom weekday mask.
     */
    private CheckBox[] repeats; //仅一次 每天 重复 自定义
    /**
     * weeks[i] maps to bit i+1 of the repeat mode, so bit 0 stays free for the repeat flag.
     */
    private CheckBox[] weeks; //周一 - 周日

    private Jl_Dialog namedDialog;
    private EditText etName;
    private Jl_Dialog repeatDialog, weekDialog;

    /**
     * Shared by every listener and dialog here; the edits live only in this object until saveAlarm
     * sends it.
     */
    private AlarmBean alarmBean=null;

    private String title = "闹钟编辑";
    /**
     * Chooses the create title and hides the delete button; it defaults to true when the intent
     * has no flag extra.
     */
    private boolean isAdd;
    private Button btnDeleteAlarm;
    private SwitchButton swOpenStatus;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getActivity() == null){
            return ;
        }
        // The alarm arrives as a JSON string under KEY_ALARM_EDIT and is parsed with Gson into an
        // AlarmBean.
        String alarm = getActivity().getIntent().getStringExtra("KEY_ALARM_EDIT");
        isAdd = getActivity().getIntent().getBooleanExtra("KEY_ALARM_EDIT_FLAG",true);
        if(TextUtils.isEmpty(alarm)){
            getActivity().finish();
        }
        alarmBean = new Gson().fromJson(alarm,AlarmBean.class);
        if(alarmBean == null){
            getActivity().finish();
        }

        // The title is chosen here, before any view exists, and initView later writes it into
        // tvTitle.
        title = getString(R.string.alarm_edit_title);
        if(isAdd){
            title = getString(R.string.alarm_create_title);
        }
        Logcat.e(TAG,"aralrm-->"+alarm);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_defalut_alarm_setting, container, false);
        // Registered together with the view and removed in onDestroyView, so connection events
        // reach this fragment only while its view exists.
        BluetoothClient.getInstance().registerEventListener(callback);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        BluetoothClient.getInstance().unregisterEventListener(callback);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public static Jl_BaseFragment newInstance() {
        return new DefaultAlarmSettingFragment();
    }

    /**
     * Binds the rows and buttons, fills them from alarmBean and wires every listener so that each
     * change writes straight back into alarmBean.
     */
    private void initView(View parent) {
        if (getActivity() == null) {
            return;
        }
        hourPicker = parent.findViewById(R.id.hour);
        minPicker = parent.findViewById(R.id.min);

        tvName = parent.findViewById(R.id.tv_alarm_name);
        tvRepeat = parent.findViewById(R.id.tv_alarm_repeat);
        rlName = parent.findViewById(R.id.rl_alarm_name);
        rlRepeat = parent.findViewById(R.id.rl_alarm_repeat);
        btnDeleteAlarm = parent.findViewById(R.id.btn_del_alarm);
        swOpenStatus = parent.findViewById(R.id.sw_default_alarm_setting);


        tvName.setText(alarmBean.getName());
        tvRepeat.setText(AlarmBean.getRepeatDescsModify(alarmBean));
        // Sets the switch without firing a change event; the listener is attached on the next
        // lines in any case, so loading never writes to alarmBean.
        swOpenStatus.setCheckedImmediatelyNoEvent(alarmBean.isOpen());
        rlRepeat.setOnClickListener(clickListener);
        rlName.setOnClickListener(clickListener);
        btnDeleteAlarm.setOnClickListener(clickListener);
        swOpenStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alarmBean.setOpen(isChecked);
            }
        });

        parent.findViewById(R.id.iv_alarm_edit_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getActivity() != null){
                    getActivity().finish();
                }
            }
        });
        parent.findViewById(R.id.iv_alarm_edit_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlarm();
            }
        });
        tvTitle = parent.findViewById(R.id.tv_alarm_edit_title);
        tvTitle.setText(title);
        // Deletion is offered only for an alarm that already exists, not one being created.
        btnDeleteAlarm.setVisibility(isAdd ?View.GONE:View.VISIBLE);

        WheelView.DividerConfig config = new WheelView.DividerConfig();
        config.setRatio(0);//线比率
        config.setColor(Color.GRAY);//线颜色
        List<String> hourList = new ArrayList<>();
        List<String> minList = new ArrayList<>();
        // Entries are zero-padded values from 0, so a list index equals its value: index 7 is
        // "07", which lets getHour and getMin be used directly as indexes.
        for (int i = 0; i < 24; i++) {
            hourList.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            minList.add(String.format("%02d", i));
        }

        hourPicker.setUseWeight(true);
        hourPicker.setTextColor(Color.BLACK);
        hourPicker.setTextSize(20);
        hourPicker.setVisibleItemCount(5);
        hourPicker.setDividerConfig(config);
        hourPicker.setItems(hourList);
        hourPicker.setSelectedIndex(alarmBean.getHour());
        hourPicker.setLineSpaceMultiplier(3.0f);
        hourPicker.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                // The wheel index is the hour itself, for example index 23 stores 23 as a byte.
                alarmBean.setHour((byte) index);
            }
        });

        minPicker.setUseWeight(true);
        minPicker.setTextSize(20);
        minPicker.setTextColor(Color.BLACK);
        minPicker.setDividerConfig(config);
        minPicker.setVisibleItemCount(5);
        minPicker.setLineSpaceMultiplier(3.0f);
        minPicker.setItems(minList);
        minPicker.setSelectedIndex(alarmBean.getMin());
        minPicker.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                alarmBean.setMin((byte) index);
            }
        });

    }

    /**
     * Redraws only the name and repeat rows; the wheels and the switch already show their own
     * state.
     */
    private void refreshView() {
        tvName.setText(alarmBean.getName());
        tvRepeat.setText(AlarmBean.getRepeatDescsModify(alarmBean));
    }

    /**
     * Sends the alarm only if checkName passes; on status 0 it shows success and ends the activity
     * with RESULT_CANCELED, otherwise it shows a failure toast.
     */
    private void saveAlarm() {
        Logcat.e(TAG,"save alarm:"+ alarmBean.toString());
        if(checkName(alarmBean.getName())){
            BluetoothClient.getInstance().addAndChangeAlarm(AlarmBean.toAttrbean(alarmBean,false),new CommandCallback(){
                @Override
                public void onCommandResponse(CommandBase cmd) {
                    if(cmd.getStatus() == 0){
                        showToastShort(R.string.save_alarm_success);
                        if(getActivity() == null){
                            return;
                        }
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }else{
                        showToastShort(R.string.save_alarm_failed);
                    }
                }

                @Override
                public void onErrCode(BaseError error) {
                }
            });
        }

    }

    /**
     * Rejects an empty name, or one longer than 20 bytes in GBK, showing a toast in each case. In
     * GBK an ASCII letter takes one byte and a Chinese character two, so ten Chinese characters
     * (20 bytes) pass and eleven (22 bytes) fail.
     */
    private boolean checkName(String name){
        if(TextUtils.isEmpty(name)){
            showToastShort(R.string.alarm_name_can_not_be_empty);
            return false;
        }
        try {
            int len = name.getBytes("gbk").length;
            if (len > 20) {
                showToastShort(R.string.alarm_name_length_too_long);
                return false;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            showToastShort(R.string.alarm_name_format_error);
            return false;
        }
        return true;
    }


    /**
     * The dialog is rebuilt on every call, so getWeekChoseView reads the current repeat mode each
     * time it opens.
     */
    private void showWeekDialog() {
        weekDialog = null;
        if (weekDialog == null) {
            weekDialog = Jl_Dialog.builder()
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.confirm))
                    .rightColor(getContext().getResources().getColor(R.color.colorAccent))
                    .leftColor(Color.BLACK)
                    .contentLayoutView(getWeekChoseView())
                    .cancel(true)
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            fragment.dismiss();
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            // Confirming reaches refreshAlarmInfo with the fourth repeat option
                            // still checked, which is the branch that reads the weeks array.
                            refreshAlarmInfo();
                            fragment.dismiss();
                        }
                    })
                    .build();
        }
        if (!weekDialog.isShow()) {
            weekDialog.show(getFragmentManager(), "named_alarm");
        }
    }

    /**
     * Also rebuilt on every call, so the checked option always matches the alarm's current repeat
     * mode.
     */
    private void showRepeatDialog() {
        repeatDialog = null;
        if (repeatDialog == null) {
            repeatDialog = Jl_Dialog.builder()
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.confirm))
                    .rightColor(getContext().getResources().getColor(R.color.colorAccent))
                    .leftColor(Color.BLACK)
                    .contentLayoutView(getRepeatChoseView())
                    .cancel(true)
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            fragment.dismiss();
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            refreshAlarmInfo();
                            fragment.dismiss();
                        }
                    })
                    .build();
        }

        if (!repeatDialog.isShow()) {
            repeatDialog.show(getFragmentManager(), "named_alarm");
        }
    }

    /**
     * Copies whatever dialog state exists into alarmBean. etName stays set once the name dialog
     * has been built, so confirming any dialog also copies its current text into the name.
     */
    private void refreshAlarmInfo() {
        if(etName != null){
            alarmBean.setName(etName.getText().toString());
        }
        if(repeats != null){
            // Only the first checked option counts; the click handler in getRepeatChoseView keeps
            // exactly one checked.
            if(repeats[0].isChecked()){
                alarmBean.setRepeatMode((byte)0);
            }else if(repeats[1].isChecked()){
                alarmBean.setRepeatMode((byte) 0x3e);
            }else if(repeats[2].isChecked()){
                alarmBean.setRepeatMode((byte)1);
            }else if(repeats[3].isChecked()){
                if(weeks != null){
                    byte week = 0;
                    for (int i = 0; i < weeks.length; i++) {
                        if(weeks[i].isChecked()){
                            // Builds a 7-bit mask from the boxes, then shifts it left by one; for
                            // example Monday and Wednesday (i = 0 and 2) give 0b101, stored as
                            // 0b1010.
                            week |= (1<<i);
                        }
                    }
                    //保留最低位
                    alarmBean.setRepeatMode((byte)(week << 1));
                }
            }
        }
        refreshView();
    }


    /**
     * Inflates seven weekday boxes and checks each one from the stored mode. In the indexing
     * expression weeks[k++] takes the index before the increment, but the shift uses k after it,
     * so weeks[0] reads bit 1 and weeks[6] reads bit 7, matching the left shift in
     * refreshAlarmInfo.
     */
    private View getWeekChoseView() {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_alarm_week, null, false);
        weeks = new CheckBox[7];
        for (int i = 0, k = 0; i < ll.getChildCount(); i++) {
            View view = ll.getChildAt(i);
            if(view instanceof CheckBox){
                weeks[k] = (CheckBox)view;
                weeks[k++].setChecked((((byte)(alarmBean.getRepeatMode() >> k))&0x01) == 0x01);
            }
        }
        return ll;
    }

    /**
     * Collects the four option boxes from the layout in order and makes them act as a single
     * choice.
     */
    private View getRepeatChoseView() {
        LinearLayout ll = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_alarm_repeat, null, false);
        int k = 0;
        repeats = new CheckBox[4];
        for (int i = 0; i < ll.getChildCount(); i++) {
            View view = ll.getChildAt(i);
            if (!(view instanceof CheckBox)) continue;
            repeats[k] = (CheckBox) view;
            // Each click checks only the clicked box; choosing the custom option closes this
            // dialog and opens the week picker in its place.
            repeats[k].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < repeats.length; j++) {
                        repeats[j].setChecked(v == repeats[j]);
                    }
                    if (repeats[3].isChecked() && repeatDialog != null) {
                        repeatDialog.dismiss();
                        showWeekDialog();
                    }
                }
            });
            k++;
        }
        // Tests run in this order, so any mode with bit 0 set selects the repeat option, even when
        // its other bits would equal 0x3e.
        if(alarmBean.getRepeatMode() == 0){ //仅一次
            repeats[0].setChecked(true);
        }else if((alarmBean.getRepeatMode()&1) == 1){ //重复
            repeats[2].setChecked(true);
        }else if(alarmBean.getRepeatMode() == 0x3e){ //每天
            repeats[1].setChecked(true);
        }else if(alarmBean.getRepeatMode() != 0){//自定义
            repeats[3].setChecked(true);
        }
        return ll;
    }

    /**
     * Unlike the other dialogs this one is built once and reused, so etName keeps its text between
     * openings.
     */
    private void showNamedDialog() {
        if (namedDialog == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_dialog_alarm_named, null, false);
            etName = contentView.findViewById(R.id.et_alarm_named);
            etName.setText(alarmBean.getName());
            namedDialog = Jl_Dialog.builder()
                    .left(getString(R.string.cancel))
                    .right(getString(R.string.confirm))
                    .rightColor(getContext().getResources().getColor(R.color.colorAccent))
                    .leftColor(Color.BLACK)
                    .contentLayoutView(contentView)
                    .cancel(true)
                    .leftClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            fragment.dismiss();
                        }
                    })
                    .rightClickListener(new OnViewClickListener() {
                        @Override
                        public void onClick(View v, DialogFragment fragment) {
                            // The typed text is checked before it reaches alarmBean; on failure
                            // the dialog stays open, with checkName having shown the reason.
                            if(checkName(etName.getText().toString())){
                                refreshAlarmInfo();
                                fragment.dismiss();
                            }
                        }
                    })
                    .build();

        }
        if (!namedDialog.isShow()) {
            namedDialog.show(getFragmentManager(), "named_alarm");
        }
    }


    /**
     * Closes the activity on every onConnection call, whatever the status.
     */
    private final BluetoothEventCallbackImpl callback = new BluetoothEventCallbackImpl(){
        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            if(getActivity() != null){
                getActivity().finish();
            }
        }
    };

    /**
     * One listener serves the name row, the repeat row and the delete button, telling them apart
     * by identity.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == rlName){
                showNamedDialog();
            }else if(v == rlRepeat){
                showRepeatDialog();
            }else if(v == btnDeleteAlarm){
                // On status 0 it shows success and ends the activity with RESULT_CANCELED; any
                // other status or an error callback shows a failure toast.
                BluetoothClient.getInstance().delAlarm(AlarmBean.toAttrbean(alarmBean,true),new CommandCallback(){
                    @Override
                    public void onCommandResponse(CommandBase cmd) {
                        if(cmd.getStatus() == 0){
                            showToastShort(R.string.alarm_delete_success);
                            if(getActivity() == null){
                                return;
                            }
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }else{
                            showToastShort(R.string.alarm_delete_failed);
                        }
                    }

                    @Override
                    public void onErrCode(BaseError error) {
                        showToastShort(R.string.alarm_delete_failed);
                    }
                });
            }
        }
    };


}
