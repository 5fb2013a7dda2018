/*
 * Wraps a single HealthClassroom under the field name data.
 */
package com.obvetec.platform.model;

public class HealthClassroomDetailParam{
	
	public HealthClassroom data;

}
