/*
 * Typed view of one production order routing row. Each getter reads one column by name through the
 * inherited getInt, getBigDecimal or getString, and the three setters write status and quantity
 * columns into the bound row. PP_ProductionOrder hands these out from its table 1.
 * EntityUtil.findList can also build them from a query result, binding each one to a single row.
 * TableEntityManagerMid.save can write the changed columns back.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_ProductionOrder_Routing.
 */
public class EPP_ProductionOrder_Routing extends AbstractTableEntity {
	/**
	 * EntityUtil.tableOf reads TABLE and KEY by reflection, so both must stay public static String
	 * fields with exactly these names. EntityUtil.find matches an id against KEY, and findList
	 * orders its rows by it.
	 */
	public static final String TABLE = "EPP_ProductionOrder_Routing";
	public static final String KEY = "BillDtlID";

	/**
	 * Reads the plain BillDtlID column; the _1 exists only in the method name.
	 */
	public int getBillDtlID_1() {
		return getInt("BillDtlID");
	}

	public int getBillID_2() {
		return getInt("BillID");
	}

	public int getControlCodeId() {
		return getInt("ControlCodeId");
	}

	public int getCostElementId() {
		return getInt("CostElementId");
	}

	public BigDecimal getDemandConfirmQuantity() {
		return getBigDecimal("DemandConfirmQuantity");
	}

	public int getIsOntsourcing() {
		return getInt("IsOntsourcing");
	}

	/**
	 * OperationUnitId_n and Operation_n come in numbered slots 1 to 6. PP_ProcessConfirm keeps the
	 * same slots under the names OperationUnit_n and Operation_n, so values copied across need
	 * their names mapped.
	 */
	public int getOperationUnitId_1() {
		return getInt("OperationUnitId_1");
	}

	public int getOperationUnitId_2() {
		return getInt("OperationUnitId_2");
	}

	public int getOperationUnitId_3() {
		return getInt("OperationUnitId_3");
	}

	public int getOperationUnitId_4() {
		return getInt("OperationUnitId_4");
	}

	public int getOperationUnitId_5() {
		return getInt("OperationUnitId_5");
	}

	public int getOperationUnitId_6() {
		return getInt("OperationUnitId_6");
	}

	public int getOperation_1() {
		return getInt("Operation_1");
	}

	public int getOperation_2() {
		return getInt("Operation_2");
	}

	public int getOperation_3() {
		return getInt("Operation_3");
	}

	public int getOperation_4() {
		return getInt("Operation_4");
	}

	public int getOperation_5() {
		return getInt("Operation_5");
	}

	public int getOperation_6() {
		return getInt("Operation_6");
	}

	public String getProcessNo() {
		return getString("ProcessNo");
	}

	public BigDecimal getProcessScrapRate() {
		return getBigDecimal("ProcessScrapRate");
	}

	public int getPurchaseInfoRecord() {
		return getInt("PurchaseInfoRecord");
	}

	public int getPurchasingOrganizationId() {
		return getInt("PurchasingOrganizationId");
	}

	public int getSubPlantId() {
		return getInt("SubPlantId");
	}

	public String getText() {
		return getString("Text");
	}

	public int getWorkCenterId() {
		return getInt("WorkCenterId");
	}

	/**
	 * Reads column OperationAmount_n, without the leading underscore that these getter names
	 * carry.
	 */
	public BigDecimal get_OperationAmount_1() {
		return getBigDecimal("OperationAmount_1");
	}

	public BigDecimal get_OperationAmount_2() {
		return getBigDecimal("OperationAmount_2");
	}

	public BigDecimal get_OperationAmount_3() {
		return getBigDecimal("OperationAmount_3");
	}

	public BigDecimal get_OperationAmount_4() {
		return getBigDecimal("OperationAmount_4");
	}

	public BigDecimal get_OperationAmount_5() {
		return getBigDecimal("OperationAmount_5");
	}

	public BigDecimal get_OperationAmount_6() {
		return getBigDecimal("OperationAmount_6");
	}

	public void setProcessConfirmStatus(int value) {
		set("ProcessConfirmStatus", value);
	}

	public void setDemandConfirmQuantity(BigDecimal value) {
		set("DemandConfirmQuantity", value);
	}

	public void setFinishQuantity(BigDecimal value) {
		set("FinishQuantity", value);
	}
}
