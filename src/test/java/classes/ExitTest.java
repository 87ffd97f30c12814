package classes;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

import classes.paparazzo.GameScreen;
import classes.paparazzo.Strings;

/**
 * The right soft key on the main menu asks "more games?"; yes opens the descriptor's address, and
 * either answer ends the MIDlet. The phone's side notes the address and the end but keeps the run
 * alive (the bridge forgets the MIDlet on an end; it is given back), so both answers of one
 * prompt can be tried.
 */
public class ExitTest extends EmulatorTest {

	@Test
	public void morePromptOpensTheAddressOnYesAndExitsOnEitherAnswer() throws Exception {
		List<String> phone = new Vector<String>();
		MicroEmulator real = MIDletBridge.getMicroEmulator();
		MIDletContext context = MIDletBridge.getMIDletContext();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MicroEmulator.class }, (p, m, a) -> {
					if (m.getName().equals("platformRequest") || m.getName().equals("notifyDestroyed")) {
						phone.add(m.getName() + (a[0] instanceof String ? " " + a[0] : ""));
						return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
					}
					return m.getName().equals("destroyMIDletContext") ? null : m.invoke(real, a);
				}));
		GameScreen g = GameScreen.getInstance();
		waitFor("the main menu", () -> readInt(g, "gameState") == 1 && g.menuMode == 0);
		press(-7);
		waitFor("the prompt", () -> current() instanceof Form);
		assertEquals(Strings.moreGamesPrompt[0][0], ((StringItem) ((Form) current()).get(0)).getText());
		command(Strings.quitDialog[0][2]);
		waitFor("the end", () -> !phone.isEmpty());
		assertEquals("[notifyDestroyed]", phone.toString());
		phone.clear();
		MIDletBridge.registerMIDletContext(context);
		command(Strings.quitDialog[0][1]);
		waitFor("the end", () -> phone.size() == 2);
		assertEquals("[platformRequest http://localhost/, notifyDestroyed]", phone.toString());
	}
}
