/*
 * Exercises several server formulas of the package by seeding tables through sql, running a named
 * method through mid on a loaded document and reading the rows back with query. Two shared SQL
 * strings, OUTSOURCED and CONFIRMATION, set up a production order for the purchase application and
 * confirmation tests. The confirmation tests call SaveProcessConfirm with "0" to post and "1" to
 * reverse. One test instead calls getAccountID on a ProductionOrder that is given its own
 * MidContext.
 */
package com.vellelia.eap.pp.mid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellelia.eap.pp.HostTestBase;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.mid.MidContext;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.yigo.entity.EPP_ProductionOrder_Routing;
import com.vellelia.yigo.entity.EntityUtil;

import org.junit.jupiter.api.Test;

import java.util.Calendar;

/**
 * The server formulas of com.vellelia.eap.pp.mid, each handed its context as the host runner does.
 */
public class ServerFormulasTest extends HostTestBase {
	private static final String MID = "com.vellelia.eap.pp.mid.";

	@Test
	void lowLevelCodesFollowTheDeepestBomLevel() throws Throwable {
		sql("insert into EPP_MaterialBomHead (BillID, PlantID, MaterialID) values (100, 10, 1), (101, 10, 2);\n"
				+ "insert into EPP_MaterialBomDtl (BillDtlID, BillID, SubmaterialID) values (1, 100, 2), (2, 100, 4), (3, 101, 4);\n"
				+ "insert into EGS_Material_MRP (BillDtlID, ID, PPMRPBillID, MRP_PlantID, LowLevelCode)"
				+ " values (11, 1, 1, 10, 0), (12, 2, 2, 10, 0), (14, 4, 4, 10, 0), (15, 5, 5, 10, 0);\n");
		// Material 1 uses 2 and 4, and material 2 uses 4, so the longest chain is 1, 2, 4. The
		// expected codes 1, 2 and 3 follow that depth, counted from 1, while material 5, in no
		// BOM, keeps 0.
		mid(doc("PP_MtlBom", 100), MID + "MaterialBomFormula", "MaterialLowLevelCode");
		BKRowSet codes = env.query("select LowLevelCode from EGS_Material_MRP order by BillDtlID");
		int[] expected = { 1, 2, 3, 0 };
		for (int code : expected) {
			codes.bkNext();
			assertEquals(code, codes.bkGetInt("LowLevelCode"));
		}
	}

	@Test
	void routingCheckNamesTheProcessThatBreaksRuleOne() throws Throwable {
		sql("insert into EPP_Routing (BillID, PlantID) values (1, 10);\n"
				+ "insert into EPP_WorkCenter (ID) values (5);\n"
				+ "insert into EPP_WorkCenter_ParaActivityDtl (OID, ID, RowNo, MaintenanceRule) values (1, 5, 1, 1), (2, 5, 2, 0);\n"
				+ "insert into EPP_Routing_processDtl (BillDtlID, BillID, ProcessNo, WorkCenterId, Text, operation_1,"
				+ " operationUnitID_1, operationAmount_1) values (11, 1, '0010', 5, 'cut', 3, 2, 1.5), (12, 1, '0020', 5, 'weld', 3, 2, 0);\n");
		// Work center 5's first parameter row has MaintenanceRule 1, and process 0020 has
		// operation 3 with a zero operationAmount_1. The check therefore throws BKError naming its
		// text 'weld', while 0010 with 1.5 passes.
		BKError error = assertThrows(BKError.class, () -> mid(doc("PP_Routing", 1), MID + "RontingFormula", "StandardValueKeyParameters"));
		assertTrue(error.getMessage().contains("weld"), error.getMessage());
		sql("update EPP_Routing_processDtl set operationAmount_1=2 where BillDtlID=12;");
		assertEquals(true, mid(doc("PP_Routing", 1), MID + "RontingFormula", "StandardValueKeyParameters"));
		// With plant 0 and no operation set, the check also returns true.
		sql("update EPP_Routing set PlantID=0;update EPP_Routing_processDtl set operation_1=0;");
		assertEquals(true, mid(doc("PP_Routing", 1), MID + "RontingFormula", "StandardValueKeyParameters"));
	}

