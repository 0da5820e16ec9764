/*
 * Feeds strings into one running MD5 hash and returns it as lowercase hex; digest() also resets
 * the MessageDigest, so later updates start a new hash.
 */
package headline;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** MD5 digest of the text given, as a hex string. */
public final class Md5Digest {

  private final MessageDigest md;

  public Md5Digest() {
    try {
      md = MessageDigest.getInstance("MD5");
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  public final void update(String text) {
    // getBytes() uses the platform's default charset, so non-ASCII text can hash differently
    // between machines.
    md.update(text.getBytes());
  }

  public final String digest() {
    return HexFormat.of().formatHex(md.digest());
  }
}
