/*
 * Runs actions for the production order document. One action sets each routing operation's demand
 * confirmation quantity from its control code's confirm type. Another keeps purchase applications
 * in step with the routing when the order status is 0. For operations that are not outsourced it
 * deletes any application linked to them. For outsourced PP02 operations it creates or updates one
 * application with head, detail and assignment rows, saves it, and writes its number back onto the
 * routing row. The three fields carry state between the entry method and its private helpers, so
 * the helpers rely on being called in the order used here.
 */
package com.vellelia.eap.pp.mid;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.mid.MidContextTool;
import com.vellelia.yigo.eap.common.mid.CommonUtil;
import com.vellelia.yigo.eap.fi.mid.AccountFormula;
import com.vellelia.yigo.eap.mid.EntityContextAction;
import com.vellelia.yigo.entity.AccountAssignmentCategory;
import com.vellelia.yigo.entity.CompanyCode;
import com.vellelia.yigo.entity.ECO_CostElement;
import com.vellelia.yigo.entity.EGS_AccountAssignmentCategory;
import com.vellelia.yigo.entity.EGS_BillingType;
import com.vellelia.yigo.entity.EMM_PurchaseApplyAssignDtl;
import com.vellelia.yigo.entity.EMM_PurchaseApplyDtl;
import com.vellelia.yigo.entity.EMM_PurchaseApplyHead;
import com.vellelia.yigo.entity.EMM_PurchaseInfoRecordHead;
import com.vellelia.yigo.entity.EOVM_Contract;
import com.vellelia.yigo.entity.EPP_ControlCode;
import com.vellelia.yigo.entity.EPP_Plant;
import com.vellelia.yigo.entity.EPP_ProductionOrder_Routing;
import com.vellelia.yigo.entity.EntityUtil;
import com.vellelia.yigo.entity.MM_PurchaseApply;
import com.vellelia.yigo.entity.PP_ProductionOrder;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * 生产订单
 * 
 * 适用于单据：生产订单
 **/
public class ProductionOrder extends EntityContextAction {
	/**
	 * Parsed from the current document by each public entry method; every private helper reads it.
	 */
	PP_ProductionOrder productionOrder = null;
	/**
	 * Filled in setPurchaseApplyHead and read afterwards in setPurchaseApplyDtl for the same
	 * operation.
	 */
	EMM_PurchaseInfoRecordHead purchaseInfoRecordHead = null;
	/**
	 * The category with code "F", looked up once per call and applied to every detail row built in
	 * that call.
	 */
	EGS_AccountAssignmentCategory accountAssignmentCategory =  null;

	/**
	 * 设置工序确认数量
	 */
	public void setProceessDemandConfirmQuantity() throws Throwable {
		productionOrder = PP_ProductionOrder.parseDocument(getMidContext().getDocument());
		List<EPP_ProductionOrder_Routing> ProductionOrder_Routings = productionOrder.epp_productionOrder_Routings();
		// Becomes true after the first type-2 operation has been filled, which stops later type-0
		// and type-2 operations from being set.
		Boolean isSetQuantity = false;

		for (EPP_ProductionOrder_Routing ProductionOrder_Routing: ProductionOrder_Routings) {
			EPP_ControlCode controlCode = find(EPP_ControlCode.class, ProductionOrder_Routing.getControlCodeId());
			
			// Example with types 0, 2, 0, 1 in routing order: the first 0 is set, the 2 is set and
			// raises the flag, the second 0 is skipped, and the 1 is still set. Any other type is
			// left as it is.
			if (controlCode.getConfirmType()==2 || controlCode.getConfirmType()==0) {
				//确认类型2、0：遇到第一个确认类型为2的工序后不再设置
				if (!isSetQuantity) {
					if (controlCode.getConfirmType()==2) isSetQuantity = true;
					ProductionOrder_Routing.setDemandConfirmQuantity(productionOrder.getTotalQuantity());
				}
			} else if (controlCode.getConfirmType()==3 || controlCode.getConfirmType()==1) {
				//确认类型3、1：所有工序均设置
				ProductionOrder_Routing.setDemandConfirmQuantity(productionOrder.getTotalQuantity());
			}
		}
	}

