/*
 * Empty abstract base type for the argument that BaseProcesser.start receives.
 */
package com.teltalio.deviceservice.process.base;

public abstract class BaseInitParam {
}
