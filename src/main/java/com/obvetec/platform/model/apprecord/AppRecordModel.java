package com.obvetec.platform.model.apprecord;

/**
 * 应用的记录（AppRecordHelper 从本地数据库读出）
 */
public class AppRecordModel {
    /**
     * 最近一次登录的用户名
     */
    public String lastLoginUserName;
}