	/**
	 * 生成采购申请，委外工序
	 */
	public void ProductOrder_GenerateProductApply() throws Throwable {
		productionOrder = PP_ProductionOrder.parseDocument(getMidContext().getDocument());
		accountAssignmentCategory = find(EGS_AccountAssignmentCategory.class, EntityUtil.toMap("Code", "F"));
		// 生成采购申请
		if (productionOrder.getOrderStatus() == 0) {
			List<EPP_ProductionOrder_Routing> ProductionOrder_Routings = productionOrder.epp_productionOrder_Routings();
			for (EPP_ProductionOrder_Routing ProductionOrder_Routing : ProductionOrder_Routings) {
				EPP_ControlCode ControlCode = find(EPP_ControlCode.class, ProductionOrder_Routing.getControlCodeId());
				// This routing key is stored as Srcbilldtlid on the application detail. It links
				// an operation to its application both for the delete below and for the
				// create-or-update lookup.
				int srcBillDtlID = ProductionOrder_Routing.getBillDtlID_1();
				
				// 非委外工序：删除已生成的采购申请单
				if (ProductionOrder_Routing.getIsOntsourcing() == 0) {
					// Only the first matching row's BillId is used, and that bill's head, detail
					// and assignment rows are all deleted.
					String sql = "select h.billId from EMM_PurchaseApplyHead h,EMM_PurchaseApplyDtl d where h.billid=d.billid and d.Srcbilldtlid=" + srcBillDtlID;
					BKRowSet bkRow = getMidContext().getResultSet(sql);
					if (bkRow.bkSize() > 0) {
						// bkAbsolute(1) moves the cursor to the first row before the value is
						// read.
						bkRow.bkAbsolute(1);
						sql = "delete from EMM_PurchaseApplyHead where BillId=" + bkRow.bkGetInt("BillId");
						getMidContext().executeUpdate(sql);
						sql = "delete from EMM_PurchaseApplyDtl where BillId=" + bkRow.bkGetInt("BillId");
						getMidContext().executeUpdate(sql);
						sql = "delete from purchaseApplyAssignDtl where BillID=" + bkRow.bkGetInt("BillId");
						getMidContext().executeUpdate(sql);
					}
				}
				
				// Only outsourced operations whose control code is PP02, in any letter case, get
				// an application.
				if ((ProductionOrder_Routing.getIsOntsourcing() == 1) && ControlCode.getCode().equalsIgnoreCase("PP02")) {
					// An existing detail for this operation means its application is reloaded and
					// updated; without one, a new application is created.
					EMM_PurchaseApplyDtl purchaseApplyDtl = find(EMM_PurchaseApplyDtl.class, EntityUtil.toMap("Srcbilldtlid", srcBillDtlID));

					MM_PurchaseApply PurchaseApply = null;

					// 根据工厂获取公司代码
					EPP_Plant plant = find(EPP_Plant.class, ProductionOrder_Routing.getSubPlantId());
					// Stays -1 when the operation's sub-plant is not found, and that value is then
					// passed on as the company code.
					int companyCodeId = -1;
					if (plant != null) {
						companyCodeId = plant.getCompanyCodeID();
					}
					if (purchaseApplyDtl == null) {
						// 新建
						PurchaseApply = newBillEntity(MM_PurchaseApply.class);
					} else {
						// 修改
						PurchaseApply = find(MM_PurchaseApply.class, purchaseApplyDtl.getBillID());
					}

					// Fills head, detail and assignment rows in memory; nothing is written until
					// the save that follows.
					setPurchaseApplyHead(PurchaseApply, ProductionOrder_Routing, companyCodeId);

					// 保存
					save(PurchaseApply);
					
					//更新采购申请单号
					String sql = "update EPP_ProductionOrder_Routing set PurchaseApplyNo='" + PurchaseApply.getNo() + "' where BillDtlId=" + srcBillDtlID;
					getMidContext().executeUpdate(sql);
				}
			}
		}
	}
	
