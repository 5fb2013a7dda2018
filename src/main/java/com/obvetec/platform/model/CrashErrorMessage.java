package com.obvetec.platform.model;

/**
 * 错误日志
 *
 */
public class CrashErrorMessage {
    /**
    * 用户名
    **/
    public String userName;
    /**
    * 手机操作系统版本
    **/
    public String systemVersion;
    /**
    * app版本
    **/
    public String appVersion;
    /**
    * 客户端 1-android 2-iOS
    **/
    public String client;
    /**
    * 设备类型
    **/
    public String phoneModels;
    /**
    * 错误信息
    **/
    public String errorMessage;
    /**
    * 错误产生时间
    **/
    public String errorCreateTime;

}
