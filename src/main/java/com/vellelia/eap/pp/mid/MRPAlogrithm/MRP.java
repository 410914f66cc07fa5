/*
 * Plans material requirements by walking a bill of materials from finished products down to their
 * parts. The constructor gathers supply from in-transit, production and requisition orders. It
 * turns safety-stock shortfalls into extra demands, splits the demands into root-material demands
 * and the rest, and runs MPS on the demands it selects. getMRP then lists the descendants of those
 * plans and of the other demands, and plans each material only once none of its BOM parents are
 * still pending. A parent's planned receipts become dependent demands for the child through the
 * BOM usage quantity and scrap rate. Each child is netted by its own MPS run or turned straight
 * into plans, while MPS, mrp, their index maps and unSatInvs are shared by these steps.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MRP {

    /**
     * Built once in the constructor from the BOM relations. Its Roots, Crotches, Leaves,
     * FathersMap and SonsMap are looked up by "material:orderNo", with "material:null" as the key
     * tried when no order-specific entry exists.
     */
    private BillOfMaterial theBOMs;
    /**
     * Plans from the constructor's MPS run. getMRP reads them as parents, may set their BOM bill
     * id, and appends those it did not replan to its result.
     */
    public List<Plan> MPS = new ArrayList<Plan>(); // 主生产计划
    private List<OrderMaterial> orderMaterials; // 所有的物料信息

    // OrderKey的组成是：{MatCode}:{OrderNO}，按MatCode和OrdNo有考虑匹配，OrderKey没有匹配信息
    private HashMap<String, List<Delivery>> orders = new HashMap<String, List<Delivery>>();
    /**
     * Chooses which demands the constructor schedules and whether getMRP explodes the BOM at all.
     */
    boolean makeMRP;// 是否进行MRP计算
    /**
     * This is the caller's list itself. The constructor appends production and requisition orders
     * to it, so it must be modifiable.
     */
    private List<Delivery> onWay; // 所有的在途信息
    private List<Delivery> assignedStock; // 所有的已分配库存
    private PlanCycle planCycle; // 计划周期
    /**
     * Production orders keyed by "material:orderNo"; the constructor also adds them to onWay as
     * supply.
     */
    private HashMap<String, Delivery> prdOrders = new HashMap<String, Delivery>();// 生产订单
    /**
     * Requisition orders keyed the same way; this map is handed to every MPS run.
     */
    private HashMap<String, Delivery> pldOrders = new HashMap<String, Delivery>();// 请购订单
    /**
     * Root demands only: those whose own key or whose "material:null" key is a BOM root.
     */
    private HashMap<String, Delivery> orderProduct = new HashMap<String, Delivery>();
    // 客户订单或SO订单
    // 物料和物料下的订单这类需求，OrderKey=物料代码：发运订单号,具体包括：客户订单、设施订单(没有父件的情况)
    private HashMap<String, Delivery> demand4Mat = new HashMap<String, Delivery>();
    /**
     * All supply in onWay grouped by material code. getMRP passes only the entry of the material
     * being planned to its MPS run, and that entry is null for a material with no supply.
     */
    private HashMap<String, List<Delivery>> onways4Mat = new HashMap<String, List<Delivery>>();
    /**
     * Safety-stock demands keyed by material code alone, passed to every MPS run.
     */
    private HashMap<String, Delivery> unfulOdm = new HashMap<String, Delivery>();

    String path = "D://log//mrp.txt";
    File file = new File(path);
    /**
     * Filled only by getMRP: plans added while walking the BOM, each recorded in mrpIndex, and
     * then the MPS plans that were not replanned.
     */
    private List<Plan> mrp = new ArrayList<Plan>(); // 物料需求计划
    /**
     * Unsatisfied inventory per key, merged from every MPS run; a later run overwrites an equal
     * key.
     */
    private HashMap<String, double[]> unSatInvs = new HashMap<String, double[]>();
    /**
     * Scale used by getLeadTime when it rounds the lot count.
     */
    private int esp = 0;

    /**
     * Builds text such as "MPS=[...]\nMRP=[...]\nExtra demand=[K1=[1.0 2.0],\tK2=[0.0]]". Array
     * values are separated by spaces and entries by a comma and tab, and key order follows the
     * HashMap.
     */
    @Override
    public String toString() {
        String s = "MPS=" + MPS.toString();
        s += "\n";
        s += "MRP=" + mrp.toString();
        s += "\n";
        s += "Extra demand=[";
        Iterator<String> It = unSatInvs.keySet().iterator();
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
            if (It.hasNext())
                s += ",\t";
        }
        s += "]";
        return s;
    }

    /**
     * Order matters here. Production and requisition orders join onWay before it is grouped per
     * material, and safety-stock demands join demands before demands are classified, so both take
     * part in MPS. The demands and onWay lists are changed in place, and pldOrders2 must not be
     * null.
     */
    public MRP(List<OrderMaterial> orderMaterials, List<BOMRelation> bom, List<Delivery> demands,
               List<Delivery> onWay, List<Delivery> assignedStock, PlanCycle planCycle,
               List<Delivery> prdOrders, List<Delivery> pldOrders2, boolean makeMRP) throws Exception {
        this.makeMRP = makeMRP;
        this.theBOMs = new BillOfMaterial(bom);
        this.orderMaterials = orderMaterials;
        List<String> odmNames = new ArrayList<String>();
        this.onWay = onWay;

        // 生产订单也计入在途
        if (prdOrders != null) {
            // Each production order is recorded by key and also counted as in-transit supply.
            for (int i = 0; i < prdOrders.size(); i++) {
                Delivery del = prdOrders.get(i);
                String Key = del.getMaterialCode() + ":" + del.getOrderNo();
                this.prdOrders.put(Key, del);
                this.onWay.add(prdOrders.get(i));
            }
        }
        this.assignedStock = assignedStock;
        this.planCycle = planCycle;
        for (int i = 0; i < orderMaterials.size(); i++) {
            odmNames.add(orderMaterials.get(i).getMaterialCode() + ":" + orderMaterials.get(i).getOrderNo());
            OrderMaterial odm = orderMaterials.get(i);
            BigDecimal inv = odm.getInventory();
            // 若需要计算安全库存,则判断安全库存是否合理

            if (odm.isCalSaftyStock() && !odm.isVirtual()) {
                // With safety stock 100 and inventory 60, delta is 40: a demand of 40 due at the
                // plan cycle end is added, the recorded inventory is raised to 100 and the
                // material is marked not enough. Virtual materials and ones without the flag are
                // always marked enough.
                BigDecimal delta = (odm.getSafetyStock()).subtract(inv);
                if (delta.compareTo(BigDecimal.ZERO) > 0) { // 若安全库存缺货,
                    odm.setEnough(false);
                    Delivery order2SS = genOrder4SS(odm, delta);
                    demands.add(order2SS);// 添加安全库存需求
                    odm.setInventory(odm.getSafetyStock());
                    String key = odm.getMaterialCode();
                    System.out.println(order2SS);
                    // 安全库存中不足的商品添加到unfulOdm HashMap中保存
                    unfulOdm.put(key, order2SS);

                } else {
                    odm.setEnough(true);
                }
            } else {
                odm.setEnough(true);
            }
        }
        // Requisition orders go into the caller's onWay list, which is the same list as
        // this.onWay, so the grouping below sees them.
        for (int i = 0; i < pldOrders2.size(); i++) {
            Delivery delivery = pldOrders2.get(i);
            onWay.add(delivery);
            String key = delivery.getMaterialCode() + ":" + delivery.getOrderNo();
            pldOrders.put(key, delivery);
        }
        // 按物料代码归集在途订单
        for (int i = 0; i < this.onWay.size(); i++) {
            // Each material's supply keeps list order: in-transit first, then production orders,
            // then requisition orders.
            Delivery del = this.onWay.get(i);
            String matCode = del.getMaterialCode();
            if (onways4Mat.containsKey(matCode)) {
                onways4Mat.get(matCode).add(del);
            } else// 初始化
            {
                List<Delivery> dels = new ArrayList<Delivery>();
                dels.add(del);
                onways4Mat.put(matCode, dels);
            }
        }

        // demands是所有的需求
        List<Delivery> orderOfProducts = new ArrayList<Delivery>();
        List<Delivery> demands2MakeMPS = new ArrayList<Delivery>();
        List<Delivery> demands2NotMakeMPS = new ArrayList<Delivery>();

        for (int i = 0; i < demands.size(); i++) {
            Delivery demand = demands.get(i);
            String Key = demand.getMaterialCode() + ":" + demand.getOrderNo();
            // demand4Mat keeps the last demand for a duplicate key. A demand counts as root when
            // its own key or its material's "null" key is a BOM root, so X:SO1 is root when Roots
            // holds X:null.
            demand4Mat.put(Key, demand);
            // 根件的需求单独保存，其余需求按OrderKey归入orders
            if (theBOMs.Roots.contains(Key)
                    || theBOMs.Roots.contains(demand.getMaterialCode() + ":" + "null")) {
                orderProduct.put(Key, demand);//把根件保存下来
                orderOfProducts.add(demand);
            } else {
                List<Delivery> delList4Key = new ArrayList<Delivery>();
                if (orders.containsKey(Key))
                    delList4Key = orders.get(Key);
                else
                    orders.put(Key, delList4Key);
                delList4Key.add(demand);
            }
            // Apart from being root or not, each demand is also sorted by its makeMPS flag; that
            // split is used only when makeMRP is false.
            if (demand.isMakeMPS())
                demands2MakeMPS.add(demand);
            else
                demands2NotMakeMPS.add(demand);
        }
        // Without MRP, only demands flagged makeMPS are scheduled. With MRP, only root demands are
        // scheduled here, and the rest are reached through getMRP. Either way their unsatisfied
        // inventory is kept.
        if (!makeMRP && demands2MakeMPS.size() > 0) {
            // Unsatisfied inventory from this run becomes the starting content of unSatInvs.
            MPS mps = new MPS(orderMaterials, demands2MakeMPS, onWay, assignedStock, planCycle,
                    unfulOdm, pldOrders);
            List<Plan> plans = mps.getMPS();
            MPS.addAll(plans);
            if (mps.getunSatIvs().size() > 0)
                unSatInvs.putAll(mps.getunSatIvs());
        }
        // Only root demands reach MPS here. Non-root demands, including safety-stock demands for
        // non-root materials, stay in orders and are planned in getMRP.
        if (makeMRP) {
            MPS mps = new MPS(orderMaterials, orderOfProducts, onWay, assignedStock, planCycle,
                    unfulOdm, pldOrders);
            List<Plan> plans = mps.getMPS();
            MPS.addAll(plans);
            if (mps.getunSatIvs().size() > 0)
                unSatInvs.putAll(mps.getunSatIvs());
        }
    }

    /**
     * Copies the identifying fields and the source quantity from the demand, and takes the factory
     * from the material. Dates and receipts are left to the caller.
     */
    private void initPlan(Plan plan, Delivery order, OrderMaterial material) {
        plan.setMaterialCode(order.getMaterialCode());
        plan.setOrderNo(order.getOrderNo());
        plan.setSrcOrderNo(order.getSrcOrderNo());
        plan.setDemandTypeId(order.getDemandType());
        plan.srcOrdQty = order.getOrdQty();
        plan.setTheFac(material.getTheFactory());
        plan.setSrcFac(order.getSrcFac());
        plan.setGroupKey(order.getGroupKey());
    }

    /**
     * Lot count is sumPORC minus the economic lot, divided by the increment lot and rounded up,
     * then rounded to esp places. For example, 250 minus 100 is 150, 150/40 gives 4, and fixed
     * lead time 2 plus ceil(0.5*4) gives 4. With an increment lot of zero or less, the 150 itself
     * is multiplied.
     */
    private int getLeadTime(OrderMaterial material, BigDecimal sumPORC) {
        BigDecimal LT = sumPORC.subtract(material.getEcoLots());
        // 商品分割数量 和经济批量后数量的商，向上取整
        if (material.getIncLots().compareTo(BigDecimal.ZERO) > 0) {
            // The ceiling applies at LT's own scale, so with decimal quantities the later
            // HALF_EVEN step decides the whole number, for example 3.25 becoming 3.
            LT = LT.divide(material.getIncLots(), RoundingMode.CEILING);
            LT = LT.setScale(esp, RoundingMode.HALF_EVEN);
        }
        // 固定提前期加上按批量计算的可变提前期
        int pri = material.getFixLeadTime()
                + (int) Math.ceil((material.getVarLeadTime() * LT.doubleValue()));
        return pri;
    }

    /**
     * Order number and group key are built from the material's code and name. The demand has type
     * 2 and carries the material's own makeMPS and makeMRP flags, so it is routed like any other
     * demand.
     */
    private Delivery genOrder4SS(OrderMaterial odm, BigDecimal delta) {
        // 安全库存需求日期取计划周期结束日期
        Date needDate = getNeedDate(odm);
        String odno = "SaftyStock" + odm.getMaterialCode();
        Delivery del2SS = new Delivery(odm.getMaterialCode(), odno, needDate, delta);
        del2SS.setSrcOrderNo(odno);
        del2SS.setSrcFac(odm.getSrcFactory());
        String groupKey = "SaftyStock" + ":" + odm.getMaterialName();
        del2SS.setGroupKey(groupKey);
        del2SS.setDemandType(2);
        del2SS.setMakeMPS(odm.makeMPS);
        del2SS.setMakeMRP(odm.makeMRP);
        return del2SS;
    }

    /**
     * Ignores the material and returns the plan cycle's end date for every one.
     */
    private Date getNeedDate(OrderMaterial odm) {
        return planCycle.getEndDate();

    }

    /**
     * Accumulates qty under the key: the first value is stored as given and later ones are added,
     * so 3 then 4 gives 7.
     */
    private void addDelta(HashMap<String, BigDecimal> qty4mibc2, BigDecimal qty, String deliveryKey) {
        if (qty4mibc2.containsKey(deliveryKey)) {
            qty4mibc2.put(deliveryKey, qty4mibc2.get(deliveryKey).add(qty));
        } else {
            qty4mibc2.put(deliveryKey, qty);
        }
    }

    // 根据MatCode和OrderNo寻找是否已经有对应的需求，有则返回其下标，没有则返回-1
    private int getDemand(List<Delivery> demands2, Delivery os) {
        // Returns the index of the first match, or -1 if there is none. Both tests use
        // String.matches, so the fields of os are read as regular expressions, and entries whose
        // order number is the text "null" are never returned.
        for (int i = 0; i < demands2.size(); i++) {
            Delivery del = demands2.get(i);
            if (del.getMaterialCode().matches(os.getMaterialCode()) && !"null".equals(del.getOrderNo()) && del.getOrderNo().matches(os.getOrderNo()))
                return i;
        }
        return -1;
    }

    /**
     * Returns MPS itself when makeMRP is false. Otherwise it lists every material to plan, then
     * keeps taking the first pending one and switches to a pending parent first if it has one. So
     * with A→B→C and C listed before B, B is planned from A's plan before C is planned from B's.
     */
    public List<Plan> getMRP() throws Exception {
        if (!makeMRP) {
            return MPS;
        }
        HashMap<String, Integer> mpsIndex = new HashMap<String, Integer>();
        List<String> calMaterialsCode = new ArrayList<String>();
        for (int i = 0; i < MPS.size(); i++) {
            calMaterialsCode.add(MPS.get(i).getMaterialCode());
        }
        HashMap<String, Integer> mrpIndex = new HashMap<String, Integer>();
        List<String> unCalMaterialsCode = new ArrayList<String>();
        HashMap<String, List<String>> unCalMaterialsOrderNo = new HashMap<String, List<String>>();
        // MPS plans seed the walk without being listed themselves. Only their BOM descendants are
        // listed, each tagged with the plan's order number.
        for (int i = 0; i < MPS.size(); i++) {
            Plan plan = MPS.get(i);
            String Key = plan.getMaterialCode() + ":" + plan.getOrderNo();
            // Roots and crotches may have order-specific entries; any other material falls back to
            // its "null" key.
            if (!theBOMs.Roots.contains(Key) && !theBOMs.Crotches.contains(Key)) {
                Key = plan.getMaterialCode() + ":" + "null";
            }
            String MaterialCode = plan.getMaterialCode();
            String OrderNo = plan.getOrderNo();
            // 一、向上找到根件，然后得到所有下面的MRP信息，得到子件
            // 二、向下找到所有物料，然后调用MRP
            addKey(unCalMaterialsCode, unCalMaterialsOrderNo, MaterialCode, OrderNo, Key, false);
        }
        // Non-root demands list their own material as well as its descendants, so a demanded part
        // gets planned even with no planned parent.
        Iterator<String> it = orders.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Delivery delivery = orders.get(key).get(0);
            String materialCode = delivery.getMaterialCode();
            String orderNo = delivery.getOrderNo();
            if (!theBOMs.Roots.contains(key) && !theBOMs.Crotches.contains(key)) {
                key = materialCode + ":" + "null";
            }
            addKey(unCalMaterialsCode, unCalMaterialsOrderNo, materialCode, orderNo, key, true);
        }

        // Maps "material:orderNo" to the plan's MPS position; a later plan with an equal key
        // overwrites the earlier one.
        for (int i = 0; i < MPS.size(); i++) {
            Plan plan = MPS.get(i);
            String Key = plan.getMaterialCode() + ":" + plan.getOrderNo();
            mpsIndex.put(Key, i);
        }
        // 先从MPS中开始寻找存在上级关系的情况，按照上级物料的优先级顺序一次处理MPS、MRP、ORDER中的BOM关系情况
        if (!unCalMaterialsCode.isEmpty()) {
            // 从第一个未计算的物料开始遍历
            String MaterialCode = unCalMaterialsCode.get(0);
            // MaterialCode and MaterialOrderNo always name the material being tried and its
            // collected order numbers; both are replaced together whenever the walk moves.
            List<String> MaterialOrderNo = unCalMaterialsOrderNo.get(MaterialCode);
            // 循环退出条件：需要遍历的所有节点均计算完毕
            while (!unCalMaterialsCode.isEmpty()) {
                // k records that the walk moved to a pending parent, which ends this pass without
                // planning anything.
                boolean k = false;
                int[] periods = new int[MaterialOrderNo.size()];
                for (int i = 0; i < MaterialOrderNo.size(); i++) {
                    String BOMProduct = MaterialCode + ":" + MaterialOrderNo.get(i);
                    // Parents are looked up under "material:orderNo" first, then under
                    // "material:null".
                    if (!theBOMs.FathersMap.containsKey(BOMProduct)) {
                        BOMProduct = MaterialCode + ":" + "null";
                    }
                    List<String> fathers0 = new ArrayList<String>();
                    if (theBOMs.FathersMap.containsKey(BOMProduct)) {
                        fathers0 = theBOMs.FathersMap.get(BOMProduct);
                    }
                    for (int j = 0; j < fathers0.size(); j++) {
                        String father = fathers0.get(j);
                        // 若是还有未计算过的父件则列入计算循环中，中断本次循环，开始计算下一层级（父件若未计算则必然列在循环中，保证了逻辑正确性）
                        if (unCalMaterialsCode.contains(father.split(":")[0])) {
                            // Parent keys are "material:orderNo", so only the material part is
                            // checked against the pending list.
                            k = true;
                            MaterialCode = father.split(":")[0];
                            MaterialOrderNo = unCalMaterialsOrderNo.get(MaterialCode);
                            break;
                        }
                        // 获取该子件的最大计划周期数，通过父件的mps/mrp信息获取
                        if (father.split(":")[1].equals("null")
                                || father.split(":")[1].equals(MaterialOrderNo.get(i))) {
                            String father0 = father.split(":")[0] + ":" + MaterialOrderNo.get(i);
                            if (mpsIndex.containsKey(father0)) {
                                periods[i] = Math.max(periods[i],
                                        MPS.get(mpsIndex.get(father0)).getPlanDetail().size());
                            } else if (mrpIndex.containsKey(father0)) {
                                periods[i] = Math.max(periods[i],
                                        mrp.get(mrpIndex.get(father0)).getPlanDetail().size());

                            }
                        }
                    }
                    if (k) {
                        break;
                    }
                }
                // 获取执行mrp算法所需的信息
                if (!k) {
                    // orders0 gathers every demand this material will be planned from.
                    List<Delivery> orders0 = new ArrayList<Delivery>();
                    boolean isOutSource = false;
                    // mode is passed to Date2Cycle when a parent receipt date is turned into a
                    // cycle: 1 for own-made materials, 0 for outsourced ones.
                    int mode = 1;
                    OrderMaterial material = new OrderMaterial();
                    // Takes the first material entry whose code matches and whose order number is
                    // "null" or the first collected order number. If none matches, material stays
                    // a new empty OrderMaterial and the material is not planned, as MPS leaves out
                    // the demands of materials it has no entry for.
                    for (int i = 0; i < orderMaterials.size(); i++) {//获取物料的自制外购标识
                        // Entries with order number "null" apply to any order; otherwise only the
                        // first collected order number is compared.
                        OrderMaterial odm = orderMaterials.get(i);
                        if (odm.getMaterialCode().equals(MaterialCode) && (odm.getOrderNo().equals("null")
                                || odm.getOrderNo().equals(MaterialOrderNo.get(0)))) {
                            material = odm;
                            isOutSource = material.getisOutSource();
                            break;
                        }
                    }
                    // 外购件按模式0换算周期
                    if (isOutSource) {
                        mode = 0;
                    }

                    // For each order number, direct demands from orders are used when present, and
                    // in that case no demand is derived from the parents for that order number.
                    for (int i = 0; i < MaterialOrderNo.size(); i++) {
                        String BOMProduct = MaterialCode + ":" + MaterialOrderNo.get(i);
                        if (orders.containsKey(BOMProduct)) {
                            List<Delivery> delList = orders.get(BOMProduct);
                            for (Delivery extraOrder : delList) {
                                orders0.add(extraOrder);
                            }
                        } else {
                            if (!theBOMs.FathersMap.containsKey(BOMProduct)) {
                                BOMProduct = MaterialCode + ":" + "null";
                            }
                            List<String> fathers0 = new ArrayList<String>();
                            if (theBOMs.FathersMap.containsKey(BOMProduct)) {
                                fathers0 = theBOMs.FathersMap.get(BOMProduct);
                            }
                            for (int j = 0; j < fathers0.size(); j++) {
                                String father = fathers0.get(j);
                                // A parent relation applies when its order number is "null" or
                                // equals the one being planned. The parent's plan is then looked
                                // up under the parent material and this order number.
                                if (father.split(":")[1].equals("null")
                                        || father.split(":")[1].equals(MaterialOrderNo.get(i))) {
                                    String father0 = father.split(":")[0] + ":" + MaterialOrderNo.get(i);
                                    String groupKey = "";
                                    List<MPSCoef> coef = new ArrayList<MPSCoef>();
                                    List<MPSCoef> coef2 = new ArrayList<MPSCoef>();
                                    // This relation holds the usage quantity, the scrap rate and
                                    // calQty4Scrap. It is fetched from the parent's children under
                                    // BOMProduct, which may be the child's "null" key.
                                    BOMRelation bomRelation = theBOMs.SonsMap.get(father).get(BOMProduct);
                                    // 0 mrp, 1 mps, 4 父件无计划
                                    int genType = -1;
                                    String srcFac = "";
                                    // The parent's MRP plan is preferred over its MPS plan. With
                                    // neither, genType stays 4 and no demand is derived.
                                    if (mrpIndex.containsKey(father0)) { // 若父件有MRP
                                        // 则对该物料的子物料添加需求订单，需求类型为1，BOM从属关系和来源工厂均保持不变
                                        genType = 0;
                                        coef = mrp.get(mrpIndex.get(father0)).getPlanDetail();
                                        coef2 = mrp.get(mrpIndex.get(father0)).getPlanBeforeCycle();
                                        groupKey += mrp.get(mrpIndex.get(father0)).getGroupKey();
                                        // 给子阶的BOM从属关系赋值
                                        mrp.get(mrpIndex.get(father0)).setBomBillId(bomRelation.BomID);
                                        srcFac = mrp.get(mrpIndex.get(father0)).getSrcFac();
                                    } else if (mpsIndex.containsKey(father0)) {// 若父件有MPS
                                        genType = 1;
                                        coef = MPS.get(mpsIndex.get(father0)).getPlanDetail();
                                        coef2 = MPS.get(mpsIndex.get(father0)).getPlanBeforeCycle();
                                        groupKey += MPS.get(mpsIndex.get(father0)).getGroupKey();
                                        // 给子阶的BOM从属关系赋值
                                        MPS.get(mpsIndex.get(father0)).setBomBillId(bomRelation.BomID);
                                        srcFac = MPS.get(mpsIndex.get(father0)).getSrcFac();
                                    } else {
                                        genType = 4;
                                    }
                                    // 生成子物料需求计划的订单
                                    if (genType == 0 || genType == 1) {
                                        // Each planned receipt (PORC) above zero becomes one child
                                        // demand dated at its receipt date; receipts of zero or
                                        // less are skipped.
                                        for (int l = 0; l < coef.size(); l++) {
                                            BigDecimal sumQty = coef.get(l).getPORC();
                                            if (sumQty.compareTo(BigDecimal.ZERO) > 0) {
                                                // 如果不计算损耗，那么给出的需求中减去损耗量
                                                if (bomRelation.calQty4Scrap == false)
                                                    sumQty = sumQty.subtract(coef.get(l).getQty4Scrap());
                                                // 子阶需求订单的给出
                                                Delivery innerOrder = new Delivery();
                                                innerOrder.setMaterialCode(MaterialCode);
                                                // 根据BOM关系，给出子阶需求订单数量
                                                sumQty = getInnerorderQty(innerOrder, sumQty, bomRelation, material);
                                                // A quantity that comes out as zero after the BOM
                                                // conversion is dropped rather than added as an
                                                // empty demand.
                                                if(sumQty.compareTo(BigDecimal.ZERO)==0)
                                                    continue;

                                                Date date = coef.get(l).getPORCDate();
                                                if (date != null) {
                                                    innerOrder.setDeliveryDate(date);
                                                    // The delivery cycle is derived from the parent's
                                                    // receipt date, using the mode chosen by
                                                    // outsourcing.
                                                    int cycle = planCycle.Date2Cycle(date, mode, -1);
                                                    innerOrder.setDeliveryCycle(cycle);
                                                }
                                                innerOrder.setQty(sumQty);
                                                innerOrder.setDemandType(1);
                                                // father0 is built with this pass's order number, so
                                                // the child demand carries that number as both its
                                                // order number and its source order number.
                                                String[] key = father0.split(":");
                                                // 来源订单无法从父件继承，需要初始化
                                                innerOrder.setSrcOrderNo(key[1]);
                                                // orderNO继承，说明是在该批次批量需求的update阶段，即该订单在无需变动的父件的MPS或MRP订单中已经出现
                                                innerOrder.setOrderNo(key[1]);
                                                innerOrder.setGroupKey(groupKey);
                                                innerOrder.setSrcFac(srcFac);
                                                // 给子物料的MPS和MRP标识赋值
                                                innerOrder.makeMPS = material.makeMPS;
                                                innerOrder.makeMRP = material.makeMRP;
                                                orders0.add(innerOrder);
                                            }
                                        }
                                        // Receipts the parent planned before the cycle start are
                                        // converted the same way, so their child demands are kept
                                        // too.
                                        for (int l = 0; l < coef2.size(); l++) {
                                            BigDecimal sumQty = coef2.get(l).getPORC();
                                            if (sumQty.compareTo(BigDecimal.ZERO) > 0) {
                                                // 如果不计算损耗，那么给出的需求中减去损耗量
                                                if (bomRelation.calQty4Scrap == false)
                                                    sumQty = sumQty.subtract(coef2.get(l).getQty4Scrap());
                                                // 子阶需求订单的给出
                                                Delivery innerOrder = new Delivery();
                                                innerOrder.setMaterialCode(MaterialCode);
                                                // 根据BOM关系，给出子阶需求订单数量
                                                sumQty = getInnerorderQty(innerOrder, sumQty, bomRelation, material);
                                                if(sumQty.compareTo(BigDecimal.ZERO)==0)
                                                    continue;

                                                Date date = coef2.get(l).getPORCDate();
                                                if (date != null) {
                                                    innerOrder.setDeliveryDate(date);
                                                    int cycle = planCycle.Date2Cycle(date, mode, -1);
                                                    innerOrder.setDeliveryCycle(cycle);
                                                }
                                                innerOrder.setQty(sumQty);
                                                innerOrder.setDemandType(1);
                                                String[] key = father0.split(":");
                                                // 来源订单无法从父件继承，需要初始化
                                                innerOrder.setSrcOrderNo(key[1]);
                                                // orderNO继承，说明是在该批次批量需求的update阶段，即该订单在无需变动的父件的MPS或MRP订单中已经出现
                                                innerOrder.setOrderNo(key[1]);
                                                innerOrder.setGroupKey(groupKey);
                                                innerOrder.setSrcFac(srcFac);
                                                // 给子物料的MPS和MRP标识赋值
                                                innerOrder.makeMPS = material.makeMPS;
                                                innerOrder.makeMRP = material.makeMRP;
                                                orders0.add(innerOrder);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // MPS is run for this one material only, so that its netting sees only its own
                    // entry.
                    List<OrderMaterial> orderMaterials0 = new ArrayList<OrderMaterial>();
                    orderMaterials0.add(material);
                    // 不虚拟且需要计算净需求的情况下执行标准的mps算法，否则直接生成无库存物料需求计划

                    if (material.getMaterialCode() == null) {
                        // No entry of its own: nothing to plan.
                    } else if (material.isCalNR() && !material.isVirtual()) {
                        // The MPS run receives this material's demands, its supply group, the
                        // allocated stock and the safety-stock demands. Each resulting plan is
                        // indexed by material and its own order number so that children can find
                        // it as a parent.
                        MPS mps = new MPS(orderMaterials0, orders0, onways4Mat.get(MaterialCode), assignedStock,
                                planCycle, unfulOdm, pldOrders);
                        List<Plan> plans = mps.getMPS();
                        for (int i = 0; i < plans.size(); i++) {
                            mrp.add(plans.get(i));
                            String key = MaterialCode + ":" + plans.get(i).getOrderNo();
                            mrpIndex.put(key, mrp.size() - 1);
                        }
                        // 获取未满足的需求（该物料的安全库存），更新后续计算时所需的可用库存
                        HashMap<String, double[]> unSatInvs0 = mps.getunSatIvs();
                        Iterator<String> It = unSatInvs0.keySet().iterator();
                        while (It.hasNext()) {
                            String Key = It.next();
                            unSatInvs.put(Key, unSatInvs0.get(Key));
                        }
                    } else {
                        // Virtual materials and ones without net-requirement calculation skip
                        // netting: each demand becomes a plan with one receipt equal to its
                        // quantity on its date.
                        for (int i = 0; i < orders0.size(); i++) {
                            Delivery del = orders0.get(i);
                            Plan plan = demand2Plan(del, material);
                            if (material.isVirtual()) {
                                plan.setVirtual(true);
                            }
                            mrp.add(plan);
                            System.out.println("?BBBd   " + plan);
                            String key = MaterialCode + ":" + plan.getOrderNo();
                            mrpIndex.put(key, mrp.size() - 1);
                        }
                    }
                    // Removing the material from the pending lists is what lets its children pass
                    // the parent check, and the loop ends once none remain.
                    calMaterialsCode.add(MaterialCode);
                    unCalMaterialsOrderNo.remove(MaterialCode);
                    unCalMaterialsCode.remove(MaterialCode);
                    if (!unCalMaterialsCode.isEmpty()) {
                        MaterialCode = unCalMaterialsCode.get(0);
                        MaterialOrderNo = unCalMaterialsOrderNo.get(MaterialCode);
                    }
                }
            }
        }
        // MPS plans replanned during the walk are already in mrp; the rest, such as roots, are
        // appended unchanged.
        for (int i = 0; i < MPS.size(); i++) {// 把mps中未被展开的物料添加到mrp中
            Plan plan = MPS.get(i);// 获得一个物料
            String key = plan.getMaterialCode() + ":" + plan.getOrderNo();
            if (!mrpIndex.keySet().contains(key)) {
                mrp.add(plan);
            }
        }
        for (int i = 0; i < mrp.size(); i++) {
            System.out.println(mrp.get(i));
        }
        return mrp;
    }

    /**
     * Builds a type-1 demand for the material from a production order, dated at the order's start
     * date. The order's factory is used as both the source and own factory, and the quantity is
     * the order's entry for this material code, or zero if it has none, with no scrap.
     */
    private Delivery prd2DepDemand(Delivery delivery, OrderMaterial material) {
        Delivery newDel = new Delivery();
        newDel.setMaterialCode(material.getMaterialCode());
        newDel.setOrderNo(delivery.getOrderNo());
        newDel.setSrcOrderNo(delivery.getSrcOrderNo());
        newDel.setSrcFac(delivery.getTheFac());
        newDel.setTheFac(delivery.getTheFac());
        newDel.setGroupKey(delivery.getGroupKey());
        newDel.setDemandType(1);
        newDel.setDeliveryDate(delivery.getStartDate());
        String key = material.getMaterialCode();
        BigDecimal qty = BigDecimal.ZERO;
        if (delivery.getSubMatQty2Prd().containsKey(key)) {
            qty = delivery.getSubMatQty2Prd().get(key);
        }
        newDel.setQty(qty);
        newDel.setQty4Scrap(BigDecimal.ZERO);
        return newDel;
    }

    /**
     * Same copying as prd2DepDemand, but the quantity comes from the delivery, minus its scrap
     * when calQty4Scrap is false. getInnerorderQty then writes the converted quantity and scrap
     * into newDel.
     */
    private Delivery getDepOrder(Delivery delivery, OrderMaterial material,
                                 BOMRelation bomRelation) {
        Delivery newDel = new Delivery();
        newDel.setMaterialCode(material.getMaterialCode());
        newDel.setOrderNo(delivery.getOrderNo());
        newDel.setSrcOrderNo(delivery.getSrcOrderNo());
        newDel.setSrcFac(delivery.getTheFac());
        newDel.setTheFac(delivery.getTheFac());
        newDel.setGroupKey(delivery.getGroupKey());
        newDel.setDemandType(1);
        newDel.setDeliveryDate(delivery.getStartDate());
        BigDecimal qty = delivery.getQty();
        if (bomRelation.calQty4Scrap == false) {
            qty = qty.subtract(delivery.getQty4Scrap());
        }
        getInnerorderQty(newDel, qty, bomRelation, material);

        return newDel;
    }

    /**
     * Multiplies by the BOM usage and then by 1 plus the scrap rate, and also returns the scrap
     * part. For example, PORC 10, usage 2, rate 0.05 and esp 0 give 21 with scrap 1. With
     * calQty4Scrap false and parent scrap 1, the caller passes 9, giving 18.9, which becomes 19,
     * with scrap 0.9, which becomes 1.
     */
    private BigDecimal getInnerorderQty(Delivery newDel, BigDecimal sumQty, BOMRelation bomRelation,
                                        OrderMaterial material) {
        // 乘以父项对子项所消耗的数量
        sumQty = sumQty.multiply(bomRelation.getQty());
        BigDecimal sq = sumQty;// 计算损耗量
        // 加上生产消耗损耗率
        sumQty = sumQty.multiply(bomRelation.getRate4CS().add(BigDecimal.ONE));
        sq = sq.multiply(bomRelation.getRate4CS());

        // Both the total and the scrap part are rounded up to the material's esp decimal places,
        // and the rounded total is the value returned.
        sumQty = sumQty.setScale(material.esp, RoundingMode.CEILING);
        sq = sq.setScale(material.esp, RoundingMode.CEILING);
        newDel.setQty(sumQty);
        newDel.setQty4Scrap(sq);
        return sumQty;

    }

    /**
     * Optionally lists the material itself, then lists every part under key from getAllPartQty
     * with the same order number. Only the part codes matter here; the quantities are ignored.
     */
    private void addKey(List<String> unCalMaterialsCode,
                        HashMap<String, List<String>> unCalMaterialsOrderNo, String materialCode,
                        String orderNo, String key, boolean includeMaterial) {
        if (includeMaterial) {
            add(unCalMaterialsCode, unCalMaterialsOrderNo, materialCode, orderNo);
        }
        Set<String> allParts = getAllPartQty(key).keySet();
        Iterator<String> it = allParts.iterator();
        while (it.hasNext()) {
            String part = it.next();
            materialCode = part.split(":")[0];
            add(unCalMaterialsCode, unCalMaterialsOrderNo, materialCode, orderNo);
        }
    }

    /**
     * Prints each pending material code with its order numbers; codes absent from the map are
     * skipped.
     */
    private void show(List<String> unCalMaterialsCode,
                      HashMap<String, List<String>> unCalMaterialsOrderNo) {
        for (int i = 0; i < unCalMaterialsCode.size(); i++) {
            String code = unCalMaterialsCode.get(i);
            if (unCalMaterialsOrderNo.containsKey(code)) {
                System.out.println("code=" + code);
                for (int j = 0; j < unCalMaterialsOrderNo.get(code).size(); j++) {
                    System.out.print("\t" + unCalMaterialsOrderNo.get(code).get(j));
                }
                System.out.println();
            }
        }

    }

    /**
     * Keeps the pending codes in first-seen order without duplicates. Each code's order numbers
     * are kept without duplicates too: adding X/O1 twice and then X/O2 leaves X with [O1, O2].
     */
    private void add(List<String> unCalMaterialsCode,
                     HashMap<String, List<String>> unCalMaterialsOrderNo, String materialCode,
                     String orderNo) {
        if (!unCalMaterialsCode.contains(materialCode)) {
            unCalMaterialsCode.add(materialCode);
            List<String> OrderNos = new ArrayList<String>();
            OrderNos.add(orderNo);
            unCalMaterialsOrderNo.put(materialCode, OrderNos);
        } else {
            List<String> OrderNos = unCalMaterialsOrderNo.get(materialCode);
            if (!OrderNos.contains(orderNo)) {
                OrderNos.add(orderNo);
            }
        }
    }

    /**
     * Wraps one demand into a plan with a single receipt whose work date and receipt date are the
     * delivery date, and whose quantity and scrap come from the demand.
     */
    private Plan demand2Plan(Delivery order, OrderMaterial material) {
        Plan plan = new Plan();

        initPlan(plan, order, material);
        plan.setUnitID(material.getUnitID());
        // 【某物料需求的检验期间】从物料主数据中读取
        int roundingTime = material.getInspectionTime();
        plan.setRoundingTime(roundingTime);
        MPSCoef coef = new MPSCoef();
        coef.setWorkDate(order.getDeliveryDate());
        coef.setPORCDate(order.getDeliveryDate());
        coef.setPORC(order.getQty());
        coef.setQty4Scrap(order.getQty4Scrap());
        // The delivery date must be set. A date before the cycle start puts the receipt into
        // planBeforeCycle, which getMRP also explodes into child demands.
        if (order.getDeliveryDate().before(planCycle.StartDate)) {
            List<MPSCoef> coefs = new ArrayList<MPSCoef>();
            plan.setPlanBeforeCycle(coefs);
            coefs.add(coef);
        } else {
            List<MPSCoef> coefs = new ArrayList<MPSCoef>();
            plan.setPlanDetail(coefs);
            coefs.add(coef);
        }
        return plan;

    }

    /**
     * Returns the field itself, so changes by the caller show up here.
     */
    public HashMap<String, double[]> getunSatInvs() {
        return unSatInvs;
    }

    /**
     * Returns the same list as the public MPS field, not a copy.
     */
    public List<Plan> getMPS() {
        return this.MPS;
    }

    /**
     * Collects every part under productId by recursing into each non-leaf child, and adds each
     * direct child's usage quantity. A child's own parts are merged through theBOMs.sumQty, which
     * is given the child's usage quantity. With A having B and B having C, A's map holds both B
     * and C.
     */
    private HashMap<String, BigDecimal> getAllPartQty(String productId) {
        HashMap<String, BigDecimal> partsQty = new HashMap<String, BigDecimal>();
        if (theBOMs.SonsMap.containsKey(productId)) {
            Iterator<String> iter = theBOMs.SonsMap.get(productId).keySet().iterator();
            while (iter.hasNext()) {
                String temp = iter.next();
                boolean isLeaf = theBOMs.Leaves.contains(temp);
                if (partsQty.containsKey(temp)) {
                    BigDecimal qty = partsQty.get(temp).add(
                            theBOMs.SonsMap.get(productId).get(temp).getQty());
                    partsQty.put(temp, qty);
                } else {
                    BigDecimal qty = theBOMs.SonsMap.get(productId).get(temp).getQty();
                    partsQty.put(temp, qty);
                }
                if (!isLeaf) {
                    partsQty = theBOMs.sumQty(partsQty, getAllPartQty(temp),
                            theBOMs.SonsMap.get(productId).get(temp).getQty());
                }
            }
        } else {
            // With no children under "material:orderNo", the lookup retries once under
            // "material:null". A key without a colon, or one already ending in "null", yields an
            // empty map.
            String[] key = productId.split(":");
            if (key.length > 1 && !key[1].matches("null")) {
                String id = key[0] + ":" + "null";
                return getAllPartQty(id);
            }
        }
        return partsQty;
    }

    /**
     * Adds each entry of partsQty0 into partsQty and returns that same changed map, so {X=2}
     * merged with {X=3, Y=1} gives {X=5, Y=1}.
     */
    public HashMap<String, BigDecimal> sumQty(HashMap<String, BigDecimal> partsQty,
                                              HashMap<String, BigDecimal> partsQty0) {
        Iterator<Map.Entry<String, BigDecimal>> iter = partsQty0.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, BigDecimal> entry = iter.next();
            if (partsQty.containsKey(entry.getKey())) {
                BigDecimal qty = partsQty.get(entry.getKey());
                BigDecimal qty0 = entry.getValue();
                qty0 = qty0.add(qty);
                partsQty.put(entry.getKey(), qty0);
            } else {
                partsQty.put(entry.getKey(), entry.getValue());
            }
        }
        return partsQty;
    }
}
