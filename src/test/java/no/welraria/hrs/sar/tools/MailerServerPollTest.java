package no.welraria.hrs.sar.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import no.welraria.jms.TestBroker;
import no.welraria.tools.Log;
import no.welraria.tools.Props;

import org.apache.activemq.broker.BrokerService;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;

import hosts.MailHost;

/**
 * Mailer and ServerPoll against GreenMail on an ephemeral loopback port. Mailer takes the JVM's
 * default mail session, so the test sets that session up first with the port of GreenMail.
 */
public class MailerServerPollTest
{
	static GreenMail mail;
	static int port;
	static final String[] KEYS = {"sara.mailrecipients", "sara.resource.port", "sara.resource.edit.port"};
	/**
	 * The settings the tests change are saved before each test and put back after it.
	 */
	Object[] saved = new Object[KEYS.length];
	/**
	 * The length is taken before each test, so restore can cut off exactly what the test appended.
	 */
	File unsent = new File(Const.SERVERHOME_DIR, "sara-unsent-mail.txt");
	long unsentLength;

	@BeforeClass
	public static void startMail() throws Exception
	{
		Log.init("MailerServerPollTest", new File(System.getProperty("java.io.tmpdir")));
		// ServerPoll reads the web server once: a loopback port that nothing listens on
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		Props.getProperties().put("sara.www.server", "127.0.0.1:" + s.getLocalPort());
		s.close();
		mail = MailHost.start(0, 0);
		port = mail.getSmtp().getPort();
		Properties props = new Properties();
		props.put("mail.smtp.host", Props.getProperty("sara.mailserver"));
		props.put("mail.smtp.port", String.valueOf(port));
		props.put("mail.smtp.connectiontimeout", "5000");
		props.put("mail.smtp.timeout", "5000");
		// Session.getDefaultInstance keeps the first session made in the JVM and ignores later
		// properties. The check fails if some earlier code made it with another port.
		assertEquals(String.valueOf(port), Session.getDefaultInstance(props, null).getProperty("mail.smtp.port"));
	}

	@AfterClass
	public static void stopMail()
	{
		mail.stop();
	}

	@Before
	public void save() throws Exception
	{
		Map props = Props.getProperties();
		for (int i = 0; i < KEYS.length; i++)
			saved[i] = props.get(KEYS[i]);
		mail.purgeEmailFromAllMailboxes();
		unsentLength = unsent.length();
	}

	@After
	public void restore() throws Exception
	{
		Map props = Props.getProperties();
		for (int i = 0; i < KEYS.length; i++)
			props.put(KEYS[i], saved[i]);
		// give the server home its unsent-mail file back as it was
		if (unsent.exists())
		{
			// File.length is 0 for a file that did not exist, so a file the test created is
			// deleted.
			if (unsentLength == 0)
				unsent.delete();
			else
			{
				RandomAccessFile f = new RandomAccessFile(unsent, "rw");
				f.setLength(unsentLength);
				f.close();
			}
		}
	}

	static String text(MimeMessage m) throws Exception
	{
		return (String) m.getContent();
	}

	/** The Mailer main sends its test mail to every recipient of the settings. */
	@Test(timeout = 30000)
	public void mainSendsTestMailToRecipients() throws Exception
	{
		Mailer.main(new String[0]);
		// Two messages, one per recipient in the settings; the first alone shows both addresses.
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals(2, m.getRecipients(Message.RecipientType.TO).length);
		assertEquals(Props.getProperty("sara.mailsender"), m.getFrom()[0].toString());
		assertTrue(m.getSubject().endsWith(": Testing"));
		assertTrue(text(m).indexOf("Tester mailutsending") > 0);
		// An unchanged length shows that nothing was written to the unsent-mail file.
		assertEquals(unsentLength, unsent.length());
	}

