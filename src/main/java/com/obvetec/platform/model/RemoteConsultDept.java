/*
 * A DictionaryBean that carries a public second-level list of DictionaryBean entries.
 */
package com.obvetec.platform.model;

import java.io.Serializable;
import java.util.List;

/**
 * 远程会诊科室
 */
public class RemoteConsultDept extends DictionaryBean implements Serializable {
    /**
     * The fixed ID keeps serialized forms readable after recompiling.
     */
    private static final long serialVersionUID = 4476491082234404785L;

    public List<DictionaryBean> secondaryCategories;/*科室*/

}
