/*
 * Carries the planning parameters of one material within an order: opening, assigned and overtime
 * inventory, safety stock, lot sizes, lead times, sourcing and factory data, and flags. Other code
 * sets values through setters, or directly on the public fields esp, makeMPS and makeMRP, and
 * reads them back. Nothing here derives or validates a value, and toString summarizes a subset of
 * the fields.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;

public class OrderMaterial {
	/**
	 * type, rate4AS and rate4CS have package access, so classes in this package can read and write
	 * them without the accessors. type defaults to 0 and both rates to zero.
	 */
	int type=0;
    /**
     * esp is public with no accessors and starts at 0.
     */
    public  int esp=0;
    BigDecimal rate4AS=BigDecimal.ZERO;
    BigDecimal rate4CS=BigDecimal.ZERO;
    private String  MaterialCode;
    private String OrderNo;
    /**
     * overtimeInventory starts at zero, but Inventory, SafetyStock, AssignedStock, EcoLots and
     * IncLots have no default and read null until set, so calling BigDecimal methods on them
     * before a set throws NullPointerException.
     */
    private BigDecimal overtimeInventory=BigDecimal.ZERO;
    private BigDecimal Inventory;//期初库存
    private BigDecimal SafetyStock;//安全库存
    private BigDecimal AssignedStock;//分配库存
    private BigDecimal EcoLots;//最小批量
    private BigDecimal IncLots;
    /**
     * isCooperation defaults to false; isOutSource and isDedicate get Java's default of false.
     */
    private boolean isCooperation=false;
    private String  srcFactory;
    private String theFactory;

    private String PPSpecialPurType;
    /**
     * calNR, calSaftyStock, calOnway and isEnough start true and isVirtual starts false, so they
     * read that way unless a setter changes them.
     */
    private boolean calNR=true;
    private boolean isVirtual=false;
    private boolean isOutSource;
    private boolean isDedicate;
    /**
     * strategy4SaftyStock defaults to 0, and this class gives its values no meaning.
     */
    private int strategy4SaftyStock=0;
    private boolean calSaftyStock=true;
    private boolean calOnway=true;
    /**
     * FixLeadTime, VarLeadTime and Periods default to 0; InspectionTime is set to 0 explicitly, to
     * the same effect.
     */
    private int FixLeadTime;
    private double VarLeadTime;
    private int Periods;
    private int InspectionTime=0;//处理时间
    private boolean isEnough=true;
    /**
     * makeMPS and makeMRP are public and start true; they have no accessors, so callers change
     * them directly.
     */
    public boolean makeMPS=true;
    public boolean makeMRP=true;
    //物料的名字
    private String MaterialName="";

	/**
	 * MaterialName starts as an empty string, so this returns "" rather than null before any set.
	 */
	public String getMaterialName() {
		return MaterialName;
	}
	public void setMaterialName(String materialName) {
		MaterialName = materialName;
	}
	/**
	 * PPSpecialPurTypeId defaults to -1 and PPPurType to an empty string, while PPSpecialPurType
	 * is null until set.
	 */
	private int PPSpecialPurTypeId=-1;
    private String PPPurType="";
    private int UnitID;
    private int PPStrategyGroupId=20;

	private int PPConsuptionMode;

	/**
	 * Builds a one-line summary with Chinese labels for source factory, material name, material
	 * number, lead time, processing time, opening inventory, safety stock and minimum lot. The
	 * factory shown is theFactory and the lead time is FixLeadTime. Unset BigDecimal fields print
	 * as "null", for example 期初库存=null.
	 */
	@Override
	public String toString() {
		return "OrderMaterial  [物料来源工厂=" + theFactory + " 物料名="+ MaterialName +", 物料号=" + MaterialCode + ", 提前期=" + FixLeadTime + ", 处理时间="
				+ InspectionTime + ", 期初库存=" + Inventory + ", 安全库存=" + SafetyStock
				+ ", 最小批量=" + EcoLots + ", makeMPS=" + makeMPS + "]";
	}
	public boolean isEnough() {
		return isEnough;
	}
	public void setEnough(boolean isEnough) {
		this.isEnough = isEnough;
	}

	private int PPConverseConsuptionPeriod;
    private int PPAheadConsuptionPeriod;
    public  void  setMaterialCode(String MaterialCode){
        this.MaterialCode=MaterialCode;
    }
    public String  getMaterialCode(){
        return this.MaterialCode;
    }
    public  void  setOrderNo(String OrderNo){
        this.OrderNo=OrderNo;
    }
    public String  getOrderNo(){
        return this.OrderNo;
    }
    public  void  setInventory(BigDecimal Inventory){
        this.Inventory=Inventory;
    }
    public BigDecimal  getInventory(){
        return this.Inventory;
    }
  public BigDecimal getRate4AS() {
      return rate4AS;
  }
  public void setRate4AS(BigDecimal rate4as) {
      rate4AS = rate4as;
  }
  public BigDecimal getRate4CS() {
      return rate4CS;
  }
  public void setRate4CS(BigDecimal rate4cs) {
      rate4CS = rate4cs;
  }
  public int getInspectionTime() {
      return InspectionTime;
  }
  public void setInspectionTime(int inspectionTime) {
      InspectionTime = inspectionTime;
  }
  public  void  setAssignedStock(BigDecimal AssignedStock){
        this.AssignedStock=AssignedStock;
    }
    public BigDecimal  getAssignedStock(){
        return this.AssignedStock;
    }
    public  void  setSafetyStock(BigDecimal SafetyStock){
        this.SafetyStock=SafetyStock;
    }
    public BigDecimal  getSafetyStock(){
        return this.SafetyStock;
    }
    public  void  setEcoLots(BigDecimal EcoLots){
        this.EcoLots=EcoLots;
    }
    public BigDecimal  getEcoLots(){
        return this.EcoLots;
    }
    public  void  setIncLots(BigDecimal IncLots){
        this.IncLots=IncLots;
    }
    public BigDecimal  getIncLots(){
        return this.IncLots;
    }
    public  void  setisOutSource(boolean isOutSource){
        this.isOutSource=isOutSource;
    }
    public boolean  getisOutSource(){
        return this.isOutSource;
    }
    public  void  setisDedicate(boolean isDedicate){
        this.isDedicate=isDedicate;
    }
    public boolean  getisDedicate(){
        return this.isDedicate;
    }
    public  void  setFixLeadTime(int FixLeadTime){
        this.FixLeadTime=FixLeadTime;
    }
    public int  getFixLeadTime(){
        return this.FixLeadTime;
    }
    public  void  setVarLeadTime(double VarLeadTime){
        this.VarLeadTime=VarLeadTime;
    }
    public double  getVarLeadTime(){
        return this.VarLeadTime;
    }
    public  void  setPeriods(int Periods){
        this.Periods=Periods;
    }
    public int  getPeriods(){
        return this.Periods;
    }
