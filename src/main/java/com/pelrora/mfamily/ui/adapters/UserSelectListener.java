/*
 * Callback that receives the user item chosen from a list.
 */
package com.pelrora.mfamily.ui.adapters;

import com.pelrora.mfamily.storage.model.UserItem;

public interface UserSelectListener
{
	void onUserSelected(UserItem user);
}
