/*
 * Bill entity for a production order goods issue that is filled rather than read. The setters
 * write fields such as plant, material, order number and move type, and
 * newEPP_ProductOrderGoodsIssueDtl adds a line.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The goods issue of a production order.
 */
public class PP_ProductOrderGoodsIssue extends AbstractBillEntity {
	public static PP_ProductOrderGoodsIssue parseDocument(IDocument document) {
		return parse(new PP_ProductOrderGoodsIssue(), document);
	}

	public void setClientId(int value) {
		set("ClientId", value);
	}

	public void setPlantID(int value) {
		set("PlantID", value);
	}

	public void setMaterialID(int value) {
		set("MaterialID", value);
	}

	public void setProductionOrderNo(String value) {
		set("ProductionOrderNo", value);
	}

	public void setGroupKey(String value) {
		set("GroupKey", value);
	}

	public void setSourceProductOrderBillId(int value) {
		set("SourceProductOrderBillId", value);
	}

	public void setMoveTypeId(int value) {
		set("MoveTypeId", value);
	}

	/**
	 * Lines go to table 1, not table 0.
	 */
	public EPP_ProductOrderGoodsIssueDtl newEPP_ProductOrderGoodsIssueDtl() {
		return newRow(EPP_ProductOrderGoodsIssueDtl.class, 1);
	}
}