public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isCooperation() {
		return isCooperation;
	}
	public void setCooperation(boolean isCooperation) {
		this.isCooperation = isCooperation;
	}
	public boolean isCalSaftyStock() {
		return calSaftyStock;
	}
	public void setCalSaftyStock(boolean calSaftyStock) {
		this.calSaftyStock = calSaftyStock;
	}
	public boolean isCalOnway() {
		return calOnway;
	}
	public void setCalOnway(boolean calOnway) {
		this.calOnway = calOnway;
	}
 	public  void  setStrategy4SaftyStock(int strategy){
        this.strategy4SaftyStock=strategy;
    }
    public int  getStrategy4SaftyStock(){
        return this.strategy4SaftyStock;
    }	
    public void setTheFactory(String theFactory) {
      this.theFactory=theFactory;

    }
    public String getTheFactory() {
        return this.theFactory;

    }

    public void setOvertimeInventory(BigDecimal overtimeInventory) {
        this.overtimeInventory=overtimeInventory;
    }
    public BigDecimal getOvertimeInventory() {
        return this.overtimeInventory;
    }
    public  void setUnitID(int unitID){
        UnitID=unitID;
    }
    public  int getUnitID(){
        return UnitID;
    }
    public  void  setPPSpecialPurType(String ppSpecialPurType){
        PPSpecialPurType=ppSpecialPurType;
    }
    public  String  getPPSpecialPurType(){
        return PPSpecialPurType;
    }
    public void setCalNR(boolean calNR) {
        this.calNR=calNR;
    }
    public boolean isCalNR() {
        return calNR;
    }
    public void setVirtual(boolean isVirtual) {
        this.isVirtual=isVirtual;
    }
    public boolean isVirtual() {
        return isVirtual;
    }
    public void setPPSpecialPurTypeId(int pPSpecialPurTypeId) {
        PPSpecialPurTypeId = pPSpecialPurTypeId;
    }
    public int getPPSpecialPurTypeId() {
        return PPSpecialPurTypeId;
    }

    public void setPPPurType(String pPPurType) {
        PPPurType = pPPurType;
    }
    public String getPPPurType() {
        return PPPurType;
    }
	/**
	 * srcFactory is kept apart from theFactory; both are null until set.
	 */
	public void setSrcFactory(String srcFactory) {
	   this.srcFactory=srcFactory;
	}
	public String getSrcFactory() {
		return srcFactory;
	}
}
