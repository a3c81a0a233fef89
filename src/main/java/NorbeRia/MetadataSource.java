package NorbeRia;

/** An op handler: reads its input from the request and writes its rows to it. */
public interface MetadataSource {
    void execute(Request request) throws ApplicationException;

    String getDescription();
}
