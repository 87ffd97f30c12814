package classes;

import java.lang.reflect.Proxy;

import javax.microedition.io.Connection;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

/**
 * A billing gateway for tests only: registered for "sms" with MicroEmulator's connector, ahead of
 * the refusing stand-in, it takes the purchase message, so the billing client reports the game as
 * bought.
 */
final class PaidGateway {

	static void install() {
		ImplFactory.registerGCF("sms", new ConnectorAdapter() {
			public Connection open(String name, int mode, boolean timeouts) {
				return (Connection) proxy(MessageConnection.class);
			}
		});
	}

	/** newMessage gives a message that holds nothing; send and close accept quietly. */
	private static Object proxy(Class<?> type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				(p, m, a) -> m.getName().equals("newMessage") ? proxy(BinaryMessage.class) : null);
	}
}
