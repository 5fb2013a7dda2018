package com.obvetec.platform.model;

import java.io.Serializable;

public class UserCenter implements Serializable {
    private static final long serialVersionUID = -4373181584321120735L;

    /**
     * Per the comment, a user who is not logged in has the account value "0".
     */
    public String account;/*用户帐号(面向接口处理：未登录的“0”，用户名，姓名后* ，其余格式为 姓+* 。*/
    public String userName;/*用户姓名*/
    public String uuid;/*用户ID*/
    public String cardNo;/*会员卡卡号*/
    /**
     * userLv is a String, so level codes are compared as text, and their order does not follow
     * their numeric value.
     */
    public String userLv;/*等级(等级按先后顺序升级，黑卡>终身银卡>银卡>三年金卡>三年银卡>三年绿卡0:注册用户，7：三年绿卡5：三年金卡6：终身银卡1：黑金卡2：终身金卡3：VIP用户4：终身银卡70：移动证 40:中华保险 50：中华老人 60：并发症 80：新足球 )*/
    public String effectiveDate;/*VIP生效时间*/
    public String imgUrl;/*用户头像path*/

}
