/*
 * Shows the image file of one chat message full screen with pinch zoom, under a toolbar whose
 * Close button goes back. The message arrives as a parcelable in the arguments from newInstance
 * and is read in onCreate, which must run before onCreateView uses its file path. The image loader
 * draws into the view and a PhotoViewAttacher adds zoom; the attacher is refreshed once straight
 * away and again when loading succeeds, and it is released and nulled in onDestroyView.
 */
package com.pelrora.mfamily.ui.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.carrotrocket.geozilla.R;
import com.squareup.picasso.Callback;
import com.pelrora.mfamily.storage.model.ChatMessage;
import com.pelrora.mfamily.ui.views.DeleteToolbarBuilder;
import com.pelrora.mfamily.ui.views.FlagsBase;
import com.pelrora.mfamily.utils.ImageHelper;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewFragment extends MvpCompatTitleFragment implements View.OnClickListener {

    private static final String MESSAGE_KEY = "MESSAGE_KEY";

    private ChatMessage message;

    /**
     * Null after onDestroyView; the load callback checks this so a load finishing after the view
     * is gone does nothing.
     */
    PhotoViewAttacher photoAttacher;
    private ImageView photoView;

    @NonNull
    @Override
    public final FlagsBase getToolbarConfig() {
        return new DeleteToolbarBuilder()
                .setTitle(getString(R.string.close))
                .setPrimaryClickListener(this)
                .build();
    }

    @Override
    @Nullable
    public final String getTitle() {
        return null;
    }

    public static ImageViewFragment newInstance(final ChatMessage message) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putParcelable(MESSAGE_KEY, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initArgs(getArguments());
    }

    private void initArgs(final Bundle args) {
        if (args != null) {
            message = args.getParcelable(MESSAGE_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.image_view_fragment,
                container, false);

        photoView = (ImageView) view.findViewById(R.id.photo_view);
        photoAttacher = new PhotoViewAttacher(photoView);

        // Decoded to the chat media dimensions and scaled with centerInside, so the whole image
        // fits inside that box with its aspect ratio kept; the placeholder shows until the image
        // is ready and a failed load is ignored by the callback.
        ImageHelper.getImageLoader().load(new File(message.getFilePath()))
                .resizeDimen(R.dimen.chat_media_message_width,
                        R.dimen.chat_media_message_height)
                .centerInside()
                .placeholder(R.drawable.chat_ic_placeholder_image)
                .into(photoView, new Callback() {
                    @Override
                    public void onSuccess() {
                        if (photoAttacher != null) {
                            photoAttacher.update();
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });

        // Refreshes the zoom bounds for the placeholder or an image served at once; the success
        // callback repeats this after an asynchronous load.
        photoAttacher.update();

        return view;
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.first_action) {
            navigationHost.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        photoAttacher.cleanup();
        photoAttacher = null;

        super.onDestroyView();
    }
}
