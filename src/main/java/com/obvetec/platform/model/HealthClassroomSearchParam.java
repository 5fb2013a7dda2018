/*
 * Holds a list of HealthClassroom results under the field name data.
 */
package com.obvetec.platform.model;

import java.util.List;

public class HealthClassroomSearchParam{
	
	public List<HealthClassroom> data;

}
