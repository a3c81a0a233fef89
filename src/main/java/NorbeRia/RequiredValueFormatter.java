/*
 * Checks that a formatter receives exactly one non-null attribute and passes that value, with the
 * parameters, to the subclass's formatValue.
 */
package NorbeRia;

public abstract class RequiredValueFormatter
{
	/**
	 * Requires exactly one non-null attribute. Every failure, including the formatter's own, is
	 * rethrown with this class's name.
	 */
	public String formatAttribute(String[] attributes, String[] parameters) throws ApplicationException
	{
		try 
		{
			if (attributes.length > 1)
				throw new ApplicationException(StringUtil.nameOf(this), "This formatter accepts only single valued attributes.");
			// An empty array and an array whose only entry is null both count as a nonexistent
			// attribute, so {null} fails here.
			if (attributes.length < 1 || attributes[0] == null)
				throw new ApplicationException(StringUtil.nameOf(this), "The attribute does not exist. This formatter cannot be called with nonexistent attributes.");
			// Only index 0 reaches formatValue; the parameters pass through unchanged.
			return formatValue(attributes[0], parameters);
		} 
		catch (Exception ex) 
		{
			throw new ApplicationException(StringUtil.nameOf(this), StringUtil.messageOf(ex));
		}
	}
	public abstract String formatValue(String attributeValue, String[] parameters) throws ApplicationException;
}
