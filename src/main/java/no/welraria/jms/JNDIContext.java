/*
 * Lazily builds one process-wide JNDI InitialContext that every wrapper shares. The first
 * getContext call loads environment properties from the given file path or from jndi.properties on
 * the classpath. It then keeps trying to create the context until it succeeds or runs out of
 * attempts. Later calls return the cached context whatever path they pass, and destroy closes and
 * clears it so the next getContext builds it again.
 */
package no.welraria.jms;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import no.welraria.tools.Log;

public class JNDIContext
{
    private static InitialContext theContext;
    /**
     * With the 10000 ms interval, 18 attempts sleep 17 times, so startup waits about 170 seconds
     * before failing.
     */
    private static final int MAX_INIT_TRIES = 18;
    private static long RETRY_INTERVAL = 10000;

    private JNDIContext()
    {
    }

    public static synchronized InitialContext getContext()
            throws IOException, NamingException
    {
        if (theContext == null)
        {
            initContext(null);
        }
        return theContext;
    }

    public static synchronized InitialContext getContext(String path)
            throws IOException, NamingException
    {
        if (theContext == null)
        {
            initContext(path);
        }
        return theContext;
    }


    private static void initContext(String path)
            throws IOException, NamingException
    {
        InputStream is = null;
        if (path == null)
        {
            ClassLoader cl = JNDIContext.class.getClassLoader();
            is = cl.getResourceAsStream("jndi.properties");
        } else
        {
            is = new FileInputStream(path);
        }

        // Read the properties once so every retry uses the same environment
        Properties env = null;
        // When jndi.properties is missing from the classpath, env stays null and the no-argument
        // InitialContext uses the standard system-property environment. A missing file path
        // instead throws from FileInputStream.
        if (is != null)
        {
            env = new Properties();
            env.load(is);
        }

        int numTries = 0;
        NamingException theException = null;

        while (numTries < MAX_INIT_TRIES && theContext == null)
        {
            numTries++;
            try
            {
                if (env != null)
                {
                    theContext = new InitialContext(env);
                } else
                {
                    theContext = new InitialContext();
                }
            } catch (NamingException e)
            {
                theContext = null;
                theException = e;
                // There is no sleep after the last failed attempt, so the failure is reported at
                // once.
                if (numTries < MAX_INIT_TRIES)
                {
                    try
                    {
                        Log.println(e.getMessage());
                        Log.println("JNDI not ready, waiting ...");
                        Thread.sleep(RETRY_INTERVAL);
                    } catch (InterruptedException e1)
                    {
                    }
                }
            }
        }

        if (theContext == null)
        {
            if (theException != null)
            {
                throw theException;
            } else
            {
                throw new NamingException("InitialContext null, ingen exception fra JNDI.");
            }
        } else
        {
            Log.println("JNDI init OK");
        }
    }

    /**
     * Close errors, including a NullPointerException when no context exists, are ignored, and the
     * field is cleared either way.
     */
    public static void destroy()
    {
        try
        {
            theContext.close();
        } catch (Exception e)
        {
        }

        theContext = null;
    }
}
