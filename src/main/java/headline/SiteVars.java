package headline;

import com.almenix.nfc.api.DSite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** Class reponsible for managing storage and retrieval of persistent objects in a site var.*/
public final class SiteVars
{
	private static String currentSite;
	private static HashMap cache = new HashMap();

	private static final HashMap getSiteMap(String varName, boolean isAdding)
	{
		DSite s = new DSite();
		HashMap m;
		// The cache is cleared when the site name changes, so maps from one site are never
		// returned for another.
		if (!s.getName().equals(SiteVars.currentSite))
		{
			SiteVars.cache.clear();
			SiteVars.currentSite = s.getName();
		}
		if ((m = (HashMap) SiteVars.cache.get(varName)) == null)
		{
			// With isAdding false, a missing variable yields null and nothing is cached; a new
			// empty map reaches the site only when setEntry writes it.
			if ((m = (HashMap) s.getSiteVar(varName)) == null && isAdding)
			{
				m = new HashMap();
			}

			if (m != null)
			{
				SiteVars.cache.put(varName, m);
			}
		}

		return m;
	}

	/** Fetches an item out of a site var {@link com.almenix.nfc.api.DSite#getSiteVar}. The variable must be a hashmap. By convention the variable is "keyed" by a secondary key.
	 *@param  primaryKey    the site var holding the map
	 *@param  secondaryKey  just what the name says 
	 *@return               a persistent object
	 */
	public final static PersistentBean getEntry(String primaryKey, String secondaryKey)
	{
		HashMap h;
		PersistentBean retVal = ((h = SiteVars.getSiteMap(primaryKey, false)) != null ? ((PersistentBean) h.get(secondaryKey)) : null);
		
		// Entries with no keys get the keys they were looked up under.
		if (retVal != null && retVal.primaryKey == null)
		{
			retVal.primaryKey = primaryKey;
			retVal.secondaryKey = secondaryKey;
		}
		return retVal;
	}

	/** Adds or replaces (or removes if <code> value=null</code>) the given object in a site variable {@link com.almenix.nfc.api.DSite#setSiteVar}. The se var must be a hashmap only and keyed by "keyValue"
	 *@param  primaryKey    the site var which will be set
	 *@param  secondaryKey  the key where thenew entry is stored in the map
	 *@param  value         the persistent object
	 *@return               false if the object belongs to other keys, true otherwise
	 */
	public final static boolean setEntry(String primaryKey, String secondaryKey, PersistentBean value)
	{
		HashMap m;
		// Removing from a variable that does not exist writes nothing and still returns true.
		if ((m = SiteVars.getSiteMap(primaryKey, (value != null))) != null)
		{
			final PersistentBean n; 
			if(value != null)
			{
				//initialise the persistent object if not already done
				if(value.primaryKey == null && value.secondaryKey == null)
				{
					value.primaryKey = primaryKey;
					value.secondaryKey = secondaryKey;
				}
				//data check
				if(!value.primaryKey.equals(primaryKey) || !value.secondaryKey.equals(secondaryKey))
				{
					// A bean already bound to other keys is rejected and nothing is written.
					return false;
				}
				//set the object to the data structure
				m.put(secondaryKey, value);
			}
			else
			{	//delete the object from the hash table 
				n = (PersistentBean) m.get(secondaryKey);
				if(n != null)
				{
					// Clearing the keys lets the removed bean be stored under other keys later.
					n.primaryKey = null;
					n.secondaryKey = null;
				}
				m.remove(secondaryKey);
			}
			DSite s = new DSite();
			// The whole cached map is written back after each change.
			s.setSiteVar(primaryKey, m);
		}
		return true;
	}

	/** Lists objects contained within the named variable
	 *@param  primaryKey    the variable 
	 *@return               the objects in a list
	 */
	public final static List listEntries(String primaryKey)
	{
		final HashMap h;
		final ArrayList a;
		Iterator i;
		String s;
		PersistentBean e;

		h = SiteVars.getSiteMap(primaryKey, false);
		a = new ArrayList((h != null ? h.size() : 0));
		if (h != null)
		{
			i = h.keySet().iterator();
			while (i.hasNext())
			{
				s = (String) i.next();
				if ((e = (PersistentBean) h.get(s)) != null)
				{
					if(e.primaryKey == null)
					{
						e.primaryKey = primaryKey;
						e.secondaryKey = s;
					}
					a.add(e);
				}
			}
		}
		// Order follows HashMap iteration and is not stable.
		return a;
	}
}
