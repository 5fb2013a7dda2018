/*
 * One device measurement stored as a flat row, where a single class covers wristband, blood
 * pressure, blood sugar and weight data and dataType tells the kinds apart; only setters exist
 * here. Any field not set for a given kind keeps its default value, which is null for text and 0
 * for numbers.
 */
package com.obvetec.platform.model;

/**
 * 健康运动指标：穿戴设备（手环、血压计、体重秤、血糖仪）测得的一条记录，用 FinalDb 存在本地。
 */
public class HealthSportIndex {

    /**
     * There is no setter, so in this class the key stays 0 until it is filled from outside.
     */
    private int id;// 主键，由数据库生成
    private String pluse;// 脉率
    private String systolic;// 收缩压
    private String diastolic;// 舒张压
    private String bloodSugar;// 血糖 mmol/L
    private int bloodFlag;// 血糖测量时段
    private String weight;// 体重 kg
    /**
     * Stored as a float, while weight is text, so any BMI must be worked out by the caller before
     * setting it.
     */
    private float bmi;// BMI
    private int stepCount;// 步数
    private String distance;// 距离 米
    private String calories;// 卡路里
    private String sackTime;// 睡眠时间 小时
    private int dataType;// 数据类型：1 手环，2 血压，3 血糖，4 体重
    private String source;// 数据来源设备型号
    private int isAuto;// 1 设备自动测量
    /**
     * Because yyyy-MM-dd is zero-padded with the year first, sorting these strings as text also
     * sorts them by date.
     */
    private String date;// 日期 yyyy-MM-dd

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public void setBloodFlag(int bloodFlag) {
        this.bloodFlag = bloodFlag;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setBmi(float bmi) {
        this.bmi = bmi;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setCalories(String calories) {
        this.calories = calories;
    }

    public void setSackTime(String sackTime) {
        this.sackTime = sackTime;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Any value other than 1 means the reading was not taken automatically by the device.
     */
    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
