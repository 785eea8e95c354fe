package no.welraria.hrs.sar.comm;

/**
* Class used for communication with the server. Either a String object, or a
* command is transmitted.
 */
public class ServerCommand {
	private String command;
	private Object object;

	/**
	 * Prevents construction without a command and object.
	 */
	private ServerCommand() {
 }

	public ServerCommand(String theCommand, Object theObject) {
		command = theCommand;
		object = theObject;
	}

	/**
	 * Throws ClassCastException if the stored object is not a String.
	 */
	public String getStringObject() {
		return (String) object;
	}

	public String getCommand() {
		return command;
	}

}
