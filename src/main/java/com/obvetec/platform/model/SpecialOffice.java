/*
 * Serializable record of a count, a title and an ID, all kept as strings.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class SpecialOffice implements Serializable {
    private static final long serialVersionUID = 1L;

    public String num;/*专科数量*/
    public String title;/*专科名称*/
    public String officeUUID;/*专科id*/

}
