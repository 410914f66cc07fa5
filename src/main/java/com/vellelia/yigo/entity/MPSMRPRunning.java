/*
 * Bill entity over the MPS/MRP run form, read through parseDocument. StartDate and EndDate come
 * back as int rather than Date, and IsRunMRP is read as an int as well.
 */
package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.IDocument;

/**
 * The MPS/MRP run form.
 */
public class MPSMRPRunning extends AbstractBillEntity {
	public static MPSMRPRunning parseDocument(IDocument document) {
		return parse(new MPSMRPRunning(), document);
	}

	public int getEndDate() {
		return getInt("EndDate");
	}

	public int getIsRunMRP() {
		return getInt("IsRunMRP");
	}

	public int getMaterialID() {
		return getInt("MaterialID");
	}

	public int getPlantID() {
		return getInt("PlantID");
	}

	public int getStartDate() {
		return getInt("StartDate");
	}
}
