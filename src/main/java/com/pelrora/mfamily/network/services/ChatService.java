package com.pelrora.mfamily.network.services;

import com.pelrora.mfamily.network.remote.ChatMessageRemote;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** Chat history with a user and read marks. */
public interface ChatService {
    /**
     * Here laterThan is a long, while most later-than parameters elsewhere are int.
     */
    @GET("chat/history")
    Observable<List<ChatMessageRemote>> getChatHistory(@Query("user-id") long userId, @Query("later-than") long laterThan);

    /** Stores a sent message in the history of the sender and the recipient; answers the stored copy. */
    @POST("chat/messages")
    Observable<ChatMessageRemote> sendMessage(@Query("recipient-id") long recipientId, @Body ChatMessageRemote message);

    /**
     * Both ids are sent; the caller decides which of them is the current user.
     */
    @POST("chat/read")
    Observable<Void> markChatRead(@Query("sender-id") long senderId, @Query("recipient-id") long recipientId);
}
