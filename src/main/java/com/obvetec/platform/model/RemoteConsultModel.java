package com.obvetec.platform.model;

import java.util.ArrayList;

/**
 * 远程会诊实体类
 */

public class RemoteConsultModel {

    public ArrayList<RemoteConsultAllowListModel> allowCardList;//允许注册就诊人
    public int departmentId;//科室ID
    public ArrayList<DictionaryBean> consultationTimeList;//就诊时间段集合
    public int hospitalID;//医院ID
    public String hospitalName;//医院名称
    /**
     * This field is a primitive int, so an unset sex reads as 0, which the comment maps to female.
     */
    public int sex;//	性别，（男1女0）
    public String realName;//	姓名
    public String birthday;//	生日
    public String mobileNo;//	手机号码
    public String cardId;//	证件号
    /**
     * This field defaults to 0 when nothing sets it, and 0 is indistinguishable from a real age of
     * zero.
     */
    public int age;//	年龄(App选择就诊人时传入)
    public String doctorName;//	医生姓名
    public String doctorTitleCode;//	医生Title
    public String doctorTitle;//	医生职称
    public String departmentName;//	科室名称
    public String address;//	住址
    public String minDate;//	最早就诊日期
    public ArrayList<RemoteConsultDoctorListModel> doctorList;//医生集合
    public ArrayList<RemoteConsultPriceListModel> priceList;//价格集合
    /**
     * This field starts with a capital letter, unlike the other fields in the class.
     */
    public boolean IsExperience;//是否免单体验
}
