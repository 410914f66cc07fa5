/*
 * Fills the goods-issue document shown in the viewer from one production order's component lines
 * for a given process number. It reads the order's header fields and those BOM lines that are not
 * virtual assemblies and have BlackFlush set, and looks up the move type with code 261. It then
 * sets the header from the first line and adds one issue detail per line before redisplaying the
 * viewer.
 */
package com.vellelia.eap.pp.ui;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;
import com.vellelia.myerp.dev.ui.IViewer;
import com.vellelia.myerp.dev.ui.ViewerTool;
import com.vellelia.yigo.entity.EPP_ProductOrderGoodsIssueDtl;
import com.vellelia.yigo.entity.PP_ProductOrderGoodsIssue;

public class ProductOrderConfirm extends AbstractCustomViewerAction {
	public void GoodsMovementData(int ProductOrderId,String ProcessNo)
			throws Throwable {
		IViewer _Viewer= getViewer();
		// 转义单引号，防止SQL注入
		String sProcessNo = ProcessNo == null ? null : ProcessNo.replace("'", "''");
		String sql = "select b.BillId,b.BilldtlId, a.ClientId,a.PlantID,a.MaterialID,a.OrderNo,a.Groupkey,a.StorageLocationId,"
				+ "b.BomProcessNo,b.BomPlantId,b.SubMaterialId,b.SubUnitId,b.SubDemandQuantity,b.RequisiteQuantity,b.ReturnQuantity "
				+"from EPP_ProductionOrder a, EPP_ProductionOrder_Bom b where a.billid=b.BillID and b.VirtualAssembly=0 and b.BlackFlush=1"
				+" and a.BillId=" + ProductOrderId + " and b.BomProcessNo='"+ sProcessNo+"'";
		BKRowSet bkProductProcess = ViewerTool.getResultSet(_Viewer.getEnv(),sql);

		PP_ProductOrderGoodsIssue ProductOrderGoodsIssue = PP_ProductOrderGoodsIssue.parseDocument(getDocument());
		
		sql = "select Id from EGS_MoveType where Code='261'";
		BKRowSet bkMoveType = ViewerTool.getResultSet(_Viewer.getEnv(),sql);
		// Reads the first matching move type; the same id goes to the header and to every detail
		// line.
		bkMoveType.bkAbsolute(1);
		int moveTypeId = bkMoveType.bkGetInt("Id");

		bkProductProcess.bkBeforeFirst();

		EPP_ProductOrderGoodsIssueDtl ProductOrderGoodsIssueDtl = null;
		
		while (bkProductProcess.bkNext()) {
			// Header fields are set once, from the first line; every line belongs to the same
			// order, so their header values agree.
			if(bkProductProcess.bkIsFirst()){
				ProductOrderGoodsIssue.setClientId(bkProductProcess.bkGetInt("ClientId"));
				ProductOrderGoodsIssue.setPlantID(bkProductProcess.bkGetInt("PlantID"));
				ProductOrderGoodsIssue.setMaterialID(bkProductProcess.bkGetInt("MaterialID"));
				ProductOrderGoodsIssue.setProductionOrderNo(bkProductProcess.bkGetString("OrderNo"));
				ProductOrderGoodsIssue.setGroupKey(bkProductProcess.bkGetString("Groupkey"));
				ProductOrderGoodsIssue.setSourceProductOrderBillId(bkProductProcess.bkGetInt("BillId"));
				ProductOrderGoodsIssue.setMoveTypeId(moveTypeId);	
			}
					
				ProductOrderGoodsIssueDtl = ProductOrderGoodsIssue.newEPP_ProductOrderGoodsIssueDtl();
				ProductOrderGoodsIssueDtl.setDirection(-1);
				ProductOrderGoodsIssueDtl.setSubmaterialID(bkProductProcess.bkGetInt("SubMaterialId"));
				ProductOrderGoodsIssueDtl.setSubPlantId(bkProductProcess.bkGetInt("BomPlantId"));
				// The storage location comes from the order header, not from the BOM line.
				ProductOrderGoodsIssueDtl.setStorageLocationId(bkProductProcess.bkGetInt("StorageLocationId"));
				ProductOrderGoodsIssueDtl.setUnitID(bkProductProcess.bkGetInt("SubUnitId"));
				// The issued quantity is the line's SubDemandQuantity as it stands.
				ProductOrderGoodsIssueDtl.setQuantity(bkProductProcess.bkGetBigDecimal("SubDemandQuantity"));
				ProductOrderGoodsIssueDtl.setSourceProductOrderBillDtlId(bkProductProcess.bkGetInt("BilldtlId"));
				ProductOrderGoodsIssueDtl.setSubMoveTypeId(moveTypeId);
		}

		
		// With no matching lines nothing is set or added, and the viewer is still refreshed.
		_Viewer.showData();
	}

}
