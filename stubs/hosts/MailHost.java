// Stands in for the site's mail server: GreenMail SMTP (served library) on 127.0.0.1.
package hosts;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * SMTP host that accepts mail for any recipient. main listens on 127.0.0.1:25 (or the port
 * given) and keeps running; tests call start(0) for an ephemeral port (getSmtp().getPort()).
 */
public class MailHost
{
	public static GreenMail start(int port)
	{
		ServerSetup setup = new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
		if (port == 0)
		{
			setup = setup.dynamicPort();
		}
		GreenMail mail = new GreenMail(setup);
		mail.start();
		return mail;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : ServerSetup.PORT_SMTP;
		GreenMail mail = start(port);
		System.out.println("SMTP server listening on 127.0.0.1:" + mail.getSmtp().getPort());
		Thread.currentThread().join();
	}
}
