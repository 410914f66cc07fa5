/*
 * Expands the bills of materials of a plant into a flat multi-level list in row set 1 of the
 * current document. ExecuteMaterialBom selects the BOM heads and writes a level-1 row for each.
 * SetChildItemBom then queries that material's components, appends a row per component and
 * recurses one level deeper. Component queries are cached per run, and a set of ancestor material
 * ids keeps a material from being expanded inside its own chain. The list is then sorted by
 * assembly code and stored back.
 */
package com.vellelia.eap.pp.ui;

import com.vellelia.myerp.common.datatype.VariantConvertor;
import com.vellelia.myerp.common.rowset.BKRowSet;
import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;
import com.vellelia.myerp.dev.ui.IViewer;
import com.vellelia.myerp.dev.ui.ViewerTool;
import com.vellelia.yigo.entity.PP_MaterialItemBomQuery;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public class MaterialBomFormula extends AbstractCustomViewerAction {
	/**
	 * Set at the start of each ExecuteMaterialBom call and read by SetChildItemBom for its queries
	 * and cache keys.
	 */
	IViewer _Viewer;
	int _plantId;
	/**
	 * Rows of document row set 1; every head and component row is appended here.
	 */
	BKRowSet bkMaterialItemBomQuery;
	/**
	 * Component result sets keyed "plantId_materialId", so a material used in several assemblies
	 * is queried once per run.
	 */
	Hashtable hsMaterialItemBoms;

	public void ExecuteMaterialBom(int plantId, int materialId)
			throws Throwable {
		_Viewer = getViewer();
		_plantId = plantId;
		PP_MaterialItemBomQuery MaterialItemBomQuery = PP_MaterialItemBomQuery
				.parseDocument(getDocument());
		bkMaterialItemBomQuery = (BKRowSet) MaterialItemBomQuery.document.getRst(1);

		String sFilter = "1=1";
		hsMaterialItemBoms = new Hashtable();

		// A plant id of zero or less leaves the plant unfiltered, and a material id of zero or
		// less selects the top-level case below.
		if (plantId > 0) {
			sFilter = "EPP_MaterialBomHead.PlantId=" + plantId;
		}

		if (materialId > 0) {
			sFilter = sFilter + " and EPP_MaterialBomHead.MaterialId=" + materialId;
		}else{
			// Keeps only heads whose material is not a sub-material of any BOM in the plant, that
			// is, top-level assemblies.
			sFilter = sFilter + " and EPP_MaterialBomHead.Materialid not in(select d.submaterialid from EPP_MaterialBomHead h,epp_materialbomdtl d "
					+ "where h.BillID=d.BillId and h.PlantId="+plantId+")";
		}

		String sql = "select EPP_MaterialBomHead.* from EPP_MaterialBomHead EPP_MaterialBomHead where "
				+ sFilter;


		BKRowSet bkMaterialBom = ViewerTool.getResultSet(_Viewer.getEnv(), sql);
		
		int index = 1;
		bkMaterialBom.bkBeforeFirst();
		while(bkMaterialBom.bkNext()){
			// Each head starts its own ancestor set holding just its material.
			HashMap<String,String> ParentIds = new HashMap<String,String>();
			String sMaterialid= VariantConvertor.toString(bkMaterialBom.bkGetInt("MaterialId"));
			ParentIds.put(sMaterialid, sMaterialid);

			InsertItemBomHeadData(bkMaterialBom,index);		
			// The assembly code and quantity handed down are read back from the result row set's
			// current row right after the head insert.
			SetChildItemBom(index,bkMaterialBom.bkGetInt("MaterialId"),
					bkMaterialItemBomQuery.bkGetString("assemblyNo"),
					bkMaterialItemBomQuery.bkGetBigDecimal("UseQuantity"),
					ParentIds);
		}

		// A component's code is its parent's code with its own material id appended, so head 100,
		// child 205 and grandchild 7 give 100, 100205 and 1002057.
		bkMaterialItemBomQuery.bkSort("assemblyNo");
		MaterialItemBomQuery.document.setRst(1, bkMaterialItemBomQuery);
	}
	
	private void SetChildItemBom(int index,int parentMaterialId, String parentAssemblyNo,BigDecimal parentQuantity,HashMap<String,String> parentIds) throws Throwable{
		// index is a copy, so the increment sets the level for this call's rows only: heads are 1,
		// their components 2, and so on.
		index++;
		String key = VariantConvertor.toString(_plantId)+"_"+VariantConvertor.toString(parentMaterialId);

		BKRowSet bkChildItemBom = null;
		
		if(hsMaterialItemBoms.containsKey(key)){
			bkChildItemBom = (BKRowSet)hsMaterialItemBoms.get(key);
		}else{
			String sql = "select h.PlantId as PlantId,d.submaterialid as ParentMtlId,d.quantity/h.BaseAmount as BaseAmount,d.quantity as UseQuantity,"
					+"d.unitid as BaseUnitId,d.FixQuantity,d.ProcessLossRate,d.assemblyLossRate,d.VirtualAssembly,d.StorageLocationId,d.ValidDateBegin,d.ValidDateEnd "
					+"from EPP_MaterialBomHead h,epp_materialbomdtl d where h.BillID=d.BillId and h.materialid="+parentMaterialId+" and h.PlantId="+_plantId;
			bkChildItemBom = ViewerTool.getResultSet(_Viewer.getEnv(), sql);
			hsMaterialItemBoms.put(key, bkChildItemBom);
		}
		
		
		// No components means a leaf, which ends this branch.
		if(bkChildItemBom.bkSize()==0){
			return;
		}
		
		bkChildItemBom.bkBeforeFirst();
		while(bkChildItemBom.bkNext()){
			String sParentMtlId= VariantConvertor.toString(bkChildItemBom.bkGetInt("ParentMtlId"));
			// 跳过已在父链中的物料，避免循环展开
			if(parentIds.containsKey(sParentMtlId)){
				continue;
			}else{
				// A fresh copy per component keeps siblings from seeing each other in their
				// ancestor sets. The check also stops an ancestor's cached row set, still
				// mid-loop, from being re-entered and its cursor moved.
				HashMap<String,String> _parentIds = getAllParentId(parentIds);
				
				_parentIds.put(sParentMtlId, sParentMtlId);

				InsertItemBomDetailData(bkChildItemBom, parentAssemblyNo,parentQuantity,index);
				SetChildItemBom(index,
						bkChildItemBom.bkGetInt("ParentMtlId"),
						bkMaterialItemBomQuery.bkGetString("assemblyNo"),
						bkMaterialItemBomQuery.bkGetBigDecimal("UseQuantity"),
						_parentIds);
			}
		}
		
	}
	
	private HashMap<String,String> getAllParentId(HashMap<String,String> parentIds){
		HashMap<String,String> _parentIds = new HashMap<String,String>();
		
		Iterator<String> i = parentIds.keySet().iterator();
		
		while (i.hasNext()) {
			String key = i.next();
			String value = parentIds.get(key);
			_parentIds.put(key, value);
			
		}
		
		return _parentIds;
	}
	
	private void InsertItemBomDetailData(BKRowSet bkMaterialBom,String  assemblyNo,BigDecimal parentQuantity,int index)
			throws SQLException {

		bkMaterialItemBomQuery.bkLast();
		bkMaterialItemBomQuery.bkInsertRow();
		bkMaterialItemBomQuery.bkUpdateInt("LEVEL1", index);
		bkMaterialItemBomQuery.bkUpdateInt("PlantId", bkMaterialBom.bkGetInt("PlantId"));
		bkMaterialItemBomQuery.bkUpdateInt("ParentMtlId",bkMaterialBom.bkGetInt("ParentMtlId"));
		bkMaterialItemBomQuery.bkUpdateString("assemblyNo", assemblyNo+VariantConvertor.toString(bkMaterialBom.bkGetInt("ParentMtlId")));
		bkMaterialItemBomQuery.bkUpdateBigDecimal("BaseAmount", bkMaterialBom.bkGetBigDecimal("BaseAmount"));		
		// FixQuantity 0 scales with the parent: BaseAmount 2 (quantity 20 per head base amount 10)
		// and parent quantity 10 give 20; otherwise the fixed quantity is copied.
		if(bkMaterialBom.bkGetInt("FixQuantity")==0){
			bkMaterialItemBomQuery.bkUpdateBigDecimal("UseQuantity",bkMaterialBom.bkGetBigDecimal("BaseAmount").multiply(parentQuantity));
		}else{
			bkMaterialItemBomQuery.bkUpdateBigDecimal("UseQuantity", bkMaterialBom.bkGetBigDecimal("UseQuantity"));
		}
		
		bkMaterialItemBomQuery.bkUpdateInt("BaseUnitId",bkMaterialBom.bkGetInt("BaseUnitId"));
		bkMaterialItemBomQuery.bkUpdateInt("FixQuantity", bkMaterialBom.bkGetInt("FixQuantity"));
		bkMaterialItemBomQuery.bkUpdateBigDecimal("ProcessLossRate", bkMaterialBom.bkGetBigDecimal("ProcessLossRate"));
		bkMaterialItemBomQuery.bkUpdateBigDecimal("assemblyLossRate", bkMaterialBom.bkGetBigDecimal("assemblyLossRate"));
		bkMaterialItemBomQuery.bkUpdateInt("VirtualAssembly",bkMaterialBom.bkGetInt("VirtualAssembly"));
		bkMaterialItemBomQuery.bkUpdateInt("StorageLocationId",bkMaterialBom.bkGetInt("StorageLocationId"));
		bkMaterialItemBomQuery.bkUpdateInt("ValidDateBegin", bkMaterialBom.bkGetInt("ValidDateBegin"));
		bkMaterialItemBomQuery.bkUpdateInt("ValidDateEnd", bkMaterialBom.bkGetInt("ValidDateEnd"));

	}

	/**
	 * Head rows take plant, material, base amount and unit from the BOM head and use the material
	 * id alone as assembly code. They fill the rest with defaults: zero loss rates, storage
	 * location -1 and end date 99991231.
	 */
	private void InsertItemBomHeadData(BKRowSet bkMaterialBom,int index)
			throws SQLException {
		
		if(bkMaterialItemBomQuery == null)
			bkMaterialItemBomQuery = new BKRowSet();
		
		bkMaterialItemBomQuery.bkLast();
		bkMaterialItemBomQuery.bkInsertRow();
		bkMaterialItemBomQuery.bkUpdateInt("LEVEL1", index);
		bkMaterialItemBomQuery.bkUpdateInt("PlantId", bkMaterialBom.bkGetInt("PlantId"));
		bkMaterialItemBomQuery.bkUpdateInt("ParentMtlId", bkMaterialBom.bkGetInt("materialId"));
		bkMaterialItemBomQuery.bkUpdateString("assemblyNo", VariantConvertor.toString(bkMaterialBom.bkGetInt("materialId")));
		bkMaterialItemBomQuery.bkUpdateBigDecimal("BaseAmount", bkMaterialBom.bkGetBigDecimal("BaseAmount"));		
		bkMaterialItemBomQuery.bkUpdateBigDecimal("UseQuantity", bkMaterialBom.bkGetBigDecimal("BaseAmount"));
		bkMaterialItemBomQuery.bkUpdateInt("BaseUnitId", bkMaterialBom.bkGetInt("BaseUnitId"));
		bkMaterialItemBomQuery.bkUpdateInt("FixQuantity", 0);
		bkMaterialItemBomQuery.bkUpdateBigDecimal("ProcessLossRate", BigDecimal.ZERO);
		bkMaterialItemBomQuery.bkUpdateBigDecimal("assemblyLossRate", BigDecimal.ZERO);
		bkMaterialItemBomQuery.bkUpdateInt("VirtualAssembly", 0);
		bkMaterialItemBomQuery.bkUpdateInt("StorageLocationId", -1);
		bkMaterialItemBomQuery.bkUpdateInt("ValidDateBegin", bkMaterialBom.bkGetInt("ValidDateFrom"));
		bkMaterialItemBomQuery.bkUpdateInt("ValidDateEnd", 99991231);
	}
	

}
