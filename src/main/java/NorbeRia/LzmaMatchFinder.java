/*
 * Finds earlier occurrences of the bytes at the current window position for LZMA-style
 * compression. Hash heads give the newest candidate position, and a binary tree kept in son over a
 * cyclic buffer of past positions leads to older ones. setMode decides the hash layout and should
 * precede configure, which allocates hash and son; init then clears hash. getMatches reports
 * matches of rising length while inserting the current position into the tree, and skipBytes
 * inserts without reporting. Both advance through movePosition, which steps the cyclic index and
 * rebases all stored positions when position reaches 1073741823 (2^30 - 1), keeping them in int
 * range.
 */
package NorbeRia;

import java.io.IOException;

public class LzmaMatchFinder extends InputWindow {
   /**
    * Limit on tree nodes visited per search; configure sets it to 16 + maxMatchLen / 2.
    */
   int cutValue = 255;
   /**
    * Two slots per cyclic position: slot 2*i links to the subtree of byte strings that compare
    * smaller, slot 2*i+1 to the larger ones; 0 means no child.
    */
   int[] son;
   /**
    * In binary-tree mode indexes 0..1023 hold 2-byte hash heads, 1024..66559 the 3-byte heads, and
    * the main hash starts at hashOffset; each entry is the newest position with that hash, 0
    * meaning empty.
    */
   int[] hash;
   int cyclicSize = 0;
   int matchMaxLen;
   int hashSizeSum = 0;
   int cyclicPos;
   int hashMask;
   boolean binaryTree = true;
   int numHashBytes = 0;
   int minLen = 4;
   /**
    * 66560 = 1024 + 65536, the combined size of the 2-byte and 3-byte tables placed before the
    * main hash.
    */
   int hashOffset = 66560;
   private static final int[] crcTable = new int[256];

   /**
    * Modes above 2 use a 4-byte main hash plus 2- and 3-byte tables; otherwise a single 2-byte
    * hash with minimum match length 3.
    */
   public void setMode(int mode) {
      this.binaryTree = mode > 2;
      if (this.binaryTree) {
         this.numHashBytes = 0;
         this.minLen = 4;
         this.hashOffset = 66560;
      } else {
         this.numHashBytes = 2;
         this.minLen = 3;
         this.hashOffset = 0;
      }

   }

   @Override
   public void init() throws IOException {
      super.init();
      java.util.Arrays.fill(this.hash, 0);
      this.cyclicPos = 0;
      this.reduceOffsets(-1);
   }

   @Override
   public void movePosition() throws IOException {
      if (++this.cyclicPos >= this.cyclicSize) {
         this.cyclicPos = 0;
      }

      super.movePosition();
      if (this.position == 1073741823) {
         this.normalizeOffsets();
      }

   }

   /**
    * Returns false, allocating nothing, when historySize exceeds 1073741567; otherwise sizes the
    * window and the tables.
    */
   public boolean configure(int historySize, int keepBefore, int maxMatchLen, int keepAfter) {
      if (historySize > 1073741567) {
         return false;
      } else {
         this.cutValue = 16 + (maxMatchLen >> 1);
         super.createBuffer(historySize + keepBefore, maxMatchLen + keepAfter, (historySize + keepBefore + maxMatchLen + keepAfter) / 2 + 256);
         this.matchMaxLen = maxMatchLen;
         int newCyclicSize = historySize + 1;
         if (this.cyclicSize != newCyclicSize) {
            this.cyclicSize = newCyclicSize;
            this.son = new int[newCyclicSize * 2];
         }

         int hashSize = 65536;
         if (this.binaryTree) {
            // Smears the bits of historySize - 1 into all ones, halves it, forces at least 16 bits
            // and halves again above 2^24. Example: historySize 2^22 gives 0x3FFFFF, then
            // 0x1FFFFF, so hashMask is 0x1FFFFF and hashSize 0x200000 + 66560.
            int mask = historySize - 1;
            mask |= mask >> 1;
            mask |= mask >> 2;
            mask |= mask >> 4;
            mask |= mask >> 8;
            mask >>= 1;
            mask |= 65535;
            if (mask > 1 << 24) {
               mask >>= 1;
            }

            this.hashMask = mask;
            ++mask;
            hashSize = mask + this.hashOffset;
         }

         // Arrays are reallocated only when a size changes, so repeating configure with the same
         // sizes keeps them.
         if (hashSize != this.hashSizeSum) {
            this.hashSizeSum = hashSize;
            this.hash = new int[hashSize];
         }

         return true;
      }
   }

