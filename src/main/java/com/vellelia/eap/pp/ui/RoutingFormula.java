/*
 * Backs the routing form. One method tells whether a process number is already among the routing's
 * process rows. The other fills a process-selection document from the routing held by the parent
 * viewer and then redisplays it.
 */
package com.vellelia.eap.pp.ui;

import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;
import com.vellelia.myerp.dev.ui.IViewer;
import com.vellelia.yigo.entity.EPP_Routing_processDtl;
import com.vellelia.yigo.entity.EPP_Routing_processDtl_PP_ProcessSelect;
import com.vellelia.yigo.entity.PP_ProcessSelect;
import com.vellelia.yigo.entity.PP_Routing;

public class RoutingFormula extends AbstractCustomViewerAction {
	
	/**
	 * Returns true at the first process row whose number matches, ignoring case, and false when
	 * the routing has no rows.
	 */
	public Boolean checkDistributProcess(String ProcessNo) throws Throwable {
		PP_Routing ppRouting = PP_Routing.parseDocument(getDocument());
		Boolean isContainProcessNo = false;
		for(EPP_Routing_processDtl processDtl:ppRouting.epp_routing_processDtls())
		{
			if(processDtl.getProcessNo().equalsIgnoreCase(ProcessNo)){
				isContainProcessNo = true;
				break;
			}
		}
		return isContainProcessNo;
	}
	
	/**
	 * Must run in a viewer whose parent holds the routing document. It adds one selection row per
	 * routing process row, in routing order.
	 */
	public void getAllProcesses() throws Throwable {
		PP_ProcessSelect ppProcessSelect = PP_ProcessSelect.parseDocument(getDocument());
		IViewer processSelect_Viewer = getViewer();
		PP_Routing ppRouting = PP_Routing.parseDocument(processSelect_Viewer.getParentViewer().getDocument());
		
		for (EPP_Routing_processDtl processDtl : ppRouting.epp_routing_processDtls())
		{
			EPP_Routing_processDtl_PP_ProcessSelect selectDtl = ppProcessSelect.newEPP_Routing_processDtl_PP_ProcessSelect();		
			selectDtl.setProcessNo(processDtl.getProcessNo());
			selectDtl.setProcessPlantId(processDtl.getProcessPlantId());
			selectDtl.setWorkCenterID(processDtl.getWorkCenterID());
			selectDtl.setText(processDtl.getText());
		}
		getViewer().showData();
	}

}