	/**
	 * 信息设置，PurchaseApply 抬头
	 */
	private void setPurchaseApplyHead(MM_PurchaseApply PurchaseApply,EPP_ProductionOrder_Routing ProductionOrder_Routing,int companyCodeId) throws Throwable {
		EMM_PurchaseApplyHead purchaseApplyHead = PurchaseApply.emm_purchaseApplyHead();
		purchaseApplyHead.setClientID(productionOrder.getClientId());
		int BillDate = this.getDateInt();
		// 获取流水号，单号递增; an application that has a number keeps it
		if (PurchaseApply.getNo().isEmpty()) {
			String strFormat = String.format("Sequence(%s,1,1)", PurchaseApply.key());
			// Evaluates the Sequence formula for this bill key to get the next running number.
			int intSequence = VariantConvertor.toInt(MidContextTool.evaluate(this.getMidContext(), PurchaseApply.document, strFormat, ""));
			purchaseApplyHead.setSequence(intSequence);
			// 获取单号
			String strNo = "";
			// Example: sequence 42 is padded to 6 digits, giving "000042", and sequence 1234567 is
			// padded to 8, giving "01234567". The number becomes "MMA" + yyyyMM (BillDate/100
			// drops the day) + the padded digits.
			if (intSequence > 1000000) {
				strNo = addZeroForNum(VariantConvertor.toString(intSequence), 8);
			} else {
				strNo = addZeroForNum(VariantConvertor.toString(intSequence), 6);
			}
			strNo = "MMA" + VariantConvertor.toString(BillDate / 100) + strNo;
			purchaseApplyHead.setNo(strNo);
		}
		purchaseApplyHead.setBillDate(BillDate);
		
		// 制单人、制单日期
		purchaseApplyHead.setMaker(productionOrder.getMaker());
		purchaseApplyHead.setMakeDate(BillDate);
		
		// 修改人
		purchaseApplyHead.setMender(productionOrder.getMaker());
		
		// 供应商
		int PurchaseInfoRecord = ProductionOrder_Routing.getPurchaseInfoRecord();
		// Kept in the field because setPurchaseApplyDtl takes the material group and unit from it.
		purchaseInfoRecordHead = find(EMM_PurchaseInfoRecordHead.class, EntityUtil.toMap("ID", PurchaseInfoRecord));
		if (purchaseInfoRecordHead != null) {
			purchaseApplyHead.setVendorID(purchaseInfoRecordHead.getVendorID());
		}
		
		// The first standard billing type of category "B" becomes the document type; if none
		// exists, the field is left unchanged.
		List<EGS_BillingType> BillingType = findList(EGS_BillingType.class, EntityUtil.toMap("Category", "B", "Standard", 1));

		// 单据类型
		if (BillingType != null && !BillingType.isEmpty()) {
			purchaseApplyHead.setBillingTypeID(BillingType.get(0).getID());
		}
		// 采购组织
		purchaseApplyHead.setPurchasingOrganizationID(ProductionOrder_Routing.getPurchasingOrganizationId());

		// PurchaseApplyDtl，PurchaseApplyAssignDtl信息设置
		List<EMM_PurchaseApplyDtl> PurchaseApplyDtls = PurchaseApply.emm_purchaseApplyDtls();
		Boolean isHasPurchaseApplyDtl = false;
		EMM_PurchaseApplyDtl PurchaseApplyDtl = null;
		EMM_PurchaseApplyAssignDtl purchaseApplyAssignDtl = null;
		/// 判断是否存在相同行
		for (EMM_PurchaseApplyDtl Dtl : PurchaseApplyDtls) {
			// 默认值
			purchaseApplyAssignDtl = PurchaseApply.emm_purchaseApplyAssignDtls().get(0);
			if (Dtl.getSrcbilldtlid() == ProductionOrder_Routing.getBillDtlID_1()) {
				PurchaseApplyDtl = Dtl;
				isHasPurchaseApplyDtl = true;
				break;
			}
		}
		
		// A new detail and a new assignment row each get an ID from getBillAutoID. The assignment
		// points at the detail through its parent detail ID.
		if (isHasPurchaseApplyDtl == false) {
			PurchaseApplyDtl = PurchaseApply.newEMM_PurchaseApplyDtl();
			PurchaseApplyDtl.setBillID(purchaseApplyHead.getID());
			int billDtlID = MidContextTool.getBillAutoID(getMidContext().getEnv(), "MM_PurchaseApply");
			PurchaseApplyDtl.setBillDtlID(billDtlID);
			purchaseApplyAssignDtl = PurchaseApply.newEMM_PurchaseApplyAssignDtl();
			purchaseApplyAssignDtl.setBillID_account(purchaseApplyHead.getID());
			billDtlID = MidContextTool.getBillAutoID(getMidContext().getEnv(), "MM_PurchaseApply");
			purchaseApplyAssignDtl.setBillDtlID_account(billDtlID);
			purchaseApplyAssignDtl.set_AssignParentBillDtlID(PurchaseApplyDtl.getBillDtlID());
		}

		// 设置申请明细
		setPurchaseApplyDtl(PurchaseApplyDtl, ProductionOrder_Routing,companyCodeId);
		// 设置分配信息
		setpurchaseApplyAssignDtl(purchaseApplyAssignDtl, ProductionOrder_Routing,companyCodeId);
	}
	
