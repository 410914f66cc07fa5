/*
 * Carries one demand or supply line for a material under an order number: its date or cycle, its
 * quantity, and planning attributes such as source factory, source order, group key, demand type
 * and the MPS/MRP flags. All fields are reached through plain accessors with no validation. The
 * only logic is in toString, which prints a colon-separated key with the quantity and dates, and
 * in compareTo, which orders lines by DeliveryDate. A line may hold a date, a cycle number or
 * both; Kitting falls back to the cycle when DeliveryDate is null.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class Delivery {
	/**
	 * 料品号
	 * */
	private String MaterialCode;
	
	/**
	 * 工令号
	 * */
	private String OrderNo;
	
	/**
	 * 到货日期
	 * */
	private Date DeliveryDate;
	
	/**
	 * 到货日期批量（天数）
	 * */
	private int roundingDate = -1;
	
	/**
	 * 开始日期
	 * */
	private Date startDate;
	
	/**
	 * 到货日期
	 * */
	private Date endDate;
	
	/**
	 * 流程卡数量
	 * */
	private BigDecimal ordQty = BigDecimal.ZERO;
	
	//key:src material + srcorder, distinct value:qty
	private HashMap<String,BigDecimal> subMatQty2Prd = new HashMap<>();
	
	/**
	 * 到货周期
	 * */
	private int DeliveryCycle;
	
	/**
	 * 到货数量
	 * */
	private BigDecimal Qty = BigDecimal.ZERO;

	/**
	 * Starts at zero, as Qty and ordQty do, so their getters return non-null values until a setter
	 * stores null.
	 */
	private BigDecimal qty4Scrap = BigDecimal.ZERO;

	/**
	 * 成品based下达工厂
	 * */
	private String theFac;
	
	/**
	 * 半成品based生产工厂
	 * */
	private String srcFac;
	
	/**
	 * 半成品based工令号
	 * */
	private String srcOrderNo;
	
	/**
	 * make MPS
	 * */
	boolean makeMPS = true;
	/**
	 * make MRP
	 * */
	boolean makeMRP = true;
	
	/**
	 * groupKey
	 * */
	private String groupKey;
	

	
	/**
	 * source detail
	 * */
	private int srcdtlId;
	
	/**
	 * demand type-plan qty
	 * */
	private int demandType = 0;
	
	/**
	 * Onway type
	 * */
	public int OnwayType =0;
	
	/**
	 * 预测
	 * */
	private boolean isPrediction = false;
	
	public String getTheFac() {
		return theFac;
	}

	public void setTheFac(String theFac) {
		this.theFac = theFac;
	}

	public String getSrcFac() {
		return srcFac;
	}

	public void setSrcFac(String srcFac) {
		this.srcFac = srcFac;
	}

	public String getSrcOrderNo() {
		return srcOrderNo;
	}

	public void setSrcOrderNo(String srcOrderNo) {
		this.srcOrderNo = srcOrderNo;
	}

	/**
	 * The key is MaterialCode:OrderNo:srcOrderNo:groupKey with null parts written as "null", e.g.
	 * "M1:null:W7:null". Dates print as yyyyMMdd and only when set. The quantity is cut to its
	 * integer part, so 12.9 prints as 12.
	 */
	public String toString()
	{
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyyMMdd");
		String s = "key="+MaterialCode+":";
		if(OrderNo==null)
			s += "null:";
		else
			s += OrderNo + ":";
		if(srcOrderNo!=null)
			s += srcOrderNo + ":";
		else {
			s += "null:";
		}
		if(groupKey!=null)
			s += groupKey;
		else {
			s += "null";
		}
		// endDate is printed as the arrival date and DeliveryDate as the demand date.
		if(endDate!=null) {
			s += " 到货日期="+myFmt.format(endDate);
		}
		if(DeliveryDate!=null)
			s += " 需求日期="+ myFmt.format(DeliveryDate) + " ";
		s += " 数量="+Qty.intValue();
		return s;
	}
	
	/**
	 * Leaves the cycle at 0 and the other fields at their defaults; passing a null qty replaces
	 * the zero default.
	 */
	public Delivery(String materialCode, String orderNo, Date deliveryDate,
			BigDecimal qty)
	{
		MaterialCode = materialCode;
		OrderNo = orderNo;
		DeliveryDate = deliveryDate;
		Qty = qty;
	}
	
	public Delivery()
	{
		
	}
	
	
	public boolean isMakeMPS() {
		return makeMPS;
	}

	public void setMakeMPS(boolean makeMPS) {
		this.makeMPS = makeMPS;
	}

	public boolean isMakeMRP() {
		return makeMRP;
	}

	public void setMakeMRP(boolean makeMRP) {
		this.makeMRP = makeMRP;
	}

	
	public void setMaterialCode(String MaterialCode)
	{
		this.MaterialCode = MaterialCode;
	}
	
	public String getMaterialCode()
	{
		return MaterialCode;
	}
	
	public void setOrderNo(String OrderNo)
	{
		this.OrderNo = OrderNo;
	}
	
	public String getOrderNo()
	{
		return OrderNo;
	}
	
	public void setDeliveryDate(Date date)
	{
		this.DeliveryDate = date;
	}
	
	public Date getDeliveryDate()
	{
		return DeliveryDate;
	}
	/**
	 * Returns the same value as getDeliveryDate.
	 */
	public Date getDate()
	{
		return DeliveryDate;
	}
	
	public void setDeliveryCycle(int cycle)
	{
		this.DeliveryCycle = cycle;
	}
	
	public int getDeliveryCycle()
	{
		return DeliveryCycle;
	}
	
	public void setQty(BigDecimal qty)
	{
		this.Qty = qty;
	}
	
	public BigDecimal getQty()
	{
		return Qty;
	}

	/**
	 * Orders by DeliveryDate alone, earlier first. The class does not declare Comparable, so
	 * Collections.sort can use this only through a wrapping Comparator. A null date on either side
	 * throws NullPointerException.
	 */
	public int compareTo(Object arg) {
		Delivery arg0 = (Delivery)arg;
		if(DeliveryDate.compareTo(arg0.getDeliveryDate())<0)
			return -1;
		else if (DeliveryDate.compareTo(arg0.getDeliveryDate())>0) {
			return 1;
		}
		return 0;
	}

	public void setQty4Scrap(BigDecimal qty4Scrap) {
		this.qty4Scrap = qty4Scrap;
	}

	public BigDecimal getQty4Scrap() {
		return qty4Scrap;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public String getGroupKey() {
		return groupKey;
	}

	public void setDemandType(int demandType) {
		this.demandType = demandType;
	}

	public int getDemandType() {
		return demandType;
	}

	public void setRoundingDate(int roundingDate) {
		this.roundingDate = roundingDate;
	}

	public int getRoundingDate() {
		return roundingDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setOrdQty(BigDecimal ordQty) {
		this.ordQty = ordQty;
	}

	public BigDecimal getOrdQty() {
		return ordQty;
	}

	public void setSrcdtlId(int srcdtlId) {
		this.srcdtlId = srcdtlId;
	}

	public int getSrcdtlId() {
		return srcdtlId;
	}

	/**
	 * Stores the caller's map itself, so later changes on either side are shared.
	 */
	public void setSubMatQty2Prd(HashMap<String, BigDecimal> subMatQty2Prd) {
		this.subMatQty2Prd = subMatQty2Prd;
	}

	/**
	 * Returns the live map, so a caller that puts entries changes this delivery's state.
	 */
	public HashMap<String, BigDecimal> getSubMatQty2Prd() {
		return subMatQty2Prd;
	}

	public void setPrediction(boolean isPrediction) {
		this.isPrediction = isPrediction;
	}

	public boolean isPrediction() {
		return isPrediction;
	}
	
	
}
