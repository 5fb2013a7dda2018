/*
 * One product a company offers, with image, brand, maker, partner, name, model, specification,
 * description and a numeric id.
 */
package com.obvetec.platform.model;

import java.io.Serializable;

public class CompanyProductBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imagePath;
       public String brand;
       public String description;
       public String makerName;
       public String partnerName;
       public String productName;
       public String model;
       public String specification;
	   public int id;
}
