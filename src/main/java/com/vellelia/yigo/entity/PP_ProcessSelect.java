/*
 * Bill entity over the routing's process-select popup. Its factory adds
 * EPP_Routing_processDtl_PP_ProcessSelect rows to table 0, and callers then fill them through
 * their setters.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The process-select popup of the routing.
 */
public class PP_ProcessSelect extends AbstractBillEntity {
	public static PP_ProcessSelect parseDocument(IDocument document) {
		return parse(new PP_ProcessSelect(), document);
	}

	public EPP_Routing_processDtl_PP_ProcessSelect newEPP_Routing_processDtl_PP_ProcessSelect() {
		return newRow(EPP_Routing_processDtl_PP_ProcessSelect.class, 0);
	}
}
