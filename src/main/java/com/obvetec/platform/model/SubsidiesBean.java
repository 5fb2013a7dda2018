/*
 * Serializable holder for four DictionaryBean lists. Each list has a getter and setter that pass
 * the list reference straight through. Nothing is copied or checked, so a caller that changes a
 * returned list changes the bean's contents. A list that was never set reads back as null.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 门诊补贴实体
 */
public class SubsidiesBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /** 医院 */
    private List<DictionaryBean> hospitals;
    /** 疾病 */
    private List<DictionaryBean> diseases;
    /** 关系 */
    private List<DictionaryBean> relations;
    /** 补贴类型(门诊、住院) */
    private List<DictionaryBean> allowanceType;

    public List<DictionaryBean> getHospitals() {
        return hospitals;
    }

    public void setHospitals(List<DictionaryBean> hospitals) {
        this.hospitals = hospitals;
    }

    public List<DictionaryBean> getDiseases() {
        return diseases;
    }

    public void setDiseases(List<DictionaryBean> diseases) {
        this.diseases = diseases;
    }

    public List<DictionaryBean> getRelations() {
        return relations;
    }

    public void setRelations(List<DictionaryBean> relations) {
        this.relations = relations;
    }

    public List<DictionaryBean> getAllowanceType() {
        return allowanceType;
    }

    public void setAllowanceType(List<DictionaryBean> allowanceType) {
        this.allowanceType = allowanceType;
    }

    /**
     * Static accessor that returns this class's fixed serialVersionUID, which is 1.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
