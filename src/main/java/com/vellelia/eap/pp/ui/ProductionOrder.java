package com.vellelia.eap.pp.ui;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.ui.DictionaryTool;
import com.vellelia.myerp.dev.ui.IViewer;
import com.vellelia.myerp.dev.ui.ViewerTool;
import com.vellelia.yigo.eap.common.ui.EntityViewerAction;
import com.vellelia.yigo.entity.EGS_Material_MRP;
import com.vellelia.yigo.entity.EPP_MaterialBomDtl;
import com.vellelia.yigo.entity.EPP_MaterialBomHead;
import com.vellelia.yigo.entity.EPP_ProductionOrder_Bom;
import com.vellelia.yigo.entity.EPP_ProductionOrder_Routing;
import com.vellelia.yigo.entity.EPP_ProductionOrder_Routing_PP_ProductProcessSelect;
import com.vellelia.yigo.entity.EntityUtil;
import com.vellelia.yigo.entity.PP_MtlBom;
import com.vellelia.yigo.entity.PP_ProductProcessSelect;
import com.vellelia.yigo.entity.PP_ProductionOrder;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Viewer actions for the production order form. productionOrder is set only by
 * VirtualAssemblyDevelop, and the BOM expansion and backflush helpers read it.
 */
public class ProductionOrder extends EntityViewerAction {

	/**
	 * Stays null until VirtualAssemblyDevelop parses the document. GetBlackFlush and
	 * InsertVirtualAssemblyBom must not run before that.
	 */
	PP_ProductionOrder productionOrder = null;
	
	/**
	 * Fills the process-select popup from the routing rows of the parent production order. It only
	 * appends, so a second call adds every process again.
	 */
	public void getAllProcesses() throws Throwable {
		PP_ProductProcessSelect ppProcessSelect = PP_ProductProcessSelect.parseDocument(getDocument());
		IViewer processSelect_Viewer = getViewer();
		PP_ProductionOrder ppProductionOrder = PP_ProductionOrder.parseDocument(processSelect_Viewer.getParentViewer().getDocument());
		
		for (EPP_ProductionOrder_Routing processDtl : ppProductionOrder.epp_productionOrder_Routings())
		{
			EPP_ProductionOrder_Routing_PP_ProductProcessSelect selectDtl = ppProcessSelect.newEPP_ProductionOrder_Routing_PP_ProductProcessSelect();		
			selectDtl.setProcessNo(processDtl.getProcessNo());
			selectDtl.setSubPlantId(processDtl.getSubPlantId());
			selectDtl.setWorkCenterID(processDtl.getWorkCenterId());
			selectDtl.setText(processDtl.getText());
		}
		getViewer().showData();
	}
	
	public int BlackflushByWorkCenter() throws Throwable {
		//BOM表子项表体Trigger 根据生产选工序自动就Bom的子项的发料方式
		//得到Bom的工序号
		IViewer BomViewer = getViewer();
		int activeRowIndex = BomViewer.getActiveRow();
		String BomProcessNo = VariantConvertor.toString(BomViewer.getCellValue("BomProcessNo", activeRowIndex));
		// A row with no process number gets backflush value 0 without searching the routing.
		if (BomProcessNo == null || BomProcessNo.length() == 0) {
			return 0;
		}
		PP_ProductionOrder ppProductionOrder = PP_ProductionOrder.parseDocument(BomViewer.getDocument());
		
		for (EPP_ProductionOrder_Routing processDtl : ppProductionOrder.epp_productionOrder_Routings()) {
			// The match ignores case, and the first matching routing row decides the result.
			if (processDtl.getProcessNo().equalsIgnoreCase(BomProcessNo)) {
				int workCenterId = processDtl.getWorkCenterId();
				//工作中心的发料方式
				int workBlackFlush = VariantConvertor.toInt(DictionaryTool.getDicPropValue(BomViewer.getEnv(), 
								"PP_WorkCenter", workCenterId, "BackFlush"));
				return workBlackFlush;
			}
		}
		// If no routing row has this process number, the result is also 0.
		return 0;
	}
	
