package classes;

import java.awt.image.BufferedImage;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet by its class name in MicroEmulator's headless phone, as a player starts it,
 * and gives the tests keys, commands and the painted screen. Each test class runs in its own JVM.
 */
public abstract class EmulatorTest {

	protected static MainMIDlet midlet;

	public interface Check {
		boolean holds() throws Exception;
	}

	@BeforeClass
	public static void startPhone() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
				"classes.MainMIDlet", "--propertiesjad", "src/main/resources/paparazzo.jad" });
		waitFor("the canvas", () -> MainMIDlet.instance != null && current() instanceof GameCanvas);
		midlet = MainMIDlet.instance;
	}

	protected static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	protected static Displayable current() {
		return display().getCurrent();
	}

	protected static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	/** Presses and releases a key, then lets the game loop run a few passes. */
	protected static void press(int... keys) throws Exception {
		for (int k : keys) {
			display().keyPressed(k);
			display().keyReleased(k);
			Thread.sleep(150);
		}
	}

	/** Runs a command of the current form as its soft key would. */
	protected static void command(String label) throws Exception {
		Displayable d = current();
		javax.microedition.lcdui.Command c = null;
		java.lang.reflect.Method m = Displayable.class.getDeclaredMethod("getCommands");
		m.setAccessible(true);
		for (Object o : (java.util.Vector) m.invoke(d)) {
			if (((javax.microedition.lcdui.Command) o).getLabel().equals(label)) {
				c = (javax.microedition.lcdui.Command) o;
			}
		}
		if (c == null) {
			throw new AssertionError("no command " + label + " on " + d);
		}
		display().commandAction(c, d);
		Thread.sleep(150);
	}

	/** A field of an object, or a static one when o is a Class, private ones included. */
	protected static Object read(Object o, String field) throws Exception {
		return field(o, field).get(o instanceof Class ? null : o);
	}

	protected static void write(Object o, String field, Object value) throws Exception {
		field(o, field).set(o instanceof Class ? null : o, value);
	}

	private static java.lang.reflect.Field field(Object o, String name) throws Exception {
		for (Class<?> c = o instanceof Class ? (Class<?>) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	protected static int readInt(Object o, String field) throws Exception {
		return ((Number) read(o, field)).intValue();
	}

	/** The canvas painted into an image, as the phone shows it. */
	protected static BufferedImage screen() {
		Image img = Image.createImage(176, 220);
		display().paint(img.getGraphics());
		BufferedImage b = new BufferedImage(176, 220, BufferedImage.TYPE_INT_RGB);
		int[] rgb = new int[176 * 220];
		img.getRGB(rgb, 0, 176, 0, 0, 176, 220);
		b.setRGB(0, 0, 176, 220, rgb, 0, 176);
		return b;
	}
}
