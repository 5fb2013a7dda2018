/*
 * Serializable summary of a company: its name, image and uuid.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class CompanyBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public String imgUrl;
       public String name;
       public String uuid;    
}
