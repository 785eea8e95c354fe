/*
 * One search callback taking a text, a first and last name, and an exactness flag.
 */
package no.welraria.tools;

public interface SearchDialogInterface {
   public void agentNameSearch(String aText, String aFirstName,
      String aLastName, boolean aIsExact);
}
