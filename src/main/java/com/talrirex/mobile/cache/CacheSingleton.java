/*
 * Holds one process-wide Cache with a pinned-size limit of 4000000.
 */
package com.talrirex.mobile.cache;

public class CacheSingleton
{
  private static final Cache _instance = new Cache(4000000);
  
  public static final Cache getInstance()
  {
    return _instance;
  }
}
