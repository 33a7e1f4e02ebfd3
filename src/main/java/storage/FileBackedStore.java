package storage;

import java.io.File;

/**
 * A named store kept in two files, in the order given.
 */
public class FileBackedStore {
   public final File firstFile;
   public final File secondFile;
   public final String name;

   public FileBackedStore(File firstFile, File secondFile, String name) {
      this.firstFile = firstFile;
      this.secondFile = secondFile;
      this.name = name;
   }
}
