// Stands in for the site's JMS provider: an ActiveMQ 5.18 broker (served library) on 127.0.0.1.
package hosts;

import org.apache.activemq.broker.BrokerService;

/**
 * JMS broker host. main listens on tcp://127.0.0.1:61616 (or the URI given) and keeps running;
 * tests call start(name, null) for an in-process broker that clients reach as vm://name.
 */
public class JmsBroker
{
	public static final String URL = "tcp://127.0.0.1:61616";

	public static BrokerService start(String name, String connector) throws Exception
	{
		BrokerService broker = new BrokerService();
		broker.setBrokerName(name);
		// Unlike ActiveMQ's persistent default, messages are kept only in memory and lost on stop.
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.setDataDirectory(System.getProperty("java.io.tmpdir") + "/sara-activemq-" + name);
		if (connector != null)
		{
			broker.addConnector(connector);
		}
		broker.start();
		broker.waitUntilStarted();
		return broker;
	}

	public static void main(String[] args) throws Exception
	{
		String url = args.length > 0 ? args[0] : URL;
		BrokerService broker = start("sara", url);
		System.out.println("JMS broker listening on " + url);
		broker.waitUntilStopped();
	}
}