	@Test
	void demandConfirmQuantityFollowsTheControlCodes() throws Throwable {
		sql("insert into EPP_ControlCode (ID, Code, ConfirmType) values (1, 'C0', 0), (2, 'C2', 2), (3, 'C1', 1), (4, 'C9', 9);\n"
				+ "insert into EPP_ProductionOrder (BillID, TotalQuantity) values (1, 50);\n"
				+ "insert into EPP_ProductionOrder_Routing (BillDtlID, BillID, ProcessNo, ControlCodeId) values"
				+ " (11, 1, '0010', 1), (12, 1, '0020', 2), (13, 1, '0030', 1), (14, 1, '0040', 3), (15, 1, '0050', 4);\n");
		IDocument order = doc("PP_ProductionOrder", 1);
		// Operations 0010 to 0050 carry codes of ConfirmType 0, 2, 0, 1 and 9. Code 1 yields the
		// order total 50 on 0010 but 0 on 0030, so the quantity depends on position as well as on
		// the code.
		mid(order, MID + "ProductionOrder", "setProceessDemandConfirmQuantity");
		save(order);
		BKRowSet lines = env.query("select DemandConfirmQuantity from EPP_ProductionOrder_Routing order by ProcessNo");
		String[] expected = { "50", "50", "0", "50", "0" };
		for (String quantity : expected) {
			lines.bkNext();
			assertAmount(quantity, lines.bkGetBigDecimal("DemandConfirmQuantity"));
		}
	}

	private static final String OUTSOURCED = "insert into EPP_ControlCode (ID, Code, ConfirmType) values (1, 'pp02', 1);\n"
			+ "insert into EPP_Plant (ID, CompanyCodeID) values (10, 77);\n"
			+ "insert into EMM_PurchaseInfoRecordHead (ID, VendorID, MaterialGroupID, PurchaseUnitID) values (9, 55, 4, 3);\n"
			+ "insert into ECO_CostElement (ID, ControllingAreaID, AccountID) values (8, 2, 600);\n"
			+ "insert into EGS_AccountAssignmentCategory (ID, Code, Distribute) values (3, 'F', 1);\n"
			+ "insert into EGS_BillingType (ID, Category, Standard) values (12, 'B', 1);\n"
			+ "insert into EPP_ProductionOrder (BillID, OrderNo, OrderStatus, TotalQuantity, Maker) values (1, 'PO1', 0, 40, 2);\n"
			+ "insert into EPP_ProductionOrder_Routing (BillDtlID, BillID, ProcessNo, ControlCodeId, IsOntsourcing, SubPlantId,"
			+ " PurchaseInfoRecord, CostElementId) values (31, 1, '0010', 1, 1, 10, 9, 8);\n";

	@Test
	void outsourcedOperationGetsAPurchaseApplication() throws Throwable {
		sql(OUTSOURCED);
		mid(doc("PP_ProductionOrder", 1), MID + "ProductionOrder", "ProductOrder_GenerateProductApply");
		Calendar today = Calendar.getInstance();
		// The expected number is MMA, the four-digit year, the two-digit month and the first
		// six-digit running number; Calendar.MONTH counts from 0, hence the + 1.
		String no = String.format("MMA%04d%02d000001", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1);
		BKRowSet head = query("select * from EMM_PurchaseApplyHead");
		assertEquals(no, head.bkGetString("No"));
		assertEquals(55, head.bkGetInt("VendorID"));
		assertEquals(12, head.bkGetInt("BillingTypeID"));
		BKRowSet line = query("select * from EMM_PurchaseApplyDtl");
		assertEquals(head.bkGetInt("BillID"), line.bkGetInt("BillID"));
		assertEquals(31, line.bkGetInt("Srcbilldtlid"));
		assertEquals(77, line.bkGetInt("ItemCompanyCodeID"));
		assertEquals("K", line.bkGetString("ItemCategory"));
		assertAmount("40", line.bkGetBigDecimal("ApplyAmount"));
		BKRowSet assign = query("select * from purchaseApplyAssignDtl");
		assertEquals(line.bkGetInt("BillDtlID"), assign.bkGetInt("AssignParentBillDtlID"));
		assertEquals(600, assign.bkGetInt("AccountID"));
		assertEquals("PO1", assign.bkGetString("ProductionOrderNo"));
		// The routing line is stamped with the application number it produced.
		assertEquals(no, query("select PurchaseApplyNo from EPP_ProductionOrder_Routing").bkGetString("PurchaseApplyNo"));

		// A second run on the same order must neither add a line nor renumber the head.
		mid(doc("PP_ProductionOrder", 1), MID + "ProductionOrder", "ProductOrder_GenerateProductApply");
		assertEquals(1, query("select count(*) n from EMM_PurchaseApplyDtl").bkGetInt("n"));
		assertEquals(no, query("select No from EMM_PurchaseApplyHead").bkGetString("No"));

		// Once the operation is no longer outsourced, a rerun deletes the head, line and
		// assignment rows written earlier.
		sql("update EPP_ProductionOrder_Routing set IsOntsourcing=0;");
		mid(doc("PP_ProductionOrder", 1), MID + "ProductionOrder", "ProductOrder_GenerateProductApply");
		assertEquals(0, query("select count(*) n from EMM_PurchaseApplyHead").bkGetInt("n"));
		assertEquals(0, query("select count(*) n from EMM_PurchaseApplyDtl").bkGetInt("n"));
		assertEquals(0, query("select count(*) n from purchaseApplyAssignDtl").bkGetInt("n"));
	}

