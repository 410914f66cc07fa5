/*
 * Binds to one EPP_PlannedOrder row, keyed by BillDtlID, and both reads and writes a planned
 * order's material, plant, quantities, dates, demand flags and source links. Several members share
 * a column: getMaterialId, get_MaterialId, setMaterialId and set_MaterialId all use MaterialId,
 * setQuantity and set_Quantity both write Quantity, setUnitID and set_UnitID both write UnitID,
 * and getSourceOrderId and setSourceOrderId use SourceOrder. Every setter writes into the bound
 * row set in place, so a value set here is what the getters return next for the same row.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_PlannedOrder.
 */
public class EPP_PlannedOrder extends AbstractTableEntity {
	public static final String TABLE = "EPP_PlannedOrder";
	public static final String KEY = "BillDtlID";

	public int getBillDtlID() {
		return getInt("BillDtlID");
	}

	public BigDecimal getDemandQuantity() {
		return getBigDecimal("DemandQuantity");
	}

	public int getDemandType() {
		return getInt("DemandType");
	}

	/**
	 * GenerateQuantity has a getter only; nothing in this class writes it.
	 */
	public BigDecimal getGenerateQuantity() {
		return getBigDecimal("GenerateQuantity");
	}

	public String getGroupKey() {
		return getString("GroupKey");
	}

	public int getInspectionTime() {
		return getInt("InspectionTime");
	}

	public int getIsClose() {
		return getInt("IsClose");
	}

	public int getIsDemand() {
		return getInt("IsDemand");
	}

	/**
	 * Flags such as IsMRP, IsModify, IsDemand and IsClose are read as ints through
	 * VariantConvertor.
	 */
	public int getIsMRP() {
		return getInt("IsMRP");
	}

	public int getIsModify() {
		return getInt("IsModify");
	}

	public int getMaterialId() {
		return getInt("MaterialId");
	}

	public int getPlannedEndDate() {
		return getInt("PlannedEndDate");
	}

	public int getPlannedStartDate() {
		return getInt("PlannedStartDate");
	}

	public int getPlantId() {
		return getInt("PlantId");
	}

	public BigDecimal getQuantity() {
		return getBigDecimal("Quantity");
	}

	public BigDecimal getScrapQuantity() {
		return getBigDecimal("ScrapQuantity");
	}

	public int getSourceBillingTypeId() {
		return getInt("SourceBillingTypeId");
	}

	/**
	 * Reads the column SourceOrder, not SourceOrderId.
	 */
	public int getSourceOrderId() {
		return getInt("SourceOrder");
	}

	public int getSourcePlantId() {
		return getInt("SourcePlantId");
	}

	public int get_MaterialId() {
		return getInt("MaterialId");
	}

	/**
	 * BomBillId, ClientId, PurchaseType, SpecialPurTypeId, UnitID, VersionNo and BillID have
	 * setters but no getter in this class.
	 */
	public void setBomBillId(int value) {
		set("BomBillId", value);
	}

	public void setClientId(int value) {
		set("ClientId", value);
	}

	public void setDemandQuantity(BigDecimal value) {
		set("DemandQuantity", value);
	}

	public void setDemandType(int value) {
		set("DemandType", value);
	}

	public void setGroupKey(String value) {
		set("GroupKey", value);
	}

	public void setInspectionTime(int value) {
		set("InspectionTime", value);
	}

	public void setIsDemand(int value) {
		set("IsDemand", value);
	}

	public void setIsMRP(int value) {
		set("IsMRP", value);
	}

	public void setIsModify(int value) {
		set("IsModify", value);
	}

	public void setMaterialId(int value) {
		set("MaterialId", value);
	}

	public void setPlannedEndDate(int value) {
		set("PlannedEndDate", value);
	}

	public void setPlannedStartDate(int value) {
		set("PlannedStartDate", value);
	}

	public void setPlantId(int value) {
		set("PlantId", value);
	}

	public void setPurchaseType(String value) {
		set("PurchaseType", value);
	}

	public void setQuantity(BigDecimal value) {
		set("Quantity", value);
	}

	public void setScrapQuantity(BigDecimal value) {
		set("ScrapQuantity", value);
	}

	public void setSourceBillingTypeId(int value) {
		set("SourceBillingTypeId", value);
	}

	public void setSourceOrderId(int value) {
		set("SourceOrder", value);
	}

	public void setSourcePlantId(int value) {
		set("SourcePlantId", value);
	}

	public void setSpecialPurTypeId(int value) {
		set("SpecialPurTypeId", value);
	}

	public void setUnitID(int value) {
		set("UnitID", value);
	}

	public void setVersionNo(int value) {
		set("VersionNo", value);
	}

	/**
	 * Writing BillDtlID changes the key value of the bound row; the entity stays bound to the same
	 * row index.
	 */
	public void set_BillDtlID(int value) {
		set("BillDtlID", value);
	}

	public void set_BillID(int value) {
		set("BillID", value);
	}

	public void set_MaterialId(int value) {
		set("MaterialId", value);
	}

	/**
	 * Writes the same Quantity column as setQuantity.
	 */
	public void set_Quantity(BigDecimal value) {
		set("Quantity", value);
	}

	public void set_UnitID(int value) {
		set("UnitID", value);
	}
}
