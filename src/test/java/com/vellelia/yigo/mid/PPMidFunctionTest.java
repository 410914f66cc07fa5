/*
 * Calls methods of PPMidFunction and of the test MidFormula by class and method name through mid,
 * each on a document. The tests check the value returned or, through query, the database rows left
 * afterwards. Each test seeds its own rows with sql and reads only those. The document test needs
 * loadObject before the document is changed and saved, and deleteObject then removes what the save
 * wrote.
 */
package com.vellelia.yigo.mid;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellelia.eap.pp.HostTestBase;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.IDocument;

import org.junit.jupiter.api.Test;

/**
 * PPMidFunction and the planned-order test formulas of MidFormula.
 */
public class PPMidFunctionTest extends HostTestBase {
	private static final String FUNCTION = "com.vellelia.yigo.mid.PPMidFunction";
	private static final String TEST_FORMULA = "com.vellelia.yigo.pp.mid.test.MidFormula";

	@Test
	void queriesAndDictionaryValues() throws Throwable {
		sql("insert into EPP_WorkCenter (ID, BackFlush) values (5, 1), (6, 0);\n"
				+ "insert into EGS_MoveType (ID, Code) values (1, '101'), (2, '261'), (3, '262');\n");
		IDocument any = doc("PP_Routing", 0);
		// The dictionary value is read by ID, and an unknown ID 7 gives an empty string instead of
		// failing.
		assertEquals(1, mid(any, FUNCTION, "getDicValueByID", "PP_WorkCenter", "5", "BackFlush"));
		assertEquals("", mid(any, FUNCTION, "getDicValueByID", "PP_WorkCenter", "7", "BackFlush"));
		String select = "select Code from EGS_MoveType";
		// The arguments are the column, the select, and its where and order-by clauses. Without a
		// further flag only the first value comes back: 261, the smallest Code above ID 1.
		assertEquals("261", mid(any, FUNCTION, "dbQuery", "Code", select, " where ID>1", " order by Code"));
		// A true flag joins every value, with a semicolon unless a separator follows. A query with
		// no rows gives an empty string.
		assertEquals("261;262", mid(any, FUNCTION, "dbQuery", "Code", select, " where ID>1", "", "true"));
		assertEquals("101,261,262", mid(any, FUNCTION, "dbQuery", "Code", select, "", " order by ID", "true", ","));
		assertEquals("", mid(any, FUNCTION, "dbQuery", "Code", select, " where ID>9", "", "true"));
		// The four queries give 0, 2, 1 and 3 in column n, and the expected result is 3.
		assertEquals(3, mid(any, FUNCTION, "sDBquery", "n", "select 0 n", "select 2 n", "select 1 n", "select 3 n"));
		// dbSQL runs the statement, which leaves two of the three move types.
		mid(any, FUNCTION, "dbSQL", "delete from EGS_MoveType where ID=1");
		assertEquals(2, query("select count(*) n from EGS_MoveType").bkGetInt("n"));
	}

	@Test
	void documentLoadSaveAndDelete() throws Throwable {
		sql("insert into EPP_Routing (BillID, PlantID) values (1, 10);\n"
				+ "insert into EPP_Routing_processDtl (BillDtlID, BillID, ProcessNo) values (11, 1, '0010');\n");
		// The document is built directly for BillID 1, and loadObject fills it from the database;
		// its table 3 holds the process lines.
		IDocument routing = new com.vellelia.myerp.dev.common.Document("PP_Routing", 1);
		mid(routing, FUNCTION, "loadObject");
		assertEquals("0010", routing.getRst(3).getValue(0, "ProcessNo"));
		routing.getRst(0).setValue(0, "PlantID", 20);
		int line = routing.getRst(3).addRow();
		routing.getRst(3).setValue(line, "ProcessNo", "0020");
		// The save writes the changed head and inserts the added line.
		mid(routing, FUNCTION, "saveObject");
		assertEquals(20, query("select PlantID from EPP_Routing where BillID=1").bkGetInt("PlantID"));
		BKRowSet lines = query("select * from EPP_Routing_processDtl where BillID=1 order by ProcessNo");
		assertEquals(2, lines.bkSize());
		// query leaves its cursor on the first row, since the reads above call bkGetInt without
		// moving it. So this step lands on the added 0020 line, whose positive BillDtlID shows the
		// save gave it an id though none was set.
		lines.bkNext();
		assertTrue(lines.bkGetInt("BillDtlID") > 0);
		// The delete removes the head and every line of the routing.
		mid(routing, FUNCTION, "deleteObject");
		assertEquals(0, query("select count(*) n from EPP_Routing_processDtl").bkGetInt("n"));
		assertEquals(0, query("select count(*) n from EPP_Routing").bkGetInt("n"));
	}

