package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐实体类
 */

public class SuiteModel implements Serializable {


    /**
     * uuid : 88
     * name : 顶星体检
     * sex : 男
     * summary : 测试标识。修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识修改测试标识：）
     * memberPrice : 1666
     * price : 666
     * outsiderPrice : 123
     * features : 成人体检、公卫体检、职业体检、健康证体检、特殊体检、顶尖专家门诊、离退休人员体检、导游、会计、瑜伽、驾驶员等诊断
     * suitable : 成人体检、公卫体检、职业体检、健康证体检、特殊体检
     * content : 1.检查项目结果资料由接待者签收，体检结束后3天，可由本人凭有效身份证到本接待地取送体检报告。外地顾客建议及时缴费，体检结束后可凭凭缴费条到顾客完成本公司协议医院的VIP通道取送体检报告；2.检查项目结果资料由接待者签收，体检结束后3天，可由本人凭有效身份证到本接待地取送体检报告。外地顾客建议及时缴费，体检结束后可凭凭缴费条到顾客完成本公司协议医院的VIP通道取送体检报告； 3.检查项目结果资料由接待者签收，体检结束后3天，可由本人凭有效身份证到本接待地取送体检报告。外地顾客建议及时缴费，体检结束后可凭凭缴费条到顾客完成本公司协议医院的VIP通道取送体检报告；
     * hospital : 浙江大学医学院附属第一医院
     * hospitalID : 5225
     * projects : [{"uuid":88,"name":"1顶星体检"},{"uuid":88,"name":"2顶星体检"},{"uuid":88,"name":"3顶星体检"}]
     */


    /**
     * 套餐ID 唯一标识
     */
    public int uuid;
    /**
     * 是否是万元高检
     */
    public boolean goldenFree;
    /**
     * 套餐名
     */
    public String name;
    /**
     * 性别 男，女，不限
     */
    public String sex;
    /**
     * 套餐描述
     */
    public String summary;
    /**
     * 会员价格
     */
    public double memberPrice;
    /**
     * 价格
     */
    public double price;
    /**
     * VIP价格
     */
    public double outsiderPrice;
    /**
     * 套餐特色
     */
    public String features;
    /**
     * 适合人群
     */
    public String suitable;
    /**
     * 套餐说明
     */
    public String content;
    /**
     * 医院名
     */
    public String hospital;
    /**
     * 套餐所在医院ID
     */
    public int hospitalID;
    /**
     * 地址
     */
    public String address;
    /**
     * 子项目
     */
    public List<SuiteProjectModel> projects;
}
