/*
 * Bill entity for a production order. parseDocument wraps a loaded IDocument and the getters read
 * order fields. Routing lines come from table 1 and BOM lines from table 2. EntityUtil.find loads
 * it under the form key PP_ProductionOrder, its simple name.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

import java.math.BigDecimal;
import java.util.List;

/**
 * The production order.
 */
public class PP_ProductionOrder extends AbstractBillEntity {
	public static PP_ProductionOrder parseDocument(IDocument document) {
		return parse(new PP_ProductionOrder(), document);
	}

	public int getBillId() {
		return getInt("BillId");
	}

	public int getClientId() {
		return getInt("ClientId");
	}

	public String getGroupKey() {
		return getString("GroupKey");
	}

	public int getMaker() {
		return getInt("Maker");
	}

	public int getOrderEndDate() {
		return getInt("OrderEndDate");
	}

	public String getOrderNo() {
		return getString("OrderNo");
	}

	public int getOrderStatus() {
		return getInt("OrderStatus");
	}

	public int getStorageLocationId() {
		return getInt("StorageLocationId");
	}

	public BigDecimal getTotalQuantity() {
		return getBigDecimal("TotalQuantity");
	}

	public List<EPP_ProductionOrder_Routing> epp_productionOrder_Routings() {
		return rows(EPP_ProductionOrder_Routing.class, 1);
	}

	public List<EPP_ProductionOrder_Bom> epp_productionOrder_Boms() {
		return rows(EPP_ProductionOrder_Bom.class, 2);
	}

	/**
	 * Adds the row to table 2, the same index epp_productionOrder_Boms reads, so the two indices
	 * must change together.
	 */
	public EPP_ProductionOrder_Bom newEPP_ProductionOrder_Bom() {
		return newRow(EPP_ProductionOrder_Bom.class, 2);
	}
}
