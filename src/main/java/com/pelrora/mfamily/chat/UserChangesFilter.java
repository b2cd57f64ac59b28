/*
 * A filter predicate that passes a change event only when UserItem.hasAnyChangesForUser reports
 * changes for the user id fixed at construction.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.dao.ItemsChanged;
import com.pelrora.mfamily.storage.model.UserItem;

import rx.functions.Func1;

final class UserChangesFilter implements Func1 {

	private final long userId;

	@Override
	public final Object call(Object object) {
		return UserItem.hasAnyChangesForUser((ItemsChanged) object, userId);
	}

	UserChangesFilter(long userId) {
		this.userId = userId;
	}
}
