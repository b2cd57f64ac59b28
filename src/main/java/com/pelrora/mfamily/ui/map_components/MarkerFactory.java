/*
 * Builds Google Maps marker options for users, devices, long-tap points and numbered history
 * points by drawing bitmaps from drawables and resources. User pins come from createUserBitmap,
 * which draws the mode's pin and overlays the user's rounded photo. deviceMarker reuses that pin
 * to add a device badge, or draws a standalone icon when there is no owner. History pins look up a
 * PinStyle by HistoryPinType in a static table filled at class load. The static anchor pair is
 * shared by user and device markers, and UserMarker reads it for its info window.
 */
package com.pelrora.mfamily.ui.map_components;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;

import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.util.Pair;

import com.carrotrocket.geozilla.R;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.storage.model.DeviceItem;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.DeviceIconResolver;
import com.pelrora.mfamily.utils.DeviceUtils;
import com.pelrora.mfamily.utils.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public final class MarkerFactory {
    /**
     * The anchor is given as fractions of the icon's width and height, so the map point sits 51%
     * across and 92% down the icon. Both values are mutable statics, so changing them affects
     * every marker built afterwards and the x of UserMarker's info window.
     */
    public static float anchorX = 0.51f;
    public static float anchorY = 0.92f;
    /**
     * Six shared dot styles, each built from two int values and a dots drawable resource.
     */
    public static final DotStyle[] DOT_STYLES = new DotStyle[]{new DotStyle(448598240, -4386592, R.drawable.purple_dots_icon), new DotStyle(452919451, -65381, R.drawable.pink_dots_icon), new DotStyle(439270081, -13714751, R.drawable.light_blue_dots_icon), new DotStyle(872381440, -33792, R.drawable.orange_dots_icon), new DotStyle(1300157217, -8465631, R.drawable.green_dots_icon), new DotStyle(858344651, -14070581, R.drawable.blue_dots_icon)};
    /**
     * Maps each sharing mode to a pin drawable and is read by createUserBitmap; all six modes map
     * to the same drawable, so the mode does not change the pin image.
     */
    private static final Map<SharingMode, Integer> ICON_BY_STATE = new HashMap();
    /**
     * Built lazily by longTapMarker, then handed out as the same instance on every call.
     */
    private static MarkerOptions longTapOptions;
    /**
     * Maps each HistoryPinType to its pin style; each type has its own icon and anchors, and all
     * but the two plain location types also carry text placement resources.
     */
    private static final Map<HistoryPinType, PinStyle> STYLE_BY_TYPE = new HashMap();

    static {
        ICON_BY_STATE.put(SharingMode.ACTIVE_LOCATION, Integer.valueOf(R.drawable.pin_active_status));
        ICON_BY_STATE.put(SharingMode.INACTIVE_LOCATION, Integer.valueOf(R.drawable.pin_active_status));
        ICON_BY_STATE.put(SharingMode.ACTIVE_CHECKIN, Integer.valueOf(R.drawable.pin_active_status));
        ICON_BY_STATE.put(SharingMode.INACTIVE_CHECKIN, Integer.valueOf(R.drawable.pin_active_status));
        ICON_BY_STATE.put(SharingMode.ACTIVE_FACEBOOK, Integer.valueOf(R.drawable.pin_active_status));
        ICON_BY_STATE.put(SharingMode.INACTIVE_FACEBOOK, Integer.valueOf(R.drawable.pin_active_status));
        // The plain location styles have no text center and zero color and size resources;
        // numberedPinMarker returns before reading those for these two types, so the zeros are
        // never resolved.
        STYLE_BY_TYPE.put(HistoryPinType.ACTIVE_LOCATION, new PinStyle(R.drawable.location_history_selected_location, new PointF(0.5f, 0.5f), null, 0, 0, new PointF(0.5f, -0.1f)));
        STYLE_BY_TYPE.put(HistoryPinType.ACTIVE_LONG_LOCATION, new PinStyle(R.drawable.active_dot_history_map_agr, new PointF(0.5f, 0.5f), new Pair(Integer.valueOf(R.dimen.active_long_loc_text_center_x), Integer.valueOf(R.dimen.active_long_loc_text_center_y)), R.color.general3, R.dimen.active_pin_text_size, new PointF(0.5f, -0.1f)));
        // The check-in, swarm and Facebook styles anchor near the bottom of the icon (about 93%
        // down when active, 92% when inactive), while the dot styles anchor at the center.
        STYLE_BY_TYPE.put(HistoryPinType.ACTIVE_CHECKIN, new PinStyle(R.drawable.geozilla_location_notificaton_state, new PointF(0.5f, 0.9298246f), new Pair(Integer.valueOf(R.dimen.active_checkin_text_center_x), Integer.valueOf(R.dimen.active_checkin_text_center_y)), R.color.accent, R.dimen.active_pin_text_size, new PointF(0.65f, -0.05f)));
        STYLE_BY_TYPE.put(HistoryPinType.ACTIVE_SWARM, new PinStyle(R.drawable.checkin_pin_swarm, new PointF(0.5f, 0.9298246f), new Pair(Integer.valueOf(R.dimen.active_swarm_text_center_x), Integer.valueOf(R.dimen.active_swarm_text_center_y)), R.color.accentDark, R.dimen.active_pin_text_size, new PointF(0.65f, -0.05f)));
        STYLE_BY_TYPE.put(HistoryPinType.ACTIVE_FACEBOOK, new PinStyle(R.drawable.checkin_pin_fb, new PointF(0.5f, 0.9298246f), new Pair(Integer.valueOf(R.dimen.active_facebook_text_center_x), Integer.valueOf(R.dimen.active_facebook_text_center_y)), R.color.general4, R.dimen.active_pin_text_size, new PointF(0.65f, -0.05f)));
        STYLE_BY_TYPE.put(HistoryPinType.INACTIVE_LOCATION, new PinStyle(R.drawable.active_dot_history_map, new PointF(0.5f, 0.5f), null, 0, 0, new PointF(0.5f, -0.1f)));
        STYLE_BY_TYPE.put(HistoryPinType.INACTIVE_LONG_LOCATION, new PinStyle(R.drawable.active_dot_history_map_agr, new PointF(0.5f, 0.5f), new Pair(Integer.valueOf(R.dimen.inactive_long_loc_text_center_x), Integer.valueOf(R.dimen.inactive_long_loc_text_center_y)), R.color.general3, R.dimen.inactive_pin_text_size, new PointF(0.5f, -0.1f)));
        STYLE_BY_TYPE.put(HistoryPinType.INACTIVE_CHECKIN, new PinStyle(R.drawable.geozilla_location_notificaton_state, new PointF(0.5f, 0.9166667f), new Pair(Integer.valueOf(R.dimen.inactive_checkin_text_center_x), Integer.valueOf(R.dimen.inactive_checkin_text_center_y)), R.color.accent, R.dimen.inactive_pin_text_size, new PointF(0.61904764f, -0.05f)));
        STYLE_BY_TYPE.put(HistoryPinType.INACTIVE_SWARM, new PinStyle(R.drawable.checkin_pin_swarm, new PointF(0.5f, 0.9166667f), new Pair(Integer.valueOf(R.dimen.inactive_swarm_text_center_x), Integer.valueOf(R.dimen.inactive_swarm_text_center_y)), R.color.accentDark, R.dimen.inactive_pin_text_size, new PointF(0.61904764f, -0.05f)));
        STYLE_BY_TYPE.put(HistoryPinType.INACTIVE_FACEBOOK, new PinStyle(R.drawable.checkin_pin_fb, new PointF(0.5f, 0.9166667f), new Pair(Integer.valueOf(R.dimen.inactive_facebook_text_center_x), Integer.valueOf(R.dimen.inactive_facebook_text_center_y)), R.color.general4, R.dimen.inactive_pin_text_size, new PointF(0.61904764f, -0.05f)));
    }

    /**
     * Both user entry points delegate to buildUserMarker; defaultUserMarker fixes the mode to
     * ACTIVE_LOCATION.
     */
    public static MarkerOptions userMarker(Context context, SharingMode mode, UserItem user) {
        return buildUserMarker(context, user, mode);
    }

    public static MarkerOptions defaultUserMarker(Context context, UserItem user) {
        return buildUserMarker(context, user, SharingMode.ACTIVE_LOCATION);
    }

    /**
     * Draws a user pin into a new ARGB_8888 bitmap the size of the mode's pin drawable and returns
     * it; the caller owns the result, while the intermediate pin and photo bitmaps are recycled
     * here.
     */
    public static Bitmap createUserBitmap(Context context, SharingMode mode, UserItem user) {
        Resources resources = context.getResources();
        int sizePercent = resources.getInteger(R.integer.user_pin_marker_size_percent);
        int shiftRight = resources.getDimensionPixelOffset(R.dimen.pin_user_icon_shift_right);
        int shiftTop = resources.getDimensionPixelOffset(R.dimen.pin_user_icon_shift_top);
        int cornerRadius = resources.getDimensionPixelOffset(R.dimen.pin_user_icon_round);
        // The map value is unboxed, so a mode missing from ICON_BY_STATE would throw a
        // NullPointerException here.
        int pinRes = ICON_BY_STATE.get(mode).intValue();
        Bitmap pin = BitmapFactory.decodeResource(context.getResources(), pinRes);
        Bitmap result = Bitmap.createBitmap(pin.getWidth(), pin.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The photo side is a percentage of the pin width, computed in integer math; for example,
        // a 120 px pin at 60 percent gives a square 72 px photo.
        int photoSize = pin.getWidth() * sizePercent / 100;
        Bitmap photo = ImageHelper.loadUserPhoto(user, photoSize, photoSize, false);
        Canvas canvas = new Canvas(result);
        // The pin is drawn first so the photo lands on top of it; with no photo, the result is
        // just the pin.
        canvas.drawBitmap(pin, 0.0f, 0.0f, paint);
        if (photo != null) {
            Bitmap roundedPhoto = ImageHelper.toRoundedBitmap(context, photo, cornerRadius);
            // The rounded photo is offset from the pin's top-left corner by the two shift
            // dimensions.
            canvas.drawBitmap(roundedPhoto, shiftRight, shiftTop, paint);
            // Both photo bitmaps are recycled only after they have been drawn into result.
            roundedPhoto.recycle();
            photo.recycle();
        }
        pin.recycle();
        return result;
    }

    /**
     * Uses the application context, so no Activity is needed; both branches end with the shared
     * anchor pair.
     */
    public static MarkerOptions deviceMarker(DeviceItem device, UserItem user) {
        Context context = MFamilyApplication.getInstance().getApplicationContext();
        Bitmap bitmap;
        if (user == null) {
            // No owner: the device icon is centered on a rounded background
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            Resources resources = context.getResources();
            int cornerRadius = resources.getDimensionPixelOffset(R.dimen.pin_user_icon_round);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), DeviceIconResolver.getIcons(device).iconRes);
            // The background square is 1.5 times the icon's longer side, with the icon centered in
            // it; for example, a 40x30 icon gives size 60, left 10 and top 15.
            int maxSide = Math.max(icon.getHeight(), icon.getWidth());
            int size = maxSide + maxSide * 50 / 100;
            int left = (size - icon.getWidth()) / 2;
            int top = (size - icon.getHeight()) / 2;
            Bitmap background = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The square is filled with the primary color, then rounded with the same corner
            // radius as the user photo.
            background.eraseColor(resources.getColor(R.color.primary));
            bitmap = ImageHelper.toRoundedBitmap(context, background, cornerRadius);
            new Canvas(bitmap).drawBitmap(icon, left, top, paint);
            icon.recycle();
        } else {
            // With an owner: the owner's pin gets a device badge in the top right corner
            Resources resources = context.getResources();
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            // The owner's pin always uses the ACTIVE_LOCATION look, whatever the owner's sharing
            // state.
            bitmap = createUserBitmap(context, SharingMode.ACTIVE_LOCATION, user);
            Bitmap badge = ImageHelper.toCircleBitmap(BitmapFactory.decodeResource(resources, DeviceIconResolver.getIcons(device).badgeIconRes),
                    resources.getDimensionPixelOffset(R.dimen.pin_device_badge), resources.getColor(R.color.general3));
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);
            // The badge sits flush with the right edge, 10% of its own height below the top; for
            // example, a 24 px badge on a 120 px pin is drawn at x 96, y 2 (2.4 truncated).
            canvas.drawBitmap(badge, bitmap.getWidth() - badge.getWidth(), (int) (badge.getHeight() * 0.1f), paint);
            badge.recycle();
        }
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(bitmap)).anchor(anchorX, anchorY);
    }

    /**
     * Returns the x of the type's pinAnchor; a type with no entry in STYLE_BY_TYPE makes this
     * throw a NullPointerException.
     */
    public static float getPinAnchorX(HistoryPinType historyPinType) {
        return ((PinStyle) STYLE_BY_TYPE.get(historyPinType)).pinAnchor.x;
    }

    /**
     * Same lookup as getPinAnchorX, returning the y instead.
     */
    public static float getPinAnchorY(HistoryPinType historyPinType) {
        return ((PinStyle) STYLE_BY_TYPE.get(historyPinType)).pinAnchor.y;
    }

    /**
     * The lazy initialization has no locking, and all callers share one mutable instance, so a
     * position set by one caller stays on it for the next.
     */
    public static MarkerOptions longTapMarker() {
        if (longTapOptions == null) {
            longTapOptions = new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_long_tap)).draggable(true);
        }
        return longTapOptions;
    }

    /**
     * Each call decodes and draws a fresh bitmap through createUserBitmap; nothing is cached.
     */
    private static MarkerOptions buildUserMarker(Context context, UserItem user, SharingMode mode) {
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(createUserBitmap(context, mode, user))).anchor(anchorX, anchorY);
    }

    /**
     * Same as defaultUserMarker, but it takes the application context itself.
     */
    public static MarkerOptions activeUserMarker(UserItem user) {
        return buildUserMarker(MFamilyApplication.getInstance().getApplicationContext(), user, SharingMode.ACTIVE_LOCATION);
    }

    /**
     * Renders a drawable into a new square bitmap whose side is radius pixels, stretching the
     * drawable to fill the square.
     */
    private static Bitmap drawableToBitmap(Context context, int pointId, int radius) {
        Drawable drawable = ContextCompat.getDrawable(context, pointId);
        // Below API 21, the drawable is wrapped and mutated so it has its own state before being
        // drawn.
        if (Build.VERSION.SDK_INT < 21) {
            drawable = DrawableCompat.wrap(drawable).mutate();
        }
        Bitmap bitmap = Bitmap.createBitmap(radius, radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, radius, radius);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds a history pin for the given type, with position as the number printed on it.
     */
    public static MarkerOptions numberedPinMarker(Context context, HistoryPinType type, int position) {
        PinStyle pinStyle = (PinStyle) STYLE_BY_TYPE.get(type);
        // Plain location types skip the numbering and use their icon at its decoded size, with the
        // style's marker anchor.
        if (type == HistoryPinType.INACTIVE_LOCATION || type == HistoryPinType.ACTIVE_LOCATION) {
            return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(context.getResources(), pinStyle.iconRes))).anchor(pinStyle.markerAnchor.x, pinStyle.markerAnchor.y);
        }
        Resources resources = context.getResources();
        int textSize = resources.getDimensionPixelSize(pinStyle.textSizeRes);
        int textColor = resources.getColor(pinStyle.textColorRes);
        // The numbered pin is a 36 dp point with a 16 dp type icon in its bottom-right corner.
        Bitmap pointBitmap = drawableToBitmap(context, R.drawable.history_point, DeviceUtils.dpToPx(context, 36));
        Bitmap pinIconBitmap = drawableToBitmap(context, pinStyle.iconRes, DeviceUtils.dpToPx(context, 16));
        // Copied into a mutable ARGB_8888 bitmap so the canvas can draw on it, while pointBitmap
        // stays unchanged.
        Bitmap result = pointBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int x = canvas.getWidth() / 2;
        int y = canvas.getHeight() / 2;
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        Paint paint = new Paint(1);
        paint.setDither(true);
        paint.setColor(textColor);
        paint.setTextSize((float) textSize);
        Rect textBounds = new Rect();
        String text = String.valueOf(position);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // The text is centered horizontally by subtracting half its measured width, and vertically
        // by placing the baseline half the text bounds height below center; for example, on a 72
        // px canvas a label 20 px wide and 14 px tall starts at x 26, with its baseline at 43.
        canvas.drawText(text, (float) (x - (((int) paint.measureText(text, 0, text.length())) / 2)), (float) (y + (textBounds.height() / 2)), paint);
        int pinIconOffset = DeviceUtils.dpToPx(context, 16);
        // Offsetting by the icon's own 16 dp size puts it flush against the bottom-right corner.
        canvas.drawBitmap(pinIconBitmap, (float) (canvas.getWidth() - pinIconOffset), (float) (canvas.getHeight() - pinIconOffset), paint);
        return new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(result)).anchor(pinStyle.markerAnchor.x, pinStyle.markerAnchor.y);
    }
}
