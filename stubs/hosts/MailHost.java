// Stands in for the site's mail server: GreenMail SMTP and POP3 (served library) on 127.0.0.1.
package hosts;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * SMTP host that accepts mail for any recipient and serves it by POP3 (user and password are the
 * recipient address). main listens on 127.0.0.1:25 and 1110 (or the ports given) and keeps
 * running; tests call start(0, 0) for ephemeral ports (getSmtp().getPort(), getPop3().getPort()).
 */
public class MailHost
{
	public static GreenMail start(int port, int pop3Port)
	{
		// GreenMail keeps mail only in memory, so it is lost on stop, unlike a mail server's
		// store.
		ServerSetup setup = new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP);
		ServerSetup pop3 = new ServerSetup(pop3Port, "127.0.0.1", ServerSetup.PROTOCOL_POP3);
		if (port == 0)
		{
			setup = setup.dynamicPort();
		}
		if (pop3Port == 0)
		{
			pop3 = pop3.dynamicPort();
		}
		GreenMail mail = new GreenMail(new ServerSetup[] {setup, pop3});
		mail.start();
		return mail;
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : ServerSetup.PORT_SMTP;
		int pop3Port = args.length > 1 ? Integer.parseInt(args[1]) : 1110;
		GreenMail mail = start(port, pop3Port);
		System.out.println("SMTP server listening on 127.0.0.1:" + mail.getSmtp().getPort()
			+ ", POP3 on 127.0.0.1:" + mail.getPop3().getPort());
		Thread.currentThread().join();
	}
}
