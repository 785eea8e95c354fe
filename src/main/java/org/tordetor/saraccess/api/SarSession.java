/*
 * Defines what a logged-on session offers: its operations, a registry that maps names to IDs and
 * back, change-listener registration, new instance IDs and instances, per-operation commits, new
 * operations and shutdown. The test client loads the registry before it calls findID or findName.
 */
package org.tordetor.saraccess.api;

import java.io.IOException;

import org.tordetor.saraccess.except.RegistryException;
import org.tordetor.saraccess.model.SarBaseObject;
import org.tordetor.saraccess.model.SarOperations;

public interface SarSession {


    public SarOperations getOperations();

    /**
     * loads the product definition. This definition links various sub-definitions to IDs and so on
     */
    public void loadRegistry(String name) throws IOException, RegistryException;

    public String findID(String from);

    public String findName(String from);

    public void AddChangeListener(SaraChangeListener listener);

    public void removeChangeListener(SaraChangeListener listener);

    public void shutDown();

    public String createInstanceId();

    public SarBaseObject createInstance(String basisIdent, int instanceType, String instanceId);

    public void beginCommit(String operationId);

    public void commit(String operationId);

    public void createNewOperation(String name, boolean shared);

    public boolean isFinishedLoading();
}
