package com.vellelia.yigo.eap.common.ui;

import com.vellelia.myerp.dev.common.Env;
import com.vellelia.myerp.dev.ui.AbstractCustomViewerAction;
import com.vellelia.yigo.entity.EntityUtil;

import java.util.List;
import java.util.Map;

/**
 * Base of the viewer actions that read entities through the viewer's session.
 */
public class EntityViewerAction extends AbstractCustomViewerAction {
	public Env getEnv() {
		return getViewer().getEnv();
	}

	public <T> T find(Class<T> type, Map<String, Object> fields) throws Throwable {
		return EntityUtil.first(findList(type, fields));
	}

	/** Null when no row has those field values. */
	public <T> List<T> findList(Class<T> type, Map<String, Object> fields) throws Throwable {
		return EntityUtil.findList(getEnv(), type, fields);
	}

	/** The first entity that meets filter[1], a where clause on its table. */
	public <T> T find(Class<T> type, String[] filter) throws Throwable {
		return EntityUtil.first(EntityUtil.findList(getEnv(), type, filter[1]));
	}
}
