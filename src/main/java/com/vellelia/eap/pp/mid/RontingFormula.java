/*
 * Validates a routing document before saving. For each process row in document table 3, it looks
 * up the work center's parameter rows. Where a parameter's MaintenanceRule is 1, it requires a
 * matching operation, unit and positive amount on the process row, and raises BKError otherwise. A
 * map from 'workCenterId_rowNo' to result-set position lets each check jump straight to its
 * parameter row.
 */
package com.vellelia.eap.pp.mid;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.exception.BKError;
import com.vellelia.yigo.eap.mid.EntityContextAction;
import com.vellelia.yigo.entity.PP_Routing;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * 工艺路线 保存前校验（单据校验，验证作业常用值类型是否为固定值，如果是，则该作业下的每个参数要维护值，不然报错）
 */
public class RontingFormula extends EntityContextAction {
	public boolean StandardValueKeyParameters() throws Throwable {
		PP_Routing ppRouting = PP_Routing.parseDocument(this.getMidContext().getDocument());// 获取单据文件
		int plantId = ppRouting.getPlantID();// 获取工厂
		if (plantId > 0) {
			// Loads the parameter rows of all work centers, not only those of the document's
			// plant.
			String sql = "select b.Id, a.StandardValueKeyID,b.RowNo,b.ParameterID,b.MaintenanceRule from EPP_WorkCenter a,EPP_WorkCenter_ParaActivityDtl b where a.Id=b.Id order by b.Id,b.RowNo";
			BKRowSet bkRows = this.getMidContext().getResultSet(sql);// 执行并返回数据集
			String[][] FieldGroupKeys = { { "operation_1", "operationUnitID_1", "operationAmount_1" },
					{ "operation_2", "operationUnitID_2", "operationAmount_2" },
					{ "operation_3", "operationUnitID_3", "operationAmount_3" },
					{ "operation_4", "operationUnitID_4", "operationAmount_4" },
					{ "operation_5", "operationUnitID_5", "operationAmount_5" },
					{ "operation_6", "operationUnitID_6", "operationAmount_6" } };// 不同的作业值、作业值单位ID、作业数量
			Hashtable hsParasIndex = new Hashtable();
			addRowIndexToHashtable(hsParasIndex, bkRows);

			BKRowSet bkprocessDtl = this.getMidContext().getDocument().getRst(3);// 获取单据中编号为3的表格的返回集
			bkprocessDtl.bkBeforeFirst();// 表格游标移动到第一行之前
			while (bkprocessDtl.bkNext())// 迭代工艺操作详细数据表
			{
				int WorkCenterId = bkprocessDtl.bkGetInt("WorkCenterId");// 获取工作中心ID
				// Row number i+1 pairs with field group i. The loop stops at the first row number
				// a work center lacks, so with rows 1, 2 and 4 only the first two are checked.
				for (int i = 0; i < 6; i++)// 验证6个作业常用值是否按规则维护
				{
					String strKey = String.valueOf(WorkCenterId) + "_" + String.valueOf(i + 1);// key
					if (hsParasIndex.containsKey(strKey))// 如果hsParasIndex集合中包含这个key值
					{
						int index = VariantConvertor.toInt(hsParasIndex.get(strKey));// 获取位置
						bkRows.bkAbsolute(index);// 将数据集游标移动到对应行
						int MaintenanceRule = bkRows.bkGetInt("MaintenanceRule");// 获取作业常用参数维护规则
						if (MaintenanceRule == 1)// 维护规则为1时必须在工艺路线中维护作业值
						{
							BigDecimal operationAmount = bkprocessDtl.bkGetBigDecimal(FieldGroupKeys[i][2]);
							if (bkprocessDtl.bkGetInt(FieldGroupKeys[i][0]) <= 0// 判断作业值是否大于0
									|| bkprocessDtl.bkGetInt(FieldGroupKeys[i][1]) <= 0// 判断作业值单位是否大于0
									|| operationAmount == null || operationAmount.signum() <= 0) {// 判断作业数量是否大于0
								throw new BKError("工序为" + bkprocessDtl.bkGetString("Text") + "中的作业没有按照规则设置，请检查");
							}
						}
					} else {
						break;
					}
				}
			}
		}
		// Reached only when every checked row passed or the plant is not positive.
		return true;
	}

	/**
	 * Maps each 'Id_RowNo' key to its cursor position from getRow, which bkAbsolute later takes. A
	 * repeated key keeps the first position.
	 */
	private void addRowIndexToHashtable(Hashtable hsParasIndex, BKRowSet bkRows) throws SQLException {
		bkRows.bkBeforeFirst();
		while (bkRows.bkNext()) {
			String key = String.valueOf(bkRows.bkGetInt("ID")) + "_" + String.valueOf(bkRows.bkGetInt("RowNo"));
			if (hsParasIndex.containsKey(key)) {
				continue;
			}
			hsParasIndex.put(key, bkRows.getRow());
		}

	}
}