	@Test
	void operatorRolesAndSessions() throws Throwable {
		sql("insert into gp_operator (ID, Code) values (1, 'ADMIN'), (2, 'o''brien');\n"
				+ "insert into gp_optrole (OptID, RoleID) values (1, 7), (1, 8), (2, 9);\n"
				+ "insert into s_login (SessionID, OperatorID) values ('a', 1), ('b', 2);\n");
		IDocument any = doc("PP_Routing", 0);
		// The quote in o'brien is part of the stored code and must pass through the lookup intact.
		// A user with one role gets that role, and an unknown user gets -1.
		assertEquals(9, mid(any, FUNCTION, "getRoleIDByUserCode", "o'brien"));
		assertEquals(-1, mid(any, FUNCTION, "getRoleIDByUserCode", "nobody"));
		// The list form returns every role of the user, and admin matches ADMIN.
		assertArrayEquals(new Integer[] { 7, 8 }, (Integer[]) mid(any, FUNCTION, "getRoleListByUserCode", "admin"));
		// The code is upper-cased; the database compares text without regard to case, as MySQL does.
		assertArrayEquals(new Integer[] { 9 }, (Integer[]) mid(any, FUNCTION, "getRoleListByUserCode", "o'brien"));
		assertArrayEquals(new Integer[0], (Integer[]) mid(any, FUNCTION, "getRoleListByUserCode", "nobody"));
		// Only ADMIN's session goes; session b of operator 2 stays.
		mid(any, FUNCTION, "clearSessionIDByUserCode", "ADMIN");
		assertEquals("b", query("select SessionID from s_login").bkGetString("SessionID"));
		assertEquals(1, query("select count(*) n from s_login").bkGetInt("n"));
	}

	@Test
	void plannedOrderTestFormulasReadAndWrite() throws Throwable {
		// Demand 701 is in plant 47431, where MRP record 31 exists, and demand 702 is in plant 10.
		sql("insert into EPP_PlanIndependentDemand (BillDtlID, ClientId, PlantId, MaterialId) values (1, 1, 47431, 701), (2, 1, 10, 702);\n"
				+ "insert into EGS_Material_MRP (BillDtlID, ID, MRP_PlantID) values (31, 701, 47431);\n");
		String read = printed(() -> mid(doc("PP_PlannedOrder", 0), TEST_FORMULA, "TestRead"));
		// The printout names 701 and its MRP record 31 and leaves out 702.
		assertTrue(read.contains("701") && !read.contains("702") && read.contains("31"), read);
		// Each row of the given query, with columns mtlid, unitid and qty, becomes one planned
		// order.
		mid(doc("PP_PlannedOrder", 0), TEST_FORMULA, "writeData", "select 701 mtlid, 3 unitid, 2.5 qty union all select 702, 3, 4");
		BKRowSet lines = query("select * from EPP_PlannedOrder order by MaterialId");
		assertEquals(2, lines.bkSize());
		assertEquals(3, lines.bkGetInt("UnitID"));
		assertAmount("2.5", lines.bkGetBigDecimal("Quantity"));
		lines.bkNext();
		assertEquals(702, lines.bkGetInt("MaterialId"));
		// TestWrite prints abc and adds no planned order, so the count stays 2.
		assertTrue(printed(() -> mid(doc("PP_PlannedOrder", 0), TEST_FORMULA, "TestWrite")).contains("abc"));
		assertEquals(2, query("select count(*) n from EPP_PlannedOrder").bkGetInt("n"));
	}
}
