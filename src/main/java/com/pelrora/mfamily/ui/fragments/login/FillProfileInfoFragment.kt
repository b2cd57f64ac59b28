/*
 * Collects the signing-up user's name, optional email and optional photo, sends them to the user
 * controller, and waits for the user listener to report the current user before moving on. The
 * photo path runs from a click on the photo layout through the storage check and PhotoPickerHelper
 * to onImagesChosen, which posts setProfilePhoto; that method stores a cropped square in
 * profilePhoto and shows a circular preview. The save path runs from DoneClickListener to
 * saveProfile, which shows progressDialog and calls updateUserPhoto. The controller callbacks post
 * runnables that dismiss the dialog, and UsersUpdatedRunnable hands off to onProfileComplete for
 * routing. Listener subscription is tied to onCreate/onDestroy and is toggled again with isActive
 * by onLoadStart/onLoadEnd.
 */
package com.pelrora.mfamily.ui.fragments.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.media.ExifInterface
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.carrotrocket.geozilla.R
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback
import com.kbeanie.multipicker.api.entity.ChosenImage
import com.pelrora.mfamily.chat.BundleListener
import com.pelrora.mfamily.chat.ControllersProvider
import com.pelrora.mfamily.chat.ResultListener2
import com.pelrora.mfamily.chat.UserState
import com.pelrora.mfamily.storage.model.UserItem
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
import com.pelrora.mfamily.ui.notices.Snackbars
import com.pelrora.mfamily.ui.views.SafeClickListener
import com.pelrora.mfamily.ui.views.ToolbarButtonConfigBuilder
import com.pelrora.mfamily.ui.views.ToolbarButtonType
import com.pelrora.mfamily.utils.AppUtils
import com.pelrora.mfamily.utils.CrashLogger
import com.pelrora.mfamily.utils.DeviceUtils
import com.pelrora.mfamily.utils.FileUtil
import com.pelrora.mfamily.utils.ImageHelper
import com.pelrora.mfamily.utils.NoticeType
import com.pelrora.mfamily.utils.SnackbarHelper
import com.view.ids.ViewIds

import java.io.IOException
import java.io.Serializable
import java.util.ArrayList

