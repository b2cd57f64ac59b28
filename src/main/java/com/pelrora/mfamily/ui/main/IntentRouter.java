/*
 * Turns start intents into navigation on the main screen. handleAction switches on the action
 * string, reads extras, checks required ids and marks related notifications read; it then shows
 * screens, adds fragments or asks the main panel to select a circle. When a circle must be
 * selected first, it passes a visibility listener to selectCircle or selectUserCircle. That
 * listener posts runnables onto the shared handler, and they call back into setNavigating,
 * showScreenWithFragment or showUserFragment here. Unknown actions, several missing extras and a
 * missing SOS payload end in an IllegalStateException.
 */
package com.pelrora.mfamily.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.carrotrocket.geozilla.R;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.notifications.NotificationsManager;
import com.flurry.android.FlurryAgent;
import com.localytics.android.Localytics;
import com.pelrora.mfamily.chat.AlertController;
import com.pelrora.mfamily.chat.AreaController;
import com.pelrora.mfamily.chat.ControllersProvider;
import com.pelrora.mfamily.chat.InvitationRepository;
import com.pelrora.mfamily.chat.LocationController;
import com.pelrora.mfamily.chat.NotificationCenter;
import com.pelrora.mfamily.chat.SuggestionType;
import com.pelrora.mfamily.chat.UserManager;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.AlertItem;
import com.pelrora.mfamily.storage.model.AreaItem;
import com.pelrora.mfamily.storage.model.BranchInviteItem;
import com.pelrora.mfamily.storage.model.LocationItem;
import com.pelrora.mfamily.storage.model.NotificationItem.NotificationType;
import com.pelrora.mfamily.storage.model.PlaceItem;
import com.pelrora.mfamily.storage.model.PlaceItem.PlaceType;
import com.pelrora.mfamily.storage.model.PopularPlace;
import com.pelrora.mfamily.storage.model.SosNotification;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.ui.Screen;
import com.pelrora.mfamily.ui.ScreenTabMapper;
import com.pelrora.mfamily.ui.SosActivity;
import com.pelrora.mfamily.ui.fragments.FromSourceType;
import com.pelrora.mfamily.ui.fragments.InvitationsFragment;
import com.pelrora.mfamily.ui.fragments.MapMode;
import com.pelrora.mfamily.ui.fragments.MyFamilyFragment;
import com.pelrora.mfamily.ui.fragments.PreviewAlertFragment;
import com.pelrora.mfamily.ui.fragments.UserCardFragment;
import com.pelrora.mfamily.ui.fragments.device.WatchFitnessFragment;
import com.pelrora.mfamily.ui.fragments.history.LocationHistoryFragment;
import com.pelrora.mfamily.ui.fragments.places.LocationAlertsFragment;
import com.pelrora.mfamily.ui.fragments.settings.CreateOrEditCircleFragment;
import com.pelrora.mfamily.ui.fragments.settings.FAQFragment;
import com.pelrora.mfamily.ui.fragments.settings.FaqStartTag;
import com.pelrora.mfamily.ui.fragments.settings.FacebookConnectionFragment;
import com.pelrora.mfamily.ui.fragments.settings.ProductSurveyFragment;
import com.pelrora.mfamily.ui.fragments.todolist.TodoListFragment;
import com.pelrora.mfamily.utils.AppUtils;
import com.pelrora.mfamily.utils.CrashLogger;
import com.pelrora.mfamily.utils.DialogButtons;
import com.pelrora.mfamily.utils.NoticeType;
import com.pelrora.mfamily.utils.SnackbarHelper;
import com.pelrora.mfamily.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class IntentRouter extends MainActivityBase {
	/**
	 * Marks notifications read by network id, both here and in the check-in comment runnables.
	 */
	final NotificationCenter notifications;
	/**
	 * Supplies the removed branch invites that handleBranchInvitation searches.
	 */
	final InvitationRepository branchInvites;

	// Navigation callbacks post their work to this handler;
	// stopScreen() drops whatever is still queued.
	final Handler handler;

	final ScreenTabMapper pendingActions;
	/**
	 * The chat runnables clear this just before opening a chat; it is read through isNavigating.
	 */
	boolean navigating;

	public IntentRouter() {
		this.notifications = ControllersProvider.getInstance().getNotificationCenter();
		this.branchInvites = ControllersProvider.getInstance().getInvitationRepository();

		// Bound to the main looper, so every posted callback runs on the UI thread.
		this.handler = new Handler(Looper.getMainLooper());
		this.pendingActions = new ScreenTabMapper();
	}

	public final boolean isNavigating() {
		return navigating;
	}

	final void setNavigating(boolean navigating) {
		this.navigating = navigating;
	}

	@Override
	public final void stopScreen() {
		// A null token matches every callback and message on this handler.
		handler.removeCallbacksAndMessages(null);
	}

	final void handleAction(Intent intent, String action) {
		// Set to false only by the default branch and by DEVICE_EMERGENCY without a payload; the
		// check after the switch then throws for them.
		boolean handled = true;
		switch (action) {
			case "CIRCLE_DELETED": {
				showScreen(Screen.MY_FAMILY, true);
				break;
			}
			case "NEW_FB_INVITATION": {
				// Long.MIN_VALUE marks a missing extra here and in most cases below, so an id of
				// exactly that value counts as absent.
				long branchInvitationId = intent.getLongExtra("INVITATION_ID", Long.MIN_VALUE);
				if (branchInvitationId == Long.MIN_VALUE) {
					throw new IllegalStateException("For NEW_FB_INVITATION action intent must contain INVITATION_ID");
				}
				handleBranchInvitation(branchInvitationId);
				break;
			}
			case "TODO_TASK": {
				long networkId = intent.getLongExtra("TASK_NETWORK_ID", -1L);
				long primaryId = intent.getLongExtra("TASK_PRIMARY_ID", -1L);
				TodoListFragment todoListFragment = TodoListFragment.newInstance(true, primaryId, networkId);
				showScreenWithFragment(Screen.TODO_LIST, todoListFragment);
				break;
			}
			case "LOCALYTICS_PUSH": {
				MainActivity activity = getActivity();
				// Reports the opened push before routing. An empty or missing SCREEN_NAME, or a
				// name not listed below, leaves the current screen as it is.
				Localytics.handlePushNotificationOpened(intent);
				final String screenName = intent.getStringExtra("SCREEN_NAME");
				if (!TextUtils.isEmpty(screenName)) {
					switch (screenName) {
						case "MY_FAMILY":
							activity.switchScreen(Screen.MY_FAMILY, true);
							break;
						case "CHAT":
							activity.switchScreen(Screen.CHAT, true);
							break;
						case "NOTIFICATIONS":
							activity.switchScreen(Screen.NOTIFICATIONS, true);
							break;
						case "CHECKIN":
							activity.switchScreen(Screen.CHECK_IN, true);
							break;
						case "LOCATION_ALERTS":
							activity.switchScreen(Screen.LOCATION_ALERTS, true);
							break;
						case "INVITE":
							activity.showInviteTypes();
							break;
						case "PREMIUM":
							activity.switchScreen(Screen.PREMIUM, true);
							break;
						case "FREE_PREMIUM":
							activity.switchScreen(Screen.GET_IT_FOR_FREE, true);
							break;
						case "LOCATION_HISTORY":
							activity.switchScreen(Screen.LOCATION_HISTORY, true);
							break;
						case "GZFriendsListViewController":
							activity.switchScreen(Screen.FRIENDS, true);
							break;
						case "USER_CARD": {
							activity.switchScreen(Screen.MY_FAMILY, true);
							UserManager userController = ControllersProvider.getInstance().getUserController();
							LocationController locationController = ControllersProvider.getInstance().getLocationController();
							UserItem user = userController.getCurrentUser();
							// The presence check and the card both look up the location by
							// network id.
							if (locationController.getLocationForUser(user.getNetworkId()) != null) {
								// The card opens only for the current user, in MapMode.DEFAULT,
								// after switching to My Family.
								activity.addFragment(UserCardFragment.newInstance(user,
										locationController.getLocationForUser(user.getNetworkId()), MapMode.DEFAULT));
							}
							break;
						}
						case "FB_CONNECTION":
							activity.switchScreen(Screen.SETTINGS, true);
							activity.addFragment(FacebookConnectionFragment.newInstance());
							break;
						case "TODO":
							// Defaults to the my-tasks tab when the extra is absent.
							boolean myTasksTab = intent.getBooleanExtra("MY_TASKS_TAB", true);
							TodoListFragment fragment = TodoListFragment.newInstance(myTasksTab);
							activity.openScreenAnimated(Screen.TODO_LIST, fragment, true);
							break;
						case "SETTINGS":
							activity.switchScreen(Screen.SETTINGS, true);
							break;
						case "FAQ":
							activity.switchScreen(Screen.SETTINGS, true);
							activity.addFragment(FAQFragment.newInstance(FaqStartTag.DEFAULT));
							break;
						case "PRODUCT_SURVEY":
							activity.switchScreen(Screen.SETTINGS, true);
							activity.addFragment(ProductSurveyFragment.newInstance());
							break;
					}
				}
				break;
			}
			case "FB_PUSH": {
				MainActivity activity = getActivity();
				if (intent != null) {
					Intent fbIntentNotificationPayload = intent.getParcelableExtra("notification_push_payload_intent");
					if (null != fbIntentNotificationPayload) {
						Bundle extras = fbIntentNotificationPayload.getExtras();
						if (null != extras) {
							// Logs the open and presents the in-app card only when both the
							// wrapped payload intent and its extras exist; otherwise this case
							// does nothing.
							AppEventsLogger.newLogger(activity).logPushNotificationOpen(extras, intent.getAction());
							NotificationsManager.presentCardFromNotification(activity);
						}
					}
				}
				break;
			}
			case "SOS_NOTIFICATION": {
				long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				UserItem userItem = userStore.getUserById(userId);
				// An unknown user makes the whole case a no-op. A known user without a stored
				// location still gets the Notifications screen and, if a phone number exists, the
				// call.
				if (userItem != null) {
					showScreen(Screen.NOTIFICATIONS, true);
					LocationItem locationItem = locationService.getLocationForUser(userId);
					if (locationItem != null) {
						addFragment(UserCardFragment.newInstance(userItem, locationItem, MapMode.SOS));
					}
					if (!TextUtils.isEmpty(userItem.getPhone())) {
						getActivity().callUser(userItem);
					}
				}
				break;
			}
			case "SHARE_POPULAR_PLACE": {
				PopularPlace popularPlace = intent.getParcelableExtra("POPULAR_PLACE");
				LocationAlertsFragment homeFragment = LocationAlertsFragment
						.newInstance(false, true, popularPlace.getNetworkId());
				MainActivity activity = getActivity();
				activity.openScreenAnimated(Screen.LOCATION_ALERTS, homeFragment, true);
				break;
			}
			case "LOW_BATTERY_ALERT": {
				long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				openUserFlow(userId, null);
				break;
			}
			case "WALMART_ALERT": {
				long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				Bundle bundle = new Bundle();
				bundle.putBoolean("add_georeminder", true);
				Bundle extras = intent.getExtras();
				// The flag goes in first, so a same-named key in the intent extras overwrites it
				// during putAll.
				bundle.putAll(extras);
				openUserFlow(userId, bundle);
				break;
			}
			case "SCHEDULE_ALERT": {
				long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				PlaceItem placeItem = null;
				long placeId = intent.getLongExtra("PLACE_ID", -1L);
				int placeTypeValue = intent.getIntExtra("PLACE_TYPE", -1);
				// Example: PLACE_ID 42 with a PLACE_TYPE that PlaceType.get maps to AREA is looked
				// up in the area controller. An unmapped type, another place type or a failed
				// lookup leaves placeItem null, and the user flow opens without extras.
				if (placeId != -1L && placeTypeValue != -1) {
					PlaceType placeType = PlaceType.get(placeTypeValue);
					if (placeType != null) {
						ControllersProvider instance = ControllersProvider.getInstance();
						switch (placeType) {
							case AREA:
								placeItem = instance.getAreaController().findById(placeId);
								break;
							case POPULAR_PLACE:
								placeItem = instance.getPopularPlacesManager().getPlaceById(placeId);
								break;
						}
					}
				}
				if (placeItem != null) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("adjust_schedules_for_place", true);
					bundle.putParcelable("place", placeItem);
					openUserFlow(userId, bundle);
				} else {
					openUserFlow(userId, null);
				}
				break;
			}
			case "INVITE_USERS": {
				MainActivity activity = getActivity();
				activity.showInviteTypes();
				break;
			}
			case "SHOW_ALERTS": {
				showScreen(Screen.LOCATION_ALERTS, false);
				break;
			}
			case "MY_HISTORY_SCREEN": {
				FlurryAgent.logEvent("view_my_location_history_button");
				addFragment(LocationHistoryFragment.newInstance(userStore.getCurrentUser()));
				break;
			}
			case "GENERAL_HISTORY_SCREEN": {
				showScreen(Screen.LOCATION_HISTORY, false);
				break;
			}
			case "EMERGENCY": {
				openSos();
				break;
			}
			case "INVITATION_ACCEPT": {
				long invitationId = intent.getLongExtra("INVITATION_ID", Long.MIN_VALUE);
				long invitingUser = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				long userTransition = intent.getLongExtra("CIRCLE_TRANSITION_ID", Long.MIN_VALUE);
				long circleId = intent.getLongExtra("CIRCLE_ID", Long.MIN_VALUE);
				MainPresenter panel = getMainPanel();
				// The circle is selected before the id checks. An intent missing INVITATION_ID or
				// USER_ID therefore changes the selection before the exception.
				panel.selectCircle(circleId, null);
				if (invitationId == Long.MIN_VALUE) {
					throw new IllegalStateException("For INVITATION_ACCEPT action intent must contain INVITATION_ID");
				}
				if (invitingUser == Long.MIN_VALUE) {
					throw new IllegalStateException("For INVITATION_ACCEPT action intent must contain USER_ID");
				}
				// A transition id of 1 is not marked read here, unlike in USER_ADDED and
				// USER_REMOVED.
				if (userTransition != Long.MIN_VALUE && userTransition != 1L) {
					notifications.markReadByNetworkId(userTransition, NotificationType.CIRCLE_TRANSITION);
				}
				// Circle id 1 goes to the Friends screen. Any other id, including the
				// missing-value default, shows My Family and opens the inviter only when both the
				// user and a location are found.
				if (circleId == 1L) {
					showScreen(Screen.FRIENDS, true);
				} else {
					showScreen(Screen.MY_FAMILY, true);
					UserManager userController = ControllersProvider.getInstance().getUserController();
					UserItem inviter = userController.getUserById(invitingUser);
					LocationController locationController = ControllersProvider.getInstance().getLocationController();
					LocationItem location = locationController.getLocationForUser(invitingUser);
					if (inviter != null && location != null) {
						showUserFragment(inviter, MapMode.DEFAULT, true);
					}
				}
				break;
			}
			case "USER_ADDED": {
				long invitingUser = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				long userTransition = intent.getLongExtra("CIRCLE_TRANSITION_ID", Long.MIN_VALUE);
				long circleId = intent.getLongExtra("CIRCLE_ID", Long.MIN_VALUE);
				if (invitingUser == Long.MIN_VALUE) {
					throw new IllegalStateException("For USER_ADDED action intent must contain USER_ID");
				}
				MainPresenter panel = getMainPanel();
				panel.selectCircle(circleId, null);
				showScreen(Screen.MY_FAMILY, true);
				UserManager userController = ControllersProvider.getInstance().getUserController();
				UserItem inviter = userController.getUserById(invitingUser);
				LocationController locationController = ControllersProvider.getInstance().getLocationController();
				LocationItem location = locationController.getLocationForUser(invitingUser);
				if (userTransition != Long.MIN_VALUE) {
					notifications.markReadByNetworkId(userTransition, NotificationType.CIRCLE_TRANSITION);
				}
				// Unlike INVITATION_ACCEPT, a dependent user opens even without a known location.
				if (inviter != null && (location != null || inviter.isDependentUser())) {
					showUserFragment(inviter, MapMode.DEFAULT, true);
				}
				break;
			}
			case "USER_REMOVED": {
				long userTransition = intent.getLongExtra("CIRCLE_TRANSITION_ID", Long.MIN_VALUE);
				long circleId = intent.getLongExtra("CIRCLE_ID", Long.MIN_VALUE);
				boolean owner = intent.getBooleanExtra("IS_OWNER", false);
				// When IS_OWNER is true, the current circle selection is left as it is.
				if (!owner) {
					getMainPanel().selectCircle(circleId, null);
				}
				if (userTransition != Long.MIN_VALUE) {
					notifications.markReadByNetworkId(userTransition, NotificationType.CIRCLE_TRANSITION);
				}
				if (circleId == 1L) {
					showScreen(Screen.FRIENDS, true);
				} else {
					showScreen(Screen.MY_FAMILY, true);
				}
				break;
			}
			case "NEW_INVITATION": {
				long invitationId = intent.getLongExtra("INVITATION_ID", Long.MIN_VALUE);
				if (invitationId == Long.MIN_VALUE) {
					throw new IllegalStateException("For NEW_INVITATION action intent must contain INVITATION_ID");
				}
				AppPreferences.setLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);

				notifications.markReadByNetworkId(invitationId, NotificationType.INVITATION);
				showScreen(Screen.NOTIFICATIONS, true);
				// The fragment gets only this one invitation id and no branch invites.
				ArrayList<Long> ids = new ArrayList<>(Arrays.asList(invitationId));
				ArrayList<BranchInviteItem> branchIds = new ArrayList<>();
				InvitationsFragment invitationsFragment = InvitationsFragment.newInstance(ids, branchIds, FromSourceType.FROM_NOTIFICATION);
				addFragment(invitationsFragment);
				break;
			}
			case "NEW_USER_LOCATION": {
				long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				openUserFlow(userId, null);
				break;
			}
			case "NEW_CHAT_MESSAGE": {
				new StringBuilder("intent ").append(intent);
				CrashLogger.logDebug("performNewChatMessage");
				// Both ids default to 0 when absent rather than Long.MIN_VALUE, so no check
				// rejects them.
				long chatId = intent.getLongExtra("CHAT_ID", 0);
				boolean isFamilyChat = intent.getBooleanExtra("FROM_FAMILY", false);
				long userId2 = intent.getLongExtra("USER_ID", 0);
				ChatCallback razzle = new ChatCallback(this, chatId, isFamilyChat);
				// For a non-family chat the user's circle is selected; for a family chat the chat
				// id itself is passed as the circle id. The ChatCallback opens the chat once the
				// panel reports shown or hidden.
				if (!isFamilyChat) {
					UserItem user = userStore.getUserById(userId2);
					getMainPanel().selectUserCircle(user, razzle);
				} else {
					getMainPanel().selectCircle(chatId, razzle);
				}
				break;
			}
			case "NEW_GROUP_CHAT_MESSAGE": {
				new StringBuilder("intent ").append(intent);
				CrashLogger.logDebug("performNewGroupChatMessage");
				long chatId = intent.getLongExtra("CHAT_ID", 0);
				long userId1 = intent.getLongExtra("USER_ID", 0);
				GroupChatCallback razzle = new GroupChatCallback(this, chatId);
				// The chat id also serves as the circle id to select, and the listener opens the
				// chat afterwards.
				getMainPanel().selectCircle(chatId, razzle);
				break;
			}
			case "shareLocation": {
				showScreen(Screen.MY_FAMILY, true);
				String userName = intent.getStringExtra("userName");
				getMainActivityHelper().showLocationPermissionPrompt(userName);
				break;
			}
			case "REQUEST_LOCATION": {
				showScreen(Screen.MY_FAMILY, true);
				long[] requestedUserIds = AppPreferences.getRequestingUserIds();
				// Pending location requests come first. With location enabled, a flag is stored, a
				// 2500 ms info snackbar shows and data gathering starts; with it disabled, the GPS
				// prompt appears instead.
				if (requestedUserIds.length > 0) {
					if (locationService.isLocationEnabled()) {
						AppPreferences.setBoolean("SHOW_LOCATION_SENT_DIALOG", true);
						SnackbarHelper.showMessage(getActivity(),
								getString(R.string.trying_to_send_location), 2500, NoticeType.INFO);
						locationService.gatherDataFrom("requested location");
					} else {
						getMainActivityHelper().showGpsPrompt();
					}
				} else {
					UserItem currentUser = userStore.getCurrentUser();
					long currUserId = currentUser.getNetworkId();
					LocationItem currlocation = locationService.getLocationForUser(currUserId);
					// With no pending requests, the dialog gets the USER_IDS extra and the current
					// user's stored coordinates and address. Without a stored location nothing
					// more is shown.
					long[] ownerIds = intent.getLongArrayExtra("USER_IDS");
					if (currlocation != null) {
						getMainActivityHelper().showLocationDialog(ownerIds, currlocation.getLongitude(),
								currlocation.getLatitude(), currlocation.getAddress());
					}
				}
				break;
			}
			case "NEW_ALERT": {
				handleAlertIntent(intent, false);
				break;
			}
			case "NEW_COMMENT": {
				long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				long checkInId = intent.getLongExtra("CHECKIN_ID", Long.MIN_VALUE);
				long commentId = intent.getLongExtra("COMMENT_ID", Long.MIN_VALUE);
				// COMMENT_ID is not checked; when absent it stays Long.MIN_VALUE and reaches the
				// callback as is.
				if (userId == Long.MIN_VALUE || checkInId == Long.MIN_VALUE) {
					throw new IllegalStateException("For NEW_COMMENT action intent must contain USER_ID and COMMENT_ID");
				}
				UserItem user = userStore.getUserById(userId);
				long circleId = groupStore.findCircleWithUser(userId);
				LocationItem checkIn = locationService.findByNetworkId(checkInId);
				CheckInCommentCallback razzle = new CheckInCommentCallback(this, user, checkIn, commentId, circleId);
				// When findCircleWithUser returns Long.MIN_VALUE, the user is treated as sharing
				// no circle and the user's own circle is selected instead.
				if (circleId != Long.MIN_VALUE) {
					getMainPanel().selectCircle(circleId, razzle);
				} else {
					getMainPanel().selectUserCircle(user, razzle);
				}
				AppPreferences.setLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
				// A known user whose check-in is not stored yet gets the check-in id kept as
				// pending and a load of missed check-ins. The callback built above still holds a
				// null location, so its runnables open nothing.
				if (user != null && checkIn == null) {
					notifications.setPendingNotificationId(checkInId);
					Bundle bundle = new Bundle();
					bundle.putBoolean("LOAD_MISSED_CHECKIN", true);
					locationService.loadNewCheckins(bundle);
				}
				// The Notifications screen is shown last, after the selection request and any load
				// request.
				showScreen(Screen.NOTIFICATIONS, true);
				break;
			}
			case "NEW_CHECKIN": {
				long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				long checkInId = intent.getLongExtra("CHECKIN_ID", Long.MIN_VALUE);
				if (userId == Long.MIN_VALUE || checkInId == Long.MIN_VALUE) {
					throw new IllegalStateException("For NEW_CHECKIN action intent must contain USER_ID and ALERT_ID");
				}
				final UserManager userController = ControllersProvider.getInstance().getUserController();
				UserItem user = userController.getUserById(userId);
				long circleId = groupStore.findCircleWithUser(userId);
				final LocationController locationController = ControllersProvider.getInstance().getLocationController();
				LocationItem checkIn = locationController.findByNetworkId(checkInId);
				// The callback gets the check-in id even when the check-in itself is not stored.
				CheckInCallback razzle = new CheckInCallback(this, user, checkIn, checkInId);
				if (circleId != Long.MIN_VALUE) {
					getMainPanel().selectCircle(circleId, razzle);
				} else {
					getMainPanel().selectUserCircle(user, razzle);
				}
				AppPreferences.setLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
				showScreen(Screen.LOCATION_HISTORY, true);
				break;
			}
			case "OPEN_BUSINESS":
			case "PREMIUM_STATUS_UPDATED":
			case "PREMIUM_INFORM": {
				showScreen(Screen.PREMIUM, true);
				break;
			}
			case "DEVICE_INFO": {
				// All intent extras go straight to the fragment.
				WatchFitnessFragment fragment = WatchFitnessFragment.newInstance(intent.getExtras());
				addFragment(fragment);
				break;
			}
			case "DEVICE_EMERGENCY": {
				SosNotification alarm = intent.getParcelableExtra("SOS_NOTIFICATION");
				if (alarm != null) {
					addFragment(MyFamilyFragment.newInstanceForSos(alarm));
				} else {
					// Without the SOS payload the action counts as unhandled, and the method
					// throws below.
					handled = false;
				}
				break;
			}
			case "DEVICE_LOW_BATTERY_ALERT": {
				// Show device on the map
				String deviceId = intent.getStringExtra("DEVICE_ID");
				long ownerId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
				MyFamilyFragment fragment = MyFamilyFragment.newInstance(false, ownerId, deviceId,
						action.equals("DEVICE_EMERGENCY"));
				addFragment(fragment);
				break;
			}
			case "FRIENDS_INFORM": {
				AppPreferences.setLong("SELECTED_CIRCLE_ON_NOTIFICATION_SCREEN", -2L);
				showScreen(Screen.NOTIFICATIONS, true);
				break;
			}
			case "OPEN_NEW_CIRCLE_CREATION": {
				CreateOrEditCircleFragment createCircleFragment = CreateOrEditCircleFragment.newInstance(false, null);
				addFragment(createCircleFragment);
				break;
			}
			case "OPEN_CHECKIN": {
				showScreen(Screen.CHECK_IN, true);
				break;
			}
			case "FRIENDS": {
				showScreen(Screen.FRIENDS, true);
				break;
			}
			default: {
				handled = false;
			}
		}
		// Example: an action such as "UNKNOWN" reaches default, handled becomes false, and the
		// exception message names the action.
		if (!handled) {
			throw new IllegalStateException("Unknown start action: " + action);
		}
	}

	public final void openSos() {
		// The toolbar's tab selection is cleared before SosActivity is started.
		getToolbar().clearSelectedTab();
		Intent intent = new Intent(this, SosActivity.class);
		startActivity(intent);
	}

	/**
	 * Opens an alert's user and place. NEW_ALERT passes fromNotification as false; with true, the
	 * notification is not marked read and the screen is not switched.
	 */
	final void handleAlertIntent(Intent intent, boolean fromNotification) {
		long userId = intent.getLongExtra("USER_ID", Long.MIN_VALUE);
		long alertId = intent.getLongExtra("ALERT_ID", Long.MIN_VALUE);
		if (userId == Long.MIN_VALUE || alertId == Long.MIN_VALUE) {
			throw new IllegalStateException("For NEW_ALERT action intent must contain USER_ID and ALERT_ID");
		}

		final UserManager userController = ControllersProvider.getInstance().getUserController();
		UserItem userItem = userController.getUserById(userId);

		AlertController alertController = ControllersProvider.getInstance().getAlertController();
		AreaController areaController = ControllersProvider.getInstance().getAreaController();

		AlertItem alertItem = alertController.findById(alertId);
		if (!fromNotification) {
			notifications.markReadByNetworkId(alertId, NotificationType.GEOFENCING_ALERT);
			showScreen(Screen.NOTIFICATIONS, true);
		}

		// An alert of a user not stored here opens nothing further.
		if (userItem == null) {
			return;
		}
		boolean isAlwaysUnlocked = userItem.isAlwaysUnlocked();
		boolean isPremium = isPremium();
		long groupIdForUser = groupStore.findCircleWithUser(userItem.getNetworkId());
		boolean isUserWithoutGroup = groupIdForUser == Long.MIN_VALUE;
		// The upgrade dialog appears only when all three hold. A user who is not always unlocked,
		// on a non-premium account, with no circle (Long.MIN_VALUE) is blocked, while the same
		// user in any circle continues.
		if (!isAlwaysUnlocked && !isPremium && isUserWithoutGroup) {
			AppUtils.showUpgradeDialog(getActivity(),
					StringUtils2.getStringWithCount(this, R.string.need_upgrade_to_premium_dialog_text), DialogButtons.UPGRADE);
			return;
		}

		// A missing alert ends here silently. Popular-place alerts open a preview; any other place
		// type replaces My Family with the user and the alert's device, but only if the area still
		// exists.
		if (alertItem != null) {
			SuggestionType placeType = alertItem.getPlaceType();
			if (placeType == SuggestionType.POPULAR_PLACE) {
				PopularPlace popularPlace = ControllersProvider.getInstance()
						.getPopularPlacesManager()
						.getPlaceById(alertItem.getAreaId());
				if (popularPlace != null) {
					PreviewAlertFragment previewAlertFragment = PreviewAlertFragment
							.newInstance(popularPlace, alertItem);
					addFragment(previewAlertFragment);
				}
			} else {
				AreaItem internalPlace = areaController.findById(alertItem.getAreaId());
				if (internalPlace != null) {
					MyFamilyFragment myFamilyFragment = MyFamilyFragment.newInstanceForUser(userItem.getUserId(), alertItem.getDeviceId());
					replaceScreen(Screen.MY_FAMILY, myFamilyFragment);
				}
			}
		}
	}

	/**
	 * Looks up the user, a shared circle and the last location, then asks the main panel to select
	 * that circle, or the user's own circle when none is found. The UserLocationCallback then
	 * opens the user; a null user or location makes its runnables open nothing.
	 */
	private void openUserFlow(long userId, Bundle extras) {
		if (userId == Long.MIN_VALUE) {
			throw new IllegalStateException("For INVITATION_ACCEPT action intent must contain USER_ID");
		}
		UserManager userController = ControllersProvider.getInstance().getUserController();
		UserItem user = userController.getUserById(userId);
		long circleId = groupStore.findCircleWithUser(userId);
		LocationController locationController = ControllersProvider.getInstance().getLocationController();
		LocationItem location = locationController.getLocationForUser(userId);
		UserLocationCallback callback = new UserLocationCallback(this, user, location, circleId, extras);
		if (circleId != Long.MIN_VALUE) {
			getMainPanel().selectCircle(circleId, callback);
		} else {
			getMainPanel().selectUserCircle(user, callback);
		}
	}

	/**
	 * Finds the branch invite by linear search over the removed invites and throws if none has the
	 * id. The notification is marked read first. If the current user already belongs to the
	 * invite's circle, that circle is selected and My Family shown; otherwise the invitations list
	 * opens with just this invite.
	 */
	private void handleBranchInvitation(long branchInvitationId) {
		BranchInviteItem branchInviteItem = null;
		for (BranchInviteItem branchInvite : branchInvites.getRemovedBranchInvites()) {
			if (branchInvite.getId() == branchInvitationId) {
				branchInviteItem = branchInvite;
				break;
			}
		}
		if (branchInviteItem == null) {
			throw new IllegalStateException("For NEW_FB_INVITATION action database must contain item with id = INVITATION_ID");
		}
		notifications.markReadByNetworkId(branchInvitationId, NotificationType.BRANCH_INVITATION);
		if (userStore.getCurrentUser().getCircles().contains(branchInviteItem.getCircleId())) {
			MainPresenter mainPanel = getMainPanel();
			mainPanel.selectCircle(branchInviteItem.getCircleId(), null);
			showScreen(Screen.MY_FAMILY, true);
		} else {
			showScreen(Screen.NOTIFICATIONS, true);
			ArrayList<Long> ids = new ArrayList<>();
			ArrayList<BranchInviteItem> branchIds = new ArrayList<>(Collections.singleton(branchInviteItem));
			InvitationsFragment invitationsFragment = InvitationsFragment.newInstance(ids, branchIds, FromSourceType.FROM_NOTIFICATION);
			addFragment(invitationsFragment);
		}
	}

	/**
	 * Does nothing while not in the foreground. The premium check runs only for MapMode.DEFAULT
	 * with scrollToCenter, so comment-mode calls skip it. openWithMode is not passed on: every
	 * allowed call replaces My Family with the user's fragment and no device id.
	 */
	final void showUserFragment(UserItem user, int openWithMode, boolean scrollToCenter) {
		if (!isInForeground()) {
			return;
		}
		if (scrollToCenter && openWithMode == MapMode.DEFAULT) {
			if (!user.isAlwaysUnlocked() && !isPremium()) {
				AppUtils.showUpgradeDialog(getActivity(),
						StringUtils2.getStringWithCount(this, R.string.need_upgrade_to_premium_dialog_text), DialogButtons.UPGRADE);
				return;
			}
		}
		replaceScreen(Screen.MY_FAMILY, MyFamilyFragment.newInstanceForUser(user.getUserId(), null));
	}

	// Opens the user's location history; locked users get the upgrade dialog instead
	final void showLocationHistory(UserItem user) {
		// Nothing opens while the screen is not in the foreground.
		if (isInForeground()) {
			if (!user.isAlwaysUnlocked() && !isPremium()) {
				AppUtils.showUpgradeDialog(getActivity(),
						StringUtils2.getStringWithCount(this, R.string.need_upgrade_to_premium_dialog_text), DialogButtons.UPGRADE);
				return;
			}
			addFragment(LocationHistoryFragment.newInstance(user));
		}
	}
}
