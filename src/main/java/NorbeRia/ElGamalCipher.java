/*
 * Encrypts and decrypts with ElGamal over BigInteger, using a modulus-length padded block that
 * starts with marker 2, then non-zero random bytes, a zero delimiter and the message. Parameters
 * come from importParameters or, when exportParameters finds none, from generateKeys. Encryption
 * needs the prime, generator and public key. Decryption also needs the private key. A ciphertext
 * is a pair of byte arrays.
 */
package NorbeRia;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Random;

public class ElGamalCipher extends AsymmetricCipher {
   private BigInteger prime = null;
   private BigInteger generator = null;
   private BigInteger publicKey = null;
   private BigInteger privateKey = null;
   /**
    * When false, importParameters accepts a prime of any bit length.
    */
   private boolean checkKeySize = false;

   public ElGamalCipher() {
      this(false);
   }

   public ElGamalCipher(boolean checkKeySize) {
      this.checkKeySize = checkKeySize;
      // keySize starts at 1024 bits and is used by generateKeys. An import replaces it with the
      // imported prime's bit length.
      this.legalKeySizes = new KeySizes[]{new KeySizes(512, 4096, 64)};
      this.keySize = 1024;
   }

   @Override
   public byte[] decryptData(byte[][] data) throws SignatureException {
      return this.decrypt(data);
   }

   @Override
   public byte[][] encryptData(byte[] data) throws SignatureException {
      return this.encrypt(data);
   }

   public ElGamalParameters exportParameters(boolean includePrivateKey) throws SignatureException {
      // Keys are created on first export, so exporting with nothing imported produces a new full
      // key pair.
      if(this.generator == null) {
         this.generateKeys(true);
      }

      ElGamalParameters parameters = new ElGamalParameters();
      parameters.prime = CryptoUtil.toUnsignedBytes(this.prime);
      parameters.generator = CryptoUtil.toUnsignedBytes(this.generator);
      parameters.publicKey = CryptoUtil.toUnsignedBytes(this.publicKey);
      if(includePrivateKey) {
         parameters.privateKey = CryptoUtil.toUnsignedBytes(this.privateKey);
      }

      return parameters;
   }

   @Override
   public void importParameters(ElGamalParameters parameters) throws SignatureException {
      BigInteger modulus = null;
      // The assignment inside the condition runs only when prime is non-null. Sets without a
      // generator or public key, or whose prime has an intValue of zero, are rejected.
      if(parameters.prime == null || (modulus = new BigInteger(1, parameters.prime)).intValue() == 0 || parameters.generator == null || parameters.publicKey == null) {
         throw new SignatureException("Specified ElGamal parameters are invalid.");
      }

      // The size is checked only when checkKeySize is set. keySize always follows the
      // imported prime.
      if(this.checkKeySize && !CryptoUtil.isLegalKeySize(this.legalKeySizes, modulus.bitLength())) {
         CryptoUtil.reportIllegalKeySize(this.legalKeySizes);
      }

      this.keySize = modulus.bitLength();
      this.prime = modulus;
      this.generator = new BigInteger(1, parameters.generator);
      if(parameters.publicKey != null) {
         this.publicKey = new BigInteger(1, parameters.publicKey);
      }

      if(parameters.privateKey != null) {
         this.privateKey = new BigInteger(1, parameters.privateKey);
      }

   }

   private byte[] decrypt(byte[][] data) throws SignatureException {
      if(data == null) {
         throw new NullArgumentException("rgb");
      } else if(data.length != 2) {
         throw new SignatureException("Invlid ElGamal data.");
      } else if(this.generator == null) {
         throw new SignatureException("ElGamal parameters not set.");
      } else if(this.privateKey == null) {
         throw new SignatureException("Cannot decrypt without a private key.");
      } else {
         // The byte length of the prime, rounded up: a 1024-bit prime gives 128.
         int modulusLength = (this.prime.bitLength() + 7) / 8;
         BigInteger first = new BigInteger(1, data[0]);
         BigInteger second = new BigInteger(1, data[1]);
         // Raising the first value to p - 1 - x and multiplying by the second value mod p recovers
         // the padded block.
         byte[] padded = first.modPow(this.prime.subtract(BigInteger.ONE).subtract(this.privateKey), this.prime).multiply(second).mod(this.prime).toByteArray();
         // toByteArray drops leading zero bytes, so the recovered block starts with the marker 2,
         // and the padding scan starts at index 1.
         if(padded.length > modulusLength) {
            throw new SignatureException("Invalid cipher text length.");
         } else if(padded[0] > 2) {
            throw new SignatureException("Invalid cipher text. The data may not have been encrypted with the public key corresponding to the specified private key data.");
         } else {
            // Skip the non-zero padding up to the zero delimiter.
            int delimiter;
            for(delimiter = 1; delimiter < padded.length && padded[delimiter] != 0; ++delimiter) {
               ;
            }

            // At least 8 padding bytes must come before the delimiter, matching the minimum that
            // encrypt writes.
            if(delimiter < 9) {
               throw new SignatureException("Inadequate amount of padding in encrypted message.");
            } else if(delimiter == padded.length) {
               throw new SignatureException("No delimiter between padding and encrypted data found.");
            } else {
               // Everything after the zero delimiter is the message.
               byte[] message = new byte[padded.length - delimiter - 1];
               System.arraycopy(padded, delimiter + 1, message, 0, message.length);
               return message;
            }
         }
      }
   }

