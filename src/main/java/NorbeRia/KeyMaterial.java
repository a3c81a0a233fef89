package NorbeRia;

import java.security.spec.KeySpec;

/**
 * Key bytes and their parameters as a KeySpec. The array reference is stored, not copied.
 */
class KeyMaterial implements KeySpec {
   private KeyParameters parameters;
   private byte[] keyBytes;

   public KeyMaterial(byte[] keyBytes, KeyParameters parameters) {
      this.parameters = parameters;
      this.keyBytes = keyBytes;
   }
}
