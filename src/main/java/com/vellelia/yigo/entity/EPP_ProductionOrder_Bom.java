/*
 * Binds to one EPP_ProductionOrder_Bom row, keyed by BillDtlID, and reads and writes a production
 * order's component line: submaterial, plant, quantities, loss rates, row number, process number
 * and assembly flags. Setters write into the bound row set in place; several columns, such as
 * AssemblyType, Assembly, FixQuantity, ProcessLossRate and AssemblyLossRate, can be set but not
 * read back here.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_ProductionOrder_Bom.
 */
public class EPP_ProductionOrder_Bom extends AbstractTableEntity {
	public static final String TABLE = "EPP_ProductionOrder_Bom";
	public static final String KEY = "BillDtlID";

	public int getBillDtlID() {
		return getInt("BillDtlID");
	}

	public int getBomPlantId() {
		return getInt("BomPlantId");
	}

	public String getBomProcessNo() {
		return getString("BomProcessNo");
	}

	public BigDecimal getRequisiteQuantity() {
		return getBigDecimal("RequisiteQuantity");
	}

	/**
	 * ReturnQuantity has a getter only; nothing in this class writes it.
	 */
	public BigDecimal getReturnQuantity() {
		return getBigDecimal("ReturnQuantity");
	}

	public int getRowNo() {
		return getInt("RowNo");
	}

	public BigDecimal getSubDemandQuantity() {
		return getBigDecimal("SubDemandQuantity");
	}

	public int getSubMaterialId() {
		return getInt("SubMaterialId");
	}

	public BigDecimal getSubQuantity() {
		return getBigDecimal("SubQuantity");
	}

	public int getVirtualAssembly() {
		return getInt("VirtualAssembly");
	}

	public void setBomPlantId(int value) {
		set("BomPlantId", value);
	}

	public void setIsCompleteShipment(int value) {
		set("IsCompleteShipment", value);
	}

	public void setRequisiteQuantity(BigDecimal value) {
		set("RequisiteQuantity", value);
	}

	public void setRowNo(int value) {
		set("RowNo", value);
	}

	public void setSubMaterialId(int value) {
		set("SubMaterialId", value);
	}

	/**
	 * Writes the BillID column despite the _1 in its name.
	 */
	public void setBillID_1(int value) {
		set("BillID", value);
	}

	public void setAssemblyType(int value) {
		set("AssemblyType", value);
	}

	public void setSubUnitId(int value) {
		set("SubUnitId", value);
	}

	public void setBomProcessNo(String value) {
		set("BomProcessNo", value);
	}

	public void setAssembly(int value) {
		set("Assembly", value);
	}

	public void setVirtualAssembly(int value) {
		set("VirtualAssembly", value);
	}

	public void setSubrageLocationId(int value) {
		set("SubrageLocationId", value);
	}

	/**
	 * Loss rates are BigDecimal, matching the getters of EPP_MaterialBomDtl.
	 */
	public void setProcessLossRate(BigDecimal value) {
		set("ProcessLossRate", value);
	}

	public void setAssemblyLossRate(BigDecimal value) {
		set("AssemblyLossRate", value);
	}

	public void setSubDemandQuantity(BigDecimal value) {
		set("SubDemandQuantity", value);
	}

	public void setSubQuantity(BigDecimal value) {
		set("SubQuantity", value);
	}

	/**
	 * FixQuantity is an int here, as in EPP_MaterialBomDtl.getFixQuantity, so the value copies
	 * across without conversion.
	 */
	public void setFixQuantity(int value) {
		set("FixQuantity", value);
	}

	/**
	 * Writes the column spelled BlackFlush, with a capital F.
	 */
	public void setBlackflush(int value) {
		set("BlackFlush", value);
	}
}
