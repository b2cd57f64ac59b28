/*
 * Rx callback that casts each emitted value to List and forwards it into a PublishSubject; the
 * static create method is the only way to build one.
 */
package com.pelrora.mfamily.ui.fragments;

import java.util.List;

import rx.functions.Action1;

final class SubjectOnNextAction implements Action1 {
    private final rx.subjects.PublishSubject subject;

    private SubjectOnNextAction(rx.subjects.PublishSubject subject) {
        this.subject = subject;
    }

    static Action1 create(rx.subjects.PublishSubject subject) {
        return new SubjectOnNextAction(subject);
    }

    @Override
    public final void call(Object o) {
        subject.onNext((List) o);
    }
}
