package com.cytavio.app.module.callback;

/**
 * Marker interface with no methods; callback types extend it so they share one common type.
 */
public interface ActionCallback
{
}
