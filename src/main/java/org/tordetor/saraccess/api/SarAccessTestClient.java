/*
 * Exercises the session API from main in two passes that share the singleton service set by init.
 * testSara only logs in. testAAPI then logs in again, starts message reception, lists the active
 * operations and the facts of the first one, and loads the "Test" registry. It then looks up names
 * and IDs against that registry. A failed registry load ends testAAPI early, and main ends the
 * process with System.exit.
 */
package org.tordetor.saraccess.api;

import java.io.IOException;
import java.util.List;

import org.tordetor.saraccess.except.RegistryException;
import org.tordetor.saraccess.model.SarFact;
import org.tordetor.saraccess.model.SarOperation;
import org.tordetor.saraccess.model.SarOperations;

/**
 * Test client for SAR Assistant data access.
 */
public class SarAccessTestClient {

    /**
     * Set by init from the singleton, so both tests act on the same service and on its most recent
     * session.
     */
    private SarAccessService sarSvc;

    private void init() {
        sarSvc = SarAccessService.getInstance();
    }


    public void testAAPI() {
        init();
        // login prints any exception and returns null when createSession throws or the logon is
        // refused.
        SarSession session = login("Operatør", "Operatør");
        try {
            // Goes to the controller made by the latest createSession; a failure here is only
            // printed and the test goes on.
            sarSvc.startRecvMessages();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SarOperations ops = session.getOperations();

        System.out.println("Active operations:");
        List<SarOperation> opList =  ops.getOperations();
        for(SarOperation op : opList) {
            System.out.println("Operation " + op.getName());
        }

        SarOperation firstOperation = null;
        // Only the first operation is detailed and used for the later fact lookups; with no
        // operations it stays null and those lookups are skipped.
        if (opList.size() > 0) {
            firstOperation = opList.get(0);
            printOperationDetails(firstOperation);
        }

        try {
            // The registry has to be loaded before findID and findName below; either kind of
            // failure prints a message and returns.
            session.loadRegistry("Test");
        } catch (IOException e) {
            e.printStackTrace();
            System.err.println("Error loading registry definition, or file not found.");
            return;
        } catch (RegistryException e) {
            e.printStackTrace();
            System.err.println("Error in registry definition: " + e.getMessage());
            return;
        }

        // Maps a registry name to an ID, then reads the fact with that ID from the first
        // operation.
        String missingPersonNameID = session.findID("MissingPerson.Name");
        if (missingPersonNameID != null && firstOperation != null) {
            SarFact missingPersonNameFact = firstOperation.getFact(missingPersonNameID);
            if (missingPersonNameFact != null) {
                System.out.println("Missing person's name is " + missingPersonNameFact.getValueAsString());
            }
        }

        // Reverse lookup of a fixed ID to its registered name; the same ID is then used as a fact
        // ID.
        String someID = "0990004476";
        String nameOfID = session.findName(someID);
        if (nameOfID != null) {
            System.out.println("The ID " + someID + " has the registered name " + nameOfID);
        } else {
            System.out.println("The ID " + someID + " does not have a registered name.");
        }


        // print the value and other info of the Fact with the given ID in the first operation

        if (firstOperation != null) {
            SarFact someFact = firstOperation.getFact(someID);
            if (someFact != null) {
                System.out.println("The fact has the following value:");
                printFact(someFact);
            }
        }

    }


    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        SarAccessTestClient myTester = new SarAccessTestClient();
        // testSara runs first, so the service sees two logons, and the second createSession
        // replaces the controller from the first.
        myTester.testSara();
        myTester.testAAPI();
        // System.exit ends the process even if non-daemon threads are still running.
        System.exit(0);
    }

    private void testSara() {
        init();
        login("Operatør", "Operatør");
    }


    private static void printOperationDetails(SarOperation firstOperation) {
        System.out.println("Facts for operation " + firstOperation.getName());
        List<SarFact> factList = firstOperation.getFactList();
        for(SarFact fact : factList) {
            printFact(fact);
        }
    }

    private static void printFact(SarFact fact) {
        // The three parts are printed with no separators between them and end with one newline.
        System.out.print("ID: " + fact.getID());
        System.out.print("Label: " + fact.getLabel());
        System.out.print("Value: " + fact.getValueAsString());
        System.out.println();
    }

    private SarSession login(String userName, String password) {
        Credentials creds = new UserPasswordCredentials(userName, password);
        SarSession s = null;
        try {
            s = sarSvc.createSession(creds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
