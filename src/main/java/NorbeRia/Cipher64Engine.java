/*
 * Blowfish-based 64-bit block cipher on top of BlockCipherBase. The constructor expands the key
 * once into 18 subkeys and four 256-entry tables. Both directions use that schedule, so the engine
 * is ready to encrypt and to decrypt right after construction.
 */
package NorbeRia;

class Cipher64Engine extends BlockCipherBase {
   private int[] subkeys = new int[18];
   private int[] sBox1 = new int[256];
   private int[] sBox2 = new int[256];
   private int[] sBox3 = new int[256];
   private int[] sBox4 = new int[256];

   Cipher64Engine(byte[] key, byte[] iv, int mode, int padding, int options) {
      super(iv, 8, 8, mode, padding, options);
      // The arrays are allocated at declaration and then filled by expandKey; the block methods
      // below read them.
      BlowfishCore.expandKey(key, this.subkeys, this.sBox1, this.sBox2, this.sBox3, this.sBox4);
      this.encryptReady = true;
      this.decryptReady = true;
   }

   @Override
   protected void processBlock() throws Exception {
      // The forward path always runs the Blowfish encrypt function on the base class's current
      // block.
      BlowfishCore.encryptBlock(this.block, this.subkeys, this.sBox1, this.sBox2, this.sBox3, this.sBox4);
   }

   @Override
   protected void decryptBuffer() throws Exception {
      // Modes 3 and 4 run the forward cipher on the decrypt path as well.
      if(this.cipherMode != 4 && this.cipherMode != 3) {
         BlowfishCore.decryptBlock(this.block, this.subkeys, this.sBox1, this.sBox2, this.sBox3, this.sBox4);
      } else {
         BlowfishCore.encryptBlock(this.block, this.subkeys, this.sBox1, this.sBox2, this.sBox3, this.sBox4);
      }

   }
}
