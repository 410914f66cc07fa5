/*
 * Holds one material's planning result for an order: identity fields such as material code, order
 * number, factories, group key and BOM bill ID, plus two lists of MPSCoef entries, one for periods
 * before the planning cycle and one for periods inside it. Callers fill it through setters. The
 * list getters hand out the live lists, so entries can be appended in place. The two toString
 * variants walk both lists and render each entry's input quantities, positive output with its
 * date, and work date as text for inspection.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class Plan {

    // 物料号
    private String MaterialCode;
    // 单据号
    private String OrderNo;
    // BOM单据ID
    private int BomBillId = -1;
    
    private String groupKey;//分组号
    private String theFac; // 所属工厂
    private String srcFac; // 溯源工厂
    private String srcOrderNo; // 溯源订单
    
    // 处理时间
    private int roundingTime = 0;
    
    // 详细信息
    private List<MPSCoef> PlanDetail = new ArrayList<MPSCoef>(); // 周期内计划详情
    private List<MPSCoef> PlanBeforeCycle = new ArrayList<MPSCoef>(); // 周期前计划详情
    
    private int UnitID;
    
    private boolean isVirtual = false; // 是否为虚拟物品
    
    String PurchaseType;  // 采购类型
    
    BigDecimal srcOrdQty = BigDecimal.ZERO; // 源需求单需求量
    
    private int DemandTypeId;//需求来源ID
    
    boolean existOverTimeInv = false;
    
    

    /**
     * Builds a header of identity fields, then one bracket per before-cycle entry and per in-cycle
     * entry that has data; for example an in-cycle entry with POR [5, 3] and PORC 8 renders as
     * [{投入量=5  投入量=3}  产出=8 投入时间=<PORCDate>]<WorkDate> plus two spaces.
     */
    @Override
    public String toString() {
        String s =  this.MaterialCode + ":" + this.OrderNo+
        		"[处理时间=" + roundingTime + 
        		" ,所属工厂=" + theFac + " ,溯源工厂=" + srcFac + " ，溯源订单= "+ srcOrderNo
        		+ "分组号="+groupKey+"]=";
        

        s += "[";
        
        // 周期前数据
        for (int i = 0; i < PlanBeforeCycle.size(); i++) {
            s += "[before: ";
            
            List<BigDecimal> POR = PlanBeforeCycle.get(i).getPOR();
            
            if(PlanBeforeCycle.get(i).getPORC().compareTo(BigDecimal.ZERO)>0) { // 有产出，才返回产出和投入时间
            	s += "  产出=" + PlanBeforeCycle.get(i).getPORC();
            	s += " 投入时间=" + PlanBeforeCycle.get(i).getPORCDate().toLocaleString();
            }
            s += "]" + PlanBeforeCycle.get(i).getWorkDate().toLocaleString() + "  ";
        }
        
        // 周期中数据
        for (int i = 0; i < PlanDetail.size(); i++) {
            List<BigDecimal> POR = PlanDetail.get(i).getPOR();

            // An in-cycle entry is skipped when its POR list is empty and PORC is exactly zero; a
            // negative PORC still prints the entry, but without the output part.
            if (POR.size()!=0||PlanDetail.get(i).getPORC().compareTo(BigDecimal.ZERO) != 0) {
                s += "[{";

                for (int j = 0; j < POR.size(); j++) {
                    s += "投入量=" + POR.get(j).toString();
                    // The separator goes only between quantities, so the last one has no trailing
                    // spaces.
                    if (j < POR.size() - 1) {
                        s += "  ";
                    }
                }

                s += "}";
                if(PlanDetail.get(i).getPORC().compareTo(BigDecimal.ZERO)>0) { // 有产出，才返回产出和投入时间
                	s += "  产出=" + PlanDetail.get(i).getPORC();
                	s += " 投入时间=" + PlanDetail.get(i).getPORCDate().toLocaleString();
                }
                s += "]" + PlanDetail.get(i).getWorkDate().toLocaleString();
                s += "  ";
            }

        }
        s += "]";
        
        return s;
    }
    
    /**
     * Shorter header with only material code and order number, and no filtering: before-cycle
     * entries also list their POR quantities, and every in-cycle entry prints, so one with no
     * quantities and no output appears as []<WorkDate>.
     */
    public String toString2() {
        String s = this.MaterialCode + ":" + this.OrderNo+"=";
        

        s += "[";
        for(int i=0;i<PlanBeforeCycle.size();i++){
            s+="[before: ";    
            List<BigDecimal> POR = PlanBeforeCycle.get(i).getPOR();
            for (int j = 0; j < POR.size(); j++) {
                s += "投入量=" + POR.get(j).toString();
                if (j < POR.size() - 1) {
                    s += "  ";
                }
            }
            if(PlanBeforeCycle.get(i).getPORC().compareTo(BigDecimal.ZERO)>0) { // 有产出，才返回产出和投入时间
            	s += "  产出=" + PlanBeforeCycle.get(i).getPORC();
            	s += " 投入时间=" + PlanBeforeCycle.get(i).getPORCDate().toLocaleString();
            }
            s += "]" + PlanBeforeCycle.get(i).getWorkDate().toLocaleString() + "  ";
        }
        for (int i = 0; i < PlanDetail.size(); i++) {
            List<BigDecimal> POR = PlanDetail.get(i).getPOR();

            s += "[";

            for (int j = 0; j < POR.size(); j++) {
                s += "投入量=" + POR.get(j).toString();
                if (j < POR.size() - 1) {
                    s += "  ";
                }
            }

            if(PlanDetail.get(i).getPORC().compareTo(BigDecimal.ZERO)>0) { // 有产出，才返回产出和投入时间
            	s += "  产出=" + PlanDetail.get(i).getPORC();
            	s += " 投入时间=" + PlanDetail.get(i).getPORCDate().toLocaleString();
            }
            s += "]" + PlanDetail.get(i).getWorkDate().toLocaleString() ;
            s += "  ";

        }
        s += "]";
        return s;
    }

    public void setMaterialCode(String MaterialCode) {
        this.MaterialCode = MaterialCode;
    }

    public String getMaterialCode() {
        return this.MaterialCode;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getOrderNo() {
        return this.OrderNo;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in this plan.
     */
    public void setPlanDetail(List<MPSCoef> PlanDetail) {
        this.PlanDetail = PlanDetail;
    }

    /**
     * Returns the live list, so adding to it changes this plan.
     */
    public List<MPSCoef> getPlanDetail() {
        return this.PlanDetail;
    }

    public void setPlanBeforeCycle(List<MPSCoef> PlanBeforeCycle) {
        this.PlanBeforeCycle = PlanBeforeCycle;
    }

    public List<MPSCoef> getPlanBeforeCycle() {
        return this.PlanBeforeCycle;
    }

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

    public void setRoundingTime(int roundingTime) {
        this.roundingTime = roundingTime;
    }

    public int getRoundingTime() {
        return roundingTime;
    }

	public String getGroupKey() {
		return groupKey;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public void setBomBillId(int bomBillId) {
		BomBillId = bomBillId;
	}

	public int getBomBillId() {
		return BomBillId;
	}


    public void setUnitID(int unitID) {
        UnitID = unitID;
    }

    public int getUnitID() {
        return UnitID;
    }

    public void setDemandTypeId(int demandTypeId) {
        DemandTypeId = demandTypeId;
    }

    public int getDemandTypeId() {
        return DemandTypeId;
    }

	public void setVirtual(boolean isVirtual) {
		this.isVirtual = isVirtual;
	}

	public boolean isVirtual() {
		return isVirtual;
	}


}
