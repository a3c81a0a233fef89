package NorbeRia;

/** A data op: initialize runs it for the request; prepareRequest adds to the call just before it is sent. */
public interface DataHandler {
    void initialize(Request request) throws ApplicationException;

    void prepareRequest() throws ApplicationException;
}
