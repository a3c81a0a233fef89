package NorbeRia;

/** Formats one attribute value with the formatter's parameters. */
public interface AttributeFormatter {
    String formatValue(String value, String[] parameters) throws ApplicationException;
}
