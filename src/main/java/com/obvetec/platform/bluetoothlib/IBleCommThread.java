package com.obvetec.platform.bluetoothlib;

/**
 * 一台BLE设备的通讯线程：扫描、连接、接收数据，结果经 IBthMsgCallback 回调。
 */
public interface IBleCommThread {

    /**
     * 设置回调，须在 init() 与 start() 之前调用。
     */
    void setBthCallBack(IBthMsgCallback callback);

    /**
     * 检查手机的蓝牙能力。
     *
     * @return 0 可用；-1 不支持蓝牙4.0；-2 系统低于Android 4.3；-3 没有蓝牙
     */
    int init();

    /**
     * 开始扫描设备，找到后连接并接收数据。
     */
    void start();

    /**
     * 停止扫描并断开设备，不再重新扫描。
     */
    void disConnect();
}
