/*
 * Runs the form actions of the pp.ui package against documents built from rows inserted with sql.
 * Each action is called by class and method name through view, with a document, a second document
 * or null, a table index and a row index, the same four values the Viewer constructor takes in the
 * first test. Each test seeds only the tables its action reads, then checks the value returned or
 * the rows the action wrote into the document's row sets. ROUTING and ORDER are shared, so several
 * tests reason from the same process numbers, work centers and BOM lines. Actions that print are
 * wrapped in printed, and some tests search the captured text.
 */
package com.vellelia.eap.pp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellelia.eap.pp.HostTestBase;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.IDocument;

import org.junit.jupiter.api.Test;

/**
 * The viewer actions of com.vellelia.eap.pp.ui, each handed a viewer as the host runner does.
 */
public class ViewerActionsTest extends HostTestBase {
	private static final String UI = "com.vellelia.eap.pp.ui.";

	/** A routing with two process lines. */
	private static final String ROUTING = "insert into EPP_Routing (BillID, PlantID) values (1, 10);\n"
			+ "insert into EPP_Routing_processDtl (BillDtlID, BillID, ProcessNo, ProcessPlantId, WorkCenterID, Text)"
			+ " values (11, 1, 'A010', 10, 5, 'cut'), (12, 1, 'A020', 10, 6, 'weld');\n";

	/** A production order with two routing lines and two BOM lines, the second a phantom. */
	private static final String ORDER = "insert into EPP_ProductionOrder (BillID, OrderNo, PlantID) values (1, 'PO1', 10);\n"
			+ "insert into EPP_ProductionOrder_Routing (BillDtlID, BillID, ProcessNo, SubPlantId, WorkCenterId, Text)"
			+ " values (11, 1, '0010', 10, 5, 'cut'), (12, 1, '0020', 10, 6, 'weld');\n"
			+ "insert into EPP_ProductionOrder_Bom (BillDtlID, BillID, BomProcessNo, BomPlantId, SubMaterialId,"
			+ " VirtualAssembly, SubQuantity, SubDemandQuantity) values (21, 1, '0020', 10, 601, 0, 1, 3),"
			+ " (22, 1, '0010', 10, 602, 1, 1, 3);\n"
			+ "insert into EPP_WorkCenter (ID, BackFlush) values (5, 1), (6, 0);\n";

	@Test
	void gridIndexIsTheAskedFieldsPlaceInTheGridTable() throws Throwable {
		IDocument order = doc("PP_ProductionOrder", 0);
		// Table 2 of the order holds the BOM lines. A field's grid index is its zero-based column
		// position in that database table, because the metadata numbers fields by row in
		// ORDINAL_POSITION order minus one: BomProcessNo is the fourth column and RowNo the
		// seventh.
		assertEquals(3, view(order, null, 2, 0, UI + "BaseFormula", "getGridIndex", "BomProcessNo"));
		// The same lookup is made directly on a formula given a Viewer built from the values that
		// view receives.
		BaseFormula formula = new BaseFormula();
		formula.setViewer(new com.vellelia.myerp.dev.ui.Viewer(env, order, null, 2, 0));
		assertEquals(3, formula.getGridIndex("BomProcessNo"));
		assertEquals(6, formula.getGridIndex("RowNo"));
	}

	@Test
	void checkDistributProcessFindsALineIgnoringCase() throws Throwable {
		sql(ROUTING);
		IDocument routing = doc("PP_Routing", 1);
		// ProcessNo A020 is found from a020, so the match ignores case, while A030 is on no line
		// of routing 1.
		assertEquals(true, view(routing, null, 3, 0, UI + "RoutingFormula", "checkDistributProcess", "a020"));
		assertEquals(false, view(routing, null, 3, 0, UI + "RoutingFormula", "checkDistributProcess", "A030"));
	}

	@Test
	void processSelectPopupGetsTheRoutingLines() throws Throwable {
		sql(ROUTING);
		IDocument popup = doc("PP_ProcessSelect", 0);
		// With the popup first and routing 1 second, the routing's process lines fill the popup's
		// table 0 in order and are printed.
		String shown = printed(() -> view(popup, doc("PP_Routing", 1), 0, 0, UI + "RoutingFormula", "getAllProcesses"));
		BKRowSet lines = popup.getRst(0);
		assertEquals(2, lines.bkSize());
		// Row 1 is the second routing line, BillDtlID 12.
		assertEquals("A020", lines.getValue(1, "ProcessNo"));
		assertEquals(6, lines.getValue(1, "WorkCenterID"));
		assertEquals("weld", lines.getValue(1, "Text"));
		assertTrue(shown.contains("weld"));
	}

