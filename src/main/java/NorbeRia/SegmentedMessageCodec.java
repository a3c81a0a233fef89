/*
 * Encodes and decodes a tagged structure of three EncodedElement parts, header, body and trailer,
 * in that fixed order. encode writes all three into a buffer and wraps it with the tag.
 * decodeContent reads them back in the same order, so both sides must keep that order.
 */
package NorbeRia;

class SegmentedMessageCodec extends FilterStream {
   EncodedElement headerPart = new EncodedElement();
   EncodedElement bodyPart = new EncodedElement();
   EncodedElement trailerPart = new EncodedElement();

   public SegmentedMessageCodec() {
      this.tag = 48;
   }

   @Override
   public void encode(ByteBuilder output) throws StreamException {
      ByteBuilder content = new ByteBuilder();
      this.headerPart.encode(content);
      this.bodyPart.encode(content);
      this.trailerPart.encode(content);
      content.wrap(this.tag);
      // The whole wrapped content is built first and then appended to the output in one step.
      output.append(content.toByteArray());
   }

   @Override
   protected int decodeContent(byte[] buffer, int offset) {
      // Stops at the first incomplete part and returns the offset reached. readEnd runs
      // only once all three parts are complete.
      offset = this.headerPart.decode(buffer, offset);
      if(!this.headerPart.complete) {
         return offset;
      } else {
         offset = this.bodyPart.decode(buffer, offset);
         if(!this.bodyPart.complete) {
            return offset;
         } else {
            offset = this.trailerPart.decode(buffer, offset);
            // The trailer is checked the same way before readEnd gets the final offset.
            return !this.trailerPart.complete ? offset : this.readEnd(buffer, offset);
         }
      }
   }
}
