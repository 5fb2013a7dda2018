/*
 * A department node holding a code, a name and its child entries.
 */
package com.obvetec.platform.model;

import java.util.List;

/*
 *医院科室对象
 */
public class DeptParams {
	public int totalDoctorCount; //代表医院可预约的总人数
	public String code;
	public String name;
	public List<DeptChildModel> children;//child集合，里面含有可预约人数
}
