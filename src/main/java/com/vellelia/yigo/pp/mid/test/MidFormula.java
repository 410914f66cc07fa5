/*
 * Test actions on the entity layer. TestRead lists independent demands filtered by the current
 * cluster ID and plant 47431, and material MRP rows filtered by that plant ID, printing a field or
 * two of each. writeData turns each row of a row set into a line of one planned-order bill and
 * saves it; TestWrite passes null, so only the empty bill entity is created and nothing is saved.
 */
package com.vellelia.yigo.pp.mid.test;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.mid.IMidContext;
import com.vellelia.yigo.eap.mid.EntityContextAction;
import com.vellelia.yigo.entity.AbstractTableEntity;
import com.vellelia.yigo.entity.BillEntityManagerMid;
import com.vellelia.yigo.entity.EGS_Material_MRP;
import com.vellelia.yigo.entity.EPP_PlanIndependentDemand;
import com.vellelia.yigo.entity.EPP_PlannedOrder;
import com.vellelia.yigo.entity.EntityUtil;
import com.vellelia.yigo.entity.PP_PlannedOrder;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MidFormula extends EntityContextAction {
	private IMidContext _context;
	/**
	 * Created on the first writeData call and kept afterwards, so later calls add lines to the
	 * same bill and save it again.
	 */
	private PP_PlannedOrder _porder;
	/**
	 * Holds only the most recently created line.
	 */
	private EPP_PlannedOrder _eporder;


	public void TestWrite() throws Throwable{
		System.out.println("abc");
		writeData(null);
	}

	public void TestRead() throws Throwable {
		System.out.println("TestRead begin...");

		//EPP_PlanIndependentDemand
		//ClientId, PlantId
		Map<String, Object> fieldValues = EntityUtil.toMap("ClientId", getMidContext().getEnv().getClusterID(), "PlantId", 47431);
		List<EPP_PlanIndependentDemand> epp = getEpp_List(EPP_PlanIndependentDemand.class, fieldValues);

		for (EPP_PlanIndependentDemand oeach : epp) {
			System.out.println(oeach.get_MaterialId());
		}

		//EGS_Material_MRP
		//MRP_PlantID
		Map<String, Object> fieldValues2 = EntityUtil.toMap("MRP_PlantID", 47431);
		List<EGS_Material_MRP> epp2 = getEpp_List(EGS_Material_MRP.class, fieldValues2);
		for (EGS_Material_MRP oeach : epp2) {
			System.out.println(oeach.get_BillDtlID());
			System.out.println(oeach.get_MRP_PlantID());
		}

		System.out.println("...TestRead end.");
	}


	/**
	 * Passes the entity class and the field-name-to-value map to the inherited findList.
	 */
	private <T extends AbstractTableEntity> List<T> getEpp_List(Class<T> entityClass, Map<String, Object> fieldValues) throws Throwable {
		return this.findList(entityClass, fieldValues);
	}

	public void writeData(BKRowSet rst) throws Throwable {
		_context = this.getMidContext();
		BillEntityManagerMid bem= new BillEntityManagerMid(_context);
		if(_porder == null){
			_porder = bem.newBillEntity(PP_PlannedOrder.class);
		}
		if(rst != null){
			// Each row must carry columns named mtlid, unitid and qty; every row becomes a new
			// planned-order line.
			rst.bkFirst();
			while(!rst.bkIsAfterLast()){
				int imtlid = rst.bkGetInt("mtlid");
				int iunitid = rst.bkGetInt("unitid");
				BigDecimal dqty = rst.bkGetBigDecimal("qty");
				_eporder = _porder.newEPP_PlannedOrder();
				_eporder.set_MaterialId(imtlid);
				_eporder.set_UnitID(iunitid);
				_eporder.set_Quantity(dqty);
				rst.bkNext();
			}
			// Saving happens only when a row set was given.
			bem.save(_porder);
		}
	}
}
