package com.obvetec.platform.model;

import java.util.List;

/**
 * 数据库操作类
 *
 */
public interface HealthInfoDao {
	
	//添加
	boolean add(HealthInfo info);
	//删除
	boolean delete(String uuid);
	//修改
	boolean update(HealthInfo info);
	//根据Id查找
	HealthInfo findByUUID(String uuid);
	//查找所有
	List<HealthInfo> findAll();
	
	

}
