/*
 * Plain stand-in for a phone, run by a script: `mvn -q test -Pdevice -Dscript=FILE`. It is no part
 * of the app. Each line of the script is one step (see README): start [Activity key=value ...],
 * click ID, item ID N, type ID TEXT, tap TEXT, page ID N, touch ID, js NAME METHOD ARG..., back,
 * dump, shot FILE. Lines starting with # are skipped. After each step two seconds pass on the phone.
 */
package stub.device;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Device {

	@Test
	public void run() throws Exception {
		String script = System.getProperty("script");
		// views animate as the phone draws its frames (see Phone.pass), as on a phone
		ShadowView.setUseRealViewAnimations(true);
		Phone phone = new Phone();
		for (String line : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] w = line.split("\\s+", 3);
			switch (w[0]) {
			case "start":
				String[] rest = line.split("\\s+");
				phone.start(rest.length > 1 ? rest[1] : null, Arrays.copyOfRange(rest, Math.min(2, rest.length), rest.length));
				break;
			case "click":
				phone.click(w[1]);
				break;
			case "item":
				phone.item(w[1], Integer.parseInt(w[2]));
				break;
			case "type":
				phone.type(w[1], w.length > 2 ? w[2] : "");
				break;
			case "tap":
				phone.tap(line.substring(4).trim());
				break;
			case "page":
				phone.page(w[1], Integer.parseInt(w[2]));
				break;
			case "touch":
				phone.touch(w[1]);
				break;
			case "js":
				String[] call = line.split("\\s+");
				phone.js(call[1], call[2], Arrays.copyOfRange(call, 3, call.length));
				break;
			case "back":
				phone.back();
				break;
			case "dump":
				System.out.print(phone.dump());
				break;
			case "shot":
				phone.shot(w[1]);
				break;
			default:
				throw new IllegalArgumentException("unknown step: " + line);
			}
			phone.pass(2000);
		}
	}
}
