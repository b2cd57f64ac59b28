package com.pelrora.mfamily.network.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelrora.mfamily.background.BackgroundTasks;
import com.pelrora.mfamily.utils.DebugFlag;
import com.pelrora.mfamily.utils.DebugLog;

import org.json.JSONObject;

public abstract class AbstractGcmService
    extends GcmListenerService
    implements GcmCommandHandler, GcmBundleHandler
{
    @Override
    public void onMessageReceived(final String from, final Bundle bundle)
    {
        // Logging reads bundle.keySet() before the null check in the background task, so a null
        // bundle would fail here first.
        super.onMessageReceived(from, bundle);
        if (DebugLog.isEnabled(DebugFlag.DEVICE_WAKEUP))
        {
            DebugLog.log("GcmService#onMessageReceived %s %s", from, bundle.keySet());
        }

        // Parsing and handling run off the calling thread on BackgroundTasks, so handlers must not
        // assume the main thread.
        BackgroundTasks.INSTANCE
                       .execute(new Runnable()
                       {
                           @Override
                           public void run()
                           {
                               if (bundle != null)
                               {
                                   final String command = bundle.getString("command");
                                   if (command != null)
                                   {
                                       final String dataString = bundle.getString("data");
                                       // A missing or empty "data" value is passed on as null
                                       // rather than parsed.
                                       if (dataString != null && dataString.length() != 0)
                                       {
                                           // Can still be null when the text is not valid JSON;
                                           // handleCommand must accept null data in both branches.
                                           final JSONObject data = parseData(dataString);
                                           handleCommand(command, data);
                                       }
                                       else
                                       {
                                           handleCommand(command, null);
                                       }
                                   }
                                   else
                                   {
                                       // Messages without a "command" key are handed over whole.
                                       handleBundle(bundle);
                                   }
                               }
                               else
                               {
                                   handleUndefinedMessage(from);
                               }
                           }
                       });
    }

    protected static boolean handleUndefinedMessage(final String from)
    {
        DebugLog.error("GcmProcessor#handleUndefinedMessage %s", from);
        return false;
    }

    /**
     * Returns null instead of throwing, so one malformed message cannot stop the background task.
     */
    private static JSONObject parseData(final String dataString)
    {
        final JSONObject result;
        try
        {
            result = new JSONObject(dataString);
        }
        catch (final Exception e)
        {
            DebugLog.error("GcmProcessor#tryToParseData %s %s", dataString, e);

            return null;
        }

        return result;
    }
}
