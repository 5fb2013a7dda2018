/* Stands in for the phone's camera, gallery and crop screens and its media provider: answers the app's picture requests with a picture file. */
package devices;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The camera (MediaStore.ACTION_IMAGE_CAPTURE) writes a picture where the app asked (EXTRA_OUTPUT);
 * the gallery (ACTION_PICK / ACTION_GET_CONTENT of image/*) puts a new picture under DCIM and gives
 * its content://media address, whose _data column the media provider resolves to the file. A crop
 * (com.android.camera.action.CROP, or a gallery request with "crop") writes the picture, cropped to a
 * square of outputX by outputY, where the app asks (EXTRA_OUTPUT), as a phone's crop screen does.
 */
public final class Gallery {

    private static final String CROP = "com.android.camera.action.CROP";

    /** The gallery's pictures, by media id (the position). */
    private static final List<File> pictures = new ArrayList<File>();

    private Gallery() {
    }

    /** The media provider: the _data column of a picture, and the scanner Android hands a camera's file:// output to. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            int id = Integer.parseInt(uri.getLastPathSegment());
            if (id < pictures.size()) {
                c.addRow(new Object[]{pictures.get(id).getAbsolutePath()});
            }
            return c;
        }

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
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

    /** Puts the media provider on the phone (as the phone has it from its start). */
    public static void install() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
    }

    /** Whether the app's request is one for a picture of the camera, the gallery or the crop screen. */
    public static boolean wants(Intent request) {
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction()) || request.getType() != null && request.getType().startsWith("image/")
                && (Intent.ACTION_PICK.equals(request.getAction()) || Intent.ACTION_GET_CONTENT.equals(request.getAction()) || CROP.equals(request.getAction()));
    }

    /** Answers the request of that activity: a picture taken or picked, or (ok false) the user went back. Gives the picture. */
    public static File answer(Activity requester, Intent request, boolean ok) throws IOException {
        File picture = null;
        Intent data = null;
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (ok && MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            picture = write(new File(out.getPath()));
        } else if (ok && !CROP.equals(request.getAction())) {
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            picture = write(new File(dcim, "IMG_" + pictures.size() + ".png"));
            pictures.add(picture);
            data = new Intent().setData(Uri.parse("content://media/external/images/media/" + (pictures.size() - 1)));
        }
        if (ok && (CROP.equals(request.getAction()) || "true".equals(request.getStringExtra("crop")) && out != null)) {
            File source = picture != null ? picture : "file".equals(request.getData().getScheme()) ? new File(request.getData().getPath())
                    : pictures.get(Integer.parseInt(request.getData().getLastPathSegment()));
            picture = crop(source, new File(out.getPath()), request.getIntExtra("outputX", 64), request.getIntExtra("outputY", 64));
            data = new Intent().setData(out).putExtra(MediaStore.EXTRA_OUTPUT, out);
        }
        shadowOf(requester).receiveResult(request, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        return picture;
    }

    /** The source's middle square, scaled to the size asked, written as JPEG (the format the app asks for). */
    private static File crop(File source, File out, int width, int height) throws IOException {
        Bitmap b = BitmapFactory.decodeFile(source.getAbsolutePath());
        int side = Math.min(b.getWidth(), b.getHeight());
        b = Bitmap.createScaledBitmap(Bitmap.createBitmap(b, (b.getWidth() - side) / 2, (b.getHeight() - side) / 2, side, side), width, height, true);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        out.getParentFile().mkdirs();
        Files.write(out.toPath(), jpeg.toByteArray());
        return out;
    }

    private static File write(File file) throws IOException {
        Bitmap b = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3388cc + pictures.size() * 0x1020);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, png);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }
}
