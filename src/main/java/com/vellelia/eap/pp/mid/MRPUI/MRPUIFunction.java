/*
 * Runs one MRP calculation for a single plant. RunMRP reads the run parameters from the document
 * into instance fields, and eval then loads the plant's data from those fields: material MRP
 * settings with their BOMs, sales and forecast demand, stock, open purchase orders, production
 * orders and planned orders. Each is turned into the algorithm's OrderMaterial, BOMRelation and
 * Delivery inputs and handed to MRP. Loading fills shared lists and maps as side effects;
 * demandsBTI gathers a billing type per demand order number, which is read back when the results
 * are saved. The resulting plans become new planned orders, and the inputs and results are dumped
 * to two text files.
 */
package com.vellelia.eap.pp.mid.MRPUI;

import com.vellelia.eap.pp.mid.MRPAlogrithm.BOMRelation;
import com.vellelia.eap.pp.mid.MRPAlogrithm.Delivery;
import com.vellelia.eap.pp.mid.MRPAlogrithm.MPSCoef;
import com.vellelia.eap.pp.mid.MRPAlogrithm.MRP;
import com.vellelia.eap.pp.mid.MRPAlogrithm.OrderMaterial;
import com.vellelia.eap.pp.mid.MRPAlogrithm.Plan;
import com.vellelia.eap.pp.mid.MRPAlogrithm.PlanCycle;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.mid.IMidContext;
import com.vellelia.myerp.dev.mid.MidContextTool;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.yigo.eap.mid.EntityContextAction;
import com.vellelia.yigo.entity.AbstractTableEntity;
import com.vellelia.yigo.entity.EGS_BillingType;
import com.vellelia.yigo.entity.EGS_Material;
import com.vellelia.yigo.entity.EGS_Material_MRP;
import com.vellelia.yigo.entity.EMM_PurchaseApplyDtl;
import com.vellelia.yigo.entity.EMM_PurchaseOrderMaterialDtl;
import com.vellelia.yigo.entity.EPP_CalendarDay;
import com.vellelia.yigo.entity.EPP_MRPType;
import com.vellelia.yigo.entity.EPP_MaterialBomDtl;
import com.vellelia.yigo.entity.EPP_MaterialBomHead;
import com.vellelia.yigo.entity.EPP_PlanIndependentDemand;
import com.vellelia.yigo.entity.EPP_PlannedOrder;
import com.vellelia.yigo.entity.EPP_Plant;
import com.vellelia.yigo.entity.EPP_ProductOrderTypeHead;
import com.vellelia.yigo.entity.EPP_ProductionOrder;
import com.vellelia.yigo.entity.EPP_ProductionOrder_Bom;
import com.vellelia.yigo.entity.EPP_SpecialPurType;
import com.vellelia.yigo.entity.ESD_SaleOrderHead;
import com.vellelia.yigo.entity.ESD_SaleOrderMaterialDtl;
import com.vellelia.yigo.entity.EntityUtil;
import com.vellelia.yigo.entity.MPSMRPRunning;
import com.vellelia.yigo.entity.PP_PlannedOrder;
import com.vellelia.yigo.entity.TableEntityManagerMid;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Run state lives in instance fields that RunMRP sets and the loaders read. bomBillID and matCodes
 * are only ever added to, so they keep growing if eval runs more than once on the same instance.
 */
