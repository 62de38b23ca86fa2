import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends an SMS through the phone's Wireless Messaging API (JSR-120), where the phone has one.
 */
public final class SmsHelper {
	/**
	 * Looks the API up by name; any failure, a missing class included, answers false.
	 */
	public static boolean isAvailable() {
		try {
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		} catch (Throwable t) {
			return false;
		}
	}

	/** Whether the SMS went out. */
	public static boolean send(String number, String text) {
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open("sms://" + number);
			TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			return true;
		} catch (Throwable t) {
			return false;
		} finally {
			try {
				if (connection != null)
					connection.close();
			} catch (Exception e) {
			}
		}
	}
}
