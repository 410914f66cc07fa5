package com.vellelia.eap.pp.mid.MRPAlogrithm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Runs the MPS/MRP planning engine on small hand-made data. Unless a test says otherwise the plan
 * starts on 1 Jan 2024 with one-day cycles and no rest days, so cycle n is 1 Jan plus n days.
 */
class PlanningEngineTest {

	private static Date date(String yyyyMMdd) throws Exception {
		return new SimpleDateFormat("yyyyMMdd").parse(yyyyMMdd);
	}

	private static PlanCycle month() throws Exception {
		return new PlanCycle(new ArrayList<Date>(), new ArrayList<Date>(), date("20240101"), date("20240131"), 1);
	}

	/** A general (order "null") material with no safety stock and no lot sizing. */
	private static OrderMaterial material(String code, int stock, int leadTime) {
		OrderMaterial m = new OrderMaterial();
		m.setMaterialCode(code);
		m.setOrderNo("null");
		m.setInventory(new BigDecimal(stock));
		m.setSafetyStock(BigDecimal.ZERO);
		m.setAssignedStock(BigDecimal.ZERO);
		m.setEcoLots(BigDecimal.ZERO);
		m.setIncLots(BigDecimal.ZERO);
		m.setFixLeadTime(leadTime);
		m.setPeriods(10);
		return m;
	}

	private static Delivery demand(String code, String orderNo, String day, int qty) throws Exception {
		return new Delivery(code, orderNo, date(day), new BigDecimal(qty));
	}

	private static Delivery onWay(String code, String day, int qty) throws Exception {
		Delivery d = demand(code, "null", day, qty);
		d.setEndDate(date(day));
		return d;
	}

	private static Delivery shipped(String code, String srcOrderNo, String day, int qty) throws Exception {
		Delivery d = demand(code, srcOrderNo, day, qty);
		d.setSrcOrderNo(srcOrderNo);
		return d;
	}

	/** One unit of father takes qty of son; both general. This constructor writes no file. */
	private static BOMRelation rel(String father, String son, int qty) throws Exception {
		return new BOMRelation(-1L, father + ":null", son + ":null", new BigDecimal(qty));
	}

	private static Product product(String code, double coef) {
		Product p = new Product();
		p.setMaterialCode(code);
		p.setOrderNo("null");
		p.setCoef(coef);
		return p;
	}

	@SafeVarargs
	private static <T> List<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	private static HashMap<String, BigDecimal> stock(Object... codeQty) {
		HashMap<String, BigDecimal> m = new HashMap<String, BigDecimal>();
		for (int i = 0; i < codeQty.length; i += 2)
			m.put(codeQty[i] + ":null", new BigDecimal((Integer) codeQty[i + 1]));
		return m;
	}

	private static Plan plan(List<Plan> plans, String code, String orderNo) {
		Plan found = null;
		for (Plan p : plans) {
			if (p.getMaterialCode().equals(code) && p.getOrderNo().equals(orderNo)) {
				assertNull(found, "two plans for " + code + ":" + orderNo);
				found = p;
			}
		}
		assertNotNull(found, "no plan for " + code + ":" + orderNo);
		return found;
	}

	/** Planned order receipts (PORC) per cycle, zero cycles left out. */
	private static Map<Integer, Integer> receipts(Plan p) {
		Map<Integer, Integer> m = new TreeMap<Integer, Integer>();
		for (int i = 0; i < p.getPlanDetail().size(); i++) {
			BigDecimal q = p.getPlanDetail().get(i).getPORC();
			if (q.signum() != 0)
				m.put(i, q.intValueExact());
		}
		return m;
	}

	/** Planned order releases (POR) per cycle of release, empty cycles left out. */
	private static Map<Integer, List<Integer>> releases(List<MPSCoef> coefs) {
		Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
		for (int i = 0; i < coefs.size(); i++) {
			List<Integer> q = new ArrayList<Integer>();
			for (BigDecimal b : coefs.get(i).getPOR())
				q.add(b.intValueExact());
			if (!q.isEmpty())
				m.put(i, q);
		}
		return m;
	}

