/*
 * Shows a card with the signed-in user's name, mobile number and QR image read from UserSession,
 * plus a button that toggles between a compact peek view and an expanded QR view, and a share
 * button that sends the QR as a PNG. init inflates the layout, computes sizes, binds the views,
 * fills them from the session and wires the clicks, ending in the peek state. currentState is the
 * shared state: peekContainer and expandContainer swap which section is visible, while
 * collapseContainer animates the card height from the height of the current state down to zero.
 */
package com.dormenix.paytimenepal.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.dormenix.paytimenepal.R;
import com.dormenix.paytimenepal.utils.DimenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import moc.spn.sbil.lellaw.session.UserSession;

public class QrControlsView extends FrameLayout {
    private Context context;
    private CardView rootView;
    private LinearLayout showQrButton;
    private LinearLayout extendQr;
    private LinearLayout hideQr;
    private PTButton btnShare;
    private QrControlsEventListener controlsEventListener;
    private ImageView qrView, extendedQrView;
    private TextView userName, expandedUserName, mobileNumber;

    public QrControlsView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public QrControlsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true adds the inflated children directly to this FrameLayout, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.qr_controls_view, this, true);

        // Must run after context is set, since the dp-to-pixel conversions read it. The field
        // initializers for COLLAPSED_HEIGHT and the others already ran right after super(), so the
        // values computed here are not reset to zero.
        calculateViewDimensions();
        rootView = findViewById(R.id.root_view);
        showQrButton = findViewById(R.id.show_qr_button);
        extendQr = findViewById(R.id.show_qr);
        hideQr = findViewById(R.id.hide_qr);
        userName = findViewById(R.id.user_name);
        expandedUserName = findViewById(R.id.user_name_02);
        mobileNumber = findViewById(R.id.mobile_number);
        btnShare = findViewById(R.id.btn_share);
        qrView = findViewById(R.id.qr_view);
        extendedQrView = findViewById(R.id.qr_view_extended);

        UserSession session = new UserSession(context);
        // The name gates everything: with no stored name, the labels and both QR images keep their
        // layout defaults.
        if (session.getUserName() != null) {
            userName.setText(session.getUserName());
            expandedUserName.setText(session.getUserName());
            mobileNumber.setText(session.getMobileNo());
            // The same QR source is loaded into the compact and the expanded ImageView with two
            // separate Glide requests.
            if (session.getUserQR() != null) {
                Glide.with(context)
                        .load(session.getUserQR())
                        .into(qrView);

                Glide.with(context)
                        .load(session.getUserQR())
                        .into(extendedQrView);
            }
        }

        btnShare.setOnButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR is reloaded as a Bitmap on each tap, because sharing needs pixels to
                // write to a file rather than the image already shown.
                Glide.with(context)
                        .asBitmap()
                        .load(session.getUserQR())
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("image/*");
                                // Lets the chosen app read the FileProvider content URI; without
                                // it the receiving app cannot open the file.
                                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // getLocalBitmapUri returns null if the file could not be written,
                                // and the chooser then opens with a null stream.
                                shareIntent.putExtra(Intent.EXTRA_STREAM, getLocalBitmapUri(resource));
                                context.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        });

        // Starts in the peek state, so the first tap on showQrButton expands.
        peekContainer();

        showQrButton.setOnClickListener(view -> {
            // Peek toggles to expanded; any other state, including collapsed, goes back to peek.
            if (currentState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                expandContainer();
            } else {
                peekContainer();
            }
        });

        hideQr.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                peekContainer();
            }
        });
    }

    /**
     * Pixel heights filled by calculateViewDimensions; getQrContainerHeight maps the current state
     * to one of them.
     */
    int COLLAPSED_HEIGHT = 0;
    int EXPANDED_HEIGHT = 0;
    int PEEK_HEIGHT = 0;

    private void calculateViewDimensions() {
        COLLAPSED_HEIGHT = (int) DimenUtils.convertDpToPixel(0.0f, context);
        PEEK_HEIGHT = (int) DimenUtils.convertDpToPixel(70f, context);
        EXPANDED_HEIGHT = (int) DimenUtils.convertDpToPixel(520f, context);
    }

    public void collapseContainer() {
        // Starts from the height of the state being left. For example, from peek this animates
        // PEEK_HEIGHT down to 0. The state is switched at once while the animation is still
        // running.
        slideAnimator(rootView, getQrContainerHeight(), COLLAPSED_HEIGHT).start();
        currentState = BottomSheetBehavior.STATE_COLLAPSED;
    }

    /**
     * Uses BottomSheetBehavior constants only as labels, since no BottomSheetBehavior is attached.
     * It reads collapsed until init calls peekContainer.
     */
    int currentState = BottomSheetBehavior.STATE_COLLAPSED;

    /**
     * Peek only swaps visibility and the state; it does not change the card height.
     */
    public void peekContainer() {
        extendQr.setVisibility(GONE);
        showQrButton.setVisibility(VISIBLE);
        currentState = BottomSheetBehavior.STATE_HALF_EXPANDED;
    }

    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // Files go in the app-specific Pictures folder. The millisecond timestamp gives each
            // share its own name, and earlier files are left in place.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality argument 90 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The authority packageName + ".provider" must match a FileProvider declared in the
            // manifest that covers this path, or getUriForFile throws IllegalArgumentException.
            bmpUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when opening the output file threw an IOException.
        return bmpUri;
    }

    public void expandContainer() {
        showQrButton.setVisibility(GONE);
        extendQr.setVisibility(VISIBLE);
        currentState = BottomSheetBehavior.STATE_EXPANDED;
    }

    private int getQrContainerHeight() {
        // Example: after peekContainer the state is HALF_EXPANDED, which gives PEEK_HEIGHT.
        // STATE_EXPANDED and any other value fall through to EXPANDED_HEIGHT.
        if (currentState == BottomSheetBehavior.STATE_COLLAPSED) {
            return COLLAPSED_HEIGHT;
        } else if (currentState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            return PEEK_HEIGHT;
        } else {
            return EXPANDED_HEIGHT;
        }
    }

    private ValueAnimator slideAnimator(View view, int start, int end) {
        // ofInt steps through integers from start to end over the default duration. The animator
        // is returned unstarted, so callers must call start.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(animation -> {
            // Update Height
            int value = (Integer) animation.getAnimatedValue();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = value;
            // Reassigning the params is what requests a new layout; changing the height field
            // alone would not resize the view.
            view.setLayoutParams(layoutParams);
        });

        return animator;
    }

    public void addControlsEventListener(QrControlsEventListener listener) {
        this.controlsEventListener = listener;
    }

    /**
     * Callback for flash and gallery actions, registered through addControlsEventListener.
     */
    public interface QrControlsEventListener {
        void onToggleFlash();

        void onOpenGallery();
    }
}
