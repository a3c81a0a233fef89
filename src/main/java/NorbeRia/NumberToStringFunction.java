/*
 * Evaluates STR(number, length, decimals), which formats a number as text within a total width.
 * The default width is 10 and the default is no decimals. A sign takes one place of the width. An
 * integer part too wide for the width gives asterisks, and the fraction is cut to whatever width
 * is left.
 */
package NorbeRia;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Types;

public class NumberToStringFunction extends Function {
   public NumberToStringFunction() {
      super("STR", Types.VARCHAR, 1, 3);
   }

   @Override
   public Object evaluate(EvalContext context, Object[] args) throws Exception {
      this.checkArguments(args);
      // -1 means no decimals were given, which takes the integer-only path below.
      int decimals = -1;
      double value;

      try {
         // Any conversion failure is reported with the same message, whatever the cause.
         value = converter.toDouble(args[0], 0.0D);
      } catch (Exception e) {
         throw FunctionException.create("Function", FunctionException.localize("You must provide a number to convert."), new Object[0]);
      }

      int length = 10;
      if(args.length > 1) {
         length = converter.toInt(args[1], 0);
         if(length < 0) {
            throw FunctionException.create("Function", FunctionException.localize("You must specify a positive number for the length."), new Object[0]);
         }
      }

      // A width of 0 returns null rather than an empty string.
      if(length == 0) {
         return null;
      } else {
         if(args.length > 2) {
            decimals = converter.toInt(args[2], 0);
            if(decimals < 0) {
               throw FunctionException.create("Function", FunctionException.localize("You must provide a positive number for the decimal parameter."), new Object[0]);
            }

            // Decimals above 16 are capped at 16.
            if(decimals > 16) {
               decimals = 16;
            }
            // Rounded before the integer part is taken, so a carry such as 2.999 to 3.00 reaches it.
            value = roundToScale(decimals, value);
         }

         String sign = "";
         // The sign takes one place of the width: STR(-12345, 3) leaves width 2 and returns "**",
         // without the sign.
         if(value < 0.0D) {
            sign = "-";
            --length;
            value = Math.abs(value);
         }

         // Without a decimals argument no rounding happens, so STR(3.7) floors to 3 and returns
         // "3".
         long integerPart = toLong(Math.floor(value));
         String text = "";
         // Too wide for the requested length: fill with asterisks.
         if(longToText(integerPart).length() > length) {
            while(length-- > 0) {
               text = text + "*";
            }

            return text;
         } else {
            text = longToText(integerPart);
            length -= text.length();
            if(decimals <= 0) {
               return sign + text;
            } else if(length <= 1) {
               return sign + text;
            } else {
               --length;
               text = text + ".";
               // Trace of STR(-3.14159, 6, 2): the value rounds to -3.14, width 5 goes to 4 after
               // "3" and to 3 after the point, this fraction is 0.14, and the digit count is
               // min(3, 2) = 2. 1.14 shifted gives 114, minus the "1" gives "14", so the result is
               // "-3.14".
               double fraction = roundToScale(decimals, value % 1.0D);
               length = Math.min(length, decimals);
               // Adding 1.0 keeps leading zeros of the fraction; the leading "1" is cut off again.
               return sign + text + longToText(BigDecimal.valueOf(fraction).add(BigDecimal.ONE).movePointRight(length).longValue()).substring(1);
            }
         }
      }
   }

   private static long toLong(double value) {
      // longValue truncates toward zero; callers pass values already floored and non-negative.
      return (new Double(value)).longValue();
   }

   private static String longToText(long value) {
      return "" + value;
   }

   private static double roundToScale(int scale, double value) {
      // new BigDecimal(double) uses the exact binary value, so 2.675, stored slightly below,
      // rounds to 2.67 at scale 2.
      return (new BigDecimal(value)).setScale(scale, RoundingMode.HALF_UP).doubleValue();
   }
}
