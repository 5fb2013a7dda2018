/*
 * One news item as a Java-serializable bean with public fields: id, issue date, title, remark,
 * image and detail links, and origin.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class News implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    public String uuid;

    public String issueDate;

    public String title;

    public String remark;

    public String imgUrl;

    public String detailsUrl;
    
    public String origin;
    

}
