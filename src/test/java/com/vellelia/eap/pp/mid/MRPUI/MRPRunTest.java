/*
 * Seeds a one-plant bike case through raw SQL, runs the RunMRP formula on MPSMRPRunning bill 1 and
 * checks the planned orders written to EPP_PlannedOrder. Each scenario starts from bikePlant, may
 * adjust or add rows, then calls mid and reads the table back. The last test calls Subsadding
 * directly to pin down how two amount arrays are netted slot by slot.
 */
package com.vellelia.eap.pp.mid.MRPUI;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.vellelia.eap.pp.HostTestBase;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;

import org.junit.jupiter.api.Test;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * RunMRP on a bike made of two wheels and the netting of demand against supply.
 */
public class MRPRunTest extends HostTestBase {
	private static final String MRP = "com.vellelia.eap.pp.mid.MRPUI.MRPUIFunction";

	/**
	 * Returns the date fromToday days after the current day as a yyyyMMdd integer. Calendar.add
	 * carries month and year overflow, and this layout keeps integer order equal to date order,
	 * which the PlannedEndDate comparisons rely on.
	 */
	private static int day(int fromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, fromToday);
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(day.getTime()));
	}

	/**
	 * The bike is made here (MPS and MRP), its wheels are bought (MRP); 4 wheels are in stock. The BOM
	 * of three wheels is valid only from day 200.
	 */
	private void bikePlant(int isRunMRP) throws Exception {
		sql("insert into EPP_MPSMRPRunning (BillID, PlantID, MaterialID, StartDate, EndDate, IsRunMRP) values (1, 10, 0, "
				+ day(0) + ", " + day(120) + ", " + isRunMRP + ");\n"
				+ "insert into EPP_Plant (ID, PlantCalendarId) values (10, 1);\n"
				+ "insert into EPP_CalendarDay (OID, CalendarID, DBDate, DAYTYPE) values (1, 1, " + day(20) + ", 0);\n"
				+ "insert into EPP_MRPType (ID, MRPForm) values (1, 'M'), (2, 'D');\n"
				+ "insert into EGS_Material (ID, Name, BaseUnitID) values (1, 'bike', 3), (2, 'wheel', 3);\n"
				+ "insert into EGS_Material_MRP (BillDtlID, ID, PPMRPBillID, MRP_PlantID, PPPurType, PPMRPTypeId, PPStrategy,"
				+ " PPSpecialPurTypeId, PPInspectionTime, PPIn_houseProductionTime, PPLeadTime)"
				+ " values (11, 1, 1, 10, 'E', 1, 20, -1, 1, 2, 0), (12, 2, 2, 10, 'F', 2, 20, -1, 1, 0, 3);\n"
				+ "insert into EPP_MaterialBomHead (BillID, PlantID, MaterialID, BaseAmount, ValidDateFrom) values (100, 10, 1, 1, 20200101),"
				+ " (101, 10, 1, 1, " + day(200) + ");\n"
				+ "insert into EPP_MaterialBomDtl (BillDtlID, BillID, SubmaterialID, Quantity, AssemblyLossRate)"
				+ " values (1001, 100, 2, 2, 0), (1011, 101, 2, 3, 0);\n"
				+ "insert into ESD_SaleOrderHead (BillID, BillingTypeID) values (50, 12);\n"
				+ "insert into ESD_SaleOrderMaterialDtl (BillDtlID, BillID, PlantID, MaterialID, Outboundplanttime, BaseAmount,"
				+ " SD_GoodIssueValue, IsMRPMPS, Globalkey) values (501, 50, 10, 1, " + day(45) + ", 7, 2, 1, 'G1');\n"
				+ "insert into EMM_MaterialStorage (OID, MaterialID, PlantID, UnitID, QuantityBalance) values (1, 2, 10, 3, 4);\n");
	}

	@Test
	void mpsAndMrpPlanTheBikeAndTheMissingWheels() throws Throwable {
		bikePlant(1);
		mid(doc("MPSMRPRunning", 1), MRP, "RunMRP");
		BKRowSet orders = query("select * from EPP_PlannedOrder order by MaterialId");
		assertEquals(2, orders.bkSize());
		assertAmount("5", orders.bkGetBigDecimal("Quantity"));
		assertEquals(501, orders.bkGetInt("SourceOrder"));
		assertEquals(12, orders.bkGetInt("SourceBillingTypeId"));
		assertEquals(1, orders.bkGetInt("IsMRP"));
		assertEquals(1, orders.bkGetInt("VersionNo"));
		int bikeStart = orders.bkGetInt("PlannedStartDate");
		orders.bkNext();
		assertEquals(2, orders.bkGetInt("MaterialId"));
		// Two wheels for each of 5 bikes, minus 4 in stock, leaves 6.
		assertAmount("6", orders.bkGetBigDecimal("Quantity"));
		assertEquals(true, orders.bkGetInt("PlannedEndDate") <= bikeStart);
	}

	@Test
	void mpsAloneLeavesTheWheelsUnplanned() throws Throwable {
		// With IsRunMRP 0 only the bike gets a planned order, flagged IsMRP 0, and the wheel
		// shortage stays unplanned.
		bikePlant(0);
		mid(doc("MPSMRPRunning", 1), MRP, "RunMRP");
		BKRowSet orders = query("select * from EPP_PlannedOrder");
		assertEquals(1, orders.bkSize());
		assertEquals(1, orders.bkGetInt("MaterialId"));
		assertEquals(0, orders.bkGetInt("IsMRP"));
	}

	@Test
	void aFirmPlannedOrderPassesItsPlantsToTheComponentsItNeeds() throws Throwable {
		bikePlant(1);
		// 20 bikes, 5 of them converted: the 15 left need 30 wheels by the order's start.
		sql("insert into EPP_PlannedOrder (BillDtlID, BillID, PlantId, SourcePlantId, MaterialId, Quantity, GenerateQuantity,"
				+ " IsModify, IsDemand, SourceOrder, PlannedStartDate, PlannedEndDate, InspectionTime, VersionNo)"
				+ " values (900, 90, 10, 10, 1, 20, 5, 1, 0, -1, " + day(30) + ", " + day(32) + ", 1, 1);\n");
		mid(doc("MPSMRPRunning", 1), MRP, "RunMRP");
		// The firm bikes also cover the sales order's 5; 4 wheels are in stock.
		BKRowSet orders = query("select * from EPP_PlannedOrder where BillDtlID<>900");
		assertEquals(1, orders.bkSize());
		assertEquals(2, orders.bkGetInt("MaterialId"));
		assertAmount("26", orders.bkGetBigDecimal("Quantity"));
		// The wheel order points back to firm order 900 and its source plant 10, and must end by
		// that order's start at day 30.
		assertEquals(900, orders.bkGetInt("SourceOrder"));
		assertEquals(10, orders.bkGetInt("SourcePlantId"));
		assertEquals(true, orders.bkGetInt("PlannedEndDate") <= day(30));
	}

	@Test
	void eachPeriodOfAPlanForAnotherPlantStaysActive() throws Throwable {
		bikePlant(1);
		// Bikes are required in plant 20; a demand order of sales order 501 adds 3 bikes 15 days later.
		sql("update EGS_Material_MRP set PPSpecialPurTypeId=7 where ID=1;\n"
				+ "insert into EPP_SpecialPurType (ID, PlantId, SpecialGain, AlternPlant, IsuingPlant, RequirementPlantId)"
				+ " values (7, 10, 'T', 0, -1, 20);\n"
				+ "insert into EPP_PlannedOrder (BillDtlID, BillID, PlantId, SourcePlantId, MaterialId, Quantity, IsDemand,"
				+ " SourceOrder, PlannedStartDate, PlannedEndDate, InspectionTime, VersionNo)"
				+ " values (900, 90, 10, 10, 1, 3, 1, 501, " + day(60) + ", " + day(60) + ", 1, 1);\n");
		mid(doc("MPSMRPRunning", 1), MRP, "RunMRP");
		// The sales order's 5 open bikes at day 45 end before the demand order's 3 at day 60, so
		// the first row holds 5, and each period keeps its own order in requirement plant 20.
		BKRowSet orders = query("select * from EPP_PlannedOrder where PlantId=20 and VersionNo=1 order by PlannedEndDate");
		assertEquals(2, orders.bkSize());
		assertAmount("5", orders.bkGetBigDecimal("Quantity"));
	}

	@Test
	void aPlantWithoutMrpViewsStopsTheRun() throws Throwable {
		bikePlant(1);
		// No EGS_Material_MRP row has MRP_PlantID 11, so the run must throw BKError.
		sql("update EPP_MPSMRPRunning set PlantID=11;");
		assertThrows(BKError.class, () -> mid(doc("MPSMRPRunning", 1), MRP, "RunMRP"));
	}

	@Test
	void demandIsNettedAgainstSameOrEarlierSupply() throws Throwable {
		MRPUIFunction function = new MRPUIFunction();
		// Each amount of the first array is taken from the second at its own index, then at
		// earlier ones, nearest first; the result is what is left of the second, and any unmet
		// part is dropped. Here 4 takes 4 of the 5 at index 0, leaving 1.
		assertArrayEquals(amounts(1, 0, 0), function.Subsadding(amounts(4, 0, 0), amounts(5, 0, 0)));
		// The 4 at index 2 finds nothing there, takes the 2 at index 1, then 2 of the 3 at index
		// 0, leaving (1, 0, 0).
		assertArrayEquals(amounts(1, 0, 0), function.Subsadding(amounts(0, 0, 4), amounts(3, 2, 0)));
		// The 4 at index 0 cannot reach the 3 at index 2, which stays untouched.
		assertArrayEquals(amounts(0, 0, 3), function.Subsadding(amounts(4, 0, 0), amounts(0, 0, 3)));
		// What a later demand leaves of a slot is still there for an earlier one.
		assertArrayEquals(amounts(3, 0, 0), function.Subsadding(amounts(0, 1, 1), amounts(5, 0, 0)));
	}

	/**
	 * Builds scale-zero values, since assertArrayEquals relies on BigDecimal.equals, which also
	 * compares scale.
	 */
	private static BigDecimal[] amounts(int... values) {
		BigDecimal[] amounts = new BigDecimal[values.length];
		for (int i = 0; i < values.length; i++) {
			amounts[i] = new BigDecimal(values[i]);
		}
		return amounts;
	}
}