	@Test
	void calendarFormulas() throws Throwable {
		IDocument any = doc("PP_Routing", 0);
		String calendar = UI + "PP_Calendar";
		// Each month from January to March 2024 becomes a value,text pair in the given pattern,
		// with pairs split by semicolons; the day of month in either bound does not matter.
		assertEquals("2024-01,2024-01;2024-02,2024-02;2024-03,2024-03",
				view(any, null, 0, 0, calendar, "GetMonthSource", "20240115", "20240310", "yyyy-MM"));
		// A start after the end gives an empty source.
		assertEquals("", view(any, null, 0, 0, calendar, "GetMonthSource", "20240401", "20240310", "yyyy-MM"));
		assertEquals("15/03/2024", view(any, null, 0, 0, calendar, "FormatInttoDate", "20240315", "dd/MM/yyyy"));
		// Days are counted from the first date to the second, 10 from 1 to 11 January, and are
		// negative when the order is reversed.
		assertEquals(10, view(any, null, 0, 0, calendar, "getDays", "20240101", "20240111"));
		assertEquals(-10, view(any, null, 0, 0, calendar, "getDays", "20240111", "20240101"));
	}

	@Test
	void goodsIssueTakesTheBackflushedRealLinesOfTheProcess() throws Throwable {
		sql("insert into EPP_ProductionOrder (BillID, ClientId, PlantID, MaterialID, OrderNo, Groupkey, StorageLocationId)"
				+ " values (1, 1, 10, 500, 'PO1', 'G1', 4);\n"
				+ "insert into EPP_ProductionOrder_Bom (BillDtlID, BillID, BomProcessNo, BomPlantId, SubMaterialId, SubUnitId,"
				+ " SubDemandQuantity, VirtualAssembly, BlackFlush) values (11, 1, '0010', 10, 501, 3, 4, 0, 1),"
				+ " (12, 1, '0010', 10, 502, 3, 5, 1, 1), (13, 1, '0010', 10, 503, 3, 6, 0, 0), (14, 1, '0020', 10, 504, 3, 7, 0, 1);\n"
				+ "insert into EGS_MoveType (ID, Code) values (6, '101'), (7, '261');\n");
		IDocument issue = doc("PP_ProductOrderGoodsIssue", 0);
		printed(() -> view(issue, null, 1, 0, UI + "ProductOrderConfirm", "GoodsMovementData", "1", "0010"));
		BKRowSet head = issue.getRst(0);
		assertEquals("PO1", head.getValue(0, "ProductionOrderNo"));
		// Move type 7 is the one coded 261, used on both head and line, not the 101 move type 6.
		assertEquals(7, head.getValue(0, "MoveTypeId"));
		assertEquals(500, head.getValue(0, "MaterialID"));
		BKRowSet lines = issue.getRst(1);
		assertEquals(1, lines.bkSize());
		assertEquals(501, lines.getValue(0, "SubmaterialID"));
		assertEquals(-1, lines.getValue(0, "Direction"));
		assertEquals(7, lines.getValue(0, "SubMoveTypeId"));
		assertAmount("4", lines.getValue(0, "Quantity"));
		// The issue line keeps the id of the order BOM line it came from.
		assertEquals(11, lines.getValue(0, "SourceProductOrderBillDtlId"));
	}

	@Test
	void bomExplosionListsEveryLevelUnderItsPath() throws Throwable {
		// BOM 100 of material 1 uses 2 ×2 and 3 ×1. BOM 101 of material 2, for a base amount of 2,
		// uses 4 ×6 and material 1 again.
		sql("insert into EPP_MaterialBomHead (BillID, PlantID, MaterialID, BaseAmount, BaseUnitId, ValidDateFrom)"
				+ " values (100, 10, 1, 1, 3, 20240101), (101, 10, 2, 2, 3, 20240101);\n"
				+ "insert into EPP_MaterialBomDtl (BillDtlID, BillID, SubmaterialID, Quantity, UnitID, FixQuantity)"
				+ " values (1001, 100, 2, 2, 3, 0), (1002, 100, 3, 1, 3, 0), (1011, 101, 4, 6, 3, 0), (1012, 101, 1, 1, 3, 0);\n");
		IDocument query = doc("PP_MaterialItemBomQuery", 0);
		view(query, null, 1, 0, UI + "MaterialBomFormula", "ExecuteMaterialBom", "10", "1");
		BKRowSet grid = query.getRst(1);
		assertEquals(4, grid.bkSize());
		// Each path appends a material id to its parent's path. Material 4 gets 2 × 6 / 2 = 6 per
		// unit of 1, and material 1 under 2 adds no row, which leaves four.
		String[] paths = { "1", "12", "124", "13" };
		int[] levels = { 1, 2, 3, 2 };
		String[] quantities = { "1", "2", "6", "1" };
		for (int i = 0; i < 4; i++) {
			assertEquals(paths[i], grid.getValue(i, "assemblyNo"));
			assertEquals(levels[i], grid.getValue(i, "LEVEL1"));
			assertAmount(quantities[i], grid.getValue(i, "UseQuantity"));
		}
		// No plant given: the material's BOMs of any plant.
		IDocument anyPlant = doc("PP_MaterialItemBomQuery", 0);
		// Plant 0 still finds BOM 100 of plant 10.
		view(anyPlant, null, 1, 0, UI + "MaterialBomFormula", "ExecuteMaterialBom", "0", "1");
		assertEquals("1", anyPlant.getRst(1).getValue(0, "assemblyNo"));
	}

