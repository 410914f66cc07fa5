/*
 * Setter-only view of a production order routing row, as the production order's process-select
 * popup fills it. TABLE and KEY equal those of EPP_ProductionOrder_Routing, so EntityUtil resolves
 * both classes to one table.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_ProductionOrder_Routing.
 */
public class EPP_ProductionOrder_Routing_PP_ProductProcessSelect extends AbstractTableEntity {
	public static final String TABLE = "EPP_ProductionOrder_Routing";
	public static final String KEY = "BillDtlID";

	public void setProcessNo(String value) {
		set("ProcessNo", value);
	}

	public void setSubPlantId(int value) {
		set("SubPlantId", value);
	}

	public void setWorkCenterID(int value) {
		set("WorkCenterID", value);
	}

	public void setText(String value) {
		set("Text", value);
	}
}