   public byte[][] encrypt(byte[] message) throws SignatureException {
      if(message == null) {
         throw new NullArgumentException("rgb");
      } else if(this.generator == null) {
         throw new SignatureException("ElGamal parameters not set.");
      } else {
         // For a 1024-bit prime this is 128. The padding needs 11 bytes, so messages of up to 117
         // bytes are accepted.
         int modulusLength = (this.prime.bitLength() + 7) / 8;
         if(message.length > modulusLength - 11) {
            throw new SignatureException("Message too long.");
         } else {
            // Layout: byte 0 is zero, byte 1 is the marker 2, random padding comes next, and the
            // message is right-aligned. For 128 bytes and a 117-byte message, padding fills
            // indices 2 to 9 and index 10 is the delimiter.
            byte[] padded = new byte[modulusLength];
            padded[1] = 2;
            CryptoUtil.fillRandomBytes(padded, 2, modulusLength - message.length - 3);

            // Zero padding bytes are changed to 1, so the only zero after the marker is the
            // delimiter at modulusLength - message.length - 1, the one decrypt searches for.
            for(int index = 2; index < modulusLength - message.length - 1; ++index) {
               if(padded[index] == 0) {
                  padded[index] = 1;
               }
            }

            System.arraycopy(message, 0, padded, modulusLength - message.length, message.length);
            BigInteger plain = new BigInteger(1, padded);
            // The ephemeral exponent is drawn once more when the first value is above p - 1.
            BigInteger ephemeral = new BigInteger(1, CryptoUtil.randomBytes(this.keySize - 1));
            if(ephemeral.compareTo(this.prime.subtract(BigInteger.ONE)) > 0) {
               ephemeral = new BigInteger(1, CryptoUtil.randomBytes(this.keySize - 1));
            }

            byte[][] result = new byte[2][];
            // First value g^k mod p and second value m * y^k mod p, where y is the public key.
            result[0] = this.generator.modPow(ephemeral, this.prime).toByteArray();
            result[1] = plain.multiply(this.publicKey.modPow(ephemeral, this.prime)).mod(this.prime).toByteArray();
            return result;
         }
      }
   }

   private void generateKeys(boolean useFullLength) throws SignatureException {
      Random random = new SecureRandom();
      // Called with true from exportParameters, so the subgroup prime there has keySize - 1 bits.
      int subgroupBits = this.keySize - 1;
      if(!useFullLength) {
         subgroupBits = this.recommendedPrimeLength(this.keySize);
      }

      // Both primes are probable primes at certainty 100.
      BigInteger subgroupPrime = new BigInteger(subgroupBits, 100, random);
      this.prime = new BigInteger(this.keySize, 100, random);

      BigInteger squareCheck;
      BigInteger orderCheck;
      // Generators of keySize / 2 bits are drawn again while g squared, or g raised to the
      // subgroup prime, has an intValue of 1 mod p.
      do {
         this.generator = new BigInteger(this.keySize / 2, random);
         squareCheck = this.generator.modPow(BigInteger.valueOf(2), this.prime);
         orderCheck = this.generator.modPow(subgroupPrime, this.prime);
      } while(squareCheck.intValue() == 1 || orderCheck.intValue() == 1);

      // The private key is drawn again until it is below p - 1.
      do {
         this.privateKey = new BigInteger(this.keySize, random);
      } while(this.privateKey.compareTo(this.prime.subtract(BigInteger.ONE)) >= 0);

      this.publicKey = this.generator.modPow(this.privateKey, this.prime);
   }

   /**
    * Maps the key size to a subgroup prime length by steps, for example 1024 to 165. Sizes above
    * the last step use keyBits / 8 + 200.
    */
   private int recommendedPrimeLength(int keyBits) {
      int length;
      if(keyBits <= 512) {
         length = 119;
      } else if(keyBits <= 768) {
         length = 145;
      } else if(keyBits <= 1024) {
         length = 165;
      } else if(keyBits <= 1280) {
         length = 183;
      } else if(keyBits <= 1536) {
         length = 198;
      } else if(keyBits <= 1792) {
         length = 212;
      } else if(keyBits <= 2048) {
         length = 225;
      } else if(keyBits <= 2304) {
         length = 237;
      } else if(keyBits <= 2560) {
         length = 249;
      } else if(keyBits <= 2816) {
         length = 249;
      } else if(keyBits <= 3072) {
         length = 259;
      } else if(keyBits <= 3328) {
         length = 269;
      } else if(keyBits <= 3584) {
         length = 279;
      } else if(keyBits <= 3840) {
         length = 288;
      } else if(keyBits <= 4096) {
         length = 296;
      } else if(keyBits <= 4352) {
         length = 305;
      } else if(keyBits <= 4608) {
         length = 313;
      } else if(keyBits <= 4864) {
         length = 320;
      } else if(keyBits <= 5120) {
         length = 328;
      } else if(keyBits <= 2560) {
         length = 335;
      } else {
         length = keyBits / 8 + 200;
      }

      return length;
   }
}