	/**
	 * 信息设置，PurchaseApply 明细分配信息
	 */
	
	private void setpurchaseApplyAssignDtl(EMM_PurchaseApplyAssignDtl purchaseApplyAssignDtl, EPP_ProductionOrder_Routing ProductionOrder_Routing, int companyCodeId) throws Throwable {
		// 生产订单号
		purchaseApplyAssignDtl.setProductionOrderNo(productionOrder.getOrderNo());
		// 工序
		purchaseApplyAssignDtl.setBomProcessNo(ProductionOrder_Routing.getProcessNo());
		// 核算主体
		purchaseApplyAssignDtl.setAccountCompanyCodeID(companyCodeId);
		// 核算主体
		purchaseApplyAssignDtl.setAccountCompanyCodeID(companyCodeId);
		// 成本要素获取会计科目
		ECO_CostElement costElement = find(ECO_CostElement.class, ProductionOrder_Routing.getCostElementId());
		// The controlling area and account come from the operation's cost element; when none is
		// found they stay unchanged.
		if (costElement != null) {
			purchaseApplyAssignDtl.setControllingAreaID(costElement.getControllingAreaID());// 控制范围
			// 会计科目
			purchaseApplyAssignDtl.setAccountID(costElement.getAccountID());
		}

		// 分摊业务金额
		purchaseApplyAssignDtl.setAccountAssignAmount(productionOrder.getTotalQuantity());
	}
	
	/**
	 * 获取会计科目
	 */
	public int getAccountID(int companyCodeId, int accountAssignmentCategoryID, EPP_ProductionOrder_Routing productionOrder_Routing) throws Throwable {
		// Resolves an account through AccountFormula: the company's chart of accounts plus the
		// category's transaction key, with a case-insensitive rule map. The map holds
		// GeneralModifyCode, plus the valuation group code and valuation class derived from the
		// operation's sub-plant.
		CompanyCode companyCode = find(CompanyCode.class, companyCodeId);
		int accountChartID = companyCode.getAccountChartID();

		HashMapKeyIgnoreCase<Object> specialRuleValue = new HashMapKeyIgnoreCase<Object>();

		AccountAssignmentCategory assignmentCategory = find(AccountAssignmentCategory.class, accountAssignmentCategoryID);
		int transactionID = assignmentCategory.getTransactionKeyID();
		specialRuleValue.put("GeneralModifyCode", assignmentCategory.getGeneralModifyCode());

		// 事务码相关信息：估价组代码
		int plantID = productionOrder_Routing.getSubPlantId();
		String valuationGroupCode = CommonUtil.getValuationGroupCode(this, plantID);
		specialRuleValue.put("ValuationGroupCode", valuationGroupCode);

		// 事务码相关信息：估价类ID
		int valuationClassID = CommonUtil.getValuationClassID(this, -1, -1, plantID);
		specialRuleValue.put("ValuationClassID", valuationClassID);

		// 计算科目
		AccountFormula accountFormula = new AccountFormula(this);
		return accountFormula.getAccountID_transactionKeyID(transactionID, accountChartID, specialRuleValue);
	}

