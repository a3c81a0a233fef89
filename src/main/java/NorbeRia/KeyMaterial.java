/*
 * Holds raw EdDSA key bytes with their parameters as a KeySpec; the constructor stores the array
 * reference as given.
 */
package NorbeRia;

import java.security.spec.KeySpec;

class KeyMaterial implements KeySpec {
   private EdDsaParameters parameters;
   private byte[] keyBytes;

   public KeyMaterial(byte[] keyBytes, EdDsaParameters parameters) {
      this.parameters = parameters;
      this.keyBytes = keyBytes;
   }
}
