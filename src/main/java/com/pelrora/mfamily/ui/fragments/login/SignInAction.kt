/*
 * Signs in an existing user with the entered code. It reconnects, then passes the user manager a
 * sign-in proto request, the phone number, the fragment and an empty Bundle.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.os.Bundle

import com.pelrora.mfamily.analytics.Prefs
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.network.ProtoRequest
import com.pelrora.mfamily.network.protos.SignInRequestProto
import com.pelrora.mfamily.utils.PushIdStore

import java.util.TimeZone

internal class SignInAction(private val fragment: ConfirmCodeFragment, private val code: String) : () -> Unit {

    override fun invoke() {
        DataManager.getInstance().reconnect()
        getUserManager(fragment).signIn(object : ProtoRequest() {

            // The body is built the same way as the registration one but without name and gender.
            // toInt throws on a non-numeric code, and the offset is in whole seconds.
            override fun buildBody(): ByteArray =
                SignInRequestProto.Builder()
                    .phone_number(getPhoneNumber(fragment))
                    .code(code.toInt())
                    .platform(SignInRequestProto.Platform.ANDROID)
                    .push_id(PushIdStore.getPushId(getHostContext(fragment)))
                    .timezone_offset(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000)
                    .locale(Prefs.getLocale())
                    .build()
                    .encode()
        }, getPhoneNumber(fragment), fragment, Bundle())
    }
}