	@Test
	void releasedOrderGetsNoPurchaseApplication() throws Throwable {
		// Status 1 alone blocks the application: the same seed that yields one in status 0 yields
		// no head here.
		sql(OUTSOURCED + "update EPP_ProductionOrder set OrderStatus=1;");
		mid(doc("PP_ProductionOrder", 1), MID + "ProductionOrder", "ProductOrder_GenerateProductApply");
		assertEquals(0, query("select count(*) n from EMM_PurchaseApplyHead").bkGetInt("n"));
	}

	@Test
	void accountComesFromTheDeterminationRowThatMatches() throws Throwable {
		sql("insert into EGS_CompanyCode (ID, AccountChartID) values (77, 5);\n"
				+ "insert into EGS_AccountAssignmentCategory (ID, TransactionKeyID, GeneralModifyCode) values (3, 40, 'VBR');\n"
				+ "insert into EPP_Plant (ID, ValuationGroupCode) values (10, 'VG1');\n"
				+ "insert into EPP_ProductionOrder_Routing (BillDtlID, BillID, SubPlantId) values (31, 1, 10);\n"
				+ "insert into EFI_AccountDetermination (OID, TransactionKeyID, AccountChartID, GeneralModifyCode,"
				+ " ValuationGroupCode, ValuationClassID, AccountID) values (1, 40, 5, 'VBR', 'VG2', -1, 111),"
				+ " (2, 40, 6, 'VBR', 'VG1', -1, 333), (3, 40, 5, 'VBR', 'VG1', 7, 444), (4, 40, 5, 'VBR', 'VG1', -1, 222);\n");
		ProductionOrder action = new ProductionOrder();
		// getAccountID is called directly, so the action is first given a MidContext built on env.
		action.setMidContext(new MidContext(env, doc("PP_ProductionOrder", 0)));
		EPP_ProductionOrder_Routing line = EntityUtil.find(env, EPP_ProductionOrder_Routing.class, 31);
		// Only row 4 matches every key: chart 5 from company code 77, key 40 and code VBR from
		// category 3, group VG1 from plant 10 through SubPlantId, and class -1. Row 1 has the
		// wrong group, row 2 the wrong chart and row 3 class 7, so 222 comes back.
		assertEquals(222, action.getAccountID(77, 3, line));
		sql("delete from EFI_AccountDetermination where OID=4;");
		// Without row 4 nothing matches and -1 comes back; row 3 is still not taken, though only
		// its class differs.
		assertEquals(-1, action.getAccountID(77, 3, line));
	}

	/** A production order with three confirmable operations, the middle one being confirmed. */
	private static final String CONFIRMATION = "insert into EPP_ControlCode (ID, ConfirmType) values (1, 1), (2, 2), (3, 3);\n"
			+ "insert into EPP_ProductionOrder (BillID, OrderNo) values (1, 'PO1');\n"
			+ "insert into EPP_ProductionOrder_Routing (BillDtlID, BillID, ProcessNo, ControlCodeId, DemandConfirmQuantity,"
			+ " FinishQuantity, ProcessConfirmStatus, WorkCenterId, Operation_1, OperationAmount_1) values"
			+ " (11, 1, '0010', 2, 12, 0, 0, 5, 3, 2.5), (12, 1, '0020', 3, 0, 10, 0, 5, 0, 0), (13, 1, '0030', 1, 0, 0, 0, 6, 0, 0);\n"
			+ "insert into EPP_ProcessConfirm (BillID, ClientId, Srcbillid, Srcbilldtlid, ProcessIndex, ProductionOrderNo,"
			+ " ConfirmQuantity, ConfirmType, ConfirmDate, ProcessScrapRate, WorkCenterId, Operation_1, TotalOperationAmount_1,"
			+ " OperationUnit_1) values (900, 1, 1, 12, '0020', 'PO1', 10, 3, 20240301, 0.1, 5, 3, 25, 2);\n";

