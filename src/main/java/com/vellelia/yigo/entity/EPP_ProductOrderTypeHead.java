/*
 * Binds to one EPP_ProductOrderTypeHead row, keyed by ID, and reads only its Name.
 */
package com.vellelia.yigo.entity;

/**
 * A row of EPP_ProductOrderTypeHead.
 */
public class EPP_ProductOrderTypeHead extends AbstractTableEntity {
	public static final String TABLE = "EPP_ProductOrderTypeHead";
	public static final String KEY = "ID";

	public String getName() {
		return getString("Name");
	}
}
