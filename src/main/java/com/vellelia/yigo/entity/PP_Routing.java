/*
 * Bill entity for a routing. parseDocument wraps the document, getPlantID reads its plant, and the
 * process detail rows are read from table 3.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

import java.util.List;

/**
 * The routing form.
 */
public class PP_Routing extends AbstractBillEntity {
	public static PP_Routing parseDocument(IDocument document) {
		return parse(new PP_Routing(), document);
	}

	public int getPlantID() {
		return getInt("PlantID");
	}

	public List<EPP_Routing_processDtl> epp_routing_processDtls() {
		return rows(EPP_Routing_processDtl.class, 3);
	}
}