class FillProfileInfoFragment() : MvpCompatBaseFragment(), View.OnClickListener,
        ImagePickerCallback, ResultListener2, BundleListener, LoadingListener {

    /**
     * Assigned by a cast in onAttach, so a host activity other than SignUpActivity throws
     * ClassCastException there.
     */
    private lateinit var signupActivity: SignUpActivity
    /**
     * Assigned only in onViewCreated; saveProfile and the posted runnables dereference it, so they
     * must not run before the view exists.
     */
    private lateinit var progressDialog: AutoDismissDialog
    /**
     * Holds the cropped square photo, not the circular preview. This is what gets uploaded and
     * saved into instance state, and it is null until a photo is picked or restored.
     */
    private var profilePhoto: Bitmap? = null
    private var photoBorderSize: Int = 0
    private var photoSize: Int = 0
    /**
     * True only between onLoadStart and onLoadEnd; onLoaded, onResult and UsersUpdatedRunnable
     * drop their work while it is false.
     */
    private var isActive: Boolean = false
    /**
     * Replaced on every picker launch; it stays null until the first pick or a state restore, and
     * while it is null picker results are ignored.
     */
    private var imagePickerHelper: PhotoPickerHelper? = null
    /**
     * Both controllers are taken from the ControllersProvider singleton when the fragment is
     * constructed, not per lifecycle.
     */
    private val userController = ControllersProvider.getInstance().userController
    private val invitationsController = ControllersProvider.getInstance().invitationRepository


    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        signupActivity = activity as SignUpActivity
        val resources = resources
        photoBorderSize = resources.getDimensionPixelSize(R.dimen.profile_photo_border)
        photoSize = resources.getDimensionPixelSize(R.dimen.profile_photo_size)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The photo and picker state are restored here. The helper is recreated first so that a
        // picker result delivered after recreation can still be handled.
        savedInstanceState?.let {
            profilePhoto = it.getParcelable(PROFILE_ICON_KEY)
            if (imagePickerHelper == null) {
                imagePickerHelper = PhotoPickerHelper(this, this, this)
            }
            imagePickerHelper?.restoreState(it)
        }
        // Paired with unsubscribeControllers in onDestroy.
        subscribeControllers()
    }

    private fun subscribeControllers() {
        userController.addUserListener(this)
        userController.addSyncListener(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unsubscribeControllers()
    }

    /**
     * Called from onLoadEnd, onDestroy and onProfileComplete, so it can run more than once for a
     * single subscription.
     */
    private fun unsubscribeControllers() {
        userController.removeUserListener(this)
        userController.removeSyncListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fill_profile_info_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view!!.findViewById<Button>(ViewIds.doneButton)
                .setOnClickListener(DoneClickListener(this))

        val phoneNumber = view!!.findViewById<TextView>(ViewIds.phoneNumber)
        val currentUser = userController.currentUser
        // Shows the current user's phone, read from the controller once when the view is created.
        phoneNumber.text = currentUser.phone
        view!!.findViewById<RelativeLayout>(ViewIds.fullPhotoLayout)
                .setOnClickListener(this)
        // Auto-dismiss is off, so the dialog stays up until one of the posted runnables dismisses
        // it. Touching outside does not close it either.
        progressDialog = TimedDialogBuilder(signupActivity)
                .setIconResId(R.drawable.in_progress)
                .setMessage(getString(R.string.in_progress))
                .setCompact(true)
                .setAutoDismiss(false)
                .build()
        progressDialog.setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.fullPhotoLayout) {
            // The picker is only opened when external storage is mounted; otherwise a notice
            // dialog asks for an SD card.
            if (FileUtil.isExternalStorageMounted()) {
                openImagePicker()
            } else {
                DialogBuilder(signupActivity)
                        .setContent(getString(R.string.please_insert_sd_card_to_set_photo))
                        .setTitle(R.string.notice)
                        .setType(DialogActions.DEFAULT_TYPE)
                        .build()
                        .show()
            }
        }
    }

    private fun openImagePicker() {
        // A new helper per launch. The same request code is matched in onRequestPermissionsResult,
        // which calls back here once storage permission is granted.
        imagePickerHelper = PhotoPickerHelper(this, this, this)
        imagePickerHelper?.pickImage(PERMISSION_REQUEST_STORAGE)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the cropped bitmap and the helper state go into the bundle; onCreate reads them
        // back under the same key.
        outState.putParcelable(PROFILE_ICON_KEY, profilePhoto)
        imagePickerHelper?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results reach the helper only through this forward; with no helper the result is
        // discarded.
        imagePickerHelper?.onPickerResult(requestCode, resultCode, data)

    }


    /**
     * Applies a picker result after being posted to handler. Only the first image's originalPath
     * is used, and a null or empty list does nothing.
     */
    private class ImageChosenRunnable(private val fragment: FillProfileInfoFragment,
                                      private val images: List<ChosenImage>?) : Runnable {

        override fun run() {
            images?.let {
                if (!it.isEmpty()) {
                    setProfilePhoto(fragment, it[0].originalPath)
                }
            }
        }
    }

    override fun onImagesChosen(list: List<ChosenImage>?) {
        // The list may be null; ImageChosenRunnable checks for that.
        handler.post(ImageChosenRunnable(this, list))
    }

    override fun onError(message: String?) {
        CrashLogger.logDebug(LOG_TAG)
    }

    override fun onSuccess2(bundle: Bundle) {
        // Any bundle reported here is handled as a lost connection: the progress dialog is
        // dismissed and a warning snackbar is shown.
        handler.post(NoInternetRunnable(this))
    }

    override fun onLoadStart() {
        // Sets the flag before subscribing so callbacks that arrive right away are not dropped. It
        // then shows the overlay toolbar with a back button.
        isActive = true
        subscribeControllers()
        val config = ToolbarButtonConfigBuilder()
                .setType(ToolbarButtonType.BACK)
                .setTitle(getString(R.string.profile_info))
                .build()
        signupActivity.showOverlay(config)
    }

    override fun onLoadEnd() {
        isActive = false
        unsubscribeControllers()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // An interrupted permission request delivers no results
        if (grantResults.isEmpty()) {
            return
        }
        // Only the first grant result is checked.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            when (requestCode) {

                PERMISSION_REQUEST_STORAGE -> openImagePicker()
                else -> {
                }
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val text = getString(R.string.snackbar_requires_permission_storage)
            view?.let { Snackbars.makeSnackbar(it, text).show() }
        }
    }

    override fun onLoaded(users: Map<Long, UserState>) {
        // User updates that arrive while inactive are dropped rather than queued.
        if (isActive)
            handler.post(UsersUpdatedRunnable(this, users))
    }

    override fun onResult(errorMessage: String, data: Bundle) {
        if (isActive) {
            handler.post(ErrorToastRunnable(this, errorMessage))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The dialog is dismissed before the isAdded check, so it closes even when the fragment is
     * detached and no snackbar can be shown.
     */
    private class NoInternetRunnable(private val fragment: FillProfileInfoFragment) : Runnable {

        override fun run() {
            fragment.progressDialog.dismiss()
            if (fragment.isAdded) {
                SnackbarHelper.showMessage(fragment.activity,
                        fragment.getString(R.string.no_internet_connection), 2500, NoticeType.WARNING)
            }
        }
    }

    private class ErrorToastRunnable(private val fragment: FillProfileInfoFragment,
                                     private val message: String) : Runnable {

        override fun run() {
            fragment.progressDialog.dismiss()
            if (fragment.isAdded) {
                SnackbarHelper.showMessage(fragment.activity, message, 2500, NoticeType.ERROR)
            }
        }
    }

    /**
     * Completes the signup only when the reported map contains the current user's networkId.
     * Otherwise it keeps waiting with the dialog still showing.
     */
    private class UsersUpdatedRunnable(private val fragment: FillProfileInfoFragment,
                                       private val users: Map<Long, UserState>) : Runnable {

        override fun run() {
            if (fragment.isAdded && fragment.isActive) {
                val currentUser = fragment.userController.currentUser
                if (users[currentUser.networkId] != null) {
                    fragment.progressDialog.dismiss()
                    onProfileComplete(fragment)
                }
            }
        }
    }


    /**
     * SafeClickListener wraps the click, and the save runs from onSafeClick.
     */
    private class DoneClickListener(private val fragment: FillProfileInfoFragment) : SafeClickListener() {

        override fun onSafeClick(v: View) {
            saveProfile(fragment)
        }
    }

    companion object {
        private val LOG_TAG = "FillProfileInfoFragment"
        private val PROFILE_ICON_KEY = "profile_icon"
        /**
         * Request code passed to the picker and matched again in onRequestPermissionsResult.
         */
        private val PERMISSION_REQUEST_STORAGE = 25

        @JvmStatic
        fun newInstance(): FillProfileInfoFragment = FillProfileInfoFragment()

        /**
         * Maps the EXIF orientation tag to clockwise degrees, for example ORIENTATION_ROTATE_90
         * gives 90. A missing tag, a mirrored or transposed orientation, or an IOException while
         * reading the file all yield 0.
         */
        private fun getImageRotation(path: String): Int {
            var rotation = 0
            try {
                val exif = ExifInterface(path)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)

                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> rotation = 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> rotation = 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> rotation = 270
                }
            } catch (e: IOException) {
                CrashLogger.logInfoError(LOG_TAG, e)
            }

            return rotation

        }

        /**
         * Validates the form and then starts the upload. Completion is not awaited here; it
         * arrives later through the listener callbacks.
         */
        private fun saveProfile(fragment: FillProfileInfoFragment) {
            val nameView = fragment.view!!.findViewById<EditText>(ViewIds.name)
            // The predicate strips leading and trailing characters up to and including space,
            // control characters as well, so "  Ann\t" becomes "Ann".
            val name = nameView.text.toString().trim({ it <= ' ' })
            val emailView = fragment.view!!.findViewById<EditText>(ViewIds.email)
            val email = emailView.text.toString().trim({ it <= ' ' })
            // A blank name stops the save with an error snackbar before any dialog is shown.
            if (TextUtils.getTrimmedLength(name) == 0) {
                SnackbarHelper.showMessage(fragment.activity, fragment.getString(R.string.enter_name), 2500,
                        NoticeType.ERROR)
                return
            } else if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                SnackbarHelper.showMessage(fragment.activity, fragment.getString(R.string.write_correct_email),
                        2500, NoticeType.ERROR)
                return
            }
            val item = fragment.userController.currentUser
            // Name, nickname and email are set on a UserItem built from the current user; the
            // nickname takes the same value as the name.
            val userItem = UserItem(item)
            userItem.name = name
            userItem.nickname = name
            userItem.email = email
            fragment.progressDialog.setMessage(fragment.getString(R.string.in_progress))
            fragment.progressDialog.show()


            // The photo bytes come from profilePhoto, the cropped square, not the circular preview
            // shown on screen.
            fragment.userController.updateUserPhoto(userItem, ImageHelper.bitmapToBytes(fragment.profilePhoto), Bundle())

        }

        private fun setProfilePhoto(fragment: FillProfileInfoFragment, imagePath: String) {
            try {
                // The same integer resource is used as both target width and height, so the photo
                // is decoded and cropped to a square, with the EXIF rotation passed to the
                // decoder.
                val profilePhotoSize = fragment.resources.getInteger(R.integer.profile_photo_size)
                val bitmap = ImageHelper.decodeSampledFile(imagePath, profilePhotoSize, profilePhotoSize,
                        getImageRotation(imagePath))
                fragment.profilePhoto = ImageHelper.cropToSize(bitmap, profilePhotoSize, profilePhotoSize)
                bitmap.recycle()
                val iv = fragment.view!!.findViewById<ImageView>(ViewIds.profilePhoto)
                // Tint a copy of the photo, cut it into a circle and outline it with a white ring
                val coloredBitmap = fragment.profilePhoto!!.copy(fragment.profilePhoto!!.config, true)
                val canvas = Canvas(coloredBitmap)
                canvas.drawColor(-0x7ff84151)

                // Centers the square crop on the longer side. For a 300x200 bitmap, minSize is 200
                // and widthOffset is (300-200)/2 = 50, so the crop covers x 50..250.
                val minSize = Math.min(coloredBitmap.width, coloredBitmap.height)
                var widthOffset = 0
                var heightOffset = 0
                if (coloredBitmap.width > minSize) {
                    widthOffset = (coloredBitmap.width - minSize) / 2
                } else if (coloredBitmap.height > minSize) {
                    heightOffset = (coloredBitmap.height - minSize) / 2
                }
                // Once the tinted copy has been cut to a square, it is no longer needed and is
                // recycled.
                val immutableResBitmap = Bitmap.createBitmap(coloredBitmap, widthOffset, heightOffset, minSize, minSize)
                coloredBitmap.recycle()
                // A fresh bitmap is created to draw on, because the sub-bitmap from createBitmap
                // may be immutable. The new bitmap starts transparent, so the area outside the
                // circle stays clear.
                val mutableResBitmap = Bitmap.createBitmap(immutableResBitmap.width, immutableResBitmap.height,
                        immutableResBitmap.config)
                val circle = Canvas(mutableResBitmap)
                val paintCircle = Paint()
                // With the square as a CLAMP shader, the circle of radius width/2 paints only the
                // inscribed disc of the photo.
                paintCircle.shader = BitmapShader(immutableResBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                paintCircle.isAntiAlias = true
                circle.drawCircle(immutableResBitmap.width / 2f, immutableResBitmap.height / 2f,
                        immutableResBitmap.width / 2.toFloat(), paintCircle)
                // The disc has already been drawn into mutableResBitmap, so the shader's source
                // bitmap can be recycled.
                immutableResBitmap.recycle()

                paintCircle.color = -0x1
                paintCircle.style = Paint.Style.STROKE
                paintCircle.shader = null
                // The ring width is 6dp converted to pixels for the device density.
                val px = DeviceUtils.dpToPx(fragment.context, 6)
                paintCircle.strokeWidth = px.toFloat()
                // The radius is reduced by half the stroke so the ring stays inside the bitmap.
                // With width 200 and px 12, the radius is 94 and the stroke spans 88 to 100 from
                // the center.
                circle.drawCircle((mutableResBitmap.width / 2).toFloat(), (mutableResBitmap.height / 2).toFloat(),
                        mutableResBitmap.width / 2 - px / 2.toFloat(), paintCircle)

                iv.setImageBitmap(mutableResBitmap)
                val addPhotoLayout = fragment.view!!.findViewById<RelativeLayout>(ViewIds.addPhotoLayout)
                // Hides the add-photo placeholder and shows the preview layout in its place.
                addPhotoLayout.visibility = View.GONE
                val profilePhotoLayout = fragment.view!!.findViewById<FrameLayout>(ViewIds.profilePhotoLayout)
                profilePhotoLayout.visibility = View.VISIBLE
            } catch (ignored: Exception) {
                CrashLogger.logDebug(LOG_TAG)
            }

        }

        /**
         * Runs once the current user is confirmed. It clears branch invites for the user's circles
         * and then opens either the invitations screen or the main screen, finishing the signup
         * activity in both cases.
         */
        private fun onProfileComplete(fragment: FillProfileInfoFragment) {
            val owner = fragment.userController.findCurrentUser(true)
            // findCurrentUser may return null; in that case the circle cleanup is skipped and
            // routing still happens.
            owner?.let{
                if (!owner.circles.isEmpty()) {
                    val list = ArrayList<Long>()
                    for (circleId in owner.circles) {
                        // Every circle except the one with id 1 has its branch invites removed.
                        if (circleId != 1L) {
                            list.add(circleId)
                        }
                    }
                    for (circleId in list) {
                        fragment.invitationsController.removeBranchInvitesForCircle(circleId)
                    }
                }
            }

            val branchInvites = fragment.invitationsController.getRemovedBranchInvites()
            val invitationItemList = fragment.invitationsController.getPendingInvitations()
            val hasPendingInvites = AppUtils.hasPendingInvitationForMe(invitationItemList)
            // Routes to InvitationsActivity if there is a pending invitation for this user or if
            // any removed branch invites were returned. The intent carries the networkIds of all
            // pending invitations together with the branch invites.
            if (hasPendingInvites || !branchInvites.isEmpty()) {
                val ids = ArrayList<Long>()
                for (item in invitationItemList) {
                    ids.add(item.networkId)
                }
                val inviteIdsList = ArrayList(ids)
                val intent = Intent(fragment.activity, InvitationsActivity::class.java)
                intent.putExtra(
                        "INVITATION_IDS_LIST_KEY",
                        inviteIdsList as Serializable
                )
                intent.putParcelableArrayListExtra(
                        "BRANCH_INVITE_LIST_KEY",
                        ArrayList(branchInvites)
                )
                fragment.startActivity(intent)
                fragment.signupActivity.finish()
            } else {
                val intent = Intent(fragment.activity, MainActivity::class.java)
                // CLEAR_TOP plus the new_signup extra open the main screen as the end of signup.
                // The listeners are removed before the signup activity finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.putExtra("new_signup", true)
                fragment.startActivity(intent)
                fragment.unsubscribeControllers()
                fragment.signupActivity.finish()
            }
        }
    }
}
