/*
 * Int constants for a create-or-open mode and for a file-type filter, either all files or pictures
 * only.
 */
package de.sylatix.mmrailway_free;

public class SelectionMode
{
  public static final int MODE_CREATE = 0;
  public static final int MODE_OPEN = 1;
  public static final int FILETYPE_ALL = 0;
  public static final int FILETYPE_PICTURE = 1;
}