	public void VirtualAssemblyDevelop() throws Throwable
	{
		//虚拟件展开子项赋值
		productionOrder = PP_ProductionOrder.parseDocument(getDocument());
		List<EPP_ProductionOrder_Bom> productionOrder_Boms = productionOrder.epp_productionOrder_Boms();
		//展开行号
		int index = 1;
		//记录虚拟件行
		List<EPP_ProductionOrder_Bom> virtualAssemblyBoms = new ArrayList<EPP_ProductionOrder_Bom>();
		// Non-virtual rows are numbered 1, 2, ... in list order. Virtual rows are collected and
		// numbered after all of them, in list order too.
		for(EPP_ProductionOrder_Bom ProductionOrder_Bom : productionOrder_Boms)
		{
			if(ProductionOrder_Bom.getVirtualAssembly() == 0)
			{
				ProductionOrder_Bom.setRowNo(index);
				index++;
				continue;
			}
			virtualAssemblyBoms.add(ProductionOrder_Bom);
		}
		Iterator<EPP_ProductionOrder_Bom> it = virtualAssemblyBoms.iterator();
		while (it.hasNext()) {
			EPP_ProductionOrder_Bom productionOrder_Bom = it.next();
			// The virtual row takes the current number, its expanded children the next ones, and
			// numbering goes on after them.
			productionOrder_Bom.setRowNo(index);
			index++;
			index = InsertVirtualAssemblyBom(productionOrder_Boms, productionOrder_Bom, index);
		}
		
		//对表格重新排序
		pGetTableSort(productionOrder_Boms);
		// The rows were only renumbered, not moved, so they are sorted by RowNo before the grid is
		// refreshed.
		getViewer().showData();
	}
	
	/**
	 * 递归展开虚拟件
	 * @param productionOrder_Boms
	 * @param parentProductionOrder_Bom
	 * @param index
	 * @return 下一个行号
	 * @throws Throwable
	 */
	private int InsertVirtualAssemblyBom(List<EPP_ProductionOrder_Bom> productionOrder_Boms,EPP_ProductionOrder_Bom parentProductionOrder_Bom,int index) throws Throwable {
		//得到工厂ID
		int plantId = parentProductionOrder_Bom.getBomPlantId();
		int materialId = parentProductionOrder_Bom.getSubMaterialId();
		//根据工厂和物料ID得到物料的Bom
		EPP_MaterialBomHead materialBomHead = find(EPP_MaterialBomHead.class,EntityUtil.toMap("PlantID", plantId,"MaterialID",materialId));
		if(materialBomHead == null)
			return index;
		//得到Bom表体
		List<EPP_MaterialBomDtl> materialBomDtls = findList(EPP_MaterialBomDtl.class,EntityUtil.toMap("BillID", materialBomHead.getID()));
		if(materialBomDtls == null)
			return index;
		// With a fixed quantity the BOM quantity is copied as is. Otherwise unit usage = quantity
		// / base amount, and demand adds the assembly loss. Example: 10 / 5 = 2, loss 0.1 gives
		// 2.2, parent demand 3 gives 6.6. Unit usage is rounded half-even to 6 decimals, as in
		// BillOfMaterial; a zero base amount throws ArithmeticException.
		for(EPP_MaterialBomDtl materialBomDtl : materialBomDtls)
		{
			//生产订单Bom子项
			EPP_ProductionOrder_Bom productionOrder_Bom = productionOrder.newEPP_ProductionOrder_Bom();
			productionOrder_Bom.setRowNo(index);
			index++;
			productionOrder_Bom.setBomPlantId(plantId);
			productionOrder_Bom.setSubMaterialId(materialBomDtl.getSubmaterialID());
			productionOrder_Bom.setBillID_1(productionOrder.getBillId());
			//装配类型
			productionOrder_Bom.setAssemblyType(materialBomDtl.getAssemblyType());
			//单位
			productionOrder_Bom.setSubUnitId(materialBomDtl.getUnitID());
			//父工序
			productionOrder_Bom.setBomProcessNo(parentProductionOrder_Bom.getBomProcessNo());
			//是否存在Bom
			productionOrder_Bom.setAssembly(GetAssemblyCount(plantId,materialBomDtl.getSubmaterialID()));
			//虚拟件
			productionOrder_Bom.setVirtualAssembly(materialBomDtl.getVirtualAssembly());
			//子项库存地点
			productionOrder_Bom.setSubrageLocationId(materialBomDtl.getStorageLocationId());
			//制程默认损耗
			productionOrder_Bom.setProcessLossRate(materialBomDtl.getProcessLossRate());
			//装配默认损耗
			productionOrder_Bom.setAssemblyLossRate(materialBomDtl.getAssemblyLossRate());
			//子项数量子项需求数量
			//FixedQuantity 1固定数量 0为比例
			if(materialBomDtl.getFixQuantity() == 1)
			{
				//子项需求数量
				productionOrder_Bom.setSubDemandQuantity(materialBomDtl.getQuantity());
				//单位子项需求数量
				productionOrder_Bom.setSubQuantity(materialBomDtl.getQuantity());
			}
			else
			{
				//单位用量
				BigDecimal bomBaseQuantity = materialBomDtl.getQuantity().divide(materialBomHead.getBaseAmount(), 6, RoundingMode.HALF_EVEN);
				//子项需求数量 = 单位用量 + 单位用量 * 装配损耗率
				BigDecimal bomQuantity = bomBaseQuantity.add(bomBaseQuantity.multiply(materialBomDtl.getAssemblyLossRate()));
				//单位子项需求数量
				productionOrder_Bom.setSubQuantity(parentProductionOrder_Bom.getSubQuantity().multiply(bomBaseQuantity));
				//子项需求数量
				productionOrder_Bom.setSubDemandQuantity(parentProductionOrder_Bom.getSubDemandQuantity().multiply(bomQuantity));
			}
			//子项数量类型
			productionOrder_Bom.setFixQuantity(materialBomDtl.getFixQuantity());
			//供应用量
			productionOrder_Bom.setRequisiteQuantity(BigDecimal.ZERO);
			//供料用量
			productionOrder_Bom.setRequisiteQuantity(BigDecimal.ZERO);
			productionOrder_Bom.setIsCompleteShipment(0);
			//发料方式
			productionOrder_Bom.setBlackflush(GetBlackFlush(plantId,materialBomDtl.getSubmaterialID(),parentProductionOrder_Bom.getBomProcessNo()));
			//是否虚拟件
			if(productionOrder_Bom.getVirtualAssembly() == 1)
			{
				// A virtual child is expanded depth first, with row numbers continuing from this
				// row.
				index = InsertVirtualAssemblyBom(productionOrder_Boms,productionOrder_Bom,index);
			}
		}	
		return index;
	}
	
	
	/**
	 * 表格重新排序
	 * @throws Throwable
	 */
	private void pGetTableSort(List<EPP_ProductionOrder_Bom> productionOrder_Boms) throws Throwable{
		
		Collections.sort(productionOrder_Boms, new Comparator<EPP_ProductionOrder_Bom>(){
			  @Override
			  public int compare(EPP_ProductionOrder_Bom arg1, EPP_ProductionOrder_Bom arg2) {
				  try {
					// Sorts ascending by RowNo. Collections.sort is stable, so rows with equal
					// numbers keep their list order.
					return Integer.valueOf(arg1.getRowNo()).compareTo(Integer.valueOf(arg2.getRowNo()));
				} catch (Throwable e) {
					e.printStackTrace();
					return -1;
				}
		   }
		});
	}
	
