/*
 * Finds how many of each product can be completed by a given plan cycle or date from the
 * inventories, bill of materials and incoming deliveries given. The constructor fixes the product
 * order, highest coefficient first, and creates the result objects. getKitsOfCycle or
 * getKitsOfDate then keeps the incoming deliveries due by the target, stores the target cycle and
 * calls getSetQty. Rule 1 sizes products one by one and rule 2 scales all products by one shared
 * multiplier. Both search by doubling and then bisection, and each probe is judged by
 * SetAvailability, which runs an MRP pass.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Kitting {

	/**
	 * Coefficient per code:orderNo key; when a key is repeated, the last product's coefficient
	 * wins.
	 */
	private HashMap<String,Double> products = new HashMap<>();
	private List<OrderMaterial> inventories = new ArrayList<>();
	private List<BOMRelation> bom;
	/**
	 * onWay0 keeps every delivery given; onWay is the subset due by the current target and is
	 * rebuilt by each getKits call.
	 */
	private List<Delivery> onWay0;
	private List<Delivery> onWay = new ArrayList<>();
	int rule;
	private PlanCycle planCycle;
	private List<Material> materials;
	/**
	 * Keys and setQty follow the sorted product order index for index; Keys holds a key twice when
	 * a product repeats.
	 */
	List<String> Keys = new ArrayList<>();
	
	/**
	 * Target cycle stamped on every probe order in SetAvailability; set by the getKits methods.
	 */
	int cycle;
	/**
	 * Starting probe size. Rule 1 starts each product at round(coef*128), at least 1; rule 2 starts
	 * the common multiplier at 128.
	 */
	int base = 128;
	/**
	 * One result per product, reused across calls, so each getKits call overwrites the quantities
	 * returned by the call before.
	 */
	private List<Delivery> setQty = new ArrayList<>();
	
	public String toString()
	{
		String s = "Kitting=" + setQty.toString();
		return s;
	}
	
	public Kitting(List<Product> products, List<OrderMaterial> inventories, List<BOMRelation> bom, List<Delivery> onWay,
			int rule, PlanCycle planCycle, List<Material> materials) {
		super();
		class productsComparator implements Comparator<Product> {

			@Override
			public int compare(Product p1, Product p2) {
				if(p1.getCoef()>p2.getCoef()) {
					return -1;
				}else if(p1.getCoef()<p2.getCoef()) {
					return 1;
				}else {
					return 0;
				}
			}
			
		}
		// Sorting reorders the caller's list in place; equal coefficients keep their relative
		// order because Collections.sort is stable.
		Collections.sort(products, new productsComparator());
		
		System.out.println("检查物料数据");
		HashMap<String, Set<String>> DedicatedM = new HashMap<String, Set<String>>();
		Set<String> nonDedicatedM = new HashSet<String>();
		for (int i=0; i<products.size();i++) {
			Product product = products.get(i);
			String productKey = product.getMaterialCode() + ":" + product.getOrderNo();
			// A material already listed without an order number ("null") clashes with any later
			// entry of it, and an entry with order "null" clashes with any earlier dedicated one;
			// e.g. M:W1 followed by M:null is flagged. A flagged product is only reported and is
			// still added below.
			if ((DedicatedM.containsKey(product.getMaterialCode())
					&& (product.getOrderNo().equals("null") || DedicatedM.get(product.getMaterialCode()).contains(product.getOrderNo())))
					|| nonDedicatedM.contains(product.getMaterialCode())) {
				System.out.println("Duplicated Material "+product.getMaterialCode());
			}
			else if (product.getOrderNo().equals("null")){
				nonDedicatedM.add(product.getMaterialCode());
			}
			else {
				Set<String> orderNo = new HashSet<String>();
				if (DedicatedM.containsKey(product.getMaterialCode())){
					orderNo = DedicatedM.get(product.getMaterialCode());
				}else {
					DedicatedM.put(product.getMaterialCode(), orderNo);
				}
				orderNo.add(product.getOrderNo());
			}
			
			this.products.put(productKey, product.getCoef());
			
			Delivery SetQ = new Delivery();
			SetQ.setMaterialCode(product.getMaterialCode());
			SetQ.setOrderNo(product.getOrderNo());
			setQty.add(SetQ);
			
			Keys.add(productKey);
		}
		this.inventories = inventories;
		this.onWay0 = onWay;
		this.bom = bom;
		this.rule = rule;
		this.planCycle = planCycle;
		this.materials = materials;
	}
	
	public List<Delivery> getKitsOfCycle(int cycle0) throws Exception{
		onWay.clear();
		for (int i=0; i<onWay0.size();i++) {
			Delivery delivery = onWay0.get(i);
			int cycle;
			// An undated delivery is placed by its DeliveryCycle and a dated one by the cycle of
			// its date; only those at or before cycle0 count.
			if (delivery.getDeliveryDate()==null) {
				cycle = delivery.getDeliveryCycle();
			}else {
				cycle = planCycle.Date2Cycle(delivery.getDeliveryDate(),1,1);
			}
			if (cycle <= cycle0) {
				onWay.add(delivery);
			}
		}
		
		for (int i=0; i< setQty.size();i++) {
			setQty.get(i).setDeliveryCycle(cycle0);
		}
		this.cycle = cycle0;
		getSetQty();
		return setQty;
	}
	
	public List<Delivery> getKitsOfDate(Date deliveryDate0) throws Exception{
		onWay.clear();
		for (int i=0; i<onWay0.size();i++) {
			Delivery delivery = onWay0.get(i);
			Date deliveryDate;
			if (delivery.getDeliveryDate()==null) {
				// Here undated deliveries are turned into dates instead, through Cycle2Date(cycle,
				// 0).
				deliveryDate = planCycle.Cycle2Date(delivery.getDeliveryCycle(), 0);
			}else {
				deliveryDate = delivery.getDeliveryDate();
			}
			if (deliveryDate.compareTo(deliveryDate0)<=0) {
				onWay.add(delivery);
			}
		}
		
		for (int i=0; i< setQty.size();i++) {
			setQty.get(i).setDeliveryDate(deliveryDate0);
		}
		// SetAvailability works in cycles, so the target date is also converted to a cycle.
		cycle = planCycle.Date2Cycle(deliveryDate0, 1,1);
		getSetQty();
		return setQty;	
	}
	
	public void getSetQty() throws Exception {
		if (rule == 1) {
			getSetQty1();
		}else if(rule==2){
			getSetQty2();
		}else {
			// With any other rule, setQty keeps its previous quantities.
			System.out.println("wrong rule code.");
		}
	}
	
	public void getSetQty1() throws Exception {
		// Product i is sized with products 0..i-1 held at their found quantities and later
		// products left out, so higher-coefficient products get first claim on material.
		List<String> products0 = new ArrayList<>();
		List<BigDecimal> qty = new ArrayList<>();
		for(int i=0; i<Keys.size();i++){
			products0.add(Keys.get(i));
			qty.add(BigDecimal.ZERO);
			int lowBound =0;
			int upBound = Math.max(1, (int) Math.round(products.get(Keys.get(i))*base));
			// Doubling phase, e.g. coef 0.5 probes 64, 128, 256 and so on until one fails; a coef
			// that rounds to 0 starts at 1. lowBound ends at the last feasible value, or 0 if the
			// first probe fails, and upBound at the first failing one, or both at the last probe
			// when doubling would pass the int limit.
			while(true) {
				qty.set(i, new BigDecimal(upBound));
				boolean availability = SetAvailability(Keys.subList(0, i+1), qty);
				if(!availability) {
					break;
				}else {
					lowBound = upBound;
					if (upBound > Integer.MAX_VALUE / 2)
						break;
					upBound = upBound * 2;
				}
			}
			// Bisection keeps lowBound feasible (or 0) and upBound failing, with the midpoint
			// rounded up; e.g. 128 and 256 probe 192, then 224 or 160, until the two are adjacent.
			while(upBound>lowBound+1) {
				int theBound = (int) Math.ceil((upBound+lowBound)/2.0);
				qty.set(i, new BigDecimal(theBound));
				
				if(SetAvailability(products0, qty)) {
					lowBound = theBound;
				}else {
					upBound = theBound;
				}
			}
			// upBound is feasible when doubling stopped at the int limit and is kept; otherwise it
			// fails and lowBound, the largest feasible value found, is used.
			qty.set(i, new BigDecimal(upBound));
			if (!SetAvailability(Keys.subList(0, i+1), qty)) {
				qty.set(i, new BigDecimal(lowBound));
			}
		}
	
		for (int i=0; i< Keys.size();i++) {
			setQty.get(i).setQty(qty.get(i));
		}
	}
	
	public void getSetQty2() throws Exception {
		List<BigDecimal> qty = new ArrayList<>();
		for(int i=0; i<Keys.size();i++){
			qty.add(BigDecimal.ZERO);
		}
		
			
		// One multiplier k scales all products, each getting round(coef*k); e.g. coefficients 1.0
		// and 0.4 at k=128 ask for 128 and 51. If k=128 already fails, lowBound stays 0 and every
		// quantity ends at 0.
		int lowBound =0;
		int upBound = base;
		while(true) {
			for(int i=0; i<Keys.size();i++){
				int num = (int) Math.round(products.get(Keys.get(i))*upBound);
				qty.set(i, new BigDecimal(num));
			}
			boolean availability = SetAvailability(Keys, qty);
			if(!availability) {
				break;
			}else {
				lowBound = upBound;
				if (upBound > Integer.MAX_VALUE / 2)
					break;
				upBound = upBound * 2;
			}
		}
		while(upBound>lowBound+1) {
			int theBound = (int) Math.ceil((upBound+lowBound)/2.0);
			
			for(int i=0; i<Keys.size();i++){
				int num = (int) Math.round(products.get(Keys.get(i))*theBound);
				qty.set(i, new BigDecimal(num));
			}
			
			if(SetAvailability(Keys, qty)) {
				lowBound = theBound;
			}else {
				upBound = theBound;
			}
		}
		
		// Same final check as in rule 1, applied to the multiplier.
		for(int i=0; i<Keys.size();i++){
			int num = (int) Math.round(products.get(Keys.get(i))*upBound);
			qty.set(i, new BigDecimal(num));
		}
		if (!SetAvailability(Keys, qty)) {
			for(int i=0; i<Keys.size();i++){
				int num = (int) Math.round(products.get(Keys.get(i))*lowBound);
				qty.set(i, new BigDecimal(num));
			}
		}
		
		for (int i=0; i< Keys.size();i++) {
			setQty.get(i).setQty(qty.get(i));
		}
	}
	
	public boolean SetAvailability(List<String> products0, List<BigDecimal> qty) throws Exception {
		List<Delivery> orders = new ArrayList<Delivery>();
		HashMap<String, Integer> orderPriority = new HashMap<>();
		for (int i=0; i< products0.size();i++) {
			String productID = products0.get(i);
			// Each key is split at ":" into code and order number, e.g. "M1:W7" gives M1 and W7.
			// The order gets no date, so it is placed by this.cycle.
			Delivery order = new Delivery();
			order.setMaterialCode(productID.split(":")[0]);
			order.setOrderNo(productID.split(":")[1]);
			order.setDeliveryCycle(cycle);
			order.setDeliveryDate(null);
			order.setQty(qty.get(i));
			
			order.setMakeMPS(true);
			order.setMakeMRP(true);
			
			orders.add(order);
			orderPriority.put(order.getOrderNo(), products0.size()-i);
		}
		
		List<Delivery> prdOrders = new ArrayList<Delivery>();
		List<Delivery> pldOrders = new ArrayList<Delivery>();
		// Runs MRP on the candidate orders against the shared inventories, BOM and filtered
		// deliveries, passing empty new lists for this probe.
		MRP mrpCase = new MRP(inventories,bom,orders,onWay,new ArrayList<Delivery>(),planCycle,prdOrders,pldOrders,true);
		mrpCase.getMRP();
		// Any unsatisfied inventory entry reported by the MRP run makes this candidate set
		// infeasible.
		if (mrpCase.getunSatInvs().size()>0)
			return false;
		ArrayList<String> Leaves = new BillOfMaterial(bom).Leaves;
		List<Plan> plans = mrpCase.getMRP();
		for(int i=0; i< plans.size();i++) {
			Plan plan = plans.get(i);
			String key = plan.getMaterialCode()+ ":" + plan.getOrderNo();
			String key1 = plan.getMaterialCode()+ ":" + "null";
			// For materials in the BOM's Leaves list, under this order number or under "null", any
			// plan detail with a non-empty POR list fails the probe. The method returns true only
			// when neither check fails.
			if (Leaves.contains(key) || Leaves.contains(key1)) {
				List<MPSCoef> coef = plan.getPlanDetail();
				for (int j=0; j< coef.size();j++) {
					if(coef.get(j).getPOR().size()>0)
						return false;
				}
			}
		}
		return true;
	}
}
