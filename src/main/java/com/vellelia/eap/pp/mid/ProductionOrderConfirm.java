/*
 * Applies a saved process confirmation to its production order: it recomputes the demand-confirm
 * quantity of the routing steps after the confirmed step. It then either runs milestone
 * confirmation, writes back order dates, status and receipt quantity, and creates a CO voucher,
 * or, for a reversal, rolls back those dates and status and cancels the voucher.
 * SaveProcessConfirm is the public entry and must run first, because it sets the tableManager and
 * ProcessConfirm fields the helpers use. Steps are matched by BillId and ordered by comparing
 * ProcessNo as text in SQL.
 */
package com.vellelia.eap.pp.mid;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.mid.MidContextTool;
import com.vellelia.yigo.eap.co.mid.PP_ProcessConfirm2COVoucher;
import com.vellelia.yigo.eap.mid.EntityContextAction;
import com.vellelia.yigo.entity.BillEntityManagerMid;
import com.vellelia.yigo.entity.EPP_ControlCode;
import com.vellelia.yigo.entity.EPP_ProductionOrder;
import com.vellelia.yigo.entity.EPP_ProductionOrder_Routing;
import com.vellelia.yigo.entity.PP_ProcessConfirm;
import com.vellelia.yigo.entity.TableEntityManagerMid;

import java.math.BigDecimal;
import java.util.List;

public class ProductionOrderConfirm extends EntityContextAction {
	/**
	 * Null until SaveProcessConfirm creates it, and every helper saves through it, so the helpers
	 * require that call to have happened first.
	 */
	TableEntityManagerMid tableManager;
	PP_ProcessConfirm ProcessConfirm = null;