	private static int qtyOf(List<Delivery> kits, String code) {
		for (Delivery d : kits) {
			if (d.getMaterialCode().equals(code))
				return d.getQty().intValueExact();
		}
		throw new AssertionError("no kit for " + code);
	}

	private static void assertQty(int expected, BigDecimal actual) {
		assertEquals(0, new BigDecimal(expected).compareTo(actual), "expected " + expected + " but was " + actual);
	}

	// MRP and MPS

	@Test
	void mrpPlansProductAndComponentFromDemandStockOnWayAndBom() throws Exception {
		List<OrderMaterial> mats = list(material("P", 20, 1), material("C", 25, 2));
		// 5 more C arrive undated in cycle 3; a planned order on the plan end date is past both plans.
		Delivery undated = new Delivery("C", "null", null, new BigDecimal(5));
		undated.setDeliveryCycle(3);
		MRP mrp = new MRP(mats, list(rel("P", "C", 2)), list(demand("P", "SO1", "20240110", 50)),
				list(onWay("C", "20240105", 10), undated), new ArrayList<Delivery>(), month(), null,
				list(onWay("C", "20240131", 7)), true);
		List<Plan> plans = mrp.getMRP();

		assertEquals(2, plans.size());
		// 50 due on 10 Jan (cycle 9) less 20 in stock, released one cycle ahead.
		Plan p = plan(plans, "P", "SO1");
		assertEquals(Map.of(9, 30), receipts(p));
		assertEquals(Map.of(8, List.of(30)), releases(p.getPlanDetail()));
		assertEquals(date("20240109"), p.getPlanDetail().get(9).getPORCDate());
		// 2 x 30 needed when P is released (cycle 8), less 25 in stock and 15 arriving,
		// released two cycles ahead.
		Plan c = plan(plans, "C", "SO1");
		assertEquals(Map.of(8, 20), receipts(c));
		assertEquals(Map.of(6, List.of(20)), releases(c.getPlanDetail()));

		assertEquals(1, mrp.getMPS().size());
		assertSame(p, mrp.getMPS().get(0));
		assertTrue(mrp.getunSatInvs().isEmpty());

		// C with no material entry is not planned, whatever entry comes last.
		OrderMaterial x = material("X", 0, 1);
		x.setCalNR(false);
		assertEquals(1, new MRP(list(material("P", 0, 1), x), list(rel("P", "C", 2)), list(demand("P", "SO1", "20240110", 5)),
				new ArrayList<Delivery>(), new ArrayList<Delivery>(), month(), null, new ArrayList<Delivery>(), true).getMRP().size());
	}

	@Test
	void mrpReportsComponentNeedThatMustBeReleasedBeforeThePlanStart() throws Exception {
		List<OrderMaterial> mats = list(material("P", 0, 1), material("C", 0, 5));
		MRP mrp = new MRP(mats, list(rel("P", "C", 2)), list(demand("P", "SO1", "20240104", 10)),
				new ArrayList<Delivery>(), new ArrayList<Delivery>(), month(), null, new ArrayList<Delivery>(), true);
		List<Plan> plans = mrp.getMRP();

		// C is needed at cycle 2 but takes 5 cycles: release 3 cycles before the start.
		Plan c = plan(plans, "C", "SO1");
		assertEquals(Map.of(2, 20), receipts(c));
		assertTrue(releases(c.getPlanDetail()).isEmpty());
		assertEquals(1, c.getPlanBeforeCycle().size());
		assertEquals(date("20231229"), c.getPlanBeforeCycle().get(0).getWorkDate());
		assertEquals(Map.of(0, List.of(20)), releases(c.getPlanBeforeCycle()));

		assertEquals(List.of("C:null"), new ArrayList<String>(mrp.getunSatInvs().keySet()));
		assertArrayEquals(new double[] { 20.0, 0.0, 0.0 }, mrp.getunSatInvs().get("C:null"));

		// B, bought only for SO2, is due on 30 Dec: released 2 procurement working days earlier,
		// skipping 28 Dec, which only procurement rests. E, made in house, is due on 10 Jan, plant
		// cycle 8 as the plant alone rests on 3 Jan.
		OrderMaterial b = material("B", 0, 2);
		b.setOrderNo("SO2");
		b.setisOutSource(true);
		PlanCycle pc = new PlanCycle(list(date("20231228")), list(date("20240103")), date("20240101"),
				date("20240131"), 1);
		plans = new MRP(list(b, material("E", 0, 1)), new ArrayList<BOMRelation>(),
				list(demand("B", "SO2", "20231230", 10), demand("E", "SO3", "20240110", 4)), new ArrayList<Delivery>(),
				new ArrayList<Delivery>(), pc, null, new ArrayList<Delivery>(), true).getMRP();
		assertEquals(date("20231227"), plan(plans, "B", "SO2").getPlanBeforeCycle().get(0).getPORCDate());
		assertEquals(Map.of(8, 4), receipts(plan(plans, "E", "SO3")));
	}

