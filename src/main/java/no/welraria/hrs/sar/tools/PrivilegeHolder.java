/*
 * Holds one user's privileges as boolean flags plus three optional sets: permitted operations,
 * permitted locations, and read-only locations. A null or empty set means no restriction.
 * setPrivileges parses a token string into the flags and sets, and getPrivileges turns them back
 * into a token string. The operation checks first resolve the operation's location through
 * IDHelper, so location limits override operation limits. setPrivileges never resets earlier
 * state, so calling it twice merges both strings.
 */
package no.welraria.hrs.sar.tools;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import no.welraria.tools.Log;

/**
 * Holder round the privileges.
 *
 * NORMAL, OVERSIKT, LES, FAKTAPUNKT, ADMINISTRATOR
 * LESHENDELSE(operasjon)
 * LOKASJON(lokasjon)
 * LESLOKASJON(lokasjon)
 */
public class PrivilegeHolder
{
	//------------------------------------------------------------------------------
	private boolean summaryOnly = false;
	/**
	 * Null and empty are treated the same by every check: no restriction.
	 */
	private Set operationAvailableSet = null;
	private Set locationAvailableSet = null;
	/**
	 * Locations listed here are read-only. isLocationEditable returns false for them.
	 */
	private Set locationReadSet = null;

	private boolean readOnly = false;
	/**
	 * Defaults to true; only the FAKTAPUNKT token clears it.
	 */
	private boolean messageCheckAvailable = true;

	//===========================================================================
	public void setSummaryOnly(boolean aValue) { this.summaryOnly = aValue; }
	public boolean isSummaryOnly() { return this.summaryOnly; }

	//===========================================================================
	public void setReadOnly(boolean aValue) { this.readOnly = aValue; }
	public boolean isReadOnly() { return this.readOnly; }
	public boolean isWriteAllowed() { return !this.readOnly; }

	//===========================================================================
 	public void setMessageCheckAvailable(boolean aValue) { this.messageCheckAvailable = aValue; }
	public boolean isMessageCheckAvailable() { return this.messageCheckAvailable; }

	//===========================================================================
	public void setOperationAvailable(String aValue) {
		// Sets are created on first add, and adding a duplicate has no effect.
		if (operationAvailableSet == null) { operationAvailableSet = new HashSet(); }
		operationAvailableSet.add(aValue);
	}
	public void setLocationAvailable(Integer aValue) {
		if (locationAvailableSet == null) { locationAvailableSet = new HashSet(); }
		locationAvailableSet.add(aValue);
	}
	public void setLocationReadable(Integer aValue) {
		if (locationReadSet == null) { locationReadSet = new HashSet(); }
		locationReadSet.add(aValue);
	}
	public void setLocationUnAvailable(Integer aValue)
	{
		// Removing the last entry leaves an empty set, which counts as unrestricted. Example:
		// available {2}, remove 2, and isLocationAvailable then returns true for every location.
		if (locationAvailableSet != null) locationAvailableSet.remove(aValue);
	}
	public void setLocationUnReadable(Integer aValue)
	{
		if (locationReadSet != null) locationReadSet.remove(aValue);
	}
	public void clearOperationsAvailable()
	{
		if (operationAvailableSet != null)
		{
			operationAvailableSet.clear();
			// Set back to null after clearing. Null and empty already mean the same thing to the
			// checks.
			operationAvailableSet = null;
		}
	}
	public void clearLocationaAvailable()
	{
		if (locationAvailableSet != null)
		{
			locationAvailableSet.clear();
			locationAvailableSet = null;
		}
	}
	public void clearLocationaReadable()
	{
		if (locationReadSet != null)
		{
			locationReadSet.clear();
			locationReadSet = null;
		}
	}
	//===========================================================================
	public boolean isAllOperationsAvailable()
	{
		// True only when neither locations nor operations are restricted.
		return this.isAllLocationsAvailable() &&
				(this.operationAvailableSet == null || this.operationAvailableSet.isEmpty());
	}

	public boolean isAllLocationsAvailable()
	{
		return this.locationAvailableSet == null || this.locationAvailableSet.isEmpty();
	}

	public boolean isAllLocationsEditable()
	{
		return this.locationReadSet == null || this.locationReadSet.isEmpty();
	}

	public boolean isOperationAvailable(String anOperation)
	{
		//
		// Lokasjonssjekken påvirker resultatet
		//
		if (!isLocationAvailable(IDHelper.getLocationOfOperation(anOperation))) {
			return false;
		}

		// With a non-empty set, only listed operations pass; with none, any operation passes.
		if  (operationAvailableSet != null && !operationAvailableSet.isEmpty())
		{
			Iterator lIt = operationAvailableSet.iterator();
			while (lIt.hasNext())
			{
				if (anOperation.equals((String)lIt.next()))
					return true;
			}
			return false;
		}
		else
			return true;
	}

	public boolean isOperationEditable(String anOperation)
	{
		if (isOperationAvailable(anOperation))
		{
			// Shortcut: with no read-only locations, every available operation can be edited.
			if (isAllLocationsEditable())
				return true;

			int loc = IDHelper.getLocationOfOperation(anOperation);
			return isLocationEditable(loc);
		}
		else
			return false;
	}

	public boolean isLocationAvailable(int aLocation)
	{
		// Example: with set {1, 3}, location 3 passes and location 2 fails. A null or empty set
		// lets every location pass.
		if (locationAvailableSet != null && !locationAvailableSet.isEmpty())
		{
			Iterator lIt = locationAvailableSet.iterator();
			while (lIt.hasNext())
			{
				if (aLocation == ((Integer)lIt.next()).intValue())
					return true;
			}
			return false;
		}
		else
			return true;
	}

