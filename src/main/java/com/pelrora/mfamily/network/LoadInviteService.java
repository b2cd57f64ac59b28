package com.pelrora.mfamily.network;

import android.content.Intent;
import android.os.Bundle;

import com.pelrora.mfamily.controllers.DataManager;
import com.pelrora.mfamily.controllers.ResponseType;
import com.pelrora.mfamily.controllers.UserInviteStorage;

public class LoadInviteService extends AutoStopService
{

    /**
     * Taken from DataManager when the service is constructed, so DataManager must be ready before
     * the service starts.
     */
    UserInviteStorage inviteModel;

    public LoadInviteService()
    {
        super();
        inviteModel = DataManager.getInstance().getUserInviteStorage();
    }

    @Override
    protected final int handleIntent(Intent intent)
    {
        // The response type key tells the storage to load invites as a list.
        Bundle params = new Bundle();
        params.putSerializable("RESPONSE_TYPE", ResponseType.LIST);
        inviteModel.load(params);
        // The returned value is read by AutoStopService.
        return 2;
    }



}
