/*
 * Exposes the Probe operations on a wrapped source: each call is forwarded to the delegate when it
 * implements Probe, and yields false otherwise.
 */
package NorbeRia;

class DelegatingSource extends TelemetryWrapper implements Probe {
   protected DelegatingSource(ConnectionConfig config, RowSource source, TelemetrySink telemetry) {
      super(config, source, telemetry);
   }

   @Override
   public boolean run() throws Exception {
      return delegate instanceof Probe && ((Probe)delegate).run();
   }

   @Override
   public boolean isSupported() {
      return delegate instanceof Probe && ((Probe)delegate).isSupported();
   }
}
