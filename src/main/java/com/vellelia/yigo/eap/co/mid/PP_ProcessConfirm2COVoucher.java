package com.vellelia.yigo.eap.co.mid;

import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.mid.MidContextTool;
import com.vellelia.yigo.eap.mid.EntityContextAction;
import com.vellelia.yigo.entity.PP_ProcessConfirm;

import java.math.BigDecimal;

/**
 * The CO voucher of a process confirmation: the activity quantities it confirmed for its work
 * center and production order, in ECO_Voucher and ECO_VoucherDtl.
 */
public class PP_ProcessConfirm2COVoucher {
	/** Writes the voucher, with a line for each of the six operations that has an activity. */
	public static void genCOVoucher(EntityContextAction action, PP_ProcessConfirm confirm) throws Throwable {
		Env env = action.getEnv();
		int voucherID = MidContextTool.getBillAutoID(env, "CO_Voucher");
		env.update("insert into ECO_Voucher (BillID, ClientID, SrcConfirmBillID, WorkCenterID, ProductionOrderBillID,"
				+ " ProductionOrderNo, VoucherDate, IsVoid) values (?, ?, ?, ?, ?, ?, ?, 0)", voucherID, confirm.getClientId(),
				confirm.getBillID(), confirm.getWorkCenterId(), confirm.getSrcbillid(), confirm.getProductionOrderNo(),
				confirm.getConfirmDate());
		int[] activities = { confirm.getOperation_1(), confirm.getOperation_2(), confirm.getOperation_3(),
				confirm.getOperation_4(), confirm.getOperation_5(), confirm.getOperation_6() };
		BigDecimal[] quantities = { confirm.getTotalOperationAmount_1(), confirm.getTotalOperationAmount_2(),
				confirm.getTotalOperationAmount_3(), confirm.getTotalOperationAmount_4(),
				confirm.getTotalOperationAmount_5(), confirm.getTotalOperationAmount_6() };
		int[] units = { confirm.getOperationUnit_1(), confirm.getOperationUnit_2(), confirm.getOperationUnit_3(),
				confirm.getOperationUnit_4(), confirm.getOperationUnit_5(), confirm.getOperationUnit_6() };
		for (int i = 0; i < activities.length; i++) {
			if (activities[i] > 0) {
				env.update("insert into ECO_VoucherDtl (BillDtlID, BillID, ActivityTypeID, Quantity, UnitID)"
						+ " values (?, ?, ?, ?, ?)", MidContextTool.getBillAutoID(env, "CO_Voucher"), voucherID,
						activities[i], quantities[i], units[i]);
			}
		}
	}

	/** Voids the vouchers written for the confirmation. */
	public static void reverCOVoucher(EntityContextAction action, int confirmBillID) throws Throwable {
		action.getEnv().update("update ECO_Voucher set IsVoid=1 where SrcConfirmBillID=?", confirmBillID);
	}
}
