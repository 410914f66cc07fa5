package com.vellelia.yigo.eap.common.mid;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.yigo.eap.mid.EntityContextAction;

/**
 * Material and plant facts that the modules share.
 */
public class CommonUtil {
	/** The valuation group code of a plant; "" when the plant has none. */
	public static String getValuationGroupCode(EntityContextAction action, int plantID) throws Throwable {
		BKRowSet rst = action.getEnv().query("select ValuationGroupCode from EPP_Plant where ID=?", plantID);
		return rst.bkFirst() ? rst.bkGetString("ValuationGroupCode") : "";
	}

	/** The valuation class of a material of a valuation type in a plant; -1 when there is none. */
	public static int getValuationClassID(EntityContextAction action, int materialID, int valuationTypeID, int plantID)
			throws Throwable {
		BKRowSet rst = action.getEnv().query("select ValuationClassID from EGS_MaterialValuation"
				+ " where MaterialID=? and ValuationTypeID=? and PlantID=?", materialID, valuationTypeID, plantID);
		return rst.bkFirst() ? rst.bkGetInt("ValuationClassID") : -1;
	}
}
