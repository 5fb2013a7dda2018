/*
 * A company's full record: info text, name, image, ids and the list of its products.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

public class CompanyDetailBean implements Serializable {
	private static final long serialVersionUID = 1L;
	public String companyInfo;
	   public String companyName;
	   public String imagePath;
	   public int memberid;
	   public int id;
	   public List<CompanyProductBean> productList;
}