	@Test
	void mrpRaisesSafetyStockShortfallAndRoundsOrdersUpToTheEconomicLot() throws Exception {
		OrderMaterial p = material("P", 60, 1);
		p.setSafetyStock(new BigDecimal(100));
		OrderMaterial c = material("C", 0, 1);
		c.setEcoLots(new BigDecimal(50));
		// D is C with increments of 10.
		OrderMaterial d = material("D", 0, 1);
		d.setEcoLots(new BigDecimal(50));
		d.setIncLots(BigDecimal.TEN);
		List<Delivery> demands = list(demand("P", "SO1", "20240106", 35));
		PlanCycle cycle = new PlanCycle(new ArrayList<Date>(), new ArrayList<Date>(), date("20240101"),
				date("20240111"), 1);
		MRP mrp = new MRP(list(p, c, d), list(rel("P", "C", 1), rel("P", "D", 1)), demands, new ArrayList<Delivery>(),
				new ArrayList<Delivery>(), cycle, null, new ArrayList<Delivery>(), true);
		List<Plan> plans = mrp.getMRP();

		// The 40 below safety stock becomes its own demand, due the day before the first order.
		assertEquals(2, demands.size());
		assertEquals("SaftyStockP", demands.get(1).getOrderNo());
		assertQty(40, demands.get(1).getQty());
		assertEquals(date("20240105"), demands.get(1).getEndDate());
		assertEquals(Map.of(4, 40), receipts(plan(plans, "P", "SaftyStockP")));
		assertEquals(Map.of(5, 35), receipts(plan(plans, "P", "SO1")));
		// C needs 40 then 35; each order is raised to the lot of 50, the 10 left over covers part
		// of the second need.
		assertEquals(Map.of(3, 50), receipts(plan(plans, "C", "SaftyStockP")));
		assertEquals(Map.of(4, 50), receipts(plan(plans, "C", "SO1")));
		assertEquals(Map.of(3, 50), receipts(plan(plans, "D", "SaftyStockP")));
		assertEquals(Map.of(4, 50), receipts(plan(plans, "D", "SO1")));

		// A's shortfall stays due at the plan end: B's earlier order is not A's, and A's own
		// order has no date.
		OrderMaterial a = material("A", 0, 1);
		a.setSafetyStock(BigDecimal.TEN);
		Delivery undated = new Delivery("A", "SO2", null, BigDecimal.ONE);
		undated.setDeliveryCycle(3);
		demands = list(demand("B", "SO1", "20240105", 5), undated);
		new MRP(list(a, material("B", 0, 1)), new ArrayList<BOMRelation>(), demands, new ArrayList<Delivery>(),
				new ArrayList<Delivery>(), cycle, null, new ArrayList<Delivery>(), false);
		assertEquals(date("20240111"), demands.get(2).getEndDate());
	}

	// MRP1

