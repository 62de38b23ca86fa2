/*
 * Billing stand-in: the "sms" connection that MicroEmulator opens for Connector.open("sms://number")
 * (it looks up org.microemu.cldc.<scheme>.Connection). No SMS can be paid for here, so every send
 * fails as unpaid; only a test's own call to setPaid(true) lets sends go through.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements MessageConnection, ConnectionImplementation {
    private static boolean paid = false;
    private static int sent = 0;

    private String address;

    /** For tests only: whether the billing answers paid. */
    public static void setPaid(boolean paid) {
        Connection.paid = paid;
    }

    /** How many messages went out. */
    public static int getSentCount() {
        return sent;
    }

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
        if (!name.startsWith("sms://") || name.length() == "sms://".length())
            throw new IllegalArgumentException("not an SMS address: " + name);
        address = name;
        return this;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type))
            throw new IllegalArgumentException(type);
        return new TextMessage() {
            private String text;

            public void setPayloadText(String data) {
                text = data;
            }
        };
    }

    public void send(Message message) throws IOException {
        if (address == null)
            throw new IOException("connection closed");
        if (!paid)
            throw new IOException("SMS not sent: the billing answered unpaid");
        sent++;
    }

    public void close() {
        address = null;
    }
}
