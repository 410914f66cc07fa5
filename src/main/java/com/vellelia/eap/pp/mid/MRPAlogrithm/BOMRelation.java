/*
 * Holds one parent-child link of a bill of materials: the parent and child material codes with
 * their order numbers, the quantity linked and two scrap rates. Each side also has a combined id
 * of the form code:orderNo. One constructor splits the given ids into code and order number, and
 * the other joins codes and order numbers into ids. Both refuse a link whose two ids are equal:
 * the first throws a checked Exception, and the second logs the link to bomerror.txt and throws a
 * RuntimeException.
 */
package com.vellelia.eap.pp.mid.MRPAlogrithm;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;

public class BOMRelation
{
	/**
	 * BOM ID
	 * */
	long RelationId = -1L;
	
	/**
	 * 父节点
	 * */
	String FatherCode;
	
	/**
	 * 父工令号
	 * */
	String FatherOrderNo;
	
	/**
	 * 子节点
	 * */
	String SonCode;
	
	/**
	 * 子工令号
	 * */
	String SonOrderNo;
	
	/**
	 * Parent id as code:orderNo. Both argument constructors set it; it stays null after the
	 * no-argument constructor.
	 */
	String FatherId;
	
	String SonId;
	
	/**
	 * 关联数量
	 * */
	BigDecimal Qty;
	
	/**
	 * 外委到厂报废率
	 * */
	BigDecimal rate4OS;
	
	/*
	 * bom id
	 * */
	int BomID = -1;
	
	public String getFatherCode() {
		return FatherCode;
	}

	public void setFatherCode(String fatherCode) {
		FatherCode = fatherCode;
	}

	public String getSonCode() {
		return SonCode;
	}

	public void setSonCode(String sonCode) {
		SonCode = sonCode;
	}

	public int getBomID() {
		return BomID;
	}

	public void setBomID(int bomID) {
		BomID = bomID;
	}

	/**
	 * 	竖向报废率_生产投料
	 * */
	BigDecimal rate4CS = BigDecimal.ZERO;
	
	public boolean calQty4Scrap = true;
	
	public BigDecimal getQty() {
		return Qty;
	}

	public void setQty(BigDecimal qty) {
		Qty = qty;
	}

	public boolean isCalQty4Scrap() {
		return calQty4Scrap;
	}

	public void setCalQty4Scrap(boolean calQty4Scrap) {
		this.calQty4Scrap = calQty4Scrap;
	}

	/*
	 * 自定义异常类
	 * */
	class MyExceptionGenerator
	{
		//0. 父节点和子节点不能相同
		//1. 不能自己替换自己
		public void GenerateException(int type) throws Exception
		{
			// Prints the message for type 0 or 1 and nothing for any other type, then always
			// throws a plain Exception, so a call never returns normally.
			switch(type)
			{
			case 0:
				System.out.println("父节点和子节点不能相同");
				break;
			case 1:
				System.out.println("不能自己替换自己");
				break;
			}
			throw new Exception();
		}
	}

	public BigDecimal getRate4OS() {
		return rate4OS;
	}

	public void setRate4OS(BigDecimal rate4os) {
		this.rate4OS = rate4os;
	}

	public BigDecimal getRate4CS() {
		return rate4CS;
	}

	public void setRate4CS(BigDecimal rate4cs) {
		this.rate4CS = rate4cs;
	}

	public BOMRelation()
	{}
	
	/**
	 * Leaves out both ids, RelationId, BomID and rate4OS.
	 */
	@Override
	public String toString() {
		return "BOMRelation [FatherCode=" + FatherCode + ", FatherOrderNo="
				+ FatherOrderNo + ", SonCode=" + SonCode + ", SonOrderNo="
				+ SonOrderNo + ", Qty=" + Qty + ", rate4CS=" + rate4CS + "]";
	}

	/**
	 * 构造函数
	 * */
	public BOMRelation(long relationId, String fatherId, String sonId,
			BigDecimal qty) throws Exception
	{
		// The check runs before any field is set and compares whole ids, so "A:1" against "A:1"
		// throws while "A:1" against "A:2" passes; a null fatherId throws NullPointerException.
		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		if (fatherId.equals(sonId))
			GenExp.GenerateException(0);
		RelationId = relationId;
		FatherId = fatherId;
		SonId = sonId;		
		// An id that does not split into exactly two parts, such as "A" or "A:1:x", leaves that
		// side's code and order number null while the id itself is still stored.
		String[] elements = fatherId.split(":");
		if (elements.length == 2){
			FatherCode = elements[0];
			FatherOrderNo = elements[1];
		}
		elements = sonId.split(":");
		if (elements.length == 2){
			SonCode = elements[0];
			SonOrderNo = elements[1];
		}
		Qty = qty;
	}
	
	/**
	 * 构造函数
	 * */
	public BOMRelation(long relationId, String fatherCode, String fatherOrderNo, 
				String sonCode, String sonOrderNo, BigDecimal qty) throws Exception
	{
		RelationId = relationId;
		FatherCode = fatherCode;
		FatherOrderNo = fatherOrderNo;
		SonCode = sonCode;
		SonOrderNo = sonOrderNo;
		Qty = qty;
		
		FatherId = FatherCode + ":" + FatherOrderNo;
		SonId = SonCode + ":" + SonOrderNo;

		String path = "bomerror.txt";
		File file = new File(path);
		if(!file.exists()) {
			file.createNewFile();
		}
		// FileWriter is opened without append, so every construction empties bomerror.txt and the
		// file keeps only what the latest construction wrote.
		FileWriter fw = new FileWriter(file);
		PrintWriter pw = new PrintWriter(fw);
		
		
		MyExceptionGenerator GenExp = new MyExceptionGenerator();
		// Here a self-reference needs both code and order number to match, a null order number
		// counting as "null" as in the ids. The same material under different order numbers is
		// accepted.
		if (FatherId.equals(SonId)) {
			System.out.println(relationId + " " +FatherCode + " " + FatherOrderNo + " " +SonCode + " " + sonOrderNo);
			pw.println("bom= " + relationId + " " +FatherCode + " " + FatherOrderNo + " " +SonCode + " " + sonOrderNo);
			pw.close();
			fw.close();
			// Both writers are closed before throwing so the logged line reaches the file.
			throw new RuntimeException("父物料 与 子物料 重复：" + FatherCode);
		}
		
		pw.close();
		fw.close();
	}
}
