package no.welraria.jms;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.naming.Context;

import org.apache.activemq.broker.BrokerService;

import hosts.JmsBroker;

/**
 * In-process broker for tests: JNDIContext is set up from the shipped jndi.properties (same
 * names) with the provider URL pointing at vm://sara-test instead of the tcp broker.
 */
public class TestBroker
{
	public static final String NAME = "sara-test";

	public static BrokerService start() throws Exception
	{
		// The broker comes first; the vm URL below uses create=false and will not start one of its
		// own.
		BrokerService broker = JmsBroker.start(NAME, null);
		Properties env = new Properties();
		InputStream in = TestBroker.class.getClassLoader().getResourceAsStream("jndi.properties");
		env.load(in);
		in.close();
		// Same names as the shipped JNDI file, but connections go to the in-process broker.
		env.setProperty(Context.PROVIDER_URL, "vm://" + NAME + "?create=false");
		// JNDIContext.getContext takes a file path, so the changed properties are written to a
		// temporary file.
		File file = File.createTempFile("sara-jndi", ".properties");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		env.store(out, null);
		out.close();
		// Drops any context already built from the shipped file, so the new URL takes effect.
		JNDIContext.destroy();
		JNDIContext.getContext(file.getPath());
		return broker;
	}

	/** Stops the broker and drops the JNDI context, so later users get the shipped one again. */
	public static void stop(BrokerService broker) throws Exception
	{
		// Tolerates a null broker or one a test has already stopped.
		if (broker != null && !broker.isStopped())
		{
			broker.stop();
			broker.waitUntilStopped();
		}
		// Done even when the broker was already stopped, so later users always get a fresh
		// context.
		JNDIContext.destroy();
	}
}
