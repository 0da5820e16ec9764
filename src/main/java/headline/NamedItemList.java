/*
 * Holds a name and an untyped list that can be cloned and serialized through a custom, versioned
 * format. writeObject writes a format number and then both fields; readObject restores the fields
 * only when that number is 1.
 */
package headline;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public final class NamedItemList implements Cloneable, Serializable {

  // Inherited
  public final Object clone() throws CloneNotSupportedException {
    try {
      // Object.clone copies fields shallowly, so a clone shares the same items list with the
      // original.
      return super.clone();
    } catch (CloneNotSupportedException ex) {
      // The class implements Cloneable, so super.clone does not throw here.
      throw new InternalError();
    }
  }

  // Implementation
  private String name;
  private ArrayList items;

  //===========================================================================
  //## Serialization
  public static final long serialVersionUID = -27916702195067090L;
  private final void writeObject(ObjectOutputStream stream) throws
      IOException {
    // readObject checks this short before it reads any field, so the write order must match the
    // read order.
    stream.writeShort(1); // bump when changing serialized format
    stream.writeObject(name);
    stream.writeObject(items);
  }

  private final void readObject(ObjectInputStream stream) throws
      IOException, ClassNotFoundException {
    short version = stream.readShort();
    if (version != 1) {
      // For any other format number both fields stay null.
      return;
    }
    name = (String) stream.readObject();
    items = (ArrayList) stream.readObject();
  }

}