	/**
	 * An isReverse of 0 means a normal confirmation, and any other value takes the reversal path.
	 * Both paths first refresh DemandConfirmQuantity on the later routing steps.
	 */
	public void SaveProcessConfirm(int isReverse) throws Throwable {
		ProcessConfirm = PP_ProcessConfirm.parseDocument(this.getMidContext().getDocument());
		int BillID = ProcessConfirm.getSrcbillid();
		BigDecimal scrapRate = ProcessConfirm.getProcessScrapRate();
		String ProcessIndex = ProcessConfirm.getProcessIndex();
		tableManager = new TableEntityManagerMid(this.getMidContext());
		// Selects later steps of the same production order; ProcessNo is compared as text, so
		// '0030' > '0020'.
		List<EPP_ProductionOrder_Routing> ProductionOrder_Routings = this.findList(
				EPP_ProductionOrder_Routing.class,
				"EPP_ProductionOrder_Routing.ProcessNo>'" + escapeSql(ProcessIndex) + "' and EPP_ProductionOrder_Routing.BillId="
						+ BillID);
		if (ProductionOrder_Routings != null) {
			// Totals the quantity over all confirmation records of this order and process, using
			// ConfirmQuantity when sourcereverse is 0 and opQuantity otherwise. As an aggregate
			// without GROUP BY it yields one row, which bkAbsolute(1) selects.
			String sql = "select sum(case when a.sourcereverse = 0 then a.ConfirmQuantity else a.opQuantity end)as ConfirmQuantity from epp_processconfirm a where a.ProductionOrderNo='"
					+ escapeSql(ProcessConfirm.getProductionOrderNo()) + "' and a.ProcessIndex='" + escapeSql(ProcessConfirm.getProcessIndex())
					+ "'";

			BKRowSet bkRow = this.getMidContext().getResultSet(sql);
			bkRow.bkAbsolute(1);
			// Steps are walked in the order findList returns them. Once a step of ConfirmType 2
			// has been set, later steps of type 0 or 2 are skipped, while types 1 and 3 are always
			// set. Example with types 0, 2, 0, 3: the first, second and fourth are set.
			Boolean isSetQuantity = false;
			for (EPP_ProductionOrder_Routing ProductionOrder_Routing : ProductionOrder_Routings) {
				EPP_ControlCode controlCode = this.find(EPP_ControlCode.class, ProductionOrder_Routing.getControlCodeId());
				if (controlCode.getConfirmType() == 2 || controlCode.getConfirmType() == 0) {
					if (isSetQuantity == false) {
						if (controlCode.getConfirmType() == 2) {
							isSetQuantity=true;// 如果后面没有除紧前控制码外的确认控制码了，就不用设置了
						}
						// Net quantity after scrap is total × (1 − scrapRate); for example, a
						// total of 100 and a rate of 0.05 give 100 − 5 = 95.
						ProductionOrder_Routing.setDemandConfirmQuantity(bkRow.bkGetBigDecimal("ConfirmQuantity")
								.subtract(bkRow.bkGetBigDecimal("ConfirmQuantity").multiply(scrapRate)));// 不用计算产量跟废品量
					}
				}
				else if (controlCode.getConfirmType() == 3 || controlCode.getConfirmType() == 1) {
					ProductionOrder_Routing.setDemandConfirmQuantity(bkRow.bkGetBigDecimal("ConfirmQuantity")
							.subtract(bkRow.bkGetBigDecimal("ConfirmQuantity").multiply(scrapRate)));// 不用计算产量跟废品量
				}
			}
			tableManager.save(EPP_ProductionOrder_Routing.class, ProductionOrder_Routings, "BillDtlId");
		}

		// ConfirmImportantEvent must run before the write-back. It marks earlier steps as
		// confirmed, so the write-back's count of unconfirmed steps already sees them, and order
		// completion is detected in the same save.
		if (isReverse == 0) {
			// 进行重大事件确认,以及回写
			ConfirmImportantEvent(ProcessConfirm);
			SaveProcessConfirm_BackWrite(BillID, ProcessConfirm.getConfirmDate(), ProcessConfirm);

			// 生成CO凭证
			PP_ProcessConfirm2COVoucher.genCOVoucher(this, ProcessConfirm);
		} else {
			// The voucher to cancel is found by the confirmation's own BillID, not by the
			// production order id used for the write-back.
			SaveReverseProcessConfirm_BackWrite(BillID, ProcessConfirm);
			// 作废CO凭证
			PP_ProcessConfirm2COVoucher.reverCOVoucher(this, ProcessConfirm.getBillID());
		}
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its SQL literal, so a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Only a confirmation of ConfirmType 3 does anything here. It marks each earlier step, back to
	 * but excluding the nearest step already confirmed, as confirmed, copies its demand quantity
	 * into its finished quantity, and generates a confirmation bill for it.
	 */
	private void ConfirmImportantEvent(PP_ProcessConfirm ProcessConfirm) throws Throwable {
		int BillID = ProcessConfirm.getSrcbillid();
		String ProcessIndex = ProcessConfirm.getProcessIndex();
		String sql = "";
		int ConfirmType = ProcessConfirm.getConfirmType();
		String sFilter = "";
		if (ConfirmType == 3)// 完工工序时,重大事件确认
		{
			sFilter = " BillId=" + BillID + " and ProcessNo<'" + escapeSql(ProcessIndex) + "' ";
			// Finds the highest earlier ProcessNo already at status 2. Example: with steps 0010 to
			// 0040, current step 0040 and 0010 confirmed, the filter becomes 0010 < ProcessNo <
			// 0040, which selects 0020 and 0030.
			sql = "select max(ProcessNo) as  ProcessNo from EPP_ProductionOrder_Routing  where BillId=" + BillID
					+ " and ProcessNo<'" + escapeSql(ProcessIndex) + "' and ProcessConfirmStatus=2";
			BKRowSet bkProcessNo = this.getMidContext().getResultSet(sql);
			String maxProcessNo = "";
			if (bkProcessNo.bkSize() == 1) {
				bkProcessNo.bkAbsolute(1);
				maxProcessNo = bkProcessNo.bkGetString("ProcessNo");
				// An empty maximum, meaning no earlier step is confirmed, adds no lower bound, so
				// every earlier step is selected.
				if (maxProcessNo.length() > 0)
					sFilter += " and ProcessNo>'" + escapeSql(maxProcessNo) + "'";
			}
			List<EPP_ProductionOrder_Routing> ProductionOrder_Routings = this.findList(
					EPP_ProductionOrder_Routing.class, sFilter);
			if (ProductionOrder_Routings != null && ProductionOrder_Routings.size() > 0) {
				for (EPP_ProductionOrder_Routing ProductionOrder_Routing : ProductionOrder_Routings) {
					ProductionOrder_Routing.setFinishQuantity(ProductionOrder_Routing.getDemandConfirmQuantity());
					ProductionOrder_Routing.setProcessConfirmStatus(2);// 工序确认状态设为已确认
					// Each generated bill is saved at once, while the routing rows are saved
					// together after the loop.
					ImportantEventConfirm_GenerateConfirmBill(ProductionOrder_Routing, ProcessConfirm);
				}
				tableManager.save(EPP_ProductionOrder_Routing.class, ProductionOrder_Routings, "BillDtlId");
			}
		}
	}

	/**
	 * 重大事件确认单产生确认单
	 * @param Routing
	 * @param Confirm
	 * @throws Throwable
	 */
	private void ImportantEventConfirm_GenerateConfirmBill(EPP_ProductionOrder_Routing Routing,
			PP_ProcessConfirm Confirm) throws Throwable {
		// Builds a status-2 confirmation for one step. Header fields come from the triggering
		// confirmation; process, plant, work center, scrap rate and operation fields come from the
		// step; the confirm type comes from the step's control code.
		BillEntityManagerMid bem = new BillEntityManagerMid(this.getMidContext());
		PP_ProcessConfirm ProcessConfirmBill = bem.newBillEntity(PP_ProcessConfirm.class);
		// The number is the document key, an underscore and the value returned by evaluating
		// Sequence(key,1,1); for example, key K and value 7 give K_7.
		String strFormat = String.format("Sequence(%s,1,1)", Confirm.key());
		int intSequence = VariantConvertor.toInt(MidContextTool.evaluate(this
				.getMidContext(), Confirm.document, strFormat, ""));// 获得序列号
		String confirmNo = Confirm.key() + "_" + String.valueOf(intSequence);
		ProcessConfirmBill.setConfirmNo(confirmNo);
		ProcessConfirmBill.setClientId(Confirm.getClientId());
		ProcessConfirmBill.setConfirmDate(Confirm.getConfirmDate());
		ProcessConfirmBill.setProductionOrderNo(Confirm.getProductionOrderNo());
		ProcessConfirmBill.setGroupKey(Confirm.getGroupKey());
		ProcessConfirmBill.setMaterialId(Confirm.getMaterialId());
		ProcessConfirmBill.setExecutionStartDate(Confirm.getExecutionStartDate());
		ProcessConfirmBill.setExecutionEndDate(Confirm.getExecutionEndDate());
		ProcessConfirmBill.setProcessIndex(Routing.getProcessNo());
		ProcessConfirmBill.setPlantId(Routing.getSubPlantId());
		ProcessConfirmBill.setWorkCenterId(Routing.getWorkCenterId());
		EPP_ControlCode ControlCode = this.find(EPP_ControlCode.class, Routing.getControlCodeId());
		ProcessConfirmBill.setConfirmType(ControlCode.getConfirmType());
		ProcessConfirmBill.setConfirmStatus(2);
		// Both quantities copy the triggering confirmation's quantity, not the step's demand
		// quantity.
		ProcessConfirmBill.setNeedConfirmQuantity(Confirm.getConfirmQuantity());
		ProcessConfirmBill.setConfirmQuantity(Confirm.getConfirmQuantity());
		ProcessConfirmBill.setUnitID(Confirm.getUnitID());
		ProcessConfirmBill.setSrcbillid(Routing.getBillID_2());
		ProcessConfirmBill.setSrcbilldtlid(Routing.getBillDtlID_1());
		ProcessConfirmBill.setProcessScrapRate(Routing.getProcessScrapRate());
		ProcessConfirmBill.setOperation_1(Routing.getOperation_1());
		ProcessConfirmBill.setOperation_2(Routing.getOperation_2());
		ProcessConfirmBill.setOperation_3(Routing.getOperation_3());
		ProcessConfirmBill.setOperation_4(Routing.getOperation_4());
		ProcessConfirmBill.setOperation_5(Routing.getOperation_5());
		ProcessConfirmBill.setOperation_6(Routing.getOperation_6());
		ProcessConfirmBill.setOperationAmount_1(Routing.get_OperationAmount_1());
		ProcessConfirmBill.setOperationAmount_2(Routing.get_OperationAmount_2());
		ProcessConfirmBill.setOperationAmount_3(Routing.get_OperationAmount_3());
		ProcessConfirmBill.setOperationAmount_4(Routing.get_OperationAmount_4());
		ProcessConfirmBill.setOperationAmount_5(Routing.get_OperationAmount_5());
		ProcessConfirmBill.setOperationAmount_6(Routing.get_OperationAmount_6());
		// Each total is the per-unit operation amount times that quantity; for example, 2.5 × 40 =
		// 100.
		ProcessConfirmBill.setTotalOperationAmount_1(Routing.get_OperationAmount_1().multiply(
				Confirm.getConfirmQuantity()));
		ProcessConfirmBill.setTotalOperationAmount_2(Routing.get_OperationAmount_2().multiply(
				Confirm.getConfirmQuantity()));
		ProcessConfirmBill.setTotalOperationAmount_3(Routing.get_OperationAmount_3().multiply(
				Confirm.getConfirmQuantity()));
		ProcessConfirmBill.setTotalOperationAmount_4(Routing.get_OperationAmount_4().multiply(
				Confirm.getConfirmQuantity()));
		ProcessConfirmBill.setTotalOperationAmount_5(Routing.get_OperationAmount_5().multiply(
				Confirm.getConfirmQuantity()));
		ProcessConfirmBill.setTotalOperationAmount_6(Routing.get_OperationAmount_6().multiply(
				Confirm.getConfirmQuantity()));
		ProcessConfirmBill.setOperationUnit_1(Routing.getOperationUnitId_1());
		ProcessConfirmBill.setOperationUnit_2(Routing.getOperationUnitId_2());
		ProcessConfirmBill.setOperationUnit_3(Routing.getOperationUnitId_3());
		ProcessConfirmBill.setOperationUnit_4(Routing.getOperationUnitId_4());
		ProcessConfirmBill.setOperationUnit_5(Routing.getOperationUnitId_5());
		ProcessConfirmBill.setOperationUnit_6(Routing.getOperationUnitId_6());
		bem.save(ProcessConfirmBill);
	}

	/**
	 * 保存确认单后回写生产订单
	 * @param productOrderBillId
	 * @throws Throwable
	 */
	private void SaveProcessConfirm_BackWrite(int productOrderBillId, int ConfirmDate,
			PP_ProcessConfirm processConfirm) throws Throwable {
		// Only the first order row is used, and get(0) needs at least one order with this BillId.
		List<EPP_ProductionOrder> ProductionOrders = this.findList(EPP_ProductionOrder.class,
				"EPP_ProductionOrder.BillId=" + productOrderBillId);
		boolean isupdate = false;
		// A start date of zero or less counts as unset, so only the first confirmation stamps it
		// and sets status 2.
		if (ProductionOrders.get(0).getConfirmstartDate() <= 0)// 实际开始日期 判断条件是实际开始日期
		{
			ProductionOrders.get(0).setConfirmstartDate(ConfirmDate);
			ProductionOrders.get(0).setOrderStatus(2);
			isupdate = true;
		}
		// Counts steps with ConfirmType 2 or higher that are still below status 2. A count of zero
		// means all such steps are done, so the order gets its end date and status 3, unless an
		// end date is already set.
		String sql = "select count(*) as count from EPP_ProductionOrder_Routing a inner join epp_controlcode b on a.controlcodeId=b.id   where a.BillId="
				+ productOrderBillId + " and b.ConfirmType>=2 " + " and a.ProcessConfirmStatus<2";
		BKRowSet bkRow = this.getMidContext().getResultSet(sql);
		bkRow.bkAbsolute(1);
		if (bkRow.bkGetInt("count") == 0 && ProductionOrders.get(0).getConfirmEndDate() <= 0)// 实际完成时间
		{
			ProductionOrders.get(0).setConfirmEndDate(ConfirmDate);
			ProductionOrders.get(0).setOrderStatus(3);// 设置订单为完工状态
			isupdate = true;
		}
		// Fetches the step with the highest ProcessNo whose control code type is not 1. Only when
		// the current confirmation is for that step, matched case-insensitively, does the order's
		// NeedReceiptQuantity take that step's FinishQuantity.
		sql = "select * from EPP_ProductionOrder_Routing where BillId="
				+ productOrderBillId
				+ " and  ProcessNo=(select max(ProcessNo) as  ProcessNo from EPP_ProductionOrder_Routing a "
				+ "inner join epp_controlcode b on a.controlcodeId=b.id  " + " where a.BillId=" + productOrderBillId
				+ " and b.ConfirmType<>1) ";
		bkRow = this.getMidContext().getResultSet(sql);
		if (bkRow.bkSize() > 0) {
			bkRow.bkAbsolute(1);
			if (bkRow.bkGetString("ProcessNo").length() > 0) {
				if (bkRow.bkGetString("ProcessNo").equalsIgnoreCase(processConfirm.getProcessIndex())) {
					ProductionOrders.get(0).setNeedReceiptQuantity(bkRow.bkGetBigDecimal("FinishQuantity"));
					isupdate = true;
				}
			}
		}
		// The order is saved, keyed by BillId, only if one of the three checks changed it.
		if (isupdate) {
			tableManager.save(EPP_ProductionOrder.class, ProductionOrders, "BillId");
		}
	}

	/**
	 * 保存反确认单后回写生产订单
	 * @param productOrderBillId
	 * @throws Throwable
	 */
	private void SaveReverseProcessConfirm_BackWrite(int productOrderBillId, PP_ProcessConfirm processConfirm)
			throws Throwable {
		// Undoes the write-back. A set end date is cleared and the status goes to 2. If no step of
		// ConfirmType 2 or higher still has status 1 or more, the start date is cleared and the
		// status goes to 1. When both apply, the later assignment wins and leaves status 1.
		List<EPP_ProductionOrder> ProductionOrders = this.findList(EPP_ProductionOrder.class,
				"EPP_ProductionOrder.BillId=" + productOrderBillId);
		boolean isupdate = false;
		if (ProductionOrders.get(0).getConfirmEndDate() > 0) {
			ProductionOrders.get(0).setConfirmEndDate(0);// 清除实际完成日期
			ProductionOrders.get(0).setOrderStatus(2);// 设置订单为下达状态
			isupdate = true;
		}
		String sql = "select count(*) as count from EPP_ProductionOrder_Routing a inner join epp_controlcode b on a.controlcodeId=b.id   where a.BillId="
				+ productOrderBillId + " and b.ConfirmType>=2 " + " and a.ProcessConfirmStatus>=1";
		BKRowSet bkRow = this.getMidContext().getResultSet(sql);
		bkRow.bkAbsolute(1);
		if (bkRow.bkGetInt("count") == 0 && ProductionOrders.get(0).getConfirmstartDate() > 0) {
			ProductionOrders.get(0).setConfirmstartDate(0);// 实际开始时间
			ProductionOrders.get(0).setOrderStatus(1);
			isupdate = true;
		}
		// Refreshes the last step's receipt quantity in the same way as the forward write-back.
		sql = "select * from EPP_ProductionOrder_Routing where BillId="
				+ productOrderBillId
				+ " and  ProcessNo=(select max(ProcessNo) as  ProcessNo from EPP_ProductionOrder_Routing a "
				+ "inner join epp_controlcode b on a.controlcodeId=b.id  " + " where a.BillId=" + productOrderBillId
				+ " and b.ConfirmType<>1) ";
		bkRow = this.getMidContext().getResultSet(sql);
		if (bkRow.bkSize() > 0) {
			bkRow.bkAbsolute(1);
			if (bkRow.bkGetString("ProcessNo").length() > 0) {
				if (bkRow.bkGetString("ProcessNo").equalsIgnoreCase(processConfirm.getProcessIndex())) {
					ProductionOrders.get(0).setNeedReceiptQuantity(bkRow.bkGetBigDecimal("FinishQuantity"));
					isupdate = true;
				}
			}
		}
		if (isupdate) {
			tableManager.save(EPP_ProductionOrder.class, ProductionOrders, "BillId");
		}
	}
}
