/*
 * A package the server recommends when a submission check returns code 900. It comes with member
 * details already filled in for that package, and every field is read-only.
 */
package com.obvetec.platform.model;

/**
 * 提交检查时服务器推荐的升级套餐（code 900），以及为其填好的会员信息
 */
public class UpgradePackageRecommendModel {

    /**
     * packId is the id of the recommended upgrade package.
     */
    private int packId;
    private String account;
    private String identity;
    private String name;
    private String ssn;

    public int getPackId() {
        return packId;
    }

    public String getAccount() {
        return account;
    }

    public String getIdentity() {
        return identity;
    }

    public String getName() {
        return name;
    }

    public String getSsn() {
        return ssn;
    }
}