   /**
    * Writes (length, distance - 1) pairs into distances and returns the number of entries written.
    */
   public int getMatches(int[] distances) throws IOException {
      int lenLimit;
      // lenLimit caps how many bytes may be compared; if fewer than minLen bytes remain, the
      // position advances with no matches and nothing is inserted.
      if (this.position + this.matchMaxLen <= this.streamPosition) {
         lenLimit = this.matchMaxLen;
      } else {
         lenLimit = this.streamPosition - this.position;
         if (lenLimit < this.minLen) {
            this.movePosition();
            return 0;
         }
      }

      int offset = 0;
      // Positions at or below matchMinPos have left the cyclic window and are treated as absent.
      int matchMinPos = this.position > this.cyclicSize ? this.position - this.cyclicSize : 0;
      int cur = this.bufferOffset + this.position;
      int maxLen = 1;
      int hash2Value = 0;
      int hash3Value = 0;
      int hashValue;
      if (this.binaryTree) {
         // The first byte goes through crcTable and the second is XORed in, so two positions with
         // equal first bytes and equal low 10 bits here also share the second byte; the same
         // reasoning over 16 bits covers the third byte.
         int temp = crcTable[this.bufferBase[cur] & 255] ^ this.bufferBase[cur + 1] & 255;
         hash2Value = temp & 1023;
         temp ^= (this.bufferBase[cur + 2] & 255) << 8;
         hash3Value = temp & 65535;
         hashValue = (temp ^ crcTable[this.bufferBase[cur + 3] & 255] << 5) & this.hashMask;
      } else {
         hashValue = this.bufferBase[cur] & 255 ^ (this.bufferBase[cur + 1] & 255) << 8;
      }

      // Newest position with the same main hash; it is the root of the tree walked below.
      int curMatch = this.hash[this.hashOffset + hashValue];
      if (this.binaryTree) {
         int curMatch2 = this.hash[hash2Value];
         int curMatch3 = this.hash[1024 + hash3Value];
         this.hash[hash2Value] = this.position;
         this.hash[1024 + hash3Value] = this.position;
         // Equal first byte plus equal 2-byte hash implies both bytes match, so a length-2 match
         // is reported without comparing the second byte.
         if (curMatch2 > matchMinPos && this.bufferBase[this.bufferOffset + curMatch2] == this.bufferBase[cur]) {
            maxLen = 2;
            distances[offset++] = 2;
            distances[offset++] = this.position - curMatch2 - 1;
         }

         if (curMatch3 > matchMinPos && this.bufferBase[this.bufferOffset + curMatch3] == this.bufferBase[cur]) {
            // When the 3-byte hit is the same position as the 2-byte one, its entry replaces the
            // shorter pair instead of adding another at the same distance.
            if (curMatch3 == curMatch2) {
               offset -= 2;
            }

            maxLen = 3;
            distances[offset++] = 3;
            distances[offset++] = this.position - curMatch3 - 1;
            curMatch2 = curMatch3;
         }

         // If the best short match is the tree root itself, its entry is dropped and maxLen reset,
         // so the walk reports that position with its full length.
         if (offset != 0 && curMatch2 == curMatch) {
            offset -= 2;
            maxLen = 1;
         }
      }

      this.hash[this.hashOffset + hashValue] = this.position;
      // ptr1 and ptr0 are the open links for the smaller and larger sides while the current
      // position becomes the new root; both start at its own slot pair.
      int ptr0 = (this.cyclicPos << 1) + 1;
      int ptr1 = this.cyclicPos << 1;
      int len1;
      // len0 and len1 count bytes already known to match on each side, so comparisons start at
      // their minimum and skip proven bytes.
      int len0 = len1 = this.numHashBytes;
      // In 2-byte mode the hash is exactly the first two bytes, so this candidate matches two; if
      // its third byte differs the walk would not report it, so it is added here.
      if (this.numHashBytes != 0 && curMatch > matchMinPos && this.bufferBase[this.bufferOffset + curMatch + this.numHashBytes] != this.bufferBase[cur + this.numHashBytes]) {
         distances[offset++] = maxLen = this.numHashBytes;
         distances[offset++] = this.position - curMatch - 1;
      }

      int count = this.cutValue;
      while (true) {
         // The walk ends after cutValue nodes or at a position outside the window, closing both
         // open links with 0.
         if (curMatch <= matchMinPos || count-- == 0) {
            this.son[ptr1] = 0;
            this.son[ptr0] = 0;
            break;
         }

         int delta = this.position - curMatch;
         // index of the node pair for curMatch in the cyclic binary tree buffer
         int cyclicIndex = (delta <= this.cyclicPos ? this.cyclicPos - delta : this.cyclicPos - delta + this.cyclicSize) << 1;
         int matchStart = this.bufferOffset + curMatch;
         int len = Math.min(len0, len1);
         if (this.bufferBase[matchStart + len] == this.bufferBase[cur + len]) {
            while (++len != lenLimit && this.bufferBase[matchStart + len] == this.bufferBase[cur + len]) {
            }

            if (maxLen < len) {
               maxLen = len;
               distances[offset++] = len;
               distances[offset++] = delta - 1;
               // At full length the new node takes over the old node's two subtrees, removing the
               // old node from the tree.
               if (len == lenLimit) {
                  this.son[ptr1] = this.son[cyclicIndex];
                  this.son[ptr0] = this.son[cyclicIndex + 1];
                  break;
               }
            }
         }

         // A candidate smaller at the first differing byte joins the smaller side and the walk
         // continues into its larger child; otherwise the mirror case.
         if ((this.bufferBase[matchStart + len] & 255) < (this.bufferBase[cur + len] & 255)) {
            this.son[ptr1] = curMatch;
            ptr1 = cyclicIndex + 1;
            curMatch = this.son[ptr1];
            len1 = len;
         } else {
            this.son[ptr0] = curMatch;
            ptr0 = cyclicIndex;
            curMatch = this.son[ptr0];
            len0 = len;
         }
      }

      // Each call consumes exactly one position, whatever was found.
      this.movePosition();
      return offset;
   }

