/*
 * Dialog that lets the user send a short text with a shared location to one or more users by chat,
 * showing the address, a static map image and the current user's marker. The constructor and
 * updateLocation both store the targets and coordinates and then call populateViews, which
 * refreshes the header, address and message, registers the send handlers and starts loading both
 * images. Sending goes through the chat controller once per user id, remembers a non-empty message
 * in preferences, then closes the dialog and shows a short notice.
 */
package com.pelrora.mfamily.ui.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.carrotrocket.geozilla.R;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.chat.XmppChatController;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.map_components.MarkerFactory;
import com.pelrora.mfamily.ui.map_components.SharingMode;
import com.pelrora.mfamily.ui.views.SafeClickListener;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ImageHelper;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;

import java.util.Locale;

import org.jivesoftware.smack.util.StringUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public final class LocationSentDialog extends MaterialDialog {


  Activity    activity;
  UserManager userStore = ControllersProvider.getInstance().getUserController();

  private double latitude;
  private double longitude;
  private String address;

  /**
   * Recipients of the message; when null, nothing is sent and the dialog stays open on send.
   */
  long[] userIds;

  EditText messageInput;

  public LocationSentDialog(final Activity activity, final long[] userIds, final double longitude, final double latitude,
                            final String address) {
    super(new MaterialDialog.Builder(activity).customView(R.layout.location_sent_dialog, false));

    this.activity = activity;
    this.userIds = userIds;
    this.latitude = latitude;
    this.longitude = longitude;
    this.address = address;

    messageInput = (EditText) findViewById(R.id.message);

    populateViews();

    findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Takes longitude before latitude, like the constructor, and refreshes every view; the listeners
   * are set again, and each setter replaces the previous listener rather than adding one.
   */
  public final void updateLocation(final long[] userIds, final double longitude, final double latitude, final String address) {
    this.userIds = userIds;
    this.latitude = latitude;
    this.longitude = longitude;
    this.address = address;

    populateViews();
  }

  private void populateViews() {
    final TextView header = (TextView) findViewById(R.id.header);
    final TextView addressView = (TextView) findViewById(R.id.address);
    final ImageView map = (ImageView) findViewById(R.id.map);
    final Button sendBtn = (Button) findViewById(R.id.send_btn);

    UserItem user = null;
    // A single id names that user in the header; several ids, no ids or an unknown id fall back to
    // the family text. For example {42} shows user 42's nickname, while {1, 2} shows the family
    // text.
    if (this.userIds != null && this.userIds.length == 1) user = userStore.getUserById(this.userIds[0]);
    header.setText(String.format(getContext().getString(R.string.location_sent_to),
                                 user == null ? getContext().getString(R.string.your_family) : user.getNickname()));
    addressView.setText(address != null ? address : AppUtils.getResourceString(R.string.unknown_address));

    // A previously sent custom message is offered again; an empty saved value falls back to the
    // default text.
    final String savedMessage = AppPreferences.getString("LOCATION_SENT_MESSAGE", "");
    messageInput
      .setText(TextUtils.isEmpty(savedMessage) ? getContext().getString(R.string.default_location_sent_message) : savedMessage);
    messageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
        // Enter on a hardware key or the IME send action sends the same way as the send button;
        // returning false leaves the event unconsumed.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_SEND) {
          XmppChatController chatController = ControllersProvider.getInstance().getXmppChatController();
          String s = messageInput.getText().toString();
          // An empty input sends the default text without overwriting the saved message.
          if (StringUtils.isEmpty(s)) s = getContext().getString(R.string.default_location_sent_message);
          else AppPreferences.setString("LOCATION_SENT_MESSAGE", s);

          if (userIds != null) {
            for (long userId : userIds) {
              chatController.sendTextMessage(userId, s);
            }
            dismiss();
            SnackbarHelper.showNotice(activity, getContext().getString(R.string.sent), 2500,
                                     NoticeType.INFO);
          }
        }
        return false;
      }
    });

    // Example: latitude 51.5 and longitude -0.12 give center=51.5,-0.12, and a 1080-pixel-wide
    // screen gives a width of 540 while scale=2 asks for a double-resolution image. The base URL
    // comes from preferences with the shown default, and Locale.US fixes the digits used for the
    // size numbers.
    final String latLon = String.valueOf(latitude) + "," + String.valueOf(longitude);
    final String url = String.format(Locale.US,
                                     AppPreferences.getString(AppPreferences.MAPS_URL_KEY, "http://maps.googleapis.com/")
                                     + "maps/api/staticmap?"
                                     + "center=%1$s&zoom=17&scale=2&size=%2$dx%3$d&sensor=false",
                                     latLon, DeviceUtils.getScreenSize(getContext()).x / 2,
                                     DeviceUtils.dpToPx(getContext(), (int) getContext().getResources()
                                                                                       .getDimension(R.dimen.map_view_location_sent_height) / 2));
    ImageHelper.getImageLoader().load(url).into(map);

    sendBtn.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        XmppChatController chatController = ControllersProvider.getInstance().getXmppChatController();
        String s = messageInput.getText().toString();
        if (StringUtils.isEmpty(s)) s = getContext().getString(R.string.default_location_sent_message);
        else AppPreferences.setString("LOCATION_SENT_MESSAGE", s);

        // Sends one chat text per recipient, in array order, before dismissing.
        if (userIds != null) {
          for (long userId : userIds) {
            chatController.sendTextMessage(userId, s);
          }
          dismiss();
          SnackbarHelper.showNotice(activity, getContext().getString(R.string.sent), 2500, NoticeType.INFO);
        }
      }
    });

    loadStaticMap();
  }

  private void loadStaticMap() {
    //noinspection ConstantConditions
    final ImageView pin = (ImageView) findViewById(R.id.pin);
    // defer runs the marker drawing at subscription, which subscribeOn puts on the io scheduler;
    // the bitmap is then set on the main thread.
    Observable.defer(new Func0<Observable<Bitmap>>() {
      @Override
      public Observable<Bitmap> call() {
        return Observable.just(MarkerFactory.createUserBitmap(activity, SharingMode.INACTIVE_LOCATION, userStore.getCurrentUser()));
      }
    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
      @Override
      public void call(final Bitmap avatar) {
        pin.setImageBitmap(avatar);
      }
    });
  }
}
