/*
 * Builds a master production schedule for each material and demand. The constructor sorts demands,
 * in-transit receipts, assigned stock and planned-order remainders into per-cycle lists on the
 * plan calendar. Mode 0 is the procurement calendar, used for outsourced material; mode 1 is the
 * plant calendar. A demand whose order number is the text "null" pools every order of its material
 * into one group that shares a stock projection; other orders stay dedicated to their number.
 * getMPS calls getMPScoef cycle by cycle for each group, then turns receipts into releases offset
 * by lead time, and stores releases that fall before plan start in PlanBeforeCycle lists and
 * shortfall arrays. getMPS appends to mps and consumes avaInv, so each call builds on the state
 * the previous one left.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds every bucketed input as state shared between the constructor and getMPS. Keys are a
 * material code, a colon and an order number; the literal order number "null" marks a material's
 * pooled demand.
 */
public class MPS {
	/**
	 * Used only to format cycle dates in the debug lines that getMPScoef prints.
	 */
	SimpleDateFormat myfmt = new SimpleDateFormat("yyyyMMdd"); 
	//物料需求  key： 物料+需求单号
	private HashMap<String,OrderMaterial> orderProducts = new HashMap<String,OrderMaterial>();
	/**
	 * Demand quantity per cycle for each material:order key. The list index is the cycle on the
	 * material's calendar, and lists grow as needed, so keys can differ in length.
	 */
	private HashMap<String,List<BigDecimal>> orders = new HashMap<String,List<BigDecimal>>(); 
	/**
	 * Demands whose end date falls before plan start. getMPS turns each one into its own Plan with
	 * a single pre-plan entry instead of bucketing it.
	 */
	private HashMap<String,Delivery> ordersBeforePC = new HashMap<String,Delivery>();
	private HashMap<String,BigDecimal> sumOnWay = new HashMap<String,BigDecimal>();
	/**
	 * In-transit receipts per cycle, keyed only by material:null, so every receipt is pooled at
	 * material level. getMPScoef reads this list as INB for the group's first plan.
	 */
	private HashMap<String,List<BigDecimal>> onWay = new HashMap<String,List<BigDecimal>>();
	/**
	 * Remaining planned-order quantity per procurement-calendar cycle, filled only for pooled
	 * rows. getMPScoef attaches the value for a cycle to the first plan it computes.
	 */
	private HashMap<String,List<BigDecimal>> pldOrderQty = new HashMap<String,List<BigDecimal>>();	//key：物料ID
	/**
	 * Stock reserved for a dedicated demand. getMPScoef draws each cycle's demand from it first
	 * and removes the entry once a demand exceeds it.
	 */
	private HashMap<String,BigDecimal> avaInv = new HashMap<String,BigDecimal>();	//key：物料+需求单号
	private PlanCycle planCycle;
	HashMap<String,Delivery> demands = new HashMap<String,Delivery>();	//所有物料+需求单号表，不包含只是运算临时使用的虚拟需求
	/**
	 * Result rows. getMPS appends each group's plans together, so the group being computed is
	 * always the last orderSet.size() entries; both getMPS and getMPScoef index on that.
	 */
	private List<Plan>mps = new ArrayList<Plan>();
	/**
	 * For each group key, the quantities whose release falls before plan start. Index 0 is the
	 * farthest cycle back and the last index is one cycle before start.
	 */
	private HashMap<String, double[]> unSatInvs = new HashMap<>();
	
