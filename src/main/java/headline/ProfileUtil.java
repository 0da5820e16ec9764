/*
 * Static helpers for profile and asset paths. getProfilePath joins the "nfx.profilespath" property
 * of a new DFusion with the bundle's PROFILEDIR entry and, when given a key, that key's bundle
 * value. listProfiles scans a directory, or the parent of a non-directory path, for files named
 * with the "__proto__profile_" prefix and maps each profile name to its absolute path.
 * nullSafeEquals treats two nulls as equal.
 */
package headline;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DFusion;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DPage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public final class ProfileUtil {

  public static final String getAssetPath(
    DAssetManager assetManager_
  , int assetId
  ) {
    // Each call adds a new empty DNode as an asset, then passes that asset's returned id with
    // assetId to GetAssetRelativeLocation.
    return assetManager_.GetAssetRelativeLocation(assetManager_.AddAsset(new DNode()), assetId);
  }

	public static final String getProfilePath( String propertyFile_
	                                         , MessageBundle c
	                                         ){
        DFusion fusion = new DFusion();
	  if (propertyFile_ == null){
		 return fusion.GetProperty("nfx.profilespath") + File.separator + c.getString("PROFILEDIR") ;
	  }
	  else {
		 // A key missing from the bundle maps to "", so the result then ends with a separator.
		 return fusion.GetProperty("nfx.profilespath") + File.separator + c.getString("PROFILEDIR") + File.separator + c.getStringOrDefault(propertyFile_,"");

	  }
	}

	public static final void setPageExtension( String str ){
		DPage page = new DPage();
		page.setExtension(str);
	}

    public static final String concatProperty(String property,
                                              String suffix,
                                              MessageBundle c) {
        // The suffix is placed before the looked-up value: suffix "x" and value "y" give "xy".
        return suffix+c.getString( property ) ;
    }


    /***
     *  returns a HashMap with values(profileName->file) from specified directory
     * @param profilePath Path to where profiles should be found
     * @return HashMap with values(profileName->file)
     */
    public static final HashMap listProfiles(String profilePath){
        HashMap hashMap = null;
        File profileDir = new File(profilePath);
        if (!profileDir.isDirectory() ){
          System.out.println ("Util.getProfilesNames "+profilePath+" is not a dir");
          // A file path falls back to the directory that holds it.
          profileDir = profileDir.getParentFile();
        }

        if (profileDir.isDirectory()) {
          System.out.println ("Util.getProfilesNames we have the directory now");
          hashMap = new HashMap();
          //get all files in that dir that have names like "__proto__profile_<profilename>.xml"
          File[] files = profileDir.listFiles(new FilenameFilter() {
            public final boolean accept(File dir, String name) {
              return name.startsWith("__proto__profile_");
            }
          });
          for (int i = 0; i < files.length; i++) {
            String profile = files[i].getName() ;
            //put in map <profile,file>
            hashMap.put( profile.substring( "__proto__profile_".length(),( profile.length()-".xml".length() ) ), files[i].getAbsolutePath() );
          }
          System.out.println("Util.getProfilesNames pro files: "+hashMap);
        }
        // Returns null when no directory was found.
        return hashMap;
     }

	 public static final boolean nullSafeEquals( Object o1, Object o2) {
	    if (o1 != null) {
   		  return o1.equals(o2);
	    } else {
		        return o2 == null;
	    }
      }

}