	/** A recipient that does not parse is left out; the others still get the mail. */
	@Test(timeout = 30000)
	public void badAddressAmongRecipientsIsSkipped() throws Exception
	{
		// "bad<addr" does not parse as an address; the two around it must still arrive in their
		// order.
		Props.getProperties().put("sara.mailrecipients", "vakt@127.0.0.1, bad<addr,drift@127.0.0.1");
		Mailer.send("Emne", "Melding");
		assertTrue(mail.waitForIncomingEmail(5000, 2));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("vakt@127.0.0.1", m.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("drift@127.0.0.1", m.getRecipients(Message.RecipientType.TO)[1].toString());
		assertEquals(unsentLength, unsent.length());
	}

	/** A mail that cannot be sent is appended to the unsent-mail file. */
	@Test(timeout = 30000)
	public void unsentMailIsAppendedToFile() throws Exception
	{
		// With the SMTP server down, both sends fail and go to the file.
		mail.stop();
		try
		{
			Mailer.send("Emne", "Ikke sendt 1");
			Mailer.send("Emne", "Ikke sendt 2");
		}
		finally
		{
			// Restarted on the same port, because the default session cannot be made again with a
			// new one.
			mail = MailHost.start(port, 0);
		}
		// ISO-8859-1 maps each byte to one char, so the substring at the old byte length starts
		// just at what was appended.
		String added = new String(Files.readAllBytes(unsent.toPath()), StandardCharsets.ISO_8859_1).substring((int) unsentLength);
		assertTrue(added.indexOf("Ikke sendt 1") > 0);
		assertTrue(added.indexOf("Ikke sendt 2") > added.indexOf("Ikke sendt 1"));
	}

	/** A poll mails a web server that is down. */
	@Test(timeout = 60000)
	public void serverPollMailsWebServerDown() throws Exception
	{
		Props.getProperties().put("sara.mailrecipients", "vakt@127.0.0.1");
		ServerPoll poll = new ServerPoll();
		try
		{
			assertTrue(mail.waitForIncomingEmail(20000, 1));
			String text = text(mail.getReceivedMessages()[0]);
			assertTrue(text, text.indexOf("Får ikke kontakt med WWW-server") >= 0);
		}
		finally
		{
			// The private timer is cancelled by reflection; otherwise it would go on polling
			// during later tests.
			Field timer = ServerPoll.class.getDeclaredField("serverAlive");
			timer.setAccessible(true);
			((Timer) timer.get(poll)).cancel();
		}
	}

	/**
	 * A poll mails what is down (LDAP here), a broker that goes down is mailed at the next
	 * poll, and a failure already mailed within the hour is not mailed again.
	 */
	@Test(timeout = 60000)
	public void serverPollMailsEachFailureOncePerHour() throws Exception
	{
		// Bound and released at once, so nothing listens on this port and both LDAP checks fail.
		ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		String closedPort = String.valueOf(s.getLocalPort());
		s.close();
		Map props = Props.getProperties();
		props.put("sara.mailrecipients", "vakt@127.0.0.1");
		props.put("sara.resource.port", closedPort);
		props.put("sara.resource.edit.port", closedPort);

		BrokerService broker = TestBroker.start();
		ServerPoll poll = null;
		try
		{
			poll = new ServerPoll();
			assertTrue(mail.waitForIncomingEmail(20000, 1));
			String first = text(mail.getReceivedMessages()[0]);
			assertTrue(first, first.indexOf("LDAP-ressursserver (slave)") >= 0);
			assertTrue(first, first.indexOf("LDAP-ressursserver (master)") >= 0);
			// The broker is up at this point, so JMS must not be reported.
			assertFalse(first, first.indexOf("JNDI/JMS") >= 0);

			broker.stop();
			broker.waitUntilStopped();
			// poll is called directly instead of waiting for the timer.
			Method pollNow = ServerPoll.class.getDeclaredMethod("poll");
			pollNow.setAccessible(true);
			pollNow.invoke(poll);
			assertTrue(mail.waitForIncomingEmail(5000, 2));
			String second = text(mail.getReceivedMessages()[1]);
			assertTrue(second, second.indexOf("JNDI/JMS " + Props.getProperty("sara.jms.qcf")) >= 0);
			assertFalse(second, second.indexOf("LDAP") >= 0);

			// A third poll within the hour must send nothing. The 500 ms sleep gives a stray mail
			// time to arrive before the count is checked.
			pollNow.invoke(poll);
			Thread.sleep(500);
			assertEquals(2, mail.getReceivedMessages().length);
		}
		finally
		{
			if (poll != null)
			{
				Field timer = ServerPoll.class.getDeclaredField("serverAlive");
				timer.setAccessible(true);
				((Timer) timer.get(poll)).cancel();
			}
			TestBroker.stop(broker);
		}
	}
}
