package com.pelrora.mfamily.network;

import android.content.Intent;
import android.os.Bundle;

import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.InvitationViewType;

public class LoadInviteService extends AutoStopService
{

    /**
     * Taken from ControllersProvider when the service is constructed, so ControllersProvider must be ready before
     * the service starts.
     */
    InvitationRepository inviteModel;

    public LoadInviteService()
    {
        super();
        inviteModel = ControllersProvider.getInstance().getInvitationRepository();
    }

    @Override
    protected final int onSyncHandled(Intent intent)
    {
        // The response type key tells the storage to load invites as a list.
        Bundle params = new Bundle();
        params.putSerializable("RESPONSE_TYPE", InvitationViewType.LIST);
        inviteModel.syncAll(params);
        // The returned value is read by AutoStopService.
        return 2;
    }



}
