package NorbeRia;

public class SpanFunction extends SingleValueFormatter2 implements AttributeFormatter {
    @Override
    public String formatValue(String value, String[] parameters) throws ApplicationException {
        if (parameters.length < 1) {
            throw new ApplicationException(StringUtil.nameOf(this), "You must set one parameter.");
        }
        // The first parameter is inserted verbatim as the style value; extra parameters are
        // ignored.
        return "<span style=" + parameters[0] + ">" + value + "</span>";
    }
}