	public boolean isLocationEditable(int aLocation)
	{
		// Inverse of the location check: membership means read-only, so a match returns false.
		if (locationReadSet != null && !locationReadSet.isEmpty())
		{
			Iterator lIt = locationReadSet.iterator();
			while (lIt.hasNext())
			{
				if (aLocation == ((Integer)lIt.next()).intValue())
					return false;
			}
			return true;
		}
		else
			return true;
	}

	//===========================================================================
	private boolean isAdministrator = false;
	public void setAdministrator(boolean aValue) { this.isAdministrator = aValue; }
	public boolean isAdministrator() { return this.isAdministrator; }

	//===========================================================================
	public void setPrivileges(String privileges)
	{
		// Tokens split on both commas and spaces. Example: "LOKASJON(2), LES" gives "LOKASJON(2)"
		// and "LES". A value inside parentheses therefore cannot contain either character.
		StringTokenizer lTokenizer = new StringTokenizer(privileges, ", ");
		while (lTokenizer.hasMoreTokens())
		{
			String lToken = lTokenizer.nextToken();

			if (lToken.equals("NORMAL"))
			{
			}

			else if (lToken.equals("OVERSIKT"))
			{
				this.setSummaryOnly(true);
				this.setReadOnly(true);
			}

			else if (lToken.equals("LES"))
			{
				this.setReadOnly(true);
			}

			else if (lToken.equals("FAKTAPUNKT"))
			{
				this.setReadOnly(true);
				this.setMessageCheckAvailable(false);
			}

			else if (lToken.equals("ADMINISTRATOR"))
			{
				this.setAdministrator(true);
			}

			// -------------------------------------------------------------------------------

			else if (lToken.startsWith("LESHENDELSE"))
			{
				// A token without both parentheses is skipped silently. Besides adding the
				// operation, LESHENDELSE also makes the holder read-only.
				int lFirstIndex = lToken.indexOf('(');
				int lLastIndex = lToken.indexOf(')');
				if (lFirstIndex != -1 && lLastIndex != -1)
				{
					String lOperation = lToken.substring(lFirstIndex+1, lLastIndex);
					this.setReadOnly(true);
					this.setOperationAvailable(lOperation);
				}
			}

			else if (lToken.startsWith("LOKASJON"))
			{
				int lFirstIndex = lToken.indexOf('(');
				int lLastIndex = lToken.indexOf(')');
				if (lFirstIndex != -1 && lLastIndex != -1)
				{
					// Integer.decode also accepts hex and leading-zero octal. Example:
					// "LOKASJON(010)" adds location 8, and a non-number throws
					// NumberFormatException out of this method.
					Integer loc = Integer.decode(lToken.substring(lFirstIndex+1, lLastIndex));
					this.setLocationAvailable(loc);
				}
			}

			else if (lToken.startsWith("LESLOKASJON"))
			{
				int lFirstIndex = lToken.indexOf('(');
				int lLastIndex = lToken.indexOf(')');
				if (lFirstIndex != -1 && lLastIndex != -1)
				{
					Integer loc = Integer.decode(lToken.substring(lFirstIndex+1, lLastIndex));
					this.setLocationReadable(loc);
				}
			}

			else
				Log.warning("Ignorerer ukjent privilegium " + lToken);
		}
	}

	public String getPrivileges()
	{
		// Returns one keyword by priority: ADMINISTRATOR, then OVERSIKT, FAKTAPUNKT and LES. In
		// those cases the contents of the location sets are not written out.
		if (this.isAdministrator())
			return "ADMINISTRATOR";

		if (this.isReadOnly() && this.isSummaryOnly())
			return "OVERSIKT";

		if (this.isReadOnly() && ! this.isMessageCheckAvailable())
			return "FAKTAPUNKT";

		if (this.isReadOnly() && (this.operationAvailableSet == null || this.operationAvailableSet.isEmpty()))
			return "LES";

		// NORMAL requires all three sets to be null or empty.
		if (this.isAllLocationsAvailable() && this.isAllLocationsEditable() && this.isAllOperationsAvailable())
			return "NORMAL";

		//
		// Ordinary privilege set
		// Like LESLOKASJON(1), LOKASJON(2), LESHENDELSE(id)
		//
		StringBuffer sb = new StringBuffer();
		Iterator it = null;
		if (locationReadSet != null)
		{
			it = locationReadSet.iterator();
			while (it.hasNext())
			{
				sb.append("LESLOKASJON");
				sb.append("(");
				sb.append(it.next());
				sb.append(")");
				if (it.hasNext())
				{
					sb.append(", ");
				}
			}
		}
		if (locationAvailableSet != null)
		{
			// A separator is added only after earlier text, so the result never starts with a
			// comma.
			if (sb.length() > 0)
			{
				sb.append(", ");
			}

			it = locationAvailableSet.iterator();
			while (it.hasNext())
			{
				sb.append("LOKASJON");
				sb.append("(");
				sb.append(it.next());
				sb.append(")");
				if (it.hasNext())
				{
					sb.append(", ");
				}
			}
		}
		if (operationAvailableSet != null)
		{
			if (sb.length() > 0)
			{
				sb.append(", ");
			}

			it = operationAvailableSet.iterator();
			while (it.hasNext())
			{
				sb.append("LESHENDELSE");
				sb.append("(");
				sb.append(it.next());
				sb.append(")");
				if (it.hasNext())
				{
					sb.append(", ");
				}
			}
		}

		return sb.toString();
	}
}