	@Test
	void mrp1PlansShippedDemandAtItsRemainderAndSkipsDemandsWithNullOrder() throws Exception {
		List<OrderMaterial> mats = list(material("P", 0, 1), material("C", 0, 2));
		// The order number "null" as read from data, not the literal.
		List<Delivery> demands = list(demand("P", "SO1", "20240110", 100),
				demand("P", new String("null"), "20240112", 40));
		List<Delivery> outStock = list(shipped("P", "SO1", "20240105", 30),
				shipped("P", "null", "20240105", 40),
				// shipped after the due date: does not count
				shipped("P", "SO1", "20240115", 10));
		MRP1 mrp1 = new MRP1(mats, list(rel("P", "C", 2)), demands, new ArrayList<Delivery>(),
				new ArrayList<Delivery>(), month(), new HashMap<String, Integer>(), outStock,
				new ArrayList<Material>(), null, new ArrayList<Delivery>(), true);
		List<Plan> plans = mrp1.getMRP();

		assertEquals(2, demands.size());
		assertQty(70, demands.get(0).getQty());
		assertQty(40, demands.get(1).getQty());
		assertEquals(4, plans.size());
		assertEquals(Map.of(9, 70), receipts(plan(plans, "P", "SO1")));
		assertEquals(Map.of(11, 40), receipts(plan(plans, "P", "null")));
		assertEquals(Map.of(8, 140), receipts(plan(plans, "C", "SO1")));
		assertEquals(Map.of(10, 80), receipts(plan(plans, "C", "null")));
		assertEquals(2, mrp1.getMPS().size());
	}

	// Kitting

