/*
 * Public fields for an exam order form: the person's details, the exam, the pay type, the allowed
 * cards, the earliest date and two prices.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 类描述：体检信息实体
 */
public class PhysicalOrderSheetModel {

    public String minDate;

    public String realName, cardId, mobileNo, birthday, hospitalName, medicalName;
    public int age, sex, medicalId, payType;
    public List<AppointFormCardList> allowCardList;
    public double memberPrice;//创客价
    public double Price;
}
