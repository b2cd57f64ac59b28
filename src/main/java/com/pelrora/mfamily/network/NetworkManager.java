/*
 * Owns the executors the network layer submits work to. There are priority executors created with
 * sizes 4 and 2, a two-thread pool for packet generation, and single-thread executors for loading
 * and sending files. addRequest feeds the size-2 priority executor. Because each file executor has
 * one thread, file loads and file sends each run one at a time in submission order, on threads
 * separate from request work. The class also exposes an OperationDoneHelper as an OperationTracker
 * and a static test for 2xx codes.
 */
package com.pelrora.mfamily.network;

import android.content.Context;

import com.pelrora.mfamily.concurrent.NamedThreadFactory;
import com.pelrora.mfamily.concurrent.OperationDoneHelper;
import com.pelrora.mfamily.concurrent.OperationTracker;
import com.pelrora.mfamily.concurrent.priority.PriorityExecutor;
import com.pelrora.mfamily.concurrent.priority.PriorityTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;

@Deprecated
public class NetworkManager {
    private static final String TAG = "d";

    private static MediaType mediaTypeProtobuf = MediaType.parse("application/x-protobuf");
    private final Context context;
    private final HttpClientFactory clientFactory;


    private Map<String, Boolean> requestFlags = new HashMap<>();

    private final Object lock = new Object();

    private PriorityExecutor networkExecutor;
    private ExecutorService packetExecutor;
    private PriorityExecutor chatExecutor;
    private volatile OperationDoneHelper callback;
    private ExecutorService loadFileExecutor;
    private ExecutorService sendFileExecutor;

    public NetworkManager(Context context,
                          HttpClientFactory clientFactory) {
        this.context = context;
        this.clientFactory = clientFactory;

        networkExecutor = new PriorityExecutor(4, "Tracker network");
        packetExecutor = Executors.newFixedThreadPool(2, new NamedThreadFactory("Tracker packect generator"));
        chatExecutor = new PriorityExecutor(2, "Tracker chat");


        callback = new OperationDoneHelper(NetworkManager.class.getCanonicalName());
        loadFileExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Tracker load file"));
        sendFileExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Tracker send file"));
    }

    public final void submitFileSend(Runnable task) {
        sendFileExecutor.submit(task);
    }

    public final void submitFileLoad(Runnable task) {
        loadFileExecutor.submit(task);
    }

    public final OperationTracker getLogger() {
        return callback;
    }

    /**
     * For example, 200 and 299 give true, while 300, 199 and -1 give false.
     */
    public static boolean isSuccessCode(int statusCode) {
        return statusCode >= 200
                && statusCode < 300;
    }

    public final void addRequest(PriorityTask task) {
        // The lock makes submissions from concurrent callers go one at a time; the task itself
        // runs later on the chat executor.
        synchronized (lock) {
            chatExecutor.executeTask(task);
        }
    }


}
