package NorbeRia;

/** Receives each row an op answers when it is run with Request.send. */
public interface Lifecycle {
    void onResponse(Record row) throws ApplicationException;
}
