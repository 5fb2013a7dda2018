package com.obvetec.platform.model;

/**
 * 药箱内每个item
 */

public class MedicineChestBean {
    /**
     * Private and has no accessor.
     */
    private String name;//药品
}
