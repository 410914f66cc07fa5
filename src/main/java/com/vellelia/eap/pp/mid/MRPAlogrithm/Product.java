/*
 * Plain holder for a material code, an order number and a double coefficient, with getters and
 * setters and no other logic.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

public class Product {
    // 物料号
    private String MaterialCode;
    // 单据号
    private String OrderNo;
    
    /**
     * Defaults to 0.0 until setCoef is called.
     */
    private double Coef;

    public void setMaterialCode(String MaterialCode) {
        this.MaterialCode = MaterialCode;
    }

    public String getMaterialCode() {
        return this.MaterialCode;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getOrderNo() {
        return this.OrderNo;
    }

    public void setCoef(double Coef) {
        this.Coef = Coef;
    }

    public double getCoef() {
        return this.Coef;
    }
}
