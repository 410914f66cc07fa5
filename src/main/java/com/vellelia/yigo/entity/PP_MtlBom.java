/*
 * Bill entity over a material BOM, giving its MaterialID and PlantID. EntityUtil loads it under
 * the form key PP_MtlBom, which is the class's simple name.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The material BOM.
 */
public class PP_MtlBom extends AbstractBillEntity {
	public static PP_MtlBom parseDocument(IDocument document) {
		return parse(new PP_MtlBom(), document);
	}

	public int getMaterialID() {
		return getInt("MaterialID");
	}

	public int getPlantID() {
		return getInt("PlantID");
	}
}
