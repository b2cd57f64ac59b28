package com.pelrora.mfamily.chat;

/**
 * Whether an invitation load answers a whole list or one item (bundle key RESPONSE_TYPE).
 */
public enum InvitationViewType {
    LIST, ITEM
}
