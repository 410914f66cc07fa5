package com.vellelia.yigo.entity;

import com.vellelia.myerp.dev.common.Document;
import com.vellelia.myerp.dev.mid.IMidContext;
import com.vellelia.myerp.dev.mid.MidContextTool;

/**
 * Makes new bills and saves bills through the platform.
 */
public class BillEntityManagerMid {
	private final IMidContext context;

	public BillEntityManagerMid(IMidContext context) {
		this.context = context;
	}

	/** A new bill over a new document with a new bill id. */
	public <T extends AbstractBillEntity> T newBillEntity(Class<T> type) throws Throwable {
		String key = type.getSimpleName();
		Document document = new Document(key, MidContextTool.getBillAutoID(context.getEnv(), key));
		return AbstractBillEntity.parse(type.getDeclaredConstructor().newInstance(), document);
	}

	public void save(AbstractBillEntity bill) throws Throwable {
		MidContextTool.saveObject(context, bill.document);
	}
}
