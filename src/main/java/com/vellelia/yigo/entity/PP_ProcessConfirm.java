/*
 * Bill entity for a process confirmation, built from an IDocument by parseDocument and read or
 * filled field by field through the inherited getters and set. Most fields have both a getter and
 * a setter, but ConfirmNo, ConfirmStatus, NeedConfirmQuantity, PlantId and the OperationAmount_n
 * slots can only be written. Dates are held as int throughout. EntityUtil.find loads it by id
 * under the form key PP_ProcessConfirm, the class's simple name, and EntityUtil.tableOf takes the
 * first table of that form as its table.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

import java.math.BigDecimal;

/**
 * The process confirmation.
 */
public class PP_ProcessConfirm extends AbstractBillEntity {
	public static PP_ProcessConfirm parseDocument(IDocument document) {
		return parse(new PP_ProcessConfirm(), document);
	}

	/**
	 * Reads BillID, while PP_ProductionOrder reads its id from a column spelled BillId; the two
	 * names differ only in case.
	 */
	public int getBillID() {
		return getInt("BillID");
	}

	public int getClientId() {
		return getInt("ClientId");
	}

	/**
	 * ConfirmDate, ExecutionStartDate and ExecutionEndDate are held as int, so callers pass and
	 * receive a number, not a java.util.Date.
	 */
	public int getConfirmDate() {
		return getInt("ConfirmDate");
	}

	public BigDecimal getConfirmQuantity() {
		return getBigDecimal("ConfirmQuantity");
	}

	public int getConfirmType() {
		return getInt("ConfirmType");
	}

	public int getExecutionEndDate() {
		return getInt("ExecutionEndDate");
	}

	public int getExecutionStartDate() {
		return getInt("ExecutionStartDate");
	}

	public String getGroupKey() {
		return getString("GroupKey");
	}

	public int getMaterialId() {
		return getInt("MaterialId");
	}

	public String getProcessIndex() {
		return getString("ProcessIndex");
	}

	public BigDecimal getProcessScrapRate() {
		return getBigDecimal("ProcessScrapRate");
	}

	public String getProductionOrderNo() {
		return getString("ProductionOrderNo");
	}

	/**
	 * Srcbillid and Srcbilldtlid use these exact lowercase names. Each getter and setter pair must
	 * keep the same spelling to reach the same field.
	 */
	public int getSrcbilldtlid() {
		return getInt("Srcbilldtlid");
	}

	public int getSrcbillid() {
		return getInt("Srcbillid");
	}

	public int getUnitID() {
		return getInt("UnitID");
	}

	public int getWorkCenterId() {
		return getInt("WorkCenterId");
	}

	/**
	 * Operation_n, OperationUnit_n and TotalOperationAmount_n each come in six numbered slots. The
	 * routing row calls its slots Operation_n, OperationUnitId_n and OperationAmount_n, so values
	 * copied from a routing row must map the unit names by hand.
	 */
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

	/**
	 * TotalOperationAmount_n can be read back, whereas OperationAmount_n below has setters only.
	 */
	public BigDecimal getTotalOperationAmount_1() {
		return getBigDecimal("TotalOperationAmount_1");
	}

	public BigDecimal getTotalOperationAmount_2() {
		return getBigDecimal("TotalOperationAmount_2");
	}

	public BigDecimal getTotalOperationAmount_3() {
		return getBigDecimal("TotalOperationAmount_3");
	}

	public BigDecimal getTotalOperationAmount_4() {
		return getBigDecimal("TotalOperationAmount_4");
	}

	public BigDecimal getTotalOperationAmount_5() {
		return getBigDecimal("TotalOperationAmount_5");
	}

	public BigDecimal getTotalOperationAmount_6() {
		return getBigDecimal("TotalOperationAmount_6");
	}

	public int getOperationUnit_1() {
		return getInt("OperationUnit_1");
	}

	public int getOperationUnit_2() {
		return getInt("OperationUnit_2");
	}

	public int getOperationUnit_3() {
		return getInt("OperationUnit_3");
	}

	public int getOperationUnit_4() {
		return getInt("OperationUnit_4");
	}

	public int getOperationUnit_5() {
		return getInt("OperationUnit_5");
	}

	public int getOperationUnit_6() {
		return getInt("OperationUnit_6");
	}

	/**
	 * The setters write fields by name through set; nothing in this class stores the document.
	 */
	public void setConfirmNo(String value) {
		set("ConfirmNo", value);
	}

