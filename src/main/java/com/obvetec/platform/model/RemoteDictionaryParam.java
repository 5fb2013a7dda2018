/*
 * Wraps a single public list of DeptAndDoctor entries.
 */
package com.obvetec.platform.model;

import java.util.List;

public class RemoteDictionaryParam {
    public List<DeptAndDoctor> departmentAndDoctor;
}
