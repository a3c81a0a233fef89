package NorbeRia;

/** An error raised while a function is evaluated. */
public class FunctionException extends ApplicationException {
    public FunctionException(String source, String message) {
        super(source, message);
    }

    public static FunctionException create(String source, String message, Object... args) {
        return new FunctionException(source, format(message, args));
    }

    /** Messages are in English only. */
    public static String localize(String message) {
        return message;
    }

    /** Replaces each {n} with args[n], literally. */
    public static String format(String pattern, Object... args) {
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = String.valueOf(args[i]);
        }
        return StringUtil.format(pattern, texts);
    }
}
