/*
 * Listens for Bluetooth device events from construction until release(), and reads custom commands
 * whose payload starts with 0, 2, 1 as A-B repeat replies. Each reply becomes either a dialog or a
 * short toast. The constructor registers the listener on the shared BluetoothClient, and release()
 * unregisters it and drops the activity, so callbacks keep arriving until release() is called.
 */
package com.jieli.aimate.music;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;

import com.jieli.aimate.bluetooth.BluetoothClient;
import com.jieli.aimate.bluetooth.BluetoothEventCallbackImpl;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.CustomCmd;
import com.jieli.bluetooth.constant.Command;
import com.jieli.component.utils.ToastUtil;
import com.jieli.jl_dialog.Jl_Dialog;

public class AbRepeatClient {
    private Activity activity;
    private Jl_Dialog jl_dialog;
    /**
     * Callback registered in the constructor; it runs for every device event until release()
     * unregisters it.
     */
    private BluetoothEventCallbackImpl bluetoothEventCallback = new BluetoothEventCallbackImpl() {

        @Override
        public void onAdapterStatus(boolean isAdapterOnline, boolean isChanged) {
            super.onAdapterStatus(isAdapterOnline, isChanged);
        }

        @Override
        public void onConnection(BluetoothDevice device, int status) {
            super.onConnection(device, status);
            // Any connection change, whatever its status, closes the A-B dialog.
            dismissDialog();
        }

        @Override
        public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
            super.onDeviceCommand(device, command);
            // Only commands with id CMD_CUSTOM are handled, and the cast to CustomCmd relies on that id.
            if(command.getId() == Command.CMD_CUSTOM){
               byte[] valueArr = ((CustomCmd)command).getParam().getData();
                // Bytes 0 to 4 are read below, so shorter payloads are ignored. For example, a
                // four-byte payload returns here.
                if(valueArr.length<5) return;
                // Worked cases: 0,2,1,3,1 opens the disable dialog; 0,2,1,3,0 opens the point
                // selection dialog; 0,2,1,2,1 shows the end success toast; 0,2,1,1,0 shows the
                // start failure toast.
                if(valueArr[0] == 0  && valueArr[1] == 2 && valueArr[2] == 1){//AB复读功能项
                    if(valueArr[3] == 3){//查询结果
                        if(valueArr[4] == 1){//禁用复读功能
                            showDisableAbDialog();
                        }else{//获取AB点信息，弹对话框
                            showAbSelectDialog();
                        }
                    }else if(valueArr[3] == 2) {//设置结束点结果
                        ToastUtil.showToastShort((valueArr[4] == 1) ? "结束复读成功" : "结束复读失败");
                    }else if(valueArr[3] == 1) {//设置开始点结果
                        ToastUtil.showToastShort((valueArr[4] == 1) ? "设置复读成功" : "设置复读失败");
                    }
                }
            }
        }
    };

    public AbRepeatClient(Activity activity) {
        this.activity = activity;
        // Registering on the shared client instance ties this object to it; release() must undo
        // this.
        BluetoothClient.getInstance().registerEventListener(bluetoothEventCallback);
    }


    //检查设备状态
    public void checkAbRepeatStatus(){

    }

    private void showAbSelectDialog(){
        jl_dialog = Jl_Dialog.builder().build();
    }

    private void showDisableAbDialog(){

    }

    private void dismissDialog(){

    }

    public void release(){
        activity = null;
        BluetoothClient.getInstance().unregisterEventListener(bluetoothEventCallback);
    }
}