	/**
	 * 信息设置，PurchaseApply 申请明细
	 */
	private void setPurchaseApplyDtl(EMM_PurchaseApplyDtl PurchaseApplyDtl,EPP_ProductionOrder_Routing ProductionOrder_Routing,int companyCodeId) throws Throwable {
		// Every detail built here uses the fixed item category "K".
		PurchaseApplyDtl.setItemCategory("K");
		PurchaseApplyDtl.setPurchaseInfoRecord(ProductionOrder_Routing.getPurchaseInfoRecord());
		PurchaseApplyDtl.setPlantID(ProductionOrder_Routing.getSubPlantId());
		// This relies on setPurchaseApplyHead having just loaded the info record for this same
		// operation.
		if (purchaseInfoRecordHead != null) {
			PurchaseApplyDtl.setMaterialGroupID(purchaseInfoRecordHead.getMaterialGroupID());
			PurchaseApplyDtl.setMM_UnitID(purchaseInfoRecordHead.getPurchaseUnitID());
		}
		
		// The contract is matched by its code equal to the order's group key, and supplies both
		// the contract and the project.
		EOVM_Contract contract = find(EOVM_Contract.class, EntityUtil.toMap("Code", productionOrder.getGroupKey()));
		
		if (contract != null) {
			PurchaseApplyDtl.setContractID(contract.getID());
			PurchaseApplyDtl.setProjectID(contract.getCorrespondingProject());
		}
		
		PurchaseApplyDtl.setItemCompanyCodeID(companyCodeId);
		if (accountAssignmentCategory != null) {
			PurchaseApplyDtl.setAccountAssignmentCategoryID(accountAssignmentCategory.getID());
			PurchaseApplyDtl.setAccountDistribute(accountAssignmentCategory.getDistribute());
		}
		// A conversion factor of 1 keeps the base and apply amounts equal; both are the order's
		// total quantity.
		PurchaseApplyDtl.setConvertPer(BigDecimal.ONE);
		PurchaseApplyDtl.setBaseAmount(productionOrder.getTotalQuantity());
		PurchaseApplyDtl.setApplyAmount(productionOrder.getTotalQuantity());
		PurchaseApplyDtl.setArrivalDate(productionOrder.getOrderEndDate());
		PurchaseApplyDtl.setStorageLocationID(productionOrder.getStorageLocationId());
		PurchaseApplyDtl.setGlobalkey(productionOrder.getGroupKey());
		PurchaseApplyDtl.setSrcbillid(productionOrder.getBillId());
		// This back-link is what later runs use to find this detail again or to delete its
		// application.
		PurchaseApplyDtl.setSrcbilldtlid(ProductionOrder_Routing.getBillDtlID_1());
	}
	
	// 获取系统日期，格式yyyyMMdd
	private int getDateInt() throws Throwable {
		// 获取系统日期
		Calendar cale = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the +1. Example: year Y, month index 2, day 5 gives
		// Y*10000 + 300 + 5.
		int result = cale.get(Calendar.YEAR) * 10000 + ((cale.get(Calendar.MONTH) + 1) * 100) + cale.get(Calendar.DAY_OF_MONTH);
		return result;
	}

	// 左侧补零至指定长度
	public static String addZeroForNum(String str, int strLength) {
		// Prepends one zero per pass until the length is reached; a string already that long or
		// longer comes back unchanged. Example: ("42", 6) gives "000042".
		int strLen = str.length();
		StringBuffer sb = null;
		while (strLen < strLength) {
			sb = new StringBuffer();
			sb.append("0").append(str);
			str = sb.toString();
			strLen = str.length();
		}
		return str;
	}
}
