/*
 * Sends the client's payload as one binary message over a message connection on a background
 * thread, then clears the sending flag and notifies the client. The busy flag is raised only
 * around the send call.
 */
package com.norbelio.pa.client;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.MessageConnection;

class PASClient$1 extends Thread {
   int type;
   private final PASClient client;

   PASClient$1(PASClient client, int type) {
      this.client = client;
      this.type = type;
   }

   public void run() {
      String err = "Pt1 error";

      try {
         String addr = PASClient.getAddress(this.client);
         err = "Pt1 error";
         MessageConnection c = (MessageConnection)Connector.open(addr);
         err = "Pt2 error";
         BinaryMessage m = (BinaryMessage)c.newMessage("binary");
         err = "Pt3 error";
         m.setAddress(addr);
         byte[] buffer = PASClient.getPayload(this.client);
         m.setPayloadData(buffer);

         try {
            // Busy is cleared again on success or on a SecurityException.
            PASClient.setBusy(true);
            c.send(m);
            String ignore = new String(buffer);
            // Status 1 is recorded only when send returns without throwing.
            PASClient.setSendStatus(this.client, 1);
            PASClient.setBusy(false);
         } catch (SecurityException e) {
            PASClient.setBusy(false);
         } finally {
            // Closes the connection whether send succeeded or threw.
            c.close();
         }
      } catch (IOException e) {
      }

      // Runs after a successful send or a caught IOException, so the client is told even when
      // opening the connection failed.
      PASClient.setSending(false);
      PASClient.onSendFinished(this.client);
   }
}
