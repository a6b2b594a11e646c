/*
 * Exception that carries an error code, passing both the cause and the code straight to
 * BaseCodedException.
 */
package unnamed;

public final class CodedException extends BaseCodedException
{
  public CodedException(Exception exception, int errorCode)
  {
    super(exception, errorCode);
  }
}
