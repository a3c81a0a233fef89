package NorbeRia;

/**
 * A resource that can be released and reports its expiry time.
 */
interface ExpiringResource {
   void release() throws RuntimeException;

   long getExpiryTime();
}
