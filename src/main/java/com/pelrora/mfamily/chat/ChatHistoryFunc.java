/*
 * Decides, for a list of locally stored chat messages, whether to emit the list as is or to
 * replace it with history fetched from the server. It returns an Observable, so it fits a flatMap
 * step. Family chats and local-only requests always get the list back. A one-to-one chat with no
 * read message triggers a remote request, and the result is saved through the controller and
 * emitted instead.
 */
package com.pelrora.mfamily.chat;

import rx.functions.Func1;

import com.pelrora.mfamily.network.services.ApiServices;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.utils.UserIdParser;

import java.util.Iterator;
import java.util.List;

import rx.Observable;

final class ChatHistoryFunc implements Func1 {
    private final XmppChatController controller;
    private final boolean isFamilyChat;
    private final boolean onlyLocal;
    private final String userKey;
    private final long timestamp;

    ChatHistoryFunc(XmppChatController controller, boolean isFamilyChat, boolean onlyLocal, String userKey, long timestamp) {
        this.controller = controller;
        this.isFamilyChat = isFamilyChat;
        this.onlyLocal = onlyLocal;
        this.userKey = userKey;
        this.timestamp = timestamp;
    }

    @Override
    public final Object call(Object obj) {
        XmppChatController controller = this.controller;
        boolean isFamilyChat = this.isFamilyChat;
        boolean onlyLocal = this.onlyLocal;
        String userKey = this.userKey;
        long timestamp = this.timestamp;
        List list = (List) obj;
        if (!isFamilyChat && !onlyLocal) {
            // remote history is requested only when none of the local messages has been read
            boolean noneRead = true;
            Iterator it = list.iterator();
            while (it.hasNext()) {
                if (((ChatMessage) it.next()).isRead()) {
                    noneRead = false;
                    break;
                }
            }
            // An empty list also counts as none read, so it triggers the remote request.
            if (noneRead) {
                long userId = UserIdParser.parseIdFromKey(userKey, false);
                // The timestamp is in milliseconds and the API takes seconds; integer division
                // truncates, so 1,700,999 gives 1700.
                long seconds = timestamp / 1000;
                ApiServices apiServices = ApiServices.instance;
                // On a remote error the stream continues with ServiceSupplierFunc's result, and
                // that result also passes through saveChatHistory.
                Object filter = ApiServices.getChatService().getChatHistory(userId, seconds).onErrorResumeNext(ServiceSupplierFunc.INSTANCE).map(messages -> controller.saveChatHistory((List) messages));
                return filter;
            }
        }
        return Observable.just((Object) list);
    }
}
