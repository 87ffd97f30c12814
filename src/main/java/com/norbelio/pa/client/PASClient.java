package com.norbelio.pa.client;

import javax.microedition.midlet.MIDlet;

/**
 * Billing client. b(MIDlet) reads the billing address and payload from the MIDlet's descriptor,
 * b() sends the purchase message on the thread PASClient$1, and a() gives the licence status:
 * 0 (trial) until a send has gone through, then 1.
 */
public class PASClient {
	private static boolean busy = false;
	private static boolean sending = false;
	private String address;
	private byte[] payload;
	private int status = 0;

	public PASClient() {
	}

	/**
	 * Reads the billing address and payload from the descriptor attributes PAS-Address and
	 * PAS-Payload.
	 */
	public void b(MIDlet midlet) {
		address = midlet.getAppProperty("PAS-Address");
		String p = midlet.getAppProperty("PAS-Payload");
		payload = p == null ? null : p.getBytes();
	}

	/**
	 * Licence status: 1 once a purchase message was sent, otherwise 0.
	 */
	public int a() {
		return status;
	}

	/**
	 * Sends the purchase message, unless one is already being sent or no address was read.
	 */
	public void b() {
		if (sending || address == null) {
			return;
		}
		sending = true;
		new PASClient$1(this, 1).start();
	}

	static String getAddress(PASClient client) {
		return client.address;
	}

	static byte[] getPayload(PASClient client) {
		return client.payload;
	}

	static void setBusy(boolean b) {
		busy = b;
	}

	static void setSendStatus(PASClient client, int s) {
		client.status = s;
	}

	static void setSending(boolean b) {
		sending = b;
	}

	static void onSendFinished(PASClient client) {
		System.out.println("PAS: send finished, status " + client.status);
	}
}
