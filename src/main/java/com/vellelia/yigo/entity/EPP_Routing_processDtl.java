/*
 * Read-only view of one routing process detail row, read by column name. PP_Routing returns these
 * from its table 3, and EntityUtil.tableOf finds their table through TABLE and KEY.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_Routing_processDtl.
 */
public class EPP_Routing_processDtl extends AbstractTableEntity {
	public static final String TABLE = "EPP_Routing_processDtl";
	public static final String KEY = "BillDtlID";

	public String getProcessNo() {
		return getString("ProcessNo");
	}

	public int getProcessPlantId() {
		return getInt("ProcessPlantId");
	}

	public String getText() {
		return getString("Text");
	}

	public int getWorkCenterID() {
		return getInt("WorkCenterID");
	}
}
