/*
 * Hands out PooledBuffer objects in three fixed size classes, plus oversized buffers for larger
 * requests. Buffers returned through release are kept for reuse: each class has its own stack and
 * oversized buffers go into a list. All pools and the byte counter share one lock.
 */
package NorbeRia;

import java.util.ArrayList;
import java.util.List;

public class BufferPool {
   /**
    * Every acquire path and release synchronize on this one object, so the three stacks, the
    * oversized list and allocatedBytes change together.
    */
   private final Object lock = new Object();

   private final int smallSize;
   private final int mediumSize;
   private final int largeSize;

   private ObjectStack<PooledBuffer> smallPool = new ObjectStack<PooledBuffer>();
   private ObjectStack<PooledBuffer> mediumPool = new ObjectStack<PooledBuffer>();
   private ObjectStack<PooledBuffer> largePool = new ObjectStack<PooledBuffer>();

   private List<PooledBuffer> oversizedChunks = new ArrayList<PooledBuffer>();

   /**
    * Grows only when a new buffer is created and is never lowered on release, so it counts total
    * bytes ever allocated.
    */
   private long allocatedBytes = 0;

   public BufferPool(int smallSize, int mediumSize, int largeSize) {
      this.smallSize = smallSize;
      this.mediumSize = mediumSize;
      this.largeSize = largeSize;
   }

   /**
    * A request gets the whole capacity of the first class it fits, in the order small, medium,
    * large. Given sizes 64, 256 and 1024, a request for 100 returns a 256-byte buffer. Zero or
    * negative sizes fall into the small class.
    */
   public PooledBuffer acquire(int size) {
      if(size <= this.smallSize) {
         return this.acquireSmall();
      } else if(size <= this.mediumSize) {
         return this.acquireMedium();
      } else {
         return size <= this.largeSize ? this.acquireLarge() : this.acquireOversized(size);
      }
   }

   private PooledBuffer acquireSmall() {
      synchronized(this.lock) {
         // A buffer is reused from the stack when one is there; a new one is created only when the
         // stack is empty.
         if(this.smallPool.size() > 0) {
            return this.smallPool.pop();
         } else {
            this.allocatedBytes += this.smallSize;
            return new PooledBuffer(this.smallSize, this);
         }
      }
   }

   private PooledBuffer acquireMedium() {
      synchronized(this.lock) {
         if(this.mediumPool.size() > 0) {
            return this.mediumPool.pop();
         } else {
            this.allocatedBytes += this.mediumSize;
            return new PooledBuffer(this.mediumSize, this);
         }
      }
   }

   private PooledBuffer acquireLarge() {
      synchronized(this.lock) {
         if(this.largePool.size() > 0) {
            return this.largePool.pop();
         } else {
            this.allocatedBytes += this.largeSize;
            return new PooledBuffer(this.largeSize, this);
         }
      }
   }

   private PooledBuffer acquireOversized(int size) {
      synchronized(this.lock) {
         // First fit: the scan returns the first chunk whose capacity is large enough, which may
         // be much bigger than requested.
         for(int index = 0; index < this.oversizedChunks.size(); ++index) {
            PooledBuffer chunk = this.oversizedChunks.get(index);
            if(size <= chunk.capacity()) {
               this.oversizedChunks.remove(index);
               return chunk;
            }
         }

         // New oversized buffers are rounded up so that later requests of nearby sizes can reuse
         // them.
         int capacity = this.roundUpToPowerOfTwo(size);
         this.allocatedBytes += capacity;
         return new PooledBuffer(capacity, this);
      }
   }

   // Called by PooledBuffer.release: the buffer goes back to the stack of its size class.
   void release(PooledBuffer buffer) {
      synchronized(this.lock) {
         // Buffers are sorted by exact capacity. An oversized buffer always exceeds largeSize, so
         // it ends up in the list.
         if(buffer.capacity() == this.smallSize) {
            this.smallPool.push(buffer);
         } else if(buffer.capacity() == this.mediumSize) {
            this.mediumPool.push(buffer);
         } else if(buffer.capacity() == this.largeSize) {
            this.largePool.push(buffer);
         } else {
            this.oversizedChunks.add(buffer);
         }
      }
   }

   // Smears the highest set bit downwards to get the next power of two.
   private int roundUpToPowerOfTwo(int value) {
      // For 100: 99 is 1100011 in binary, smearing gives 1111111 (127), and adding 1 gives 128.
      // For an exact power such as 128, subtracting 1 first keeps the result at 128.
      --value;
      value |= value >> 1;
      value |= value >> 2;
      value |= value >> 4;
      value |= value >> 8;
      value |= value >> 16;
      return value + 1;
   }
}
