package app.attrs;

/**
 * Entries are kept in ascending numeric order; keep it when adding ids.
 */
public abstract class ThemeAttrs
{
  public static final int[] attributeIds = {
    16842948, 16842987, 16842993, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969261, 2130969594, 2130969662, 2130969677
  };
}
