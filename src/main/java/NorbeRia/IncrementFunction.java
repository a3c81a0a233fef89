/*
 * Adds a step to the value and returns the sum as a decimal string. The step is the first
 * parameter, or 1 if there is none, and an unparsable value counts as 0. So "4.5" with parameter
 * "0.25" gives 4.75.
 */
package NorbeRia;

import java.math.BigDecimal;

public class IncrementFunction extends SingleValueFormatter implements AttributeFormatter
{
	@Override
	public String formatValue(final String value, final String[] parameters) throws ApplicationException {
		final BigDecimal currentValue = StringUtil.toDecimal(value, BigDecimal.ZERO);
		BigDecimal incrementBy = BigDecimal.ONE;
		if (parameters != null && parameters.length > 0) {
			incrementBy = StringUtil.toDecimal(parameters[0], BigDecimal.ONE);
		}
		return StringUtil.decimalToString(currentValue.add(incrementBy));
	}
}
