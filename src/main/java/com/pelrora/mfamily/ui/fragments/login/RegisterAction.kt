/*
 * Registers a new account with the entered confirmation code. It reconnects first, then gives the
 * user manager a request whose body is a registration proto built from the fragment's phone number
 * and host context. The fragment is passed as the callback target, along with a keep-signed-in
 * flag.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.os.Bundle

import com.pelrora.mfamily.analytics.Prefs
import com.pelrora.mfamily.data.DataManager
import com.pelrora.mfamily.network.ProtoRequest
import com.pelrora.mfamily.network.protos.UserRegisterProto
import com.pelrora.mfamily.utils.PushIdStore

import java.util.TimeZone

internal class RegisterAction(private val fragment: ConfirmCodeFragment, private val code: String) : () -> Unit {

    override fun invoke() {
        with(DataManager.getInstance()) {
            reconnect()
            getUserManager(fragment).register(object : ProtoRequest() {
                override fun buildBody(): ByteArray {
                    // Building the body parses the code with toInt, so a non-numeric code throws
                    // here. The offset is in seconds, so UTC+2 gives 7200000 / 1000 = 7200.
                    return UserRegisterProto.Builder()
                        .name("Unknown user")
                        .phone_number(getPhoneNumber(fragment))
                        .code(code.toInt())
                        .platform(UserRegisterProto.Platform.ANDROID)
                        .push_id(PushIdStore.getPushId(getHostContext(fragment)))
                        .gender(UserRegisterProto.Gender.NOT_SPECIFIED)
                        .timezone_offset(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000)
                        .locale(Prefs.getLocale())
                        .build()
                        .encode()
                }
            }, fragment, Bundle().apply {
                putBoolean(ConfirmCodeFragment.keepSignedInKey, true)
            })
        }
    }
}
