/*
 * Carries a doctor list together with a department list of DictionaryBean entries.
 */
package com.obvetec.platform.model;

import java.util.List;

/**
 * 专家预约列表
 *
 */
public class ExpertOnlineParam {
    public List<Doctor> doctorList;
    public List<DictionaryBean> departments;
}