	@Test
	void confirmationWritesBackAndLeavesACoVoucher() throws Throwable {
		sql(CONFIRMATION);
		// Confirmation 900 posts 10 units of operation 0020 (ConfirmType 3) with scrap rate 0.1
		// and an activity total of 25.
		mid(doc("PP_ProcessConfirm", 900), MID + "ProductionOrderConfirm", "SaveProcessConfirm", "0");
		BKRowSet routing = env.query("select * from EPP_ProductionOrder_Routing order by ProcessNo");
		routing.bkAbsolute(1);
		// The earlier operation 0010 is set to status 2, and its FinishQuantity takes its demand
		// quantity 12.
		assertEquals(2, routing.bkGetInt("ProcessConfirmStatus"));
		assertAmount("12", routing.bkGetBigDecimal("FinishQuantity"));
		routing.bkAbsolute(3);
		// The next operation 0030 may confirm what survives the scrap: 10 * (1 - 0.1) = 9.
		assertAmount("9", routing.bkGetBigDecimal("DemandConfirmQuantity"));
		BKRowSet milestone = query("select * from EPP_ProcessConfirm where BillID<>900");
		assertEquals(1, milestone.bkSize());
		// A milestone confirmation numbered PP_ProcessConfirm_1 is added for 0010 and carries the
		// same activity total 25.
		assertEquals("PP_ProcessConfirm_1", milestone.bkGetString("ConfirmNo"));
		assertEquals("0010", milestone.bkGetString("ProcessIndex"));
		assertAmount("25", milestone.bkGetBigDecimal("TotalOperationAmount_1"));
		BKRowSet order = query("select * from EPP_ProductionOrder");
		// The order takes the confirmation date as its start, moves to status 2 with no end date,
		// and expects the 10 confirmed units as receipt.
		assertEquals(20240301, order.bkGetInt("ConfirmstartDate"));
		assertEquals(2, order.bkGetInt("OrderStatus"));
		assertEquals(0, order.bkGetInt("ConfirmEndDate"));
		assertAmount("10", order.bkGetBigDecimal("NeedReceiptQuantity"));
		// A voucher linked to confirmation 900 books activity type 3 for 25 units on work center 5
		// against order 1.
		BKRowSet voucher = query("select * from ECO_Voucher where SrcConfirmBillID=900");
		assertEquals(0, voucher.bkGetInt("IsVoid"));
		assertEquals(5, voucher.bkGetInt("WorkCenterID"));
		assertEquals(1, voucher.bkGetInt("ProductionOrderBillID"));
		BKRowSet activity = query("select * from ECO_VoucherDtl where BillID=?", voucher.bkGetInt("BillID"));
		assertEquals(1, activity.bkSize());
		assertEquals(3, activity.bkGetInt("ActivityTypeID"));
		assertAmount("25", activity.bkGetBigDecimal("Quantity"));
	}

	@Test
	void reversalReopensTheOrderAndVoidsTheVoucher() throws Throwable {
		sql(CONFIRMATION);
		mid(doc("PP_ProcessConfirm", 900), MID + "ProductionOrderConfirm", "SaveProcessConfirm", "0");
		// Before the reversal the order is set to status 3 with an end date. Calling with "1" must
		// then clear both dates, set status 1 and void the voucher.
		sql("update EPP_ProductionOrder_Routing set ProcessConfirmStatus=0;"
				+ "update EPP_ProductionOrder set ConfirmEndDate=20240305, OrderStatus=3;");
		mid(doc("PP_ProcessConfirm", 900), MID + "ProductionOrderConfirm", "SaveProcessConfirm", "1");
		BKRowSet order = query("select * from EPP_ProductionOrder");
		assertEquals(0, order.bkGetInt("ConfirmEndDate"));
		assertEquals(0, order.bkGetInt("ConfirmstartDate"));
		assertEquals(1, order.bkGetInt("OrderStatus"));
		assertEquals(1, query("select IsVoid from ECO_Voucher where SrcConfirmBillID=900").bkGetInt("IsVoid"));
	}
}
