package util;

public abstract interface IDispose
{
  /**
   * Single no-argument method with no result.
   */
  public abstract void dispose();
}
