/*
 * Extends HttpJsonResult with a public UserCenter payload held in data.
 */
package com.obvetec.platform.model;

public class UserCenterParam extends HttpJsonResult {
    private static final long serialVersionUID = 1L;

    public UserCenter data;/*用户信息*/

}