	@Test
	void productProcessSelectPopupGetsTheOrdersRoutingLines() throws Throwable {
		sql(ORDER);
		IDocument popup = doc("PP_ProductProcessSelect", 0);
		printed(() -> view(popup, doc("PP_ProductionOrder", 1), 0, 0, UI + "ProductionOrder", "getAllProcesses"));
		BKRowSet lines = popup.getRst(0);
		assertEquals(2, lines.bkSize());
		assertEquals("0020", lines.getValue(1, "ProcessNo"));
		assertEquals(6, lines.getValue(1, "WorkCenterID"));
	}

	@Test
	void backflushComesFromTheWorkCenterOfTheActiveRowsProcess() throws Throwable {
		sql(ORDER);
		IDocument order = doc("PP_ProductionOrder", 1);
		String action = UI + "ProductionOrder";
		// BOM row 1 is on process 0010, whose work center 5 has BackFlush 1. Row 0 is on 0020,
		// with work center 6 and BackFlush 0.
		assertEquals(1, view(order, null, 2, 1, action, "BlackflushByWorkCenter"));
		assertEquals(0, view(order, null, 2, 0, action, "BlackflushByWorkCenter"));
		// No routing line has process 0030, so no work center is found and the result is 0.
		order.getRst(2).setValue(1, "BomProcessNo", "0030");
		assertEquals(0, view(order, null, 2, 1, action, "BlackflushByWorkCenter"));
	}

	@Test
	void phantomLinesExpandIntoTheirComponents() throws Throwable {
		// Phantom 602 (demand 3) has BOM 100 with base amount 3, holding phantom 603 ×1 and 604 ×2
		// with a fixed quantity; BOM 101 of 603 gives 605 ×2. Plant 10 has MRP records for 603 and
		// 604 only.
		sql(ORDER + "insert into EPP_MaterialBomHead (BillID, PlantID, MaterialID, BaseAmount) values (100, 10, 602, 3),"
				+ " (101, 10, 603, 1);\n"
				+ "insert into EPP_MaterialBomDtl (BillDtlID, BillID, SubmaterialID, Quantity, FixQuantity, AssemblyLossRate,"
				+ " VirtualAssembly, UnitID) values (1001, 100, 603, 1, 0, 0, 1, 3), (1002, 100, 604, 2, 1, 0, 0, 3),"
				+ " (1011, 101, 605, 2, 0, 0, 0, 3);\n"
				+ "insert into EGS_Material_MRP (BillDtlID, ID, PPMRPBillID, MRP_PlantID, PPBlackflush)"
				+ " values (1, 603, 603, 10, 1), (2, 604, 604, 10, 2);\n");
		IDocument order = doc("PP_ProductionOrder", 1);
		printed(() -> view(order, null, 2, 0, UI + "ProductionOrder", "VirtualAssemblyDevelop"));
		BKRowSet bom = order.getRst(2);
		assertEquals(5, bom.bkSize());
		// Components follow their phantom parent depth first (603, then its 605, then 604), 602
		// stays in place, and RowNo is renumbered 1 to 5.
		int[] materials = { 601, 602, 603, 605, 604 };
		for (int i = 0; i < 5; i++) {
			assertEquals(materials[i], bom.getValue(i, "SubMaterialId"));
			assertEquals(i + 1, bom.getValue(i, "RowNo"));
		}
		// 603 takes 1 / 3 per unit of 602, 0.333333 at six places, so its demand is 3 × 0.333333,
		// not 1.
		assertAmount("0.333333", bom.getValue(2, "SubQuantity"));
		assertAmount("0.999999", bom.getValue(2, "SubDemandQuantity"));
		assertEquals(1, bom.getValue(2, "Blackflush"));
		assertEquals(1, bom.getValue(2, "Assembly"));
		assertEquals(1, bom.getValue(2, "BillID"));
		// 605 carries the rounded demand down: 0.999999 × 2 / base amount 1.
		assertAmount("1.999998", bom.getValue(3, "SubDemandQuantity"));
		// 605 has no MRP record in the plant: the work center of its process decides.
		assertEquals(1, bom.getValue(3, "Blackflush"));
		// 604 has a fixed quantity, so its demand is its BOM quantity 2, not scaled by the
		// parent's demand of 3.
		assertAmount("2", bom.getValue(4, "SubDemandQuantity"));
		assertEquals(1, bom.getValue(4, "Blackflush"));
		assertEquals(0, bom.getValue(4, "Assembly"));
	}
}
