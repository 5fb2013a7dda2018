/*
 * Public lists of department and type dictionary entries plus doctors, each null until assigned.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 预约页面带出来的门诊列表及可挂类型
 *
 */
public class OutAppointmentListParam
{

    public List<DictionaryBean> departments;

    public List<DictionaryBean> types;

    public List<Doctor> doctorList;

}