	/**
	 * P1 has 50 in stock, 30 arriving on 3 Jan and 40 on 9 Jan; P2 has 20. A lead time of 100
	 * cycles means nothing can be made in time, so only stock and supply count.
	 */
	private static Kitting kitting(int rule) throws Exception {
		List<OrderMaterial> mats = list(material("P1", 50, 100), material("P2", 20, 100));
		List<Delivery> supply = list(onWay("P1", "20240103", 30), onWay("P1", "20240109", 40));
		return new Kitting(list(product("P2", 0.5), product("P1", 1.0)), mats, new ArrayList<BOMRelation>(),
				supply, rule, month(), new ArrayList<Material>());
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void kittingRule1SizesEachProductInTurnUpToItsCycle() throws Exception {
		Kitting kitting = kitting(1);
		List<Delivery> kits = kitting.getKitsOfCycle(5);

		// Highest coefficient first; the 40 arriving on 9 Jan (cycle 8) is past the cut-off.
		assertEquals("P1", kits.get(0).getMaterialCode());
		assertEquals(80, qtyOf(kits, "P1"));
		assertEquals(20, qtyOf(kits, "P2"));
		assertEquals(5, kits.get(1).getDeliveryCycle());
		// Asked again, the supply counts once.
		assertEquals(80, qtyOf(kitting.getKitsOfCycle(5), "P1"));

		// A coefficient that rounds to 0 still searches; a product made in a day without parts
		// stops at the int limit, under either rule.
		assertEquals(80, qtyOf(new Kitting(list(product("P1", 0.001)), list(material("P1", 50, 100)), new ArrayList<BOMRelation>(),
				list(onWay("P1", "20240103", 30)), 1, month(), new ArrayList<Material>()).getKitsOfCycle(5), "P1"));
		for (int rule = 1; rule <= 2; rule++)
			assertEquals(1 << 30, qtyOf(new Kitting(list(product("P", 1.0)), list(material("P", 0, 1)), new ArrayList<BOMRelation>(),
					new ArrayList<Delivery>(), rule, month(), new ArrayList<Material>()).getKitsOfCycle(5), "P"));
	}

	@Test
	void kittingRule2KeepsTheCoefficientRatiosUpToItsDate() throws Exception {
		List<Delivery> kits = kitting(2).getKitsOfDate(date("20240106"));

		// One multiplier m for both: P2 = round(0.5 m) <= 20 caps m at 40, although P1 could
		// reach 80.
		assertEquals(40, qtyOf(kits, "P1"));
		assertEquals(20, qtyOf(kits, "P2"));
		assertEquals(date("20240106"), kits.get(0).getDeliveryDate());
	}

	/**
	 * P1 = 2 C + 1 D, P2 = 1 C + 2 D (2 P2 in stock), both made in a day; C has 20 in stock and 10
	 * arriving on 3 Jan, D 10, and neither can be bought in time.
	 */
	private static Kitting kittingWithComponents(int rule) throws Exception {
		List<OrderMaterial> mats = list(material("P1", 0, 1), material("P2", 2, 1), material("C", 20, 100),
				material("D", 10, 100));
		return new Kitting(list(product("P2", 0.5), product("P1", 1.0)), mats,
				list(rel("P1", "C", 2), rel("P1", "D", 1), rel("P2", "C", 1), rel("P2", "D", 2)),
				list(onWay("C", "20240103", 10)), rule, month(), new ArrayList<Material>());
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void kittingIsBoundByTheComponentsOfProductsThatCanBeMade() throws Exception {
		// Rule 1: P1 alone is bound by D at 10; then P2 has only its own stock left.
		List<Delivery> kits = kittingWithComponents(1).getKitsOfCycle(5);
		assertEquals(10, qtyOf(kits, "P1"));
		assertEquals(2, qtyOf(kits, "P2"));
		// Rule 2: m + 2 (round(0.5 m) - 2) <= 10 D caps m at 6.
		kits = kittingWithComponents(2).getKitsOfDate(date("20240106"));
		assertEquals(6, qtyOf(kits, "P1"));
		assertEquals(3, qtyOf(kits, "P2"));
	}

	@Test
	@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
	void kittingGivesOnlyStockOfProductsThatCannotBeMadeByTheCycle() throws Exception {
		// P3 (3 in stock) and P4 each take 1 C and need 6 cycles, so by cycle 2 neither can be made.
		List<OrderMaterial> mats = list(material("P3", 3, 6), material("P4", 0, 6), material("C", 0, 2));
		List<Delivery> kits = new Kitting(list(product("P4", 0.5), product("P3", 1.0)), mats,
				list(rel("P3", "C", 1), rel("P4", "C", 1)), new ArrayList<Delivery>(), 1, month(),
				new ArrayList<Material>()).getKitsOfCycle(2);
		assertEquals(3, qtyOf(kits, "P3"));
		assertEquals(0, qtyOf(kits, "P4"));
	}

	// BillOfMaterial

	@Test
	void bomFindsRootsLeavesAndLeafQuantitiesAndSetsFromStock() throws Exception {
		// A = 2 B + 1 C + 4 D, B = 3 C.
		BillOfMaterial bom = new BillOfMaterial(
				list(rel("A", "B", 2), rel("B", "C", 3), rel("A", "C", 1), rel("A", "D", 4)));
		assertEquals(List.of("A:null"), bom.Roots);
		assertEquals(List.of("B:null"), bom.Crotches);
		assertEquals(List.of("C:null", "D:null"), bom.Leaves);
		assertTrue(bom.ExpNodes.isEmpty());

		HashMap<String, BigDecimal> unit = bom.getAllStdLeafQty("A:null");
		assertEquals(2, unit.size());
		assertQty(7, unit.get("C:null"));
		assertQty(4, unit.get("D:null"));

		// 2 A from C 10 and D 5: B needs 12 C, 10 there, 2 short; then 2 more C and 3 D short.
		HashMap<String, BigDecimal> inv = stock("C", 10, "D", 5);
		Object[] left = bom.getLeftStdLeafQty("A:null", 2, inv);
		@SuppressWarnings("unchecked")
		HashMap<String, BigDecimal> shortage = (HashMap<String, BigDecimal>) left[0];
		assertEquals(2, shortage.size());
		assertQty(4, shortage.get("C:null"));
		assertQty(3, shortage.get("D:null"));
		assertTrue(((HashMap<?, ?>) left[1]).isEmpty());
		assertEquals(stock("C", 10, "D", 5), inv);

		// A B in stock counts as 3 C. With C 17 the leaf bound rounds up to 3 sets, which need
		// 18 C, so 2; with C 18 the 3 sets fit.
		assertEquals(2.0, bom.getSetsQty("A:null", stock("B", 1, "C", 17, "D", 12)));
		assertEquals(3.0, bom.getSetsQty("A:null", stock("B", 1, "C", 18, "D", 12)));
	}

	@Test
	void bomPartOfAnOrderIsALeafWhenItsStandardFormHasNoSons() throws Exception {
		// P:O1 = 2 Q:O1; R = 1 Q. Q is a son in both, a father in neither.
		BillOfMaterial bom = new BillOfMaterial(list(new BOMRelation(-1L, "P:O1", "Q:O1", new BigDecimal(2)),
				new BOMRelation(-1L, "R:null", "Q:null", BigDecimal.ONE)));
		assertEquals(List.of("Q:O1", "Q:null"), bom.Leaves.stream().sorted().toList());
		HashMap<String, BigDecimal> inv = new HashMap<String, BigDecimal>();
		inv.put("Q:O1", new BigDecimal(4));
		Object[] left = bom.getLeftStdLeafQty("P:O1", 3, inv);
		assertEquals(1, ((HashMap<?, ?>) left[2]).size());
		assertQty(2, (BigDecimal) ((HashMap<?, ?>) ((HashMap<?, ?>) left[2]).get("P:O1")).get("Q:O1"));

		// Stock of no order serves the root's order: 1 B (3 C) and 3 C make one A:O1; 4 L make 4 G.
		bom = new BillOfMaterial(list(new BOMRelation(-1L, "A:O1", "B:O1", new BigDecimal(2)),
				new BOMRelation(-1L, "B:O1", "C:O1", new BigDecimal(3)), new BOMRelation(-1L, "G:null", "L:O1", BigDecimal.ONE)));
		inv = stock("B", 1);
		inv.put("C:O1", new BigDecimal(3));
		assertEquals(1.0, bom.getSetsQty("A:O1", inv));
		assertEquals(4.0, bom.getSetsQty("G:null", stock("L", 4)));
	}

	@Test
	void geneticSetCountsBeatTheGreedyChoiceAndRunTwiceInOneJvm() throws Exception {
		// R1 takes one X and one Y, R2 one X, R3 one Y; 2 X and 2 Y in stock. Greedy serves R1
		// first (2 sets, worth 2.0); the unique optimum is R2 2 + R3 2, worth 3.6.
		BillOfMaterial bom = new BillOfMaterial(
				list(rel("R1", "X", 1), rel("R1", "Y", 1), rel("R2", "X", 1), rel("R3", "Y", 1)));
		HashMap<String, Double> weights = new HashMap<String, Double>();
		weights.put("R1:null", 1.0);
		weights.put("R2:null", 0.9);
		weights.put("R3:null", 0.9);
		HashMap<String, BigDecimal> inv = stock("X", 2, "Y", 2);
		Map<String, Double> best = Map.of("R1:null", 0.0, "R2:null", 2.0, "R3:null", 2.0);

		// 27 possible plans and 1000 random ones to start from: the first population misses the
		// optimum with odds of (26/27)^1000, about 4e-17, and the fittest is preserved.
		for (int run = 0; run < 2; run++) {
			Object[] res = bom.getSetsQty(weights, inv, 1000, 5);
			assertEquals(best, res[0], "run " + run);
			assertTrue(((HashMap<?, ?>) res[1]).isEmpty(), "run " + run);
			for (Object shortage : ((HashMap<?, ?>) res[2]).values())
				assertTrue(((HashMap<?, ?>) shortage).isEmpty(), "run " + run);
		}
		assertEquals(stock("X", 2, "Y", 2), inv);
	}

	@Test
	void geneticFitnessCountsEachRootsShortageOnce() throws Exception {
		// X and Y share M, Z takes N. A plan that gives Y no sets after X ran short must not be
		// charged X's shortage twice: fitness would go below zero and JGAP would refuse it.
		BillOfMaterial bom = new BillOfMaterial(list(rel("X", "M", 1), rel("Y", "M", 1), rel("Z", "N", 1)));
		HashMap<String, Double> weights = new HashMap<String, Double>();
		weights.put("X:null", 1.2);
		weights.put("Y:null", 1.1);
		weights.put("Z:null", 0.5);
		for (int run = 0; run < 5; run++) {
			Object[] res = bom.getSetsQty(weights, stock("M", 10, "N", 10), 50, 50);
			for (Object shortage : ((HashMap<?, ?>) res[2]).values())
				assertTrue(((HashMap<?, ?>) shortage).isEmpty(), "run " + run);
		}
	}

	@Test
	void bomRejectsLoopsButNotTwoPathsToOnePart() throws Exception {
		List<BOMRelation> loop = list(rel("A", "B", 1), rel("B", "C", 1), rel("C", "B", 1), rel("C", "D", 1));
		assertEquals("存在环", assertThrows(Exception.class, () -> new BillOfMaterial(loop)).getMessage());
		// A null order number is "null": A to A is refused as its own son, A to B is kept.
		assertEquals("父物料 与 子物料 重复：A",
				assertThrows(RuntimeException.class, () -> new BOMRelation(1, "A", null, "A", null, BigDecimal.ONE)).getMessage());
		assertEquals(List.of("A:null"), new BillOfMaterial(new BOMRelation(1, "A", null, "B", null, BigDecimal.ONE)).Roots);

		// A to D through B and through C: D is reached twice but there is no loop.
		BillOfMaterial diamond = new BillOfMaterial(list(rel("A", "B", 1), rel("A", "C", 1),
				rel("B", "D", 1), rel("C", "D", 1), rel("D", "E", 1)));
		assertEquals(3, diamond.Crotches.size());
		assertTrue(diamond.findCircle().isEmpty());
		assertEquals(List.of("E:null"), diamond.Leaves);
	}

	// PlanCycle

	@Test
	void planCycleMapsCyclesAndDatesAcrossRestDaysOfEachCalendar() throws Exception {
		// Two-day cycles. Procurement rests 5 Jan (where cycle 2 would start) and 7 Jan; the plant
		// rests 1 Jan (the start) and 3 Jan.
		PlanCycle pc = new PlanCycle(list(date("20240105"), date("20240107")),
				list(date("20240101"), date("20240103")), date("20240101"), date("20240131"), 2);

		// Procurement: 1-2, 3-4, 6+8, then plain two-day steps past the last rest day.
		String[] procurement = { "20240101", "20240103", "20240106", "20240109", "20240111", "20240113" };
		// Plant: 2+4, 5-6, then plain steps.
		String[] plant = { "20240102", "20240105", "20240107", "20240109", "20240111", "20240113" };
		for (int c = 0; c < 6; c++) {
			assertEquals(date(procurement[c]), pc.Cycle2Date(c, 0), "procurement cycle " + c);
			assertEquals(date(plant[c]), pc.Cycle2Date(c, 1), "plant cycle " + c);
		}

		// Direction -1: the cycle holding the day; a rest day belongs to the cycle before it ends.
		assertEquals(1, pc.Date2Cycle(date("20240105"), 0, -1));
		assertEquals(2, pc.Date2Cycle(date("20240107"), 0, -1));
		assertEquals(3, pc.Date2Cycle(date("20240109"), 0, -1));
		assertEquals(0, pc.Date2Cycle(date("20240103"), 1, -1));
		assertEquals(1, pc.Date2Cycle(date("20240105"), 1, -1));
		// Direction 1: the first cycle starting after the day.
		assertEquals(2, pc.Date2Cycle(date("20240105"), 0, 1));
		assertEquals(3, pc.Date2Cycle(date("20240106"), 0, 1));
		assertEquals(2, pc.Date2Cycle(date("20240105"), 1, 1));
		assertEquals(0, pc.Date2Cycle(date("20231231"), 0, 1));
		// With no rest days only the start is stored: a day before it is still cycle 0.
		assertEquals(0, month().Date2Cycle(date("20231231"), 0, -1));
		// Beyond the cycles known so far the list grows.
		assertEquals(8, pc.Date2Cycle(date("20240120"), 0, -1));
		assertEquals(9, pc.Date2Cycle(date("20240120"), 1, 1));
	}
}
