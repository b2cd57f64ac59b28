/*
 * Lets a user request a password-reset email from the sign-up flow. The Go button checks the typed
 * address, shows a non-cancelable progress dialog and calls UserManager.resetPassword; the result
 * arrives on the main thread and ends in a success or error popup. The host must be a
 * SignUpActivity, which is cast in onAttach and then used for the dialog, the toolbar overlay and
 * snackbars. onLoadStart and onLoadEnd mark the screen's active phase: they set isActive, which
 * gates the success popup, and add or remove this fragment as a sync listener of the user
 * controller, whose onSuccess2 callback dismisses the dialog and shows a warning.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.app.Activity
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.carrotrocket.geozilla.R
import com.pelrora.mfamily.chat.BundleListener
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.ui.SignUpActivity
import com.pelrora.mfamily.ui.callbacks.LoadingListener
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.MvpCompatBaseFragment
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import retrofit2.HttpException
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class ForgotPasswordFragment : MvpCompatBaseFragment(), BundleListener, LoadingListener {

    private lateinit var progressDialog: AutoDismissDialog
    /**
     * Taken from the provider when the fragment is constructed, so it is the same controller for
     * register and unregister calls.
     */
    private val controller = ControllersProvider.getInstance().userController
    /**
     * True only between onLoadStart and onLoadEnd; a reset response that arrives outside that
     * window shows no success popup.
     */
    private var isActive: Boolean = false
    lateinit var email: EditText
    lateinit var goButton: View

    private lateinit var signupActivity: SignUpActivity

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        // Throws ClassCastException if the host is any other activity; every later use of
        // signupActivity relies on this cast.
        signupActivity = activity as SignUpActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val parent = inflater.inflate(R.layout.forgot_password_fragment, container, false)
        email = parent.findViewById(R.id.email) as EditText
        goButton = parent.findViewById(R.id.goButton) as View
        return parent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Prefill only on first creation, so a restored state keeps whatever the user had typed
        // instead of the original argument.
        if (savedInstanceState == null && arguments != null)
            email.setText(arguments?.getString(ARG_EMAIL))

        goButton.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                sendResetEmail()
            }
        })

        // Built here, so sendResetEmail, which is reached only through the click listener set
        // above, always finds it initialized.
        progressDialog = TimedDialogBuilder(signupActivity)
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setCancelable(false)
                .build()
        progressDialog.setCanceledOnTouchOutside(false)
    }

    override fun onSuccess2(data: Bundle) {
        // The sync callback may come from another thread, so UI work is posted; the isVisible
        // check skips it once the fragment is hidden or detached.
        signupActivity.runOnUiThread {
            if (isVisible) {
                progressDialog.dismiss()
                SnackbarHelper.showMessage(signupActivity, getString(R.string.no_internet_connection), 2500, NoticeType.WARNING)
            }
        }
    }

    private fun sendResetEmail() {
        // Rejects input that fails Android's email pattern before any network call or dialog.
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email.text).matches()) {
            SnackbarHelper.showMessage(activity, getString(R.string.write_correct_email), 2500, NoticeType.ERROR)
            return
        }

        progressDialog.show()

        // Shadows the field with the submitted text, so the callbacks below format the address
        // that was actually sent even if the field changes meanwhile.
        val email = email.text.toString()
        UserManager.resetPassword(email).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    // Dismissed whenever still attached, even if the screen is no longer active,
                    // so the dialog never outlives the request.
                    if (isAdded) progressDialog.dismiss()
                    if (!isActive || !isAdded) return@Action1

                    val successMessage = getString(R.string.verification_mail_has_been_sent_to)
                    val stringBuilder: Spannable = SpannableString("$successMessage $email")

                    // Colors only the address: with a message of length 7, the span runs from 8
                    // (past the joining space) to the end of the string.
                    stringBuilder.setSpan(ForegroundColorSpan(resources.getColor(R.color.primary)), successMessage.length + 1,
                            stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

                    progressDialog.dismiss()
                    showPopup(R.drawable.success_icon_pop_up, getString(R.string.success), stringBuilder)
                },
                        Action1<Throwable> { throwable ->
                            if (!isAdded) return@Action1
                            // Generic text is the fallback for non-HTTP errors and for any HTTP
                            // code other than 403 and 404.
                            var message = getString(R.string.server_get_confused_try_again)
                            if (throwable is HttpException) {
                                when (throwable.code()) {
                                    // Both special cases insert the submitted address into the
                                    // format string.
                                    403 -> message = String.format(context!!.getString(R.string.you_have_already_joined_with_or_your_account_is_not), email)
                                    404 -> message = String.format(context!!.getString(R.string.user_with_email_not_found_format), email)
                                }
                            }

                            progressDialog.dismiss()
                            showPopup(R.drawable.error_icon_pop_up, getString(R.string.error), message)
                        })
    }

    override fun onLoadStart() {
        isActive = true

        val config = ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.forgot_password))
                .build()
        signupActivity.showOverlay(config)
        // Registering here and removing in onLoadEnd means onSuccess2 only fires while the screen
        // is active.
        controller.addSyncListener(this)
    }

    override fun onLoadEnd() {
        isActive = false
        controller.removeSyncListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        val ARG_EMAIL = "email"
    }
}
