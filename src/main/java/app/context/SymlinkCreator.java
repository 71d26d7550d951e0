/*
 * Wraps Files.createSymbolicLink to create a link at label that points to target. Any IOException
 * from the file system is passed on unchanged.
 */
package app.context;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;

public abstract class SymlinkCreator
{
  public static void createSymbolicLink(Path label, Path target, FileAttribute[] attributes)
    throws IOException
  {
    Files.createSymbolicLink(label, target, attributes);
  }
}
