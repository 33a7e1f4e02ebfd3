/*
 * Defines a fixed table of 30 symbol versions, each pairing overall dimensions and data-region
 * dimensions with an error-correction block layout. The constructor stores the given values and
 * derives totalCodewords from the block layout, so callers read sizes and capacity straight from
 * the public final fields. VERSIONS is the single shared table; its entries are numbered 1 to 30
 * in array order, so VERSIONS[i].number equals i + 1. Entries 1 to 24 are square, with width equal
 * to height, and entries 25 to 30 are rectangular.
 */
package app.qr.version;

import errorcorrection.ErrorCorrectionBlocks;
import blocks.ErrorCorrectionBlock;

public final class QrVersion {
   /**
    * Version number as listed in VERSIONS; it is also the whole text returned by toString.
    */
   public final int number;
   public final int width;
   public final int height;
   /**
    * Derived in the constructor rather than passed in; it counts data plus error-correction
    * codewords across all blocks.
    */
   public final int totalCodewords;
   public final int dataWidth;
   public final int dataHeight;
   public final ErrorCorrectionBlocks ecBlocks;

   public QrVersion(
      int number,
      int width,
      int height,
      int dataWidth,
      int dataHeight,
      ErrorCorrectionBlocks ecBlocks
   ) {
      this.number = number;
      this.width = width;
      this.height = height;
      this.dataWidth = dataWidth;
      this.dataHeight = dataHeight;
      this.ecBlocks = ecBlocks;

      // Every block carries its data codewords plus the shared count of error-correction codewords.
      int total = 0;
      // One error-correction count per layout applies to every block group, so it is read once
      // outside the loop.
      int ecCodewords = ecBlocks.ecCodewordsPerBlock;
      // The cast requires the blocks field to hold an ErrorCorrectionBlock array at runtime; any
      // other array type throws ClassCastException here.
      ErrorCorrectionBlock[] eccBlocks = (ErrorCorrectionBlock[]) ecBlocks.blocks;
      for (ErrorCorrectionBlock eccBlock : eccBlocks) {
         // Each group adds its block count times the codewords of one block; for example, a group
         // of 2 blocks with 10 data codewords and a shared count of 5 adds 2 * (10 + 5) = 30.
         total += eccBlock.count * (eccBlock.dataCodewords + ecCodewords);
      }

      totalCodewords = total;
   }

   @Override
   public String toString() {
      return String.valueOf(number);
   }

