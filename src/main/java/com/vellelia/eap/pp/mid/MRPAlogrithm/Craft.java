/*
 * Plain holder for one routing step of a material in a project: the step number, work center,
 * standard hours and lead time. Each value is read and written through a getter and setter pair
 * with no checks.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;

public class Craft {
	/**
	 * 料品ID
	 * */
	private long MaterialId;
	/**
	 * 项目号
	 * */
	private long ProjectId;
	/**
	 * 工序
	 * */
	private int Step;
	/**
	 * 工作中心
	 * */
	private long WorkCenter;
	/**
	 * 标准工时
	 * */
	private BigDecimal Hours;
	
	public void setMaterialID(long materialId)
	{
		MaterialId = materialId;
	}
	public long getMaterialID()
	{
		return MaterialId;
	}
	
	public void setProjectId(long projectId)
	{
		ProjectId = projectId;
	}
	public long getProjectId()
	{
		return ProjectId;
	}
	
	public void setStep(int step)
	{
		Step = step;
	}
	/**
	 * Returns the value stored by setStep.
	 */
	public int getSetp()
	{
		return Step;
	}
	
	public void setWorkCenter(long workCenter)
	{
		WorkCenter = workCenter;
	}
	public long getWorkCenter()
	{
		return WorkCenter;
	}
	
	public void setHours(BigDecimal hours)
	{
		Hours = hours;
	}
	public BigDecimal getHours()
	{
		return Hours;
	}
	
	private BigDecimal LeadTime;
	
	public void setLeadTime(BigDecimal leadTime)
	{
		LeadTime = leadTime;
	}
	public BigDecimal getLeadTime()
	{
		return LeadTime;
	}
}
