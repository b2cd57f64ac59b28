/*
 * Decodes, crops, rounds, rotates and saves bitmaps, builds thumbnails and letter avatars, and
 * loads images into views through one shared Picasso loader backed by an OkHttp3 disk cache. File
 * decoding runs through decodeSampledFileWithOptions: it reads the bounds, picks a sample size
 * with calculateInSampleSize, then crops with cropToSize and computeCropRect, and rotates last.
 * The view loaders build a BitmapParameters with ConfigBuilder and hand it to loadImageRequest.
 * User photos fall back to createDefaultAvatar when no photo is set or loading throws. The static
 * Picasso instance is the shared state: clearImageLoader shuts it down, and the next
 * getImageLoader call builds a new one.
 */
package com.pelrora.mfamily.utils;

import android.content.Context;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.StateSet;
import android.view.View;
import android.widget.ImageView;

import com.jakewharton.picasso.OkHttp3Downloader;
import com.carrotrocket.geozilla.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.pelrora.mfamily.MFamilyApplication;
import com.pelrora.mfamily.prefs.AppPreferences;
import com.pelrora.mfamily.storage.model.CircleItem.CircleStyle;
import com.pelrora.mfamily.storage.model.UserItem;
import com.pelrora.mfamily.utils.image.BorderCircleTransformation;
import com.pelrora.mfamily.utils.image.CircleTransformation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class ImageHelper
{
    private static final String TAG = "y";
    public static final Object LOCK = new Object();

    public static final int[] zoomLevels = {15, 14, 13, 11, 10};
    public static final int[] zoomLevelsAlt = {15, 14, 13, 13, 11};

    /**
     * Built on first use by getImageLoader and set back to null by clearImageLoader, so it may be
     * rebuilt many times over the process lifetime.
     */
    private static Picasso imageLoader = null;

    private ImageHelper()
    {
        // this class does not instantiate
    }

    public static Picasso getImageLoader()
    {
        if (imageLoader == null) {
            // The cache directory sits under the app's files dir, so downloaded images stay on
            // disk between launches.
            OkHttp3Downloader imageCache =
                new OkHttp3Downloader(new File(MFamilyApplication.getInstance().getFilesDir(), "BitmapCache"));
            imageLoader = new Picasso.Builder(MFamilyApplication.getInstance())
                .downloader(imageCache)
                .build();
        }
        return imageLoader;
    }

    public static Bitmap toRoundedBitmap(Context context, Bitmap source, int cornersRadius)
    {
        // All four corner flags are false, so every corner keeps its rounding.
        return roundCorners(context, source, cornersRadius, false, false, false, false);
    }

    /**
     * Draws a rounded-rect mask, squares off each flagged quadrant, then paints the source with
     * SRC_IN so only masked pixels survive. cornersRadius is in dp and is scaled by display
     * density, e.g. 8 at density 2.0 gives 16px. The output has the source's size, and the source
     * is left as it is.
     */
    public static Bitmap roundCorners(Context context, Bitmap source, int cornersRadius, boolean bl, boolean br,
                                      boolean tl, boolean tr)
    {
        int height = source.getHeight();
        int width = source.getWidth();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final float densityMultiplier = context.getResources().getDisplayMetrics().density;

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);
        final float roundPx = cornersRadius * densityMultiplier;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // Filling a quadrant covers its rounded corner, so a true flag makes that corner square,
        // e.g. bl squares the bottom-left corner.
        if (bl) {
            canvas.drawRect(0, height / 2, width / 2, height, paint);
        }
        if (br) {
            canvas.drawRect(width / 2, height / 2, width, height, paint);
        }
        if (tl) {
            canvas.drawRect(0, 0, width / 2, height / 2, paint);
        }
        if (tr) {
            canvas.drawRect(width / 2, 0, width, height / 2, paint);
        }
        // SRC_IN keeps source pixels only where the mask drawn above has alpha; the rest stays
        // transparent from drawARGB(0,0,0,0).
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return output;
    }

    /**
     * Fills a circle of diameter size with backgroundColor, then scales the source to 70% of size
     * and centres it on the circle. For example, size 100 gives a 70x70 image drawn at offset 15.
     */
    public static Bitmap toCircleBitmap(Bitmap sourceBitmap, int size, int backgroundColor)
    {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColor(backgroundColor);
        sourceBitmap.setHasAlpha(true);
        canvas.drawCircle(size / 2, size / 2, size / 2, paint);

        int w = (int) (size * 0.7f);
        int h = w;
        sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, w, h, true);
        canvas.drawBitmap(sourceBitmap, (size - sourceBitmap.getWidth()) / 2, (size - sourceBitmap.getWidth()) / 2,
            paint);
        return bitmap;
    }

    public static Bitmap decodeSampledResource(Resources res, int resId, int reqWidth, int reqHeight)
    {
        // Two-pass decode: the first pass with inJustDecodeBounds fills only outWidth and
        // outHeight without allocating pixels, and the second decodes at the chosen sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        // Passing true selects the smaller of the two ratios, so the decoded image stays at least
        // as large as the request on one axis.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, true);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight, int rotation)
    {
        return decodeSampledFileWithOptions(path, reqWidth, reqHeight, rotation, true, true);
    }

    /**
     * Returns null when the file can't be decoded. Otherwise the image is subsampled, optionally
     * cropped to exactly reqWidth x reqHeight, and then rotated by rotation degrees. allowUpsample
     * is also passed on as calculateInSampleSize's ratio choice: true takes the smaller ratio and
     * false the larger.
     */
    public static Bitmap decodeSampledFileWithOptions(String path, int reqWidth, int reqHeight, int rotation,
                                                      boolean allowUpsample, boolean shouldCrop)
    {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // After a 90 or 270 degree turn the decoded height becomes the final width, so the
        // requested dimensions are swapped before the ratio is computed.
        if (rotation == 90 || rotation == 270) {
            options.inSampleSize = calculateInSampleSize(options, reqHeight, reqWidth, allowUpsample);
        }
        else {
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight, allowUpsample);
        }
        if (!allowUpsample) {
            // Rounds the sample size up to a power of two. For example, 3 gives log2 of about
            // 1.58, ceil 2, so 4; a size of 4 stays 4 and 1 stays 1.
            options.inSampleSize = (int) Math.pow(2.0, Math.ceil(Math.log((double) options.inSampleSize)
                / Math.log(2.0)));
        }
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a missing or undecodable file, and that null is passed
        // straight back to the caller.
        if (bmp == null) {
            return null;
        }
        Bitmap dst = null;
        if (shouldCrop) {
            // cropToSize draws into a new bitmap, so the decoded one is recycled at once; it must
            // not be used after this line.
            dst = cropToSize(bmp, reqWidth, reqHeight);
            bmp.recycle();
        }
        else {
            dst = bmp;
        }
        // Rotation comes after the crop, so with cropping a 90-degree turn yields an image
        // reqHeight wide and reqWidth tall.
        if (rotation > 0) {
            Matrix matrix = new Matrix();
            matrix.preRotate(rotation);
            dst = Bitmap.createBitmap(dst, 0, 0, dst.getWidth(), dst.getHeight(), matrix, true);
        }
        return dst;
    }

    /**
     * Fills a width x height bitmap with opaque white, then draws the centred crop of the source
     * scaled to fill it, using SRC_IN. The source is not recycled here; the caller still owns it.
     */
    public static Bitmap cropToSize(Bitmap source, int width, int height)
    {
        Bitmap dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dst);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        final Rect targetRect = new Rect(0, 0, width, height);
        final Rect optimalImageRect = new Rect(0, 0, width - 0, height - 0);
        final Rect imageRect = computeCropRect(source.getWidth(), source.getHeight(), optimalImageRect.width(),
            optimalImageRect.height());

        canvas.drawARGB(0, 0, 0, 0);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(-1);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(targetRect, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, imageRect, optimalImageRect, paint);

        return dst;
    }

    // Centered part of the source that has the aspect ratio of the destination
    private static Rect computeCropRect(int sourceWidth, int sourceHeight, int dstWidth, int dstHeight)
    {
        float sourceAspect = (float) sourceWidth / (float) sourceHeight;
        float targetAspect = (float) dstWidth / (float) dstHeight;

        // Wider source: keep full height and trim width. For example, 400x300 into 100x100 has
        // aspects 1.33 and 1, so the kept width is 300, the offset is (400-300)/2=50 and the rect
        // is (50,0,350,300).
        if (sourceAspect > targetAspect) {
            int offset = (int) (sourceHeight * targetAspect);
            offset = (sourceWidth - offset) / 2;
            return new Rect(offset, 0, offset + (int) (sourceHeight * targetAspect), sourceHeight);
        }
        else {
            int offset = (int) (sourceWidth / targetAspect);
            offset = (sourceHeight - offset) / 2;
            return new Rect(0, offset, sourceWidth, offset + (int) (sourceWidth / targetAspect));
        }
    }

    /**
     * Reads the whole response into memory in 1 KB chunks. Returns null on any exception or an
     * empty body; both streams are closed in finally whatever the outcome.
     */
    public static byte[] downloadBytes(String url)
    {
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream o = null;
        boolean success = false;
        try {
            is = NetworkUtils.openFollowingRedirects(url).getInputStream();
            bis = new BufferedInputStream(is);
            byte[] buf = new byte[1024];
            int l = 0;
            o = new ByteArrayOutputStream();
            while ((l = bis.read(buf)) != -1) {
                o.write(buf, 0, l);
            }
            success = true;
        }
        catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        finally {
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        if (!success || o == null || o.size() == 0) {
            return null;
        }
        return o.toByteArray();
    }

    /**
     * Writes into app-private storage with MODE_PRIVATE, replacing any existing file, and syncs
     * the descriptor so the bytes reach disk before the path is returned. openFileOutput accepts
     * only a plain name with no path separator. Returns null on an I/O failure.
     */
    public static String saveBytes(byte[] bytes, String filename)
    {
        FileOutputStream fos = null;
        try {
            fos = MFamilyApplication.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            fos.write(bytes);
            fos.flush();
            fos.getFD().sync();
        }
        catch (FileNotFoundException e) {
            return null;
        }
        catch (IOException e) {
            return null;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return FileUtil.getFilesPath(filename);
    }

    /**
     * Same write pattern as saveBytes, but stores a PNG; PNG is lossless, so the quality argument
     * of 60 has no effect. Returns false on an I/O failure.
     */
    private static boolean saveBitmapPrivate(Bitmap bmp, String filename)
    {
        FileOutputStream fos = null;
        try {
            fos = MFamilyApplication.getInstance().openFileOutput(filename, Context.MODE_PRIVATE);
            bmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.flush();
            fos.getFD().sync();
        }
        catch (FileNotFoundException e) {
            return false;
        }
        catch (IOException e) {
            return false;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return true;
    }

    /**
     * Takes a full path rather than an app-private name, truncates any existing file, and, unlike
     * saveBitmapPrivate, does not sync the descriptor.
     */
    public static boolean saveBitmap(Bitmap bmp, String path)
    {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path, false);
            bmp.compress(Bitmap.CompressFormat.PNG, 60, fos);
            fos.flush();
        }
        catch (FileNotFoundException e) {
            return false;
        }
        catch (IOException e) {
            return false;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        return true;
    }

    public static byte[] readFileBytes(String path)
    {
        // Returns null for an empty path, a missing file, a read error or a zero-length file, so
        // callers can't tell these cases apart.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream o = null;
        try {
            is = new FileInputStream(path);
            bis = new BufferedInputStream(is);
            byte[] buf = new byte[1024];
            int l = 0;
            o = new ByteArrayOutputStream();
            while ((l = bis.read(buf)) != -1) {
                o.write(buf, 0, l);
            }
        }
        catch (FileNotFoundException e) {
            return null;
        }
        catch (IOException e) {
            return null;
        }
        finally {
            if (bis != null) {
                try {
                    bis.close();
                }
                catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        if (o.size() == 0) {
            return null;
        }
        return o.toByteArray();
    }

    /**
     * Encodes as PNG into memory; null in gives null out.
     */
    public static byte[] bitmapToBytes(Bitmap bitmap)
    {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
        return stream.toByteArray();
    }

    public static String encodeFileBase64(String path)
    {
        byte[] bytes = readFileBytes(path);
        if (bytes == null) {
            return null;
        }
        // Base64.DEFAULT wraps lines at 76 characters and adds newlines, which the receiving side
        // has to tolerate.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    // Uses the smaller ratio when shouldCrop is set, the larger one otherwise
    private static int calculateInSampleSize(BitmapFactory.Options opts, int reqWidth, int reqHeight,
                                             final boolean shouldCrop)
    {
        final int bmpHeight = opts.outHeight;
        final int bmpWidth = opts.outWidth;

        // Subsamples only when both dimensions exceed the request; otherwise the result is 1. For
        // example, 4000x3000 into 1000x1000 gives widthRatio 4 and heightRatio 3, so true picks 3
        // and false picks 4. The integer cast truncates, so 2.9 becomes 2.
        int inSampleSize = 1;
        if (bmpHeight > reqHeight && bmpWidth > reqWidth) {
            final int heightRatio = (int) (bmpHeight / (float) reqHeight);
            final int widthRatio = (int) (bmpWidth / (float) reqWidth);
            inSampleSize = shouldCrop ? (heightRatio < widthRatio ? heightRatio : widthRatio)
                : (heightRatio >= widthRatio ? heightRatio : widthRatio);
        }

        return inSampleSize;
    }

    /**
     * Picks a palette colour from the user_icon_stub_background array using the name's length and
     * last character, so the same name always gets the same colour. name must be non-null. For
     * example, "Anna" gives 4*31+'a'(97)=221, and with 8 colours 221%8=5; an empty name gives 97.
     */
    public static int getAvatarBackgroundColor(Context context, String name)
    {
        final TypedArray icons =
            context.getResources().obtainTypedArray(R.array.user_icon_stub_background);
        int len1 = name.length();
        int len2 = icons.length();
        int value = (len1 * 31) + (name.isEmpty() ? 'a' : name.charAt(len1 - 1));
        // Values already inside the palette are used directly; larger ones wrap by modulo.
        int index = value > len2 - 1 ? value % len2 : value;
        int color = icons.getColor(index, 0xFF000000);

        icons.recycle();
        return color;
    }

    /**
     * Returns the text after the last '/', or the whole string when there is none, because
     * lastIndexOf returns -1 and +1 makes 0. Null in gives null out.
     */
    public static String getFileName(String filePath)
    {
        String result = null;
        if (filePath == null)
            return result;

        result = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        return result;
    }

    /**
     * Uses the loading_placeholder_ellepse drawable and hands the built configuration to
     * loadImageRequest.
     */
    public static void loadImage(String path, ImageView imageView)
    {
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.setText(path)
            .expand()
            .setThreshold(R.drawable.loading_placeholder_ellepse);
        loadImageRequest(configBuilder.build(), imageView);

    }

    public static void loadImageRequest(BitmapParameters cfg, ImageView imageView)
    {
        String imagePath = cfg.path;
        if (imagePath != null) {
            // A path without a URI scheme is treated as a local file and turned into a file URI so
            // Picasso can open it.
            if (Uri.parse(imagePath).getScheme() == null) {
                imagePath = Uri.fromFile(new File(imagePath)).toString();
            }
        }
        // An empty path is passed as null; Picasso then makes no request and shows only the
        // placeholder.
        RequestCreator creator = getImageLoader()
            .load(TextUtils.isEmpty(imagePath) ? null : imagePath)
            .placeholder(cfg.noImageRes);

        // An explicit size wins; size (0,0) means none. Otherwise fit() waits until the view is
        // measured and centerCrop fills it.
        if (!cfg.size.equals(0, 0)) {
            creator.resize(cfg.size.x, cfg.size.y);
        }
        else if (cfg.shouldResize) {
            creator.fit().centerCrop();
        }

        // The circle crop is applied before the border so the ring is drawn around an already
        // round image. A border is only ever drawn on round images.
        if (cfg.isImageRound) {
            creator.transform(new CircleTransformation());

            if (cfg.borderSize != 0) {
                creator.transform(new BorderCircleTransformation(cfg.borderColor, cfg.borderSize));
            }
        }
        creator.into(imageView);
    }

    public static String getVideoThumbnailLarge(String videoPath)
    {
        // The cache name is built from the video's name without its extension. The thumbnail is
        // made once with MINI_KIND and later reused. The internal path is returned even if no
        // thumbnail could be made. videoPath must contain a '.', or substring throws.
        String filename = FileUtil.getFileName(videoPath.substring(0, videoPath.lastIndexOf("."))) + "_thumb.png";
        if (!FileUtil.fileExists(filename)) {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null) {
                ImageHelper.saveBitmapPrivate(thumb, filename);
            }
        }
        return FileUtil.getInternalFilePath(filename);
    }

    public static String getVideoThumbnailSmall(String videoPath)
    {
        // Unlike the large variant, the extension stays in the name passed to
        // FileUtil.getFileName, and MICRO_KIND thumbnails are used.
        String filename = FileUtil.getFileName(videoPath) + "_thumb.png";
        if (!FileUtil.fileExists(filename)) {
            Bitmap thumb =
                ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MICRO_KIND);
            if (thumb != null) {
                ImageHelper.saveBitmapPrivate(thumb, filename);
            }
        }
        return FileUtil.getInternalFilePath(filename);
    }

    public static String getImageThumbnail(String imagePath)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(imagePath.substring(0, imagePath.lastIndexOf("."))).append("_thumb.png");
        String filename = FileUtil.getFileName(sb.toString());

        if (!FileUtil.fileExists(filename)) {
            // decodeFile gives null for an undecodable file, and extractThumbnail then returns
            // null, so nothing is saved. Otherwise it centre-crops to 200x150.
            Bitmap thumb = BitmapFactory.decodeFile(imagePath);
            thumb = ThumbnailUtils.extractThumbnail(thumb, 200, 150);
            if (thumb != null) {
                ImageHelper.saveBitmapPrivate(thumb, filename);
            }
        }
        return FileUtil.getInternalFilePath(filename);
    }

    /**
     * Maps EXIF orientation to clockwise degrees, ready for decodeSampledFile's rotation argument.
     * Mirrored and unknown orientations give 0, and a read failure is logged and also gives 0.
     */
    public static int getExifRotation(String path)
    {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            }
            return 0;
        }
        catch (IOException e) {
            CrashLogger.logInfoError(TAG, e);
        }
        return 0;
    }

    public static ColorStateList createTextColorStates(Resources resources)
    {
        // The first matching state wins, so selected and pressed come before the WILD_CARD
        // default.
        int[][] states = new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_pressed},
            StateSet.WILD_CARD
        };
        int[] colors = new int[]{
            resources.getColor(R.color.white),
            resources.getColor(R.color.white),
            resources.getColor(R.color.general2)
        };
        return new ColorStateList(states, colors);
    }

    /**
     * Pressed or selected shows a solid fill; any other state shows whiteHoleColor with a stroke.
     * Both share the same corner radius, and WILD_CARD must stay last so it doesn't hide the other
     * states.
     */
    public static StateListDrawable createButtonBackground(int fillColor, int whiteHoleColor, int strokeColor,
                                                           int strokSize, float cornerRadius)
    {
        GradientDrawable fillDrawable = new GradientDrawable();
        fillDrawable.setColor(fillColor);
        fillDrawable.setCornerRadius(cornerRadius);

        GradientDrawable primaryDrawable = new GradientDrawable();
        primaryDrawable.setColor(whiteHoleColor);
        primaryDrawable.setStroke(strokSize, strokeColor);
        primaryDrawable.setCornerRadius(cornerRadius);

        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, fillDrawable);
        states.addState(new int[]{android.R.attr.state_selected}, fillDrawable);
        states.addState(StateSet.WILD_CARD, primaryDrawable);

        return states;
    }

    public static int getCircleColor(CircleStyle circleStyle)
    {
        final TypedArray circlesColors = MFamilyApplication.getInstance().getResources()
            .obtainTypedArray(R.array.circles_colors);
        // Indexes the circles_colors array by enum ordinal; ordinals past the end of the array
        // give 0.
        int color = circleStyle.ordinal() < circlesColors.length() ?
            circlesColors.getColor(circleStyle.ordinal(), 0) : 0;
        circlesColors.recycle();
        return color;
    }

    /**
     * Renders the view at its layout-param size into a temporary bitmap, then copies it onto
     * toBitmap at the origin. The layout params must hold positive pixel sizes, because
     * MATCH_PARENT and WRAP_CONTENT are negative and createBitmap rejects them.
     */
    public static void drawViewToBitmap(final View view, final Bitmap toBitmap)
    {
        Bitmap bmp = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height,
            Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        new Canvas(toBitmap).drawBitmap(bmp, 0, 0, new Paint());
    }

    public static void loadStaticMap(final Context context, double lat, double lng, int zoom)
    {
        Picasso imageLoader = ImageHelper.getImageLoader();

        // The base URL comes from preferences with a default. Locale.US keeps the decimal
        // separator a dot in the coordinates.
        String url = String.format(Locale.US,
            AppPreferences.getString(AppPreferences.MAPS_URL_KEY, "http://maps.googleapis.com/")
                + "maps/api/staticmap?center=%f,%f&zoom=%d&size=800x400&sensor=false",
            lat, lng, zoom);
        Point size = DeviceUtils.getScreenSize(context);
        // The image is resized to the screen width and the map preview height with centerCrop. The
        // Target callbacks do nothing with the bitmap.
        imageLoader.load(url)
            .resize(size.x, (int) context.getResources().getDimension(R.dimen.preview_alert_map_height))
            .centerCrop()
            .into(new Target()
            {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
                {
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable)
                {
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable)
                {
                }
            });
    }

    public static Bitmap getNotificationIcon(final UserItem user)
    {
        // Size comes from the notification_large_icon_size dimension, and the icon is always
        // round.
        int toSize =
            MFamilyApplication.getInstance().getBaseContext().getResources()
            .getDimensionPixelSize(R.dimen.notification_large_icon_size);

        return ImageHelper.loadUserPhoto(user, toSize, toSize, true);
    }

    /**
     * Prefers the local photo file over the server URL and loads synchronously with get(), which
     * Picasso refuses to run on the main thread. Any exception, including that one, gives the
     * default letter avatar instead.
     */
    public static Bitmap loadUserPhoto(final UserItem user, final int width, final int height, final boolean round)
    {
        try {
            final String localPhoto = user.getPhotoFileName();
            final String serverPhoto = user.getPhotoUrl();

            if (TextUtils.isEmpty(localPhoto) && TextUtils.isEmpty(serverPhoto)) {
                return createDefaultAvatar(user, width, height);
            }
            Picasso imageLoader = ImageHelper.getImageLoader();

            Bitmap bmp;
            RequestCreator builder;

            if (!TextUtils.isEmpty(localPhoto)) {
                final File file = new File(localPhoto);
                builder = imageLoader.load(file);
            }
            else {
                builder = imageLoader.load(serverPhoto);
            }
            builder.placeholder(R.drawable.loading_placeholder_ellepse);

            if (round) {
                builder.transform(new CircleTransformation());
            }

            bmp = builder.resize(width, height).get();

            return bmp;
        }
        catch (Exception e) {
            CrashLogger.logInfo(TAG);
            return createDefaultAvatar(user, width, height);
        }
    }

    /**
     * Passes the whole name on; createLetterAvatar uses only its first character, or "?" when the
     * name is missing. The result is scaled without filtering.
     */
    private static Bitmap createDefaultAvatar(final UserItem user, final int width, final int height)
    {
        String firstChar = "?";
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            firstChar = user.getName();
        }
        Bitmap bmp = createLetterAvatar(MFamilyApplication.getInstance().getBaseContext(), firstChar);
        return Bitmap.createScaledBitmap(bmp, width, height, false);
    }

    public static Bitmap createLetterAvatar(final Context context, final String name)
    {
        // The bitmap side comes from an integer resource, so it does not scale with density.
        final int size = context.getResources().getInteger(R.integer.profile_photo_size);
        final Bitmap resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

        resultBitmap.eraseColor(getAvatarBackgroundColor(context, name));
        String firstChar = "?";
        if (name != null && !name.isEmpty()) {
            firstChar = Character.toString(name.charAt(0)).toUpperCase();
        }

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setColor(ContextCompat.getColor(context, R.color.general3));
        final Rect textBounds = new Rect();
        final Canvas canvas = new Canvas(resultBitmap);

        final int width = resultBitmap.getWidth();
        final int baselineY = width / 2;
        // The text size is half the bitmap side. For example, side 200 gives text size 100 and a
        // baseline at 100.
        paint.setTextSize(baselineY);
        paint.getTextBounds(firstChar, 0, firstChar.length(), textBounds);
        // Adding half the glyph height to the centre line puts the glyph roughly in the middle.
        // Dividing by 2.2 instead of 2 moves it slightly left.
        canvas.drawText(firstChar, (width - textBounds.width()) / 2.2f, baselineY + (textBounds.height() / 2),
            paint);

        // The radius is half the side in dp, then scaled by density inside roundCorners.
        return ImageHelper.toRoundedBitmap(context, resultBitmap, resultBitmap.getWidth() / 2);
    }

    public static void loadUserAvatar(UserItem user, ImageView activityImage)
    {
        String photoPath = null;
        if (user != null) {
            // Prefers the local file over the URL. A null user gives a null path, so only the
            // placeholder is shown.
            photoPath =
                TextUtils.isEmpty(user.getPhotoFileName()) ? user.getPhotoUrl() : user.getPhotoFileName();
        }
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.setText(photoPath)
            .expand()
            .setThreshold(R.drawable.loading_placeholder_ellepse);
        ImageHelper.loadImageRequest(configBuilder.build(), activityImage);
    }

    public static void loadImageNoCache(String link, ImageView imageView)
    {
        // Builds the same configuration as loadImage and goes through the same shared loader.
        ConfigBuilder configBuilder = new ConfigBuilder();
        configBuilder.setText(link)
            .expand()
            .setThreshold(R.drawable.loading_placeholder_ellepse);
        ImageHelper.loadImageRequest(configBuilder.build(), imageView);
    }

    public static void loadImageResized(String url, ImageView imageView, int imageSize, int borderSize,
                                        int borderColor)
    {
        ConfigBuilder configBuilder = new ConfigBuilder();
        // The image is resized to a square of imageSize, and the border size and colour are passed
        // through the builder.
        configBuilder.setText(url)
            .expand()
            .setThreshold(R.drawable.loading_placeholder_ellepse)
            .setPoint(new Point(imageSize, imageSize))
            .setLevel(borderSize)
            .setOffset(borderColor);
        ImageHelper.loadImageRequest(configBuilder.build(), imageView);
    }

    public static int getMipmapId(Context context, String resourceName)
    {
        // getIdentifier returns 0 when no mipmap has this name.
        return context.getResources().getIdentifier(resourceName, "mipmap", context.getPackageName());
    }

    public static void clearImageLoader()
    {
        // The instance is shut down and cleared, so the next getImageLoader call builds a new one
        // with the same cache directory.
        if (imageLoader != null) {
            imageLoader.shutdown();
            imageLoader = null;
        }
    }

    public static int getBatteryIconRes(int batteryCharge)
    {
        // 20 or less, including negative values, is low; 21 to 50 is medium; anything above 50 is
        // full.
        if (batteryCharge <= 20) {
            return R.drawable.infowindow_battery_low_ic;
        }
        else if (batteryCharge <= 50) {
            return R.drawable.infowindow_battery_medium_ic;
        }
        else {
            return R.drawable.infowindow_battery_full_ic;
        }
    }
}
