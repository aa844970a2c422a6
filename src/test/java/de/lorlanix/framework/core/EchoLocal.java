package de.lorlanix.framework.core;

/** A local object for the console that ConnectionTest starts: prints each message it gets. */
public class EchoLocal extends AVLocalObject {

	public boolean init() {
		// ConnectionTest addresses this id and waits for the "ECHO <text> from <origin>" line.
		return registerMessenger(new AVAbstractMessenger("test_echo") {
			public void newMessage(AVRegisterId from, AVMessage msg) {
				System.out.println("ECHO " + msg + " from " + msg.getOriginComputer());
			}

			public String toString() {
				return "test_echo";
			}
		});
	}

	public String toString() {
		return "EchoLocal";
	}

	/** A message with a text. */
	public static class Text extends AVMessage {

		private final String text;

		public Text(AVMessageRecipient rcpt, String text) {
			super(rcpt);
			this.text = text;
		}

		/**
		 * The echo line prints this text.
		 */
		public String toString() {
			return text;
		}
	}
}
