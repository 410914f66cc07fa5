package com.vellelia.yigo.eap.fi.mid;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.yigo.eap.mid.EntityContextAction;

import java.util.Map;

/**
 * Account determination: the G/L account for a transaction key, found in EFI_AccountDetermination.
 */
public class AccountFormula {
	private final EntityContextAction action;

	public AccountFormula(EntityContextAction action) {
		this.action = action;
	}

	/**
	 * The account of the first determination row of the transaction key and chart of accounts whose
	 * rule columns, named by the keys of ruleValues, hold those values; -1 when no row does.
	 */
	public int getAccountID_transactionKeyID(int transactionKeyID, int accountChartID,
			HashMapKeyIgnoreCase<Object> ruleValues) throws Throwable {
		BKRowSet rows = action.getEnv().query("select * from EFI_AccountDetermination"
				+ " where TransactionKeyID=? and AccountChartID=? order by OID", transactionKeyID, accountChartID);
		while (rows.bkNext()) {
			boolean matches = true;
			for (Map.Entry<String, Object> rule : ruleValues.entrySet()) {
				if (!VariantConvertor.toString(rows.bkGetObject(rule.getKey())).equals(VariantConvertor.toString(rule.getValue()))) {
					matches = false;
					break;
				}
			}
			if (matches) {
				return rows.bkGetInt("AccountID");
			}
		}
		return -1;
	}
}
