/*
 * Holds a material's code, safety stock and dedicated flag with plain accessors. SafetyStock has
 * no default and reads null until set, while the flag defaults to false.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;

public class Material {
	//物料标识的描述
    private String  MaterialCode;
    //安全库存
    private BigDecimal SafetyStock;
    //是否专用的标志
    private boolean isDedicate;
    public  void  setMaterialCode(String MaterialCode){
        this.MaterialCode=MaterialCode;
    }
    public String  getMaterialCode(){
        return this.MaterialCode;
    }
    public  void  setSafetyStock(BigDecimal SafetyStock){
        this.SafetyStock=SafetyStock;
    }
    public BigDecimal  getSafetyStock(){
        return this.SafetyStock;
    }
    public  void  setisDedicate(boolean isDedicate){
        this.isDedicate=isDedicate;
    }
    public boolean  getisDedicate(){
        return this.isDedicate;
    }
}
