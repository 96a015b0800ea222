/*
 * Declares one no-argument dispose() method for implementers to provide.
 */
package util;

public interface IDispose
{
  public void dispose();
}
