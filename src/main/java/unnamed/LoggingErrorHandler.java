/*
 * A job whose exception handler reports the throwable against the job's context and always returns
 * true.
 */
package unnamed;

public class LoggingErrorHandler extends BaseJob {
   @Override
   public final boolean onJobException(Throwable exception) {
      ImageLoaderProvider.reportException(this.context, exception);
      return true;
   }

   public LoggingErrorHandler(JobContext context, boolean active) {
      super(context, active);
   }
}