public class MRPUIFunction extends EntityContextAction  {
	private static final long serialVersionUID = 1L;
private PP_PlannedOrder _porder;
/**
 * Every date column used here is an eight-digit yyyyMMdd integer. It is turned into a Date by
 * concatenating it with "" and parsing, and turned back into an integer by formatting and then
 * Integer.parseInt.
 */
SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
/**
 * The run range is held as yyyyMMdd integers and placed directly into filter strings. Comparing
 * them as numbers gives the same order as comparing the dates.
 */
private int startDate;
private int endDate;
private int today;
/**
 * When positive, only this material's sales and forecast demand is loaded. Zero or a negative
 * value loads demand for every kept material.
 */
private int matCode;
private int plantId = 0;
/**
 * Starts true and is set false only by RunMRP when IsRunMRP is 0. When false, BOMs are not
 * exploded, and sales lines are taken only if their IsMRPMPS flag is non-zero.
 */
private boolean makeMRP = true; 
/**
 * Date forms of startDate and endDate, used by flush2 to sort demand into day buckets.
 */
Date _startDate = new Date();
Date _endDate = new Date();
/**
 * Copies the run document's material, plant, date range and mode into fields and computes today,
 * then calls eval. These fields must be set before eval runs.
 */
public void RunMRP() throws Throwable{
	
	MPSMRPRunning mpsmrp = MPSMRPRunning.parseDocument(this.getDocument());
	 matCode = mpsmrp.getMaterialID();
	plantId = mpsmrp.getPlantID();
	startDate = mpsmrp.getStartDate();
	
	 endDate = mpsmrp.getEndDate();
	int isRunMRP=mpsmrp.getIsRunMRP();
	if(isRunMRP==0){
		makeMRP=false;
	} 
	Date date = Calendar.getInstance().getTime();
	// today is stored in the same yyyyMMdd integer form, so it can be compared with the date
	// columns in filters.
	today = Integer.parseInt(myFmt.format(date));
	System.out.println("日期= "+today+"开始计算");
	_startDate=myFmt.parse(startDate+"");
	_endDate=myFmt.parse(endDate+"");
	
	// A negative plant id skips the whole calculation, so nothing is read or saved.
	if(plantId>=0){
		this.eval();	
	}
	
	
}
/**
 * Maps a chosen BOM header ID to the relations built from it. getBOMRelations fills it.
 */
HashMap<Integer,List<BOMRelation>> bomBillID =new HashMap<Integer,List<BOMRelation>>();
/**
 * Material IDs kept by getOrderMaterials, meaning those with makeMPS or makeMRP set.
 */
ArrayList<Integer> matCodes= new ArrayList<Integer>();

/**
 * Loads all inputs, runs MRP and persists the result. The call order matters: getOrderMaterials
 * must come first, because the later loaders look materials up in orderMaterials and mats, and
 * they add to the demands and demandsBTI it has begun.
 */
@Override
public Object eval() throws Throwable {
	List<BOMRelation> bomRelations = new ArrayList<BOMRelation>();
	List<Delivery> demands = new ArrayList<Delivery>();
	HashMap<Integer,EGS_Material_MRP> mats = new HashMap<Integer,EGS_Material_MRP>();
	HashMap<String,Integer> demandsBTI = new HashMap<String,Integer>();
	// Passed to MRP as an empty list; nothing here fills it.
	List<Delivery> assignedStocks = new ArrayList<Delivery>();
	// Besides returning the materials, this fills bomRelations, demands, mats and demandsBTI.
	List<OrderMaterial> orderMaterials = getOrderMaterials(bomRelations, demands,mats,demandsBTI);
	
	
	List<Delivery> onWays = getOnWayStock(mats,orderMaterials);
	PlanCycle planCycle = getPlanCycle();
	// Planned orders are read before production orders. Both append dependent component demand to
	// demands and billing types to demandsBTI.
	List<Delivery> pldOrders = getPlannedOrders(this.getMidContext(),orderMaterials,planCycle,demands,demandsBTI,bomRelations);
	List<Delivery> prdOrders = getPrdOrders(bomRelations,planCycle,demandsBTI,demands,onWays,orderMaterials);
	
	String input = "mrp.txt";
	// Writes the loaded inputs to mrp.txt in the working directory, replacing any earlier content.
	Print(input,orderMaterials,bomRelations,demands,onWays,planCycle,prdOrders,pldOrders);
	
	System.out.println("完成数据读取");
	MRP mrp = new MRP(orderMaterials,bomRelations,demands,onWays,assignedStocks,planCycle,prdOrders,pldOrders,makeMRP);
	
	List<Plan> listResult = mrp.getMRP();
	System.out.println("完成计算，输出");
	// Orders are saved before log.txt is written, so a failure while writing the log comes after
	// the database changes are made.
	savePlannedOrders(this.getMidContext(),listResult,mats,demandsBTI,pldOrders);
	OutPut(listResult);
	
	return true;
}
/**
 * Groups plans by material code and writes each group's calculation rows to log.txt. Within a
 * group the rows are interleaved: row 0 of every plan, then row 1 of every plan, and so on.
 */
private void OutPut(List<Plan> listResult) throws IOException {
	HashMap<String,List<Plan>> plans4Mat = new HashMap<String,List<Plan>>();
	for(int i=0;i<listResult.size();i++){
		String key=listResult.get(i).getMaterialCode();
		List<Plan> value= new ArrayList<Plan>();
		if(plans4Mat.containsKey(key)){
			value=plans4Mat.get(key);
		}else{
			plans4Mat.put(key, value);
		}
		value.add(listResult.get(i));
	}
	String path = "log.txt";
	File file = new File(path);
	if(!file.exists()){
		file.createNewFile();
	}
	FileWriter fw = new FileWriter(file);
	PrintWriter pw = new PrintWriter(fw);
	
	Iterator<String> it=plans4Mat.keySet().iterator();
	while(it.hasNext()){
		String matId= it.next();
		pw.println("物料"+matId+"净需求与投产量计算过程");
		List<Plan> plans=plans4Mat.get(matId);
		// Uses the longest detail list in the group. Plans with fewer rows are passed over once
		// they run out. For example, plans A with 3 rows and B with 1 row print A0, B0, A1, A2.
		int length=getLength(plans);
		for(int i=0;i<length;i++){
			for(Plan plan:plans){
				if(plan.getPlanDetail().size()>i){
					MPSCoef detail =plan.getPlanDetail().get(i);
					pw.println("matId="+plan.getMaterialCode()
					+"	OrderNo="+plan.getOrderNo()
					+"	LPAB="+detail.getLPAB()
					+"	INB="+detail.getINB()
					+"	SR="+detail.getSR()
					+"	POH="+detail.getPOH()
					+"	NR="+detail.getNR()
					+"	SQ="+detail.getQty4Scrap()
					+"	PORC="+detail.getPORC()
					+"	PAB="+detail.getPAB()
					+"	Date="+myFmt.format(detail.getWorkDate())
					);
				}
				
			}
		}
		pw.println();
	}
	pw.close();
	fw.close();
}
/**
 * Returns the largest detail-list size among the plans, or 0 for an empty list.
 */
private int getLength(List<Plan> plans) {
	int l=0;
	for(Plan plan:plans){
		if(plan.getPlanDetail().size()>l){
			l=plan.getPlanDetail().size();
		}
	}
		return l;
}
/**
 * For each retained planned-order supply, re-reads its rows by BillDtlID and marks them VersionNo
 * 1 and IsModify 1, with IsMRP following the run mode. The rows are saved keyed on BillDtlID.
 * Called from savePlannedOrders only when makeMRP is true.
 */
private void modifyPlannedOrders(IMidContext midContext,List<Delivery> pldOrders) throws Throwable {
	for(int i=0;i<pldOrders.size();i++){
		int billdtlid=pldOrders.get(i).getSrcdtlId();
		String sFilter= "BillDtlID="+billdtlid;
		
		// A null result skips the update for that order.
		List<EPP_PlannedOrder> epps= findList(EPP_PlannedOrder.class,sFilter);
		if(epps!=null){
			TableEntityManagerMid entityManager = new TableEntityManagerMid(midContext);
			for(EPP_PlannedOrder epp:epps){
				epp.setVersionNo(1);
				epp.setIsModify(1);
				if(makeMRP){
					epp.setIsMRP(1);
				}else{
					epp.setIsMRP(0);
				}
			}
			entityManager.save(EPP_PlannedOrder.class, epps, "BillDtlID");
		}
	}
	
	
}
/**
 * Dumps every input list under a Chinese section heading, separated by blank lines. For production
 * orders it also prints each sub-material's remaining quantity.
 */
private void Print(String path, List<OrderMaterial> orderMaterials,
		List<BOMRelation> bomRelations, List<Delivery> delList, List<Delivery> onWays, PlanCycle planCycle,
		List<Delivery> prdOrders, List<Delivery> pldOrders)
		throws IOException {
	File file = new File(path);
	if(!file.exists()){
		file.createNewFile();
	}
	FileWriter fw = new FileWriter(file);
	PrintWriter pw = new PrintWriter(fw);
	
	pw.println("计划期间");
	pw.println(planCycle);
	pw.println();
	
	pw.println("物料");
	for(int i=0;i<orderMaterials.size();i++){
		pw.println(orderMaterials.get(i));
	}
	pw.println();
	
	pw.println("bom");
	for(int i=0;i<bomRelations.size();i++){
		pw.println(bomRelations.get(i));
	}
	pw.println();
	
	pw.println("独立需求");
	for(int i=0;i<delList.size();i++){
		pw.println(delList.get(i));
	}
	pw.println();
	
	pw.println("采购在途");
	for(int i=0;i<onWays.size();i++){
		pw.println(onWays.get(i));
	}
	pw.println();
	
	pw.println("生产订单");
	for(int i=0;i<prdOrders.size();i++){
		pw.println(prdOrders.get(i));
		Iterator<String> it=prdOrders.get(i).getSubMatQty2Prd().keySet().iterator();
		while(it.hasNext()){
			String key= it.next();
			pw.println("	子料="+key+
					", 剩余需求数量="+prdOrders.get(i).getSubMatQty2Prd().get(key));
		}
		
	}
	pw.println();
	
	pw.println("计划订单");
	for(int i=0;i<pldOrders.size();i++){
		pw.println(pldOrders.get(i));
	}
	pw.println();
    pw.close();
    fw.close();
}

/**
 * Reads the plant's production orders whose end date lies in the run range. Each open order
 * becomes a Delivery of OnwayType 2 carrying its unreceived quantity. Orders with IsMPS 1 and a
 * known material are returned as supply. Every order with a BOM also adds the open quantities of
 * its non-virtual components to demands.
 */
private List<Delivery> getPrdOrders(List<BOMRelation> bomRelations, 
PlanCycle planCycle, HashMap<String, Integer> demandsBTI, List<Delivery> demands,List<Delivery> onWays,List<OrderMaterial> orderMaterials) throws Throwable {
	List<Delivery> prdOrders = new ArrayList<Delivery>();
	String sFilter = "PlantID="+plantId+" and ";
	sFilter=sFilter+"OrderEndDate>="+startDate+" and ";
	sFilter=sFilter+"OrderEndDate<="+endDate;
	List<EPP_ProductionOrder> eppPOs=getEpp_List(EPP_ProductionOrder.class,sFilter);
	if(eppPOs!=null){
		for(EPP_ProductionOrder epp :eppPOs){
			// Orders with status 5 or 6 are dropped completely, including their component demand.
			if(epp.getOrderStatus()==5||epp.getOrderStatus()==6){
				continue;
			}
			// The open quantity is total minus received. For example, 100 total and 60 received
			// gives 40. A result of zero or less skips the order.
			BigDecimal qty = epp.getTotalQuantity().subtract(epp.getReceiptQuantity());
			if(qty.compareTo(BigDecimal.ZERO)<=0){
				continue;
			}
			int matId=epp.getMaterialID();
			String theMat = matId+"";
			OrderMaterial odm = findOdm(orderMaterials, matId);
			Delivery delivery = new Delivery();
			delivery.setMaterialCode(theMat);
			delivery.setQty(qty);
			delivery.setStartDate(myFmt.parse(epp.getOrderStartDate()+""));
			int date=epp.getOrderEndDate();
			Date endDate = myFmt.parse(date+"");
			delivery.setEndDate(endDate);
			delivery.setSrcFac(epp.getSourcePlantId()+"");
			delivery.setQty4Scrap(epp.getScrapQuantity());
			delivery.setOrderNo(epp.getBillId()+"");
			delivery.setGroupKey(epp.getGroupKey());
			
			int mode=0;
			// The due date is the end date's cycle plus the handling time minus 1, so a handling
			// time of 1 keeps the same cycle. For example, an end in cycle 10 with a time of 3
			// gives cycle 12. The order's own receipt handling time wins; otherwise the material's
			// inspection time is used. With neither, the order is skipped before any demand is
			// made.
			int Cycle = planCycle.Date2Cycle(endDate, mode,1);
			if(epp.getReceiptHandleTime()>0){
				Cycle =Cycle+epp.getReceiptHandleTime()-1;
			}else if(odm!=null){
				Cycle =Cycle+odm.getInspectionTime()-1;
			}else{
				continue;
			}
			Date needDate = planCycle.Cycle2Date(Cycle, mode);
			delivery.setDeliveryDate(needDate);
			if(odm!=null){
				delivery.setMakeMRP(odm.makeMRP);
			}
			// A value of -1 means the order has no source planned order. In that case, or when
			// that planned order is not found, the order's own bill id becomes the source number.
			int srcPldOrder=epp.getSourcePlannedOrderId();
			if(srcPldOrder!=-1){
				boolean find= setSrcOrder(srcPldOrder,delivery);
				if(!find){
					delivery.setSrcOrderNo(epp.getBillId()+"");
				}
			}else{
				delivery.setSrcOrderNo(epp.getBillId()+"");
			}
			delivery.OnwayType=2;
			//保存订单的订单类型
			int  potId= epp.getProductOrderTypeID();
			// The billing type is found by name: the first order-type head with this ID gives a
			// name, and the first billing type with that name gives the ID. The ID is stored under
			// the order number.
			Map<String, Object> typeFilter=EntityUtil.toMap(new Object[] { "ID",potId });
			List<EPP_ProductOrderTypeHead> names= getEpp_List(EPP_ProductOrderTypeHead.class,typeFilter);
			if(names!=null){
				String name = names.get(0).getName();
				typeFilter=EntityUtil.toMap(new Object[] { "Name",name});
				List<EGS_BillingType> ids = getEpp_List(EGS_BillingType.class,typeFilter);
				if(ids!=null){
					demandsBTI.put(delivery.getOrderNo(), ids.get(0).getID());
				}
				
			}
			// Orders that are not MPS-relevant are not returned as supply, but still reach the
			// component explosion below.
			if(odm!=null
					&&epp.getIsMPS()==1){
				prdOrders.add(delivery);
			}
			int bomId = epp.getBomBillId();
			if(bomId<0){
				continue;
			}
			// Component rows are matched on BillID_1, which is the production order's bill id.
			Map<String, Object> bomFilter=EntityUtil.toMap(new Object[] { "BillID_1",epp.getBillId()});
			List<EPP_ProductionOrder_Bom> boms= getEpp_List(EPP_ProductionOrder_Bom.class,bomFilter);
			if(boms!=null){
				for(EPP_ProductionOrder_Bom eppbom : boms ){
					if(eppbom.getSubMaterialId()<0){
						continue;
					}
					String sonMatCode=eppbom.getSubMaterialId()+"";
					System.out.println("sonMatCode="+sonMatCode);
					OrderMaterial subMaterial = getOdm(orderMaterials,sonMatCode);
					// Components that are virtual or not among the loaded materials create no
					// demand.
					if(subMaterial!=null&&!subMaterial.isVirtual()){
						BigDecimal realQty= eppbom.getSubDemandQuantity();
						// The open component quantity is the demand minus the net issued quantity
						// (requisite minus returned), rounded up to a whole number. For example,
						// 10 − (7 − 2) = 5, and 4.2 would become 5.
						realQty=realQty.subtract(eppbom.getRequisiteQuantity().subtract(eppbom.getReturnQuantity()));
						realQty=realQty.setScale(0, RoundingMode.CEILING);
						if(realQty.compareTo(BigDecimal.ZERO)>0){
							Delivery subDemand = prd2DepDemand(delivery,subMaterial,realQty);
							demands.add(subDemand);
						}
						
					}
				}
			}
			
			
		}
	
	
}
	return prdOrders;
	
}

/**
 * Builds a component demand from a production-order delivery. Through initial, it is due on the
 * order's start date. Its quantity is the given open quantity, with no scrap.
 */
private Delivery prd2DepDemand(Delivery delivery, OrderMaterial material, BigDecimal qty) {
	Delivery newDel= new Delivery();
	initial(newDel, delivery, material);
	newDel.setQty(qty);
	newDel.setQty4Scrap(BigDecimal.ZERO);
	return newDel;
}

/**
 * Traces a production order back through its source planned order. When that planned order has a
 * source order id, that id becomes the source number. When it has none, the source becomes
 * "SaftyStock" plus the material code, and the planned order's demand type is copied. Returns
 * false only when no planned order is found.
 */
private boolean setSrcOrder(int srcPldOrder, Delivery delivery) throws Throwable {
	
	Map<String,Object> plannedFilter= EntityUtil.toMap(new Object[] { "BillDtlID",srcPldOrder});
	List<EPP_PlannedOrder> plds= getEpp_List(EPP_PlannedOrder.class,plannedFilter);
	if(plds!=null){
		// Only the first matching planned order is used.
		if(plds.get(0).getSourceOrderId()!=-1){
			delivery.setSrcOrderNo(plds.get(0).getSourceOrderId()+"");
		}else{
			String srcOrdNo = "SaftyStock"+delivery.getMaterialCode();
			delivery.setSrcOrderNo(srcOrdNo);
			delivery.setDemandType(plds.get(0).getDemandType());
		}
		return true;
	}else{
		System.out.println("溯源计划订单"+srcPldOrder+"不存在");
	}
	return false;
}

/**
 * Returns an empty list unless both the run and the material are MRP-relevant. Otherwise each
 * detail line of the chosen BOM header becomes a parent→child BOMRelation with its quantity and
 * assembly loss rate. The relations are also recorded in bomBillID under the header ID.
 */
private List<BOMRelation> getBOMRelations(int matId, EGS_Material_MRP mat,OrderMaterial odm) throws Throwable{
	List<BOMRelation> bomRelations = new ArrayList<BOMRelation>();
	if(!makeMRP||!odm.makeMRP){
		return bomRelations;
	}
	//獲取BOM單ID
	Map<String,Object> fieldValues =EntityUtil.toMap(new Object[] {"PlantID",plantId, "MaterialID",matId });
	List<EPP_MaterialBomHead> bomHeads =getEpp_List(EPP_MaterialBomHead.class, fieldValues);
	if(bomHeads!=null){
		int billId=bomHeads.get(0).getID();
		// Picks the header with the smallest non-negative startDate - ValidDateFrom, i.e. the
		// latest ValidDateFrom on or before the start; ties keep the earlier row. All headers share
		// the same MaterialID, so row 0 gives the parent code.
		int delta=startDate-bomHeads.get(0).getValidDateFrom();
		for(int i=1;i<bomHeads.size();i++){
			int theDelta = startDate-bomHeads.get(i).getValidDateFrom();
			if(theDelta>=0&&(theDelta<delta||delta<0)){
				delta=theDelta;
				billId=bomHeads.get(i).getID();
			}
		}
		//獲取BOM明細
		fieldValues =EntityUtil.toMap(new Object[] { "BillID",billId });
		List<EPP_MaterialBomDtl> boms = getEpp_List(EPP_MaterialBomDtl.class, fieldValues);
		if(boms!=null){
			String fatherMatId=bomHeads.get(0).getMaterialID()+"";
			List<BOMRelation> theboms = new ArrayList<BOMRelation>();
			for (EPP_MaterialBomDtl eppMaterialBomDtl : boms) {
				BOMRelation bomRelation = new BOMRelation(eppMaterialBomDtl.getBillDtlID(),
						fatherMatId,
						"null",
						eppMaterialBomDtl.getSubmaterialID()+"",
						"null",
						eppMaterialBomDtl.getQuantity());
				// The loss rate is stored as a percentage, so 5 becomes 0.05.
				bomRelation.setRate4CS(eppMaterialBomDtl.getAssemblyLossRate().multiply(new BigDecimal("0.01")));//组合损耗率
				bomRelation.setBomID(eppMaterialBomDtl.getBillID());
				bomRelations.add(bomRelation);
				theboms.add(bomRelation);
			}
			bomBillID.put(billId, theboms);
		}
	}
	return bomRelations;
}
/**
 * 获取销售订单，预测作为MRP的独立需求
 * @param mat
 * @param odm
 * @param demandsBTI
 * @param demands
 * @throws Throwable
 */
private void getDemands(EGS_Material_MRP mat, OrderMaterial odm, HashMap<String, Integer> demandsBTI,
		List<Delivery> demands) throws Throwable{
	// The material's planning strategy decides where sales lines go. With 20 they become demand
	// directly. With 40 they are netted against forecasts by flush2. With any other value they are
	// gathered into salesOrders but not added to demands.
	int matID=mat.get_ID();
	int lPPS=mat.getPPStrategy();
	List<Delivery> salesOrders = new ArrayList<Delivery>();
	List<Delivery> indptDemands = new ArrayList<Delivery>();
	//销售订单
	String fieldValues = "PlantID="+plantId;
	fieldValues=fieldValues+" and MaterialID="+matID;
	// The lower bound is the later of today and startDate, so sales lines due before today are not
	// loaded.
	if(today>=startDate){
		fieldValues=fieldValues+" and Outboundplanttime>="+today;
	}else{
		fieldValues=fieldValues+" and Outboundplanttime>="+startDate;
	}
	
	fieldValues=fieldValues+" and Outboundplanttime<="+endDate;
	List<ESD_SaleOrderMaterialDtl> salesDetails=getEpp_List(ESD_SaleOrderMaterialDtl.class,fieldValues);
	if(salesDetails!=null){
		for(int i =0;i<salesDetails.size();i++){
			ESD_SaleOrderMaterialDtl detail = salesDetails.get(i);
			// In MPS-only runs (makeMRP false), only lines flagged for MRP/MPS are kept.
			if(makeMRP||detail.getIsMRPMPS()!=0){
				Delivery delivery = new Delivery();
				delivery.setDeliveryDate(myFmt.parse(detail.getOutboundplanttime()+""));
				delivery.setMaterialCode(matID+"");
				// The detail ID serves as the order number. It keys demandsBTI, and
				// addOrderByDtlId later parses it as an integer.
				delivery.setOrderNo(detail.getBillDtlID()+"");//明细ID
				delivery.setSrcFac(plantId+"");
				delivery.setSrcOrderNo(detail.getBillDtlID()+"");
				// The open quantity is the base amount minus the issued amount, where a null
				// issued amount counts as nothing. For example, 50 − 20 = 30. Zero or less skips
				// the line.
				BigDecimal qty = detail.getBaseAmount();
				if(detail.getSD_GoodIssueValue()!=null){
					qty=qty.subtract(detail.getSD_GoodIssueValue());
				}
				if(qty.compareTo(BigDecimal.ZERO)>0){
					delivery.setQty(qty);
				}else{
					continue;
				}
				
				String groupKey=detail.getGlobalkey();
				delivery.setGroupKey(groupKey);
				
				int type= detail.getIsMRPMPS();
				if(type==0){
					delivery.setMakeMPS(false);	
				}else{
					delivery.setMakeMPS(true);	
				}
				delivery.setMakeMRP(odm.makeMRP);
				fieldValues="BillID="+detail.getBillID();
				// The billing type comes from the first sale-order header with the line's BillID.
				List<ESD_SaleOrderHead> salesorderBill=findList(ESD_SaleOrderHead.class,fieldValues);
				if(salesorderBill!=null)
				demandsBTI.put(delivery.getOrderNo(), salesorderBill.get(0).getBillingTypeID());

				
				if(lPPS==20){
					demands.add(delivery);
				}else{
					salesOrders.add(delivery);
				}
			}
		}
	}

	//预测订单
	if(lPPS==40){
		fieldValues="PlantId="+plantId;
		fieldValues=fieldValues+" and MaterialId="+matID;
		if(today>=startDate){
			fieldValues=fieldValues+" and RequirementDate>="+today;
		}else{
			fieldValues=fieldValues+" and RequirementDate>="+startDate;
		}
		
		fieldValues=fieldValues+" and RequirementDate<="+endDate;
		
		List<EPP_PlanIndependentDemand> eppPRs=getEpp_List(EPP_PlanIndependentDemand.class,fieldValues);
		if(eppPRs!=null){
			for(EPP_PlanIndependentDemand eppPR:eppPRs){
				if(eppPR.getPlannedQuantity().compareTo(BigDecimal.ZERO)<=0){
					continue;
				}
				Delivery delivery = new Delivery();
				delivery.setDeliveryDate(myFmt.parse(eppPR.getRequirementDate()+""));
				delivery.setMaterialCode(matID+"");
				delivery.setOrderNo(eppPR.getBillDtlID()+"");
				delivery.setQty(eppPR.getPlannedQuantity());
				delivery.setSrcOrderNo(eppPR.getBillDtlID()+"");
				delivery.setSrcFac(plantId+"");
				String groupKey=eppPR.getGroupKey();
				delivery.setGroupKey(groupKey);
				delivery.setMakeMPS(odm.makeMPS);
				delivery.setMakeMRP(odm.makeMRP);
				// In MPS-only runs, a forecast is kept only if its material is MPS-relevant.
				if(makeMRP||delivery.isMakeMPS()){
					indptDemands.add(delivery);
					demandsBTI.put(delivery.getOrderNo(), eppPR.getBillingTypeID());
				}
				
				
			}
		}
		// Under strategy 40, demands receives only the netted sales and the forecasts returned by
		// flush2.
		List<Delivery> lastDemands = flush2(salesOrders,indptDemands,mat);
		for(Delivery del:lastDemands){
			demands.add(del);
		}
		
	}

}
/**
 * 冲销函数
 * @param salesList 销售需求
 * @param predictionList 预测需求
 * @param mat KeyMaterial
 * @return  返回冲销后的独立需求
 * @throws Exception 
 */
private List<Delivery> flush(List<Delivery> salesList, List<Delivery> predictionList, EGS_Material_MRP mat) throws Exception {
	// Buckets sales and forecasts per day and lets Subsadding consume forecast with sales. It
	// returns every sales line, plus one forecast per day that still has quantity left. For
	// example, a forecast of 10 on day 3 and sales of 4 on day 3 leave a forecast of 6 on day 3.
	List<Delivery> lastDemands= new ArrayList<Delivery>();
	
	int length=getLength(this._startDate,this._endDate);
	Delivery[] sales=new Delivery[length+1];
	Delivery[] prediction=new Delivery[length+1];
	BigDecimal[] orders=getDemandsNumber(salesList,length,sales);
	BigDecimal[] plans=getDemandsNumber(predictionList,length,prediction);
	// After this call, plans holds only the forecast not used up by sales.
	plans=Subsadding(orders,plans);
	lastDemands.addAll(salesList);
	for(int i=0;i<plans.length;i++){
		BigDecimal qty = plans[i]; 
		if(qty.compareTo(BigDecimal.ZERO)>0){
			// prediction[i] is the last forecast placed in day i. Its quantity is overwritten with
			// the whole day's remainder, and the other forecasts of that day are not returned.
			prediction[i].setQty(qty);
			lastDemands.add(prediction[i]);
		}
	}
	return lastDemands;
}
/**
 * Reduces sales lines by the forecast quantity that has accumulated up to their day. Sales lines
 * with quantity left are kept, and every forecast is appended unchanged. Within a day, sales are
 * handled in ascending detail-ID order.
 */
private List<Delivery> flush2(List<Delivery> salesList, List<Delivery> predictionList, EGS_Material_MRP mat) throws Exception {
	List<Delivery> lastDemands= new ArrayList<Delivery>();
	
	int length=getLength(this._startDate,this._endDate);
	List<ArrayList<Delivery>> sales =new ArrayList<ArrayList<Delivery>>();
	Delivery[] prediction=new Delivery[length+1];
	getOrdersNumber(salesList,length,sales);
	BigDecimal[] plans=getDemandsNumber(predictionList,length,prediction);
	// backflushSales changes the sales quantities in place.
	backflushSales(sales,plans);
	for(int i=0;i<sales.size();i++){
		for(int j=0;j<sales.get(i).size();j++){
			if(sales.get(i).get(j).getQty().compareTo(BigDecimal.ZERO)>0){
				lastDemands.add(sales.get(i).get(j));
			}
		}
	}
	lastDemands.addAll(predictionList);
	return lastDemands;
}
//按日期累计预测数量冲减销售订单，销售订单只保留超出预测的部分
private BigDecimal[] backflushSales(List<ArrayList<Delivery>> orders, BigDecimal[] plans) {
	// Leftover forecast carries forward to later days, never back to earlier ones. For example,
	// forecasts [10, 0] and sales [4] on day 0 and [9] on day 1: on day 0 the total is 10 − 4 = 6
	// and the line becomes 0; on day 1 it is 6 − 9 = −3, so that line keeps 3. Both lists must
	// have the same length, which holds because both use length + 1 slots.
	BigDecimal total= BigDecimal.ZERO;
	for(int i=0;i<plans.length;i++){
		total = total.add(plans[i]);
		for(int j=0;j<orders.get(i).size();j++){
			if(orders.get(i).get(j).getQty().compareTo(BigDecimal.ZERO)>0){
				total=total.subtract(orders.get(i).get(j).getQty());
				if(total.compareTo(BigDecimal.ZERO)<0){
					orders.get(i).get(j).setQty(total.negate());
					total=BigDecimal.ZERO;
				}else{
					orders.get(i).get(j).setQty(BigDecimal.ZERO);
				}
			}
		}
		
	}
	
	return null;
}
/**
 * Creates length + 1 day buckets, indexed by whole days from _startDate. Deliveries whose index
 * falls outside 0..length are dropped.
 */
private void getOrdersNumber(List<Delivery> list, int length, List<ArrayList<Delivery>> sales) throws Exception {
	for(int i=0;i<length+1;i++){
		sales.add(new ArrayList<Delivery>());
	}
	for(int i=0;i<list.size();i++){
		Delivery delivery = list.get(i);
		int ind=getLength(this._startDate,delivery.getDeliveryDate());
		if(ind >=0&&ind<=length){
			List<Delivery> deliveries=sales.get(ind);
			addOrderByDtlId(deliveries,delivery);		
		}
	}
}
/**
 * Inserts a delivery so the bucket stays sorted by numeric order number. An equal number goes
 * after the existing ones. For example, inserting 5 into [3, 7] gives [3, 5, 7]. A non-numeric
 * order number throws NumberFormatException.
 */
private void addOrderByDtlId(List<Delivery> deliveries, Delivery delivery) {
	int i=0;
	int dtlId=Integer.parseInt(delivery.getOrderNo());
	for(i=0;i<deliveries.size();i++){
		int theDtlId =Integer.parseInt(deliveries.get(i).getOrderNo());
		if(dtlId<theDtlId){
			break;
		}
	}
	deliveries.add(i, delivery);
}
/**
 * Uses demand from the latest index backward against supply at the same or earlier index. ind2
 * only moves down, past a slot once its supply is used up. Example: demand [0,0,4], supply [3,2,0]
 * gives supply [1,0,0]. The supply array is changed in place and returned.
 */
public BigDecimal[] Subsadding(BigDecimal[] demand,BigDecimal[] supply){
	// ind2 can only move down, so supply used by a later demand is never offered again to an
	// earlier demand at a higher index.
	int ind1 = demand.length-1;
	int ind2 = ind1;
	for(int i=demand.length-1;i>=0&&ind2>=0;i--){
		BigDecimal temp =demand[i];
		if(temp.compareTo(BigDecimal.ZERO)!=0){
			if(ind2>i){
				ind2=i;
			}
			for(int j=ind2;j>=0;j--){
				if(supply[j].compareTo(BigDecimal.ZERO)==0){
					ind2--;
				}else{
					if(temp.compareTo(supply[j])>=0){
						temp=temp.subtract(supply[j]);
						ind2--;
						supply[j]=BigDecimal.ZERO;
					}else{
						supply[j]=supply[j].subtract(temp);
						temp=BigDecimal.ZERO;
					}
				}
				if(temp.compareTo(BigDecimal.ZERO)==0){
					break;
				}
			}
		}
		
		

	}
	return supply;
}
/**
 * Sums quantities per day index and stores the last delivery of each day in array. Days with no
 * delivery stay at zero, and deliveries outside the range are ignored.
 */
private BigDecimal[] getDemandsNumber(List<Delivery> list,int length,Delivery[] array) throws Exception {
	BigDecimal[] demands= new BigDecimal[length+1];
	for(int i=0;i<demands.length;i++){
		demands[i]=BigDecimal.ZERO;
	}
	for(int i=0;i<list.size();i++){
		Delivery delivery = list.get(i);
		int ind=getLength(this._startDate,delivery.getDeliveryDate());
		if(ind >=0&&ind<=length){
			demands[ind]=demands[ind].add(delivery.getQty());
			array[ind]=delivery;
		}
	}
	return demands;
}
/**
 * Turns open purchase-order lines of the plant, with arrival dates in the run range, into on-way
 * supply of OnwayType 1. Only materials in mats are included. The open quantity is ordered minus
 * received, and RoundingDate holds the material's inspection time.
 */
private List<Delivery> getOnWayStock(HashMap<Integer,EGS_Material_MRP> mats, List<OrderMaterial> orderMaterials) throws Throwable{
	List<Delivery> onWays = new ArrayList<Delivery>();
	String sFilter = "PlantID="+plantId+" and ";
	sFilter=sFilter+"RequestArrivalDate>="+startDate+" and ";
	sFilter=sFilter+"RequestArrivalDate<="+endDate;
	List<EMM_PurchaseOrderMaterialDtl> lPurchase=getEpp_List(EMM_PurchaseOrderMaterialDtl.class,sFilter);
	if(lPurchase!=null){
		for(EMM_PurchaseOrderMaterialDtl emm:lPurchase){
			int id=emm.getMaterialID();
			if(!mats.containsKey(id)){
				continue;
			}
			BigDecimal qty= emm.getItemAmount().subtract(emm.getStockInItemAmount());
			if(qty.compareTo(BigDecimal.ZERO)<=0){
				continue;
			}

			Delivery onway = new Delivery();
			onWays.add(onway);
			//生成onWay 清单
			onway.OnwayType=1;
			onway.setEndDate(myFmt.parse(emm.getRequestArrivalDate()+""));
			onway.setQty(qty);
			onway.setMaterialCode(id+"");
			onway.setRoundingDate(mats.get(id).getPPInspectionTime());
			
			// A positive source id links the line to a purchase requisition. Otherwise the source
			// is the literal "null".
			if(emm.getSrcbilldtlid()>0){//请购单id
				String srcOrdNo= getSrcOrdNo(emm.getSrcbilldtlid(),id);
				onway.setSrcOrderNo(srcOrdNo);
			}else{
				onway.setSrcOrderNo("null");
			}
			
		}
	}
	return onWays;
}
/**
 * Linear search by parsed material code. Returns null when no material matches.
 */
private OrderMaterial findOdm(List<OrderMaterial> orderMaterials,
		int materialID) {
	for(int i=0;i<orderMaterials.size();i++){
		OrderMaterial odm = orderMaterials.get(i);
		int id = Integer.parseInt(odm.getMaterialCode());
		if(id==materialID){
			return odm;
		}
	}
	return null;
}
/**
 * Follows the chain from requisition line to its source planned order to that order's source order
 * id. It uses the first row at each step. A non-positive id gives "SaftyStock" plus the material,
 * and a break anywhere in the chain leaves "null".
 */
private String getSrcOrdNo(int srcbilldtlid, int materialId) throws Throwable {
	String srcOrdNo ="null";
	String sFilter= "PlantID="+plantId+" and BillDtlID="+srcbilldtlid;
	List<EMM_PurchaseApplyDtl> emmPAD=findList(EMM_PurchaseApplyDtl.class,sFilter);
	if(emmPAD!=null){
		int id = emmPAD.get(0).getSrcbilldtlid();
		String plannedFilter="PlantId="+plantId+" and BillDtlID="+id;
		List<EPP_PlannedOrder> eppPLO = findList(EPP_PlannedOrder.class,plannedFilter);
		if(eppPLO!=null){
			if(eppPLO.get(0).getSourceOrderId()>0){
				srcOrdNo=eppPLO.get(0).getSourceOrderId()+"";
			}else{
				srcOrdNo = "SaftyStock"+materialId;
			}
		}
	}
	
	return srcOrdNo;
}
/**
 * Builds one OrderMaterial per material MRP view of the plant that also has a master record. It
 * keeps only those marked for MPS or MRP. Each kept material is registered, its BOM is exploded
 * when MRP applies, its demand is loaded when the matCode filter allows it, and its stock is set.
 * With no MRP views at all, a BKError is thrown.
 */
private List<OrderMaterial> getOrderMaterials(List<BOMRelation> bomRelations,
		List<Delivery> demands, HashMap<Integer,EGS_Material_MRP> materials, HashMap<String, Integer> demandsBTI) throws Throwable{
	List<OrderMaterial> orderMaterials = new ArrayList<OrderMaterial>();
	EGS_Material_MRP mat;
	String fieldValues ="MRP_PlantID="+plantId;
	List<EGS_Material_MRP> mats  = getEpp_List(EGS_Material_MRP.class, fieldValues);
	if(mats==null){
		throw new BKError(12345, "", "请定义物料Mrp视图");		
	}
	for(int i=0;i<mats.size();i++){
		mat = mats.get(i);
		int matId = mat.get_ID();
		OrderMaterial odm = new OrderMaterial();
		String materialFilter ="ID="+mat.get_ID();
		List<EGS_Material> material=findList(EGS_Material.class,materialFilter);
		if(material!=null){
			odm.setUnitID(material.get(0).getBaseUnitID());
			odm.setMaterialName(material.get(0).getName());  
			setOrderMaterialMRPDetail(odm,mat);
			if(odm.makeMPS||odm.makeMRP){
				matCodes.add(matId);
				materials.put(matId, mat);
				orderMaterials.add(odm);
				if(makeMRP&&odm.makeMRP){
					bomRelations.addAll(getBOMRelations(matId,mat,odm));
				}
				
				// Evaluates as (matCode > 0 and the IDs match) or matCode ≤ 0.
				if(matCode>0&&matId==matCode||matCode<=0){
					getDemands(mat,odm,demandsBTI,demands);
				}
				
				BigDecimal num = BigDecimal.ZERO;
				if(!odm.isVirtual()){
					// Virtual materials always carry zero inventory.
					num=getInventory(matId,odm);
				}
				odm.setInventory(num);
			}
			
		}else{
			System.out.println("物料"+matId+"有MRP数据信息，缺失主数据信息！！！");
		}
	}
	return orderMaterials;
}
/*
 * 获取库存数量，并设置库存单位
 */
private BigDecimal getInventory(int matId,OrderMaterial odm) throws Throwable {
	// Adds QuantityBalance over all storage rows of the material in the plant; for example, rows
	// of 5 and 7 give 12. Each row overwrites the unit, so the last row's unit is kept. No rows
	// gives zero and leaves the master-data unit in place.
	BigDecimal num =BigDecimal.ZERO;
	String sWhereClause = "MaterialID="+matId+" and PlantID="+plantId;
	String sSQL = "select * from EMM_MaterialStorage where "+sWhereClause;
	BKRowSet rst = this.getMidContext().getResultSet(sSQL);
	if(rst!=null){
		rst.bkBeforeFirst();
		while (rst.bkNext()) {
			odm.setUnitID(rst.bkGetInt("UnitID"));
			num=num.add(rst.bkGetBigDecimal("QuantityBalance"));
		}
	}

	return num;
}
/**
 * Copies lot size, inspection time, safety stock and lead times from the MRP view into the
 * OrderMaterial. Factories default to the run plant, and a special procurement type can change the
 * material's factory.
 */
private void setOrderMaterialMRPDetail(OrderMaterial odm,EGS_Material_MRP mat) throws Throwable{
	//物料MRP設置（設置類型）
	int matId =mat.get_ID();
	
	odm.setMaterialCode(matId+"");
	odm.setOrderNo("null");
	odm.setEcoLots(mat.getPPMinBatch());
	odm.setInspectionTime(mat.getPPInspectionTime());
	odm.setSafetyStock(new BigDecimal(mat.getPPSafeStock()));
	odm.setIncLots(BigDecimal.ZERO);
	odm.setAssignedStock(BigDecimal.ZERO);
	odm.setSrcFactory(plantId+"");
	odm.setTheFactory(plantId+"");
	//根据采购类型判断此物料
	String type = mat.getPPPurType();
	// matches treats its argument as a regular expression over the whole string, so only the exact
	// value "F" qualifies. F is bought in using the purchase lead time. E and X are made in-house
	// using the production time, with the scrap-rate percentage divided by 100. Any other value
	// leaves the type and lead time unset here.
	if(type.matches("F")){
		//外购
		odm.setType(0);
		//设置采购提前期
		odm.setFixLeadTime(mat.getPPLeadTime());
		odm.setisOutSource(true);
	}else if(type.matches("E")){
		odm.setType(1);
		
		//设置生产提前期
		odm.setFixLeadTime(mat.getPPIn_houseProductionTime());
		odm.setRate4AS(mat.getPPAssemblyScrapRate().multiply(new BigDecimal("0.01")));
		odm.setisOutSource(false);
	}else if(type.matches("X")){
		odm.setType(1);
		//设置生产提前期
		odm.setFixLeadTime(mat.getPPIn_houseProductionTime());
		BigDecimal rate = mat.getPPAssemblyScrapRate();
		BigDecimal rate2 = rate.multiply(new BigDecimal("0.01"));
		odm.setRate4AS(rate2);
		odm.setisOutSource(false);
	}
	odm.setPPPurType(type);
	//获取MRP 类型
	int MRPTypeID = mat.getPPMRPTypeId();
	 Map<String,Object> fieldValues =EntityUtil.toMap(new Object[] {"ID",MRPTypeID });
	 List<EPP_MRPType> mrptypes =getEpp_List(EPP_MRPType.class, fieldValues);
	 if(mrptypes!=null){
		 // Form D plans by MRP only, M by both MPS and MRP, and N by neither, in which case
		 // getOrderMaterials leaves the material out. Other forms, or no MRP type row, leave both
		 // flags as they were.
		 String form = mrptypes.get(0).getMRPForm();
		 if(form.matches("D")){
			 odm.makeMPS=false;
			 odm.makeMRP=true;
		 }else if(form.matches("M")){
			 odm.makeMPS=true;
			 odm.makeMRP=true;
		 }else if(form.matches("N")){
			 odm.makeMPS=false;
			 odm.makeMRP=false;
		 }
	 }
	 
	//若有特殊采购类型
	if(mat.getPPSpecialPurTypeId()!=-1){
		odm.setPPSpecialPurTypeId(mat.getPPSpecialPurTypeId());
		//根据特殊采购ID，获取特殊采购类型
		fieldValues =EntityUtil.toMap(new Object[] {"ID",mat.getPPSpecialPurTypeId(),"PlantId",plantId });
		List<EPP_SpecialPurType> specialPurTypes = getEpp_List(EPP_SpecialPurType.class,fieldValues);
		if(specialPurTypes!=null){
			EPP_SpecialPurType eppSPT= specialPurTypes.get(0);
			odm.setCooperation(true);
			odm.setPPSpecialPurType(eppSPT.getSpecialGain());//设置特殊类型
			// "_" as a regular expression matches only a single literal underscore. That value
			// turns off net-requirement calculation for the material.
			if(eppSPT.getSpecialGain().matches("_")){
				odm.setCalNR(false);
			}
			
			if(eppSPT.getPhantomItem()>0){
				//可以作为虚拟件
				odm.setVirtual(true);
			}
			// An alternative plant with an issuing plant set moves the material to the issuing
			// plant. Otherwise a requirement plant, when set, takes its place, and without one the
			// run plant stays.
			if(eppSPT.getAlternPlant()>0&&eppSPT.getIsuingPlant()!=-1){
					odm.setTheFactory(eppSPT.getIsuingPlant()+"");
			}else if(eppSPT.getRequirementPlantId()!=-1){
				odm.setTheFactory(eppSPT.getRequirementPlantId()+"");
			}
		}
		
	}
}
/**
 * 获取计划器，并刷入计划期间
 * @throws Throwable 
 ****************************************************************************/
private PlanCycle getPlanCycle() throws Throwable{
	// Collects the rest days (DAYTYPE 0) of the plant's calendar, from one year before startDate
	// up to endDate. The same days are passed as both the procurement and the plant rest lists,
	// and the cycle runs from startDate to endDate with step 1.
	List<Date> restProcurementDate =new ArrayList<Date>();	
	//获取个厂别生产的假期
	Map<String, Object> fieldValues=EntityUtil.toMap(new Object[] { "ID",plantId });// 维护获取条件
	List<EPP_Plant> epp=getEpp_List(EPP_Plant.class,fieldValues);
	int rest=0;//休息日代号
	Date stDay = myFmt.parse(startDate + "");
	Calendar st =  Calendar.getInstance();
	st.setTime(stDay);
	st.add(Calendar.YEAR, -1);
	int beginningDate=Integer.parseInt(myFmt.format(st.getTime()));
	System.out.println(beginningDate);
	String restDaysFilter="CalendarID="+epp.get(0).getPlantCalendarId()+" and "+
            "DBDate>="+beginningDate+" and "+
            "DBDate<="+endDate+" and "+
			"DAYTYPE="+rest;
	List<EPP_CalendarDay> restdays=getEpp_List(EPP_CalendarDay.class,restDaysFilter);
	if(restdays!=null){
		for (EPP_CalendarDay eppCalendarDay : restdays) {
			String date=eppCalendarDay.getDBDate()+"";
			restProcurementDate.add(myFmt.parse(date));
		}
	}
	
	// A separate copy, so PlanCycle receives two different list objects.
	List<Date> restPlantDate =new ArrayList<Date>(restProcurementDate);
	//生成计划期间
	PlanCycle planCycle = new PlanCycle(restProcurementDate,restPlantDate,myFmt.parse(startDate + ""),myFmt.parse(endDate+""),1);
	
	return planCycle;
}
private Date dateInt2Date(int day) throws Exception{
	return myFmt.parse(day+"");	
}

/**
 * Returns the whole days between two dates, with the millisecond difference truncated toward zero.
 * For example, midnight to the next midnight gives 1. Dates parsed through myFmt fall at midnight.
 */
private int getLength(Date start,Date end) throws ParseException{
	Calendar sDay = Calendar.getInstance();
	sDay.setTime(start);
	Calendar eDay = Calendar.getInstance();
	eDay.setTime(end);
	long t = eDay.getTimeInMillis() - sDay.getTimeInMillis();
	t = t / 24 / 3600 / 1000;
	return (int) t;
}
/**
 * Loads the plant's current (VersionNo 1) planned orders ending by endDate, with no lower date
 * bound. Each open order either becomes independent demand (IsDemand), stays as firm supply
 * (IsModify with open quantity), or is retired to VersionNo 0. All loaded rows are then saved
 * back.
 */
private List<Delivery> getPlannedOrders(IMidContext _context,List<OrderMaterial> orderMaterials,
		PlanCycle planCycle,List<Delivery> demands,HashMap<String,Integer> demandsBTI,
		List<BOMRelation> bomRelations) throws Throwable {
	int type=1;
	List<Delivery> pldOrders = new ArrayList<Delivery>();
	String sFilter = "PlantId="+plantId+" and ";
	sFilter=sFilter+"PlannedEndDate<="+endDate+" and ";
	sFilter=sFilter+"VersionNo="+type;
	List<EPP_PlannedOrder> epps=getEpp_List(EPP_PlannedOrder.class,sFilter);
	if(epps!=null){
		TableEntityManagerMid entityManager = new TableEntityManagerMid(_context);
		for(EPP_PlannedOrder epp:epps){
			int srcBillTypeId=epp.getSourceBillingTypeId();
			// Open means not closed, starting today or later, and with a positive quantity. Every
			// other order is retired.
			if(epp.getIsClose()!=1&&epp.getPlannedStartDate()>=today
					&&epp.getQuantity().compareTo(BigDecimal.ZERO)>0){
				Delivery delivery = new Delivery();
				boolean isDemand=getDelFromPld(epp,planCycle,delivery);
				String Key=epp.getMaterialId()+":";
				if(epp.getSourceOrderId()!=-1){
					Key=Key+epp.getSourceOrderId();
				}else{
					String orderNo="SaftyStock"+epp.getMaterialId();
					Key=Key+orderNo;
				}
				delivery.setOrdQty(epp.getDemandQuantity());
				boolean isModify=getIsModify2(epp,delivery);
				if(isDemand){
					epp.setVersionNo(1);
					demands.add(delivery);
					demandsBTI.put(delivery.getOrderNo(), srcBillTypeId);
				}else if(isModify){
					epp.setVersionNo(1);
					delivery.setSrcOrderNo(epp.getBillDtlID()+"");
					// The due date uses the same rule as production orders: the end cycle plus the
					// inspection time minus 1.
					delivery.setDeliveryDate(getNeedDate(delivery.getEndDate(),planCycle,epp.getInspectionTime()));
					delivery.OnwayType=3;
					pldOrders.add(delivery);
					delivery.setSrcdtlId(epp.getBillDtlID());
					// Keyed by BillDtlID, which getDelFromPld also set as the order number.
					demandsBTI.put(delivery.getSrcOrderNo(), srcBillTypeId);
					if(makeMRP){
						// Retained supply is exploded through the loaded BOM into dependent
						// component demand, but only in MRP runs.
						List<BOMRelation> theBom=getBOM(bomRelations,delivery.getMaterialCode());
						String materialCode=epp.getMaterialId()+"";
						for(BOMRelation bomRelation:theBom){
							genSubDemand(materialCode,delivery,bomRelation,orderMaterials,demands,bomRelations);
						}
					}
				}else{
					epp.setVersionNo(0);
				}
			}else{
				epp.setVersionNo(0);
			}
		}
		// Writes every loaded row back, keyed on BillDtlID, including those whose VersionNo was
		// set to 0.
		entityManager.save(EPP_PlannedOrder.class, epps, "BillDtlID");
	}
	return pldOrders;
}
/**
 * Collects the relations whose parent code matches theMatCode. Numeric codes contain no
 * regular-expression metacharacters, so matches acts as equality.
 */
private List<BOMRelation> getBOM(List<BOMRelation> bomRelations,String theMatCode) {
	List<BOMRelation> theBom = new ArrayList<BOMRelation>();
	for(BOMRelation bomRelation:bomRelations){
		if(bomRelation.getFatherCode().matches(theMatCode)){
			theBom.add(bomRelation);
		}
	}
	return theBom;
}
//虚拟件继续向下展开，非虚拟件生成相关需求
private void genSubDemand(String materialCode,Delivery delivery,BOMRelation bomRelation,
		List<OrderMaterial> orderMaterials,List<Delivery> demands,List<BOMRelation> bomRelations) {
	// For a virtual child, its demand is not added; instead it is passed down and exploded through
	// the child's own BOM. For example, a parent quantity of 10, a BOM quantity of 2 to virtual V
	// and 3 from V to C gives C 60 before loss rates.
	if(materialCode.matches(bomRelation.getFatherCode())){
		String sonMatCode=bomRelation.getSonCode();
		OrderMaterial sonMat=getOdm(orderMaterials,sonMatCode);
		if(sonMat!=null){
			Delivery subDemand=getDepOrder(delivery,sonMat,bomRelation);
			if(sonMat.isVirtual()){
				List<BOMRelation> nextGenBOMs=getBOM(bomRelations,sonMatCode);
				for(BOMRelation nextBomRelation:nextGenBOMs){
					genSubDemand(sonMatCode,subDemand,nextBomRelation,orderMaterials,demands,bomRelations);
				}
			}else{
				demands.add(subDemand);
			}
		}
	}
}
/**
 * The base quantity is the parent's quantity. When the relation's calQty4Scrap is false, the
 * parent's scrap is removed first, so 110 with 10 scrap becomes 100.
 */
private Delivery getDepOrder(Delivery delivery,OrderMaterial material,BOMRelation bomRelation) {
	Delivery newDel= new Delivery();
	initial(newDel, delivery, material);
	BigDecimal qty=delivery.getQty();
	if(!bomRelation.calQty4Scrap){
		qty=qty.subtract(delivery.getQty4Scrap());
	}
	getInnerorderQty(newDel,qty,bomRelation,material);
	return newDel;
}
/**
 * Copies the parent's identity and source fields and sets DemandType 1. The component is due on
 * the parent's start date.
 */
private void initial(Delivery newDel,Delivery delivery,OrderMaterial material) {
	newDel.setMaterialCode(material.getMaterialCode());
	newDel.setOrderNo(delivery.getOrderNo());
	newDel.setSrcOrderNo(delivery.getSrcOrderNo());
	newDel.setSrcFac(delivery.getSrcFac());
	newDel.setGroupKey(delivery.getGroupKey());
	newDel.setDemandType(1);
	newDel.setMakeMPS(material.makeMPS);
	newDel.setMakeMRP(material.makeMRP);
	newDel.setDeliveryDate(delivery.getStartDate());
}
/**
 * The quantity is the parent quantity × BOM quantity × (1 + loss), and the scrap part is parent
 * quantity × BOM quantity × loss. Both are rounded up to material.esp decimals. For example, 100 ×
 * 2 = 200, and a loss of 0.05 gives 210 with 10 scrap.
 */
private BigDecimal getInnerorderQty(Delivery newDel,BigDecimal sumQty,BOMRelation bomRelation,
		OrderMaterial material) {
	sumQty=sumQty.multiply(bomRelation.getQty());
	BigDecimal sq=sumQty;
	sumQty=sumQty.multiply(bomRelation.getRate4CS().add(BigDecimal.ONE));
	sq=sq.multiply(bomRelation.getRate4CS());
	sumQty=sumQty.setScale(material.esp, RoundingMode.CEILING);
	sq=sq.setScale(material.esp, RoundingMode.CEILING);
	newDel.setQty(sumQty);
	newDel.setQty4Scrap(sq);
	return sumQty;
}
/**
 * Returns the first material whose code matches, or null if none does.
 */
private OrderMaterial getOdm(List<OrderMaterial> orderMaterials,String sonMatCode) {
	for(OrderMaterial orderMaterial:orderMaterials){
		if(orderMaterial.getMaterialCode().matches(sonMatCode)){
			return orderMaterial;
		}
	}
	return null;
}
/**
 * Accepts an order flagged IsModify 1 that still has unconverted quantity. The delivery's quantity
 * is set to quantity minus generated quantity, so 50 − 20 gives 30.
 */
private boolean getIsModify2(EPP_PlannedOrder epp,Delivery delivery) throws Throwable {
	if(epp.getIsModify()==1&&epp.getQuantity().compareTo(BigDecimal.ZERO)>0){
		BigDecimal qty=epp.getQuantity().subtract(epp.getGenerateQuantity());
		if(qty.compareTo(BigDecimal.ZERO)>0){
			delivery.setQty(qty);
			return true;
		}
	}
	return false;
}
/**
 * Same open-quantity rule, but the condition is IsMRP 0 instead of IsModify 1.
 */
private boolean getIsModify(EPP_PlannedOrder epp,Delivery delivery) throws Throwable {
	if(epp.getIsMRP()==0&&epp.getQuantity().compareTo(BigDecimal.ZERO)>0){
		BigDecimal qty=epp.getQuantity().subtract(epp.getGenerateQuantity());
		if(qty.compareTo(BigDecimal.ZERO)>0){
			delivery.setQty(qty);
			return true;
		}
	}
	return false;
}
/**
 * Fills the delivery from the planned order, its plants among it. Returns true only for demand
 * orders (IsDemand not 0), which also get a delivery date equal to the start date.
 */
private boolean getDelFromPld(EPP_PlannedOrder epp,PlanCycle planCycle,Delivery delivery) throws Throwable {
	delivery.setMaterialCode(epp.getMaterialId()+"");
	// Orders without a source get "SaftyStock" plus the material, the same form used by the other
	// loaders.
	String orderNo="SaftyStock"+epp.getMaterialId();
	if(epp.getSourceOrderId()!=-1){
		delivery.setSrcOrderNo(epp.getSourceOrderId()+"");
	}else{
		delivery.setSrcOrderNo(orderNo);
	}
	delivery.setQty(epp.getQuantity());
	delivery.setOrderNo(epp.getBillDtlID()+"");
	delivery.setQty4Scrap(epp.getScrapQuantity());
	delivery.setGroupKey(epp.getGroupKey());
	delivery.setStartDate(myFmt.parse(epp.getPlannedStartDate()+""));
	delivery.setEndDate(myFmt.parse(epp.getPlannedEndDate()+""));
	delivery.setRoundingDate(epp.getInspectionTime());
	delivery.setOrdQty(epp.getDemandQuantity());
	delivery.setMakeMPS(false);
	delivery.setTheFac(epp.getPlantId()+"");
	delivery.setSrcFac(epp.getSourcePlantId()+"");
	if(epp.getIsDemand()==0){
		return false;
	}
	delivery.setDeliveryDate(delivery.getStartDate());
	return true;
}
/**
 * Maps the end date to its cycle, adds the inspection time minus 1, and maps back. For example,
 * cycle 10 with an inspection time of 3 gives the date of cycle 12.
 */
private Date getNeedDate(Date endDate2,PlanCycle planCycle,int inspectionTime) {
	int mode=0;
	int Cycle = planCycle.Date2Cycle(endDate2, mode,1);
	Cycle =Cycle+inspectionTime-1;
	Date needDate = planCycle.Cycle2Date(Cycle, mode);
	return needDate;
}
/**
 * Doubles single quotes so the value can sit inside a quoted filter literal; for example, O'B
 * becomes O''B. A null value passes through as null.
 */
private String quoteText(String value) {
	return value==null?null:value.replace("'", "''");
}
/**
 * For each non-virtual plan, creates one new planned order per detail row with a positive PORC,
 * both in the cycle and before it. Each ends on the work date, starts on the PORC date, and its
 * demand is PORC minus scrap. Orders for another plant become demand orders; the others record the
 * run mode in IsMRP. In MRP runs, the retained supply orders are marked afterwards.
 */
private void savePlannedOrders(IMidContext _context,List<Plan> plans,HashMap<Integer,EGS_Material_MRP> mats,
		HashMap<String,Integer> demandsBTI,List<Delivery> pldOrders) throws Throwable {
	HashSet<Integer> savedIds=new HashSet<Integer>();
	for(int i=0;i<plans.size();i++){
		Plan plan=plans.get(i);
		if(!plan.isVirtual()){
			EGS_Material_MRP mat=mats.get(Integer.parseInt(plan.getMaterialCode()));
			int srcOrderBTI=-1;
			// Without a billing type for the plan's order number, the value stays -1 and the
			// source billing type is left unset.
			if(demandsBTI.containsKey(plan.getOrderNo())){
				srcOrderBTI=demandsBTI.get(plan.getOrderNo()).intValue();
			}
			List<MPSCoef> plandetails=plan.getPlanDetail();
			for(int j=0;j<plandetails.size();j++){
				MPSCoef detail=plandetails.get(j);
				if(detail.getPORC().compareTo(BigDecimal.ZERO)>0){
					PP_PlannedOrder plannedOrder=newBillEntity(PP_PlannedOrder.class);
					EPP_PlannedOrder _eporder=plannedOrder.newEPP_PlannedOrder();
					_eporder.setClientId(getMidContext().getEnv().getClusterID());
					_eporder.setScrapQuantity(detail.getQty4Scrap());
					_eporder.setQuantity(detail.getPORC());
					_eporder.setPlannedEndDate(Integer.parseInt(myFmt.format(detail.getWorkDate())));
					_eporder.setPlannedStartDate(Integer.parseInt(myFmt.format(detail.getPORCDate())));
					_eporder.setDemandQuantity(detail.getPORC().subtract(detail.getQty4Scrap()));
					_eporder.setPlantId(Integer.parseInt(plan.getTheFac()));
					_eporder.setSourcePlantId(Integer.parseInt(plan.getSrcFac()));
					// An order in another plant is a cross-plant demand. Older active demand
					// orders for the same plant, material and source are set to VersionNo 0 first;
					// those saved earlier in this run stay. When there is no source, they must also
					// share the GroupKey.
					if(_eporder.getPlantId()!=plantId){
						_eporder.setIsDemand(1);
					}
					_eporder.setInspectionTime(plan.getRoundingTime());
					_eporder.setMaterialId(Integer.parseInt(plan.getMaterialCode()));
					_eporder.setGroupKey(plan.getGroupKey());
					// A null or "null" source, or one starting with 'S' as the "SaftyStock"
					// numbers do, maps to -1. Any other source is parsed as an integer id.
					if(plan.getSrcOrderNo()==null||plan.getSrcOrderNo().matches("null")){
						_eporder.setSourceOrderId(-1);
					}else if(plan.getSrcOrderNo().charAt(0)!='S'){
						_eporder.setSourceOrderId(Integer.parseInt(plan.getSrcOrderNo()));
					}else{
						_eporder.setSourceOrderId(-1);
					}
					_eporder.setVersionNo(1);
					_eporder.setIsModify(0);
					_eporder.setBomBillId(plan.getBomBillId());
					_eporder.setUnitID(plan.getUnitID());
					_eporder.setDemandType(plan.getDemandTypeId());
					if(srcOrderBTI!=-1){
						_eporder.setSourceBillingTypeId(srcOrderBTI);
					}
					_eporder.setSpecialPurTypeId(mat.getPPSpecialPurTypeId());
					_eporder.setPurchaseType(mat.getPPPurType());
					// BillID and BillDtlID each come from their own auto-ID call.
					_eporder.set_BillID(MidContextTool.getBillAutoID(_context.getEnv(), "PP_PlannedOrder"));
					_eporder.set_BillDtlID(MidContextTool.getBillAutoID(_context.getEnv(), "PP_PlannedOrder"));
					if(_eporder.getPlantId()!=plantId){
						//跨工厂需求：作废同来源的旧需求计划订单
						int type=1;
						String sFilter="PlantId="+_eporder.getPlantId()+" and ";
						sFilter=sFilter+"MaterialId="+_eporder.get_MaterialId()+" and ";
						if(_eporder.getSourceOrderId()==-1){
							sFilter=sFilter+"GroupKey='"+quoteText(_eporder.getGroupKey())+"' and ";
						}
						sFilter=sFilter+"SourceOrder="+_eporder.getSourceOrderId()+" and VersionNo="+type
								+" and IsDemand="+type;
						List<EPP_PlannedOrder> epps=getEpp_List(EPP_PlannedOrder.class,sFilter);
						if(epps!=null){
							epps.removeIf(epp->savedIds.contains(epp.getBillDtlID()));
							TableEntityManagerMid entityManager = new TableEntityManagerMid(getMidContext());
							for(EPP_PlannedOrder epp:epps){
								epp.setVersionNo(0);
							}
							entityManager.save(EPP_PlannedOrder.class, epps, "BillDtlID");
						}
					}else if(makeMRP){
						_eporder.setIsMRP(1);
					}else{
						_eporder.setIsMRP(0);
					}
					save(plannedOrder);
					savedIds.add(_eporder.getBillDtlID());
				}
			}
			// Repeats the same mapping for detail rows that fall before the planning cycle.
			plandetails=plan.getPlanBeforeCycle();
			for(int j=0;j<plandetails.size();j++){
				if(plandetails.get(j).getPORC().compareTo(BigDecimal.ZERO)>0){
					PP_PlannedOrder plannedOrder=newBillEntity(PP_PlannedOrder.class);
					EPP_PlannedOrder _eporder=plannedOrder.newEPP_PlannedOrder();
					_eporder.setClientId(getMidContext().getEnv().getClusterID());
					MPSCoef detail=plandetails.get(j);
					_eporder.setScrapQuantity(detail.getQty4Scrap());
					_eporder.setQuantity(detail.getPORC());
					_eporder.setPlannedEndDate(Integer.parseInt(myFmt.format(detail.getWorkDate())));
					_eporder.setPlannedStartDate(Integer.parseInt(myFmt.format(detail.getPORCDate())));
					_eporder.setDemandQuantity(detail.getPORC().subtract(detail.getQty4Scrap()));
					_eporder.setPlantId(Integer.parseInt(plan.getTheFac()));
					_eporder.setSourcePlantId(Integer.parseInt(plan.getSrcFac()));
					if(_eporder.getPlantId()!=plantId){
						_eporder.setIsDemand(1);
					}
					_eporder.setInspectionTime(plan.getRoundingTime());
					_eporder.setMaterialId(Integer.parseInt(plan.getMaterialCode()));
					_eporder.setGroupKey(plan.getGroupKey());
					if(plan.getSrcOrderNo()==null||plan.getSrcOrderNo().matches("null")){
						_eporder.setSourceOrderId(-1);
					}else if(plan.getSrcOrderNo().charAt(0)!='S'){
						_eporder.setSourceOrderId(Integer.parseInt(plan.getSrcOrderNo()));
					}else{
						_eporder.setSourceOrderId(-1);
					}
					_eporder.setVersionNo(1);
					_eporder.setIsModify(0);
					_eporder.setBomBillId(plan.getBomBillId());
					_eporder.setUnitID(plan.getUnitID());
					_eporder.setDemandType(plan.getDemandTypeId());
					if(srcOrderBTI!=-1){
						_eporder.setSourceBillingTypeId(srcOrderBTI);
					}
					_eporder.setSpecialPurTypeId(mat.getPPSpecialPurTypeId());
					_eporder.setPurchaseType(mat.getPPPurType());
					_eporder.set_BillID(MidContextTool.getBillAutoID(_context.getEnv(), "PP_PlannedOrder"));
					_eporder.set_BillDtlID(MidContextTool.getBillAutoID(_context.getEnv(), "PP_PlannedOrder"));
					if(_eporder.getPlantId()!=plantId){
						int type=1;
						String sFilter="PlantId="+_eporder.getPlantId()+" and ";
						sFilter=sFilter+"MaterialId="+_eporder.get_MaterialId()+" and ";
						if(_eporder.getSourceOrderId()==-1){
							sFilter=sFilter+"GroupKey='"+quoteText(_eporder.getGroupKey())+"' and ";
						}
						sFilter=sFilter+"SourceOrder="+_eporder.getSourceOrderId()+" and VersionNo="+type
								+" and IsDemand="+type;
						List<EPP_PlannedOrder> epps=getEpp_List(EPP_PlannedOrder.class,sFilter);
						if(epps!=null){
							epps.removeIf(epp->savedIds.contains(epp.getBillDtlID()));
							TableEntityManagerMid entityManager = new TableEntityManagerMid(getMidContext());
							for(EPP_PlannedOrder epp:epps){
								epp.setVersionNo(0);
							}
							entityManager.save(EPP_PlannedOrder.class, epps, "BillDtlID");
						}
					}else if(makeMRP){
						_eporder.setIsMRP(1);
					}else{
						_eporder.setIsMRP(0);
					}
					save(plannedOrder);
					savedIds.add(_eporder.getBillDtlID());
				}
			}
		}
	}
	// Runs after all new orders are saved, so the retained supply is marked in the same run.
	if(makeMRP){
		modifyPlannedOrders(getMidContext(),pldOrders);
	}
}

 /**
  * Passes a field-value map straight to findList.
  */
 private <T extends AbstractTableEntity> List<T> getEpp_List(Class<T> entityClass, Map<String, Object> fieldValues) throws Throwable{
	return findList(entityClass, fieldValues);
}
 /**
  * Passes a where-clause string straight to findList.
  */
 private <T extends AbstractTableEntity> List<T> getEpp_List(Class<T> entityClass, String fieldValues) throws Throwable{
	return findList(entityClass, fieldValues);
}
}
