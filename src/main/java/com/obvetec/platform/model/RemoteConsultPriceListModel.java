package com.obvetec.platform.model;

/**
 * 价格集合
 */

public class RemoteConsultPriceListModel {
    public String modeCode;//	会诊方式code
    public String modeName;//	会诊方式名称
    public double memberPrice;//	会员价
    public double nonMemberPrice;//	非会员价
    public String doctorTitle;//	医生职称
    public String doctorTitleCode;//	医生职称code
    /**
     * These two amounts are separate from memberPrice and nonMemberPrice, so each price must be
     * read from its own field.
     */
    public double ConsultationGoldPrice;//	远程会诊金额
    public double ConsultationExperiencePrice;//	远程会诊体验金金额
    public boolean iFAppointDoctor;//	是否指定医生
    public boolean ifUrgent;//	是否加急

}
