package com.obvetec.platform.member;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import start.Device;

import static org.robolectric.Shadows.shadowOf;

/** What the member-centre tests read off the screen, and the camera and crop screens' part. */
final class Screens {

    private Screens() {
    }

    /**
     * The media scanner of the device: Android hands a camera or crop screen's file:// output to it
     * (Intent.migrateExtraStreamToClipData) before starting that screen; it keeps the file's address.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Puts the media scanner on the device, for the screens that take pictures. */
    static void withCamera() {
        Robolectric.setupContentProvider(MediaScanner.class, "media");
    }

    static String text(Device device, String idName) {
        return ((TextView) device.find(idName, null)).getText().toString();
    }

    /** The screen the top activity has just asked to start for a result (before the device settles). */
    static Intent requested(Device device) {
        return shadowOf(device.top()).getNextStartedActivityForResult().intent;
    }

    /**
     * Answers the camera or crop screen the app started: writes a picture where it asked for one.
     * Gives the screen the app asks for next, if any.
     */
    static Intent answerWithPicture(Device device, Intent request, int size) throws Exception {
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3388cc);
        File file = new File(out.getPath());
        file.getParentFile().mkdirs();
        FileOutputStream stream = new FileOutputStream(file);
        picture.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        stream.close();
        Intent data = new Intent().setData(out);
        data.putExtra("output", out.toString());
        Activity top = device.top();
        shadowOf(top).receiveResult(request, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
        device.settle();
        return next == null ? null : next.intent;
    }
}
