/*
 * Bill entity over the production order's process-select popup. Its factory adds rows to table 0
 * as EPP_ProductionOrder_Routing_PP_ProductProcessSelect, whose TABLE is
 * EPP_ProductionOrder_Routing.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The process-select popup of the production order.
 */
public class PP_ProductProcessSelect extends AbstractBillEntity {
	public static PP_ProductProcessSelect parseDocument(IDocument document) {
		return parse(new PP_ProductProcessSelect(), document);
	}

	public EPP_ProductionOrder_Routing_PP_ProductProcessSelect newEPP_ProductionOrder_Routing_PP_ProductProcessSelect() {
		return newRow(EPP_ProductionOrder_Routing_PP_ProductProcessSelect.class, 0);
	}
}
