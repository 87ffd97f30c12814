/*
 * Stand-in for the premium-SMS billing gateway behind the billing client's sms:// address.
 * MicroEmulator's connector opens this class for "sms://" (it shadows the do-nothing class of
 * microemu-jsr-120 when it comes first on the classpath). It builds the binary message with its
 * address and payload, records the last attempted send in lastSent and the connections still open
 * in openCount, and refuses every purchase: send always throws IOException, so the game stays in
 * the trial.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	/** The last message handed to send, or null. */
	public static Message lastSent;

	/** Connections opened and not yet closed. */
	public static int openCount;

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection c = new Connection();
		c.address = name;
		openCount++;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String addr) {
		if (!BINARY_MESSAGE.equals(type)) {
			throw new IllegalArgumentException(type);
		}
		Binary m = new Binary();
		m.setAddress(addr);
		return m;
	}

	public int numberOfSegments(Message m) {
		return 1;
	}

	public Message receive() throws IOException {
		throw new IOException("receive not supported");
	}

	public void send(Message m) throws IOException {
		lastSent = m;
		throw new IOException("purchase refused");
	}

	public void setMessageListener(MessageListener l) throws IOException {
	}

	public void close() throws IOException {
		openCount--;
	}

	static class Binary implements BinaryMessage {
		private String address;
		private byte[] payload;

		public String getAddress() {
			return address;
		}

		public void setAddress(String a) {
			address = a;
		}

		public Date getTimestamp() {
			return null;
		}

		public byte[] getPayloadData() {
			return payload;
		}

		public void setPayloadData(byte[] data) {
			payload = data;
		}
	}
}
