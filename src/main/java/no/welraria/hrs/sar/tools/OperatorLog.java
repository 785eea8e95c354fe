/*
 * Contract for recording operator log-on and log-off events per location, and for querying who is
 * logged on.
 */
package no.welraria.hrs.sar.tools;

import java.util.List;

public interface OperatorLog
{
  public void logOn(String anOperator, long aTimeInMillis, String aRole, int aLocationId);
  public void logOff(String anOperator, long aTimeInMillis, String aLoggedOffBy, int aLocationId);
  public List getLoggedOn(int aLocationId, List aTxnList);
}
