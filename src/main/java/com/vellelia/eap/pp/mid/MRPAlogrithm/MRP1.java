/*
 * Prepares demand data and hands it to an MRP calculation. The constructor only stores the input
 * lists. getMRP first lowers the demands by quantities already shipped, then builds an MRP object
 * from the adjusted lists and caches its MRP plans, MPS plans and unsatisfied-inventory map.
 * getMPS and getunSatInvs return those cached results, so they give an empty list and an empty map
 * until getMRP has run. The demands list is edited in place, so the caller's own list sees the
 * removals and quantity changes.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MRP1 {
    List<OrderMaterial> orderMaterials;
    List<BOMRelation> bom;
    List<Delivery> demands;
    List<Delivery> onWay;
    List<Delivery> prdOrders;
    List<Delivery> pldOrders;
    /**
     * The order number of a demand that has none; getDemand skips such demands.
     */
    final String emptyKey="null";
    List<Delivery> outStock;
    PlanCycle planCycle;
    HashMap<String,Integer> orderPriority;
    List<Material> materials;
    List<Delivery> assignedStock= new ArrayList<Delivery>();
    private  List<Plan> MPS = new ArrayList<Plan>();
    private List<Plan> MRP=new ArrayList<Plan>();
    private HashMap<String, double[]> unSatInvs = new HashMap<String, double[]>();
    private boolean makeMRP;

    /**
     * Keeps every argument by reference without copying or checking it, replacing the empty
     * assignedStock list set at declaration.
     */
    public MRP1(List<OrderMaterial> orderMaterials, List<BOMRelation> bom, List<Delivery> demands, List<Delivery> onWay,List<Delivery> assignedStock,PlanCycle planCycle,HashMap<String,Integer> orderPriority,List<Delivery> outStock,List<Material> materials,List<Delivery> prdOrders,List<Delivery> pldOrders,boolean makeMRP) throws Exception{
        this.orderMaterials=orderMaterials;
        this.bom=bom;
        this.demands=demands;
        this.assignedStock = assignedStock;
        this.onWay=onWay;
        this.outStock=outStock;
        this.planCycle=planCycle;
     
        this.orderPriority=orderPriority;
        this.materials=materials;
        this.prdOrders=prdOrders;   
        this.pldOrders=pldOrders;
        this.makeMRP=makeMRP;
    }

    /**
     * Each call runs clearOutStock on the already adjusted demands before building a fresh MRP
     * object, so calling it twice subtracts the shipped quantities twice.
     */
    public List<Plan>  getMRP ()throws Exception{
        clearOutStock();
        MRP mrp=new MRP(orderMaterials,bom,demands,onWay,assignedStock,planCycle,prdOrders,pldOrders,makeMRP);
        this.MRP=mrp.getMRP();
        this.MPS=mrp.getMPS();
        this.unSatInvs=mrp.getunSatInvs();
        return MRP;
    }

    private List<Delivery> clearPldOrder(){
        List<Delivery> ordersTmp=new ArrayList<Delivery>();
        if (pldOrders!=null)
            for (int i=0;i<pldOrders.size();i++) {
                Delivery ord = pldOrders.get(i);
                String srcOrdNo = ord.getSrcOrderNo();
                int ind = getIndexByOrdNo(demands, srcOrdNo);
                if (ind >= 0) {
                    ord.setOrderNo(demands.get(ind).getOrderNo());
                    demands.remove(ind);
                    demands.add(ind, ord);
                }
               
                ordersTmp.add(ord);
            }
        return ordersTmp;
    }

    private List<Delivery> clearPrdOrder()
    {
        List<Delivery> ordersTmp=new ArrayList<Delivery>();
        if (prdOrders!=null)
        {
        	int size = prdOrders.size();
            for (int i=0;i<size;i++) {
                Delivery ord=prdOrders.get(i);
                String srcOrdNo=ord.getSrcOrderNo();
                int ind=getIndexByOrdNo(demands,srcOrdNo);
                if (ind<0) {
                    onWay.add(ord);
                    ord.setOrderNo(srcOrdNo);
                }else {
                    backflush(demands.get(ind),ord);
                    ordersTmp.add(ord);
                    this.orderPriority.put(ord.getOrderNo(),1);
                }
            }
        }
        return ordersTmp;
    }

    private void backflush(Delivery srcOrd, Delivery ord) {
        BigDecimal Qty=srcOrd.getQty().subtract(ord.getQty());
        if (Qty.compareTo(BigDecimal.ZERO)<=0) {
            demands.remove(getIndexByOrdNo(demands,srcOrd.getOrderNo()));
        }
        else {
            srcOrd.setQty(Qty);
        }
    }

    private int getIndexByOrdNo(List<Delivery> orders, String srcOrdNo) {
        for (int i=0;i<orders.size();i++) {
            if (orders.get(i).getOrderNo().matches(srcOrdNo))
                return i;
        }
        return -1;
    }

    /**
     * For each shipped delivery, finds its demand via getDemand and reduces that demand by the
     * shipped quantity, but only when the shipment date is strictly before the demand date; a
     * shipment on or after the demand date leaves the demand untouched. Example: demand 100 and
     * shipped 30 gives 70, while shipped 120 gives -20, which is zero or less, so that demand is
     * removed from the list.
     */
    private void clearOutStock(){
        for (int i=0;i<outStock.size();i++){
            Delivery os=outStock.get(i);
            int k=getDemand(demands,os);
            // A shipment with no matching demand only prints a notice naming the shipped order,
            // material and quantity, and the loop continues.
            if (k==-1){
                System.out.println("提示：已出库订单"+os.getOrderNo()+"的物料"+os.getMaterialCode()+"="+os.getQty()+" ，无相应的需求");
            }else{
                Delivery theDemand=demands.get(k);
                if (os.getDeliveryDate().before(theDemand.getDeliveryDate())){
                    BigDecimal qty=theDemand.getQty().subtract(os.getQty());
                    if (qty.compareTo(BigDecimal.ZERO)<=0){
                        // Removing at k is safe inside this loop because the loop walks outStock,
                        // not demands; later shipments search the shortened list afresh.
                        demands.remove(k);
                    }
                    theDemand.setQty(qty);

                }
            }
        }
    }

    /**
     * The material code is compared as it is and the source order number as a regular expression,
     * and the first demand passing both is returned.
     */
    private int getDemand(List<Delivery> demands2, Delivery os) {
        // A demand whose order number equals emptyKey is never returned, and -1 means no demand
        // passed the checks.
        for (int i=0;i<demands2.size();i++){
            Delivery del=demands2.get(i);
            if (del.getMaterialCode().equals(os.getMaterialCode())&&!this.emptyKey.equals(del.getOrderNo())&&del.getOrderNo().matches(os.getSrcOrderNo()))
                return i;
        }
        return -1;
    }

	public HashMap<String, double[]> getunSatInvs() {
		return unSatInvs;
	}

	public List<Plan> getMPS(){
        return this.MPS;
    }
}
