/*
 * Receives push messages and routes each one on the database thread. A bundle with a command goes
 * to handleMessage with its data parsed as JSON, a bundle without one goes to handlePushBundle,
 * and a null bundle goes to handleUndefinedMessage. Subclasses supply those handlers through
 * GcmCommandHandler and GcmBundleHandler.
 */
package com.pelrora.mfamily.network.gcm;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;
import com.pelrora.mfamily.concurrent.DatabaseThread;
import com.pelrora.mfamily.utils.AppLogger;
import com.pelrora.mfamily.utils.LogCategory;

import org.json.JSONObject;

public abstract class AbstractGcmService
    extends GcmListenerService
    implements GcmCommandHandler, GcmBundleHandler
{
    @Override
    public void onMessageReceived(final String from, final Bundle bundle)
    {
        super.onMessageReceived(from, bundle);
        if (AppLogger.isEnabled(LogCategory.DEVICE_WAKEUP))
        {
            AppLogger.logDeviceWakeup("GcmService#onMessageReceived %s %s", from, bundle.keySet());
        }

        // Parsing and handling run off the calling thread on the database thread, so handlers must not
        // assume the main thread.
        DatabaseThread.post(new Runnable()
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
                                       // An absent or empty data string yields a null payload, the
                                       // same as unparseable text, so handlers cannot tell these
                                       // cases apart.
                                       if (dataString != null && dataString.length() != 0)
                                       {
                                           // Can still be null when the text is not valid JSON;
                                           // handleMessage must accept null data in both branches.
                                           final JSONObject data = parseData(dataString);
                                           handleMessage(command, data);
                                       }
                                       else
                                       {
                                           handleMessage(command, null);
                                       }
                                   }
                                   else
                                   {
                                       // A bundle without a command key is handed over whole for
                                       // the subclass to read.
                                       handlePushBundle(bundle);
                                   }
                               }
                               else
                               {
                                   handleUndefinedMessage(from);
                               }
                           }
                       });
    }

    /**
     * Only logs the sender; it always returns false, and the caller ignores the result.
     */
    protected static boolean handleUndefinedMessage(final String from)
    {
        AppLogger.logGcm("GcmProcessor#handleUndefinedMessage %s", from);
        return false;
    }

    /**
     * Any exception from the JSONObject constructor, such as a JSONException for malformed text,
     * is logged with the raw text and turned into null rather than thrown on the database thread.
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
            AppLogger.logGcm("GcmProcessor#tryToParseData %s %s", dataString, e);

            return null;
        }

        return result;
    }
}
