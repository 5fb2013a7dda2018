/*
 * The device's part of the start program (a thin driver over Robolectric): starts the backend
 * stand-in and the app from its launcher (manifest, BlueOceanApplication, MainActivity), takes user
 * actions, one a line, keeps the stack of activities that the app starts and finishes, and tells
 * the screen as text:
 *   tap <id-name> | tap "<text>" | item <id-name> <position> | type <id-name> <text> | back | shot <file.png>
 *   | device <kind> <readings> (a wearable stand-in of stubs/test/devices switched on near the phone)
 *   | picture [cancel] (the camera or gallery the app has just asked for gives back a picture, or nothing)
 *   | open <activity> [name=value | name:int=value ...] (the system starts a screen of the manifest with those extras)
 *   | web <url> (the page in the web view follows a link to that address) | wait <seconds>
 * Started services run, external storage is mounted, and the installed app carries the signature of
 * the release key (target/release/app.p12) when the backend stand-in has made one.
 * Used by StartDriver (the start command) and by the tests.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import net.tsz.afinal.FinalHttp;

import static org.robolectric.Shadows.shadowOf;

public class Device {

    /** The activities on screen, the top last, each with the request code it was started for. */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private final List<Integer> requestCodes = new ArrayList<Integer>();
    private int toastsSeen;
    /** The camera or gallery request the app has made and that no one has answered yet. */
    private ShadowActivity.IntentForResult pictureRequest;
    private Activity pictureRequester;
    /** The started services that run, by class name. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
    private int startId;
    /** A frame of the screen: animations move on in steps of it. */
    private static final int FRAME_MS = 16;

    /** Starts the backend stand-in and the app from its launcher. */
    public static Device launch() throws Exception {
        // Mounted before anything starts the app (StartDriver's app is lazy), as on a phone.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BackendServer.startShared();
        devices.Gallery.install();
        Device device = new Device();
        device.start();
        return device;
    }

    private void start() throws Exception {
        File key = new File("target/release/app.p12");
        if (key.exists()) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(key);
            store.load(in, "android".toCharArray());
            in.close();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                    .signatures = new Signature[]{new Signature(store.getCertificate("app").getEncoded())};
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        open(launch, -1);
        settle();
    }

    /** Takes one user action and lets the app finish what it does. */
    public Device act(String line) throws Exception {
        act1(line.trim());
        settle();
        return this;
    }

    private void act1(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        if (w[0].equals("back")) {
            Dialog d = dialog();
            if (d != null) {
                d.cancel();
            } else {
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        } else if (w[0].equals("tap") && line.substring(4).trim().startsWith("\"")) {
            String text = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
            tap(need(null, text));
        } else if (w[0].equals("tap")) {
            tap(need(w[1], null));
        } else if (w[0].equals("item")) {
            AdapterView<?> list = (AdapterView<?>) need(w[1], null);
            int position = Integer.parseInt(w[2]);
            // A finger scrolls the list until the row is on screen.
            while (list instanceof AbsListView && position > list.getLastVisiblePosition() && list.canScrollVertically(1)) {
                ((AbsListView) list).scrollListBy(list.getHeight() / 2);
            }
            while (list instanceof AbsListView && position < list.getFirstVisiblePosition() && list.canScrollVertically(-1)) {
                ((AbsListView) list).scrollListBy(-list.getHeight() / 2);
            }
            View row = list.getChildAt(position - list.getFirstVisiblePosition());
            // Positions count as the list's own, header rows included; a hidden row (height 0) can't be touched.
            if (row == null || !row.isShown() || row.getHeight() == 0) {
                throw new IllegalArgumentException("no row " + position + " on screen in " + w[1]);
            }
            // A row that handles its own click, or that the list does not pick (a footer), or with no item listener, is tapped as a finger would.
            if (row.isClickable() || list.getAdapter() instanceof ListAdapter && !((ListAdapter) list.getAdapter()).isEnabled(position) || !list.performItemClick(row, position, list.getItemIdAtPosition(position))) {
                row.performClick();
            }
        } else if (w[0].equals("type")) {
            // As a keyboard edits the text (an error shown for the old text goes unless the app sets it again).
            Editable text = ((EditText) need(w[1], null)).getText();
            text.replace(0, text.length(), w.length > 2 ? w[2] : "");
        } else if (w[0].equals("open")) {
            String[] a = line.split("\\s+");
            Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activityName(a[1]));
            for (int i = 2; i < a.length; i++) {
                String name = a[i].substring(0, a[i].indexOf('=')), value = a[i].substring(a[i].indexOf('=') + 1);
                // name:int=value is a number extra, as the system's "am start --ei" gives one
                if (name.endsWith(":int")) {
                    intent.putExtra(name.substring(0, name.length() - 4), Integer.parseInt(value));
                } else {
                    intent.putExtra(name, value);
                }
            }
            open(intent);
        } else if (w[0].equals("wait")) {
            for (long ms = 0; ms < Integer.parseInt(w[1]) * 1000L; ms += 100) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } else if (w[0].equals("web")) {
            List<View> views = new ArrayList<View>();
            collect(top().getWindow().getDecorView(), WebView.class, views);
            if (views.isEmpty()) {
                throw new IllegalArgumentException("no web view on screen");
            }
            WebView view = (WebView) views.get(0);
            if (shadowOf(view).getWebViewClient() == null || !shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, w[1])) {
                view.loadUrl(w[1]);
            }
        } else if (w[0].equals("picture")) {
            if (pictureRequest == null) {
                throw new IllegalStateException("the app has asked for no picture");
            }
            devices.Gallery.answer(pictureRequester, pictureRequest.intent, w.length < 2 || !w[1].equals("cancel"));
            pictureRequest = null;
        } else if (w[0].equals("device")) {
            devices.Peripheral.turnOn(line.substring(6));
        } else if (w[0].equals("shot")) {
            Bitmap b = draw(dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView());
            FileOutputStream out = new FileOutputStream(w[1]);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } else {
            throw new IllegalArgumentException("unknown action");
        }
    }

    /** The window drawn as the phone's display draws it. */
    private static Bitmap draw(View root) {
        Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        return b;
    }

    /** A tap on a text with a link taps the link, and one on a row of a list picks the row, as a finger on it would. */
    private static void tap(View v) {
        if (!v.isEnabled()) {
            throw new IllegalStateException("the view is disabled: the tap does nothing");
        }
        for (View row = v; !v.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView && ((AdapterView<?>) row.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
            // The touch on a text reaches the nearest enabled clickable box that holds it.
            if (((View) row.getParent()).isClickable() && ((View) row.getParent()).isEnabled()) {
                v = (View) row.getParent();
            }
        }
        if (!v.hasOnClickListeners() && v instanceof ViewGroup && tappable(v) != null) {
            v = tappable(v);
        }
        if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) v).getText();
            ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
            if (links.length > 0) {
                links[0].onClick(v);
                return;
            }
        }
        v.performClick();
    }

    /** The view in a box that handles taps (a finger on the box reaches it). */
    private static View tappable(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tappable(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens an activity as another app or the system would, on top of the others. */
    public Device open(Intent intent) throws Exception {
        stack.get(stack.size() - 1).pause().stop();
        open(intent, -1);
        settle();
        return this;
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && ownerShown(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** A dialog or popup of an activity that is no longer on top (finishing, or covered) is not on screen. */
    private boolean ownerShown(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || c == top();
    }

    /** The activity of the manifest with that name, or whose name ends with it (".RegisterActivity"). */
    private static String activityName(String name) throws PackageManager.NameNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    /** The view with that id name or text, scrolling the lists on screen down to it as a finger would. */
    private View need(String idName, String text) {
        View v = find(idName, text);
        List<View> lists = new ArrayList<View>();
        collect(top().getWindow().getDecorView(), AbsListView.class, lists);
        for (int i = 0; v == null && i < lists.size(); i++) {
            while (v == null && lists.get(i).canScrollVertically(1)) {
                ((AbsListView) lists.get(i)).scrollListBy(lists.get(i).getHeight() / 2);
                v = find(idName, text);
            }
        }
        if (v == null) {
            throw new IllegalArgumentException("no visible view " + (idName != null ? idName : "with text " + text));
        }
        return v;
    }

    private static void collect(View v, Class<?> type, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (type.isInstance(v)) {
            out.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), type, out);
        }
    }

    /** A visible view with that id name or text, in the dialog first, then in the top activity. */
    public View find(String idName, String text) {
        Dialog d = dialog();
        View v = d == null ? null : search(d.getWindow().getDecorView(), idName, text);
        PopupWindow p = popup();
        v = v != null || p == null ? v : search(p.getContentView(), idName, text);
        return v != null ? v : search(top().getWindow().getDecorView(), idName, text);
    }

    /** The popup window on screen, if any. */
    public PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && ownerShown(p.getContentView().getContext()) ? p : null;
    }

    private View search(View v, String idName, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (idName != null && idName.equals(name(v))) {
            return v;
        }
        if (text != null && v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView && text == null && idName == null)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = search(g.getChildAt(i), idName, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A view wholly beside the window (a page of a pager that is not the one shown) is not on screen. */
    private static boolean beside(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.getWidth() > 0 && at[0] + v.getWidth() <= 0 || at[0] >= v.getRootView().getWidth() && v.getRootView().getWidth() > 0;
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) {
        ActivityController<? extends Activity> c = Robolectric.buildActivity((Class<? extends Activity>) classOf(intent), intent).setup();
        stack.add(c);
        requestCodes.add(requestCode);
    }

    private static Class<?> classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets queued work and HTTP answers finish, opens started activities, closes finished ones. */
    public void settle() throws InterruptedException {
        int quiet = 0;
        int animated = 0;
        for (int round = 0; round < 200 && quiet < 5; round++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || FinalHttp.getRunningCount() > 0;
            shadowOf(Looper.getMainLooper()).idle();
            // As on a phone, the display draws what changed (views move on as they draw) and time passes a
            // frame at a time while a view keeps asking to be drawn again (it animates), a second an action at most.
            for (View screen = top().getWindow().getDecorView(); animated < 1000 && screen.isDirty(); animated += FRAME_MS, busy = true) {
                draw(screen);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            }
            busy |= runServices();
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null && devices.Gallery.wants(next.intent)) {
                pictureRequest = next;
                pictureRequester = top();
            } else if (next != null && next.intent.getComponent() != null) {
                stack.get(stack.size() - 1).pause().stop();
                open(next.intent, next.requestCode);
                busy = true;
            }
            while (stack.size() > 1 && top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                int code = requestCodes.remove(requestCodes.size() - 1);
                ShadowActivity s = shadowOf(done.get());
                done.pause().stop().destroy();
                if (code >= 0) {
                    shadowOf(top()).receiveResult(new Intent(done.getIntent()), s.getResultCode(), s.getResultIntent());
                }
                stack.get(stack.size() - 1).restart().resume();
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(60);
        }
    }

    /** Runs the services that the app started and ends those that were stopped; true if any was. */
    @SuppressWarnings("unchecked")
    private boolean runServices() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started != null) {
            ServiceController<? extends Service> c = services.get(started.getComponent().getClassName());
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) classOf(started), started).create();
                services.put(started.getComponent().getClassName(), c);
            }
            c.withIntent(started).startCommand(0, ++startId);
        }
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        boolean ended = false;
        for (Iterator<Map.Entry<String, ServiceController<? extends Service>>> i = services.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<String, ServiceController<? extends Service>> e = i.next();
            if (shadowOf(e.getValue().get()).isStoppedBySelf() || stopped != null && stopped.getComponent().getClassName().equals(e.getKey())) {
                e.getValue().destroy();
                i.remove();
                ended = true;
            }
        }
        return started != null || ended;
    }

    /** The screen as text: activity and title, visible views with id and text, dialog, new toasts. */
    public String screen() {
        Activity a = top();
        StringBuilder out = new StringBuilder();
        out.append("activity: ").append(a.getClass().getSimpleName()).append("  title: ").append(a.getTitle()).append('\n');
        describe(a.getWindow().getDecorView(), out, "  ");
        if (popup() != null) {
            out.append("popup:\n");
            describe(popup().getContentView(), out, "  ");
        }
        if (pictureRequest != null) {
            out.append("asks for a picture: ").append(pictureRequest.intent.getAction()).append('\n');
        }
        Dialog d = dialog();
        if (d != null) {
            out.append("dialog:\n");
            describe(d.getWindow().getDecorView(), out, "  ");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("toast: ").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text")).append('\n');
        }
        return out.toString();
    }

    private void describe(View v, StringBuilder out, String indent) {
        if (!v.isShown() || beside(v)) {
            return;
        }
        String id = name(v);
        String text = null;
        if (v instanceof WebView) {
            text = "url " + shadowOf((WebView) v).getLastLoadedUrl();
        } else if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            text = t.length() > 0 ? t.toString().replace('\n', ' ') : (((TextView) v).getHint() == null ? null : "(" + ((TextView) v).getHint() + ")");
        }
        if (id != null || text != null) {
            out.append(indent).append(id == null ? "-" : id).append(" [").append(v.getClass().getSimpleName()).append("]")
                    .append(text == null ? "" : " " + text).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                describe(g.getChildAt(i), out, indent);
            }
        }
    }
}