	public void setConfirmStatus(int value) {
		set("ConfirmStatus", value);
	}

	public void setClientId(int value) {
		set("ClientId", value);
	}

	public void setConfirmDate(int value) {
		set("ConfirmDate", value);
	}

	public void setProductionOrderNo(String value) {
		set("ProductionOrderNo", value);
	}

	public void setGroupKey(String value) {
		set("GroupKey", value);
	}

	public void setMaterialId(int value) {
		set("MaterialId", value);
	}

	public void setExecutionStartDate(int value) {
		set("ExecutionStartDate", value);
	}

	public void setExecutionEndDate(int value) {
		set("ExecutionEndDate", value);
	}

	public void setProcessIndex(String value) {
		set("ProcessIndex", value);
	}

	/**
	 * PlantId is written here but has no getter in this class.
	 */
	public void setPlantId(int value) {
		set("PlantId", value);
	}

	public void setWorkCenterId(int value) {
		set("WorkCenterId", value);
	}

	public void setConfirmType(int value) {
		set("ConfirmType", value);
	}

	/**
	 * NeedConfirmQuantity can only be set, while ConfirmQuantity has both a getter and this
	 * setter.
	 */
	public void setNeedConfirmQuantity(BigDecimal value) {
		set("NeedConfirmQuantity", value);
	}

	public void setConfirmQuantity(BigDecimal value) {
		set("ConfirmQuantity", value);
	}

	public void setUnitID(int value) {
		set("UnitID", value);
	}

	public void setSrcbillid(int value) {
		set("Srcbillid", value);
	}

	public void setSrcbilldtlid(int value) {
		set("Srcbilldtlid", value);
	}

	/**
	 * Takes a BigDecimal, the same type that EPP_ProductionOrder_Routing.getProcessScrapRate
	 * returns, so a rate can be passed across unchanged.
	 */
	public void setProcessScrapRate(BigDecimal value) {
		set("ProcessScrapRate", value);
	}

	public void setOperation_1(int value) {
		set("Operation_1", value);
	}

	public void setOperation_2(int value) {
		set("Operation_2", value);
	}

	public void setOperation_3(int value) {
		set("Operation_3", value);
	}

	public void setOperation_4(int value) {
		set("Operation_4", value);
	}

	public void setOperation_5(int value) {
		set("Operation_5", value);
	}

	public void setOperation_6(int value) {
		set("Operation_6", value);
	}

	/**
	 * OperationAmount_n has no getter here; read totals back through getTotalOperationAmount_n.
	 */
	public void setOperationAmount_1(BigDecimal value) {
		set("OperationAmount_1", value);
	}

	public void setOperationAmount_2(BigDecimal value) {
		set("OperationAmount_2", value);
	}

	public void setOperationAmount_3(BigDecimal value) {
		set("OperationAmount_3", value);
	}

	public void setOperationAmount_4(BigDecimal value) {
		set("OperationAmount_4", value);
	}

	public void setOperationAmount_5(BigDecimal value) {
		set("OperationAmount_5", value);
	}

	public void setOperationAmount_6(BigDecimal value) {
		set("OperationAmount_6", value);
	}

	public void setTotalOperationAmount_1(BigDecimal value) {
		set("TotalOperationAmount_1", value);
	}

	public void setTotalOperationAmount_2(BigDecimal value) {
		set("TotalOperationAmount_2", value);
	}

	public void setTotalOperationAmount_3(BigDecimal value) {
		set("TotalOperationAmount_3", value);
	}

	public void setTotalOperationAmount_4(BigDecimal value) {
		set("TotalOperationAmount_4", value);
	}

	public void setTotalOperationAmount_5(BigDecimal value) {
		set("TotalOperationAmount_5", value);
	}

	public void setTotalOperationAmount_6(BigDecimal value) {
		set("TotalOperationAmount_6", value);
	}

	/**
	 * OperationUnit_n holds an int id, unlike the BigDecimal amounts.
	 */
	public void setOperationUnit_1(int value) {
		set("OperationUnit_1", value);
	}

	public void setOperationUnit_2(int value) {
		set("OperationUnit_2", value);
	}

	public void setOperationUnit_3(int value) {
		set("OperationUnit_3", value);
	}

	public void setOperationUnit_4(int value) {
		set("OperationUnit_4", value);
	}

	public void setOperationUnit_5(int value) {
		set("OperationUnit_5", value);
	}

	public void setOperationUnit_6(int value) {
		set("OperationUnit_6", value);
	}
}
