/*
 * Converts settings to Properties and back by reflection: write visits each public, non-static,
 * non-Vector field of the container and then of each item, recursing into TextStyle fields under a
 * dotted prefix; read visits the same fields of newly built objects and overwrites only those
 * whose key is present.
 */
package headline;

import java.awt.Color;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Properties;

/**
 * Converts a HeadLineContainer, its items and their text styles to
 * properties and back. The keys are the field names, those of an item are
 * prefixed with "item.N.", those of a text style with the style's field
 * name; colours are stored as RGB integers. A missing key keeps the default.
 */
public final class SettingsCodec {

  public static final Properties toProperties(HeadLineContainer container) {
    Properties props = new Properties();
    write(props, "", container);
    // The count goes under the plain key items so that fromProperties knows how many item.N.
    // prefixes to read.
    props.setProperty("items", String.valueOf(container.getItemCount()));
    for (int i = 0; i < container.getItemCount(); i++) {
      write(props, "item." + i + ".", container.getItem(i));
    }
    return props;
  }

  public static final HeadLineContainer fromProperties(Properties props) {
    HeadLineContainer container = new HeadLineContainer();
    read(props, "", container);
    String count = props.getProperty("items");
    if (count != null) {
      // Items the constructor created, if any, are dropped only when a count is stored; otherwise
      // they stay.
      container.clearItems();
      // A count of 2 reads the prefixes item.0. and item.1.; a count that is not a number throws
      // NumberFormatException.
      for (int i = 0; i < Integer.parseInt(count); i++) {
        HeadLineItem item = new HeadLineItem();
        read(props, "item." + i + ".", item);
        container.addItem(item);
      }
    }
    return container;
  }

  private static final boolean isSetting(Field field) {
    // Static fields and fields declared as Vector are never written or read.
    return !Modifier.isStatic(field.getModifiers()) && field.getType() != java.util.Vector.class;
  }

  private static final void write(Properties props, String prefix, Object bean) {
    try {
      Field[] fields = bean.getClass().getFields();
      for (int i = 0; i < fields.length; i++) {
        Object value = fields[i].get(bean);
        // A null value writes no key, so reading it back leaves that field at its default.
        if (!isSetting(fields[i]) || value == null)
          continue;
        String key = prefix + fields[i].getName();
        // A colour keeps only its low 24 bits, so alpha is lost: opaque red, whose getRGB is
        // 0xffff0000, is stored as 16711680.
        if (value instanceof TextStyle)
          write(props, key + ".", value);
        else if (value instanceof Color)
          props.setProperty(key, String.valueOf(((Color) value).getRGB() & 0xffffff));
        else
          props.setProperty(key, String.valueOf(value));
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }

  private static final void read(Properties props, String prefix, Object bean) {
    try {
      Field[] fields = bean.getClass().getFields();
      for (int i = 0; i < fields.length; i++) {
        if (!isSetting(fields[i]))
          continue;
        String key = prefix + fields[i].getName();
        Class type = fields[i].getType();
        if (type == TextStyle.class) {
          // Fills, in place, the TextStyle object that the bean's constructor made.
          read(props, key + ".", fields[i].get(bean));
          continue;
        }
        String value = props.getProperty(key);
        if (value == null)
          continue;
        // Boolean.valueOf gives false for anything but true in any letter case, new Color(int)
        // reads the value as opaque RGB, and fields of other types get the raw string.
        if (type == int.class)
          fields[i].setInt(bean, Integer.parseInt(value));
        else if (type == boolean.class)
          fields[i].setBoolean(bean, Boolean.valueOf(value).booleanValue());
        else if (type == Color.class)
          fields[i].set(bean, new Color(Integer.parseInt(value)));
        else
          fields[i].set(bean, value);
      }
    } catch (IllegalAccessException e) {
      throw new IllegalStateException(e);
    }
  }
}
