// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.billmeta;

/**
 * Stands in for the platform's table metadata: a table of the form list, its key column, for a
 * detail the column holding the head's id, and its fields from the database.
 */
public class BillMetaTable {
	public String TableName;
	public String KeyColumn;
	public String HeadColumn;
	public final MetaCollection<BillMetaField> MetaFields = new MetaCollection<BillMetaField>();

	public BillMetaTable getLinkedTable() {
		return this;
	}

	public BillMetaTable getDictPrimaryTable() {
		return this;
	}
}
