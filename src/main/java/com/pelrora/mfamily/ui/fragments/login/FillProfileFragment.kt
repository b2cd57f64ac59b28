/*
 * Collects the name, email and optional phone entered at the end of sign-up, lets the user pick
 * and preview a circular profile photo, and sends everything through the user controller. The
 * submit path goes from submitProfile to signInOrSignUp, and the photo is decoded again from
 * photoPath at that moment. Controller callbacks (onSuccess, onFailure, onSuccess2) post small
 * Runnable tasks through handler, and each task dismisses the progress dialog before touching the
 * UI. The sync listener is added in onCreate and removed in onDestroy, the network receiver lives
 * from onViewCreated to onDestroyView, and photo state survives recreation through the saved
 * Bundle.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.media.ExifInterface
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.afollestad.materialdialogs.MaterialDialog
import com.carrotrocket.geozilla.R
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.pelrora.mfamily.chat.BundleListener
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.InvitationRepository
import com.pelrora.mfamily.chat.ServiceCallback
import com.pelrora.mfamily.chat.UserManager
import com.pelrora.mfamily.network.requests.SignInRequest
import com.pelrora.mfamily.prefs.AppPreferences
import com.pelrora.mfamily.ui.InvitationsActivity
import com.pelrora.mfamily.ui.SignUpActivity
import com.pelrora.mfamily.ui.callbacks.LoadingListener
import com.pelrora.mfamily.ui.dialogs.DialogActions
import com.pelrora.mfamily.ui.dialogs.DialogBuilder
import com.pelrora.mfamily.ui.dialogs.PhotoPickerHelper
import com.pelrora.mfamily.ui.dialogs.AutoDismissDialog
import com.pelrora.mfamily.ui.dialogs.TimedDialogBuilder
import com.pelrora.mfamily.ui.fragments.MvpCompatBaseFragment
import com.pelrora.mfamily.ui.main.MainActivity
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.Analytics
import com.pelrora.mfamily.utils.CrashLogger
import com.pelrora.mfamily.utils.DeviceUtils
import com.pelrora.mfamily.utils.FileUtil
import com.pelrora.mfamily.utils.ImageHelper
import com.pelrora.mfamily.utils.LoginAttemptTracker
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.pelrora.mfamily.utils.PhoneUtils
import com.pelrora.mfamily.utils.PushIdStore
import android.support.v4.content.LocalBroadcastManager
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.TimeZone

/**
 * Fragment for submit profile to server and finish signup
 */
