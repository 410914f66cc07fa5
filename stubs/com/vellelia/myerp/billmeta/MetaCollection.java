// Stands in for the platform, which this project does not hold; see README.md.
package com.vellelia.myerp.billmeta;

import com.vellelia.myerp.common.HashMapKeyIgnoreCase;
import com.vellelia.myerp.exception.BKError;

/**
 * Stands in for the platform's metadata collections: items by key, without regard to case.
 */
public class MetaCollection<T> extends HashMapKeyIgnoreCase<T> {
	private static final long serialVersionUID = 1L;

	public T Item(String key) {
		return get(key);
	}

	public T ItemNotNull(String key) throws BKError {
		T item = get(key);
		if (item == null) {
			throw new BKError("元数据中没有 " + key);
		}
		return item;
	}
}