   /**
    * Lookup by number must use index number - 1, since entries run from 1 to 30 without gaps.
    * Version 24 is the only entry with two block groups, and both use the shared count of 62, so
    * its total sums both groups. The table is built during class initialization, so any exception
    * from a constructor call here stops the class from loading.
    */
   public static final QrVersion[] VERSIONS = new QrVersion[] {
      new QrVersion(
         1, 10, 10, 8, 8, new ErrorCorrectionBlocks(5, new ErrorCorrectionBlock(1, 3, 1))
      ),
      new QrVersion(
         2, 12, 12, 10, 10, new ErrorCorrectionBlocks(7, new ErrorCorrectionBlock(1, 5, 1))
      ),
      new QrVersion(
         3, 14, 14, 12, 12, new ErrorCorrectionBlocks(10, new ErrorCorrectionBlock(1, 8, 1))
      ),
      new QrVersion(
         4, 16, 16, 14, 14, new ErrorCorrectionBlocks(12, new ErrorCorrectionBlock(1, 12, 1))
      ),
      new QrVersion(
         5, 18, 18, 16, 16, new ErrorCorrectionBlocks(14, new ErrorCorrectionBlock(1, 18, 1))
      ),
      new QrVersion(
         6, 20, 20, 18, 18, new ErrorCorrectionBlocks(18, new ErrorCorrectionBlock(1, 22, 1))
      ),
      new QrVersion(
         7, 22, 22, 20, 20, new ErrorCorrectionBlocks(20, new ErrorCorrectionBlock(1, 30, 1))
      ),
      new QrVersion(
         8, 24, 24, 22, 22, new ErrorCorrectionBlocks(24, new ErrorCorrectionBlock(1, 36, 1))
      ),
      new QrVersion(
         9, 26, 26, 24, 24, new ErrorCorrectionBlocks(28, new ErrorCorrectionBlock(1, 44, 1))
      ),
      new QrVersion(
         10, 32, 32, 14, 14, new ErrorCorrectionBlocks(36, new ErrorCorrectionBlock(1, 62, 1))
      ),
      new QrVersion(
         11, 36, 36, 16, 16, new ErrorCorrectionBlocks(42, new ErrorCorrectionBlock(1, 86, 1))
      ),
      new QrVersion(
         12, 40, 40, 18, 18, new ErrorCorrectionBlocks(48, new ErrorCorrectionBlock(1, 114, 1))
      ),
      new QrVersion(
         13, 44, 44, 20, 20, new ErrorCorrectionBlocks(56, new ErrorCorrectionBlock(1, 144, 1))
      ),
      new QrVersion(
         14, 48, 48, 22, 22, new ErrorCorrectionBlocks(68, new ErrorCorrectionBlock(1, 174, 1))
      ),
      new QrVersion(
         15, 52, 52, 24, 24, new ErrorCorrectionBlocks(42, new ErrorCorrectionBlock(2, 102, 1))
      ),
      new QrVersion(
         16, 64, 64, 14, 14, new ErrorCorrectionBlocks(56, new ErrorCorrectionBlock(2, 140, 1))
      ),
      new QrVersion(
         17, 72, 72, 16, 16, new ErrorCorrectionBlocks(36, new ErrorCorrectionBlock(4, 92, 1))
      ),
      new QrVersion(
         18, 80, 80, 18, 18, new ErrorCorrectionBlocks(48, new ErrorCorrectionBlock(4, 114, 1))
      ),
      new QrVersion(
         19, 88, 88, 20, 20, new ErrorCorrectionBlocks(56, new ErrorCorrectionBlock(4, 144, 1))
      ),
      new QrVersion(
         20, 96, 96, 22, 22, new ErrorCorrectionBlocks(68, new ErrorCorrectionBlock(4, 174, 1))
      ),
      new QrVersion(
         21, 104, 104, 24, 24, new ErrorCorrectionBlocks(56, new ErrorCorrectionBlock(6, 136, 1))
      ),
      new QrVersion(
         22, 120, 120, 18, 18, new ErrorCorrectionBlocks(68, new ErrorCorrectionBlock(6, 175, 1))
      ),
      new QrVersion(
         23, 132, 132, 20, 20, new ErrorCorrectionBlocks(62, new ErrorCorrectionBlock(8, 163, 1))
      ),
      new QrVersion(
         24,
         144,
         144,
         22,
         22,
         new ErrorCorrectionBlocks(
            62, new ErrorCorrectionBlock(8, 156, 1), new ErrorCorrectionBlock(2, 155, 1)
         )
      ),
      new QrVersion(
         25, 8, 18, 6, 16, new ErrorCorrectionBlocks(7, new ErrorCorrectionBlock(1, 5, 1))
      ),
      new QrVersion(
         26, 8, 32, 6, 14, new ErrorCorrectionBlocks(11, new ErrorCorrectionBlock(1, 10, 1))
      ),
      new QrVersion(
         27, 12, 26, 10, 24, new ErrorCorrectionBlocks(14, new ErrorCorrectionBlock(1, 16, 1))
      ),
      new QrVersion(
         28, 12, 36, 10, 16, new ErrorCorrectionBlocks(18, new ErrorCorrectionBlock(1, 22, 1))
      ),
      new QrVersion(
         29, 16, 36, 14, 16, new ErrorCorrectionBlocks(24, new ErrorCorrectionBlock(1, 32, 1))
      ),
      new QrVersion(
         30, 16, 48, 14, 22, new ErrorCorrectionBlocks(28, new ErrorCorrectionBlock(1, 49, 1))
      )
   };
}
