/*
 * The start program (the device's part): runs Device from the launcher with the script of user
 * actions named by the system property "script" (stubs/start.sh, the README's start command) and
 * prints the screen as text after each action. The app starts lazily, when Device starts it, as on a phone
 * after its storage is mounted.
 */
package start;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StartDriver {

    @Test
    public void run() throws Exception {
        // The native graphics look up their JNI classes on first use, which fails when several threads
        // (the app's picture loaders) make it at once: the main thread makes it first.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Device device = Device.launch();
        System.out.println("== start\n" + device.screen());
        String script = System.getProperty("script");
        for (String line : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            try {
                device.act(line);
            } catch (Exception e) {
                System.out.println("!! " + line + ": " + e);
            }
            System.out.println("== after: " + line.trim() + "\n" + device.screen());
        }
    }
}
