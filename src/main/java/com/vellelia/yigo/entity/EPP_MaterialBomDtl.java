/*
 * Binds to one EPP_MaterialBomDtl row, keyed by BillDtlID, and reads a BOM line without writing
 * it: submaterial, quantity, unit, storage location, loss rates and assembly flags.
 */
package com.vellelia.yigo.entity;

import java.math.BigDecimal;

/**
 * A row of EPP_MaterialBomDtl.
 */
public class EPP_MaterialBomDtl extends AbstractTableEntity {
	public static final String TABLE = "EPP_MaterialBomDtl";
	public static final String KEY = "BillDtlID";

	public BigDecimal getAssemblyLossRate() {
		return getBigDecimal("AssemblyLossRate");
	}

	public int getAssemblyType() {
		return getInt("AssemblyType");
	}

	public int getBillDtlID() {
		return getInt("BillDtlID");
	}

	/**
	 * Holds a BillID value, the column EPP_MaterialBomHead uses as its KEY.
	 */
	public int getBillID() {
		return getInt("BillID");
	}

	/**
	 * FixQuantity is read as an int, while Quantity and the loss rates are BigDecimal.
	 */
	public int getFixQuantity() {
		return getInt("FixQuantity");
	}

	public BigDecimal getProcessLossRate() {
		return getBigDecimal("ProcessLossRate");
	}

	public BigDecimal getQuantity() {
		return getBigDecimal("Quantity");
	}

	public int getStorageLocationId() {
		return getInt("StorageLocationId");
	}

	public int getSubmaterialID() {
		return getInt("SubmaterialID");
	}

	public int getUnitID() {
		return getInt("UnitID");
	}

	public int getVirtualAssembly() {
		return getInt("VirtualAssembly");
	}
}
