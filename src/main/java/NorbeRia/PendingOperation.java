/*
 * Holds at most one pending call on an OperationTarget as an operation code plus its arguments.
 * The schedule methods store the arguments and then the code, and execute runs it and then signals
 * the owner. Code 0 means idle, and 1 to 4 select release, open, write and remove.
 */
package NorbeRia;

class PendingOperation {
   private OperationTarget resource = null;
   private Object owner = null;
   private int operation = 0;
   private int index = 0;
   private String schemaName = "";
   private String tableName = "";
   private boolean flag = false;
   private long timeout = 0L;
   private long offset = 0L;
   private byte[] data;
   private String extra;

   PendingOperation(OperationTarget resource, Object owner) {
      this.data = SharedConstants.EMPTY_BYTES;
      this.extra = "";
      this.resource = resource;
      this.owner = owner;
   }

   void execute() {
      // The code is cleared before the call, so isIdle is already true while the operation runs
      // and after it throws.
      int current = this.operation;
      this.operation = 0;
      switch(current) {
      case 1:
         this.resource.release(this.index);
         break;
      case 2:
         this.resource.open(this.schemaName, this.tableName, this.flag, this.timeout, this.extra);
         break;
      case 3:
         this.resource.write(this.index, this.offset, this.data);
         break;
      case 4:
         this.resource.remove(this.index);
      }

      // The owner is signalled even for an unknown code, where no call is made.
      Monitors.signal(this.owner);
   }

   boolean isIdle() {
      return this.operation == 0;
   }

   /**
    * Scheduling again before execute replaces the earlier operation. Argument fields are not
    * cleared, so the ones it does not set keep their old values.
    */
   void scheduleRelease(int index) {
      this.index = index;
      this.operation = 1;
   }

   void scheduleOpen(String schemaName, String tableName, boolean flag, long timeout, String extra) {
      this.schemaName = schemaName;
      this.tableName = tableName;
      this.flag = flag;
      this.timeout = timeout;
      this.extra = extra;
      this.operation = 2;
   }

   void scheduleWrite(int index, long offset, byte[] data) {
      this.index = index;
      this.offset = offset;
      this.data = data;
      this.operation = 3;
   }

   void scheduleRemove(int index) {
      this.index = index;
      this.operation = 4;
   }
}
