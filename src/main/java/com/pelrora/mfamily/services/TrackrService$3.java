/*
 * Runnable that TrackrService.startAlert posts two seconds after starting a device alert, so that
 * the handler can switch that alert off.
 */
package com.pelrora.mfamily.services;

import com.pelrora.mfamily.utils.model.TrackedDevice;

final class TrackrService$3 implements Runnable
{
    final TrackrService service;
    final TrackedDevice device;

    TrackrService$3(TrackrService service, TrackedDevice device)
    {
        this.service = service;
        this.device = device;
    }

    @Override
    public final void run()
    {
        this.device.stopAlert();
    }
}
