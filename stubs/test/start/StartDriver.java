/*
 * The start program (the device's part): runs Device from the launcher with the script of user
 * actions named by the system property "script" (stubs/start.sh, the README's start command) and
 * prints the screen as text after each action.
 */
package start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDriver {

    @Test
    public void run() throws Exception {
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
