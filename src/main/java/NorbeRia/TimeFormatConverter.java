/*
 * Converts a time string for the VARCHAR target. With passThrough set the input is returned
 * unchanged; otherwise it is parsed with the configured format and re-formatted as HH:mm:ss, with
 * .fff added only when the parsed value has fractional seconds.
 */
package NorbeRia;

import java.sql.Types;

class TimeFormatConverter extends ValueConverter {
   @Override
   public Object convert(String value, int targetType, int precision) throws ApplicationException {
      // Only VARCHAR is formatted here; every other type falls back to the base converter.
      if(targetType == Types.VARCHAR) {
         // passThrough skips parsing, so the input is returned even if it would not parse.
         if(this.passThrough) {
            return value;
         }

         Object parsed = parser.parse(value, this.options.getFormat(), precision);
         String pattern = "HH:mm:ss";
         // The fraction pattern is used for either a DateValue or a TimeSpanValue with fractional
         // seconds above zero; whole-second values keep HH:mm:ss.
         if(parsed instanceof DateValue && ((DateValue)parsed).getFractionalSeconds() > 0 || parsed instanceof TimeSpanValue && ((TimeSpanValue)parsed).getFractionalSeconds() > 0) {
            pattern = "HH:mm:ss.fff";
         }

         return formatter.format(parsed, pattern);
      } else {
         return super.convert(value, targetType, precision);
      }
   }
}
