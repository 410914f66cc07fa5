/*
 * Carries one period's planning figures for a material: a set of BigDecimal quantities, the
 * planned order releases with their cycles and dates, a work date and a changed flag. Other code
 * fills it through setters and reads it back through getters. No method here computes or checks
 * any value, and toString is the only method with logic.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MPSCoef {
    /**
     * Every BigDecimal field starts at BigDecimal.ZERO, so an unset quantity reads as zero rather
     * than null.
     */
    private BigDecimal NR=BigDecimal.ZERO;
    private BigDecimal POH=BigDecimal.ZERO;
    private BigDecimal PAB=BigDecimal.ZERO;
    private BigDecimal pubPAB=BigDecimal.ZERO;

    private BigDecimal PORC=BigDecimal.ZERO;
    private BigDecimal qty4Scrap = BigDecimal.ZERO;
    /**
     * POR, PORCycle and PORDate start as empty lists. Their setters keep the caller's list and
     * their getters hand out the stored list itself, so adding to a returned list changes this
     * object.
     */
    private  List<BigDecimal> POR=new ArrayList<BigDecimal>();
    private BigDecimal LPAB=BigDecimal.ZERO;
    private BigDecimal INB=BigDecimal.ZERO;
    private BigDecimal INBFromPld=BigDecimal.ZERO;
    private BigDecimal SR=BigDecimal.ZERO;
    /**
     * WorkDate has no default and stays null until setWorkDate is called.
     */
    private Date WorkDate;
    private List<Integer> PORCycle=new ArrayList<Integer>();
    private List<Date> PORDate=new ArrayList<Date>();
    /**
     * PORCCycle defaults to 0 and PORCDate to null.
     */
    private int PORCCycle;
    private Date PORCDate;
    private boolean isChanged=false;
    private BigDecimal sumOnway=BigDecimal.ZERO;
    private BigDecimal avaInv=BigDecimal.ZERO;


    /**
     * Lists POR inside brackets with two spaces between elements and none after the last, then
     * appends PORC and the work date in the default locale's format. For POR [5, 3] and PORC 8 the
     * text starts "[5  3]8 ", and an empty POR gives "[]".
     */
    public String toString()
    {
        String s="[";
        for (int j=0;j<POR.size();j++){
            s+=POR.get(j).toString();
            if (j<POR.size()-1) s+="  ";
        }
        // Throws NullPointerException if WorkDate is still null.
        s+="]"+PORC+" "+ WorkDate.toLocaleString();
        return s;
    }

    public BigDecimal getPubPAB() {
        return pubPAB;
    }

    public void setPubPAB(BigDecimal pubPAB) {
        this.pubPAB = pubPAB;
    }


    public void setNR(BigDecimal nR) {
        NR = nR;
    }
    public BigDecimal getNR() {
        return NR;
    }
        public void setPOH(BigDecimal pOH) {
        POH = pOH;
    }
    public BigDecimal getPOH() {
        return POH;
    }
        public void setPAB(BigDecimal PAB) {
        this.PAB = PAB;
    }
    public BigDecimal getPAB() {
        return PAB;
    }
        public void setPORC(BigDecimal pORC) {
        PORC = pORC;
    }
    public BigDecimal getPORC() {
        return PORC;
    }
        public void setPOR(List<BigDecimal> pOR) {
        POR = pOR;
    }
    public List<BigDecimal> getPOR() {
        return POR;
    }
    public void setLPAB(BigDecimal LPAB) {
        this.LPAB = LPAB;
    }
    public BigDecimal getLPAB() {
        return LPAB;
    }
        public void setINB(BigDecimal iNB) {
        INB = iNB;
    }
    public BigDecimal getINB() {
        return INB;
    }
        public void setSR(BigDecimal sr) {
        SR = sr;
    }
    public BigDecimal getSR() {
        return SR;
    }
    public void setWorkDate(Date workDate) {
        WorkDate = workDate;
    }
    public Date getWorkDate() {
        return WorkDate;
    }
    public void setPORCycle(List<Integer> pORCycle) {
        PORCycle = pORCycle;
    }
    public List<Integer> getPORCycle() {
        return PORCycle;
    }
        public void setPORDate(List<Date> pORDate) {
        PORDate = pORDate;
    }
    public List<Date> getPORDate() {
        return PORDate;
    }
    public void setPORCCycle(int pORCCycle) {
        PORCCycle = pORCCycle;
    }
    public int getPORCCycle() {
        return PORCCycle;
    }
    public void setPORCDate(Date pORCDate) {
        PORCDate = pORCDate;
    }
    public Date getPORCDate() {
        return PORCDate;
    }
    public void setQty4Scrap(BigDecimal qty4Scrap) {
        this.qty4Scrap = qty4Scrap;
    }
    public BigDecimal getQty4Scrap() {
        return qty4Scrap;
    }
    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }
    public boolean isChanged() {
        return isChanged;
    }
    public void setSumOnway(BigDecimal sumOnway) {
        this.sumOnway = sumOnway;
    }
    public BigDecimal getSumOnway() {
        return sumOnway;
    }
    public void setAvaInv(BigDecimal avaInv) {
        this.avaInv = avaInv;
    }
    public BigDecimal getAvaInv() {
        return avaInv;
    }
    public void setINBFromPld(BigDecimal iNBFromPld) {
        INBFromPld = iNBFromPld;
    }
    public BigDecimal getINBFromPld() {
        return INBFromPld;
    }
}
