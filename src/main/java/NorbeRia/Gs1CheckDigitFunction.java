/*
 * Computes one check digit for a digit string. The only accepted parameter is "GS1-128", and no
 * parameter gives the same computation.
 */
package NorbeRia;

public class Gs1CheckDigitFunction extends SingleValueFormatter implements AttributeFormatter
{
	@Override
	public String formatValue(final String value, final String[] parameters) throws ApplicationException {
		if (StringUtil.isEmpty(value)) {
			return "";
		}
		int type = 0;
		if (parameters != null && parameters.length > 0) {
			if (!StringUtil.isEqual("GS1-128", parameters[0])) {
				throw new ApplicationException("checksum", "Unknown checksum type: " + parameters[0] + ".");
			}
			type = 0;
		}
		// Weights digits from the right as 3, 1, 3, and so on. For "123": (3+1)*3 + 2 = 14, then
		// 10 - 4 = 6. Characters that don't parse count as 0. The final % 10 turns a result of 10
		// into 0.
		int sum = 0;
		if (type == 0) {
			for (int i = value.length() - 1; i >= 0; i -= 2) {
				sum += StringUtil.toInt(value.substring(i, i + 1), 0);
			}
			sum *= 3;
			for (int i = value.length() - 2; i >= 0; i -= 2) {
				sum += StringUtil.toInt(value.substring(i, i + 1), 0);
			}
			sum = 10 - sum % 10;
		}
		return StringUtil.intToString(sum % 10);
	}
}
