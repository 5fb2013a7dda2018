package com.obvetec.platform.bluetoothlib;

/**
 * 蓝牙通讯回调，由 BthCommService 的通讯线程调用（不在UI线程，界面更新须转到主线程）。
 */
public interface IBthMsgCallback {

    /**
     * 收到设备发来的一帧数据。
     *
     * @param data    数据帧，每个字节按无符号十进制写出、以单个空格分隔，如 "255 18 5"
     * @param BizCode 绑定服务时给出的业务码（2 体重秤，3 血压计）
     * @param Models  绑定服务时给出的型号
     */
    void OnReceive(String data, int BizCode, int Models);

    /**
     * 连接过程的状态，取值为 com.example.bluetooth.le.ACTION_GATT_* 与 ACTION_DATA_AVAILABLE。
     */
    void OnMessage(String action);
}
