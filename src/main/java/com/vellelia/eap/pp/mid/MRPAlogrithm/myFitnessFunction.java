/*
 * Scores integer chromosomes for a JGAP genetic search, where gene i is a quantity for root
 * material Roots[i]. The constructor copies its inputs and precomputes a shortage penalty rate and
 * a baseline demand total. evaluate then consumes a copied inventory gene by gene, adds weighted
 * quantities and subtracts penalised leftover demand.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;

import org.jgap.FitnessFunction;
import org.jgap.IChromosome;

public class myFitnessFunction extends FitnessFunction {
	String[] Roots;
	HashMap<String, Double> RootWeights;

	BillOfMaterial TheBOM;
	HashMap<String, BigDecimal> Inventory;
	
	double PCost;   //缺料惩罚系数，为各权重之和的10倍

	double PQty;    //按可配套数计算出的物料需求总量
	
	boolean WithBk = false;
	
	/**
	 * PCost is ten times the sum of all weights. PQty sums the demand that getLeftStdLeafQty
	 * reports when each root is taken at the set count getSetsQty gives.
	 */
	public myFitnessFunction(String[] roots, HashMap<String, Double> rootWeights
			, BillOfMaterial theBOM, HashMap<String, BigDecimal> inventory
			, boolean withBk
			) throws Exception{
		
		this.Roots = roots.clone();
		this.RootWeights=new HashMap<String, Double>(rootWeights);
		this.TheBOM =  new BillOfMaterial(theBOM);
		this.Inventory=new HashMap<String, BigDecimal>(inventory);
		this.WithBk=withBk;
		
		Iterator<Double> iter= this.RootWeights.values().iterator();
		
		while(iter.hasNext()) {
			PCost+=iter.next();
		}
		
		PCost=10*PCost;
		
		Double[] Sets=new Double[Roots.length];
		for(int i=0;i<Roots.length;i++) {
			if(!WithBk) {
				Sets[i]= TheBOM.getSetsQty(Roots[i], Inventory);
			}
			else {
				Sets[i]=TheBOM.getSetsQty(Roots[i], Inventory);
			}
		}
		HashMap<String, BigDecimal> resInventory = new HashMap<String, BigDecimal>(Inventory);
		HashMap<String, BigDecimal> demands=new HashMap<String, BigDecimal>();
		
		// Each root's call receives the inventory left by the previous root, so root order decides
		// who uses stock first.
		for(int i=0;i<Roots.length;i++) {
			Object[] result=null;
			if(!WithBk) {
				result=TheBOM.getLeftStdLeafQty(Roots[i], Sets[i], resInventory);
				}
				else {
					result=TheBOM.getLeftStdLeafQty(Roots[i], Sets[i], resInventory);
				}
			resInventory=(HashMap<String, BigDecimal>) result[1]; 
			demands =TheBOM.sumQty(demands, (HashMap<String, BigDecimal>) result[0],BigDecimal.ONE);
		}
		
		Iterator<BigDecimal> iter1= demands.values().iterator();
		
		while(iter1.hasNext()) {
			PQty+=iter1.next().doubleValue();
		}
	}


	/**
	 * Example: weights 1 and 2 give PCost 30, and with PQty 4 the baseline is 120; a gene of 2 for
	 * the weight-1 root leaving one unit of demand scores 120 + 2 − 30 = 92.
	 */
	@Override
	protected double evaluate(IChromosome sets) {

		double fitness=PQty*PCost;
		
		// Each evaluation starts from its own copy of the stock, and genes consume it in index
		// order.
		HashMap<String, BigDecimal> resInventory = new HashMap<String, BigDecimal>(Inventory);
		for(int i=0;i<sets.size();i++) {
			Object[] result=null;
			int theQty=(Integer)sets.getGene(i).getAllele();
			if(theQty>0) { 
			if(!WithBk) {
				result=TheBOM.getLeftStdLeafQty(Roots[i], theQty, resInventory);
				}
				else {
					result=TheBOM.getLeftStdLeafQty(Roots[i], theQty, resInventory);
				}
			resInventory=(HashMap<String, BigDecimal>) result[1];
			// Every root needs a weight entry here, or unboxing the missing Double throws
			// NullPointerException.
			fitness=fitness+theQty*RootWeights.get(Roots[i]);
			}
			
			if(result!=null) {
				Object[] demands=((HashMap<String, BigDecimal>)result[0]).values().toArray();
				for(int j=0;j<demands.length;j++) {
					fitness-=PCost*((BigDecimal)demands[j]).doubleValue();
				}
			}
				
		}
		
		return fitness;
	}

}
