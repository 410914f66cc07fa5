package com.vellelia.yigo.eap.mid;

import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.common.IDocument;
import com.vellelia.myerp.dev.mid.ICustomContextAction;
import com.vellelia.myerp.dev.mid.IMidContext;
import com.vellelia.yigo.entity.AbstractBillEntity;
import com.vellelia.yigo.entity.BillEntityManagerMid;
import com.vellelia.yigo.entity.EntityUtil;

import java.util.List;
import java.util.Map;

/**
 * Base of the server formulas: the context the platform hands in, and entities read, made and
 * saved through it.
 */
public class EntityContextAction implements ICustomContextAction {
	private IMidContext context;

	public void setMidContext(IMidContext context) {
		this.context = context;
	}

	public IMidContext getMidContext() {
		return context;
	}

	public IDocument getDocument() {
		return context.getDocument();
	}

	public Env getEnv() {
		return context.getEnv();
	}

	/** A table entity by its key, or a bill by its id; null when there is none. */
	public <T> T find(Class<T> type, int id) throws Throwable {
		return EntityUtil.find(getEnv(), type, id);
	}

	public <T> T find(Class<T> type, Map<String, Object> fields) throws Throwable {
		return EntityUtil.first(findList(type, fields));
	}

	/** Null when no row meets the where clause. */
	public <T> List<T> findList(Class<T> type, String where) throws Throwable {
		return EntityUtil.findList(getEnv(), type, where);
	}

	/** Null when no row has those field values. */
	public <T> List<T> findList(Class<T> type, Map<String, Object> fields) throws Throwable {
		return EntityUtil.findList(getEnv(), type, fields);
	}

	public <T extends AbstractBillEntity> T newBillEntity(Class<T> type) throws Throwable {
		return new BillEntityManagerMid(context).newBillEntity(type);
	}

	public void save(AbstractBillEntity bill) throws Throwable {
		new BillEntityManagerMid(context).save(bill);
	}

	/** The formula's own evaluation; a formula with one overrides this. */
	public Object eval() throws Throwable {
		return null;
	}
}