	/**
	 * 得到发料方式
	 * @param plantId
	 * @param materialId
	 * @param bomProcessNo
	 * @throws Throwable
	 */
	private int GetBlackFlush(int plantId,int materialId,String bomProcessNo) throws Throwable {
		// The plant-level material setting wins, except when it is 2 or the material has none in the
		// plant. Then the work center of the BOM row's process decides.
		EGS_Material_MRP material_MRP = find(EGS_Material_MRP.class,EntityUtil.toMap("PPMRPBillID", materialId,"MRP_PlantID",plantId));
		//工厂物料具体字段
		if(material_MRP != null && material_MRP.getPPBlackflush() != 2)
		{
			return material_MRP.getPPBlackflush();
		}
		for (EPP_ProductionOrder_Routing processDtl : productionOrder.epp_productionOrder_Routings()) {
			if (processDtl.getProcessNo().equalsIgnoreCase(bomProcessNo)) {
				int workCenterId = processDtl.getWorkCenterId();
				//工作中心的发料方式
				int workBlackFlush = VariantConvertor.toInt(DictionaryTool.getDicPropValue(getEnv(), 
												"PP_WorkCenter", workCenterId, "BackFlush"));
				return workBlackFlush;
			}
		}
		return 0;
	}
	
	/**
	 * 得到必须存在Bom表的数量
	 * 存在Bom表返回1 不存在返回0
	 * @param plantId
	 * @param materialId
	 * @return
	 * @throws Throwable
	 */
	private int GetAssemblyCount(int plantId,int materialId) throws Throwable
	{
		// Returns a 0/1 flag telling whether any BOM header exists for the material in the plant,
		// not the count itself.
		String sql = "select count(*) amount From epp_materialbomhead where materialID="+materialId+" and plantID="+plantId;
        BKRowSet bkRow = ViewerTool.getResultSet(getEnv(), sql);
        if (bkRow.bkSize() > 0) {
        	// count(*) yields one row, so only the first row is read.
        	bkRow.bkAbsolute(1);
            if(bkRow.bkGetInt("amount") > 0)
            {
            	return 1;
            }
        } 
        return 0;
	}
	
	/**
	 * 根据工厂ID和物料 ID得到Bom
	 * @param plantId
	 * @param materialId
	 * @return
	 * @throws Throwable
	 */
	private PP_MtlBom GetMtlBom(int plantId,int materialId) throws Throwable
	{
		PP_MtlBom MtlBom=find(PP_MtlBom.class,new String[]{null,"EPP_MaterialBomHead.PlantID="+plantId+" and EPP_MaterialBomHead.MaterialID="+materialId,null});
				
		return MtlBom;
	}
}
