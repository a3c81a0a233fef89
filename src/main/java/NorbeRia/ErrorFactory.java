package NorbeRia;

/** Builds the driver's error from a code or source name and a message with {0}-style arguments. */
public final class ErrorFactory {
    private ErrorFactory() {
    }

    public static ApplicationException create(String code, String message, Object... args) {
        String[] texts = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            texts[i] = args[i] == null ? null : String.valueOf(args[i]);
        }
        return new ApplicationException(code, StringUtil.format(message, texts));
    }
}
