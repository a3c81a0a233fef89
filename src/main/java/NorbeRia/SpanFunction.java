package NorbeRia;

public class SpanFunction extends RequiredValueFormatter implements AttributeFormatter {
    @Override
    public String formatValue(String value, String[] parameters) throws ApplicationException {
        if (parameters.length < 1) {
            throw new ApplicationException(StringUtil.nameOf(this), "You must set one parameter.");
        }
        // The first parameter is the style value, quoted; it and the text are HTML-escaped. Extra
        // parameters are ignored.
        return "<span style=\"" + escape(parameters[0]) + "\">" + escape(value) + "</span>";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
