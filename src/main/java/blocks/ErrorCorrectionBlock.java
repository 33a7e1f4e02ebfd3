package blocks;

/**
 * A group of count blocks with dataCodewords data codewords each.
 */
public final class ErrorCorrectionBlock {
   public final int count;
   public final int dataCodewords;

   // The third argument is passed by the version table and not used.
   public ErrorCorrectionBlock(int count, int dataCodewords, int unused) {
      this.count = count;
      this.dataCodewords = dataCodewords;
   }
}
