/*
 * One day of health readings, with each measurement kept as text and units given in the field
 * notes; getters return values as stored, except weight, and a few setters let callers overwrite
 * readings after loading.
 */
package com.obvetec.platform.model;

/**
 * 某一天的健康指标记录（体重、血糖、血压、脉搏、睡眠、运动）
 */
public class HealthManageDto {

    //记录标识，没有记录时为null
    private Integer uuid;
    //记录日期 yyyy-MM-dd
    private String sdate;
    //体重(kg)
    private String weight;
    //体温
    private String temperature;
    //血糖(mmol/L)
    private String bloodSugar;
    //收缩压(mmHg)
    private String systolic;
    //舒张压(mmHg)
    private String diastolic;
    //脉搏(次/分钟)
    private String pulse;
    //睡眠(小时)
    private String sackTime;
    //运动消耗(卡)
    private String calories;

    /**
     * An Integer rather than an int, so null can mark a day without a record instead of being
     * confused with id 0.
     */
    public Integer getUuid() {
        return uuid;
    }

    public String getSdate() {
        return sdate;
    }

    /**
     * 没有体重时返回空串
     */
    public String getWeight() {
        // For example, a null weight gives "" and "65.5" is returned unchanged, so callers can
        // test isEmpty or append a unit without a null check.
        return weight == null ? "" : weight;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(String bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    /**
     * Systolic and diastolic are separate text values, so callers combine them for display, for
     * example "120" and "80".
     */
    public String getSystolic() {
        return systolic;
    }

    public void setSystolic(String systolic) {
        this.systolic = systolic;
    }

    public String getDiastolic() {
        return diastolic;
    }

    public void setDiastolic(String diastolic) {
        this.diastolic = diastolic;
    }

    public String getPulse() {
        return pulse;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public String getSackTime() {
        return sackTime;
    }

    public void setSackTime(String sackTime) {
        this.sackTime = sackTime;
    }

    public String getCalories() {
        return calories;
    }
}
