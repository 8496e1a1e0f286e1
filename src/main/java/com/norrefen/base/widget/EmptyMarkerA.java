/*
 * Declares an empty marker interface; implementing it adds no methods.
 */
package com.norrefen.base.widget;

public interface EmptyMarkerA
{
}
