/*
 * Setter-only view of a routing process detail row, which PP_ProcessSelect adds to its table 0. It
 * shares TABLE and KEY with EPP_Routing_processDtl, so both resolve to one table.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_Routing_processDtl.
 */
public class EPP_Routing_processDtl_PP_ProcessSelect extends AbstractTableEntity {
	public static final String TABLE = "EPP_Routing_processDtl";
	public static final String KEY = "BillDtlID";

	public void setProcessNo(String value) {
		set("ProcessNo", value);
	}

	public void setProcessPlantId(int value) {
		set("ProcessPlantId", value);
	}

	public void setWorkCenterID(int value) {
		set("WorkCenterID", value);
	}

	public void setText(String value) {
		set("Text", value);
	}
}
