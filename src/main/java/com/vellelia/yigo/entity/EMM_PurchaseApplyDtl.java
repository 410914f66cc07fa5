/*
 * Binds to one EMM_PurchaseApplyDtl row, keyed by BillDtlID, and fills a purchase application line
 * with ids, amounts, dates and source links. Apart from reading back its own BillDtlID, BillID and
 * Srcbilldtlid, every member is a setter that writes straight into the bound row set.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EMM_PurchaseApplyDtl.
 */
public class EMM_PurchaseApplyDtl extends AbstractTableEntity {
	public static final String TABLE = "EMM_PurchaseApplyDtl";
	public static final String KEY = "BillDtlID";

	public int getBillDtlID() {
		return getInt("BillDtlID");
	}

	public int getBillID() {
		return getInt("BillID");
	}

	public int getSrcbilldtlid() {
		return getInt("Srcbilldtlid");
	}

	/**
	 * Writing BillDtlID changes this row's key value in the row set; the entity stays bound to the
	 * same row index.
	 */
	public void setBillDtlID(int value) {
		set("BillDtlID", value);
	}

	public void setBillID(int value) {
		set("BillID", value);
	}

	public void setConvertPer(BigDecimal value) {
		set("ConvertPer", value);
	}

	public void setItemCategory(String value) {
		set("ItemCategory", value);
	}

	public void setItemCompanyCodeID(int value) {
		set("ItemCompanyCodeID", value);
	}

	public void setPurchaseInfoRecord(int value) {
		set("PurchaseInfoRecord", value);
	}

	public void setPlantID(int value) {
		set("PlantID", value);
	}

	public void setMaterialGroupID(int value) {
		set("MaterialGroupID", value);
	}

	public void setMM_UnitID(int value) {
		set("MM_UnitID", value);
	}

	public void setContractID(int value) {
		set("ContractID", value);
	}

	public void setProjectID(int value) {
		set("ProjectID", value);
	}

	public void setAccountAssignmentCategoryID(int value) {
		set("AccountAssignmentCategoryID", value);
	}

	public void setAccountDistribute(int value) {
		set("AccountDistribute", value);
	}

	public void setBaseAmount(BigDecimal value) {
		set("BaseAmount", value);
	}

	public void setApplyAmount(BigDecimal value) {
		set("ApplyAmount", value);
	}

	/**
	 * The date is passed as an int and stored unchanged.
	 */
	public void setArrivalDate(int value) {
		set("ArrivalDate", value);
	}

	public void setStorageLocationID(int value) {
		set("StorageLocationID", value);
	}

	public void setGlobalkey(String value) {
		set("Globalkey", value);
	}

	/**
	 * Only the Srcbilldtlid half of this pair has a matching getter.
	 */
	public void setSrcbillid(int value) {
		set("Srcbillid", value);
	}

	public void setSrcbilldtlid(int value) {
		set("Srcbilldtlid", value);
	}
}
