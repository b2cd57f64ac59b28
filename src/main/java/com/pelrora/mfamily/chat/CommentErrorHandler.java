/*
 * Error callback for a comment send that hands the Throwable to CommentsController.handleError,
 * which logs it and passes it to the callback's onError when a callback is given.
 */
package com.pelrora.mfamily.chat;

import com.pelrora.mfamily.network.ResultCallback;

import rx.functions.Action1;

final class CommentErrorHandler implements Action1 {
    private final CommentsController controller;
    private final ResultCallback callback;

    @Override
    public final void call(Object error) {
        CommentsController.handleError(this.callback, (Throwable) error);
    }

    CommentErrorHandler(CommentsController controller, ResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }
}
