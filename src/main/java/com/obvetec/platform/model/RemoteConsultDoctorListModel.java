package com.obvetec.platform.model;

/**
 * 医生集合
 */

public class RemoteConsultDoctorListModel {
    /**
     * Going by the inline comments, code holds the title code and titleCode holds the doctor code,
     * the reverse of what the names suggest.
     */
    public String code;//	医生职称的code
    public String titleCode;//	医生的code
    public String titleName;//	医生职称的名称
    public String value;//; 	医生名称
}