class FillProfileFragment : MvpCompatBaseFragment(), View.OnClickListener, ImagePickerCallback, BundleListener,
    ServiceCallback, LoadingListener {
    /**
     * Both come from the shared ControllersProvider instance, so this fragment reads and changes
     * the same user and invitation state as the rest of the app.
     */
    private val userController: UserManager = ControllersProvider.getInstance().userController
    private val invitationRepository: InvitationRepository = ControllersProvider.getInstance().invitationRepository
    /**
     * startAttempt here yields the id tagged onto each sign-up request, and onSuccess checks an
     * incoming bundle against this tracker.
     */
    private val attemptTracker = LoginAttemptTracker()
    lateinit var signupButton: Button
    lateinit var full_photo_layout: View
    lateinit var name: EditText
    lateinit var email: EditText
    lateinit var number: EditText
    lateinit var profilePhoto: ImageView
    /**
     * Becomes true only when setPhoto finishes drawing the preview, and it is carried across
     * recreation under ICON_CHANGED_KEY.
     */
    private var photoChanged: Boolean = false
    private lateinit var signupActivity: SignUpActivity
    private var borderWidth: Int = 0
    private var photoSize: Int = 0
    private lateinit var signupDialog: AutoDismissDialog
    /**
     * Toggled only by onLoadStart and onLoadEnd.
     */
    private var loading: Boolean = false
    private var photoPicker: PhotoPickerHelper? = null
    /**
     * Written in submitProfile and then used to build the attempt bundle for the same request.
     */
    @Volatile
    private var attemptId: Int = 0
    /**
     * Holds the path of the chosen image rather than a bitmap; each submit decodes it again, and
     * it is saved under PROFILE_ICON_KEY.
     */
    private var photoPath: String? = null
    private var networkReceiver: BroadcastReceiver? = null
    private lateinit var needUpdateDialog: MaterialDialog

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The host must be SignUpActivity; any other activity makes this cast throw when the
        // fragment attaches.
        signupActivity = activity as SignUpActivity
        val resources = this.resources
        borderWidth = resources.getDimensionPixelSize(R.dimen.profile_photo_border)
        photoSize = resources.getDimensionPixelSize(R.dimen.profile_photo_size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            // Restores what onSaveInstanceState wrote under the same keys; when there is no saved
            // state, the defaults stay false and null.
            photoChanged = savedInstanceState.getBoolean(ICON_CHANGED_KEY, false)
            // The picker is recreated here so that state saved in onSaveInstanceState is restored
            // before onActivityResult arrives.
            if (photoPicker == null) {
                photoPicker = PhotoPickerHelper(this, this, this)
            }
            photoPicker?.restoreState(savedInstanceState)
            photoPath = savedInstanceState.getString(PROFILE_ICON_KEY)
        }
        registerSyncListener()
    }

    private fun registerSyncListener() {
        userController.addSyncListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterSyncListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the registration in onViewCreated, so the receiver only lives while the view
        // exists.
        LocalBroadcastManager.getInstance(signupActivity).unregisterReceiver(networkReceiver!!)
    }

    private fun unregisterSyncListener() {
        userController.removeSyncListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View {
        val parent = inflater.inflate(R.layout.fill_profile_fragment, container, false)
        signupButton = parent.findViewById<View>(R.id.signupButton) as Button
        full_photo_layout = parent.findViewById<View>(R.id.full_photo_layout) as View
        name = parent.findViewById<View>(R.id.name) as EditText
        email = parent.findViewById<View>(R.id.email) as EditText
        number = parent.findViewById<View>(R.id.number) as EditText
        profilePhoto = parent.findViewById<View>(R.id.profilePhoto) as ImageView
        val arg = arguments
        // Prefill runs only when the arguments contain NAME_ARGUMENT. A current-user name that
        // contains "+", such as "+15550100", goes into the phone field, and any other name goes
        // into the name field.
        if (arg != null) {
            if (arg.containsKey(NAME_ARGUMENT)) {
                val owner = ControllersProvider.getInstance().userController.currentUser
                val name = owner.name
                if (name.contains("+")) {
                    number.setText(owner.name)
                } else {
                    this.name.setText(owner.name)
                }
                email.setText(owner.email)
            }
        }
        return parent
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        signupButton.setOnClickListener { submitProfile() }

        full_photo_layout.setOnClickListener(this)

        // Enter moves focus to email only when the name is non-empty, but the key is consumed in
        // both cases.
        name.setOnKeyListener { v, keyCode, event ->
            var handled = false
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(name.text)) {
                    email.requestFocus()
                }
                handled = true
            }
            handled
        }

        // Same rule as the name field: focus moves to the phone field only when email has text.
        email.setOnKeyListener { v, keyCode, event ->
            var result = false
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (!TextUtils.isEmpty(email.text)) {
                    number.requestFocus()
                }
                result = true
            }
            result
        }

        number.setOnEditorActionListener { tv, actionId, event ->
            var result = false
            // A null event covers editor actions that arrive without a key event. The keyboard is
            // hidden only when the phone field has text.
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                event == null ||
                event.action == KeyEvent.KEYCODE_ENTER
            ) {

                if (!TextUtils.isEmpty(number.text)) {
                    val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                    imm.hideSoftInputFromWindow(number.windowToken, 0)
                }

                result = true
            }
            result
        }

        // Cannot be cancelled, and touches outside it are ignored. ShowSignUpTask shows it, and
        // the result, error and success tasks dismiss it.
        signupDialog = TimedDialogBuilder(signupActivity)
            .setIconResId(R.drawable.in_progress)
            .setMessage(getString(R.string.signing_up))
            .setCompact(true)
            .setCancelable(false)
            .build()
        signupDialog.setCanceledOnTouchOutside(false)
        signupDialog.setOnCancelListener { }
        // Handed to NetworkBroadcastReceiver. The positive button opens the app's store page
        // through the market scheme, and falls back to the web URL when no activity handles that
        // scheme.
        needUpdateDialog = DialogBuilder(signupActivity)
            .setContent(getString(R.string.update_your_app_text))
            .setTitle(R.string.update_required)
            .setPositiveText(R.string.update)
            .setPositiveListener {
                val appPackageName = signupActivity.packageName
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (e: ActivityNotFoundException) {
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=$appPackageName")))
                }
            }
            .build()

        //Register local receiver for network update
        networkReceiver = NetworkBroadcastReceiver(this, needUpdateDialog)
        val intentFilter = IntentFilter("com.pelrora.mfamily.NETWORK_BROADCAST_ACTION")
        // Registered with requireActivity() but unregistered through signupActivity; both need to
        // resolve to the same context for the LocalBroadcastManager instance to match.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(networkReceiver!!, intentFilter)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Each tap creates a fresh PhotoPickerHelper. Its result returns through
            // onActivityResult, then onPickerResult, then onImagesChosen. Without mounted external
            // storage, only a notice dialog is shown.
            R.id.full_photo_layout -> if (FileUtil.isExternalStorageMounted()) {
                photoPicker = PhotoPickerHelper(this, this, this)
                photoPicker!!.pickImage(PICK_IMAGE_REQUEST)
            } else {
                DialogBuilder(signupActivity)
                    .setContent(getString(R.string.please_insert_sd_card_to_set_photo))
                    .setTitle(R.string.notice)
                    .setType(DialogActions.NOTICE)
                    .build().show()
            }
        }
    }

    /**
     * Checks the fields in the same order as submitProfile, and only the first failing check shows
     * its message. When all pass, it writes the values onto the current user and sends them
     * together with the photo bytes.
     */
    fun updateProfile() {
        val owner = userController.currentUser

        val name = this.name.text.toString().trim { it <= ' ' }
        val email = this.email.text.toString().trim { it <= ' ' }
        // Only spaces are removed, so "+1 555 0100" becomes "+15550100". An empty phone skips the
        // pattern check.
        val phoneNumber = number.text.toString().replace(" ", "")
        if (TextUtils.getTrimmedLength(name) == 0) {
            SnackbarHelper.showMessage(requireActivity(), getString(R.string.enter_name), 2500, NoticeType.ERROR)
        } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            SnackbarHelper.showMessage(requireActivity(), getString(R.string.write_correct_email), 2500, NoticeType.ERROR)
        } else if (!TextUtils.isEmpty(phoneNumber) && !PhoneUtils.getPhonePattern().matcher(phoneNumber).matches()) {
            SnackbarHelper.showMessage(requireActivity(), getString(R.string.incorrect_phone_number_format), 2500,
                NoticeType.ERROR)
        } else {
            owner.name = name
            owner.email = email
            owner.phone = phoneNumber

            // When no photo was chosen, bitmapToBytes receives null.
            val bitmap = if (photoPath != null) loadPhoto(photoPath!!) else null

            userController.updateUserPhoto(owner, ImageHelper.bitmapToBytes(bitmap), Bundle())

            // Recycled only after its bytes were taken.
            bitmap?.recycle()
        }
    }

    /**
     * Reads the EXIF rotation, decodes a sampled bitmap at the profile_photo_size resource, crops
     * it to that square size, and recycles the intermediate decode, so the caller owns only the
     * cropped bitmap.
     */
    private fun loadPhoto(photoPath: String): Bitmap {
        val photoSize = resources.getInteger(R.integer.profile_photo_size)
        val rotation = readExifRotation(photoPath)
        val photo = ImageHelper.decodeSampledFile(photoPath, photoSize, photoSize, rotation)
        val croppedBitmap = ImageHelper.cropToSize(photo, photoSize, photoSize)
        photo.recycle()
        return croppedBitmap
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        savedInstanceState.putBoolean(ICON_CHANGED_KEY, photoChanged)
        savedInstanceState.putString(PROFILE_ICON_KEY, photoPath)

        // The picker writes its own state into the same Bundle that onCreate later passes to
        // restoreState.
        photoPicker?.saveState(savedInstanceState)

        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When the picker is null, for example because no photo was requested, the result is
        // ignored.
        photoPicker?.onPickerResult(requestCode, resultCode, data)
    }

    override fun onImagesChosen(images: List<ChosenImage>) {
        // The task takes only the first chosen image.
        handler.post(ImagesChosenTask(this, images))
    }

    override fun onError(s: String) {
        CrashLogger.logDebug(LOG_TAG)
    }

    override fun onSuccess2(bundle: Bundle) {
        handler.post(SignUpSuccessTask(this))
    }

    override fun onLoadStart() {
        // Adds the sync listener again for the duration of the load and shows an overlay with a
        // back button.
        loading = true
        registerSyncListener()
        val config = ToolbarButtonConfigBuilder()
            .setType(ToolbarButtonType.BACK).setTitle(getString(R.string.back)).build()
        signupActivity.showOverlay(config)
    }

    override fun onLoadEnd() {
        loading = false
        unregisterSyncListener()
    }

    override fun onSuccess(bundle: Bundle) {
        // When the tracker reports this bundle's attempt as still open, controllers are flushed
        // and sign-up does not finish. Otherwise the preferences are set and the result task is
        // posted.
        if (LoginAttemptTracker.isBundleAttemptOpen(bundle, attemptTracker)) {
            ControllersProvider.getInstance().flushControllers()
            return
        }
        AppPreferences.setBoolean("SHOULD_RESEND_LOCALE_STRING", false)
        AppPreferences.setBoolean("NEED_START_LOAD_DATA_SERVICE", true)
        Analytics.logEventWithParam("signed up", "reg type", "via Email")
        handler.post(SignUpResultTask(this, bundle))
    }

    override fun onFailure(errorCode: Int, message: String, bundle: Bundle) {
        // Controllers are flushed before the error task is posted, so the UI shows the message
        // after that flush.
        ControllersProvider.getInstance().flushControllers()

        handler.post(SignUpErrorTask(this, message))
    }

    /**
     * Shows the dialog only while the fragment is attached.
     */
    private class ShowSignUpTask(private val fragment: FillProfileFragment) : Runnable {
        override fun run() {
            if (fragment.isAdded) {
                fragment.signupDialog.show()
            }
        }
    }

    /** The request could not reach the server: the progress closes and the user is told. */
    private class SignUpSuccessTask(private val fragment: FillProfileFragment) : Runnable {
        override fun run() {
            // The dismiss runs even when the fragment is detached; only the snackbar depends on
            // isAdded.
            fragment.signupDialog.dismiss()
            if (fragment.isAdded) {
                SnackbarHelper.showMessage(fragment.activity,
                    fragment.getString(R.string.no_internet_connection), 2500, NoticeType.WARNING)
            }
        }
    }

    private class SignUpResultTask(private val fragment: FillProfileFragment, private val bundle: Bundle) : Runnable {
        override fun run() {
            // Navigation runs only while attached, because finishSignUp starts activities from
            // this fragment.
            fragment.signupDialog.dismiss()
            if (fragment.isAdded) {
                fragment.finishSignUp(bundle)
            }
        }
    }

    private class SignUpErrorTask(private val fragment: FillProfileFragment, private val message: String) : Runnable {
        override fun run() {
            fragment.signupDialog.dismiss()
            if (fragment.isAdded) {
                fragment.showErrorAlert(fragment.getString(R.string.error), message)
            }
        }
    }

    private class ImagesChosenTask(private val fragment: FillProfileFragment, private val images: List<ChosenImage>) : Runnable {
        override fun run() {
            // An empty list leaves the current photo unchanged.
            if (images.isNotEmpty()) {
                fragment.setPhoto(images[0].originalPath)
            }
        }
    }

    companion object {
        private val LOG_TAG = FillProfileFragment::class.java.simpleName
        private val PROFILE_ICON_KEY = "profile_icon"
        private val ICON_CHANGED_KEY = "icon_was_changed"
        private val NAME_ARGUMENT = "nameArgument"
        private val EMAIL_ARGUMENT = "emailArgument"
        /**
         * The request code given to the picker, which the picker then matches in onPickerResult.
         */
        private val PICK_IMAGE_REQUEST = 64

        /**
         * Maps only the 90, 180 and 270 orientations to degrees. Normal, flipped or missing
         * orientation, and any IOException, give 0.
         */
        private fun readExifRotation(path: String): Int {
            var result = 0
            try {
                val exif = ExifInterface(path)
                when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_NORMAL -> {
                    }
                    ExifInterface.ORIENTATION_ROTATE_90 -> result = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> result = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> result = 270
                }
            } catch (e: IOException) {
                CrashLogger.logDebugError(LOG_TAG, e)
            }

            return result
        }

        /**
         * Show dialog with the error icon and provided title and text.
         */
        internal fun FillProfileFragment.showErrorAlert(title: CharSequence, text: CharSequence) {
            // Delegates to showPopup with a fixed error icon.
            showPopup(R.drawable.error_icon_pop_up, title, text)
        }

        /**
         * Check entered fields for correctness and submit sign up request.
         */
        private fun FillProfileFragment.submitProfile() {
            val name = this.name.text.toString().trim { it <= ' ' }
            val email = this.email.text.toString().trim { it <= ' ' }
            val phoneNumber = number.text.toString().replace(" ", "")
            if (TextUtils.getTrimmedLength(name) == 0) {
                SnackbarHelper.showMessage(requireActivity(), getString(R.string.enter_name), 2500, NoticeType.ERROR)
            } else if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                SnackbarHelper.showMessage(requireActivity(), getString(R.string.write_correct_email), 2500,
                    NoticeType.ERROR)
            } else if (!TextUtils.isEmpty(phoneNumber) && !PhoneUtils.getPhonePattern().matcher(phoneNumber).matches()) {
                SnackbarHelper.showMessage(requireActivity(), getString(R.string.incorrect_phone_number_format), 2500,
                    NoticeType.ERROR)
            } else {
                // A new attempt id is made before each request, so only the newest submit carries
                // the current bundle.
                attemptId = attemptTracker.startAttempt()
                val signInRequest = SignInRequest(name, email, 0, phoneNumber, null, null,
                    PushIdStore.getOrCreatePushId(),
                    TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000,
                    AppPreferences.getLocaleString(), 0)
                // The dialog is posted rather than shown directly, so it appears when handler runs
                // the task.
                handler.post(ShowSignUpTask(this))

                // Decoded on the calling thread before the request is sent; with no chosen photo,
                // null is passed.
                val bitmap = if (photoPath != null) loadPhoto(photoPath!!) else null

                userController.signInOrSignUp(signInRequest, ImageHelper.bitmapToBytes(bitmap),
                    this, LoginAttemptTracker.createAttemptBundle(attemptId), false)

                bitmap?.recycle()
            }
        }

        internal fun FillProfileFragment.setPhoto(photoUri: String?) {
            // previousPath lets the catch put back the earlier path when decoding or drawing
            // fails.
            val previousPath = photoPath
            try {
                // photoPath is stored before decoding; a failed load puts the previous path back.
                photoPath = photoUri
                val photo = if (photoUri != null) loadPhoto(photoUri) else null
                val contactIconView = profilePhoto

                // A mutable copy is needed because the Canvas tints the whole image with a fixed
                // colour.
                val coloredBitmap = photo!!.copy(photo.config, true)

                val c = Canvas(coloredBitmap)
                c.drawColor(-2146976081)

                // Centre-square crop: a 400x300 image gives s = 300 with offsets (50, 0).
                val s = Math.min(coloredBitmap.width, coloredBitmap.height)
                val immutableResBitmap = Bitmap.createBitmap(coloredBitmap, (coloredBitmap.width - s) / 2,
                    (coloredBitmap.height - s) / 2, s, s)
                coloredBitmap.recycle()

                val mutableResBitmap = Bitmap.createBitmap(s, s, immutableResBitmap.config)
                val canvas = Canvas(mutableResBitmap)

                val paint = Paint()
                // The CLAMP shader paints the square photo inside a circle of radius s/2, leaving
                // the corners transparent.
                val shader = BitmapShader(immutableResBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                paint.shader = shader
                paint.isAntiAlias = true

                val radius = s / 2.0f

                canvas.drawCircle(radius, radius, radius, paint)
                immutableResBitmap.recycle()
                // White stroke 6dp wide. The radius is width/2 - border/2 so the stroke stays
                // inside the bitmap: with s = 300 and an 18px border, the radius is 141 and the
                // stroke spans 132 to 150 from the centre.
                paint.color = 0xffffffff.toInt()
                paint.style = Paint.Style.STROKE
                paint.shader = null
                val borderWidth = DeviceUtils.dpToPx(context, 6).toFloat()
                paint.strokeWidth = borderWidth
                canvas.drawCircle((mutableResBitmap.width / 2).toFloat(), (mutableResBitmap.height / 2).toFloat(),
                    (mutableResBitmap.width / 2 - borderWidth / 2), paint)
                contactIconView.setImageBitmap(mutableResBitmap)
                photo.recycle()

                // Hides the add-photo prompt and reveals the preview; both are skipped when the
                // view is gone.
                view?.findViewById<View>(R.id.addPhotoLayout)?.visibility = View.GONE
                view?.findViewById<View>(R.id.profilePhotoLayout)?.visibility = View.VISIBLE

                photoChanged = true
            } catch (e: Exception) {
                photoPath = previousPath
                CrashLogger.logDebugError(LOG_TAG, e)
            }

        }

        /**
         * Finish sign up routine and go to the app.
         * If user don't have pending invitations - go to main screen,
         * otherwise open invites screen.
         */
        internal fun FillProfileFragment.finishSignUp(args: Bundle) {
            // Circle ids are read from the current user found here; with no user or no circles, no
            // invitations are removed.
            val owner = userController.findCurrentUser(true)
            if (owner != null && !owner.circles.isEmpty()) {
                // Remove branch invitations of every owner circle except circle 1
                owner.circles.filter { it != 1L }.forEach { circleId ->
                    invitationRepository.removeBranchInvitesForCircle(circleId!!)
                }
            }
            // Read after the removal loop, so it reflects the removals just made.
            val facebookInvites = invitationRepository.getRemovedBranchInvites()

            val invitationItems = invitationRepository.all
            // The main screen opens only when no invitation is pending for this user and the
            // removed-branch list is empty; in that case the arguments gain new_signup = true.
            if (!AppUtils.hasPendingInvitationForMe(invitationItems) && facebookInvites.isEmpty()) {
                val intent = Intent(activity, MainActivity::class.java)
                args.putBoolean("new_signup", true)
                intent.putExtras(args)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                signupActivity.finish()
            } else {
                // The ids of every invitation in the repository are collected, not only the
                // pending ones.
                val itemsIds = ArrayList<Long>()
                for (item in invitationItems) {
                    itemsIds.add(item.networkId)
                }
                val intent = Intent(activity, InvitationsActivity::class.java)
                // The cast selects the Serializable overload of putExtra for the id list.
                intent.putExtra("INVITATION_IDS_LIST_KEY", itemsIds as Serializable)
                intent.putParcelableArrayListExtra("BRANCH_INVITE_LIST_KEY", ArrayList(facebookInvites))
                startActivity(intent)
                signupActivity.finish()
            }
        }
    }
}
