package errorcorrection;

import blocks.ErrorCorrectionBlock;

/**
 * The error-correction layout of a symbol size: the error-correction codewords each block carries,
 * and its groups of blocks.
 */
public final class ErrorCorrectionBlocks {
   public final int ecCodewordsPerBlock;
   public final ErrorCorrectionBlock[] blocks;

   public ErrorCorrectionBlocks(int ecCodewordsPerBlock, ErrorCorrectionBlock... blocks) {
      this.ecCodewordsPerBlock = ecCodewordsPerBlock;
      this.blocks = blocks;
   }
}
