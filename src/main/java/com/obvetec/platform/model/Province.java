/*
 * A DictionaryBean that also carries a public list of child entries, citys.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省
 */
public class Province extends DictionaryBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public List<DictionaryBean> citys;/*市*/

}
