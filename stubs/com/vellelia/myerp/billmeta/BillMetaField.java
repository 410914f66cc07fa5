// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.billmeta;

/**
 * Stands in for the platform's field metadata: a column of a table and its place in the grid.
 */
public class BillMetaField {
	public String DBColumnName;
	public int GridIndex;
}
