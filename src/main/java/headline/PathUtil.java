package headline;

public final class PathUtil {

  /**
   *   Returns the leading part of the path
   *   @param fullPath The complete path of the file
   *   @return String  The path up to and including the last "./"
   */

  public final static String basePath(String fullPath) {
    return fullPath.substring(0, fullPath.lastIndexOf("./") + 2);
  }
}
