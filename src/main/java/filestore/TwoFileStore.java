/*
 * Adds no behaviour; it passes both files and the name to FileBackedStore.
 */
package filestore;

import storage.FileBackedStore;

import java.io.File;

public final class TwoFileStore extends FileBackedStore {
   public TwoFileStore(File firstFile, File secondFile, String name) {
      super(firstFile, secondFile, name);
   }
}
