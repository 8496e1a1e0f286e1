/*
 * Holds a key, a value, a boolean and a flags word for a service. The getters are package-private,
 * and flags is 129 for every instance whatever arguments are passed.
 */
package com.google.android.gms.common.internal;

public final class ServiceAttributes
{
  private final String key;
  private final String value;

  private final boolean enabled;
  private final int flags;

  public ServiceAttributes(String key, String value, boolean isSystemApp, int paramInt)
  {
    this.key = key;
    this.value = value;
    this.enabled = isSystemApp;
    this.flags = 129;
  }

  final String getKey()
  {
    return this.key;
  }

  final String getValue()
  {
    return this.value;
  }

  final int getFlags()
  {
    return this.flags;
  }
}