   /**
    * Inserts count positions into the tree as getMatches does, recording no matches; the do-while
    * runs the body before testing, so count is expected to be positive.
    */
   public void skipBytes(int count) throws IOException {
      do {
         int lenLimit;
         if (this.position + this.matchMaxLen <= this.streamPosition) {
            lenLimit = this.matchMaxLen;
         } else {
            lenLimit = this.streamPosition - this.position;
            if (lenLimit < this.minLen) {
               this.movePosition();
               // In a do-while, continue jumps to the condition, so a skipped short tail position
               // still counts toward count.
               continue;
            }
         }

         int matchMinPos = this.position > this.cyclicSize ? this.position - this.cyclicSize : 0;
         int cur = this.bufferOffset + this.position;
         int hashValue;
         if (this.binaryTree) {
            int temp = crcTable[this.bufferBase[cur] & 255] ^ this.bufferBase[cur + 1] & 255;
            // The 2- and 3-byte heads are updated too, so later getMatches calls find these
            // positions.
            this.hash[temp & 1023] = this.position;
            temp ^= (this.bufferBase[cur + 2] & 255) << 8;
            this.hash[1024 + (temp & 65535)] = this.position;
            hashValue = (temp ^ crcTable[this.bufferBase[cur + 3] & 255] << 5) & this.hashMask;
         } else {
            hashValue = this.bufferBase[cur] & 255 ^ (this.bufferBase[cur + 1] & 255) << 8;
         }

         int curMatch = this.hash[this.hashOffset + hashValue];
         this.hash[this.hashOffset + hashValue] = this.position;
         int ptr0 = (this.cyclicPos << 1) + 1;
         int ptr1 = this.cyclicPos << 1;
         int len1;
         int len0 = len1 = this.numHashBytes;
         int remaining = this.cutValue;
         while (true) {
            if (curMatch <= matchMinPos || remaining-- == 0) {
               this.son[ptr1] = 0;
               this.son[ptr0] = 0;
               break;
            }

            int delta = this.position - curMatch;
            int cyclicIndex = (delta <= this.cyclicPos ? this.cyclicPos - delta : this.cyclicPos - delta + this.cyclicSize) << 1;
            int matchStart = this.bufferOffset + curMatch;
            int len = Math.min(len0, len1);
            if (this.bufferBase[matchStart + len] == this.bufferBase[cur + len]) {
               while (++len != lenLimit && this.bufferBase[matchStart + len] == this.bufferBase[cur + len]) {
               }

               if (len == lenLimit) {
                  this.son[ptr1] = this.son[cyclicIndex];
                  this.son[ptr0] = this.son[cyclicIndex + 1];
                  break;
               }
            }

            if ((this.bufferBase[matchStart + len] & 255) < (this.bufferBase[cur + len] & 255)) {
               this.son[ptr1] = curMatch;
               ptr1 = cyclicIndex + 1;
               curMatch = this.son[ptr1];
               len1 = len;
            } else {
               this.son[ptr0] = curMatch;
               ptr0 = cyclicIndex;
               curMatch = this.son[ptr0];
               len0 = len;
            }
         }

         this.movePosition();
      } while (--count != 0);

   }

   /**
    * Subtracts subValue from the first count entries, clamping to 0, which the searches treat as
    * empty.
    */
   void subtractOffset(int[] items, int count, int subValue) {
      for (int index = 0; index < count; ++index) {
         int value = items[index];
         items[index] = value <= subValue ? 0 : value - subValue;
      }

   }

   void normalizeOffsets() {
      // Example: position 1073741823 and cyclicSize 1048577 give subValue 1072693246; every
      // position older than the window becomes 0.
      int subValue = this.position - this.cyclicSize;
      this.subtractOffset(this.son, this.cyclicSize * 2, subValue);
      this.subtractOffset(this.hash, this.hashSizeSum, subValue);
      this.reduceOffsets(subValue);
   }

   static {
      // Builds the standard reflected CRC-32 table; -306674912 is 0xEDB88320 as a signed int.
      for (int index = 0; index < 256; ++index) {
         int value = index;

         for (int bit = 0; bit < 8; ++bit) {
            if ((value & 1) != 0) {
               value = value >>> 1 ^ -306674912;
            } else {
               value >>>= 1;
            }
         }

         crcTable[index] = value;
      }

   }
}
