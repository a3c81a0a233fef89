/*
 * Reads bytes one at a time from a ByteSource through a cursor that starts at -1 and moves forward
 * on each read. When the cursor runs past the end, or on close, the source is released and the
 * cursor goes back to -1.
 */
package NorbeRia;

import java.io.IOException;
import java.io.InputStream;

class BufferInputStream extends InputStream {
   private ByteSource source;
   private int position;

   BufferInputStream(ByteSource source) {
      this.source = source;
      this.position = -1;
   }

   @Override
   public int read() throws IOException {
      ++this.position;
      // The cursor is moved first and then checked, so the first read returns byteAt(0). The mask
      // turns a signed byte such as -1 into 255, which keeps real data apart from the -1 end
      // marker.
      if(this.position >= 0 && this.position < this.source.length()) {
         return this.source.byteAt(this.position) & 255;
      } else {
         this.position = -1;
         this.source.release();
         return -1;
      }
   }

   @Override
   public int available() throws IOException {
      // With length 5 and two bytes read, position is 1, so this returns 5 - 1 - 1 = 3.
      return this.position < 0?this.source.length():this.source.length() - this.position - 1;
   }

   @Override
   public void close() throws IOException {
      this.source.release();
      this.position = -1;
   }
}
