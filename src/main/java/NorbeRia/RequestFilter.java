package NorbeRia;

/** An op handed back to the thread that owns its request (Request.runLater). */
public class RequestFilter {
    private final MetadataSource op;

    public RequestFilter(MetadataSource op) {
        this.op = op;
    }

    /** True when there is no owner or the calling thread is the owner. */
    public static boolean isOwnerThread(Object owner) {
        return owner == null || owner == Thread.currentThread();
    }

    public void run(Request request) throws ApplicationException {
        op.execute(request);
    }
}
