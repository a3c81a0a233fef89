/*
 * Decodes and encodes an ASN.1 choice between a certificate and an extended certificate, picking
 * the alternative from the first tag byte. decode can be called again with further data: it
 * remembers the chosen alternative through typeDetected and keeps feeding bytes to it, copying its
 * length, valueOffset and completion state. Every byte consumed is collected in buffer, so that
 * getEncoded can return the exact input once decoding is complete.
 */
package NorbeRia;

class CertificateChoice extends FilterStream {
   AsnCertificate certificate = null;
   AsnExtendedCertificate extendedCertificate = null;
   ByteBuilder buffer = new ByteBuilder(0);
   /**
    * Set once the first tag has been read, and never cleared, so later decode calls skip detection
    * and keep feeding the same alternative.
    */
   private boolean typeDetected = false;

   public CertificateChoice() {
   }

   @Override
   public void encode(ByteBuilder stream) throws StreamException {
      // Exactly one alternative is written. If both are set, certificate wins and extendedCertificate is
      // ignored.
      if (this.certificate == null && this.extendedCertificate == null) {
         throw new StreamException(226, "None of the choices were specified in ExtendedCertificateOrCertificate.");
      } else {
         if (this.certificate != null) {
            this.certificate.encode(stream);
         } else if (this.extendedCertificate != null) {
            this.extendedCertificate.encode(stream);
         }

      }
   }

   @Override
   public int decode(byte[] bytes, int offset) {
      if (this.complete) {
         return offset;
      } else {
         int startOffset = offset;
         if (this.certificate != null && this.certificate.complete) {
            this.certificate = null;
         }

         if (this.extendedCertificate != null && this.extendedCertificate.complete) {
            this.extendedCertificate = null;
         }

         if (!this.typeDetected) {
            // With no byte left the tag cannot be read yet, so the call returns without choosing
            // and a later call with more data retries detection.
            if (offset >= bytes.length) {
               this.buffer.appendRange(bytes, startOffset, offset);
               return offset;
            }

            // 160 is the context-specific [0] tag, 48 a SEQUENCE
            if (this.tagAt(bytes, offset) == 160) {
               this.extendedCertificate = new AsnExtendedCertificate();
               this.typeDetected = true;
            } else {
               if (this.tagAt(bytes, offset) != 48) {
                  throw new StreamException(222, "Unrecognized ASN type found in ExtendedCertificateOrCertificate.");
               }

               this.certificate = new AsnCertificate();
               this.typeDetected = true;
            }
         }

         // The chosen alternative's progress is mirrored here, so callers see length, valueOffset
         // and complete as if this were a single element.
         if (this.extendedCertificate != null) {
            offset = this.extendedCertificate.decode(bytes, offset);
            this.length = this.extendedCertificate.length;
            this.valueOffset = this.extendedCertificate.valueOffset;
            this.complete = this.extendedCertificate.complete;
         } else if (this.certificate != null) {
            offset = this.certificate.decode(bytes, offset);
            this.length = this.certificate.length;
            this.valueOffset = this.certificate.valueOffset;
            this.complete = this.certificate.complete;
         }

         // Bytes consumed in this call are appended, so across calls the buffer accumulates the
         // whole raw encoding.
         this.buffer.appendRange(bytes, startOffset, offset);
         return offset;
      }
   }

   @Override
   public byte[] getEncoded() {
      // Once complete and something was buffered, the bytes are returned exactly as read rather
      // than rebuilt; otherwise the superclass result is used.
      return this.complete && this.buffer.length() > 0 ? this.buffer.toByteArray() : super.getEncoded();
   }
}
