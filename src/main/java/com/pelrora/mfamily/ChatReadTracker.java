/*
 * Collapses bursts of read marks for one sender/recipient pair into a single markChatRead call.
 * Each pair gets its own PublishSubject on first use. Its pipeline debounces for one second, sends
 * the last key through ChatReadMapper on the io scheduler, and logs errors through
 * ChatErrorLogger. It then repeats, resubscribing to the same subject after the sequence ends.
 */
package com.pelrora.mfamily;

import rx.subjects.PublishSubject;

import kotlin.jvm.internal.Intrinsics;

import com.pelrora.mfamily.network.RestManager;
import com.pelrora.mfamily.network.services.ChatService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ChatReadTracker {

    private final ChatService chatService;
    /**
     * One subject per pair, kept in this map for the tracker's lifetime and reused on later
     * submits.
     */
    private final Map<ChatKey, PublishSubject<ChatKey>> subjectsByChatKey;
    public final void submitChatRead(long senderId, long recipientId) {
        ChatKey chatKey = new ChatKey(senderId, recipientId);
        PublishSubject<ChatKey> subject = this.subjectsByChatKey.get(chatKey);
        // On the first submit for a pair, the pipeline is built and subscribed before it is
        // stored, so the onNext below already has a subscriber.
        if(subject == null) {
            subject = PublishSubject.create();
            Intrinsics.checkExpressionValueIsNotNull(subject, "PublishSubject.create()");
            subject.debounce(1, TimeUnit.SECONDS).flatMap((Func1) (new ChatReadMapper(this))).subscribeOn(Schedulers.io()).onErrorReturn((Func1) ChatErrorLogger.instance).repeat().subscribe();
            this.subjectsByChatKey.put(chatKey, subject);
        }

        // Example: three calls for (5, 9) within 400 ms produce a single markChatRead(5, 9), one
        // second after the last call.
        subject.onNext(chatKey);
    }

    public ChatReadTracker() {
        Object service = RestManager.getService(ChatService.class);
        Intrinsics.checkExpressionValueIsNotNull(service, "RestManager.restService(ChatService::class.java)");
        this.chatService = (ChatService)service;
        this.subjectsByChatKey = (Map) (new HashMap());
    }

    /**
     * Static accessor that lets ChatReadMapper reach the private service.
     */
    public static final ChatService getChatService(ChatReadTracker tracker) {
        return tracker.chatService;
    }

}
