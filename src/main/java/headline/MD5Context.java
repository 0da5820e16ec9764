/*
 * Holds MD5 working state: four state words, a two-int counter and a 64-byte buffer, either at
 * MD5's standard initial values or copied from another context.
 */
package headline;

/**
 * Represents an MD5 algorithm execution.
 **/


 public final class MD5Context{

  public MD5Context(){
    count = new int[2];
    state = new int[4];
    state[0] = 0x67452301;
    state[1] = 0xefcdab89;
    state[2] = 0x98badcfe;
    state[3] = 0x10325476;
    count[0] = count[1] = 0;
  }

  /**
   * Copies element-wise, so the two contexts share no arrays.
   */
  public MD5Context(MD5Context context_){
    this();
    for(int i = 0; i < buffer.length; i++){
      buffer[i] = context_.buffer[i];
    }
    for(int j = 0; j < state.length; j++){
      state[j] = context_.state[j];
    }
    for(int k = 0; k < count.length; k++){
      count[k] = context_.count[k];
    }
  }


  public byte buffer[] = new byte[64];
  public int count[];
  public int state[];

}