	/**
	 * Lists the plans, then each shortfall array as space-separated values, with a comma and a tab
	 * between arrays.
	 */
	public String toString() {
		String s = "MPS=" + this.mps.toString();
		s += "\n";
		s += "Extra demand=[";
		Iterator<String> It = this.unSatInvs.keySet().iterator();
		while (It.hasNext()) {
			String Key = It.next();
			s += Key + "=[";
			double[] unSatInv = unSatInvs.get(Key);
			for (int i = 0; i < unSatInv.length; i++) {
				s += String.valueOf(unSatInv[i]);
				if (i < unSatInv.length - 1) {
					s += " ";
				}
			}
			s += "]";
			if (It.hasNext()) {
				s += ",\t";
			}
		}
		s += "]";
		return s;
	}
	/**
	 * Materials are read first because order and receipt handling look up their OrderMaterial by
	 * key. An order without its own entry falls back to the material:null row.
	 */
	public MPS(List<OrderMaterial>orderProducts,List<Delivery>orders,
			List<Delivery>onWay, List<Delivery>assignedStock, 
			PlanCycle planCycle,
			HashMap<String,Delivery>unfulOdm,	//不满足的需求
			HashMap<String, Delivery> pldOrders//此时供给还没有分配,所以在途里没有计划订单数量
			)throws IOException {
		this.planCycle = planCycle;
		HashMap<String,Set<String>> DedicatedM = new HashMap<String,Set<String>>();//专用的需求，key：物料
		Set<String>nonDedicatedM = new HashSet<String>();//非专用需求的物料
		for(int i=0;i<orderProducts.size();i++) {//判断是专用件还是通用件
			OrderMaterial material = orderProducts.get(i);
			String materialKey = material.getMaterialCode()+":"+material.getOrderNo();
			// Duplicate rows are skipped. Once a material has dedicated numbers, a later "null"
			// row or a repeated number adds nothing, and once it is pooled, every later row for it
			// is ignored.
			if(DedicatedM.containsKey(material.getMaterialCode())) {
				if(material.getOrderNo().equals("null") || 
						DedicatedM.get(material.getMaterialCode()).contains(material.getOrderNo())) {
					continue;
				}
			}
			if(nonDedicatedM.contains(material.getMaterialCode())) {
				continue;
			}
			if(material.getOrderNo().equals("null")) {
				nonDedicatedM.add(material.getMaterialCode());
			}
			else {
				Set<String>orderNo = new HashSet<String>();
				if(DedicatedM.containsKey(material.getMaterialCode())) {
					orderNo = DedicatedM.get(material.getMaterialCode());
				}
				else {
					DedicatedM.put(material.getMaterialCode(), orderNo);
				}
				orderNo.add(material.getOrderNo());
			}
			if(material.getIncLots().compareTo(BigDecimal.ZERO)==0)
				;//错误
			// Only the first row for each kept key reaches here, so the stored material data comes
			// from that row.
			this.orderProducts.put(materialKey, material);
			// For a material not covered, the unmet delivery moves to the day before the earliest
			// delivery date among the material's own dated orders. This happens only with at least
			// two orders, one of them before the plan end.
			if(!material.isEnough()&&unfulOdm.keySet().contains(material.getMaterialCode())) {
				Delivery delivery = unfulOdm.get(material.getMaterialCode());
				Date firstDate = planCycle.getEndDate();
				boolean change = false;
				if(orders.size()>1) {
					for(int j=0;j<orders.size();j++) {
						if(orders.get(j).getMaterialCode().equals(material.getMaterialCode()) && orders.get(j).getDeliveryDate()!=null
								&& orders.get(j).getDeliveryDate().before(firstDate)) {
							firstDate = orders.get(j).getDeliveryDate();
							change = true;
						}
					}
				}
				if(change) {
					Calendar day = Calendar.getInstance();
					day.setTime(firstDate);
					// The shift is one calendar day. setEndDate then derives the cycle and end
					// date from it on the material's calendar.
					day.add(Calendar.DATE, -1);
					delivery.setDeliveryDate(day.getTime());
				}
				this.setEndDate(delivery, planCycle, material.getInspectionTime(), material.getisOutSource());
			}
			// Only pooled rows load planned-order remainders; dedicated rows return at once inside
			// getPldQty.
			getPldQty(material.getMaterialCode(), material.getOrderNo(),pldOrders);
		}
		for(int i=0;i<orders.size();i++) {//需求处理
			Delivery order = orders.get(i);
			String orderKey = order.getMaterialCode()+":"+order.getOrderNo();	//通用件需求为（“物料编码”+“：”+“null”）
			// An order for a non-pooled material is skipped and appears in no plan when its number
			// is neither "null" nor one of the material's dedicated numbers.
			if(nonDedicatedM.contains(order.getMaterialCode()) || order.getOrderNo().equals("null") ||
			DedicatedM.containsKey(order.getMaterialCode()) && DedicatedM.get(order.getMaterialCode()).contains(order.getOrderNo())) {	//通用件或者专用件
				demands.put(orderKey, order);	//把订单放进demands，通用件、专用件区分出来
				String orderKey1 = orderKey;
				// A dedicated order of a pooled material has no entry of its own, so its calendar
				// and lead data come from the material:null row.
				if(!this.orderProducts.containsKey(orderKey)) {
					orderKey1 = order.getMaterialCode()+":"+"null";
				}
				OrderMaterial odm = this.orderProducts.get(orderKey1);
				boolean isOutSource = this.orderProducts.get(orderKey1).getisOutSource();
				// Dates are derived only when one is missing, so an order that arrives with both
				// dates keeps them.
				if(order.getDeliveryDate()==null ||order.getEndDate()==null)
					setEndDate(order,planCycle, odm.getInspectionTime(), isOutSource);	//把需求单的入库日期设置成创建完成日期
				if(order.getEndDate().before(planCycle.getStartDate()))//计划开始日期之前的订单
					ordersBeforePC.put(orderKey,order);
				else {
					List<BigDecimal>os = new ArrayList<BigDecimal>();
					// The first order for a key sizes the list to the material's period count. For
					// outsourced material that count is converted from plant cycles to the
					// procurement cycle of the same date.
					if(!this.orders.containsKey(orderKey)) {
						int period=this.orderProducts.get(orderKey1).getPeriods();
						if(this.orderProducts.get(orderKey1).getisOutSource()) {
							period=planCycle.Date2Cycle(planCycle.Cycle2Date(period,1), 0, -1);
						}
						for(int j=0;j<period;j++) {
							os.add(BigDecimal.ZERO);
						}
						this.orders.put(orderKey, os);	//把物料+需求单号放进this.orders，赋新值
					}
					else {
						os = this.orders.get(orderKey);
					}
					// The cycle index comes from the end date, on the calendar of the material's kind.
					int cycle = planCycle.Date2Cycle(order.getEndDate(), isOutSource ? 0 : 1, -1);
					// Pads with zeros so that a later cycle still has a slot. For example, a list
					// of 4 with cycle 6 grows to 7 entries before the quantity is added.
					for(int j=os.size();j<=cycle;j++) {
						os.add(BigDecimal.ZERO);
					}
					os.set(cycle,os.get(cycle).add(order.getQty()));
				}
			}
		}
		for(int i=0;i<assignedStock.size();i++) {	//可用库存
			Delivery del = assignedStock.get(i);
			// Keyed by the source order number. put replaces, so a second row for the same key
			// overwrites the first rather than adding to it.
			String key = del.getMaterialCode() + ":" + del.getSrcOrderNo();
			avaInv.put(key, del.getQty());
		}
		if(onWay!=null) {
			for(int i=0;i<onWay.size();i++) {//在途库存逐个读取
				Delivery delivery = onWay.get(i);
				// Receipts are always pooled under material:null, so the material needs a pooled
				// entry in orderProducts.
				String deliveryKey = delivery.getMaterialCode()+":"+"null";
				boolean isOutSource = this.orderProducts.get(deliveryKey).getisOutSource();
				// Receipts whose end date lies outside the plan window are not bucketed; receipts
				// without an end date are kept.
				if(delivery.getEndDate()!=null && (delivery.getEndDate().before(planCycle.StartDate) || 
						delivery.getEndDate().after(planCycle.EndDate)))
					;//错误
				else {
					List<BigDecimal>ds = new ArrayList<BigDecimal>();
					if(!this.onWay.containsKey(deliveryKey)) {	//处理第一个当前物料的在途订单，其它物料同类在途订单会放在之前加入的那个对应的ds
						this.onWay.put(deliveryKey, ds);
					}
					else
						ds = this.onWay.get(deliveryKey);
					int cycle;
					// Without an end date, the delivery cycle is read as a procurement cycle. For
					// in-house material it is converted to the plant cycle of the same date.
					if(delivery.getEndDate()==null) {	//endDate 是入库日期
						cycle = delivery.getDeliveryCycle();
						if(isOutSource)
							;
						else	
							cycle = planCycle.Date2Cycle(planCycle.Cycle2Date(cycle, 0), 1, -1);
					}
					else
						if(isOutSource)
							cycle = planCycle.Date2Cycle(delivery.getEndDate(), 0, -1);
					else
						cycle = planCycle.Date2Cycle(delivery.getEndDate(), 1, -1);
					for(int j=ds.size();j<=cycle;j++) {		//补齐到最大周期
						ds.add(BigDecimal.ZERO);	//ds.key=delivery.MaterialCode+null
					}
					ds.set(cycle,ds.get(cycle).add(delivery.getQty()));
				}
			}	
		}
	}
	//只处理 ordId 为空或者为"null"（通用件）的计划订单剩余量
	private void getPldQty(String matId, String ordId,HashMap<String, Delivery>pldOrders) {
		// Dedicated numbers return here, while a null number or the text "null" continues. matches
		// with this literal pattern compares the whole string.
		if(ordId!=null && !ordId.matches("null"))
			return;
		Iterator<String> it = pldOrders.keySet().iterator();//物料+需求单号
		while(it.hasNext()) {
			String key = it.next();
			// Planned-order keys are material:order, so only the part before the first colon is
			// compared.
			if(matId.equals(key.split(":")[0])) {//物料的计划订单剩余量
				Delivery del = pldOrders.get(key);				
				// Only planned orders ending on or after the plan start count; the list is sized
				// on first use for the material and grows to a later cycle.
				if(del.getEndDate().compareTo(planCycle.StartDate)>=0) {
					List<BigDecimal>avaPldQty = new ArrayList<>();
					if(pldOrderQty.containsKey(matId)) {
						avaPldQty = pldOrderQty.get(matId);
					}else {
						init(avaPldQty,planCycle.getStartDate(),planCycle.getEndDate());	//初始化计划订单在计划开始日期之后的供应量
						pldOrderQty.put(matId,avaPldQty);
					}
					// Planned orders always use the procurement calendar here, whatever the kind
					// of material.
					int cycle=planCycle.Date2Cycle(del.getEndDate(),0,-1);
					if(cycle>=0) {
						for(int j=avaPldQty.size();j<=cycle;j++)
							avaPldQty.add(BigDecimal.ZERO);
						avaPldQty.set(cycle, avaPldQty.get(cycle).add(del.getQty()));	//该周期的计划订单剩余量加上计划订单数量
					}				
				}
			}
		}
	}
	/**
	 * Pre-fills zeros up to the procurement cycle of the plan end, so each cycle in that range
	 * reads as zero until a planned order adds to it.
	 */
	private void init(List<BigDecimal> avaPldQty, Date startDate, Date endDate) {
		int etCycle = planCycle.Date2Cycle(endDate, 0, -1);
		for(int i=0;i<etCycle;i++) {
			avaPldQty.add(BigDecimal.ZERO);
		}
	}
	//利用提前期天数算出提前周期、提前期日期，重新设置需求日期
	private void setEndDate(Delivery order, PlanCycle planCycle, int inspectionTime, boolean isOutSource) {
		int cycle = -1;
		int mode = 0;
		if(!isOutSource)
			mode = 1;
		Date st = planCycle.Cycle2Date(0,mode);
		if(order.getDeliveryDate()==null) {	//order单中的客户交货日期为空时，按周期计算需求日期
			cycle = order.getDeliveryCycle();	//这个也是当前日期算出来的周期----几个周期后
			if(isOutSource)	//按照生产工厂日历算是几天后，计算日期
				cycle = this.planCycle.Date2Cycle(this.planCycle.Cycle2Date(cycle, 1), 0, -1);
			order.setDeliveryDate(planCycle.Cycle2Date(cycle, mode));
		}
		else {
			Date date = order.getDeliveryDate();
			// Dates before cycle 0 are counted backwards in working days, which gives a negative
			// cycle.
			if(date.before(st)) {
				cycle = getCycleBefore(st,date,planCycle,mode);/*客户日期转周期再转日期好像才是一样的，因为周期是扣除了假日的
				客户要求的交货日期出现多个假日的情况难以理解*/
			}
			else{
				// Rounds the date through its cycle and back, then takes that date's cycle. Only
				// the cycle is used from here on; the order's delivery date stays as given.
				date = planCycle.Cycle2Date(planCycle.Date2Cycle(date, mode, -1), mode);
				cycle = planCycle.Date2Cycle(date, mode, -1);
			}
		}
		int endDateCycle = cycle-inspectionTime;
		if(endDateCycle>=0) {
			order.setEndDate(planCycle.Cycle2Date(endDateCycle,mode));
		}
		else {
			// p is the number of working days before cycle 0. For example, an endDateCycle of -2
			// moves back two working days from the cycle-0 date.
			int p = 0-endDateCycle;
			Date date = planCycle.Cycle2Date(0, mode);//0周期的日期
			Calendar day = Calendar.getInstance();
			day.setTime(date);
			moveDay(p, mode, planCycle,day);
			order.setEndDate(day.getTime());
		}
	}
	//提前天数也是扣除假日的
	private int getCycleBefore(Date st, Date date,PlanCycle planCycle,int mode) {
		List<Date> restDays = planCycle.restPlantDate;
		if(mode==0) {
			restDays = planCycle.restProcurementDate;
		}
		int cycle = 0;
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		Calendar day0 = Calendar.getInstance();
		day0.setTime(st);
		while(day.before(day0)) {	//逐个天数判断，跳过假期天数，得到周期
			day.add(Calendar.DATE, 1);
			cycle++;
			while(restDays.contains(day.getTime())){
				day.add(Calendar.DATE, 1);
			}
		}
		return -cycle;
	}
	/**
	 * Moves the Calendar back p working days in place, skipping rest days of the calendar that
	 * mode selects. A p of zero leaves it unchanged.
	 */
	private void moveDay(int p, int mode,PlanCycle planCycle,Calendar day) {
		List<Date> restDays = planCycle.restPlantDate;
		if(mode==0) {
			restDays = planCycle.restProcurementDate;
		}
		for(int i=0;i<p;i++) {
			day.add(Calendar.DATE, -1);
			while(restDays.contains(day.getTime())){
				day.add(Calendar.DATE, -1);
			}
		}
	}
	/**
	 * Adds qty to the key's running total, or starts the total at qty when the key is absent.
	 */
	private void addDelta(HashMap<String,BigDecimal> qty4mibc2,BigDecimal qty,String deliveryKey1) {
		if(qty4mibc2.containsKey(deliveryKey1)){
			qty4mibc2.put(deliveryKey1, qty4mibc2.get(deliveryKey1).add(qty));
		}
		else {
			qty4mibc2.put(deliveryKey1, qty);
		}
	}
	/**
	 * 根据需求信息计算各个物料每个时间段的需求
	 */
	public List<Plan> getMPS() throws Exception {
		// Holds the keys already planned. The loop ends when every key of orders belongs to some
		// group; with no bucketed demand, only pre-plan demands become plans.
		Set<String>caledOrderSet = new HashSet<String>();
		while(caledOrderSet.size()!=orders.size()) {
			//遍历需求物料，每次只从orders中抽出1个物料，下次循环就不再处理
			Iterator<Map.Entry<String, List<BigDecimal>>> iter =  orders.entrySet().iterator();	//iter变量name：遍历需求物料
			Map.Entry<String, List<BigDecimal>> entry = iter.next();
			// Skips keys handled in earlier passes. One is left, because the set is smaller than
			// orders and holds only keys of orders.
			while(caledOrderSet.contains(entry.getKey()))
				entry = iter.next();
			List<String>orderSet = new ArrayList<>();
			orderSet.add(entry.getKey());	//要计算MPS的那些需求（包含属于通用件的需求）
			String[] elements= entry.getKey().split(":");
			String MaterialCode = elements[0];
			String productKey = entry.getKey();
			String productKey1 = MaterialCode+":"+"null";
			// When a pooled entry exists, every later key of the same material joins this group
			// and the pooled data drives it. Otherwise the group is the single dedicated key.
			if(orderProducts.containsKey(productKey1)) {	//orderProducts装的订单中来源于通用件的需求
				while(iter.hasNext()) {	//只有通用件物料单号才可以	
					entry = iter.next();
					elements= entry.getKey().split(":");
					if(elements[0].equals(MaterialCode)) {	//订单中此物料单号也有（包含MaterialCode）
						orderSet.add(entry.getKey());
					}
				}
				productKey = MaterialCode+":"+"null";
			}
			OrderMaterial material = orderProducts.get(productKey);
			// period ends as the length of the longest plan in the group, so getMPScoef runs for
			// every cycle any member needs. Shorter plans are skipped in later cycles.
			int period = orderProducts.get(productKey).getPeriods();
			for(int i=0;i<orderSet.size();i++) {
				Plan plan = new Plan();
				plan.setMaterialCode(MaterialCode);
				plan.setUnitID(material.getUnitID());
				plan.setOrderNo(orderSet.get(i).split(":")[1]);
				if(material.isVirtual())
					plan.setVirtual(true);			
				List<MPSCoef> PlanDetail = new ArrayList<MPSCoef>();//每个计划订单重新创建planDetail计算
				int period0 = Math.max(orderProducts.get(productKey).getPeriods(), orders.get(orderSet.get(i)).size());	//设计MPS的周期
				period = Math.max(period, period0);
				for(int j=0;j<period0;j++) {
					MPSCoef newSCoef = new MPSCoef();
					PlanDetail.add(newSCoef);
				}
				plan.setPlanDetail(PlanDetail);
				plan.setRoundingTime(orderProducts.get(productKey).getInspectionTime());
				// Copies source fields from the demand with the same key, so that key needs to be
				// in demands.
				setSrc(plan,material);
				mps.add(plan);
			}
			// Cycles run in order because cycle t reads balances stored for cycle t-1.
			for(int i=0;i<period;i++)
				getMPScoef(productKey,orderSet,i);

		int prePeriods=0;
		// Shortfall for each number of cycles before start, merged across the group. prePeriods
		// tracks the largest offset and sizes the array.
		HashMap<Integer,Double> unSatInv = new HashMap<Integer,Double>();	//以提前期天数为key
		// Cycle-0 starting balance of the group's first plan, as getMPScoef stored it.
		BigDecimal LPAB = mps.get(mps.size()-orderSet.size()).getPlanDetail().get(0).getLPAB();
		// Gap between safety stock and the opening balance; a positive gap is covered by a receipt
		// one cycle before start. For example, safety 100 and LPAB 30 give 70, which with ecoLots
		// 50 and incLots 20 rounds up to 80.
		BigDecimal sumPORC0 = material.getSafetyStock().subtract(LPAB);
		if(sumPORC0.compareTo(BigDecimal.ZERO)>0) {
			if(material.getEcoLots().compareTo(sumPORC0)>0) {
				sumPORC0 = orderProducts.get(productKey).getEcoLots();
			}
			else if(material.getIncLots().compareTo(BigDecimal.ZERO)==1) {
				sumPORC0 = sumPORC0.divide(material.getIncLots(),RoundingMode.CEILING);
				sumPORC0 = sumPORC0.setScale(0, RoundingMode.CEILING);
				sumPORC0 = sumPORC0.multiply(material.getIncLots());
			}
			// Same rule as getLeadTime: 80 less ecoLots 50 is 30, and 30/20 rounds up to 2
			// increments.
			BigDecimal LT0 = sumPORC0.subtract(material.getEcoLots());
			if (material.getIncLots().compareTo(BigDecimal.ZERO) > 0) {
				LT0 = LT0.divide(material.getIncLots(), RoundingMode.CEILING);
				LT0 = LT0.setScale(material.esp, RoundingMode.CEILING);	// 进一位;
			}
			int LeadTime0 = material.getFixLeadTime()
					+ (int) Math.ceil(material.getVarLeadTime() * LT0.doubleValue());
			// Keyed by LeadTime0+1 because the receipt sits one cycle before start and its release
			// lies LeadTime0 cycles earlier still.
			if(unSatInv.containsKey(LeadTime0+1)) {
				unSatInv.put(LeadTime0+1, unSatInv.get(LeadTime0+1)+sumPORC0.doubleValue());
			}else {
				unSatInv.put(LeadTime0+1, sumPORC0.doubleValue());
			}
			
			prePeriods=Math.max(prePeriods, LeadTime0+1);
			
			
			// Replays the opening against on-hand less assigned stock, order by order, to place
			// receipts before the plan for each order. The minimum lot applies to the first of
			// these receipts only, and never when it is zero.
			BigDecimal LPAB0 = material.getInventory().subtract(material.getAssignedStock());
			boolean setEcoLots = false;
			if(material.getEcoLots().compareTo(BigDecimal.ZERO)==0)
				setEcoLots = true;
			for(int j=0;j<orderSet.size();j++) {
				BigDecimal SR = orders.get(orderSet.get(j)).get(0);
				List<MPSCoef> PlanBeforeCycle = mps.get(mps.size()-orderSet.size()+j).getPlanBeforeCycle();
				// Each plan's cycle-0 balance is raised by the whole group receipt.
				mps.get(mps.size()-orderSet.size()+j).getPlanDetail().get(0).setLPAB(LPAB.add(sumPORC0));
				LPAB0 = LPAB0.subtract(SR);
				if(LPAB0.compareTo(material.getSafetyStock())<0) {
					BigDecimal PORC = material.getSafetyStock().subtract(LPAB0);
					if(!setEcoLots) {
						PORC = PORC.max(material.getEcoLots());
						setEcoLots = true;
					}
					if(material.getIncLots().compareTo(BigDecimal.ZERO)==1) {
						PORC = PORC.divide(material.getIncLots(), RoundingMode.CEILING);
						PORC = PORC.setScale(0, RoundingMode.CEILING);
						PORC = PORC.multiply(material.getIncLots());
					}
					LPAB0 = LPAB0.add(PORC);
					if(PORC.compareTo(BigDecimal.ZERO)==0) {
						;
					} else {
						Calendar day0;
						List<Date>restDate;
						if(material.getisOutSource()) {
							// Walks back cycleLength working days from the first date in the
							// calendar's list to get a receipt date one cycle before start.
							day0 = (Calendar)planCycle.firstProcurementDate.get(0).clone();	//这里写了现在已经计算出来的就是日历日期
							restDate = planCycle.restProcurementDate;
						}
						else {
							day0 = (Calendar)planCycle.firstPlantDate.get(0).clone();
							restDate = planCycle.restPlantDate;
						}
						int i=0;
						while(i<planCycle.cycleLength) {
							day0.add(Calendar.DATE, -1);
							if(restDate.contains(day0.getTime())) 
								;
							else i++;
						}
						MPSCoef mPSCoef0 = new MPSCoef();
						mPSCoef0.setWorkDate(day0.getTime());//采购为当前之前的时间
						mPSCoef0.setPORC(PORC);
						mPSCoef0.setPORCCycle(-LeadTime0-1);
						PlanBeforeCycle.add(mPSCoef0);
						Calendar day = (Calendar)day0.clone();
						// The release date is LeadTime0 times cycleLength calendar days earlier,
						// without skipping rest days.
						day.add(Calendar.DATE, -LeadTime0*planCycle.cycleLength);
						mPSCoef0.setPORCDate(day.getTime());
						//按下达日期插入或合并到已有的下达计划
						int l=0;
						MPSCoef mPSCoef = new MPSCoef();
						mPSCoef.setWorkDate(day.getTime());
						// Keeps release entries ordered by work date: a new one goes before the
						// first later entry, an entry with the same date is reused, and otherwise
						// the new one is appended.
						for(l=0;l<PlanBeforeCycle.size();l++) {
							if(day.getTime().before(PlanBeforeCycle.get(l).getWorkDate())) {	//早于第(l+1)次下达计划日期，则在此处插入新下达计划
								PlanBeforeCycle.add(l, mPSCoef);
								break;
							}else if(PlanBeforeCycle.get(l).getWorkDate().compareTo(day.getTime())==0) {
								mPSCoef = PlanBeforeCycle.get(l);
								break;
							}
						}
						if(l==PlanBeforeCycle.size()) {	//array中的所有下达计划日期都早于变量mPSCoef的日期
							PlanBeforeCycle.add(mPSCoef);
						}
						mPSCoef.getPOR().add(PORC);
						// A cycle of -1 marks the receipt as falling one cycle before plan start.
						mPSCoef.getPORCycle().add(-1);
						mPSCoef.getPORDate().add(mPSCoef0.getWorkDate());
					}// 判断投料量
				}
			} 
		}
		
		for(int i=0;i<period;i++) {
			// Receipts of all plans in the group are summed for this cycle, and the lead time
			// comes from that total, so they all share one release cycle.
			BigDecimal sumPORC = BigDecimal.ZERO;
			for(int j=0;j<orderSet.size();j++) {	//同一物料下每个需求在同一周期的下达计划整合
				List<MPSCoef> PlanDetail = mps.get(mps.size()-orderSet.size()+j).getPlanDetail();
				if(i<=PlanDetail.size()-1)
					sumPORC = sumPORC.add(PlanDetail.get(i).getPORC());
			}
			if(sumPORC.compareTo(BigDecimal.ZERO)==0)
				;
			else {
				int LeadTime = getLeadTime(material, sumPORC);
				// The release fits inside the horizon, so it is recorded at cycle i-LeadTime. For
				// example, a receipt at cycle 5 with lead time 2 is released at cycle 2.
				if(i-LeadTime>=0) {
					for(int j=0;j<orderSet.size();j++) {	
						Plan thePlan = mps.get(mps.size()-orderSet.size()+j);
						List<MPSCoef> PlanDetail = thePlan.getPlanDetail();
						String Key = thePlan.getMaterialCode() + ":" + thePlan.getOrderNo();	
						if(i<=PlanDetail.size()-1) {
							if(PlanDetail.get(i).getPORC().compareTo(BigDecimal.ZERO)==0)
								;
							else {
								PlanDetail.get(i-LeadTime).getPOR().add(PlanDetail.get(i).getPORC());
								PlanDetail.get(i-LeadTime).getPORCycle().add(i);	
								PlanDetail.get(i-LeadTime).getPORDate().add(PlanDetail.get(i).getWorkDate()); 
								
								PlanDetail.get(i).setPORCCycle(i-LeadTime);	//设置下达计划里的下达时间
								PlanDetail.get(i).setPORCDate(PlanDetail.get(i-LeadTime).getWorkDate()); 	//设置下达计划里的下达日期
							}
						}
					}
				} else {
					// The release would fall LeadTime-i cycles before start. For example, i of 1
					// with lead time 3 puts it two cycles back, under key 2.
					if(unSatInv.containsKey(LeadTime-i)) {
						unSatInv.put(LeadTime-i, unSatInv.get(LeadTime-i)+sumPORC.doubleValue());
						}else {
							unSatInv.put(LeadTime-i, sumPORC.doubleValue());
						}
					
					prePeriods=Math.max(prePeriods, LeadTime-i);
					for (int j = 0; j < orderSet.size(); j++) {
						List<MPSCoef> PlanBeforeCycle = mps.get(mps.size()-orderSet.size()+j).getPlanBeforeCycle();
						Plan thePlan = mps.get(mps.size()-orderSet.size()+j);
						List<MPSCoef> PlanDetail = thePlan.getPlanDetail();
						String Key = thePlan.getMaterialCode() + ":" + thePlan.getOrderNo();	
						if(i<=PlanDetail.size()-1) {
							if(PlanDetail.get(i).getPORC().compareTo(BigDecimal.ZERO)==0)
								;
							else {
								Calendar day;
								List<Date>restDate;
								if(material.getisOutSource()) {
									day = (Calendar)planCycle.firstProcurementDate.get(0).clone();	//这里写了现在已经计算出来的就是日历日期
									restDate = planCycle.restProcurementDate;
								}
								else {
									day = (Calendar)planCycle.firstPlantDate.get(0).clone();
									restDate = planCycle.restPlantDate;
								}
								// k counts the working days still to walk back. It starts negative
								// here, so the loop runs until that many non-rest days have been
								// passed.
								int k = (i-LeadTime)*planCycle.cycleLength;
								while(k<0) {
									day.add(Calendar.DATE, -1);
									if(restDate.contains(day.getTime())) 
										;
									else k++;
								}
								/*下达计划里的下达日期,需要按提前期在计划开始日期之前*/
								int l=0;
								MPSCoef mPSCoef = new MPSCoef();
								mPSCoef.setWorkDate(day.getTime());
								for(l=0;l<PlanBeforeCycle.size();l++) {
									if(day.getTime().before(PlanBeforeCycle.get(l).getWorkDate())) {	//下达到(l+1)次下达计划
										PlanBeforeCycle.add(l, mPSCoef);
										break;
									}else if(PlanBeforeCycle.get(l).getWorkDate().compareTo(day.getTime())==0) {
										mPSCoef = PlanBeforeCycle.get(l);
										break;
									}
								}
								if(l==PlanBeforeCycle.size()) {	//array中的所有下达计划日期都早于变量mPSCoef的日期
									PlanBeforeCycle.add(mPSCoef);
								}
								mPSCoef.getPOR().add(PlanDetail.get(i).getPORC());
								mPSCoef.getPORCycle().add(i);
								mPSCoef.getPORDate().add(PlanDetail.get(i).getWorkDate());

								// A negative PORCCycle marks a release before plan start.
								PlanDetail.get(i).setPORCCycle(i-LeadTime);	//设置下达计划里的下达时间
								PlanDetail.get(i).setPORCDate(day.getTime()); 	//设置下达计划里的下达日期
							}
						}
					}
				}
			
			}
			
		}//周期之后下达结束
		// Key k lands at index prePeriods-k. With prePeriods 3, key 3 goes to index 0 and key 1 to
		// index 2, and offsets without a shortfall stay zero.
		if(prePeriods>0) {
			double[] unSatInv0 = new double[prePeriods];
			Iterator<Map.Entry<Integer, Double>> iter1 = unSatInv.entrySet().iterator();
			while(iter1.hasNext()) {
				Map.Entry<Integer, Double> entry1 = iter1.next();
				unSatInv0[prePeriods-entry1.getKey()] = entry1.getValue();
			}
			// Stored under the group key, which is material:null for pooled groups.
			this.unSatInvs.put(productKey, unSatInv0);
		}
		for(int i=0;i<orderSet.size();i++) {
			caledOrderSet.add(orderSet.get(i));
		}
	}
		// Each demand ending before plan start gets a Plan whose only entry is built from the
		// demand. Pooled material data is used when it exists.
		Iterator<String> iterator = ordersBeforePC.keySet().iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			Delivery delivery = ordersBeforePC.get(key);
			Plan plan = new Plan();
			String MaterialCode = delivery.getMaterialCode();
			String productKey = MaterialCode+":"+"null";
			if(!orderProducts.containsKey(productKey))
				productKey = key;
			OrderMaterial material = orderProducts.get(productKey);
			if(material.isVirtual()) {
				plan.setVirtual(true);
			}
			plan.setMaterialCode(MaterialCode);
			plan.setUnitID(material.getUnitID());
			plan.setOrderNo(delivery.getOrderNo());	//这里只有需求日期在计划开始日期之前的
			List<MPSCoef> PlanBeforeCycle = new ArrayList<MPSCoef>();			
			plan.setPlanBeforeCycle(PlanBeforeCycle);
			MPSCoef coef = demand2Coef(delivery, material);
			PlanBeforeCycle.add(coef);
			plan.setRoundingTime(material.getInspectionTime());
			setSrc(plan, material);
			mps.add(plan);
		}
		return mps;
	}
	/**
	 * The work date is the demand's end date. The release date is that end date moved back by the
	 * fixed lead time in working days of the material's calendar; the variable part is ignored.
	 */
	private MPSCoef demand2Coef(Delivery delivery, OrderMaterial material) {
		MPSCoef coef = new MPSCoef();
		Date endDate = (Date)delivery.getEndDate().clone();	
		coef.setWorkDate(delivery.getEndDate());	//提前期之前的需求的日期在planBeforeCycle.MPSCoef里都是需求日期
		int pri = material.getFixLeadTime();	//就按固定提前期
		int mode = 0;
		if(!material.getisOutSource()) {
			mode = 1;
		}			
		Calendar day = Calendar.getInstance();
		day.setTime(endDate);
		moveDay(pri,mode,planCycle,day);
		Date st = day.getTime();
		coef.setPORCDate(st);
		setQty(coef,delivery,material);
		return coef;
	}
	/**
	 * The receipt is the demand raised to the minimum lot, plus scrap when type is not 0. For
	 * example, demand 40, ecoLots 50 and rate 0.02 give 50 plus scrap 1, so 51 before rounding up
	 * to esp decimals.
	 */
	private void setQty(MPSCoef coef, Delivery delivery, OrderMaterial material) {
		BigDecimal SR = delivery.getQty();
		coef.setSR(SR);
		BigDecimal PORC = SR;
		
		if(PORC.compareTo(material.getEcoLots())<0) {
			PORC = material.getEcoLots();
		}
		BigDecimal SQ = BigDecimal.ZERO;
		if(material.type!=0) {
			SQ = PORC.multiply(material.getRate4AS());
			SQ = SQ.setScale(material.esp,RoundingMode.HALF_EVEN);	
			PORC = PORC.add(SQ);
		}
		PORC = PORC.setScale(material.esp, RoundingMode.CEILING);
		coef.setPORC(PORC);
		coef.setQty4Scrap(SQ);
	}
	/**
	 * Fixed lead time plus variable lead time per increment above the minimum lot, rounded up. For
	 * example, 130 with ecoLots 50, incLots 20, fix 2 and var 0.5 gives 4 increments and 4 cycles;
	 * with incLots 0 the raw 80 gives 2 + 40.
	 */
	private int getLeadTime(OrderMaterial material, BigDecimal sumPORC) {
		BigDecimal LT = sumPORC.subtract(material.getEcoLots());
		if(material.getIncLots().compareTo(BigDecimal.ZERO)>0) {
			LT = LT.divide(material.getIncLots(),RoundingMode.CEILING);
			LT = LT.setScale(material.esp,RoundingMode.CEILING);	// 进一位;
		}
		int pri = material.getFixLeadTime()+(int) Math.ceil(material.getVarLeadTime()*LT.doubleValue());
		return pri;
	}
	/**
	 * Returns without changes when the codes differ. Otherwise the plan's material:order key needs
	 * to be in demands, which holds every accepted order.
	 */
	private void setSrc(Plan plan,OrderMaterial material) {
		if(!plan.getMaterialCode().equals(material.getMaterialCode()))
			return;
		String Key = plan.getMaterialCode() + ":" + plan.getOrderNo();
		Delivery demand = demands.get(Key);	//来自order
		plan.setTheFac(material.getTheFactory());
		plan.setSrcFac(demand.getSrcFac());
		plan.setSrcOrderNo(demand.getSrcOrderNo());
		plan.setDemandTypeId(demand.getDemandType());
		plan.setGroupKey(demand.getGroupKey());
		
	}
	/**
	 * Returns null when no release for that key fell before start. Pooled materials are stored
	 * under material:null.
	 */
	public double[] getunSatInv(String MaterialCode, String OrderNo) {
		String materialKey = MaterialCode+":"+OrderNo;
		if(this.unSatInvs.containsKey(materialKey)) {
			return this.unSatInvs.get(materialKey);
		}
		return null;
	}
	/**
	 * Returns the live map, so callers see the stored arrays and can change them.
	 */
	public HashMap<String, double[]> getunSatIvs() {
		return this.unSatInvs;
	}
		/**
		 * Computes cycle t for each plan of the group in mps order. Each later plan starts from
		 * the pubPAB the previous plan left in this cycle, so demand is served in group order. The
		 * minimum lot is added at most once per call.
		 */
		private void getMPScoef(String productKey, List<String>orderSet,int t)throws Exception{
			int setEcoLots = 0;//0:未设置；1：已设置
			OrderMaterial genOdm = orderProducts.get(productKey);
			if(genOdm.getEcoLots().compareTo(BigDecimal.ZERO)==0) {
				setEcoLots = 1;
			}
			boolean isOutSource = genOdm.getisOutSource();
			BigDecimal pastOnway = BigDecimal.ZERO;
			
			BigDecimal avaStock = BigDecimal.ZERO;
			int j = mps.size()-1;
			BigDecimal LPAB;
			// At cycle 0 the balance is on-hand stock plus any positive overdue stock; later
			// cycles continue from pubPAB of cycle t-1.
			if(t==0) {
				LPAB = genOdm.getInventory();	//这里是当前物料库存,在处理需求的循环里 记得要减去每个需求分配的库存
				if(genOdm.getOvertimeInventory().compareTo(BigDecimal.ZERO)>0) {
					LPAB=LPAB.add(genOdm.getOvertimeInventory());
					System.out.println("物料"+ genOdm.getMaterialCode() +"存在逾期库存"+genOdm.getOvertimeInventory() +"!!!!");
				}
				avaStock = LPAB;
				pastOnway = BigDecimal.ZERO;
			}
			else {
				// Walks back from the group's last plan to one that has cycle t-1. One exists
				// within the group because period equals its longest plan.
				while(mps.get(j).getPlanDetail().size()<t) {
					j--;
				}
				LPAB = mps.get(j).getPlanDetail().get(t-1).getPubPAB();//上周期PAB
				// pastOnway carries the cumulative receipts so far, and avaStock is the balance
				// without them.
				pastOnway = mps.get(j).getPlanDetail().get(t-1).getSumOnway().add(mps.get(j).getPlanDetail().get(t-1).getINB());	 //上一周期的在途量
				avaStock = LPAB.subtract(pastOnway);
			}
			int beforeIndex = -1;
			BigDecimal INB = BigDecimal.ZERO;
			if(this.onWay.containsKey(productKey)&&t<this.onWay.get(productKey).size())
				INB = this.onWay.get(productKey).get(t);
			
			String matId=productKey.split(":")[0];
			boolean addPldQty=false;
			BigDecimal thePldQty = BigDecimal.ZERO;
			// This cycle's planned-order remainder goes only to the first plan computed; addPldQty
			// is cleared after that.
			if(pldOrderQty.containsKey(matId)) {
				List<BigDecimal>avaPldQty = pldOrderQty.get(matId);//计划单剩余量
				if(avaPldQty.size()>t && avaPldQty.get(t).compareTo(BigDecimal.ZERO)>0) {
					thePldQty = avaPldQty.get(t);
					addPldQty = true;
				}
			}
			for(int i=0;i<orderSet.size();i++) {
				BigDecimal LPAB2 = LPAB;
				List<MPSCoef> PlanDetail = mps.get(mps.size()-orderSet.size()+i).getPlanDetail();	//planDetail的周期通过长度控制
				if(t<=PlanDetail.size()-1) {
					OrderMaterial material = genOdm;
					String theKey = orderSet.get(i);	
					if(this.orderProducts.containsKey(theKey))	
						material = this.orderProducts.get(theKey);//获得物料属性
					Delivery delivery = demands.get(theKey);
					BigDecimal SR = BigDecimal.ZERO;
					if(orders.get(theKey).size()>t)
						SR = orders.get(theKey).get(t);//按周期为下标获取需求数量
					Date WorkDate =null;
					if(planCycle!=null) {
						if(isOutSource)
							WorkDate = planCycle.Cycle2Date(t, 0);
						else
							WorkDate = planCycle.Cycle2Date(t, 1);
					}
					BigDecimal INB2 = BigDecimal.ZERO;
					BigDecimal POH2 = LPAB;
					BigDecimal POH;
					// Only the first plan gets pooled receipts and the safety-stock top-up. For
					// example, safety 100, LPAB 30, ecoLots 50 and incLots 20 give a gap of 70,
					// rounded to 80, so POH is 110 before INB.
					if(beforeIndex==-1) {
						if(material.getSafetyStock().compareTo(LPAB)>0) {
							BigDecimal time = material.getSafetyStock().subtract(LPAB);
							if(material.getEcoLots().compareTo(time)>0) {
								POH = LPAB.add(material.getEcoLots());
							}else if(material.getIncLots().compareTo(BigDecimal.ZERO)==1) {
								time = time.divide(material.getIncLots(), RoundingMode.CEILING);
								time = time.setScale(0,RoundingMode.CEILING);
								POH = LPAB.add(time.multiply(material.getIncLots()));
							}else {
								POH = material.getSafetyStock();
							}				
						}
						else
							POH = LPAB;
						POH = POH.add(INB);
						INB2 = INB;
					}
					else {
						// Later plans start from what the previous plan left for this cycle.
						Plan plan = mps.get(mps.size()-orderSet.size()+beforeIndex);
						POH = plan.getPlanDetail().get(t).getPubPAB();
						LPAB2 = plan.getPlanDetail().get(t).getPubPAB();
					}
					POH2 = POH;
					// Dedicated keys in a pooled group add their reserved stock to the starting
					// balance and to POH.
					if(!theKey.equals(productKey)) {
						if(avaInv.containsKey(theKey))
							LPAB2=LPAB2.add(avaInv.get(theKey));
						if(this.onWay.containsKey(theKey)&&t<this.onWay.get(theKey).size()) {
							INB2 = INB2.add(this.onWay.get(theKey).get(t));
							if(avaInv.containsKey(theKey))
								avaInv.put(theKey, avaInv.get(theKey).add(this.onWay.get(theKey).get(t)));
							else{
								avaInv.put(theKey, this.onWay.get(theKey).get(t));
							}
						}
						if(avaInv.containsKey(theKey))
							POH = POH.add(avaInv.get(theKey));
					}
					// Demand draws on reserved stock first. Own 30 against demand 50 leaves -20,
					// which is taken from the shared balance POH2, and the reservation is removed.
					// Own 80 against demand 50 leaves 30 reserved, and POH becomes POH2 plus 30.
					if(SR.compareTo(BigDecimal.ZERO)>0) {
						if(avaInv.containsKey(theKey)) {
							BigDecimal own = avaInv.get(theKey);
							if(SR.compareTo(own)>0) {
								own = own.subtract(SR);
								POH = POH.subtract(SR);
								POH2 = POH2.add(own);
								INB = INB.add(own);
								avaInv.remove(theKey);
							}
							else {
								own = own.subtract(SR);
								POH = POH2.add(own);
								avaInv.put(theKey, own);
							}
						}
						else {
							POH = POH.subtract(SR);
							POH2 = POH2.subtract(SR);
						}
						if(POH2.compareTo(BigDecimal.ZERO)<0)
							INB = BigDecimal.ZERO;
						else
							INB = POH2;
					}
					BigDecimal NR;
					// NR is the gap up to safety stock, or up to zero when the material does not
					// plan safety stock.
					if(material.isCalSaftyStock()) {
						if(POH.compareTo(material.getSafetyStock())==-1)
							NR = material.getSafetyStock().subtract(POH);
						else
							NR = BigDecimal.ZERO;	
					}	
					else {
						if(POH.compareTo(BigDecimal.ZERO)==-1)
							NR = POH.negate();
						else
							NR = BigDecimal.ZERO;	
					}
					BigDecimal PORC ;
					// With an increment, the first receipt in this call is the minimum lot plus
					// whole increments for the rest. For example, NR 75 with ecoLots 50 and
					// incLots 20 gives 25, rounded up to 40, plus 50, so 90; NR 70 gives 70.
					if(material.getIncLots().compareTo(BigDecimal.ZERO)==1) {
						BigDecimal upQty = NR;
						if(setEcoLots==0) {
							upQty = upQty.subtract(material.getEcoLots());
							if(upQty.compareTo(BigDecimal.ZERO)<0) {
								upQty = BigDecimal.ZERO;
							}   
						}
						BigDecimal time = upQty.divide(material.getIncLots(), RoundingMode.CEILING);
						time = time.setScale(0,RoundingMode.CEILING);
						PORC = time.multiply(material.getIncLots());
						if(setEcoLots==0 && NR.compareTo(BigDecimal.ZERO)>0) {
							PORC = PORC.add(material.getEcoLots());
							setEcoLots = 1;
						}
					}
					else
						PORC = NR;
					// Without an increment, a positive receipt below the minimum lot is raised to
					// it, once per call.
					if(setEcoLots==0 && PORC.compareTo(BigDecimal.ZERO)>0 &&material.getEcoLots().compareTo(PORC)>0){
						PORC = material.getEcoLots();
						setEcoLots = 1;
					}
					beforeIndex = i;
					// pubPAB (the shared balance) and PAB (this plan's balance) are taken before
					// scrap is added, so scrap never carries into later plans or cycles.
					BigDecimal pubPAB = PORC.add(POH2);
					BigDecimal PAB = PORC.add(POH);
					BigDecimal SQ = BigDecimal.ZERO;
					// Scrap rounds up here, whereas setQty rounds it half-even.
					if(material.type!=0) {
						SQ = PORC.multiply(material.getRate4AS());
						SQ = SQ.setScale(material.esp, RoundingMode.CEILING);
						PORC = PORC.add(SQ);
					}
					PORC = PORC.setScale(material.esp, RoundingMode.CEILING);
					// pastOnway adds this cycle's receipts to the running total and is stored as
					// SumOnway for the next cycle to read.
					pastOnway = pastOnway.add(INB2);
					if(SR.compareTo(BigDecimal.ZERO)>0) {
						// Scrap already attached to the demand is added to the reported scrap but
						// not to PORC.
						SQ = SQ.add(delivery.getQty4Scrap());
					}
					
					// Prints one debug line per plan and cycle to standard output.
					System.out.println(
							"theKey+"+theKey+"\tPORC="+PORC +"\tPOH="+POH+
							"\tLPAB=" + LPAB2+
							"\tPAB="+PAB + "\tINB=" + INB2 +"\tSR=" + SR +
							"\tNR="+NR+"\tSQ="+SQ+"\t"+this.myfmt.format(WorkDate)
							);
					//PAB的新计算
					if(addPldQty) {
						addPldQty=false;
						PlanDetail.get(t).setINBFromPld(thePldQty);
					}
					PlanDetail.get(t).setNR(NR);
					PlanDetail.get(t).setPOH(POH);
					PlanDetail.get(t).setPAB(PAB);
					PlanDetail.get(t).setPubPAB(pubPAB);
					PlanDetail.get(t).setPORC(PORC);
					PlanDetail.get(t).setLPAB(LPAB2);
					PlanDetail.get(t).setQty4Scrap(SQ);
					PlanDetail.get(t).setINB(INB2);
					PlanDetail.get(t).setSR(SR);
					PlanDetail.get(t).setWorkDate(WorkDate);
					PlanDetail.get(t).setSumOnway(pastOnway);
					PlanDetail.get(t).setAvaInv(avaStock);				
				}
			}
		}
	
	}
