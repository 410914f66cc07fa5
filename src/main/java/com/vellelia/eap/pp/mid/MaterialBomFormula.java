/*
 * Assigns MRP low-level codes for one plant from a material BOM document. It loads every material
 * MRP row of the document's plant once, raises the head material's code to at least 1, then walks
 * the BOM downward, raising each component's code to at least its depth. All changes stay on the
 * in-memory rows until a single batch save keyed by BillDtlId, so codes only ever go up and the
 * deepest path to a material decides its code.
 */
package com.vellelia.eap.pp.mid;

import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.yigo.eap.mid.EntityContextAction;
import com.vellelia.yigo.entity.EGS_Material_MRP;
import com.vellelia.yigo.entity.PP_MtlBom;
import com.vellelia.yigo.entity.TableEntityManagerMid;

import java.util.List;

/**
 * 计算MRP低位标识码
 * 
 * 算法：递归，嵌套循环
 */
public class MaterialBomFormula extends EntityContextAction {
	/**
	 * Set by MaterialLowLevelCode before the recursion starts; CalLowLevelCode reads it to limit
	 * its BOM query to this plant.
	 */
	int plantId = 0;

	public void MaterialLowLevelCode() throws Throwable {
		PP_MtlBom mtlBom =  PP_MtlBom.parseDocument(getMidContext().getDocument());
		TableEntityManagerMid tableManager = new TableEntityManagerMid(getMidContext());
		
		plantId = mtlBom.getPlantID();

		// The recursion edits these same objects, so the list is queried once and saved once at
		// the end.
		List<EGS_Material_MRP> Material_MRPs = findList(EGS_Material_MRP.class, "EGS_Material_MRP.MRP_PlantID="+plantId);
		
		int intLevelCode = 1;
		int materialId = mtlBom.getMaterialID();

		//更新主物料
		for (EGS_Material_MRP Material_MRP:Material_MRPs) {
			// Only the first matching row is touched, and only when its code is lower, so an
			// existing higher code is kept.
			if ((materialId == Material_MRP.getPPMRPBillID()) && (Material_MRP.getLowLevelCode()<intLevelCode)) {
				Material_MRP.setLowLevelCode(intLevelCode);
				break;
			}
		}
		
		// Direct components start at level 2, one below the head material's level 1.
		CalLowLevelCode(materialId, Material_MRPs,intLevelCode+1);
		//批量更新
		tableManager.save(EGS_Material_MRP.class, Material_MRPs, "BillDtlId");
	}
	
	/**
	 * For each component row of BOMs whose head is MaterialHeadId, raises the component's code to
	 * index if lower, then recurses with index+1. Example: A→B→C plus A→C gives B=2 and C=3, since
	 * the direct path's 2 never lowers the 3.
	 */
	private void CalLowLevelCode(int MaterialHeadId, List<EGS_Material_MRP> Material_MRPs,int index) throws Throwable {
		String sql = "select b.BillID,b.BillDtlID,b.submaterialid from epp_materialbomhead a,epp_materialbomdtl b where a.BillID=b.BillID and a.PlantID="+plantId+" and a.materialid="+MaterialHeadId;

		BKRowSet bkMaterialDtlRows = getMidContext().getResultSet(sql);

		// No BOM for this material means it is a leaf, which ends this branch.
		if (bkMaterialDtlRows.bkSize()==0) return;

		bkMaterialDtlRows.bkBeforeFirst();
		while (bkMaterialDtlRows.bkNext()) {
			int materialId = bkMaterialDtlRows.bkGetInt("submaterialid");
			for (EGS_Material_MRP Material_MRP:Material_MRPs) {
				if (materialId == Material_MRP.getPPMRPBillID() && Material_MRP.getLowLevelCode()<index) {
					Material_MRP.setLowLevelCode(index);
					break;
				}
			}
			CalLowLevelCode(materialId,Material_MRPs,index+1);
		}
	}
}
